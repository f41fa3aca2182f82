/*
 * Shows an editable profile screen built on the fields of ProfileFieldsActivity. It fills the
 * fields from userPrefs, locks CPF and email, and hides the password inputs. The current profile
 * picture is copied into a temporary file, and all picture edits act on that copy. save() writes
 * the field values into the view model's user and calls update. Only a true result writes the
 * temporary picture over the real one, then returns resultCodeProfile and closes the screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.model.UserModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar

class ProfileUpdateActivity : ProfileFieldsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar!!.setTitle(R.string.title_activity_profile)

        updatingProfile = true

        // CPF stays visible but cannot be edited, so save() writes back the same value that was
        // filled in from userPrefs.
        findViewById<TextInputEditText>(R.id.inputCPF).apply {
            isEnabled = false
        }

        // Email is locked too, and save() takes it from userPrefs rather than from this field.
        findViewById<TextInputEditText>(R.id.inputEmail).apply {
            isEnabled = false
        }

        // Both password inputs are hidden, and save() never reads them.
        findViewById<TextInputLayout>(R.id.inputLayoutPwd).apply {
            visibility = View.GONE
        }

        findViewById<TextInputLayout>(R.id.inputLayoutConfirmPwd).apply {
            visibility = View.GONE
        }

        if(!userPrefs.name.isNullOrEmpty()){
            findViewById<TextInputEditText>(R.id.inputName).apply {
                setText(userPrefs.name)
            }
        }

        if(!userPrefs.phone.isNullOrEmpty()){
            findViewById<TextInputEditText>(R.id.inputPhone).apply {
                setText(userPrefs.phone)
            }
        }

        if(!userPrefs.cpf.isNullOrEmpty()){
            findViewById<TextInputEditText>(R.id.inputCPF).apply {
                setText(userPrefs.cpf)
            }
        }

        if(!userPrefs.email.isNullOrEmpty()){
            findViewById<TextInputEditText>(R.id.inputEmail).apply {
                setText(userPrefs.email)
            }
        }

        if(!userPrefs.birthday.isNullOrEmpty()){
            findViewById<TextInputEditText>(R.id.inputBirthDate).apply {
                // The stored birthday is parsed with the DATE_US pattern and shown with the
                // DATE_BR pattern.
                setText(DateUtil.formatDate(
                    DateUtil.stringToCalendar(userPrefs.birthday, DateUtil.Format.DATE_US.string),
                    DateUtil.Format.DATE_BR.string
                ))
            }
        }

        cameraGallerySetOptions(filesDir.path, filePathProfileTemp)

        // Camera and gallery edits work on this copy, so the real profile file stays as it was
        // until a save succeeds. With no existing picture, any leftover temporary file is cleared
        // instead.
        if(viewModel.fileProfile?.exists() == true){
            copyTo(viewModel.fileProfile, getFileProfileTemp())
        }else{
            cameraGalleryRemoveFile()
        }

        loadPicture()

        findViewById<CircleImageView>(R.id.btnImgProfile).setOnClickListener { setBtnImgProfileOnClickListener() }

        // Stored birthday is in yyyy-MM-dd form; without one, default to 30 years ago
        if(userPrefs.birthday.isNullOrEmpty())
            birthDate.add(Calendar.YEAR, -30)
        else {
            // The date is read from fixed positions. For example, "1990-04-15" gives year 1990,
            // month 4 − 1 = 3 (Calendar months start at zero, so April) and day 15. This needs at
            // least 10 characters.
            birthDate.set(userPrefs.birthday.substring(0, 4).toInt(), userPrefs.birthday.substring(5, 7).toInt() - 1, userPrefs.birthday.substring(8, 10).toInt())
        }

        setBirthDateOnClickListener(birthDate)
    }

    override fun save(){
        val user: UserModel? = viewModel.user.value

        // If no user has been loaded, the save does nothing.
        if(user != null) {
            user.name = findViewById<TextInputEditText>(R.id.inputName).text.toString()
            user.phone = findViewById<TextInputEditText>(R.id.inputPhone).text.toString()
            user.cpf = findViewById<TextInputEditText>(R.id.inputCPF).text.toString()
            user.email = userPrefs.email
            user.gender = selectedGenderId
            // Stores the birth date text exactly as the field shows it.
            user.birthday = findViewById<TextInputEditText>(R.id.inputBirthDate).text.toString()

            // A null or false result leaves the screen open. On true, a non-empty picture copies
            // the temporary file over the profile file, and an empty one deletes the profile file.
            // The temporary file is then cleared.
            viewModel.update(true).observe(this, Observer {
                if(it != null){
                    if(it){
                        if(!user.picture.isNullOrEmpty()) {
                            val temp = getFileProfileTemp()
                            if(temp != null && temp.exists())
                                copyTo(temp, viewModel.fileProfile)
                        }else{
                            viewModel.removeFileProfile()
                        }

                        cameraGalleryRemoveFile()
                        setResult(resultCodeProfile)
                        finish()
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Result code the caller receives after a successful save.
         */
        val resultCodeProfile = 110
    }
}
