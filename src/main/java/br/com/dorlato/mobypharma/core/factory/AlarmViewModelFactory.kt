/*
 * Creates AlarmViewModel for a ViewModelProvider.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.AlarmViewModel
import br.com.dorlato.mobypharma.data.repository.AlarmRepository
import br.com.dorlato.mobypharma.data.repository.DoseRepository
import br.com.dorlato.mobypharma.view.App

/**
 * Builds AlarmViewModel with its repositories.
 */
class AlarmViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * Each call builds an AlarmRepository and a DoseRepository over the alarm and dose daos of the
     * shared App.db. modelClass is ignored, and the argument order follows AlarmViewModel's
     * constructor.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AlarmViewModel(application, AlarmRepository(application, App.db.alarmDao()), DoseRepository(application, App.db.doseDao())) as T
    }
}
