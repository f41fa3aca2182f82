/*
 * Mirrors the order title field into the confirmation step as the user types, showing the
 * empty-field label while the field has no text.
 */
package br.com.dorlato.mobypharma.view.activity

import android.text.Editable
import android.text.TextWatcher
import br.com.dorlato.mobypharma.R

class InputTitleWatcher(private val owner: OrderInsertStepperListener): TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        owner.activity.confirmTitleText.text = if(s.isNullOrEmpty()) owner.activity.getString(R.string.label_field_empty) else s.toString()
    }

    /**
     * Only the final text is needed, so the other two callbacks stay empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
