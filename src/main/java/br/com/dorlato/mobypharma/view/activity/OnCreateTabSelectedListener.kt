/*
 * Reacts to tab selection on the main screen. It syncs the activity title and the pager page, and
 * it updates the tab icons. It then sets which floating buttons and add-order option rows are
 * visible for the chosen position. On the first visit to some tabs it fires an enter signal. Last,
 * it publishes the new position through tabPositionObserver. Only onTabSelected does anything; the
 * reselect and unselect callbacks are empty.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Handler
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout

import br.com.dorlato.mobypharma.R

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

/**
 * Listener do onCreate da activity [MainActivity].
 */
class OnCreateTabSelectedListener(private val activity: MainActivity) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Both tab and viewPager are force-unwrapped, so a null tab or pager throws here. The
        // adapter must also be a MainActivity.ViewPagerAdapter, or the cast fails.
        activity.title = (activity.viewPager!!.adapter as MainActivity.ViewPagerAdapter).getTabTitle(tab!!.position)
        activity.viewPager!!.currentItem = tab.position
        // The position has already been applied to the pager, so icon updates see the new page.
        activity.updateTabIcons(tab.position)
        // Each position chooses its own set of buttons. Positions 1 to 3 and any other value
        // always hide the four add-order option rows, so they cannot stay open off the first tab.
        when (tab.position) {
            0 -> {
                activity.findViewById<FloatingActionButton>(R.id.fabAlarm).hide()
                activity.showFabAdd()
                // The option rows are shown again only when the add menu was left open (isRotate).
                // They slide up into place rather than appearing abruptly.
                if (activity.isRotate) {
                    // This moves each row from 40 pixels below its spot to its final place on the
                    // y axis, and the x axis does not change.
                    val slidUp = TranslateAnimation(0f, 0f, 40f, 0f)
                    slidUp.duration = 200
                    slidUp.fillAfter = true
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera).visibility = View.VISIBLE
                    // A single animation instance is shared by all four rows, so they move in
                    // step.
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText).animation = slidUp
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery).animation = slidUp
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode).animation = slidUp
                    activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera).animation = slidUp
                    // This runs after 200 ms, which matches the animation duration. It clears the
                    // animations so the rows are not left holding the finished animation.
                    // Handler() binds to the calling thread's looper, here the UI thread.
                    Handler().postDelayed({
                        activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText).animation = null
                        activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery).animation = null
                        activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode).animation = null
                        activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera).animation = null
                    }, 200)
                }
            }
            1 -> {
                activity.findViewById<FloatingActionButton>(R.id.fabAdd).hide()
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera).visibility = View.GONE
                activity.findViewById<FloatingActionButton>(R.id.fabAlarm).show()
                // The alarm enter signal is set only while its value is still null, so it fires on
                // the first visit and never again.
                if (activity.tabAlarmEnterObserver.value == null) {
                    activity.tabAlarmEnterObserver.value = true
                }
            }
            2 -> {
                activity.findViewById<FloatingActionButton>(R.id.fabAlarm).hide()
                activity.findViewById<FloatingActionButton>(R.id.fabAdd).hide()
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera).visibility = View.GONE
                // As with alarms, tabNewsEnterObserver is set only once, on the first entry to
                // position 2.
                if (activity.tabNewsEnterObserver.value == null) {
                    activity.tabNewsEnterObserver.value = true
                }
            }
            3 -> {
                activity.findViewById<FloatingActionButton>(R.id.fabAlarm).hide()
                activity.findViewById<FloatingActionButton>(R.id.fabAdd).hide()
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera).visibility = View.GONE
                // Position 3 serves two different tabs, depending on userPrefs.loyalty. Each tab
                // has its own one-time enter signal.
                if (activity.userPrefs.loyalty) {
                    if (activity.tabLoyaltyEnterObserver.value == null) {
                        activity.tabLoyaltyEnterObserver.value = true
                    }
                } else {
                    if (activity.tabContactEnterObserver.value == null) {
                        activity.tabContactEnterObserver.value = true
                    }
                }
            }
            else -> {
                activity.findViewById<FloatingActionButton>(R.id.fabAlarm).hide()
                activity.findViewById<FloatingActionButton>(R.id.fabAdd).hide()
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderText).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderGallery).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderBarcode).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layoutFabAddOrderCamera).visibility = View.GONE
            }
        }
        // The position is published only after all view changes, so observers see the final state.
        activity.tabPositionObserver.value = tab.position
    }
}
