/*
 * Declares the views a holder must expose for a left and a right action, each with label, icon and
 * presence flag, plus a main view.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

interface IActionHolder {

    var actionLeft: View
    var labelActionLeft: TextView
    var iconActionLeft: ImageView
    var hasActionLeft: Boolean

    var actionRight: View
    var labelActionRight: TextView
    var iconActionRight: ImageView
    var hasActionRight: Boolean

    var mainView: View
}
