package br.com.dorlato.mobypharma.data.model

/**
 * Prices default to zero, and nothing here keeps precoTotal equal to precoUnitario times
 * quantidade.
 */
class OrderItemModel(
        var id: Int = 0,
        var orderID: Long? = 0,
        var descricao: String? = null,
        var precoTotal: Double = 0.toDouble(),
        var precoUnitario: Double = 0.toDouble(),
        var quantidade: Int = 0
) : IModel
