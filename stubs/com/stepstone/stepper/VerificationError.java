// Stand-in for the Android Material Stepper library (com.stepstone.stepper), which no registry here
// serves: what Step.verifyStep() returns to stop the stepper from moving on.
package com.stepstone.stepper;

public class VerificationError {
    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
