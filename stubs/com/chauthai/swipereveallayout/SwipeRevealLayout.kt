// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout), which no registry here serves:
// the swipeable rows of OrderHolder and AlarmHolder. Declared in XML with two children: the first
// is the secondary view, kept at the right edge; the second is the main view, laid over it, which
// slides left by the secondary view's width to reveal it (open) and back (close), by open(),
// close() or a horizontal drag.
package com.chauthai.swipereveallayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs
import kotlin.math.max

/**
 * The library reads its own XML attributes, such as dragEdge and mode. This stub passes attrs only
 * to ViewGroup and always reveals the secondary view from the right edge.
 */
class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    interface SwipeListener {
        fun onClosed(view: SwipeRevealLayout?)
        fun onOpened(view: SwipeRevealLayout?)
        /** [slideOffset] runs from 0 (closed) to 1 (open). */
        fun onSlide(view: SwipeRevealLayout?, slideOffset: Float)
    }

    private var swipeListener: SwipeListener? = null
    /** Told of each settled state (true = open); set by [ViewBinderHelper]. */
    internal var stateListener: ((Boolean) -> Unit)? = null
    private var opened = false
    /** Moved or changed state since the last onOpened/onClosed. */
    private var pending = false
    private var animator: ValueAnimator? = null
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    private var startX = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val secondary get() = getChildAt(0)
    private val main get() = getChildAt(1)
    private val range get() = secondary.width.toFloat()

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    fun open(animate: Boolean) = settle(true, animate)

    fun close(animate: Boolean) = settle(false, animate)

    private fun settle(open: Boolean, animate: Boolean) {
        stopAnimation()
        val target = if (open) -range else 0f
        if (open != opened) {
            opened = open
            pending = true
        }
        if (!animate || main.translationX == target) {
            main.translationX = target
            finish()
            return
        }
        animator = ValueAnimator.ofFloat(main.translationX, target).apply {
            duration = 250
            addUpdateListener { slideTo(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (animator !== animation) return
                    animator = null
                    finish()
                }
            })
            start()
        }
    }

    private fun stopAnimation() {
        val running = animator ?: return
        animator = null
        running.cancel()
    }

    private fun slideTo(x: Float) {
        main.translationX = x
        pending = true
        swipeListener?.onSlide(this, if (range > 0f) -x / range else 0f)
    }

    private fun finish() {
        if (!pending) return
        pending = false
        if (opened) swipeListener?.onOpened(this) else swipeListener?.onClosed(this)
        stateListener?.invoke(opened)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(main, widthMeasureSpec, heightMeasureSpec)
        val height = main.measuredHeight
        // A secondary view that matches its parent's height takes the main view's height.
        val secondarySpec = if (secondary.layoutParams.height == LayoutParams.MATCH_PARENT)
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) else heightMeasureSpec
        measureChild(secondary, widthMeasureSpec, secondarySpec)
        setMeasuredDimension(
            resolveSize(max(main.measuredWidth, secondary.measuredWidth), widthMeasureSpec),
            resolveSize(max(height, secondary.measuredHeight), heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        secondary.layout(width - secondary.measuredWidth, 0, width, secondary.measuredHeight)
        main.layout(0, 0, main.measuredWidth, main.measuredHeight)
        if (animator == null && !dragging) main.translationX = if (opened) -range else 0f
    }

    /** Starts a drag once the finger has moved past the touch slop, more across than down. */
    private fun track(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging) {
                val dx = abs(ev.x - downX)
                if (dx > touchSlop && dx > abs(ev.y - downY)) {
                    stopAnimation()
                    dragging = true
                    startX = main.translationX
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        track(ev)
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        track(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (dragging) slideTo((startX + ev.x - downX).coerceIn(-range, 0f))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // Released past half the way, it opens; otherwise it closes.
                settle(main.translationX < -range / 2f, true)
            }
        }
        return true
    }
}
