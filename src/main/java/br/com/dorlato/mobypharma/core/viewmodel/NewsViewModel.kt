/*
 * Loads paged news items and the news badge count for the UI, each through a repository request
 * run on the io scheduler with results set on the main thread into a fresh LiveData. Both calls
 * set the loading flag from BaseViewModel to true before subscribing and back to false on success
 * or error.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.repository.NewsRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewsViewModel(
        application: Application,
        private val newsRepository: NewsRepository) : BaseViewModel(application) {
    //region Events
    fun getList(page : Int) : LiveData<List<IModel>> {
        loading.value = true

        val models: MutableLiveData<List<IModel>> = MutableLiveData<List<IModel>>()
        newsRepository.getList(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { list ->
                            loading.value = false
                            // An empty page is replaced by what emptyList returns for the no-news
                            // label, so the screen gets that list instead of nothing. On error
                            // emptyList is called without a label and the failure goes to
                            // ApiExceptionRequest.
                            if(list.isEmpty()){
                                models.value = emptyList(R.string.label_no_news)
                            } else {
                                models.value = list
                            }
                        },
                        { e ->
                            loading.value = false
                            models.value = emptyList()
                            ApiExceptionRequest(e, "loadNews")
                        }
                )
        return models
    }
    fun getBadge() : LiveData<Int> {
        loading.value = true

        val badge: MutableLiveData<Int> = MutableLiveData<Int>()
        newsRepository.getBadgeNews()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { integer ->
                            loading.value = false
                            badge.value = integer
                        },
                        { e ->
                            loading.value = false
                            // A failed badge request publishes 0 instead of leaving the value
                            // unset.
                            badge.value = 0
                            ApiExceptionRequest(e, "getBadgeNews")
                        }
                )
        return badge
    }
    //endregion
}
