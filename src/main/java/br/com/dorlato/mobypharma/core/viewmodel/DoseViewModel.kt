/*
 * Runs the dose screen's storage work through DoseRepository. Each public method starts a
 * repository call on the IO scheduler, gets its result on the main thread and returns a new
 * LiveData right away. That LiveData is filled once: with the result on success, or with a
 * fallback value on error. Saving doses schedules their notifications, marking a dose as taken
 * cancels its notification, and loading builds a list grouped by date.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.SubtitleModel
import br.com.dorlato.mobypharma.data.repository.DoseRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class DoseViewModel(application: Application, private val doseRepository: DoseRepository) : BaseViewModel(application) {

    private var context: Context = application.applicationContext
    private var stringUtil: StringUtil = StringUtil(application)

    /**
     * The returned LiveData later receives the saved IDs, or null if the save fails. Notifications
     * are added for each dose in the passed list only after the save succeeds, so a failed save
     * schedules none.
     */
    fun addAll(listDoseModel: ArrayList<DoseModel>, alarmModel: AlarmModel): MutableLiveData<List<Long>> {
        val returnIDs = MutableLiveData<List<Long>>()

        doseRepository.saveDB(listDoseModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { list ->
                    listDoseModel.forEach { doseModel ->
                        doseModel.addNotification(context, alarmModel)
                    }
                    // Setting value directly works here because observeOn delivers this callback
                    // on the main thread, while subscribeOn still runs the save on the IO
                    // scheduler even though it is listed second.
                    returnIDs.value = list
                }, Consumer { el ->
                    returnIDs.value = null
                    Log.d("addAllDoseDB", el.message)
                })

        return returnIDs
    }

    /**
     * Builds one flat list that mixes SubtitleModel headers with doses. A header is added only
     * when the formatted date differs from the previous dose's date, so rows must arrive sorted by
     * date to form one group per date. For example, doses on dates A, A, B give [A, dose 1, dose
     * 2, B, dose 3].
     */
    fun getList(alarmID: Long): LiveData<List<IModel>> {
        val returnIDs = MutableLiveData<List<IModel>>()

        doseRepository.getListFromDB(alarmID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { list ->

                    if (list.isNotEmpty()) {
                        var subtitle: String? = null
                        var count = 1

                        val listItens: ArrayList<IModel> = arrayListOf()

                        list.forEach { doseModel: DoseModel ->

                            // A subtitle row is inserted whenever the formatted date changes
                            val subtitleModel: String = DateUtil.formatDate(doseModel.data, this@DoseViewModel.stringUtil.getString(R.string.format_dose_subtite))
                            if (subtitleModel != subtitle) {
                                subtitle = subtitleModel
                                listItens.add(SubtitleModel(subtitleModel))
                            }
                            // Numbering starts at 1, runs across the whole list and is not reset
                            // under each subtitle. It overwrites numeroDose on the loaded model.
                            doseModel.numeroDose = count++
                            listItens.add(doseModel)
                        }

                        returnIDs.value = listItens
                    } else {
                        // An empty result and a failed query both produce the same no-data entry.
                        returnIDs.value = emptyList(R.string.label_dose_no_data)
                    }
                }, Consumer { el ->
                    returnIDs.value = emptyList(R.string.label_dose_no_data)
                    Log.d("getListDoseDB", el.message)
                })

        return returnIDs
    }

    /**
     * When no time is given, the current time is used. The date is set on the passed model before
     * the save, so the model keeps it even if the save fails. The notification is cancelled only
     * on success, and the LiveData receives the stored date, or null on error.
     */
    fun setDoseTomada(doseModel: DoseModel, dataTomada: Date? = null): MutableLiveData<Date> {
        val returnIDs = MutableLiveData<Date>()

        var dataTomada = dataTomada

        if (dataTomada == null) {
            val calendar: Calendar = Calendar.getInstance()
            dataTomada = calendar.time
        }
        doseModel.dataTomada = dataTomada

        doseRepository.saveDB(doseModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { data ->
                    doseModel.deleteNotification(context)
                    returnIDs.value = doseModel.dataTomada
                }, Consumer { el ->
                    returnIDs.value = null
                    Log.d("setDoseTomada", el.message)
                })

        return returnIDs
    }


    /**
     * Emits true on the success path and false on error. The repository's returned value is
     * ignored.
     */
    fun deleteByAlarmID(alarmID: Long): MutableLiveData<Boolean> {
        val returnIDs = MutableLiveData<Boolean>()

        doseRepository.deleteByAlarmID(alarmID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { list ->
                    returnIDs.value = true
                }, Consumer { el ->
                    returnIDs.value = false
                    Log.d("deleteByAlarmID", el.message)
                })

        return returnIDs
    }
}
