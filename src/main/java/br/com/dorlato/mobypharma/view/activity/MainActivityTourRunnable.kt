/*
 * Runs a two-step guided tour over MainActivity's add-order controls, using the Lighter library to
 * dim the screen and cut out highlighted views. Each addHighlight call forms one step: the first
 * shows the add button with its tip layout, and the second shows the nine order-entry buttons,
 * their labels and the surrounding layout together. Every parameter in that second step uses
 * layout_tour_null as its tip. Automatic advancing is turned off, so moving through the steps
 * depends on the two listeners set here. They share a step counter and the Lighter instance
 * through mutable reference boxes.
 */
package br.com.dorlato.mobypharma.view.activity

import android.graphics.Color
import br.com.dorlato.mobypharma.R
import kotlin.jvm.internal.Ref
import me.samlss.lighter.Lighter
import me.samlss.lighter.parameter.LighterParameter
import me.samlss.lighter.parameter.MarginOffset
import me.samlss.lighter.shape.OvalShape

class MainActivityTourRunnable(val activity: MainActivity) : Runnable {
    override fun run() {
        // The step counter starts at 0. It is passed as a box, so both listeners read and update
        // the same value.
        val index = Ref.IntRef().apply { element = 0 }
        // The instance is wrapped in a box so the click listener can hold the same Lighter object
        // that is shown here.
        val lighter: Ref.ObjectRef<Lighter> = Ref.ObjectRef()
        lighter.element = Lighter
            .with(activity)
            .addHighlight(
                LighterParameter.Builder()
                    .setHighlightedViewId(br.com.vetformula.vetformula.R.id.fabAdd)
                    .setTipLayoutId(R.layout.layout_tour_order_fab_add)
                    .setLighterShape(OvalShape())
                    .setTipViewRelativeDirection(0)
                    .setTipViewRelativeOffset(
                        MarginOffset(
                            0,
                            50,
                            (-24),
                            0
                        )
                    ).build()
            )
            .addHighlight(
                LighterParameter.Builder()
                    .setHighlightedViewId(R.id.fabAddOrderCamera)
                    .setTipLayoutId(R.layout.layout_tour_null)
                    .setLighterShape(OvalShape())
                    .build(),
                LighterParameter.Builder()
                    .setHighlightedViewId(R.id.textAddOrderCamera)
                    .setTipLayoutId(R.layout.layout_tour_null)
                    .setLighterShape(activity.getShapeForLabelFab())
                    .build(),
                LighterParameter.Builder()
                    .setHighlightedViewId(R.id.fabAddOrderBarcode)
                    .setTipLayoutId(R.layout.layout_tour_null)
                    .setLighterShape(OvalShape())
                    .build(),
                LighterParameter.Builder()
                    .setHighlightedViewId(R.id.textAddOrderBarcode)
                    .setTipLayoutId(R.layout.layout_tour_null)
                    .setLighterShape(activity.getShapeForLabelFab())
                    .build(),
                LighterParameter.Builder()
                    .setHighlightedViewId(R.id.fabAddOrderGallery)
                    .setTipLayoutId(R.layout.layout_tour_null)
                    .setLighterShape(OvalShape())
                    .build(),
                LighterParameter.Builder()
                    .setHighlightedViewId(R.id.textAddOrderGallery)
                    .setTipLayoutId(R.layout.layout_tour_null)
                    .setLighterShape(activity.getShapeForLabelFab())
                    .build(),
                LighterParameter.Builder()
                    .setHighlightedViewId(R.id.fabAddOrderText)
                    .setTipLayoutId(R.layout.layout_tour_null)
                    .setLighterShape(OvalShape())
                    .build(),
                LighterParameter.Builder()
                    .setHighlightedViewId(R.id.textAddOrderText)
                    .setTipLayoutId(R.layout.layout_tour_null)
                    .setLighterShape(activity.getShapeForLabelFab())
                    .build(),
                LighterParameter.Builder()
                    .setHighlightedViewId(R.id.layoutFabAdd)
                    .setTipLayoutId(R.layout.layout_tour_null)
                    .setLighterShape(OvalShape())
                    .build()
            )
        // The ARGB string has an alpha of BF, which gives a partly transparent black overlay.
        lighter.element.setBackgroundColor(Color.parseColor("#BF000000"))
        // With auto-next off, Lighter does not move to the next step by itself. Advancing is left
        // to the click listener registered next.
        lighter.element.setAutoNext(false)
        lighter.element.setOnClickListener(TourClickListener(this, index, lighter))
        lighter.element.setOnLighterListener(TourListener(this, index))
        // Both listeners are attached before show(), so they are in place for the first step.
        lighter.element.show()
    }
}
