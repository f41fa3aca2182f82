/*
 * Singleton completion listener for a Play Core task whose onComplete ignores the task and its
 * result.
 */
package br.com.dorlato.mobypharma.view.activity

import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

object OnCreateCompleteListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
    }
}
