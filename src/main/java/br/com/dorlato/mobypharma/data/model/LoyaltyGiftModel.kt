package br.com.dorlato.mobypharma.data.model

import java.io.Serializable

/**
 * Serializable gift record with a string id, a points value and stock counters; every field
 * defaults to empty or zero.
 */
class LoyaltyGiftModel(
    var id: String = "",
    var name: String = "",
    var description: String = "",
    var picture: String = "",
    var points: Int = 0,
    var totalStock: Int = 0,
    var totalBought: Int = 0
): IModel, Serializable
