/*
 * Creates AccountViewModel for a ViewModelProvider, with an AccountRepository over the application
 * and App.userPrefs.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel
import br.com.dorlato.mobypharma.data.repository.AccountRepository
import br.com.dorlato.mobypharma.view.App

/**
 * Builds AccountViewModel with its repository.
 */
class AccountViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * modelClass is not checked: every call builds a new AccountViewModel and returns it through
     * the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AccountViewModel(application, AccountRepository(application, App.userPrefs)) as T
    }
}
