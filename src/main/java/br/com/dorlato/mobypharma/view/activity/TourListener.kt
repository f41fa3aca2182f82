/*
 * Records completion when the tour is dismissed and rewinds the shared step counter.
 */
package br.com.dorlato.mobypharma.view.activity

import kotlin.jvm.internal.Ref

import me.samlss.lighter.interfaces.OnLighterListener

/**
 * Listener [OnLighterListener] do tour da activity [MainActivity].
 */
class TourListener(private val tour: MainActivityTourRunnable, private val lighterCurrentStep: Ref.IntRef) : OnLighterListener {

    override fun onShow(lighterIndex: Int) {
    }

    /**
     * Resetting the counter to 0 means any later run begins again with the step that opens the add
     * menu.
     */
    override fun onDismiss() {
        tour.activity.userPrefs.tourOrderViewed = true
        lighterCurrentStep.element = 0
    }
}
