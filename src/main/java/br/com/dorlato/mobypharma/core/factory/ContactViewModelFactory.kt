/*
 * Creates ContactViewModel for a ViewModelProvider.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.ContactViewModel
import br.com.dorlato.mobypharma.data.repository.ContactRepository
import br.com.dorlato.mobypharma.view.App

/**
 * Builds ContactViewModel with its repository.
 */
class ContactViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * The repository gets three daos from App.db: storeContactDao, storeContactPhoneDao and
     * socialDao, in that order. modelClass is ignored, so every call yields a new
     * ContactViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ContactViewModel(application, ContactRepository(application, App.db.storeContactDao(), App.db.storeContactPhoneDao(), App.db.socialDao())) as T
    }
}
