/*
 * Builds onboarding pages by pairing the title and text string arrays, then rotates the current
 * page on a timer. The Timer thread does not touch the LiveData itself: each tick is posted
 * through the Handler, so values are set on the handler's looper thread. onCleared stops both.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.content.Context
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.R
import java.util.Timer
import java.util.TimerTask

class OnboardingViewModel(application: Application): BaseViewModel(application) {

    var handler: Handler = Handler()
    var timer: Timer = Timer()

    var context = application.applicationContext

    var currentPage: MutableLiveData<Int> = MutableLiveData()
    var onboardingItems: MutableLiveData<ArrayList<Pair<String, String>>> = MutableLiveData()


    init {
        currentPage.value = 0

        val title = context.resources.getStringArray(R.array.title_onboarding).toList()
        val text = context.resources.getStringArray(R.array.text_onboarding).toList()

        onboardingItems.value = ArrayList()
        var pos = 0
        // The text array decides how many pages there are. Each text entry takes the title at the
        // same index, so the title array needs at least as many entries.
        for (i in text) {
            onboardingItems.value!!.add(Pair(title[pos], i))

            pos++
        }

        autoChange()
    }

    // Advances the page every 6 seconds after a 3 second delay, wrapping back to the first one
    fun autoChange() {

        timer.schedule(object : TimerTask() {
            override fun run() {
                handler.post(object : Runnable {
                    override fun run() {

                        if (onboardingItems.value != null && currentPage.value != null) {
                            // With 3 items on page 2, 2+1 >= 3 wraps to 0. An empty list also
                            // keeps resetting to 0.
                            if ((currentPage.value!! + 1) >= onboardingItems.value!!.size) {
                                currentPage.value = 0
                            } else {
                                currentPage.value = (currentPage.value!! + 1)
                            }

                        }

                    }
                })
            }
        }, 3000, 6000)
    }

    override fun onCleared() {
        // Cancelling the timer stops new ticks, and removing callbacks then drops any tick already
        // queued.
        timer.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onCleared()
    }

}
