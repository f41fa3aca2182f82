/*
 * ViewPager adapter that shows one page per attachment and loads each page's image file in the
 * background. instantiateItem inflates a page, adds it to the container and starts a
 * DownloadImageTask for the attachment's file. When the task finishes, it sets the bitmap,
 * increments qtdImgLoaded and hides the page's progress view. The page view itself is the key
 * object used by isViewFromObject and destroyItem. No pager state is saved or restored.
 */
package br.com.dorlato.app.view.adapter

import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.ImageRotatorUtil
import br.com.dorlato.mobypharma.data.model.AttachmentModel

import com.rey.material.widget.ProgressView

import java.io.File

import kotlin.properties.Delegates

class AttachmentSliderAdapter(private val attachmentList: ArrayList<AttachmentModel>, private val onClickImage: OnClickItem?) :
    PagerAdapter() {

    /**
     * Counts finished loads, failed ones included, and logs once the count equals the number of
     * pages. A page that is destroyed and created again starts a new task and counts again.
     */
    var qtdImgLoaded: Int by Delegates.observable(0) { property, oldValue, newValue ->
        if (newValue == count) {
            println("AttachmentSliderAdapter: all images loaded")
        }
    }

    interface OnClickItem {
        fun onClick(model : AttachmentModel)
    }

    /**
     * Decodes the file on a background thread and delivers the bitmap on the main thread to the
     * page view the task was created with.
     */
    private inner class DownloadImageTask internal constructor(internal var view: View) :
        AsyncTask<File, Bitmap, Bitmap>() {
        override fun doInBackground(vararg params: File): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                bitmap = ImageRotatorUtil.handleBitmapDownsamplingAndRotation(
                    params[0]
                )
            } catch (e: Exception) {
                Log.e("Error", e.message)
                e.printStackTrace()
            }
            return bitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            val imageView = view.findViewById<View>(com.rey.material.R.id.image) as ImageView
            imageView.setImageBitmap(result)
            qtdImgLoaded++
            imageLoadFinish(view)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return attachmentList.size
    }

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val imageLayout = LayoutInflater.from(view.context)
            .inflate(R.layout.item_attachment_slider, view, false)

        if (count > 0) {
            val task = DownloadImageTask(imageLayout)
            task.execute(attachmentList[position].file)
        }

        // The click reports the attachment at this page's position, captured when the page was
        // created.
        imageLayout.setOnClickListener {
            onClickImage?.onClick(attachmentList[position])
        }

        view.addView(imageLayout, 0)
        return imageLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself, so identity with the view is the whole
        // test.
        return view == `object`
    }

    private fun imageLoadFinish(view: View) {
        view.findViewById<ProgressView>(br.com.vetformula.vetformula.R.id.loading_progress_xml).visibility =
            View.GONE
    }

    /**
     * With an empty restore and a null save, pages are always rebuilt from attachmentList.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
    }

    override fun saveState(): Parcelable? {
        return null
    }
}
