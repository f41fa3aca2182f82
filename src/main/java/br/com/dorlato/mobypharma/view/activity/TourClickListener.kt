/*
 * Advances the highlight tour on each click. The click counter is shared with TourListener, which
 * resets it. On step 0 the click first opens the add menu and waits, so the next highlight can
 * target the menu options.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Handler
import android.view.View

import br.com.dorlato.mobypharma.R

import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlin.jvm.internal.Ref

import me.samlss.lighter.Lighter
import me.samlss.lighter.interfaces.OnLighterViewClickListener

/**
 * Listener do tour da activity [MainActivity].
 */
class TourClickListener(
    private val tour: MainActivityTourRunnable,
    private val lighterCurrentStep: Ref.IntRef,
    private val lighter: Ref.ObjectRef<*>
) : OnLighterViewClickListener {

    override fun onClick(view: View?) {
        if (lighterCurrentStep.element != 0) {
            (lighter.element as Lighter).next()
        } else {
            // Clicking fabAdd opens the add menu. Lighter.next() is delayed 400 ms so the menu is
            // on screen before the next step is highlighted.
            tour.activity.findViewById<FloatingActionButton>(R.id.fabAdd).callOnClick()
            Handler().postDelayed({
                (lighter.element as Lighter).next()
            }, 400)
        }
        // The counter is incremented right away on every click, including step 0, before the
        // delayed next() runs.
        lighterCurrentStep.element++
    }
}
