// Stand-in for the Android Material Stepper library (com.stepstone.stepper), which no registry here
// serves: the three-step order wizard of OrderInsertActivity. A vertical layout: a container (with a
// generated id) holding every step fragment of the adapter, only the current one shown, above a bar
// with the back and next buttons, labelled from each step's StepViewModel.
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        /** Next was pressed on the last step and it verified. */
        void onCompleted(View completeButton);

        /** The current step's verifyStep() gave this error. */
        void onError(VerificationError verificationError);

        /** Back was pressed on the first step. */
        void onReturn();

        void onStepSelected(int newStepPosition);
    }

    private final FrameLayout container;
    private final Button backButton;
    private final Button nextButton;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;
    private Fragment[] steps = new Fragment[0];
    private int current;

    public StepperLayout(Context context) {
        this(context, null);
    }

    /**
     * attrs only reaches LinearLayout here. The library reads its own stepper attributes, such as
     * the indicator type and button texts; this stub ignores them and draws no indicator.
     */
    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        backButton = new Button(context);
        nextButton = new Button(context);
        bar.addView(backButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(nextButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        backButton.setOnClickListener(v -> onBack());
        nextButton.setOnClickListener(v -> onNext());
    }

    public AbstractFragmentStepAdapter getAdapter() {
        return adapter;
    }

    /**
     * Adds every step's fragment to the container (in place of any kept from before) and shows the first;
     * as the library does, the first step is then reported selected (posted, so the listener set next hears it).
     */
    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        FragmentManager fm = adapter.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        steps = new Fragment[adapter.getCount()];
        for (int i = 0; i < steps.length; i++) {
            String tag = "step:" + i;
            Fragment old = fm.findFragmentByTag(tag);
            if (old != null) transaction.remove(old);
            steps[i] = (Fragment) adapter.createStep(i);
            transaction.add(container.getId(), steps[i], tag);
            if (i != 0) transaction.hide(steps[i]);
        }
        transaction.commitNow();
        current = 0;
        showLabels();
        post(() -> {
            ((Step) steps[current]).onSelected();
            if (listener != null) listener.onStepSelected(current);
        });
    }

    /** Accepted for the caller's sake: every step's page is kept anyway. */
    public void setOffscreenPageLimit(int limit) {
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    private void onNext() {
        Step step = (Step) steps[current];
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            if (listener != null) listener.onError(error);
        } else if (current == steps.length - 1) {
            // On the last step the library shows a separate complete button and passes that one
            // here. This stub passes the next button, still labelled from the step's
            // StepViewModel.
            if (listener != null) listener.onCompleted(nextButton);
        } else {
            select(current + 1);
        }
    }

    private void onBack() {
        if (current == 0) {
            if (listener != null) listener.onReturn();
        } else {
            select(current - 1);
        }
    }

    private void select(int position) {
        adapter.getFragmentManager().beginTransaction()
                .hide(steps[current]).show(steps[position]).commitNow();
        current = position;
        showLabels();
        ((Step) steps[position]).onSelected();
        if (listener != null) listener.onStepSelected(position);
    }

    private void showLabels() {
        StepViewModel model = adapter.getViewModel(current);
        backButton.setText(model.getBackButtonLabel());
        nextButton.setText(model.getEndButtonLabel());
    }
}
