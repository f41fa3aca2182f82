package br.com.dorlato.mobypharma.data.model

/**
 * Every field has a default, so an instance can be built empty and filled in later.
 */
class StoreContactPhoneModel (
    var id: Long = 0,
    var ddd: String? = null,
    var phone: String? = null,
    var phoneType: String? = null,
    var description: String? = null,
    var storeId: Long = 0
) : IModel
