/*
 * Binds order attachment rows, showing a title, a description, a round thumbnail decoded off the
 * main thread, and an optional delete control. Each bind cancels the previous AsyncTask and stores
 * the new one in currentTask. The inner task downsamples, rotates and resizes the file in the
 * background, then checks that it is still the holder's current task before touching the views.
 * Attachments flagged with loadImgError, or attachments with no file, switch the row to a warning
 * layout. Callers can also hide such rows entirely.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.ImageRotatorUtil
import br.com.dorlato.mobypharma.core.utils.ImageUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.view.adapter.OrderAttachmentAdapter

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

class OrderAttachmentHolder(
    viewItem: View,
    var onClickItem: OrderAttachmentAdapter.OnClickItem?,
    var onClickDelete: OrderAttachmentAdapter.OnClickItem?
) : RecyclerView.ViewHolder(viewItem) {

    var container: LinearLayout = viewItem.findViewById(R.id.container)
    var layoutItem: LinearLayout = viewItem.findViewById(R.id.layoutItem)
    var layoutImg: FrameLayout = viewItem.findViewById(R.id.layoutImg)
    var img: CircleImageView = viewItem.findViewById(R.id.img)
    var imgWarning: ImageView = viewItem.findViewById(R.id.imgWarning)
    var progressbar: ProgressBar = viewItem.findViewById(R.id.progressbar)
    var labelTitle: TextView = viewItem.findViewById(R.id.labelTitle)
    var labelDescription: TextView = viewItem.findViewById(R.id.labelDescription)
    var delAttachment: LinearLayout = viewItem.findViewById(R.id.delAttachment)

    /**
     * Holds the task started by the latest bind; onPostExecute compares itself with this field so
     * that only the newest result reaches the views.
     */
    private var currentTask: AsyncTask<File, Bitmap, Bitmap>? = null

    fun bindView(
        model: IModel,
        context: Context,
        readonly: Boolean,
        hideLayoutOnError: Boolean
    ) {
        // cancel(false) does not interrupt a decode that is already running, but a cancelled
        // AsyncTask does not receive onPostExecute; clearing the field also makes the identity
        // check reject the old task.
        currentTask?.cancel(false)
        currentTask = null

        // EmptyModel rows have their own view type and no-data layout, so they bind nothing.
        if (model is EmptyModel) {
            return
        }

        // Any model that is not an EmptyModel is treated as an OrderAttachmentModel; the cast
        // throws for any other type.
        val modelAux = model as OrderAttachmentModel

        container.visibility = View.VISIBLE
        labelTitle.text = modelAux.title
        labelDescription.text = modelAux.description
        layoutImg.visibility = View.VISIBLE
        imgWarning.visibility = View.GONE

        try {
            // Throwing here sends a known-failed attachment into the same error layout that a null
            // file reaches when file!! throws.
            if (modelAux.loadImgError)
                throw Exception("Force error layout")

            progressbar.visibility = View.VISIBLE
            img.visibility = View.GONE
            img.setImageBitmap(null)

            // img stays hidden while the progress bar shows, until onPostExecute swaps the two.
            currentTask = DownloadImageTask(layoutImg, modelAux.loadImgComplete).execute(modelAux.file!!)
        } catch (ex: Exception) {
            layoutImg.visibility = View.GONE
            imgWarning.visibility = View.VISIBLE
            labelTitle.text = context.getString(R.string.label_ops)
            labelDescription.text = context.getString(R.string.error_load_attachment)

            // Lets callers drop failed rows entirely instead of showing the warning text.
            if (hideLayoutOnError)
                container.visibility = View.GONE
        }

        // Opening the item is wired only for attachments whose image loaded without error;
        // otherwise the listener is cleared, so a recycled row does not keep an old model's
        // handler.
        if (onClickItem != null && !modelAux.loadImgError && modelAux.loadImgComplete) {

            layoutItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickItem?.onClick(modelAux)
                }
            })
        } else {
            layoutItem.setOnClickListener(null)
        }

        if (readonly) {
            delAttachment.visibility = View.GONE
        } else {
            delAttachment.visibility = View.VISIBLE

            if (onClickDelete != null) {
                delAttachment.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onClickDelete?.onClick(modelAux)
                    }
                })
            }
        }
    }

    private inner class DownloadImageTask(internal var view: View, internal var loadImgComplete: Boolean) :
        AsyncTask<File, Bitmap, Bitmap>() {
        override fun doInBackground(vararg params: File): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                // When loadImgComplete is false, no decode runs and null is returned;
                // onPostExecute then also leaves the views unchanged.
                if (loadImgComplete) {
                    bitmap = ImageRotatorUtil.handleBitmapDownsamplingAndRotation(params[0])
                    // The file is downsampled and rotated first, then resized by
                    // ImageUtil.getResizedBitmap with 300 as its size argument.
                    bitmap = ImageUtil.getResizedBitmap(bitmap!!, 300)
                }
            } catch (ex: Exception) {
                // Decode failures are only logged; the null bitmap still goes to onPostExecute,
                // which sets it and leaves the thumbnail blank.
                Log.e("Error", ex.message)
                ex.printStackTrace()
            }
            return bitmap
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            // progressbar and img are the holder's current views; a late result from an earlier
            // bind is ignored so it cannot overwrite a row that has since been rebound.
            if (currentTask !== this) {
                return
            }
            // The bitmap is applied only when a decode was attempted; the result goes into the
            // image view found inside layoutImg, and the progress bar is swapped for img.
            if (loadImgComplete) {

                (view.findViewById<View>(br.com.vetformula.vetformula.R.id.img) as ImageView).setImageBitmap(bitmap)
                progressbar.visibility = View.GONE
                img.visibility = View.VISIBLE
            }
        }
    }
}
