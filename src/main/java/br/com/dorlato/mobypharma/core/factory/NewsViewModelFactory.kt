/*
 * Creates NewsViewModel for a ViewModelProvider.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.NewsViewModel
import br.com.dorlato.mobypharma.data.repository.NewsRepository

/**
 * Builds NewsViewModel with its repository.
 */
class NewsViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * NewsRepository takes only the application. modelClass is ignored, so each call returns a new
     * NewsViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return NewsViewModel(application, NewsRepository(application)) as T
    }
}
