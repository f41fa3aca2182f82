/*
 * Checks whether an address id was set on the order before delivery goes on. It writes true to
 * checkDeliveryComplete when one is set. Otherwise it shows the send-order error alert and writes
 * false.
 */
package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.OrderModel

import kotlin.jvm.internal.Ref

class OrderInsertDeliveryObserver(
    private val outer: CreateOrderAction,
    private val orderModel: Ref.ObjectRef<OrderModel>,
    private val checkDeliveryComplete: Ref.ObjectRef<MutableLiveData<Boolean>>): Observer<Boolean>
{
    override fun onChanged(addressSaveComplete: Boolean?)
    {
        if(null != orderModel.element.enderecoId)
        {
            checkDeliveryComplete.element.value = true
        }
        else
        {
            outer.activity.orderViewModel.alertMessage.value = outer.activity.getString(R.string.error_send_order)
            checkDeliveryComplete.element.value = false
        }
    }
}
