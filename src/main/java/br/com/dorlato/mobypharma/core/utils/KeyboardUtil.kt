/*
 * Closes the soft keyboard of an activity's window from any caller that holds the activity.
 */
package br.com.dorlato.mobypharma.core.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class KeyboardUtil {

    companion object {

        /**
         * Closes the soft keyboard of the activity's window. With no focused view a new view
         * supplies the window token.
         */
        fun hideKeyboard(activity: Activity) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = activity.currentFocus ?: View(activity)
            // Flags of 0 hide the keyboard however it was shown, not only when it was shown
            // implicitly.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
