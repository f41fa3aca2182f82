/*
 * Shows and hides views with short slide-and-fade animations, and rotates the menu button.
 */
package br.com.dorlato.mobypharma.core.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * The FAB menu: the main button turns to show it is open, the mini FABs slide up into view and back
 * down out of it.
 */
class ViewAnimationUtil {

    companion object {

        /**
         * Length in milliseconds shared by every animation here.
         */
        private const val DURATION = 200L

        /**
         * Turns the view 135 degrees when rotate is true and back to 0 otherwise. Returns rotate, the
         * new open state.
         */
        fun rotateFab(v: View, rotate: Boolean): Boolean {
            // Runs on the view's ViewPropertyAnimator, so a new call takes over from a rotation
            // still running.
            v.animate().setDuration(DURATION).rotation(if (rotate) 135f else 0f)
            return rotate
        }

        fun showIn(v: View) {
            v.visibility = View.VISIBLE
            v.alpha = 0f
            // Starts one view height below its place and fully transparent. A view not yet laid
            // out has height 0, so it only fades in.
            v.translationY = v.height.toFloat()
            // Drops showOut's listener, which would otherwise hide the view at the end
            v.animate().setDuration(DURATION).translationY(0f).alpha(1f).setListener(null)
        }

        fun showOut(v: View) {
            v.visibility = View.VISIBLE
            v.alpha = 1f
            v.translationY = 0f
            // Slides down by its own height while fading out. The listener then sets GONE so the
            // hidden view takes no space or touches.
            v.animate().setDuration(DURATION).translationY(v.height.toFloat()).alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        v.visibility = View.GONE
                    }
                })
        }

        // The starting state: hidden and out of view
        fun init(v: View) {
            v.visibility = View.GONE
            // Uses the same offset that showIn starts from, so the first showIn slides up from
            // below.
            v.translationY = v.height.toFloat()
            v.alpha = 0f
        }
    }
}
