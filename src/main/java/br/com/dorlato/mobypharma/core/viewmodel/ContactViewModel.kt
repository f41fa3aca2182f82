/*
 * Loads store contacts, social links and the phones of one store from ContactRepository. Each
 * getter sets the inherited loading flag, runs the request on the io scheduler and returns a new
 * MutableLiveData that is filled on the main thread. An empty store or social result becomes the
 * emptyList(R.string.label_no_store) value, while a failure publishes an empty list and passes the
 * error with a tag to ApiExceptionRequest.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import br.com.dorlato.mobypharma.data.repository.ContactRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ContactViewModel(application: Application, val contactRepository: ContactRepository) : BaseViewModel(application) {
    /**
     * This holds the application context, so it lives as long as the app rather than any activity.
     */
    var context: Context? = application.applicationContext
    fun getList(): LiveData<List<IModel>> {
        loading.setValue(true)
        val models = MutableLiveData<List<IModel>>()
        // The subscription goes into its own CompositeDisposable, so the success handler can
        // dispose it after the first list.
        val compositeDisposable = CompositeDisposable()
        compositeDisposable.add(contactRepository.getList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object:Consumer<List<StoreContactModel>>{
                override fun accept(t: List<StoreContactModel>) {
                    // Clearing the container here disposes the subscription, so no later emission
                    // reaches models; the error path does not clear it.
                    compositeDisposable.clear()
                    loading.setValue(false)
                    // An empty store list becomes the placeholder built from label_no_store
                    // instead of an empty list.
                    if(t.isEmpty()){
                        models.setValue(emptyList(R.string.label_no_store))
                    }else{
                        models.setValue(t)
                    }

                }
            }, object: Consumer<Throwable>{
                override fun accept(t: Throwable?) {
                    loading.setValue(false)
                    models.setValue(emptyList())
                    ApiExceptionRequest(t!!,"loadContactStores")
                }

            })
        )
        return models
    }

    fun getSocialList(): LiveData<List<IModel>> {
        loading.setValue(true)
        val models = MutableLiveData<List<IModel>>()
        contactRepository.getSocialList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object:Consumer<List<SocialModel>>{
                // Social links use the same label_no_store placeholder when the result is empty.
                override fun accept(t: List<SocialModel>) {
                    loading.setValue(false)
                    if(t.isEmpty()){
                        models.setValue(emptyList(R.string.label_no_store))
                    }else{
                        models.setValue(t)
                    }
                }
            }, object: Consumer<Throwable>{
                override fun accept(t: Throwable?) {
                    loading.setValue(false)
                    models.setValue(emptyList())
                    ApiExceptionRequest(t!!,"loadSocial")
                }

            }

            )
        return models
    }

    /**
     * Unlike the other getters, an empty phone list is published unchanged, and an error publishes
     * a new empty ArrayList reported under the tag loadContactStores.
     */
    fun getStoreContactPhoneList(store:StoreContactModel):LiveData<List<StoreContactPhoneModel>>{
        loading.setValue(true)
        val models = MutableLiveData<List<StoreContactPhoneModel>>()
        contactRepository.getStoreContactPhones(store)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object:Consumer<List<StoreContactPhoneModel>>{
                override fun accept(t: List<StoreContactPhoneModel>) {
                    loading.setValue(false)
                    models.setValue(t)
                }
            }, object: Consumer<Throwable>{
                override fun accept(t: Throwable?) {
                    loading.setValue(false)
                    models.setValue(ArrayList())
                    ApiExceptionRequest(t!!,"loadContactStores")
                }

            })
        return models
    }
}
