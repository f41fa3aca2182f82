/*
 * Builds and drives a medication alarm form. onCreate inflates the layout and wires two view
 * models, whose alertMessage and loading LiveData control a message display and a loading overlay.
 * Subclasses then call the init helpers and picker helpers; every helper looks views up by id, so
 * all of them must run after onCreate has set the content view. Spinner listeners keep
 * selectedIntervalId and selectedDurationId in step with the UI, and getModel turns those fields
 * plus the text inputs into an AlarmModel. saveAlarm then generates doses, saves the alarm through
 * alarmViewModel and, once it has the new id, stores the doses through doseViewModel.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AlarmViewModelFactory
import br.com.dorlato.mobypharma.core.factory.DoseViewModelFactory
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import br.com.dorlato.mobypharma.core.viewmodel.AlarmViewModel
import br.com.dorlato.mobypharma.core.viewmodel.DoseViewModel
import br.com.dorlato.mobypharma.data.model.AlarmModel

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Declared open so it can be subclassed; the protected members are the hooks a subclass uses to
 * set up and submit the form.
 */
open class AlarmFieldsActivity : BaseActivity() {

    /**
     * Both view models are assigned in onCreate; touching either before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var alarmViewModel: AlarmViewModel
    protected lateinit var doseViewModel: DoseViewModel

    /**
     * Holds the selected duration entry's key parsed as an Int, or null when nothing is selected
     * or the key is not numeric.
     */
    private var selectedDurationId: Int? = null
    /**
     * Compared against the EnumAlarmUtil.IntervalId values; any other value, including null, hides
     * every extra hour field.
     */
    private var selectedIntervalId: String? = null

    private var initialDurationPosition: Int = 30
    /**
     * Index of the interval entry whose id matched initValue; it keeps its previous value (0 at
     * first) when no entry matches, so the first entry gets selected.
     */
    private var initialIntervalPosition: Int = 0

    companion object{
        /**
         * Result code set only after both the alarm and all its doses were stored.
         */
        const val CODE_SAVE_SUCCESS = 100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_insert)

        // Requires a theme that provides an action bar; the !! throws otherwise.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // A factory is needed because the view model is built from the Application; scoping to
        // this activity returns the same instance across configuration changes.
        this.alarmViewModel = ViewModelProviders.of(this,
            AlarmViewModelFactory(
                this.application
            )
        ).get(AlarmViewModel::class.java)

        this.doseViewModel = ViewModelProviders.of(this,
            DoseViewModelFactory(
                this.application
            )
        ).get(DoseViewModel::class.java)

        // Null or empty messages are ignored, so setting alertMessage to an empty string shows
        // nothing.
        this.alarmViewModel.alertMessage.observe(this, Observer {
            if (it != null && it.isNotEmpty()) {
                showMessage(it)
            }
        })

        this.alarmViewModel.loading.observe(this, Observer {
            // Comparing with true maps a null value to false, so the overlay stays hidden until
            // loading is set explicitly.
            val loading = it == true
            findViewById<View>(R.id.viewLoading)
                .findViewById<View>(R.id.viewLoading_mask).visibility = if (loading) View.VISIBLE else View.GONE

            findViewById<View>(R.id.viewLoading)
                .findViewById<View>(R.id.viewLoading_progress).visibility = if (loading) View.VISIBLE else View.GONE
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The action bar's up arrow just closes this screen.
        if (item != null && item.itemId == android.R.id.home) {
            this.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fills the interval spinner and selects the entry matching initValue. Until the spinner
     * reports a selection through its listener, selectedIntervalId is the _1x id whatever
     * initValue was.
     */
    protected fun initInterval(initValue: String? = EnumAlarmUtil.IntervalId._1x.intervalId) {
        val intervalList = EnumAlarmUtil.getIntervalList(
            this.applicationContext
        )

        val listDataSet = ArrayList<String>()

        var count = 0
        intervalList.forEach { map ->
            listDataSet.add(map.getValue(EnumAlarmUtil.IntervalKeys.label.intervalKey).toString())
            // When several entries match, the last one wins. For example, if the third map
            // matches, count is 2 at that point, so position 2 is selected.
            if (map.getValue(EnumAlarmUtil.IntervalKeys.intervalId.intervalKey) == initValue) {
                this.initialIntervalPosition = count
            }
            count++
        }

        this.selectedIntervalId = EnumAlarmUtil.IntervalId._1x.intervalId

        val arrayAdapterOptionList = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            listDataSet)

        arrayAdapterOptionList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

        findViewById<Spinner>(R.id.spinnerInterval).adapter = arrayAdapterOptionList

        findViewById<Spinner>(R.id.spinnerInterval).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // position indexes intervalList directly because listDataSet was built from it in
                // the same order. The follow-up selectInterval call keeps the visible hour fields
                // in step with the new id.
                this@AlarmFieldsActivity.selectedIntervalId = intervalList[position].getValue(EnumAlarmUtil.IntervalKeys.intervalId.intervalKey).toString()
                this@AlarmFieldsActivity.selectInterval()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                this@AlarmFieldsActivity.selectedIntervalId = null
                this@AlarmFieldsActivity.selectInterval()
            }
        }

        findViewById<Spinner>(R.id.spinnerInterval).setSelection(this.initialIntervalPosition)
    }

