/*
 * Runs on the UI thread. It starts the activity's attachment sync only when none is marked in
 * progress, and sets the flag first so that overlapping timer ticks do nothing.
 */
package br.com.dorlato.mobypharma.view.activity

/**
 * Monitora a inserção dos anexos.
 */
class OrderInsertSyncRunnable(private val task: OrderInsertTimerTask) : Runnable
{
    override fun run()
    {
        if(!task.activity.syncAttachmentInProgress)
        {
            task.activity.syncAttachmentInProgress = true
            task.activity.syncAttachments()
        }
    }
}
