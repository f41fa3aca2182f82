// Stand-in for the Lighter library (me.samlss.lighter), which no registry here serves: the guided
// tour MainActivityTourRunnable builds. Each addHighlight call is one step; show() lays a dimmed
// overlay over the activity's decor view, with the highlighted views lit through it and each tip
// layout beside its view; next() moves to the following step and, after the last, removes it.
package me.samlss.lighter

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import me.samlss.lighter.interfaces.OnLighterListener
import me.samlss.lighter.interfaces.OnLighterViewClickListener
import me.samlss.lighter.parameter.LighterParameter

class Lighter private constructor(private val activity: Activity) {
    private val steps = ArrayList<Array<out LighterParameter>>()
    private var backgroundColor = 0xB2000000.toInt()
    private var autoNext = true
    private var clickListener: OnLighterViewClickListener? = null
    private var lighterListener: OnLighterListener? = null
    private var overlay: Overlay? = null
    private var index = -1

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Lighter(activity)
    }

    fun addHighlight(vararg parameters: LighterParameter) = apply { steps.add(parameters) }

    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

    /** With auto-next on (the default) a click on the overlay moves to the next step. */
    fun setAutoNext(autoNext: Boolean) = apply { this.autoNext = autoNext }

    fun setOnClickListener(listener: OnLighterViewClickListener?) = apply { clickListener = listener }

    fun setOnLighterListener(listener: OnLighterListener?) = apply { lighterListener = listener }

    fun show() {
        if (overlay != null || steps.isEmpty()) return
        val view = Overlay(activity)
        (activity.window.decorView as ViewGroup).addView(view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        overlay = view
        index = -1
        next()
    }

    fun next() {
        val view = overlay ?: return
        index++
        if (index >= steps.size) {
            (view.parent as? ViewGroup)?.removeView(view)
            overlay = null
            lighterListener?.onDismiss()
            return
        }
        view.showStep(steps[index])
        lighterListener?.onShow(index)
    }

    private inner class Overlay(context: Context) : FrameLayout(context) {
        private var step: Array<out LighterParameter> = emptyArray()
        private val tips = HashMap<LighterParameter, View>()
        private val rects = HashMap<LighterParameter, Rect>()

        init {
            setWillNotDraw(false)
            setOnClickListener {
                clickListener?.onClick(it)
                if (autoNext) next()
            }
        }

        fun showStep(parameters: Array<out LighterParameter>) {
            step = parameters
            removeAllViews()
            tips.clear()
            val inflater = LayoutInflater.from(context)
            for (p in parameters) {
                if (p.tipLayoutId == 0) continue
                val tip = inflater.inflate(p.tipLayoutId, this, false)
                tips[p] = tip
                addView(tip)
            }
            requestLayout()
            invalidate()
        }

        /** Finds each highlighted view's bounds within the overlay and puts each tip beside it. */
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            rects.clear()
            val origin = IntArray(2).also { getLocationInWindow(it) }
            for (p in step) {
                val target = activity.findViewById<View>(p.highlightedViewId)
                if (target == null || !target.isShown) continue
                val at = IntArray(2).also { target.getLocationInWindow(it) }
                val r = Rect(at[0] - origin[0], at[1] - origin[1], 0, 0)
                r.right = r.left + target.width
                r.bottom = r.top + target.height
                rects[p] = r
                val tip = tips[p] ?: continue
                val w = tip.measuredWidth
                val h = tip.measuredHeight
                val o = p.tipViewRelativeOffset
                var x = when (p.tipViewRelativeDirection) { 0 -> r.left - w; 2 -> r.right; else -> r.left }
                var y = when (p.tipViewRelativeDirection) { 1 -> r.top - h; 3 -> r.bottom; else -> r.top }
                x += o.leftOffset - o.rightOffset
                y += o.topOffset - o.bottomOffset
                tip.layout(x, y, x + w, y + h)
            }
        }

        /** The background colour with the shapes of this step cleared from it, under the tips. */
        override fun onDraw(canvas: Canvas) {
            val save = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            canvas.drawColor(backgroundColor)
            for ((p, r) in rects) p.lighterShape.draw(canvas, r)
            canvas.restoreToCount(save)
        }
    }
}
