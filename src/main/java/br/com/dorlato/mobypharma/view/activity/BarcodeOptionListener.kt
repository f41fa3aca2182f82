/*
 * Connects the barcode choice in the new-attachment dialog to the activity's barcode scanner.
 */
package br.com.dorlato.mobypharma.view.activity

import br.com.dorlato.mobypharma.view.fragment.NewAttachmentDialogFragment

class BarcodeOptionListener(private val owner: OrderInsertStepperListener) : NewAttachmentDialogFragment.OnClickListener {
    override fun onClick() {
        owner.activity.openBarcodeScanner()
    }
}
