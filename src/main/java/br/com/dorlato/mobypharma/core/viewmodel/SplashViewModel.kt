/*
 * Exposes a redirect flag that starts false and becomes true two seconds after continueToMain is
 * called, for the splash screen.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.os.Handler

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SplashViewModel : ViewModel() {
    var redirect = MutableLiveData<Boolean>()

    init {
        redirect.value = false
    }

    fun continueToMain() {
        Handler().postDelayed(
            {
                redirect.value = true
            },
            2000
        )
    }
}
