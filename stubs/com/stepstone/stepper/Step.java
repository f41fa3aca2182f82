// Stand-in for the Android Material Stepper library (com.stepstone.stepper), which no registry here
// serves: the contract each step fragment of OrderInsertActivity's stepper fulfils.
package com.stepstone.stepper;

public interface Step {
    /** Checked before moving on from this step; null lets the stepper go on. */
    VerificationError verifyStep();

    /** Called when this step becomes the visible one. */
    void onSelected();

    /** Called with the error that verifyStep() gave. */
    void onError(VerificationError error);
}
