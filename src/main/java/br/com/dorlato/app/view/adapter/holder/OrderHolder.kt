/*
 * Binds one order row in a RecyclerView list. bindView copies an OrderModel into the status icon,
 * number, title and price views, styles the row by whether pedidoLido() reports it read, and wires
 * each optional adapter callback to its area of the row. The row sits in a SwipeRevealLayout whose
 * pay, repeat, message and detail areas are revealed by swiping. A swipe listener tracks sliding
 * so that long presses made mid-swipe are dropped. animateSwipe plays an open-then-close sequence
 * on the same swipe layout. Views are looked up once at construction and reused for every bind of
 * this holder.
 */
package br.com.dorlato.app.view.adapter.holder

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.view.adapter.OrderAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.App
import com.chauthai.swipereveallayout.SwipeRevealLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class OrderHolder(
    viewItem: View,
    onClickItem: OrderAdapter.OnClickItem?,
    onLongClickItem: OrderAdapter.OnLongClickItem?,
    onPayClickItem: OrderAdapter.OnPayClickItem?,
    onRepeatClickItem: OrderAdapter.OnRepeatClickItem?,
    onDetailClickItem: OrderAdapter.OnDetailClickItem?,
    onMessageClickItem: OrderAdapter.OnMessageClickItem?
) : RecyclerView.ViewHolder(viewItem) {

    /**
     * Callbacks are public vars so the adapter can change them after construction. The listeners
     * set in bindView read these fields at tap time, not the values present at bind time.
     */
    var onClickItem = onClickItem
    var onLongClickItem = onLongClickItem
    var onPayClickItem = onPayClickItem
    var onRepeatClickItem = onRepeatClickItem
    var onDetailClickItem = onDetailClickItem
    var onMessageClickItem = onMessageClickItem

    /**
     * Shared helper from App, used to resolve theme-aware colors for the read and unread styling
     * below.
     */
    private val stringUtil: StringUtil = App.stringUtil

    var layoutImgStatus: FrameLayout = viewItem.findViewById(R.id.layoutImgStatus)
    var imgStatus: CircleImageView = viewItem.findViewById(R.id.imgStatus)
    var labelOrderNumber: TextView = viewItem.findViewById(R.id.labelOrderNumber)
    var labelOrderTitle: TextView = viewItem.findViewById(R.id.labelOrderTitle)
    var labelOrderPrice: TextView = viewItem.findViewById(R.id.labelOrderPrice)
    var numberFormat: NumberFormat = NumberFormat.getInstance(Locale.ENGLISH)
    var swipelayout: SwipeRevealLayout = viewItem.findViewById(R.id.swipelayout)
    var layoutGroup: LinearLayout = viewItem.findViewById(R.id.layoutGroup)

    var layoutPay: RelativeLayout = viewItem.findViewById(R.id.layoutPay)
    var layoutRepeat: RelativeLayout = viewItem.findViewById(R.id.layoutRepeat)
    var layoutMessage: RelativeLayout = viewItem.findViewById(R.id.layoutMessage)
    var layoutDetail: RelativeLayout = viewItem.findViewById(R.id.layoutDetail)

    fun bindView(model: OrderModel, resources: Resources, theme: Resources.Theme) {

        // The status color tints the icon frame's background, and the same color is reused for the
        // price text.
        layoutImgStatus.backgroundTintList = ColorStateList.valueOf(model.getStatusColor(resources, theme))
        imgStatus.setImageResource(model.getStatusIcon())

        labelOrderNumber.text = resources.getString(R.string.label_order_item_number, model.numeroPedido.toString())
        labelOrderTitle.text = model.tituloPedido

        // The price is shown only when statusPedidoId is above 1. For example, an id of 1 hides it
        // (GONE, so it takes no space), while an id of 2 shows it. Both branches set visibility
        // because a recycled holder keeps the previous row's state.
        if (model.statusPedidoId > 1) {

            val price = model.precoTotal

            // The number pattern comes from R.string.format_price and is parsed into a new
            // DecimalFormat on every bind. The formatted total is then inserted into the
            // label_order_price template.
            labelOrderPrice.text = resources.getString(R.string.label_order_price, DecimalFormat(resources.getString(R.string.format_price)).format(price))
            labelOrderPrice.setTextColor(model.getStatusColor(resources, theme))
            labelOrderPrice.visibility = View.VISIBLE
        } else {
            labelOrderPrice.visibility = View.GONE
        }

        // Read orders get regular-weight grey text and unread ones get bold black. Each branch
        // sets every style it touches, so no styling from an earlier row survives recycling. The
        // price color is left as the status color set above.
        if (model.pedidoLido()) {
            labelOrderTitle.typeface = Typeface.DEFAULT
            labelOrderTitle.setTextColor(stringUtil.getResourceColor(R.color.colorGrey, resources, theme))

            labelOrderPrice.typeface = Typeface.DEFAULT
            labelOrderNumber.typeface = Typeface.DEFAULT
            labelOrderNumber.setTextColor(stringUtil.getResourceColor(R.color.colorGrey, resources, theme))
        } else {
            labelOrderTitle.typeface = Typeface.DEFAULT_BOLD
            labelOrderTitle.setTextColor(stringUtil.getResourceColor(R.color.colorBlack, resources, theme))

            labelOrderPrice.typeface = Typeface.DEFAULT_BOLD
            labelOrderNumber.typeface = Typeface.DEFAULT_BOLD
            labelOrderNumber.setTextColor(stringUtil.getResourceColor(R.color.colorBlack, resources, theme))
        }

        // Pay and repeat are hidden unless the model allows them. The message and detail areas
        // keep whatever visibility their layout gives them.
        layoutPay.visibility = if (model.podePagar()) View.VISIBLE else View.GONE
        layoutRepeat.visibility = if (model.podeRepetir()) View.VISIBLE else View.GONE

        // A listener is installed only when its callback is non-null at bind time. The lambda
        // calls through the holder field with a safe call, so a callback cleared later is simply
        // skipped.
        onClickItem?.let {

            layoutGroup.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }

        onPayClickItem?.let {

            layoutPay.setOnClickListener {
                onPayClickItem?.onClick(model)
            }
        }

        onRepeatClickItem?.let {

            layoutRepeat.setOnClickListener {
                onRepeatClickItem?.onClick(model)
            }
        }

        onDetailClickItem?.let {

            layoutDetail.setOnClickListener {
                onDetailClickItem?.onClick(model)
            }
        }

        onMessageClickItem?.let {

            layoutMessage.setOnClickListener {
                onMessageClickItem?.onClick(model)
            }
        }

        // Long clicks are ignored while the row is being swiped
        var swipeInMotion = false

        // swipeInMotion is a fresh local on each bind, captured by both this listener and the
        // long-click listener. Any slide sets it, and it clears only once the layout settles fully
        // opened or closed.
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

        onLongClickItem?.let {

            // Returning true consumes the long press even when it is suppressed mid-swipe, so
            // Android does not also deliver a normal click for it.
            layoutGroup.setOnLongClickListener {

                if (!swipeInMotion) {
                    onLongClickItem?.onLongClick(model)
                }

                true
            }
        }
    }

    /**
     * Opens the swipe layout with animation and runs a 500 ms translation on the row. When that
     * ends, a reverse translation of the same length starts and the layout is closed, so the
     * hidden actions are revealed and then hidden again.
     */
    fun animateSwipe(context: Context) {

        val x = 0.0F
        val duration = 500L

        val animation = TranslateAnimation(0.0f, -x, 0.0f, 0.0f)
        animation.duration = duration

        swipelayout.open(true)

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}
            override fun onAnimationRepeat(p0: Animation?) {}
            override fun onAnimationEnd(p0: Animation?) {

                val backAnimation = TranslateAnimation(-x, 0.0f, 0.0f, 0.0f)
                backAnimation.duration = duration
                layoutGroup.startAnimation(backAnimation)

                swipelayout.close(true)
            }
        })

        layoutGroup.startAnimation(animation)
    }
}
