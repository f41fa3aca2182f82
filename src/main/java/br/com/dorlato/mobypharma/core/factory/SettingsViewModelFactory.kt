/*
 * Creates SettingsViewModel for a ViewModelProvider.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.SettingsViewModel
import br.com.dorlato.mobypharma.data.repository.ContactRepository
import br.com.dorlato.mobypharma.data.repository.SettingsRepository
import br.com.dorlato.mobypharma.view.App

/**
 * Builds SettingsViewModel with its repositories.
 */
class SettingsViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * The ContactRepository is built the same way as in ContactViewModelFactory, from App.db's
     * store contact, contact phone and social daos. It is passed after the SettingsRepository.
     * modelClass is ignored.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SettingsViewModel(application, SettingsRepository(application), ContactRepository(application, App.db.storeContactDao(), App.db.storeContactPhoneDao(), App.db.socialDao())) as T
    }
}
