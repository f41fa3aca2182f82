/*
 * Creates the zone ViewModel that matches the configured zone type, all over one
 * HeadquarterRepository.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.CityZoneViewModel
import br.com.dorlato.mobypharma.core.viewmodel.StoreMultitenantZoneViewModel
import br.com.dorlato.mobypharma.core.viewmodel.StoreZoneViewModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.repository.HeadquarterRepository

/**
 * Builds the ZoneViewModel that ZoneSettings.type names: cities, multi-branch stores or stores.
 */
class ZoneViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored. The caller gets whichever of the three classes the type selects, cast
     * to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val repository = HeadquarterRepository(application)
        // ZoneSettings.type is read when create runs, so it must be set before the first request.
        // A ViewModel that the provider already holds is not rebuilt when the type changes later.
        return when (ZoneSettings.type) {
            ZoneSettings.Type.cidades -> CityZoneViewModel(application, repository)
            ZoneSettings.Type.lojasmultifiliais -> StoreMultitenantZoneViewModel(application, repository)
            else -> StoreZoneViewModel(application, repository)
        } as T
    }
}
