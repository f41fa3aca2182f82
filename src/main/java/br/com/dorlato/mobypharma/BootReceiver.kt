package br.com.dorlato.mobypharma

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import br.com.dorlato.mobypharma.view.App

import io.reactivex.schedulers.Schedulers

/**
 * BOOT_COMPLETED: the alarms set with AlarmManager do not survive a restart, so every dose not yet
 * taken is scheduled again through DoseModel.addNotification (which skips past doses). Enabled at
 * run time by MainActivity.enableLembreteBootReceiver().
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Keeps the broadcast, and so the process, alive until the doses are scheduled.
        val pendingResult = goAsync()
        App.db.alarmDao().getList().firstElement()
            .subscribeOn(Schedulers.io())
            .doFinally { pendingResult.finish() }
            .subscribe { alarms ->
                alarms.forEach { alarm ->
                    App.db.doseDao().getList(alarm.id).blockingFirst()
                        .filter { it.dataTomada == null }
                        .forEach { it.addNotification(context.applicationContext, alarm) }
                }
            }
    }
}
