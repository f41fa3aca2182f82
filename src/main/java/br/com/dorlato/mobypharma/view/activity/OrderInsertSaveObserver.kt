/*
 * Runs after the local order save. On success it picks the usable attachments, collects their
 * names or barcode contents into anexos, and sends the order to the API. The filtered list goes on
 * to OrderInsertResponseObserver. On failure it writes false to saveComplete. The downstream
 * observers reach that same saveComplete Ref through their outer chain.
 */
package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.model.OrderModel

import kotlin.jvm.internal.Ref

class OrderInsertSaveObserver(
    val outer: CreateOrderAction,
    private val anexos: Ref.ObjectRef<ArrayList<String>>,
    private val orderModel: Ref.ObjectRef<OrderModel>,
    val saveComplete: Ref.ObjectRef<MutableLiveData<Boolean>>): Observer<Boolean>
{
    override fun onChanged(orderSaveComplete: Boolean)
    {
        if(orderSaveComplete)
        {
            val listAttachmentsFinal = Ref.ObjectRef<List<IModel>>()
            // Keeps only OrderAttachmentModel entries whose image loaded and that have a file. The
            // same list later decides whether the attachment phase runs at all.
            listAttachmentsFinal.element = outer.activity.listAttachments.filter { model -> return@filter model is OrderAttachmentModel && !model.loadImgError && model.file != null }

            for(attachmentIModel in listAttachmentsFinal.element)
            {
                val attachment = attachmentIModel as OrderAttachmentModel
                // Non-barcode attachments send their file name. Barcode attachments send their
                // stored content, and are left out when that content is null or empty.
                if(attachment.orderAttachmentType != EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType)
                {
                    // anexos is appended to and never cleared here, so any entries it already
                    // holds are sent as well.
                    anexos.element.add(attachment.file!!.name)
                }
                else if(!(attachment.conteudoArquivo.isNullOrEmpty()))
                {
                    anexos.element.add(attachment.conteudoArquivo!!)
                }
            }

            val orderInsertLiveData = outer.activity.orderViewModel.saveOrderApi(orderModel.element, outer.activity.pedidoIdTemp, anexos.element, outer.activity)
            orderInsertLiveData.observe(outer.activity, OrderInsertResponseObserver(this, listAttachmentsFinal))
        }
        else
        {
            saveComplete.element.value = false
        }
    }
}
