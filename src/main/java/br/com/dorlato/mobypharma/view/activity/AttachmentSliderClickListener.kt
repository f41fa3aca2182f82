/*
 * Opens a full-screen image slider for a tapped attachment, unless its description matches the
 * barcode label. The slider gets only the attachments that are not barcode-typed and did not fail
 * to load, plus the tapped one's index in that filtered list.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.view.adapter.OrderAttachmentAdapter
import java.io.Serializable
import java.util.ArrayList

class AttachmentSliderClickListener(private val owner: OrderInsertStepperListener) :
    OrderAttachmentAdapter.OnClickItem {
    override fun onClick(model: OrderAttachmentModel) {
        if (model.description != owner.activity.getString(R.string.label_attachment_type_barcode)) {
            val intent = Intent(owner.activity, ImageSliderActivity::class.java)

            val listSlider: ArrayList<IModel> = arrayListOf()
            // Entries that are not OrderAttachmentModel, such as EmptyModel, are skipped. For
            // example, a list of photo A, barcode B and photo C yields a slider of A and C.
            owner.activity.listAttachments.forEach {
                if (it is OrderAttachmentModel) {
                    val orderAttachmentType =
                        EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType
                    if ((it.orderAttachmentType == null
                                || it.orderAttachmentType != orderAttachmentType)
                        && !it.loadImgError
                    ) listSlider.add(it)
                }
            }
            intent.putExtra("EXTRA_ARRAY_LIST_SLIDER", listSlider as Serializable)
            // indexOf gives the tapped item's place in the filtered list. Tapping C in that
            // example gives 1, and an item left out of the list, such as one with loadImgError
            // set, gives -1.
            intent.putExtra("EXTRA_INITIAL_POSITION", listSlider.indexOf(model))
            owner.activity.startActivity(intent)
        }
    }
}
