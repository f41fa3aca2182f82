/*
 * Builds one ViewPager onboarding page per title/text pair, inflated from item_onboarding. The
 * inflated view is also the page key: instantiateItem returns it, isViewFromObject matches a view
 * against it, and destroyItem casts it back to a View to detach it.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import br.com.dorlato.mobypharma.R

import kotlin.Pair

class OnboardingAdapter(
        var context: Context,
        var items: ArrayList<Pair<String, String>>
) : PagerAdapter() {
    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val item = items[position]
        val layout = LayoutInflater.from(context).inflate(R.layout.item_onboarding, collection, false) as ViewGroup
        layout.findViewById<TextView>(R.id.title).text = item.first
        layout.findViewById<TextView>(R.id.text).text = item.second
        // The pager does not attach pages itself, so the page must be added to the container here
        // before it is returned.
        collection.addView(layout)
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }
}
