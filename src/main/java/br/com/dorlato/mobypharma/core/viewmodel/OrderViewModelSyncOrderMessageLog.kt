/*
 * Logs through android.util.Log.d for the message-sync steps; the tag ref is read at each call and
 * must hold a String then.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.util.Log

import kotlin.jvm.internal.Ref

/**
 * Logs one message-sync step under the tag held by the shared ref.
 */
internal class OrderViewModelSyncOrderMessageLog(val tagSync: Ref.ObjectRef<Any?>) : (String) -> Unit {
    override fun invoke(s: String) {
        Log.d(tagSync.element as String, s)
    }
}
