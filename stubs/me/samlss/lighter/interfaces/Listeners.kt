// Stand-in for the Lighter library's listeners (me.samlss.lighter), which no registry here serves:
// the two callbacks the app's tour implements (TourListener, TourClickListener).
package me.samlss.lighter.interfaces

import android.view.View

/** Told when a step of the tour is shown ([onShow] with its index) and when the tour ends. */
interface OnLighterListener {
    fun onShow(index: Int)
    fun onDismiss()
}

/** Told of a click on the tour's overlay; [view] is the overlay. */
interface OnLighterViewClickListener {
    fun onClick(view: View?)
}
