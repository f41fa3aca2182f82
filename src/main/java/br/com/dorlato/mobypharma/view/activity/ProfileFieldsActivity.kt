package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.Spinner

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumGenderUtil
import br.com.dorlato.mobypharma.core.utils.ImageRotatorUtil
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.view.fragment.TakePictureDialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.InputStream
import java.util.Calendar
import java.util.Date

/**
 * Shared sign-up and profile form; subclasses provide save() and set updatingProfile to switch
 * between the two file sources.
 */
abstract class ProfileFieldsActivity : BaseActivity() {

    protected lateinit var viewModel: AccountViewModel
    protected lateinit var userPrefs: UserPrefs

    protected var selectedGenderId: Int? = null
    private var initialGenderPosition: Int = 0
    protected var updatingProfile: Boolean = false

    protected var birthDate = Calendar.getInstance()

    abstract fun save()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        // Barra superior
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        viewModel = ViewModelProviders
            .of(this, AccountViewModelFactory(this.application))
            .get(AccountViewModel::class.java)
        userPrefs = UserPrefs(applicationContext)

        // Inicializar Alerta para selecionar foto
        BottomSheetDialog(this@ProfileFieldsActivity).apply {
            setContentView(layoutInflater.inflate(R.layout.fragment_take_picture_dialog, null))
        }

        // Definir máscara do CPF
        setupMaskCPF(findViewById(R.id.inputCPF))
        // Definir máscara do Telefone
        setupMaskTelefone(findViewById(R.id.inputPhone))

        val gendersList = EnumGenderUtil.list

        val gendersArrayString: MutableList<String> = mutableListOf()

        var genderPosition = 0
        gendersList.forEach {
            gendersArrayString.add(it.getValue(EnumGenderUtil.GenderKeys.label.genderKey).toString())
            val genderId = it.getValue(EnumGenderUtil.GenderKeys.genderId.genderKey)
            // When nothing matches the saved gender, initialGenderPosition keeps its value of 0
            // and the first entry is selected; when several match, the last one wins.
            if (genderId == userPrefs.gender) {
                initialGenderPosition = genderPosition
            }
            genderPosition++
        }

        // Defaults to the first entry until the spinner reports a selection; a label id that is
        // not numeric leaves this null.
        selectedGenderId = gendersList.first().getValue(EnumGenderUtil.GenderKeys.genderId.genderKey).toString().toIntOrNull()

        // Create an ArrayAdapter using a simple spinner layout and genders list
        val aa = ArrayAdapter(this, android.R.layout.simple_spinner_item, gendersArrayString) as ArrayAdapter<String>

        // Set layout to use when the list of choices appear
        aa.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

