/*
 * Copies the observation text, as it is typed, into the confirmation step's confirmObsText view.
 */
package br.com.dorlato.mobypharma.view.activity

import android.text.Editable
import android.text.TextWatcher
import br.com.dorlato.mobypharma.R

class ConfirmObsTextWatcher(private val owner: OrderInsertStepperListener) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Null or empty input shows the label_field_empty string instead, so the confirmation view
        // is never left blank.
        owner.activity.confirmObsText.text =
            if (s.isNullOrEmpty())
                owner.activity.getString(R.string.label_field_empty)
            else s.toString()
    }

    /**
     * Only the final text is needed, so the other two callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
