/*
 * Pages through a list of instructions in a ViewPager, one item_instructions page per
 * InstructionModel showing its image resource and description. instantiateItem inflates and adds
 * the page, then fills it from the entry at the requested position; destroyItem removes the view
 * that was returned as the page key, matching the identity check in isViewFromObject.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.InstructionModel

class InstructionsAdapter(private val instructionsList: ArrayList<InstructionModel>) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // Inflando o layout
        var view = LayoutInflater.from(container.context).inflate(R.layout.item_instructions, container, false)
        container.addView(view, 0)

        if (count > 0) {
            val instructionImage = container.findViewById<View>(R.id.instructionImage) as ImageView
            val instructionDescription = container.findViewById<View>(R.id.instructionDescription) as TextView

            instructionImage.setImageResource(instructionsList[position].image)
            instructionDescription.text = instructionsList[position].description
        }

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // The page count equals the list size, so an empty list shows no pages.
        return instructionsList.size
    }

}
