/*
 * Runs on a timer thread and hands each tick to the UI thread through OrderInsertSyncRunnable.
 */
package br.com.dorlato.mobypharma.view.activity

import java.util.TimerTask

/**
 * Monitora a inserção dos anexos.
 */
class OrderInsertTimerTask(val activity: OrderInsertActivity) : TimerTask()
{
    override fun run()
    {
        this@OrderInsertTimerTask.activity.runOnUiThread(OrderInsertSyncRunnable(this))
    }
}
