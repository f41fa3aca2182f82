package br.com.dorlato.mobypharma.data.model

/**
 * A locker where an order can be picked up: a store with the subtitles set in the Lockers setting.
 */
class LockerModel(
    var subtitle: String? = null,
    var subtitleHighlight: String? = null
) : StoreModel()
