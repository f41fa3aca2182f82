/*
 * Loads the list of headquarter units for display and drives the loading flag from BaseViewModel.
 * The flag starts false, turns true when a request starts, and goes back to false on success or on
 * error.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.repository.HeadquarterRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class HeadquarterViewModel(application: Application, private val headquarterRepository: HeadquarterRepository) : BaseViewModel(application) {

    init {
        this.loading.value = false
    }

    var TAG: String = this::class.java.name
    var context = application.applicationContext


    /**
     * This is a getter, so every read starts a new repository request and returns a new LiveData.
     * Reading it twice fetches twice.
     */
    val unidades: LiveData<List<IModel>> get() {
        val retorno = MutableLiveData<List<IModel>>()

        this@HeadquarterViewModel.loading.value = true
        headquarterRepository.getUnidades()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { response ->
                    this@HeadquarterViewModel.loading.value = false
                    // An empty response and a failure both give an empty list. Only the failure is
                    // also passed to ApiExceptionRequest, together with the call name.
                    if (response.isNotEmpty()) {
                        retorno.value = response
                    } else {
                        retorno.value = emptyList()
                    }
                    this@HeadquarterViewModel.loading.value = false
                }, Consumer { el ->
                    this@HeadquarterViewModel.loading.value = false
                    retorno.value = emptyList()
                    ApiExceptionRequest(el, "getUnidades")
                })

        return retorno
    }
}
