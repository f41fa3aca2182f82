/*
 * Common superclass of the app's activities. Dialogs it shows are kept in alertDialog, so a later
 * one replaces the reference to an earlier one. The camera flow needs cameraGallerySetOptions
 * before openCamera, since the target file comes from those two fields; gallery and scanner
 * results come back through onActivityResult, which stores the picked items in galleryClipData for
 * galleryGetListUri and the scanned text in App for barcodeResult. Permission helpers pair a check
 * with a request whose codes live in the companion.
 */
package br.com.dorlato.mobypharma.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.App

import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Base of every screen: message and confirm dialogs, the privacy term prompt, camera / gallery /
 * barcode pickers with their temp file, permissions, input masks and small file helpers.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Permission request codes, kept distinct from the activity-result codes below.
     */
    companion object {
        const val reqCall = 201
        const val reqLocationPermission = 202

        /** Folder of the temporary files of orders and shares, created on first use. */
        fun DIR_TEMP_FILES(context: Context): String {
            val dir = File(context.filesDir, "temp_files")
            // mkdirs does nothing if the folder exists, so every call returns the same path; its
            // result is not checked.
            dir.mkdirs()
            return dir.path
        }
    }

    /**
     * Activity-result codes; onActivityResult matches codeReqStorage only, while the barcode
     * result is recognised by its result code.
     */
    val codeReqCamera = 101
    val codeReqStorage = 102
    val codeReqBarcode = 103

    var alertDialog: AlertDialog? = null

    private var cameraGalleryDir: String? = null
    private var cameraGalleryFileName: String? = null
    /**
     * Set only in onActivityResult; subclasses can read it but not replace it.
     */
    protected var galleryClipData: ClipData? = null
        private set

    /**
     * A null title leaves the dialog without one; the OK button dismisses it even with no
     * listener.
     */
    fun showMessage(message: String?, title: String? = null, dismisListener: DialogInterface.OnClickListener? = null) {
        alertDialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.btn_ok, dismisListener)
            .show()
    }

    fun confirm(
        title: String?,
        message: String,
        positiveText: Int = R.string.btn_yes,
        positiveListener: DialogInterface.OnClickListener? = null,
        negativeText: Int = R.string.btn_no,
        negativeListener: DialogInterface.OnClickListener? = null
    ) {
        // A positiveText of 0 falls back to the yes label, while negativeText is used as given.
        alertDialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(if (positiveText != 0) positiveText else R.string.btn_yes, positiveListener)
            .setNegativeButton(negativeText, negativeListener)
            .show()
    }

    /**
     * Asks the user to accept the privacy term kept in prefs, until accepted; "Ler" opens it.
     */
    fun showPrivacyTermIfNotAccepted() {
        val userPrefs = App.userPrefs
        // Skips when already accepted or when no term text is stored, so the prompt never shows
        // for an empty term.
        if (userPrefs.privacyTermAccepted || userPrefs.privacyTermHTML.isNullOrEmpty()) return
        // Not cancelable, so back or an outside tap cannot close it; the read button closes it
        // without accepting, so it appears again on the next call.
        alertDialog = AlertDialog.Builder(this)
            .setTitle(R.string.label_privacy_term_title)
            .setMessage(R.string.label_privacy_term_message)
            .setCancelable(false)
            .setPositiveButton(R.string.btn_accept) { _, _ -> userPrefs.privacyTermAccepted = true }
            .setNeutralButton(R.string.btn_read) { _, _ ->
                startActivity(Intent(this, PrivacyTermsActivity::class.java))
            }
            .show()
    }

    fun getResourceColor(color: Int): Int = ContextCompat.getColor(this, color)

    fun getResourceColorStateList(color: Int): ColorStateList? = ContextCompat.getColorStateList(this, color)

    // Camera, gallery and barcode

    fun cameraGallerySetOptions(dir: String, fileName: String) {
        // Only stores the folder and name; nothing is created until the camera writes or a copy is
        // made.
        cameraGalleryDir = dir
        cameraGalleryFileName = fileName
    }

    /**
     * Returns null while either option is unset; the file itself may not exist yet.
     */
    fun cameraGalleryGetFile(): File? {
        val dir = cameraGalleryDir ?: return null
        // The elvis inside the constructor argument returns from the function before any File is
        // built.
        return File(dir, cameraGalleryFileName ?: return null)
    }

    fun cameraGalleryRemoveFile() {
        // delete returns false for a missing file, which is ignored, so nothing happens then.
        cameraGalleryGetFile()?.delete()
    }

    fun openCamera() {
        // Without cameraGallerySetOptions first, this returns and no camera opens.
        val file = cameraGalleryGetFile() ?: return
        // The authority is the package name plus .provider, which must match the FileProvider
        // declared in the manifest.
        val uri = FileProvider.getUriForFile(this, "$packageName.provider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The photo is written to the file, not returned in the result Intent, so onActivityResult
        // does not handle codeReqCamera.
        startActivityForResult(intent, codeReqCamera)
    }

    fun openGallery(multiple: Boolean = false) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        // EXTRA_ALLOW_MULTIPLE asks the picker for several images; a single pick may arrive as
        // data instead of clipData, handled in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_pictures)), codeReqStorage)
    }

    fun openBarcodeScanner() {
        // ScanActivity reports back with its own result code, which onActivityResult checks
        // instead of codeReqBarcode.
        startActivityForResult(Intent(this, ScanActivity::class.java), codeReqBarcode)
    }

    /**
     * Copies each picture of the last gallery pick (one or several) into the temp folder and returns
     * their paths, in the order picked.
     */
    fun galleryGetListUri(): ArrayList<String> {
        val list = ArrayList<String>()
        // With no gallery result yet the list is empty.
        val clipData = galleryClipData ?: return list
        for (i in 0 until clipData.itemCount) {
            // Files are named by index, so each pick overwrites gallery_file_0.jpg and onward from
            // the previous pick.
            val file = File(DIR_TEMP_FILES(applicationContext), "gallery_file_$i.jpg")
            contentResolver.openInputStream(clipData.getItemAt(i).uri)?.inputStreamToFile(file.path)
            list.add(file.path)
        }
        return list
    }

    /** Text of the last barcode ScanActivity read, kept in App for the screen the scan leads to. */
    val barcodeResult: String? get() = App.barcodeResultString

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A multi-pick gives clipData; a single pick gives only data, wrapped here as a one-item
        // ClipData so galleryGetListUri handles both alike. A cancelled pick leaves the previous
        // value.
        if (requestCode == codeReqStorage && resultCode == Activity.RESULT_OK) galleryClipData = data?.clipData ?: data?.data?.let { ClipData.newRawUri(null, it) }
        // Matched by result code alone, whatever the request code; a result without the extra
        // stores null.
        if (resultCode == ScanActivity.resultScanActivity) App.barcodeResultString = data?.getStringExtra(ScanActivity.extraBarcodeText)
    }

    fun InputStream.inputStreamToFile(path: String) {
        // use closes the input and the output even when copying throws.
        use { input -> FileOutputStream(path).use { input.copyTo(it) } }
    }

    fun copyTo(file: File, newFile: File) {
        // true overwrites newFile if it exists instead of throwing.
        file.copyTo(newFile, true)
    }

    fun saveBitmap(bitmap: Bitmap, file: File) {
        // Quality 100 is the highest JPEG quality, keeping the most detail at the largest file
        // size.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    /**
     * Puts the text on the clipboard with the app name as label and shows a short confirmation
     * toast.
     */
    fun copyFromClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), text))
        Toast.makeText(this, R.string.label_copied, Toast.LENGTH_SHORT).show()
    }

    /**
     * Reads the whole asset as UTF-8 text and closes the stream.
     */
    fun readJSONFromAsset(name: String): String = assets.open(name).bufferedReader().use { it.readText() }

    // Permissions and location

    fun checkCallPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED

    fun requestCallPermission() {
        // The answer arrives later in onRequestPermissionsResult under reqCall.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), reqCall)
    }

    fun checkLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun requestLocationPermission() {
        // The answer arrives under reqLocationPermission; getLastLocation returns null until it is
        // granted.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), reqLocationPermission)
    }

    /** The last known position, or null without the location permission. */
    @SuppressLint("MissingPermission")
    fun getLastLocation(): Task<Location>? =
        if (checkLocationPermission()) LocationServices.getFusedLocationProviderClient(this).lastLocation else null

    // Input masks

    fun setupMaskCPF(editText: EditText) = setupMask(editText) { App.stringUtil.toCPF(it) }

    /**
     * toPhone may yield null, mapped to an empty string so the field is cleared.
     */
    fun setupMaskTelefone(editText: EditText) = setupMask(editText) { App.stringUtil.toPhone(it) ?: "" }

    // 01310-100, the form Validator.isCep accepts
    fun setupMaskCEP(editText: EditText) = setupMask(editText) { App.stringUtil.onlyNumbers(it).take(8).let { d -> if (d.length > 5) d.take(5) + "-" + d.drop(5) else d } }

    private fun setupMask(editText: EditText, mask: (String) -> String) {
        editText.addTextChangedListener(object : TextWatcher {
            // Guards against re-entry: s.replace fires afterTextChanged again, which returns at
            // once while editing is true.
            private var editing = false
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (editing || s == null) return
                editing = true
                val masked = mask(s.toString())
                // Replacing only when the mask changed something avoids an edit loop and leaves
                // the cursor alone otherwise; for example typing 013101 in the CEP field becomes
                // 01310-1.
                if (masked != s.toString()) s.replace(0, s.length, masked)
                editing = false
            }
        })
    }
}
