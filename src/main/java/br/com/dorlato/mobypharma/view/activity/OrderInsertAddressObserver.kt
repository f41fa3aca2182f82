package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderModel

import kotlin.jvm.internal.Ref

class OrderInsertAddressObserver(
    private val outer: CreateOrderAction,
    private val address: Ref.ObjectRef<AddressModel>,
    private val orderModel: Ref.ObjectRef<OrderModel>,
    private val checkEnderecoComplete: Ref.ObjectRef<MutableLiveData<Boolean>>): Observer<Boolean>
{
    override fun onChanged(addressSaveComplete: Boolean?)
    {
        // Waits for the address save to finish, then maps the local address to its server id
        // before the order is sent. Only the first list is used, so the order is sent once.
        val list = outer.activity.addressViewModel.list
        list.observe(outer.activity, object : Observer<List<IModel>>
        {
            override fun onChanged(addresses: List<IModel>?)
            {
                list.removeObserver(this)
                var addressFound: IModel? = null
                try
                {
                    // first() throws on an empty match and !! throws on a null list. Both are
                    // caught and leave addressFound null, so enderecoId is left unchanged.
                    addressFound = addresses!!.filter { model ->
                        return@filter model is AddressModel && model.id == address.element.id
                    }.first()
                }
                catch(e: Exception)
                {
                    e.printStackTrace()
                }
                if(null != addressFound)
                {
                    (addressFound as AddressModel).apiid?.let { orderModel.element.enderecoId = it.toLong() }
                }

                // Set even when no address was found, so the next step always runs and decides
                // whether the order can be sent.
                checkEnderecoComplete.element.value = true
            }
        })
    }
}
