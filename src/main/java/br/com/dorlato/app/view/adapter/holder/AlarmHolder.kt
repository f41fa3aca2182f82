/*
 * Binds one alarm row inside a swipe-to-reveal layout. It shows the name, an optional interval,
 * the next dose or a no-more-doses text, a type icon and a remaining-doses badge. It also wires
 * tap, delete and long-press callbacks. A swipe listener fed by the reveal layout shares a flag
 * with the long-press handler, so a long press during a slide is dropped. `animateSwipe` briefly
 * opens and then closes the reveal layout, which shows the hidden delete area.
 */
package br.com.dorlato.app.view.adapter.holder

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.AlarmAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel

import com.chauthai.swipereveallayout.SwipeRevealLayout

class AlarmHolder(
    viewItem: View,
    var onClickItem: AlarmAdapter.OnClickItem?,
    var onLongClickItem: AlarmAdapter.OnLongClickItem?,
    var onDeleteClickItem: AlarmAdapter.OnDeleteClickItem?
) : RecyclerView.ViewHolder(viewItem) {

    var layoutGroup: LinearLayout = viewItem.findViewById(R.id.layoutGroup)

    var swipelayout: SwipeRevealLayout = viewItem.findViewById(R.id.swipelayout)

    var labelName: TextView = viewItem.findViewById(R.id.labelName)

    var labelInterval: TextView = viewItem.findViewById(R.id.labelInterval)

    var labelNextDose: TextView = viewItem.findViewById(R.id.labelNextDose)

    var imgType: ImageView = viewItem.findViewById(R.id.imgType)

    var badgeDoses: TextView = viewItem.findViewById(R.id.badgeDoses)

    var layoutDelete: RelativeLayout = viewItem.findViewById(R.id.layoutDelete)

    fun bindView(model: AlarmModel, resources: Resources, theme: Resources.Theme, context: Context){
        labelName.text = model.nome

        // A null or empty interval hides the label. Otherwise the label shows the hint text, a
        // space, and the interval string from `EnumAlarmUtil`.
        if (model.intervalo.isNullOrEmpty()) {
            labelInterval.visibility = View.GONE
        } else {
            labelInterval.visibility = View.VISIBLE
            val labelIntervalValue = context.getString(R.string.hint_alarm_interval)
            val refStr = EnumAlarmUtil.getIntervalString(context, model.intervalo!!)
            labelInterval.text = "$labelIntervalValue $refStr"
        }

        val doses = model.dosesRestantes
        val nextAlarmTime = model.proximaDose
        // All three conditions must hold. For example, 3 doses left with a next time set shows the
        // label, a colon and the formatted date. With 0 doses, or no next time, the row shows the
        // no-more-doses text instead.
        if (doses != null && doses > 0 && nextAlarmTime != null){
            val labelNext = context.getString(R.string.label_alarm_next_dose)
            val nextAlarmTimeFormatted = DateUtil.formatDate(nextAlarmTime, context.getString(R.string.format_dose_date_full))
            labelNextDose.text = "$labelNext: $nextAlarmTimeFormatted"
        }else{
            labelNextDose.text = context.getString(R.string.label_alarm_no_more_doses)
        }

        val type = model.tipo
        // A null type, or any type that is neither capsule nor syrup, falls back to the drop icon.
        imgType.setImageResource(
            if (type != null && type == EnumAlarmUtil.Type.capsule.type)
                R.drawable.ic_capsule
            else if (type != null && type == EnumAlarmUtil.Type.syrup.type)
                R.drawable.ic_syrup
            else
                R.drawable.ic_drop
        )

        // The badge is hidden only when the count is exactly 0. Any other value is shown as text.
        if (doses != null && doses == 0){
            badgeDoses.visibility = View.GONE
        }else{
            badgeDoses.visibility = View.VISIBLE
            badgeDoses.text = doses.toString()
        }

        if (onClickItem != null)
            layoutGroup.setOnClickListener {
                onClickItem?.onClick(model)
            }

        if (onDeleteClickItem != null)
            layoutDelete.setOnClickListener {
                onDeleteClickItem?.onClick(model)
            }

        // Long clicks are ignored while the row is being swiped
        var swipeInMotion = false
        // The flag is a local captured by these callbacks and by the long-click lambda. Each bind
        // starts it at false with a new listener. `onSlide` raises it, and the row settling open
        // or closed lowers it again.
        swipelayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onOpened(view: SwipeRevealLayout?) {
                swipeInMotion = false
            }
            override fun onClosed(view: SwipeRevealLayout?) {
                swipeInMotion = false
            }
            override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                swipeInMotion = true
            }
        })

        // Returning true consumes the long press even when it is dropped during a slide.
        if (onLongClickItem != null)
            layoutGroup.setOnLongClickListener({
                if (!swipeInMotion)
                    onLongClickItem?.onLongClick(model)
                true
            })

    }

    /**
     * With `x` at 0, both translations move the row by nothing. They only act as a 500 ms timer:
     * the layout opens, and when the first animation ends the revert runs and the layout closes.
     * The `context` argument is not read.
     */
    fun animateSwipe(context: Context){
        val x = 0f
        val duration = 500L
        val transAnim = TranslateAnimation(0f, -x, 0f, 0f)
        transAnim.duration = duration
        swipelayout.open(true)
        transAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }
            override fun onAnimationEnd(animation: Animation?) {
                val animRevert = TranslateAnimation(-x, 0f, 0f, 0f)
                animRevert.duration = duration
                layoutGroup.startAnimation(animRevert)
                swipelayout.close(true)
            }
            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        layoutGroup.startAnimation(transAnim)
    }

}
