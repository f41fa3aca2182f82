// Stand-in for the Lighter library's oval shape (me.samlss.lighter.shape), which no registry here
// serves: the lit oval around a highlighted view, drawn with a paint the app may set.
package me.samlss.lighter.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

class OvalShape {
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setPaint(paint: Paint) {
        this.paint = paint
    }

    /** Clears, through the dimmed background, the oval that encloses [rect]. */
    internal fun draw(canvas: Canvas, rect: Rect) {
        val hole = Paint(paint).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        // Radii of the oval through the rectangle's corners (its own half sides times sqrt 2).
        val rx = rect.width() * 0.7072f
        val ry = rect.height() * 0.7072f
        canvas.drawOval(rect.exactCenterX() - rx, rect.exactCenterY() - ry,
            rect.exactCenterX() + rx, rect.exactCenterY() + ry, hole)
    }
}
