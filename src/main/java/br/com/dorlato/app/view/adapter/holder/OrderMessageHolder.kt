/*
 * Binds one order message into a list row, choosing views by the message's canalId: 1 uses the M_
 * views, any other value uses the U_ views and also fills the avatar from the stored user picture.
 * The chosen message and date TextViews then receive the trimmed text and a reformatted creation
 * date. A row click listener is attached only when a callback was given to the constructor.
 */
package br.com.dorlato.app.view.adapter.holder

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.OrderMessageAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.ImageRotatorUtil
import br.com.dorlato.mobypharma.core.utils.ImageUtil
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

class OrderMessageHolder(var viewItem: View, var onClickItem: OrderMessageAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {

    fun bindView(model: OrderMessageModel, context: Context){

        val userPrefs = UserPrefs(context)

        // apply returns its receiver, so each branch yields the message TextView paired with its
        // date TextView; any avatar work inside runs only as a side effect.
        var (txt, date) = when (model.canalId) {
            1 -> {
                viewItem.findViewById<TextView>(R.id.M_labelMessage).apply {
                    viewItem.findViewById<CircleImageView>(R.id.M_img)
                } to viewItem.findViewById<TextView>(R.id.M_labelDate)
            }
            else -> {
                viewItem.findViewById<TextView>(R.id.U_labelMessage).apply {
                    viewItem.findViewById<CircleImageView>(R.id.U_img)
                        .apply {
                            // The avatar is shown only when a file with the name saved in
                            // UserPrefs exists in the temp files directory and that name is
                            // non-empty; otherwise the placeholder drawable is used.
                            var file = File(BaseActivity.DIR_TEMP_FILES(context), userPrefs.picture)
                            if (file.exists() && !userPrefs.picture.isNullOrEmpty()){
                                setImageBitmap(null)
                                setImageBitmap(
                                    ImageRotatorUtil.handleBitmapDownsamplingAndRotation(file)!!.run {
                                        ImageUtil.getResizedBitmap(this, 100)
                                    }
                                )
                            }
                            else setImageResource(R.drawable.img_anonymous_picture)
                        }
                } to viewItem.findViewById<TextView>(R.id.U_labelDate)
            }
        }

        txt.text = model.mensagem!!.trim()

        // The creation date is parsed first with the ISO_SSS format and then with plain ISO; if
        // both throw, the date view is hidden.
        try {
            date.text = DateUtil.stringUTCToCalendar(model.dataCriacao, DateUtil.Format.ISO_SSS.string)
                .run {
                    DateUtil.formatDate(this,"dd/MM/yyyy HH:mm:ss")
                }
        }catch (e:Exception){
            try {
                date.text = DateUtil.stringUTCToCalendar(model.dataCriacao, DateUtil.Format.ISO.string)
                    .run {
                        DateUtil.formatDate(this,"dd/MM/yyyy HH:mm:ss")
                    }
            }catch (e:Exception){
                date.visibility = View.GONE
            }
        }

        // With no callback, this method attaches no listener to the row.
        onClickItem?.let {
            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }

    }

}
