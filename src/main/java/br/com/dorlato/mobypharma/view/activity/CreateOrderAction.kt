/*
 * Builds an order from the form and sends it through a chain of Boolean LiveData steps, each one
 * observed by the next step's observer. The loading mask goes up first. The delivery branch then
 * resolves either an address id or a store id. successAddress leads to
 * OrderInsertDeliveryObserver, successProd to OrderInsertSaveObserver, and successOrder to
 * OrderInsertNavigationObserver. The Ref holders let those observers share the same order, product
 * list and flags that this method created.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import kotlin.jvm.internal.Ref

class CreateOrderAction(val activity: OrderInsertActivity): () -> Unit {
    override fun invoke() {
        activity.viewLoadingMask.visibility = View.VISIBLE
        activity.viewLoadingProgress.visibility = View.VISIBLE

        val order = Ref.ObjectRef<OrderModel>()
        order.element = OrderModel()

        // An empty title field falls back to the default title string.
        order.element.tituloPedido = if(activity.inputTitle.text.isNullOrEmpty()) activity.getString(R.string.label_order_default_title) else activity.inputTitle.text.toString()
        order.element.observacoesAdicionais = activity.inputObs.text.toString()

        val products = Ref.ObjectRef<java.util.ArrayList<String>>()
        products.element = ArrayList<String>()

        val successProd = Ref.ObjectRef<MutableLiveData<Boolean>>()
        successProd.element = MutableLiveData<Boolean>()

        val successOrder = Ref.ObjectRef<MutableLiveData<Boolean>>()
        successOrder.element = MutableLiveData<Boolean>()

        // Any choice other than home delivery is a pickup: at the locker chosen, else at the store.
        if(activity.radioGroupDelivery.checkedRadioButtonId == R.id.radioDeliveryHome) {
            val successAddress = Ref.ObjectRef<MutableLiveData<Boolean>>()
            successAddress.element = MutableLiveData<Boolean>()

            val address = Ref.ObjectRef<AddressModel>()
            address.element = activity.orderDeliveryAdapterAddress.modelSelected as AddressModel

            // An address without an apiid has not reached the server yet, so an address sync runs
            // first and OrderInsertAddressObserver fills enderecoId.
            if(address.element.apiid != null) {
                // The flag is set at once here, because no address sync has to be awaited.
                order.element.enderecoId = address.element.apiid!!.toLong()
                successAddress.element.value = true
            } else {
                activity.addressViewModel.sync()
                    .observe(activity, OrderInsertAddressObserver(this, address, order, successAddress))
            }

            // LiveData hands its current value to a newly active observer, so setting
            // successAddress before this line still starts the delivery step.
            successAddress.element.observe(activity, OrderInsertDeliveryObserver(this, order, successProd))
        } else {
            // The locker adapter is used only for the locker radio; every other non-home choice
            // reads the store adapter.
            val store = (if(activity.radioGroupDelivery.checkedRadioButtonId == R.id.radioDeliveryLocker) activity.orderDeliveryAdapterLocker
                else activity.orderDeliveryAdapterStore).modelSelected as StoreModel

            if(store.apiid != null) {
                order.element.filialId = store.apiid
                successProd.element.value = true
            } else {
                // A store with no apiid posts the send-order error and passes false to the save
                // step's observer instead of true.
                activity.orderViewModel.alertMessage.value = activity.getString(R.string.error_send_order)
                successProd.element.value = false
            }
        }

        // Both branches reach here, so the save and navigation observers are registered whichever
        // delivery type was picked; values already set above are delivered on registration.
        successProd.element.observe(activity, OrderInsertSaveObserver(this, products, order, successOrder))
        successOrder.element.observe(activity, OrderInsertNavigationObserver(this))
    }
}
