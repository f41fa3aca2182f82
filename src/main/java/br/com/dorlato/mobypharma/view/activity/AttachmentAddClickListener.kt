/*
 * Opens the dialog for adding an order attachment, or shows an attention message once the
 * activity's attachment list has reached its configured maximum.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import br.com.dorlato.mobypharma.R

class AttachmentAddClickListener(private val owner: OrderInsertStepperListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The check is strict, so with maxAttachment 3 the dialog still opens at size 2 and the
        // message is shown at size 3.
        if (owner.activity.listAttachments.size < owner.activity.maxAttachment) {
            owner.activity.orderAttachmentDialog.show(
                owner.activity.supportFragmentManager,
                owner.activity.orderAttachmentDialog.tag
            )
        } else {
            owner.activity.showMessage(
                owner.activity.getString(
                    R.string.error_attachment_max_data,
                    owner.activity.maxAttachment.toString()
                ),
                owner.activity.getString(R.string.label_attention)
            )
        }
    }
}
