/*
 * Binds one points-history row from a Response.Point: bindView reformats the ISO date as DATE_BR,
 * shows the voucher code only when there is one, picks the sign image and amount from credit or
 * debit, and maps the tipo_pontuacao code to a description. The Context passed in supplies the
 * string resources, and row taps go to the adapter's callback when one was given.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response
import br.com.dorlato.mobypharma.view.adapter.LoyaltySummaryAdapter

import de.hdodenhof.circleimageview.CircleImageView

class LoyaltySummaryHolder(viewItem: View, var onClickItem: LoyaltySummaryAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {

    var dateLabel: TextView = viewItem.findViewById(R.id.dateLabel)
    var descLabel: TextView = viewItem.findViewById(R.id.descLabel)
    var codeLabel: TextView = viewItem.findViewById(R.id.codeLabel)
    var amountLabel: TextView = viewItem.findViewById(R.id.amountLabel)
    var signImage: CircleImageView = viewItem.findViewById(R.id.signImage)

    fun bindView(model: Response.Point, context: Context) {
        dateLabel.text = DateUtil.stringToCalendar(model.data_pontuacao, DateUtil.Format.ISO_SSS.string)
            .run { DateUtil.formatDate(this, DateUtil.Format.DATE_BR.string) }
        // Visibility is set in both branches because a recycled row may have hidden or shown the
        // code for an earlier entry.
        if (model.voucher.isNullOrEmpty()) {
            codeLabel.visibility = View.GONE
        } else {
            codeLabel.visibility = View.VISIBLE
            codeLabel.text = model.voucher
        }
        // A zero credit is treated as a debit entry: the debit is negated for display, so debito
        // 30 is passed as -30 to the points string.
        if (model.credito == 0) {
            signImage.setImageResource(R.drawable.ic_minus)
            amountLabel.text = context.getString(R.string.label_gift_points_short, 0 - model.debito)
        } else {
            signImage.setImageResource(R.color.colorPrimary)
            amountLabel.text = context.getString(R.string.label_gift_points_short, model.credito)
        }
        // Codes outside 201 to 207 get an empty description; for purchase and return entries, a
        // null or empty verificador is passed as an empty string.
        descLabel.text = when (model.tipo_pontuacao) {
            // Cadastro realizado
            201 -> context.getString(R.string.label_gift_registration)
            // Amigo Indicado Compra
            202 -> context.getString(R.string.label_gift_friends)
            // Voucher
            203 -> context.getString(R.string.label_gift_voucher)
            // Pesquisas
            204 -> context.getString(R.string.label_gift_research)
            // Compra
            205 -> context.getString(R.string.label_gift_buy, if (model.verificador.isNullOrEmpty()) "" else model.verificador)
            // Estorno
            206 -> context.getString(R.string.label_gift_revenue)
            // Devolucao
            207 -> context.getString(R.string.label_gift_return, if (model.verificador.isNullOrEmpty()) "" else model.verificador)
            else -> ""
        }

        if (onClickItem != null) {
            itemView.setOnClickListener { onClickItem?.onClick(model) }
        }
    }
}
