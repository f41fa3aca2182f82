/*
 * Base ViewModel that gives every screen shared loading, toast and alert LiveData. It also has a
 * helper that turns request errors into an alert and a log entry, and one that builds the
 * single-item placeholder list used for empty states.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.util.Log

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.ExceptionUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.view.App

import retrofit2.HttpException

open class BaseViewModel(var application: Application): ViewModel() {

    var loading = MutableLiveData<Boolean>(); //liberado visualmente
    var toastMessage = MutableLiveData<String>();
    var alertMessage = MutableLiveData<String>();


    /**
     * Sets LiveData values directly, so it must be called on the main thread. It always turns
     * loading off and raises the alert with the given string unless the error is HTTP 401.
     */
    fun ApiExceptionRequest(_err: Throwable, _logTag: String? = null, @StringRes _errMessageId: Int = R.string.error_standard_request) {

        _err.printStackTrace();
        loading.value = false;

        // 401 não exibe alerta, mas ainda é registrado no log
        if(!(_err is HttpException && _err.code() == 401))
            alertMessage.value = application.applicationContext.getString(_errMessageId);

        val log: String = ExceptionUtil.getMessage(application.applicationContext, _err);
        // Nothing is logged when ExceptionUtil produces an empty message.
        if(log.length <= 0) return;

        // A null or empty tag falls back to "ApiExceptionRequest".
        Log.e(if(_logTag.isNullOrEmpty()) "ApiExceptionRequest" else _logTag, log);
    }

    fun emptyList(@StringRes message: Int = R.string.label_no_data) : ArrayList<IModel> {
        val models = ArrayList<IModel>()
        val m = EmptyModel()
        // The text is resolved through App.stringUtil, not this instance's application.
        m.text = App.stringUtil.getString(message)
        models.add(m)
        return models
    }
}
