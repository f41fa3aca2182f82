/*
 * Creates TipsViewModel for a ViewModelProvider.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.TipsViewModel

/**
 * Builds TipsViewModel for the application.
 */
class TipsViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * TipsViewModel needs only the application. modelClass is ignored.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TipsViewModel(application) as T
    }
}
