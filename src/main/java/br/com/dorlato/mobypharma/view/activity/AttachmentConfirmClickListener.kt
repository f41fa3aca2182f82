/*
 * Opens the image slider from the attachment adapter of the confirmation step, passing the
 * activity's viewable attachments and the index of the tapped one as intent extras. The list is
 * rebuilt from owner.activity.listAttachments on every tap, so it reflects the current
 * attachments.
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

class AttachmentConfirmClickListener(private val owner: OrderInsertStepperListener) :
    OrderAttachmentAdapter.OnClickItem {
    override fun onClick(model: OrderAttachmentModel) {
        // Same behaviour as AttachmentSliderClickListener: barcode items, matched by label text,
        // open no slider.
        if (model.description != owner.activity.getString(R.string.label_attachment_type_barcode)) {
            val intent = Intent(owner.activity, ImageSliderActivity::class.java)

            val listSlider: ArrayList<IModel> = arrayListOf()
            owner.activity.listAttachments.forEach {
                if (it is OrderAttachmentModel) {
                    // The barcode type code comes from the enum, while the click check above
                    // compares the description with a localized label string.
                    val orderAttachmentType =
                        EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType
                    // Keeps only non-barcode attachments whose image loaded; a null type counts as
                    // non-barcode.
                    if ((it.orderAttachmentType == null
                                || it.orderAttachmentType != orderAttachmentType)
                        && !it.loadImgError
                    ) listSlider.add(it)
                }
            }
            // ArrayList is Serializable, so the cast only selects the putExtra overload; the
            // receiving screen must read the same key.
            intent.putExtra("EXTRA_ARRAY_LIST_SLIDER", listSlider as Serializable)
            // Position within the filtered list, for example 1 when one earlier item was excluded;
            // -1 if absent.
            intent.putExtra("EXTRA_INITIAL_POSITION", listSlider.indexOf(model))
            owner.activity.startActivity(intent)
        }
    }
}