        // Set Adapter to Spinner
        findViewById<Spinner>(R.id.spinnerGender).adapter = aa
        findViewById<Spinner>(R.id.spinnerGender).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                selectedGenderId = null
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // The position indexes gendersList directly, which relies on the adapter holding
                // the labels in the same order the loop above added them.
                selectedGenderId = gendersList[position].getValue(EnumGenderUtil.GenderKeys.genderId.genderKey).toString().toIntOrNull()
            }
        }

        // Runs after the listener is attached, so the stored gender position also flows into
        // selectedGenderId through onItemSelected.
        findViewById<Spinner>(R.id.spinnerGender).setSelection(initialGenderPosition)

        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // Ignores taps while a request is running, so save() is never started twice; a null
            // loading value counts as idle.
            if (viewModel.loading.value != true) {
                save()
            }
        }

        // Barra de progresso de autenticação
        viewModel.loading.observe(this, Observer {
            // A null loading value is treated as not loading.
            val value = (it ?: false)
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility = if (value) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility = if (value) View.VISIBLE else View.GONE

            findViewById<CircleImageView>(R.id.btnImgProfile).isEnabled = !value
            findViewById<TextInputEditText>(R.id.inputName).isEnabled = !value
            findViewById<TextInputEditText>(R.id.inputPhone).isEnabled = !value
            // In update mode the CPF, e-mail and password fields are skipped here, so their
            // enabled state is left for subclasses to set.
            if (!updatingProfile) {
                findViewById<TextInputEditText>(R.id.inputCPF).isEnabled = !value
                findViewById<TextInputEditText>(R.id.inputEmail).isEnabled = !value
                findViewById<TextInputEditText>(R.id.inputPwd).isEnabled = !value
                findViewById<TextInputEditText>(R.id.inputConfirmPwd).isEnabled = !value
            }
            findViewById<Spinner>(R.id.spinnerGender).isEnabled = !value
            findViewById<TextInputEditText>(R.id.inputBirthDate).isEnabled = !value
        })

        viewModel.toastMessage.observe(this, Observer {
            if (it != null && it.isNotEmpty()) {
                showMessage(it)
            }
        })

        viewModel.alertMessage.observe(this, Observer {
            if (it != null && it.isNotEmpty()) {
                // Alert messages go straight to the base implementation, skipping any override of
                // showMessage in subclasses.
                super.showMessage(it, null, null)
            }
        })
    }

    /**
     * The up arrow simply closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            codeReqCamera -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        loadPicture()
                    }
                }
            }
            codeReqStorage -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Copies the picked content into the camera/gallery file, and loadPicture
                        // then reads that file back; a null URI or stream throws here.
                        val inputStream: InputStream = contentResolver.openInputStream(data.data!!)!!
                        inputStream.inputStreamToFile(cameraGalleryGetFile().toString())
                        loadPicture()
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Carregar Bitmap na imagem do View
     */
    protected fun loadPicture() {
        // In update mode the picture lives in a fixed temp file in filesDir; otherwise the view
        // model supplies the file, which may be null.
        val fileTemp = if (updatingProfile) getFileProfileTemp() else viewModel.fileProfile
        if (fileTemp != null && fileTemp.exists()) {
            // The bitmap is cleared first so the view gives up the previous image before the new
            // decoded one is set.
            findViewById<CircleImageView>(R.id.imgProfile).setImageBitmap(null)
            findViewById<CircleImageView>(R.id.imgProfile).setImageBitmap(
                ImageRotatorUtil.handleBitmapDownsamplingAndRotation(fileTemp))

            // The stored picture path comes from viewModel.filePathProfile even when the image
            // shown was read from the temp file.
            viewModel.user.value?.picture = viewModel.filePathProfile
        } else {
            findViewById<CircleImageView>(R.id.imgProfile).setImageResource(R.drawable.img_anonymous_picture)

            // An empty string marks the user as having no picture.
            viewModel.user.value?.picture = ""
        }
    }

    /**
     * Pegar o arquivo temporário da foto de perfil
     */
    protected fun getFileProfileTemp(): File {
        return File(applicationContext.filesDir, filePathProfileTemp)
    }
    protected val filePathProfileTemp: String
        get() = "profile_temp.jpg"

    /**
     * Exibir diálogo para escolher ou remover a foto de perfil
     */
    protected fun setBtnImgProfileOnClickListener() {
        // The file is checked once, when the dialog is built, so the remove button reflects the
        // state at that moment.
        val fileTemp = if (updatingProfile) getFileProfileTemp() else viewModel.fileProfile

        TakePictureDialogFragment().apply {
            onClickCameraListener = object: TakePictureDialogFragment.OnClickListener {
                override fun onClick() {
                    openCamera()
                }
            }
            onClickGalleryListener = object: TakePictureDialogFragment.OnClickListener {
                override fun onClick() {
                    openGallery()
                }
            }
            // The remove option is offered only when a picture file already exists.
            if (fileTemp != null && fileTemp.exists()) {
                onClickRemoveListener = object: TakePictureDialogFragment.OnClickListener {
                    override fun onClick() {
                        if (updatingProfile) {
                            // Which file gets removed depends on the mode, matching the file that
                            // loadPicture reads.
                            cameraGalleryRemoveFile()
                        } else {
                            viewModel.removeFileProfile()
                        }
                        loadPicture()
                    }
                }
                showButtonRemove = true
            }

            show(supportFragmentManager, this.tag)
        }
    }

    /**
     * Setar Listener de clique do campo Data de Nascimento
     */

    protected fun setBirthDateOnClickListener (birthDate: Calendar) {
        val dateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int,
                                   dayOfMonth: Int) {
                // Setting the day before the month can roll the date over when the old month is
                // shorter, for example day 31 landing in a 30-day month, so changing the order of
                // these calls shifts the stored date.
                birthDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // Calendar months run from 0 to 11, the same range DatePicker reports, so
                // monthOfYear is stored as given without any offset.
                birthDate.set(Calendar.MONTH, monthOfYear)
                birthDate.set(Calendar.YEAR, year)
                findViewById<TextInputEditText>(R.id.inputBirthDate).setText(
                    DateUtil.formatDate(birthDate, DateUtil.Format.DATE_BR.string)
                )
            }
        }

        findViewById<TextInputEditText>(R.id.inputBirthDate).setOnClickListener {
            val datePicker = DatePickerDialog(this@ProfileFieldsActivity, R.style.MySpinnerDatePickerStyle,
                dateSetListener,
                // open the picker at the given birth date
                birthDate.get(Calendar.YEAR),
                birthDate.get(Calendar.MONTH),
                birthDate.get(Calendar.DAY_OF_MONTH))
            // Caps the picker at the current moment, so a birth date in the future can never be
            // chosen; the year, month and day limits all follow from this one timestamp.
            datePicker.datePicker.maxDate = Date().time
            datePicker.show()
        }
    }
}
