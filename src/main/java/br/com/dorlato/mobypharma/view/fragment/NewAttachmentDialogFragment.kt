/*
 * Shows a bottom sheet offering camera, gallery and barcode choices. Tapping a choice runs the
 * matching listener, if the caller set one through its setter or the public property, and then
 * closes the sheet.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import br.com.dorlato.mobypharma.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class NewAttachmentDialogFragment : BottomSheetDialogFragment() {

    var onClickCamera: OnClickListener? = null
    var onClickGallery: OnClickListener? = null
    var onClickBarcode: OnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without being attached to the container, because the dialog
        // fragment attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_order_new_attachment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener field is read at click time, so a listener set after the view exists still
        // takes effect. The sheet is dismissed whether or not a listener is set.
        requireView().findViewById<LinearLayout>(R.id.btnCamera).setOnClickListener {
            if (this.onClickCamera != null) {
                onClickCamera?.onClick()
            }
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnGallery).setOnClickListener {
            if (this.onClickGallery != null) {
                onClickGallery?.onClick()
            }
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnBarcode).setOnClickListener {
            if (this.onClickBarcode != null) {
                onClickBarcode?.onClick()
            }
            dismiss()
        }
    }

    fun setOnClickCameraListener(onClickItem: OnClickListener) {
        onClickCamera = onClickItem
    }

    fun setOnClickGalleryListener(onClickItem: OnClickListener) {
        onClickGallery = onClickItem
    }

    fun setOnClickBarcodeListener(onClickItem: OnClickListener) {
        onClickBarcode = onClickItem
    }

    /**
     * The callback takes no arguments, so the chosen option is known only by which of the three
     * fields holds it.
     */
    interface OnClickListener {
        fun onClick()
    }

}
