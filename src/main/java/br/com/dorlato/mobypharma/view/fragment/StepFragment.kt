package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import br.com.dorlato.mobypharma.R

import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError

/**
 * One page of the order stepper (MyStepperAdapter): 0 title, notes and attachments, 1 delivery,
 * 2 confirmation. OrderInsertActivity's helpers find and wire the page's views on the activity.
 * Moving on runs validate; the last page runs completeAction instead.
 */
class StepFragment(
    private val position: Int,
    private val validate: (() -> Boolean)?,
    private val completeAction: (() -> Unit)?
) : Fragment(), Step {

    /**
     * For the fragment manager, which rebuilds the steps when the screen is recreated; the
     * StepperLayout then puts fresh steps, with their callbacks, in their place.
     */
    constructor() : this(0, null, null)

    private val layouts = intArrayOf(R.layout.fragment_order_step_attachments,
            R.layout.fragment_order_step_delivery, R.layout.fragment_order_step_confirm)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layouts[position], container, false)
    }

    override fun verifyStep(): VerificationError? {
        if (validate != null && !validate.invoke()) return VerificationError("")
        completeAction?.invoke()
        return null
    }

    override fun onSelected() {
    }

    override fun onError(error: VerificationError) {
    }
}
