/*
 * Creates DoseViewModel for a ViewModelProvider.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.DoseViewModel
import br.com.dorlato.mobypharma.data.repository.DoseRepository
import br.com.dorlato.mobypharma.view.App

/**
 * Builds DoseViewModel with its repository.
 */
class DoseViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * Each call builds a new DoseRepository over App.db's doseDao. modelClass is ignored, so the
     * result is always a DoseViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DoseViewModel(application, DoseRepository(application, App.db.doseDao())) as T
    }
}
