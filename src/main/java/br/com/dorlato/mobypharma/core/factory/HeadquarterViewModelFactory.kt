/*
 * Creates HeadquarterViewModel for a ViewModelProvider.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.HeadquarterViewModel
import br.com.dorlato.mobypharma.data.repository.HeadquarterRepository

/**
 * Builds HeadquarterViewModel with its repository.
 */
class HeadquarterViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * HeadquarterRepository takes only the application, with no dao. modelClass is ignored, and
     * every call builds a new pair.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return HeadquarterViewModel(application, HeadquarterRepository(application)) as T
    }
}
