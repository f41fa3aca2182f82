/*
 * Binds one row of a dose list, where each row is either a dose or a subtitle header, onto views
 * looked up once at construction. The adapter calls bindView with the row's model and context. A
 * dose fills its number, hour, status text, badge tint and checkbox according to whether it has a
 * taken date, while a subtitle only sets its label.
 */
package br.com.dorlato.app.view.adapter.holder

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.view.adapter.DoseAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.SubtitleModel

class DoseHolder(viewItem: View, var onClickItem: DoseAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {
    var layoutGroup = viewItem.findViewById<LinearLayout>(R.id.layoutGroup)
    var bgHour = viewItem.findViewById<FrameLayout>(R.id.bgHour)
    var labelDoseNumber = viewItem.findViewById<TextView>(R.id.labelDoseNumber)
    var labelHour = viewItem.findViewById<TextView>(R.id.labelHour)
    var labelDoseDate = viewItem.findViewById<TextView>(R.id.labelDoseDate)
    var doseChecked = viewItem.findViewById<FrameLayout>(R.id.doseChecked)
    var doseUnchecked = viewItem.findViewById<ImageView>(R.id.doseUnchecked)
    var checkbox = viewItem.findViewById<CheckBox>(R.id.checkbox)
    var labelSubtitle = viewItem.findViewById<TextView>(R.id.doseSubtitle)


    /**
     * Any IModel that is neither a DoseModel nor a SubtitleModel leaves every view unchanged.
     */
    fun bindView(model: IModel, resources: Resources, theme: Resources.Theme, context: Context) {
        when(model) {
            is DoseModel -> {
                labelDoseNumber.text = context.getString(R.string.label_dose_number_x, model.numeroDose.toString())

                // A null dataTomada means the dose is still pending, so the hour badge is grey,
                // while a taken dose uses the primary color; API 23 and up use the theme-aware
                // getColor overload, and older releases use the one without a theme.
                val color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (model.dataTomada == null) resources.getColor(R.color.colorFateSecondaryGrey2, theme)
                    else resources.getColor(R.color.colorPrimary, theme)
                } else {
                    if (model.dataTomada == null) resources.getColor(R.color.colorFateSecondaryGrey2)
                    else resources.getColor(R.color.colorPrimary)
                }

                bgHour.backgroundTintList = ColorStateList.valueOf(color)
                labelHour.text = DateUtil.formatDate(model.data, DateUtil.Format.HOUR.string)

                // The checkbox is set in both branches, so a recycled holder never keeps the
                // previous row's checked state.
                if (model.dataTomada == null) {
                    labelDoseDate.text = context.getString(R.string.label_dose_pending)
                    checkbox.isChecked = false
                } else {
                    // The text is the "used at" label, a space, then dataTomada in the full dose
                    // date format; the non-null check above covers the !! assertion.
                    labelDoseDate.text = context.getString(R.string.label_dose_used_at) + " " + DateUtil.formatDate(model.dataTomada!!, context.getString(R.string.format_dose_date_full))
                    checkbox.isChecked = true
                }

                // The listener is attached on each bind, so it captures this row's model rather
                // than one from an earlier bind.
                if (onClickItem != null) {
                    layoutGroup.setOnClickListener {
                        onClickItem?.onClick(model)
                    }
                }
            }
            is SubtitleModel -> {
                labelSubtitle.text = model.text
            }
        }
    }

}
