/*
 * Connects the camera choice in the new-attachment dialog to the activity's camera launcher.
 */
package br.com.dorlato.mobypharma.view.activity

import br.com.dorlato.mobypharma.view.fragment.NewAttachmentDialogFragment

class CameraOptionListener(private val owner: OrderInsertStepperListener) : NewAttachmentDialogFragment.OnClickListener {
    override fun onClick() {
        owner.activity.openCamera()
    }
}
