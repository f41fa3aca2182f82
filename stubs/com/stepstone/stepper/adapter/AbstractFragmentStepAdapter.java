// Stand-in for the Android Material Stepper library (com.stepstone.stepper), which no registry here
// serves: the base of MyStepperAdapter, which makes the step fragments a StepperLayout shows.
package com.stepstone.stepper.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Extends no class here, whereas the library's adapter is a FragmentPagerAdapter.
 */
public abstract class AbstractFragmentStepAdapter {
    private final FragmentManager fragmentManager;
    protected final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    /** The step at position; it must be an androidx Fragment. */
    public abstract Step createStep(int position);

    public abstract StepViewModel getViewModel(int position);

    public abstract int getCount();

    /** The manager the StepperLayout adds the step fragments to. */
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
