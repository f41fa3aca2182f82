package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.widget.Button

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.view.App

import com.google.android.material.textfield.TextInputEditText

import java.util.Calendar

class AlarmInsertActivity : AlarmFieldsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val current = Calendar.getInstance()
        // Inicializa a data inicial como sendo a data atual.
        setInitDateOnClickListener(current)
        val inputInitDate = findViewById<TextInputEditText>(R.id.inputInitDate)
        inputInitDate.setText( DateUtil.formatDate(current, DateUtil.Format.DATE_BR.string) )

        // Inicializa a hora inicial como sendo a hora atual.
        setHourOnClickListener(findViewById<TextInputEditText>(R.id.inputInitHour))
        findViewById<TextInputEditText>(R.id.inputInitHour).setText(DateUtil.formatDate(current, DateUtil.Format.HOUR.string));

        // Inicializa o intervalo da primeira hora como sendo as 08:00.
        val firstHour = Calendar.getInstance()
        // Only hour and minute are set, so the date and seconds come from the current moment.
        firstHour.set(Calendar.HOUR_OF_DAY, 8)
        firstHour.set(Calendar.MINUTE, 0)
        setHourOnClickListener(findViewById<TextInputEditText>(R.id.inputFirstHour), firstHour)
        // The text is written by hand and must match the 08:00 set on firstHour above.
        findViewById<TextInputEditText>(R.id.inputFirstHour).setText("08:00")

        // Inicializa o intervalo da segunda hora como sendo as 20:00.
        val secondHour = Calendar.getInstance()
        secondHour.set(Calendar.HOUR_OF_DAY, 20)
        secondHour.set(Calendar.MINUTE, 0)
        setHourOnClickListener(findViewById<TextInputEditText>(R.id.inputSecondHour), secondHour)
        findViewById<TextInputEditText>(R.id.inputSecondHour).setText("20:00")

        // Inicializa a terceira hora de forma vazia.
        setHourOnClickListener(findViewById<TextInputEditText>(R.id.inputThirdHour))

        // Inicializa o intervalo.
        initInterval()

        // Inicializa a duração.
        initDuration()

        // Inicializa os tipos de opções.
        initOptionsType()

        // Each tap starts a new observation of validateAlarm, so repeated taps attach extra
        // observers to this activity.
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // Loading is on from the tap until a validation message or the end of the save, and a
            // tap meanwhile is ignored, so one alarm is stored.
            if (alarmViewModel.loading.value == true) return@setOnClickListener
            alarmViewModel.loading.value = true
            // The event is logged on every tap, even when validation later rejects the alarm.
            App.firebaseAnalytics.logEvent("alarm_create", null)
            //Valida e salva o alarme.
            val alarmModel = getModel()
            // The model is read once and the same instance is validated and saved, so edits made
            // while validation runs are not included.
            alarmViewModel.validateAlarm(alarmModel).observe(this, Observer {
                // A null or empty message means validation passed; any other text blocks saving.
                if (it.isNullOrEmpty()) {
                    // Mensagem vazia, então salva normalmente.
                    saveAlarm(alarmModel)
                } else {
                    // Apresenta a mensagem de erro que deve ser visualizada pelo usuário.
                    alarmViewModel.loading.value = false
                    alarmViewModel.alertMessage.value = it
                }
            })
        }
    }
}
