/*
 * Connects alarm screens to the alarm and dose repositories. Most methods start an Rx query on the
 * io scheduler, deliver the result on the main thread and return a new LiveData that the
 * subscription fills in later, so callers must observe it rather than read it at once. Failures
 * become fallback values (null, false, a placeholder list or an EmptyModel) and are logged, not
 * thrown. validateAlarm checks required fields synchronously, and only when they pass does it
 * query pending dose totals against a 500 limit.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.repository.AlarmRepository
import br.com.dorlato.mobypharma.data.repository.DoseRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AlarmViewModel(
        application: Application,
        private val alarmRepository: AlarmRepository,
        private val doseRepository: DoseRepository
) : BaseViewModel(application) {

    private var context: Context = application.applicationContext
    /**
     * Turns string resources into the validation messages that validateAlarm returns.
     */
    private var stringUtil = StringUtil(application)

    /**
     * Emits the id produced by saveAlarmDB, or null on failure; the value stays unset until the
     * subscription fires.
     */
    fun save(alarmModel: AlarmModel): MutableLiveData<Long?> {

        val returnID = MutableLiveData<Long?>()

        alarmRepository

                .saveAlarmDB(alarmModel)

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                .subscribe({

                    returnID.value = it

                }, {

                    // Null is how the observer tells a failed save apart from any returned id.
                    returnID.value = null
                    Log.d("addAlarmDB", it.message)

                })

        return returnID
    }

    fun getList(): LiveData<List<IModel>> {

        val models = MutableLiveData<List<IModel>>()

        alarmRepository
                .getListFromDB()

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                .subscribe({

                    // An empty result becomes a one-item list holding an EmptyModel with the
                    // no-alarm label, so the list always has something to show.
                    when {
                        !it.isEmpty() -> models.value = it
                        else -> models.value = emptyList(R.string.label_alarm_no_data)
                    }


                }, {

                    // On error the UI gets the same placeholder as an empty result, so a failure
                    // looks like "no data".
                    models.value = emptyList(R.string.label_alarm_no_data)
                    Log.d("getListAlarmDB", it.message)

                })

        return models
    }

    fun get(alarmID: Long): LiveData<IModel> {

        val result = MutableLiveData<IModel>()
        alarmRepository
                .getByIdFromDB(alarmID)

                .observeOn(AndroidSchedulers.mainThread())

                .subscribeOn(Schedulers.io())

                .subscribe({
                    result.value = it
                }, {
                    // On error the observer gets an EmptyModel instead of an alarm, so observers
                    // must check the type before using it.
                    result.value = EmptyModel()
                    Log.d("getListAlarmDB", it.message)
                })

        return result
    }

    fun delete(alarmModel: AlarmModel): MutableLiveData<Boolean> {

        // True once the repository delete completes, false if it errors.
        val success = MutableLiveData<Boolean>()
        alarmRepository
                .delete(alarmModel)

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                .subscribe({

                    success.value = true

                }, {

                    success.value = false
                    Log.d("delete", it.message)

                })

        return success
    }

    // atualiza o prox horário de tomada
    fun updateNextDose(alarmID: Long): MutableLiveData<Boolean> {

        val success = MutableLiveData<Boolean>()
        alarmRepository
                .updateNextDose(alarmID)

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                .subscribe({

                    success.value = true

                }, {
                    success.value = false
                    Log.d("updateNextDose", it.message)
                })

        return success
    }

    /**
     * The name is always required. A twice-daily interval also requires hora1 and hora2, and a
     * thrice-daily one also requires hora3. Any other interval needs only the name. Each when
     * stops at its first match, so only the first missing field is reported.
     */
    fun validateAlarm(alarm: AlarmModel): MutableLiveData<String?>{

        val message = MutableLiveData<String?>()

        when {

            alarm.nome.isNullOrEmpty() -> message.value = stringUtil.format(R.string.error_require_field, R.string.hint_alarm_name)

            alarm.intervalo == EnumAlarmUtil.IntervalId._2x.intervalId -> {
                when {
                    alarm.hora1.isNullOrEmpty() -> message.value = stringUtil.format(R.string.error_require_field, R.string.hint_alarm_first_hour)
                    alarm.hora2.isNullOrEmpty() -> message.value = stringUtil.format(R.string.error_require_field, R.string.hint_alarm_second_hour)
                }
            }

            alarm.intervalo == EnumAlarmUtil.IntervalId._3x.intervalId -> {
                when {
                    alarm.hora1.isNullOrEmpty() -> message.value = stringUtil.format(R.string.error_require_field, R.string.hint_alarm_first_hour)
                    alarm.hora2.isNullOrEmpty() -> message.value = stringUtil.format(R.string.error_require_field, R.string.hint_alarm_second_hour)
                    alarm.hora3.isNullOrEmpty() -> message.value = stringUtil.format(R.string.error_require_field, R.string.hint_alarm_third_hour)
                }
            }
        }

        // valida a quantidade de doses pendentes
        if(message.value == "" || message.value == null){

            // Only the first emission or error may set the message, and any later ones are
            // ignored.
            var callFirst = true
            doseRepository
                .getTotalizadores(alarm.id)

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                .subscribe({

                    if(callFirst) {
                        callFirst = false

                        // Example: qtd_total 400 with 100 taken gives 300 pending, and this
                        // alarm's 50 with 10 taken gives 40 pending.
                        val qtdPendente = it.qtd_total - it.qtd_tomada
                        val qtdPendenteIdAtual = it.qtd_total_do_id - it.qtd_tomada_do_id

                        val tmpNewDoses = alarm.generateDoses()
                        // The new alarm's generated doses are added, and its own current pending
                        // doses are subtracted so they are not counted with its regenerated set.
                        // With 60 new doses, 300 + 60 - 40 = 320.
                        val similarCount = qtdPendente + tmpNewDoses.size - qtdPendenteIdAtual

                        // The check is strict, so exactly 500 pending doses still passes and 320
                        // yields a null (valid) message.
                        if(similarCount > 500)
                            message.value = stringUtil.getString(R.string.error_limit_doses_pendentes)
                        else
                            message.value = null

                    }

                }, {
                    if(callFirst) {
                        callFirst = false
                        message.value = stringUtil.getString(R.string.error_save_alarm)
                        Log.d("updateNextDose", it.message)
                    }
                })
        }

        // If a field is missing the message is already set. Otherwise it arrives asynchronously,
        // with null meaning the alarm is valid.
        return message
    }
}
