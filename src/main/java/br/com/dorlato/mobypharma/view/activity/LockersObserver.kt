/*
 * Responds to the stores-and-lockers loading flag by swapping spinners and lists. When lockers are
 * enabled, it also rebuilds the HTML note under the locker option from the lockers JSON in user
 * preferences. The note is kept in textHtmlOptionLocker, which DeliveryTypeCheckListener reads to
 * decide whether to show it.
 */
package br.com.dorlato.mobypharma.view.activity

import android.text.Html
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.WebViewUtil

class LockersObserver(private val owner: OrderInsertStepperListener): Observer<Boolean> {
    override fun onChanged(it: Boolean?) {
        val loading = it == true
        owner.activity.loadingStories.visibility       = if(loading) VISIBLE else GONE
        owner.activity.listViewStories.visibility      = if(!loading) VISIBLE else GONE

        if(owner.activity.lockersEnabled) {
            owner.activity.loadingLockers.visibility       = if(loading) VISIBLE else GONE
            owner.activity.listViewLockers.visibility      = if(!loading) VISIBLE else GONE

            // Reset on every change, so repeated loads do not append the hours and link twice.
            owner.activity.textHtmlOptionLocker = ""
            val openingHours = owner.activity.userPrefs.lockers?.optString("openingHours")
            if (!openingHours.isNullOrEmpty()) {
                owner.activity.textHtmlOptionLocker = "${owner.activity.textHtmlOptionLocker}<span>${openingHours}</span> "
            }

            val linkMoreInfo = owner.activity.userPrefs.lockers?.optString("linkMoreInfo")
            if (!linkMoreInfo.isNullOrEmpty()) {
                val moreInfo = owner.activity.getString(R.string.label_now_more)
                // The link is appended after the opening hours, so with both present the note
                // reads hours first, then the link.
                owner.activity.textHtmlOptionLocker = "${owner.activity.textHtmlOptionLocker}<a href=\"${linkMoreInfo}\">${moreInfo}</a>"

                // Tapping anywhere on the view opens the link in a web view.
                owner.activity.textViewOptionLocker.setOnClickListener {
                    WebViewUtil().openWebView(linkMoreInfo!!, owner.activity)
                }
            } else {
                // Without a link, any earlier listener is replaced, so a stale link cannot open.
                owner.activity.textViewOptionLocker.setOnClickListener(EmptyClickListener)
            }

            owner.activity.textViewOptionLocker.text = Html.fromHtml(owner.activity.textHtmlOptionLocker)
        } else {
            // With lockers disabled, both locker views stay hidden whatever the flag says.
            owner.activity.loadingLockers.visibility       = GONE
            owner.activity.listViewLockers.visibility      = GONE
        }
    }
}
