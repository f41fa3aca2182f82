/*
 * Bottom sheet that offers to remove an alarm. setModel stores the alarm and sets alarmChanged,
 * and the observer added in onViewCreated writes the alarm's name into the title. LiveData
 * delivers its latest value to a newly active observer, so setModel can run before or after the
 * view exists. A tap on remove calls the listener, if one is set, and then closes the sheet.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AlarmModel

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AlarmActionDialogFragment : BottomSheetDialogFragment() {

    interface OnClickListener {
        fun onClick()
    }

    var onClickRemove: OnClickListener? = null
    /**
     * Its Boolean value is never read; each set only signals that alarmModel was replaced.
     */
    var alarmChanged: MutableLiveData<Boolean> = MutableLiveData()
    var alarmModel: AlarmModel = AlarmModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_alarm_action_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<LinearLayout>(R.id.btnRemove).setOnClickListener {
            onClickRemove?.run {
                onClick()
            }
            // The sheet closes even when no remove listener was set.
            dismiss()
        }

        alarmChanged.observe(this,
            Observer<Boolean> {
                requireView().findViewById<TextView>(R.id.title).text = alarmModel.nome.toString()
            })
    }

    fun setOnClickRemoveListener(onClickItem: OnClickListener) {
        onClickRemove = onClickItem
    }

    fun setModel(model: AlarmModel) {
        alarmModel = model
        alarmChanged.value = true
    }
}
