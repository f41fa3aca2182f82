/*
 * Builds a fixed three-step wizard of StepFragment pages for the stepstone stepper library.
 * Callers register per-step validation lambdas and a completion action before the steps are
 * created. createStep gives the first two steps their validation and gives only the last step the
 * completion action. getViewModel labels the end button "next" on steps 0 and 1 and "confirm" on
 * step 2.
 */
package br.com.dorlato.app.view.adapter

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.fragment.StepFragment
import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter
import com.stepstone.stepper.viewmodel.StepViewModel

class MyStepperAdapter(fm: FragmentManager, context: Context) : AbstractFragmentStepAdapter(fm, context) {
    private var completeAction : (() -> Unit)? = null
    private val CURRENT_STEP_POSITION_KEY = "position"
    /**
     * Keyed by step number; a step with no entry looks up null, the same as registering a null
     * validation.
     */
    private var validate = HashMap<Int, (() -> Boolean)?>()

    fun setValidateStep(stepNumber: Int, validation: (() -> Boolean)?) {
        validate.put(stepNumber, validation)
    }

    fun setCompleteAction(_completeAction: (() -> Unit)) {
        completeAction = _completeAction
    }

    /**
     * With count 3, positions 0 and 1 get validate[position] and no complete action. Position 2
     * gets no validation and gets completeAction, which stays null if setCompleteAction was never
     * called.
     */
    override fun createStep(position: Int): Step {

        val fragment = StepFragment(
                position,
                if (position < count-1) validate[position] else null,
                if (position < count-1) null else completeAction
        )

        // The step index is also put in the fragment's arguments, so it can be read back from
        // them.
        val b = Bundle()
        b.putInt(CURRENT_STEP_POSITION_KEY, position)
        fragment.arguments = b
        return fragment
    }

    override fun getViewModel(position: Int): StepViewModel {
        // Sets the back and end button labels depending on position
        context.let {
            val builder = StepViewModel.Builder(context)
                    .setBackButtonLabel(R.string.label_previous)

            // This 2 must match getCount's 3 by hand, so that only the last step gets the confirm
            // label.
            if (position < 2) {
                builder.setEndButtonLabel(R.string.label_next)
            } else {
                builder.setEndButtonLabel(R.string.label_confirm)
            }

            return builder.create()
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
