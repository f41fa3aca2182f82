/*
 * Room row for an order attachment, converted into an OrderAttachmentModel that points at a file
 * in the app's temp directory. Ordinary attachments reuse the file named by conteudoArquivo.
 * Barcode attachments instead get a bundled drawable written to a fixed file name each time
 * toModel runs.
 */
package br.com.dorlato.mobypharma.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

import android.content.Context
import android.graphics.BitmapFactory

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.ImageUtil
import br.com.dorlato.mobypharma.view.activity.BaseActivity

import java.io.File

@Entity(tableName = OrderAttachmentEntity.TABLE_NAME)
class OrderAttachmentEntity (
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var pedidoId: Long,
    var orderAttachmentType: Int?,
    var title: String?,
    var description: String?,
    var conteudoArquivo: String?,

){
    companion object {
        const val TABLE_NAME = "order_attachment"
    }

    fun toModel(context: Context): OrderAttachmentModel {
        // A null type is treated as non-barcode; that path needs conteudoArquivo non-null, since
        // File with a null child name throws NullPointerException.
        val file =
            if (orderAttachmentType == null || orderAttachmentType != EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType) File (
                BaseActivity.DIR_TEMP_FILES(context),
                conteudoArquivo
            )
            else {
                // Barcode attachments use the bundled placeholder image
                val fileBarcode = File (BaseActivity.DIR_TEMP_FILES(context), "img_rx_maix.jpg")
                val bitmapBarCode = BitmapFactory.decodeResource(
                    context.resources, R.drawable.img_rx_mais)
                // Rewrites the same file on every barcode conversion, so all barcode rows share
                // one image file.
                ImageUtil.saveBitmap(bitmapBarCode, fileBarcode)
                fileBarcode
            }

        return OrderAttachmentModel(file, title, description,
            orderAttachmentType, true, conteudoArquivo = conteudoArquivo,
            pedidoId = pedidoId)
    }
}
