/*
 * Connects the gallery choice in the new-attachment dialog to the activity's gallery picker,
 * always passing true.
 */
package br.com.dorlato.mobypharma.view.activity

import br.com.dorlato.mobypharma.view.fragment.NewAttachmentDialogFragment

class GalleryOptionListener(private val owner: OrderInsertStepperListener) : NewAttachmentDialogFragment.OnClickListener {
    override fun onClick() {
        owner.activity.openGallery(true)
    }
}
