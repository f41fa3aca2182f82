package br.com.dorlato.mobypharma.data.model

/**
 * orderID is nullable but defaults to 0, so an unset order reads as 0 rather than null.
 */
class OrderDadosPagamentoModel(
        var id: Int = 0,
        var orderID: Long? = 0,
        var boletoUrl: String = "",
        var barCodeNumber: String = ""
) : IModel
