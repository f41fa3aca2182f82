/*
 * Numeric codes for order status, attachment source and pickup type. Each enum holds the int that
 * order data is compared with.
 */
package br.com.dorlato.mobypharma.core.utils

class EnumOrderUtil {

    /**
     * Order status ids as the backend sends them in StatusPedidoId.
     */
    enum class OrderStatusId(val orderStatusId: Int) {
        enviado(1),
        calculado(2),
        aceito_aguardando_pagamento(3),
        aceito_aguardando_autorizacao(4),
        pago_aguardando_producao(5),
        pronto_aguardando_entrega(6),
        entregue(7),
        finalizado(8),
        cancelado(9),
        expirado(10),
        estornado(11)
    }

    /**
     * How an attachment was captured: camera, gallery or barcode.
     */
    enum class OrderAttachmentType(val orderAttachmentType: Int) {
        camera(1),
        gallery(2),
        barcode(3)
    }

    /**
     * TipoRetiradaPedido of an order: delivered to an address or picked up at a store.
     */
    enum class OrderDeliveryType(private val orderDeliveryType: Int) {
        store(2);

        /**
         * The code is private, so it is read only through this getter.
         */
        fun getOrderDeliveryType(): Int = orderDeliveryType
    }

    enum class OrderDeliveryRetiradaType(val orderDeliveryRetiradaType: Int) {
        /**
         * Holds the same code, 2, as OrderDeliveryType.store.
         */
        loja(2)
    }
}
