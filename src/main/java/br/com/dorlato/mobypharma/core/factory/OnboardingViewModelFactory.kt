/*
 * Creates OnboardingViewModel for a ViewModelProvider.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.OnboardingViewModel

/**
 * Builds OnboardingViewModel for the application.
 */
class OnboardingViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * OnboardingViewModel needs only the application. modelClass is ignored.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return OnboardingViewModel(application) as T
    }
}
