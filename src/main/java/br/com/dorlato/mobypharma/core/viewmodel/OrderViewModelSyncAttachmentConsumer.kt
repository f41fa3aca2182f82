/*
 * Success handler for an attachment sync. It writes the response's success flag into the
 * MutableLiveData that the ref holds, using setValue, which must run on the main thread, so the
 * subscription has to deliver results there.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

/**
 * Consumer for the sync-attachment call's result; publishes the server's success flag through the
 * shared LiveData held in the ref.
 */
internal class OrderViewModelSyncAttachmentConsumer<T>(val success: Ref.ObjectRef<Any?>) : Consumer<Response.Simple> {
    override fun accept(simple: Response.Simple) {
        (success.element as MutableLiveData<Boolean?>).setValue(simple.success)
    }
}
