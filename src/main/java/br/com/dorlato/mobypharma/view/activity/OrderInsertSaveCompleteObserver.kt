/*
 * Ends the attachment chain by setting saveComplete to true, whatever the attachment save
 * reported.
 */
package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer

class OrderInsertSaveCompleteObserver(private val outer: OrderInsertAttachmentsObserver): Observer<Boolean>
{
    override fun onChanged(saveAttachmentComplete: Boolean?)
    {
        outer.outer.outer.outer.saveComplete.element.value = true
    }
}
