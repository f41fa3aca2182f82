/*
 * Creates LoyaltyViewModel for a ViewModelProvider.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.LoyaltyViewModel
import br.com.dorlato.mobypharma.data.repository.FidelimaxRepository
import br.com.dorlato.mobypharma.data.repository.SettingsRepository

/**
 * Builds LoyaltyViewModel with its repositories.
 */
class LoyaltyViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * Builds a SettingsRepository and a FidelimaxRepository, each from the application alone, in
     * the order LoyaltyViewModel's constructor takes them. modelClass is ignored.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LoyaltyViewModel(application, SettingsRepository(application), FidelimaxRepository(application)) as T
    }
}