    /**
     * The _2x id shows two hour fields and _3x shows three; anything else hides all three.
     * getModel applies the same rule when it reads the hours.
     */
    private fun selectInterval() {
        when (this.selectedIntervalId) {
            EnumAlarmUtil.IntervalId._2x.intervalId -> {
                findViewById<TextInputLayout>(R.id.inputLayoutFirstHour).visibility = View.VISIBLE
                findViewById<TextInputLayout>(R.id.inputLayoutSecondHour).visibility = View.VISIBLE
                findViewById<TextInputLayout>(R.id.inputLayoutThirdHour).visibility = View.GONE
            }
            EnumAlarmUtil.IntervalId._3x.intervalId -> {
                findViewById<TextInputLayout>(R.id.inputLayoutFirstHour).visibility = View.VISIBLE
                findViewById<TextInputLayout>(R.id.inputLayoutSecondHour).visibility = View.VISIBLE
                findViewById<TextInputLayout>(R.id.inputLayoutThirdHour).visibility = View.VISIBLE
            }
            else -> {
                findViewById<TextInputLayout>(R.id.inputLayoutFirstHour).visibility = View.GONE
                findViewById<TextInputLayout>(R.id.inputLayoutSecondHour).visibility = View.GONE
                findViewById<TextInputLayout>(R.id.inputLayoutThirdHour).visibility = View.GONE
            }
        }
    }

    /**
     * initialPosition serves twice: as the spinner position and as the first value of
     * selectedDurationId. Once the listener fires, selectedDurationId holds the entry's parsed key
     * instead of a position. Passing null makes the !! below throw.
     */
    protected fun initDuration(initialPosition:Int? = 6) {
        val durationList = EnumAlarmUtil.getDurationList(this.applicationContext)

        val listDataSet = ArrayList<String>()
        durationList.forEach { map ->
            listDataSet.add(map.getValue(EnumAlarmUtil.DurationKeys.label.durationKey).toString())
        }

        this.selectedDurationId = initialPosition

        val arrayAdapterOptionList = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            listDataSet)

        arrayAdapterOptionList.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

        findViewById<Spinner>(R.id.spinnerDuration).adapter = arrayAdapterOptionList

