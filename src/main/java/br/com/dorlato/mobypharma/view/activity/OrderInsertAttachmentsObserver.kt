/*
 * Once the order that the server accepted is found locally by its API id, each kept attachment
 * gets that local order id, non-barcode files are copied into the temp directory under a new name,
 * and the batch is saved to the database. When that save reports back,
 * OrderInsertSaveCompleteObserver sets the shared saveComplete flag. The activity's
 * saveAttachmentApiInProgress flag keeps repeated emissions of the order LiveData from saving the
 * attachments again.
 */
package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.model.OrderModel

import java.io.File

class OrderInsertAttachmentsObserver(val outer: OrderInsertOrderByApiIdObserver): Observer<OrderModel>
{
    override fun onChanged(orderByApiIdFound: OrderModel)
    {
        if(!outer.outer.outer.outer.activity.saveAttachmentApiInProgress)
        {
            // The flag is set before any work and is not cleared in this class, so every later
            // emission is ignored.
            outer.outer.outer.outer.activity.saveAttachmentApiInProgress = true

            // An order whose id is 0 gets no attachments, and the save is reported complete at
            // once.
            if(orderByApiIdFound.id!! != 0L)
            {
                val attachments = ArrayList<OrderAttachmentModel>()

                var i = 0
                for(attachmentIModel in outer.outer.listAttachmentsFinal.element)
                {
                    val attachment = attachmentIModel as OrderAttachmentModel
                    attachment.pedidoId = orderByApiIdFound.id
                    try
                    {
                        if(attachment.orderAttachmentType != EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType)
                        {
                            // Example: order 42, attachment at i = 2 with file photo.jpg becomes
                            // "pedido_42_2.jpg"; i also counts barcode entries, so file numbers
                            // can skip.
                            val newFileName = "pedido_" + attachment.pedidoId + "_" + i + "." + attachment.file?.extension
                            val newFile = File(BaseActivity.DIR_TEMP_FILES(outer.outer.outer.outer.activity.applicationContext), newFileName)
                            attachment.file?.let{ outer.outer.outer.outer.activity.copyTo(it, newFile) }
                            attachment.conteudoArquivo = newFile.name
                        }
                    }
                    catch(e: Exception)
                    {
                        // A failed copy clears the file reference, but the attachment is still
                        // added and saved.
                        attachment.conteudoArquivo = null
                    }

                    attachments.add(attachment)
                    i++
                }

                outer.outer.outer.outer.activity.orderViewModel.saveOrderAttachmentDB(attachments).observe(outer.outer.outer.outer.activity, OrderInsertSaveCompleteObserver(this))
            }
            else
            {
                outer.outer.outer.saveComplete.element.value = true
            }
        }
    }
}
