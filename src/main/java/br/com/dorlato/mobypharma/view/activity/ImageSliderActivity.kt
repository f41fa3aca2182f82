/*
 * Pages through a list of attachments passed in the intent and starts on the requested index. The
 * list and the position are read once, in onCreate.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import br.com.dorlato.app.view.adapter.AttachmentSliderAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AttachmentModel

/**
 * Full-screen pager over an order's attachment images (EXTRA_ARRAY_LIST_SLIDER), opened on
 * EXTRA_INITIAL_POSITION.
 */
class ImageSliderActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_slider)

        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("EXTRA_ARRAY_LIST_SLIDER") as ArrayList<AttachmentModel>
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = AttachmentSliderAdapter(list, null)
        // Without the extra, the pager opens on the first image, index 0.
        viewPager.currentItem = intent.getIntExtra("EXTRA_INITIAL_POSITION", 0)
    }
}