        findViewById<Spinner>(R.id.spinnerDuration).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The key goes through toString().toIntOrNull(), so a key of "30" becomes 30 and a
                // non-numeric key becomes null.
                this@AlarmFieldsActivity.selectedDurationId = durationList[position].getValue(EnumAlarmUtil.DurationKeys.key.durationKey).toString().toIntOrNull()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                this@AlarmFieldsActivity.selectedDurationId = null
            }
        }
        // selectedDurationId still equals initialPosition here, so this selects that index.
        findViewById<Spinner>(R.id.spinnerDuration).setSelection(this.selectedDurationId!!)
    }

    /**
     * Each whole option row acts as the click target for its radio button. Any initialOptionID
     * other than the capsule or syrup type, including null, selects drops.
     */
    protected fun initOptionsType(initialOptionID: Int? = EnumAlarmUtil.Type.capsule.type) {
        findViewById<LinearLayout>(R.id.optionTypeCapsule).setOnClickListener {
            this@AlarmFieldsActivity.selectTypeOption(R.id.radioCapsule)
        }

        findViewById<LinearLayout>(R.id.optionTypeSyrup).setOnClickListener {
            this@AlarmFieldsActivity.selectTypeOption(R.id.radioSyrup)
        }

        findViewById<LinearLayout>(R.id.optionTypeDrops).setOnClickListener {
            this@AlarmFieldsActivity.selectTypeOption(R.id.radioDrops)
        }

        val idOptionSelected:Int = when(initialOptionID) {
            EnumAlarmUtil.Type.capsule.type -> R.id.radioCapsule
            EnumAlarmUtil.Type.syrup.type -> R.id.radioSyrup
            else -> R.id.radioDrops
        }

        selectTypeOption(idOptionSelected)
    }

    /**
     * Every radio is first reset to unchecked with default colours and then one is highlighted, so
     * exactly one stays checked. getModel derives the alarm type from that checked radio, and any
     * id other than capsule or syrup falls through to drops.
     */
    private fun selectTypeOption(idRadioButton:Int) {
        findViewById<RadioButton>(R.id.radioCapsule).isChecked = false
        findViewById<RadioButton>(R.id.radioSyrup).isChecked = false
        findViewById<RadioButton>(R.id.radioDrops).isChecked = false

        val defaultBackgroundColor = getResourceColorStateList(R.color.colorFateSecondaryGrey2)

        findViewById<FrameLayout>(R.id.backgroundImageCapsule).backgroundTintList = defaultBackgroundColor
        findViewById<FrameLayout>(R.id.backgroundImageSyrup).backgroundTintList = defaultBackgroundColor
        findViewById<FrameLayout>(R.id.backgroundImageDrops).backgroundTintList = defaultBackgroundColor

        val defaultTextColor = getResourceColor(R.color.colorGrey)

        findViewById<TextView>(R.id.textCapsule).setTextColor(defaultTextColor)
        findViewById<TextView>(R.id.textSyrup).setTextColor(defaultTextColor)
        findViewById<TextView>(R.id.textDrops).setTextColor(defaultTextColor)

        val selectedBackgroundColor = getResourceColorStateList(R.color.colorPrimary)

        val selectedTextColor = getResourceColor(R.color.colorPrimary)

        when(idRadioButton) {
            R.id.radioCapsule -> {
                findViewById<FrameLayout>(R.id.backgroundImageCapsule).backgroundTintList = selectedBackgroundColor
                findViewById<TextView>(R.id.textCapsule).setTextColor(selectedTextColor)
                findViewById<RadioButton>(R.id.radioCapsule).isChecked = true
            }
            R.id.radioSyrup -> {
                findViewById<FrameLayout>(R.id.backgroundImageSyrup).backgroundTintList = selectedBackgroundColor
                findViewById<TextView>(R.id.textSyrup).setTextColor(selectedTextColor)
                findViewById<RadioButton>(R.id.radioSyrup).isChecked = true
            }
            else -> {
                findViewById<FrameLayout>(R.id.backgroundImageDrops).backgroundTintList = selectedBackgroundColor
                findViewById<TextView>(R.id.textDrops).setTextColor(selectedTextColor)
                findViewById<RadioButton>(R.id.radioDrops).isChecked = true
            }
        }
    }

    /**
     * One Calendar is captured by both the date listener and the click handler. The dialog
     * therefore reopens on the last picked date, and a Calendar passed in is changed in place.
     * With no argument it starts at the current date.
     */
    protected fun setInitDateOnClickListener(_initDate:Calendar? = null) {
        val calendar = _initDate ?: Calendar.getInstance()

        val date = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // Calendar months are zero-based, as is DatePickerDialog's monthOfYear, so the value
            // passes through unchanged.
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.YEAR, year)
            // Written in DATE_BR so that getModel can join it with the hour text and parse the
            // result with DATETIME_BR.
            findViewById<TextInputEditText>(R.id.inputInitDate).setText(
                DateUtil.formatDate(
                    calendar,
                    DateUtil.Format.DATE_BR.string
                )
            )
        }

        findViewById<TextInputEditText>(R.id.inputInitDate).setOnClickListener {
            DatePickerDialog(this@AlarmFieldsActivity, date,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
    }

    /**
     * Each call gets its own Calendar, shared between its listener and its click handler, so the
     * time dialog reopens on the last picked time for that field.
     */
    protected fun setHourOnClickListener(editText: EditText, _initHour:Calendar? = null) {
        val cal = _initHour ?: Calendar.getInstance()

        val timeSetListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            cal.set(Calendar.HOUR_OF_DAY, hour)
            cal.set(Calendar.MINUTE, minute)
            // Written in 24-hour form to match the 24-hour picker; for example, 7:05 pm becomes
            // "19:05".
            editText.setText(SimpleDateFormat("HH:mm").format(cal.time))
        }

        editText.setOnClickListener{
            TimePickerDialog(
                this@AlarmFieldsActivity,
                timeSetListener,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                true
            ).show()
        }
    }

    /**
     * Copies the current form state into a new AlarmModel; this method applies no validation of
     * its own.
     */
    protected fun getModel(): AlarmModel{
        val alarmModel = AlarmModel()

        alarmModel.nome = findViewById<TextInputEditText>(R.id.inputName).text.toString()

        //Tipo
        alarmModel.tipo = if (findViewById<RadioButton>(R.id.radioCapsule).isChecked){
            EnumAlarmUtil.Type.capsule.type
        }
        else if (findViewById<RadioButton>(R.id.radioSyrup).isChecked){
            EnumAlarmUtil.Type.syrup.type
        }
        else{
            EnumAlarmUtil.Type.drops.type
        }

        //Data/Hora
        val initDate = findViewById<TextInputEditText>(R.id.inputInitDate).text.toString()
        val initHour = findViewById<TextInputEditText>(R.id.inputInitHour).text.toString()

        // The date and hour texts are joined with a space, giving for example "<date> 08:30", and
        // parsed with DATETIME_BR. This relies on both pickers having filled their fields in the
        // matching formats.
        alarmModel.dataInicio = DateUtil.stringToCalendar("$initDate $initHour", DateUtil.Format.DATETIME_BR.string).time

        alarmModel.intervalo = this.selectedIntervalId

        alarmModel.duracao = this.selectedDurationId

        // The extra hours are read only for the _2x and _3x intervals, which also set
        // dosagemIntervaloIrregular. Every other interval leaves these fields at the AlarmModel
        // defaults.
        if (alarmModel.intervalo == EnumAlarmUtil.IntervalId._2x.intervalId
            || alarmModel.intervalo == EnumAlarmUtil.IntervalId._3x.intervalId){
            alarmModel.hora1 = findViewById<TextInputEditText>(R.id.inputFirstHour).text.toString()
            alarmModel.hora2 = findViewById<TextInputEditText>(R.id.inputSecondHour).text.toString()
            alarmModel.dosagemIntervaloIrregular = true
        }

        if (alarmModel.intervalo == EnumAlarmUtil.IntervalId._3x.intervalId){
            alarmModel.hora3 = findViewById<TextInputEditText>(R.id.inputThirdHour).text.toString()
        }

        // A provisional value; saveAlarm replaces it with the first generated dose.
        alarmModel.proximaDose = alarmModel.dataInicio

        return alarmModel
    }

    /**
     * Shows the loading overlay, then runs the whole save after a 1000 ms delay on the Handler
     * bound to the calling thread's looper.
     */
    protected fun saveAlarm(alarmModel:AlarmModel) {
        this.alarmViewModel.loading.value = true
        val handler = Handler()

        handler.postDelayed({
            // Doses are generated before saving so the model can carry the remaining-dose count
            // and the first dose time. doses[0] throws if generateDoses returns an empty list.
            var doses = alarmModel.generateDoses()
            alarmModel.dosesRestantes = doses.size

            alarmModel.proximaDose = doses[0].data

            // A null result means the alarm was not saved: the error message is shown and loading
            // is turned off. Otherwise the value is the new alarm's id.
            this.alarmViewModel.save(alarmModel).observe(this, Observer {
                if (it == null){
                    this.alarmViewModel.alertMessage.value = getString(R.string.error_save_alarm)
                    this.alarmViewModel.loading.value = false
                } else{
                    alarmModel.id = it
                    // Regenerated after the id is set, so this list is built from the saved model
                    // rather than reusing the list from before the save.
                    doses = alarmModel.generateDoses()
                    this.doseViewModel.addAll(doses, alarmModel).observe(this@AlarmFieldsActivity, Observer {
                        // An empty result counts as failure. On success loading is left on,
                        // because the activity finishes right after setting CODE_SAVE_SUCCESS.
                        if (it.isEmpty()) {
                            this.alarmViewModel.alertMessage.value = getString(R.string.error_save_alarm)
                            this.alarmViewModel.loading.value = false
                        }
                        else {
                            Toast.makeText(applicationContext, getString(R.string.success_alarm_save), Toast.LENGTH_SHORT).show()
                            setResult(CODE_SAVE_SUCCESS)
                            this.finish()
                        }
                    })
                }
            })
        }, 1000)
    }



}
