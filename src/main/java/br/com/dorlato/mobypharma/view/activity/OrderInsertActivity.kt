/*
 * Drives a stepper screen where the user builds an order: step 0 collects attachments and a note,
 * step 1 picks a delivery target, and the last step hands off to CreateOrderAction. Photos from
 * the camera, the gallery or a barcode scan all pass through the same temp file. Each photo is
 * shrunk, recompressed and saved as a numbered JPEG, then appended to listAttachments, which both
 * attachment adapters show. A 2-second timer runs OrderInsertTimerTask while the activity lives.
 * syncAttachments uploads pending attachments one at a time under pedidoIdTemp. The step
 * validators read the upload flags and the adapters' selected positions to decide whether the user
 * may advance.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.MyStepperAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.core.factory.HeadquarterViewModelFactory
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil.OrderAttachmentType as EnumOrderAttachmentType
import br.com.dorlato.mobypharma.core.utils.ImageRotatorUtil
import br.com.dorlato.mobypharma.core.utils.ImageUtil
import br.com.dorlato.mobypharma.core.viewmodel.AddressViewModel
import br.com.dorlato.mobypharma.core.viewmodel.HeadquarterViewModel
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.view.adapter.OrderAttachmentAdapter
import br.com.dorlato.mobypharma.view.adapter.OrderDeliveryAdapter
import br.com.dorlato.mobypharma.view.fragment.NewAttachmentDialogFragment

import com.google.android.material.textfield.TextInputEditText
import com.rey.material.widget.ProgressView

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Timer
import java.util.UUID

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_order_insert.*

import org.json.JSONObject

class OrderInsertActivity : BaseActivity() {

    lateinit var userPrefs: UserPrefs

    lateinit var orderViewModel: OrderViewModel
    lateinit var headquarterViewModel: HeadquarterViewModel
    lateinit var addressViewModel: AddressViewModel

    lateinit var viewLoadingMask: View
    lateinit var viewLoadingProgress: View

    lateinit var layoutAddresses: LinearLayout
    lateinit var loadingAddresses: ProgressView
    lateinit var listViewAddresses: RecyclerView
    lateinit var listViewAddressesConfirm: RecyclerView

    lateinit var layoutStep1: NestedScrollView

    lateinit var inputTitle: TextInputEditText
    lateinit var inputObs: TextInputEditText
    lateinit var listViewAttachments: RecyclerView
    lateinit var listViewAttachmentsConfirm: RecyclerView
    lateinit var layoutConfirmAttachmentNoData: LinearLayout

    lateinit var orderAttachmentAdapter: OrderAttachmentAdapter
    lateinit var orderAttachmentConfirmAdapter: OrderAttachmentAdapter

    lateinit var layoutStories: RelativeLayout
    lateinit var listViewStories: RecyclerView
    lateinit var loadingStories: ProgressView
    lateinit var orderDeliveryAdapterStore: OrderDeliveryAdapter

    lateinit var layoutLockers: RelativeLayout
    lateinit var listViewLockers: RecyclerView
    lateinit var textViewOptionLocker: TextView
    lateinit var loadingLockers: ProgressView
    lateinit var orderDeliveryAdapterLocker: OrderDeliveryAdapter

    lateinit var radioGroupDelivery: RadioGroup
    lateinit var textDeliveryTypeConfirm: TextView
    lateinit var radioDeliveryLocker: RadioButton

    lateinit var orderDeliveryAdapterAddress: OrderDeliveryAdapter
    lateinit var orderDeliveryAdapterAddressConfirm: OrderDeliveryAdapter

    /**
     * Upper bound on attachments; addAttachment(listUri) trims a gallery selection so the list
     * never grows past this count.
     */
    var maxAttachment: Int = 10

    /**
     * Both attachment adapters receive this same list object, either at construction or through
     * swap(). In-place edits here are therefore what they display. An EmptyModel at index 0 acts
     * as a placeholder for "no attachments".
     */
    var listAttachments: ArrayList<IModel> = arrayListOf()
    var listStories: ArrayList<IModel> = arrayListOf()
    var listLockers: ArrayList<IModel> = arrayListOf()
    var listAddresses: ArrayList<IModel> = arrayListOf()

    /**
     * Suffix for the next saved attachment file name; it only increases, so each attachment in one
     * activity instance gets its own file.
     */
    private var numberAttachment: Int = 0

    private var syncTimer: Timer? = null

    lateinit var confirmTitleText: TextView
    lateinit var confirmObsText: TextView
    lateinit var btnNewAttachment: FrameLayout
    lateinit var btnAddAddress: FrameLayout

    var enabledSelectAddressOnSwap = false
    var saveAttachmentApiInProgress = false
    /**
     * Gates step 0 validation; syncAttachments clears it once no attachment is left unloaded.
     */
    var syncAttachmentInProgress = false
    var showMessages = true
    var lockersEnabled = false

    var orderAttachmentDialog = NewAttachmentDialogFragment()
    lateinit var textHtmlOptionLocker: String

    /**
     * Random per-activity identifier sent with every syncAttachment call, so all uploads from this
     * screen share one key.
     */
    var pedidoIdTemp = UUID.randomUUID()

    companion object {
        const val EXTRA_LIST_URI_ATTACHMENT = "EXTRA_LIST_URI_ATTACHMENT"
        const val EXTRA_ATTACHMENT_TYPE = "EXTRA_ATTACHMENT_TYPE"
        const val NEW_ATTACHMENT_TEMP_FILE = "new_order_file.jpg"
        const val NEW_ATTACHMENT_TEMP_FILE_PREFIX = "new_order_file_"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_insert)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        this.userPrefs = UserPrefs(applicationContext)

        // lockersEnabled stays false when userPrefs.lockers is null or compares equal to a fresh
        // JSONObject; otherwise it becomes true.
        if(userPrefs.lockers == null || userPrefs.lockers == JSONObject()){}else{ lockersEnabled = true }

        //************************************** START ViewModel Loading
        viewLoadingMask = findViewById<View>(R.id.viewLoading).findViewById(R.id.viewLoading_mask)
        // The mask is semi-opaque and clickable so it swallows touches on the form behind it while
        // shown.
        viewLoadingMask.alpha = .8f
        viewLoadingMask.elevation = 10f
        viewLoadingMask.isClickable = true

        viewLoadingProgress = findViewById<View>(R.id.viewLoading).findViewById(R.id.viewLoading_progress)
        // Elevation 11 sits above the mask's 10, so the spinner draws on top of the mask.
        viewLoadingProgress.elevation = 11f

        orderViewModel = ViewModelProviders.of(this,
                OrderViewModelFactory(this.application)).get(OrderViewModel::class.java)
        headquarterViewModel = ViewModelProviders.of(this,
                HeadquarterViewModelFactory(this.application)).get(HeadquarterViewModel::class.java)
        addressViewModel = ViewModelProviders.of(this,
                AddressViewModelFactory(this.application)).get(AddressViewModel::class.java)
        //************************************** END ViewModel Loading

        //*************************************************** START Adapters
        orderAttachmentAdapter = OrderAttachmentAdapter(this.applicationContext)
        orderDeliveryAdapterStore = OrderDeliveryAdapter(this.applicationContext)
        orderDeliveryAdapterLocker = OrderDeliveryAdapter(this.applicationContext)
        orderDeliveryAdapterAddress = OrderDeliveryAdapter(this.applicationContext)

        orderAttachmentConfirmAdapter = OrderAttachmentAdapter(this.applicationContext, readonly = true, hideLayoutInError = true)
        orderDeliveryAdapterAddressConfirm = OrderDeliveryAdapter(this.applicationContext, readonly = true)
        //*************************************************** END Adapters

        //************************************************** START EVENTS LISTENERS
        orderDeliveryAdapterStore.setOnClickItem(object : OrderDeliveryAdapter.OnClickItem{
            override fun onClick(model: IModel) {
                // Marks the tapped store in its own list and mirrors it as the single entry of the
                // read-only confirmation list. The locker and address listeners below do the same
                // for their lists.
                orderDeliveryAdapterStore.selectPosition(orderDeliveryAdapterStore.getPosition(model))

                orderDeliveryAdapterAddressConfirm.swap(arrayListOf(model), 0)
            }
        })

        orderDeliveryAdapterLocker.setOnClickItem(object : OrderDeliveryAdapter.OnClickItem{
            override fun onClick(model: IModel) {
                orderDeliveryAdapterLocker.selectPosition(orderDeliveryAdapterLocker.getPosition(model))

                orderDeliveryAdapterAddressConfirm.swap(arrayListOf(model), 0)
            }
        })

        orderDeliveryAdapterAddress.setOnClickItem(object : OrderDeliveryAdapter.OnClickItem{
            override fun onClick(model: IModel) {
                orderDeliveryAdapterAddress.selectPosition(orderDeliveryAdapterAddress.getPosition(model))

                orderDeliveryAdapterAddressConfirm.swap(arrayListOf(model), 0)
            }
        })
        //************************************************** END EVENTS LISTENERS

        //***************************************************** START Galery /Camera
        cameraGallerySetOptions(DIR_TEMP_FILES(this.applicationContext), NEW_ATTACHMENT_TEMP_FILE)
        //***************************************************** END Galery /Camera

        //************************************************ START Before Complete Action
        val stepAdapter = MyStepperAdapter(supportFragmentManager, this)
        // Step 0 passes only when no upload is running, every attachment has finished loading, and
        // there is either a non-blank note or at least one attachment that loaded without error.
        // Example: a blank note with two attachments that both failed is rejected.
        stepAdapter.setValidateStep(0, {
            if(syncAttachmentInProgress){
                this.showMessage(this.getString(R.string.label_wait_validation_attachment), getString(R.string.label_attention))
                return@setValidateStep false
            } else if (listAttachments.filter { it is OrderAttachmentModel && !it.loadImgComplete }.isNotEmpty()) {
                this.showMessage(this.getString(R.string.label_wait_validation_attachment), getString(R.string.label_attention))
                return@setValidateStep false
            } else if(inputObs.text?.trim().isNullOrEmpty() && listAttachments.filter { it is OrderAttachmentModel && !it.loadImgError }.isEmpty()) {
                this.showMessage(this.getString(R.string.error_required_attachment_or_obs), getString(R.string.label_attention))
                return@setValidateStep false
            } else {
                return@setValidateStep true
            }
        })
        stepAdapter.setValidateStep(1, {
            // The checked radio button picks which adapter must have a selection; -1 means nothing
            // was chosen, which blocks the step.
            if(radioGroupDelivery.checkedRadioButtonId == R.id.radioDeliveryHome &&
                    orderDeliveryAdapterAddress.positionSelected == -1){
                this.showMessage(this.getString(R.string.error_required_delivery_home), getString(R.string.label_attention))
                return@setValidateStep false
            } else if(radioGroupDelivery.checkedRadioButtonId == R.id.radioDeliveryStore &&
                    orderDeliveryAdapterStore.positionSelected == -1){
                this.showMessage(this.getString(R.string.error_required_delivery_store), getString(R.string.label_attention))
                return@setValidateStep false
            } else if(radioGroupDelivery.checkedRadioButtonId == R.id.radioDeliveryLocker &&
                    orderDeliveryAdapterLocker.positionSelected == -1){
                this.showMessage(this.getString(R.string.error_required_delivery_locker), getString(R.string.label_attention))
                return@setValidateStep false
            } else {
                return@setValidateStep true
            }
        })
        stepAdapter.setCompleteAction(CreateOrderAction(this))
        stepperLayout.adapter = stepAdapter
        // Keeps two pages on each side alive, so the step views and their adapters are not
        // recreated while the user moves between steps.
        stepperLayout.setOffscreenPageLimit(2)
        //************************************************ END Before Complete Action

        //***************************************************************** START LISTENER ORDER STEPPER LISTENER
        stepperLayout.setListener(OrderInsertStepperListener(this, Ref.BooleanRef()))
        //***************************************************************** END LISTENER ORDER STEPPER LISTENER

        //********************************************* START Success Message
        orderViewModel.toastMessage.observe(this, Observer { message ->
            if(message != null && message.isNotEmpty()) Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        })
        // Alerts are suppressed while showMessages is false; toasts above are not gated by it.
        orderViewModel.alertMessage.observe(this, Observer { message ->
            if(message != null && message.isNotEmpty() && showMessages) this.showMessage(message)
        })
        //********************************************* END Success Message

        //*********************************************************************************** START TIMER SYNC
        syncTimer = Timer("syncAttachment", false)
        // Starts at once and then repeats every 2000 ms on a non-daemon background thread;
        // onDestroy must cancel it.
        syncTimer?.scheduleAtFixedRate(OrderInsertTimerTask(this),0,2000)
        //*********************************************************************************** END TIMER SYNC
    }

    override fun onDestroy() {
        // Cancelling stops further task runs holding this activity; nulling avoids a second
        // cancel.
        syncTimer?.cancel()
        syncTimer = null
        super.onDestroy()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> { onBackPressed (); return true }
        }
        return super.onOptionsItemSelected(item)
    }

    //*********************************************************************************** START METHODS
    fun syncAttachments() {
        // Uploads only the first unloaded attachment. The observer marks it loaded, records
        // failure as loadImgError = !status, refreshes both adapters at its index, and then
        // recurses. Uploads therefore run strictly one after another until none remain.
        if(listAttachments.filter { it is OrderAttachmentModel && !it.loadImgComplete }.isNotEmpty()){
            val orderAttachmentModel = listAttachments.filter { it is OrderAttachmentModel && !it.loadImgComplete }[0]

            orderViewModel.syncAttachment((orderAttachmentModel as OrderAttachmentModel),
                    pedidoIdTemp).observe(this, Observer { status ->
                val position = orderAttachmentAdapter.getPosition(orderAttachmentModel)

                orderAttachmentModel.loadImgError = !status
                orderAttachmentModel.loadImgComplete = true

                // The model is the same object already in the list; the write keeps the slot
                // consistent before notifying adapters.
                listAttachments[position] = orderAttachmentModel

                orderAttachmentAdapter.notifyItemChanged(position)
                orderAttachmentConfirmAdapter.notifyItemChanged(position)

                syncAttachments()
            })

        } else {
            // Reached when nothing is pending, which lets step 0 validation pass again.
            syncAttachmentInProgress = false
        }
    }

    fun getStringAttachmentType(attachmentType: Int): String {
        // Any type other than camera or gallery, including barcode, maps to the barcode label.
        return when(attachmentType) {
            EnumOrderAttachmentType.camera.orderAttachmentType -> this.getString(R.string.label_attachment_type_camera)
            EnumOrderAttachmentType.gallery.orderAttachmentType -> this.getString(R.string.label_attachment_type_gallery)
            else -> this.getString(R.string.label_attachment_type_barcode)
        }
    }
    //*********************************************************************************** END METHODS

    override fun onBackPressed() {
        // Back, including the toolbar home button, closes the screen only after the user confirms;
        // dismissing the dialog keeps the order in progress.
        confirm(this.getString(R.string.label_attention),
                this.getString(R.string.label_confirm_finish_activity),
                positiveListener = object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        super@OrderInsertActivity.onBackPressed()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == codeReqStorage) {
            if (resultCode == Activity.RESULT_OK) {
                // One picture or several, as BaseActivity kept them.
                if (galleryClipData != null) {
                    // Reached only when BaseActivity stored a gallery selection; the URIs go
                    // through the multi-attachment path.
                    addAttachment(galleryGetListUri())
                }
            }
        } else if(requestCode == codeReqCamera){
            if (resultCode == Activity.RESULT_OK) {
                addAttachment(EnumOrderAttachmentType.camera.orderAttachmentType)
            }
        }

        // Checked on result code alone, regardless of requestCode, so any result carrying the scan
        // code adds a barcode attachment.
        if(resultCode == ScanActivity.resultScanActivity) {
            addAttachment(EnumOrderAttachmentType.barcode.orderAttachmentType)
        }
    }

    fun addAttachment(listUri: ArrayList<String>) {
        var listUri = listUri
        if (listUri.size > 0) {
            // The EmptyModel placeholder counts as zero real attachments.
            val sizeCurrent = if(listAttachments[0] is EmptyModel) 0 else listAttachments.size

            val sizeTotal = sizeCurrent + listUri.size

            if(sizeTotal > maxAttachment){
                // Keeps only as many URIs as free slots remain. Example: 8 existing + 5 picked =
                // 13 > 10, so take(max(0, 10 - 8)) keeps 2 and warns. Max(0, ...) stops a negative
                // count when the list is already full.
                listUri = ArrayList(listUri.take(Math.max(0, maxAttachment - sizeCurrent)))
                this.showMessage(getString(R.string.error_attachment_max_data, maxAttachment.toString()), getString(R.string.label_attention))
            }

            for (string in listUri) {
                val file = File(string)
                val newFile = cameraGalleryGetFile()!!
                // Each picked file is copied over the shared camera/gallery temp file, because
                // addAttachment(Int) always reads its image from that file.
                copyTo(file, newFile)
                addAttachment(EnumOrderAttachmentType.gallery.orderAttachmentType)
            }
        }
    }

    fun addAttachment(attachmentType: Int) {
        // True only when the list holds just the placeholder; it is removed so the new attachment
        // becomes index 0.
        val wasEmpty = listAttachments.size == 1 && listAttachments[0] is EmptyModel

        if(wasEmpty)
            listAttachments.removeAt(0)

        val imageFile = cameraGalleryGetFile()!!

        if (attachmentType == EnumOrderAttachmentType.barcode.orderAttachmentType) {
            // A barcode scan has no photo, so a bundled drawable is written into the temp file to
            // give the attachment an image.
            val bitMapFaut = BitmapFactory.decodeResource(this.resources, R.drawable.img_rx_mais)
            saveBitmap(bitMapFaut, imageFile)
        }

        // Example: with numberAttachment 0 this is new_order_file_0.jpg; the increment below makes
        // the next one new_order_file_1.jpg.
        val fileName = "$NEW_ATTACHMENT_TEMP_FILE_PREFIX${numberAttachment}.jpg"

        val storageDir = DIR_TEMP_FILES(applicationContext)

        val newImageFile = File(storageDir, fileName)

        // Reads the temp file back at a reduced size with its rotation handled, so the later steps
        // work on a smaller, upright bitmap.
        var bitmap = ImageRotatorUtil.handleBitmapDownsamplingAndRotation(imageFile)

        // Resize limit passed is 1280 + 440 = 1720; createBitmap wraps the result in a new Bitmap.
        bitmap = Bitmap.createBitmap(ImageUtil.getResizedBitmap(bitmap!!, 1280+440))

        val byteOutArray = ByteArrayOutputStream()
        (bitmap!!).compress(Bitmap.CompressFormat.JPEG, 35, byteOutArray)
        val newByteArray = byteOutArray.toByteArray()

        saveBitmap(BitmapFactory.decodeStream(newByteArray.inputStream()), newImageFile)

        numberAttachment++

        val imageFileName = if (attachmentType == EnumOrderAttachmentType.barcode.orderAttachmentType)
            // Barcode attachments carry the scanned value as their name instead of the saved
            // file's name.
            barcodeResult else newImageFile.name

        val title = this.getString(R.string.label_order_attachment_title_default)

        val stringAttachmentType = getStringAttachmentType(attachmentType)

        // New attachments start with both boolean arguments false, so step 0 validation blocks
        // until syncAttachments finishes with them.
        val orderAttachmentModel = OrderAttachmentModel(newImageFile, title, stringAttachmentType,
                attachmentType, false, false, imageFileName)

        listAttachments.add(orderAttachmentModel)

        if(wasEmpty) {
            // After the placeholder was removed, a full swap replaces the placeholder row in both
            // adapters rather than inserting next to it.
            orderAttachmentAdapter.swap(listAttachments)
            orderAttachmentConfirmAdapter.swap(listAttachments)
        } else {
            // Fixed size is turned off around the insert so the list can grow to show the new row,
            // then turned back on.
            listViewAttachments.setHasFixedSize(false)
            orderAttachmentAdapter.notifyItemInserted(listAttachments.size - 1)
            listViewAttachments.setHasFixedSize(true)
            // Both adapters share listAttachments, so the new item is always at the last index for
            // each.
            orderAttachmentConfirmAdapter.notifyItemInserted(listAttachments.size - 1)
        }

    }


}
