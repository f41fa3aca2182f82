/*
 * Builds a fixed list of five tips when it is constructed: new order, send message, payment, alarm
 * and status, in that order. Each tip is a TipModel pairing a title string with InstructionModels.
 * Each InstructionModel joins the string at one index of a string array with the drawable at the
 * same step. The list property hands out this same ArrayList, not a copy.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.InstructionModel
import br.com.dorlato.mobypharma.data.model.TipModel

class TipsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Filled only by init; later callers see changes made through list.
     */
    private var tips = ArrayList<IModel>()

    init {
        tips.add(newOrder())
        tips.add(sendMessage())
        tips.add(payment())
        tips.add(alarm())
        tips.add(status())
    }

    private fun newOrder(): TipModel {
        val list = ArrayList<InstructionModel>()
        // The array needs at least nine entries or indexing throws ArrayIndexOutOfBoundsException;
        // any extra entries are ignored.
        val instructions = application.resources.getStringArray(R.array.text_tip_new_order)
        val title = application.resources.getString(R.string.label_tip_new_order)
        // Index i pairs with drawable step i + 1, so instructions[0] goes with tip_neworder_1.
        list.add(InstructionModel(instructions[0], R.drawable.tip_neworder_1))
        list.add(InstructionModel(instructions[1], R.drawable.tip_neworder_2))
        list.add(InstructionModel(instructions[2], R.drawable.tip_neworder_3))
        list.add(InstructionModel(instructions[3], R.drawable.tip_neworder_4))
        list.add(InstructionModel(instructions[4], R.drawable.tip_neworder_5))
        list.add(InstructionModel(instructions[5], R.drawable.tip_neworder_6))
        list.add(InstructionModel(instructions[6], R.drawable.tip_neworder_7))
        list.add(InstructionModel(instructions[7], R.drawable.tip_neworder_8))
        list.add(InstructionModel(instructions[8], R.drawable.tip_neworder_9))
        return TipModel(title, list)
    }

    private fun sendMessage(): TipModel {
        val list = ArrayList<InstructionModel>()
        // Requires at least two entries in this array.
        val instructions = application.resources.getStringArray(R.array.text_tip_send_msg)
        val title = application.resources.getString(R.string.label_tip_send_msg)

        list.add(InstructionModel(instructions[0], R.drawable.tip_sendmsg_1))
        list.add(InstructionModel(instructions[1], R.drawable.tip_sendmsg_2))

        return TipModel(title, list)
    }

    private fun payment(): TipModel {
        val list = ArrayList<InstructionModel>()
        // Requires at least three entries, matched to drawables 1 to 3.
        val instructions = application.resources.getStringArray(R.array.text_tip_payment)
        val title = application.resources.getString(R.string.label_tip_payment)

        list.add(InstructionModel(instructions[0], R.drawable.tip_payment_1))
        list.add(InstructionModel(instructions[1], R.drawable.tip_payment_2))
        list.add(InstructionModel(instructions[2], R.drawable.tip_payment_3))

        return TipModel(title, list)
    }

    private fun alarm(): TipModel {
        val list = ArrayList<InstructionModel>()
        // Requires at least four entries, matched to drawables 1 to 4.
        val instructions = application.resources.getStringArray(R.array.text_tip_alarm)
        val title = application.resources.getString(R.string.label_tip_alarm)

        list.add(InstructionModel(instructions[0], R.drawable.tip_alarm_1))
        list.add(InstructionModel(instructions[1], R.drawable.tip_alarm_2))
        list.add(InstructionModel(instructions[2], R.drawable.tip_alarm_3))
        list.add(InstructionModel(instructions[3], R.drawable.tip_alarm_4))

        return TipModel(title, list)
    }

    private fun status(): TipModel {
        val list = ArrayList<InstructionModel>()
        // Only the first entry is used, paired with a single drawable.
        val instructions = application.resources.getStringArray(R.array.text_tip_status)
        val title = application.resources.getString(R.string.label_tip_status)

        list.add(InstructionModel(instructions[0], R.drawable.tip_status))

        return TipModel(title, list)
    }

    val list get() = tips
}
