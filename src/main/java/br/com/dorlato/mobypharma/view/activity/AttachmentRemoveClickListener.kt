/*
 * Removes a tapped attachment from the activity's shared attachment list and updates the edit
 * adapter and the confirmation adapter.
 */
package br.com.dorlato.mobypharma.view.activity

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.view.adapter.OrderAttachmentAdapter

class AttachmentRemoveClickListener(private val owner: OrderInsertStepperListener) :
    OrderAttachmentAdapter.OnClickItem {
    override fun onClick(model: OrderAttachmentModel) {
        // The position is taken from the edit adapter and is also used for the confirmation
        // adapter, so both must show the list in the same order.
        val position = owner.activity.orderAttachmentAdapter.getPosition(model)
        owner.activity.listAttachments.removeAt(position)

        owner.activity.orderAttachmentAdapter.notifyItemRemoved(position)
        owner.activity.orderAttachmentConfirmAdapter.notifyItemRemoved(position)

        // When the edit adapter reports no items left, an EmptyModel is put into the list and both
        // adapters are swapped to it, so neither ends with no entry at all.
        if (owner.activity.orderAttachmentAdapter.itemCount == 0) {
            owner.activity.listAttachments.add(EmptyModel())
            owner.activity.orderAttachmentAdapter.swap(owner.activity.listAttachments)
            owner.activity.orderAttachmentConfirmAdapter.swap(owner.activity.listAttachments)
        }
    }
}
