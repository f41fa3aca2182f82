/*
 * Shows an empty-state message and, when the holder was built with a drawable id, that icon.
 */
package br.com.dorlato.app.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R

class EmptyHolder(itemView: View, var iconeInt: Int? = null) : RecyclerView.ViewHolder(itemView) {

    var labelMessage: TextView = itemView.findViewById(R.id.labelMessage)
    var icon = itemView.findViewById<ImageView>(R.id.icon)

    fun bindView(emptyModel: EmptyModel){
        labelMessage.text = emptyModel.text

        // Without an id, the icon keeps whatever visibility the layout gave it.
        if(iconeInt != null){
            icon.visibility = View.VISIBLE
            icon.setImageResource(iconeInt!!)
        }

    }
}
