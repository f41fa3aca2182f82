package br.com.dorlato.mobypharma.core.viewmodel

import kotlin.jvm.internal.Ref

/**
 * Accepts sync log lines but discards them; tagSync is kept but never read.
 */
internal class OrderViewModelSyncLog(
    private val tagSync: Ref.ObjectRef<String>
) : (String?) -> Unit {
    // Sync logging is a no-op.
    override fun invoke(log: String?) {
    }
}
