/*
 * Dialog click listener that ignores both the dialog and the button pressed, and simply runs the
 * stored action.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface

class AskForSwitchClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {

    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        action()
    }
}
