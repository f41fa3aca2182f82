/*
 * Edits an existing alarm whose id arrives as an intent extra: it loads the alarm, then its doses,
 * and unlocks the form only when none of those doses has been taken. The form is filled once from
 * the loaded alarm using helpers from AlarmFieldsActivity, and the save button validates the form
 * model before writing. With taken doses, only the name and type are written on the loaded alarm.
 * Otherwise each dose's notification is removed, the doses are deleted, and a freshly built model
 * goes to saveAlarm, while the loading LiveData blocks overlapping saves.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.DoseModel
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_alarm_insert.*

class AlarmUpdateActivity : AlarmFieldsActivity() {

    // Set the first time the dose observer runs, so a later delivery neither overwrites the user's
    // edits nor attaches a second save listener.
    private var initComplete: Boolean = false

    companion object {
        const val EXTRA_ID = "EXTRA_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields 0, which is still looked up; a result that is not an AlarmModel
        // takes the error branch below.
        val alarmId = intent.getLongExtra(EXTRA_ID, 0L)
        // Inputs stay locked until the dose list shows that no dose has been taken.
        toggleFieldsEnabled(false)
        alarmViewModel.get(alarmId).observe(this, Observer { rAlarm ->
            if (rAlarm is AlarmModel) {
                doseViewModel.getList(alarmId).observe(this, Observer { rDoses ->
                    val qtdDosesTomadas = rDoses.count { it is DoseModel && it.dataTomada != null }
                    if (qtdDosesTomadas == 0) {
                        toggleFieldsEnabled(true)
                    } else {
                        // Dismissing the message closes the screen, so an alarm with taken doses
                        // is not edited from this form.
                        showMessage(getString(R.string.error_alarm_edit_with_dose_tomada), dismisListener = DialogInterface.OnClickListener { _, _ ->
                            finish()
                        })
                    }
                    // The dose list may be delivered again; fill the fields only once
                    if (!initComplete) {
                        initComplete = true
                        inputName.setText(rAlarm.nome)
                        var dataInicio = rAlarm.dataInicio
                        // Throws if the alarm has no start date; the date is formatted and parsed
                        // back into a Calendar that seeds both the date and start-hour fields.
                        var calendarDataInicio = DateUtil.stringToCalendar(DateUtil.formatDate(dataInicio!!))
                        setInitDateOnClickListener(calendarDataInicio)
                        inputInitDate.setText(DateUtil.formatDate(calendarDataInicio, DateUtil.Format.DATE_BR.string))

                        setHourOnClickListener(inputInitHour)
                        inputInitHour.setText(DateUtil.formatDate(calendarDataInicio, DateUtil.Format.HOUR.string))

                        var calendarHora1 = Calendar.getInstance()
                        // With no stored first hour, the picker starts at 08:00.
                        if (rAlarm.hora1 == null) {
                            calendarHora1.set(Calendar.HOUR_OF_DAY, 8)
                            calendarHora1.set(Calendar.MINUTE, 0)
                        } else {
                            // Stored hours are read by position: characters 0-1 give the hour and
                            // 3-4 give the minute, so "07:30" yields 7 and 30, and a shorter
                            // string throws.
                            calendarHora1.set(Calendar.HOUR_OF_DAY, rAlarm.hora1!!.substring(0, 2).toInt())
                            calendarHora1.set(Calendar.MINUTE, rAlarm.hora1!!.substring(3, 5).toInt())
                        }
                        setHourOnClickListener(inputFirstHour, calendarHora1)
                        inputFirstHour.setText(DateUtil.formatDate(calendarHora1, DateUtil.Format.HOUR.string))

                        var calendarHora2 = Calendar.getInstance()
                        // The second hour defaults to 20:00 when none is stored.
                        if (rAlarm.hora2 == null) {
                            calendarHora2.set(Calendar.HOUR_OF_DAY, 20)
                            calendarHora2.set(Calendar.MINUTE, 0)
                        } else {
                            calendarHora2.set(Calendar.HOUR_OF_DAY, rAlarm.hora2!!.substring(0, 2).toInt())
                            calendarHora2.set(Calendar.MINUTE, rAlarm.hora2!!.substring(3, 5).toInt())
                        }
                        setHourOnClickListener(inputSecondHour, calendarHora2)
                        inputSecondHour.setText(DateUtil.formatDate(calendarHora2, DateUtil.Format.HOUR.string))
                        // The third-hour picker gets no preset time, and its text stays empty
                        // unless the alarm has a third hour.
                        setHourOnClickListener(inputThirdHour)
                        if (rAlarm.hora3 != null) {
                            var calendarHora3 = Calendar.getInstance()
                            calendarHora3.set(Calendar.HOUR_OF_DAY, rAlarm.hora3!!.substring(0, 2).toInt())
                            calendarHora3.set(Calendar.MINUTE, rAlarm.hora3!!.substring(3, 5).toInt())
                            inputThirdHour.setText(DateUtil.formatDate(calendarHora3, DateUtil.Format.HOUR.string))
                        }

                        initInterval(rAlarm.intervalo)

                        // The stored duration is shifted down by one before initDuration, e.g. 5
                        // becomes 4; null stays null.
                        initDuration(if (rAlarm.duracao != null) rAlarm.duracao!! - 1 else null)

                        initOptionsType(rAlarm.tipo)

                        btnSave.setOnClickListener {
                            // A tap while an earlier tap's save runs (loading) is ignored.
                            if (alarmViewModel.loading.value == true) return@setOnClickListener
                            // Name and type are copied onto the loaded alarm so the taken-doses
                            // branch can save it without touching its schedule.
                            rAlarm.nome = inputName.text.toString()
                            rAlarm.tipo = when {
                                radioCapsule.isChecked -> EnumAlarmUtil.Type.capsule.type
                                radioSyrup.isChecked -> EnumAlarmUtil.Type.syrup.type
                                else -> EnumAlarmUtil.Type.drops.type
                            }
                            // The form model carries the existing id so that validation and saving
                            // refer to this alarm.
                            val alarm = getModel()
                            alarm.id = alarmId
                            alarmViewModel.loading.value = true
                            // Validation reports its messages through LiveData; null or empty
                            // means the model is valid.
                            alarmViewModel.validateAlarm(alarm).observe(this, Observer { resultAlarmValidate ->
                                if (resultAlarmValidate.isNullOrEmpty()) {
                                    if (qtdDosesTomadas > 0) {
                                        // Doses already taken: keep the schedule, only name and type change
                                        alarmViewModel.save(rAlarm).observe(this, Observer {
                                            Toast.makeText(applicationContext, getString(R.string.success_alarm_save), Toast.LENGTH_SHORT).show()
                                            alarmViewModel.loading.value = false
                                            finish()
                                        })
                                    } else {
                                        if (rDoses.isNotEmpty()) {
                                            // Each DoseModel's notification is removed while the
                                            // dose objects are still at hand, before their rows
                                            // are deleted by alarm id.
                                            rDoses.forEach {
                                                if (it is DoseModel) {
                                                    it.deleteNotification(applicationContext)
                                                }
                                            }
                                        }
                                        doseViewModel.deleteByAlarmID(alarmId).observe(this, Observer {
                                            // After the deletion completes, the model is rebuilt
                                            // from the current fields and handed to saveAlarm with
                                            // the existing id.
                                            var alarm = getModel()
                                            alarm.id = alarmId
                                            saveAlarm(alarm)
                                        })
                                    }
                                } else {
                                    // Clearing loading lets the next save tap through; the
                                    // validation messages are then posted to alertMessage.
                                    alarmViewModel.loading.value = false
                                    alarmViewModel.alertMessage.value = resultAlarmValidate
                                }
                            })
                        }
                    }
                })
            } else {
                // Any result that is not an AlarmModel hides the form, and the screen closes once
                // the error is dismissed.
                mainLayout.visibility = View.GONE
                showMessage(getString(R.string.error_alarm_load), dismisListener = DialogInterface.OnClickListener { _, _ ->
                    finish()
                })
            }
        })
    }

    // Locks or unlocks every input of the form; btnSave is not in this list, so it keeps its own
    // state.
    private fun toggleFieldsEnabled(enabled: Boolean) {
        inputName.isEnabled = enabled
        spinnerInterval.isEnabled = enabled
        inputFirstHour.isEnabled = enabled
        inputSecondHour.isEnabled = enabled
        inputThirdHour.isEnabled = enabled
        spinnerDuration.isEnabled = enabled
        inputInitDate.isEnabled = enabled
        inputInitHour.isEnabled = enabled
        radioCapsule.isEnabled = enabled
        radioSyrup.isEnabled = enabled
        radioDrops.isEnabled = enabled
    }
}
