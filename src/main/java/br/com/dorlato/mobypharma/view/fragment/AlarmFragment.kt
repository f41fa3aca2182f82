/*
 * Shows the alarm list inside MainActivity by wiring the activity's shared adapter and view models
 * to a RecyclerView. Each list emission refreshes the adapter, publishes the alarm count and
 * reapplies the search query. Taps open DoseActivity, long taps open the action dialog, and the
 * delete button goes through delete. A tab-enter signal arms a one-time swipe hint on the first
 * row. Deleting an alarm asks for confirmation, cancels each dose notification, deletes the
 * alarm's doses, and only then deletes the alarm.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.view.adapter.AlarmAdapter
import br.com.dorlato.app.view.adapter.holder.AlarmHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.view.activity.AlarmInsertActivity
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.DoseActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton

class AlarmFragment : Fragment() {

    /**
     * Assigned in onCreateView, so it is set before onViewCreated and the observers use it.
     */
    private lateinit var parentAct: MainActivity
    /**
     * Set when the tab is entered and cleared once the hint plays, so each arming gives at most
     * one swipe animation.
     */
    private var swipeAnimateEnabled: Boolean = false
    // Alarm ids whose deletion has already started, so re-emitted dose lists don't delete twice
    private var getListDoseStarted: HashMap<Long, Boolean> = HashMap<Long, Boolean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        parentAct = activity as MainActivity
        return inflater.inflate(R.layout.fragment_alarm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).adapter = parentAct.alarmAdapter
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).layoutManager = LinearLayoutManager(activity)

        parentAct.alarmViewModel.getList().observe(this, Observer { list ->

            parentAct.alarmAdapter.swap(list, false)
            // A list whose first item is not an AlarmModel counts as zero; three alarms give 3.
            val alarmCount = if (list.isNotEmpty() && list.get(0) is AlarmModel) list.count() else 0
            parentAct.alarmCount.value = alarmCount

            // The swap replaces the adapter data, so the current search query is reapplied to keep
            // the shown rows filtered.
            parentAct.alarmAdapter.filter.filter(parentAct.querySearchAlarm)
            parentAct.alarmAdapter.notifyDataSetChanged()

            if(swipeAnimateEnabled && list.isNotEmpty() && list.get(0) is AlarmModel) {
                // The 300 ms delay gives the RecyclerView time to bind row 0 before getHolder(0)
                // is cast to AlarmHolder.
                Handler().postDelayed({
                    with((parentAct.alarmAdapter.getHolder(0) as AlarmHolder)) {
                        animateSwipe(parentAct.applicationContext)
                    }
                    swipeAnimateEnabled = false
                }, 300)
            }
        })


        parentAct.alarmAdapter.setOnClickItem(object : AlarmAdapter.OnClickItem {
            override fun onClick(model: AlarmModel) {
                val it = Intent(parentAct, DoseActivity::class.java)

                it.putExtra("EXTRA_ID", model.id)
                it.putExtra("EXTRA_TITLE", model.nome)

                startActivityForResult(it, 0)
            }
        })

        parentAct.alarmAdapter.setOnLongClickItem(object :AlarmAdapter.OnLongClickItem {
            override fun onLongClick(model: AlarmModel) {
                // The remove listener is replaced on every long click, so the shared dialog always
                // removes the model that was pressed.
                parentAct.alarmActionDialog.setOnClickRemoveListener(onClickItem = object : AlarmActionDialogFragment.OnClickListener {
                    override fun onClick() {
                        delete(model)
                    }

                })
                parentAct.alarmActionDialog.setModel(model)
                parentAct.alarmActionDialog.show(parentAct.supportFragmentManager, parentAct.alarmActionDialog.tag)
            }

        })

        parentAct.alarmAdapter.setOnDeleteClickItem(object : AlarmAdapter.OnDeleteClickItem {
            override fun onClick(model: AlarmModel) {
                delete(model)
            }

        })

        parentAct.findViewById<FloatingActionButton>(R.id.fabAlarm).setOnClickListener {
            parentAct.openActivity(AlarmInsertActivity::class.java)
        }

        parentAct.tabAlarmEnterObserver.observe(this, Observer { isFromSwap ->
            if(isFromSwap == true) {
                swipeAnimateEnabled = true


                // If row 0 is already bound as an AlarmHolder, the hint plays here and the flag is
                // cleared; otherwise the flag stays set and the next list emission plays it.
                val h = parentAct.alarmAdapter.getHolder(0)
                if(h is AlarmHolder) {
                    if(swipeAnimateEnabled) {
                        swipeAnimateEnabled = false
                        Handler().postDelayed({
                            with(h) {
                                animateSwipe(parentAct.applicationContext)
                            }
                        }, 300)
                    }
                }

            }
        })

    }

    /**
     * Nothing is deleted until the user accepts the confirmation dialog.
     */
    fun delete(model: AlarmModel) {
        (parentAct as BaseActivity).confirm(
            getString(R.string.label_attention),
            getString(R.string.label_confirm_delete_alarm),
            positiveListener = DialogInterface.OnClickListener { dialog, whichButton ->

                parentAct.doseViewModel.getList(model.id).observe(this, Observer { list ->

                    if(!(getListDoseStarted.get(model.id) ?: false)) {

                        // The flag is set before any work is done because the dose LiveData can
                        // emit again, for example after the doses are deleted. The guard keeps the
                        // deletion chain to one run per alarm id, and entries are never removed.
                        getListDoseStarted.set(model.id, true)

                        if(list.isNotEmpty()) {
                            list.forEach {
                                if (it is DoseModel) {
                                    it.deleteNotification(parentAct.applicationContext)
                                }
                            }

                        }


                        // The alarm is deleted only inside this callback, after the dose deletion
                        // reports back. Notifications are cancelled first, while the dose list is
                        // still at hand.
                        parentAct.doseViewModel.deleteByAlarmID(model.id).observe(this, Observer {

                            parentAct.alarmViewModel.delete(model).observe(this, Observer {
                                println("Alarme removido com sucesso")
                            })
                        })

                    }
                })
            })
    }
}
