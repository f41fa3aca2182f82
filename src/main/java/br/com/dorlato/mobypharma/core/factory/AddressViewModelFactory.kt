/*
 * Creates AddressViewModel for a ViewModelProvider.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.AddressViewModel
import br.com.dorlato.mobypharma.data.repository.AddressRepository
import br.com.dorlato.mobypharma.view.App

/**
 * Builds AddressViewModel with its repository.
 */
class AddressViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * Each call builds a new repository over the addressDao of the shared App.db. modelClass is
     * not looked at, so the result is always an AddressViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AddressViewModel(application, AddressRepository(application, App.db.addressDao())) as T
    }
}
