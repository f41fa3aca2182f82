// Stand-in for the Android Material Stepper library (com.stepstone.stepper), which no registry here
// serves: the back and next/end button labels MyStepperAdapter gives each step.
package com.stepstone.stepper.viewmodel;

import android.content.Context;

import androidx.annotation.StringRes;

public class StepViewModel {
    private final CharSequence backButtonLabel;
    private final CharSequence endButtonLabel;

    private StepViewModel(CharSequence backButtonLabel, CharSequence endButtonLabel) {
        this.backButtonLabel = backButtonLabel;
        this.endButtonLabel = endButtonLabel;
    }

    /** The back button's label, or null when none was set. */
    public CharSequence getBackButtonLabel() {
        return backButtonLabel;
    }

    /** The next (or, on the last step, complete) button's label, or null when none was set. */
    public CharSequence getEndButtonLabel() {
        return endButtonLabel;
    }

    public static class Builder {
        private final Context context;
        private int backButtonLabel;
        private int endButtonLabel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackButtonLabel(@StringRes int backButtonLabel) {
            this.backButtonLabel = backButtonLabel;
            return this;
        }

        public Builder setEndButtonLabel(@StringRes int endButtonLabel) {
            this.endButtonLabel = endButtonLabel;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(
                    backButtonLabel == 0 ? null : context.getText(backButtonLabel),
                    endButtonLabel == 0 ? null : context.getText(endButtonLabel));
        }
    }
}
