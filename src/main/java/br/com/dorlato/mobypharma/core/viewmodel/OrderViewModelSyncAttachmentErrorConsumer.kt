/*
 * Error handler for an attachment sync. It sets the shared LiveData to false with setValue, which
 * needs the main thread, and logs the error's message under syncAttachment.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

/**
 * Error path of the sync-attachment call: always reports false so observers still get a completion
 * signal.
 */
internal class OrderViewModelSyncAttachmentErrorConsumer<T>(val success: Ref.ObjectRef<Any?>) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        (success.element as MutableLiveData<Boolean>).setValue(false)
        Log.e("syncAttachment", error.message)
    }
}
