/*
 * Offers camera, gallery and remove options. The caller sets listeners and showButtonRemove before
 * the sheet is shown. The fields are read when the view is created, so changing showButtonRemove
 * afterwards does not show or hide the button.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import br.com.dorlato.mobypharma.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet for the profile picture: camera, gallery and, when showButtonRemove is set,
 * remove; a tapped option runs its listener and closes the sheet.
 */
class TakePictureDialogFragment : BottomSheetDialogFragment() {

    /**
     * Listeners are optional. A tap with no listener set still closes the sheet.
     */
    var onClickCameraListener: OnClickListener? = null
    var onClickGalleryListener: OnClickListener? = null
    var onClickRemoveListener: OnClickListener? = null
    /**
     * This is read once, in onViewCreated. It must be set before the sheet's view exists.
     */
    var showButtonRemove = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_take_picture_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each option runs its listener first and only then dismisses the sheet.
        view.findViewById<Button>(R.id.btnCamera).setOnClickListener {
            onClickCameraListener?.onClick()
            dismiss()
        }
        view.findViewById<Button>(R.id.btnGallery).setOnClickListener {
            onClickGalleryListener?.onClick()
            dismiss()
        }
        view.findViewById<Button>(R.id.btnRemove).apply {
            // When hidden, the remove button takes no space in the layout, but it keeps its
            // listener.
            visibility = if (showButtonRemove) View.VISIBLE else View.GONE
            setOnClickListener {
                onClickRemoveListener?.onClick()
                dismiss()
            }
        }
    }

    interface OnClickListener {
        fun onClick()
    }
}
