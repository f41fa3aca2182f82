/*
 * Reacts to step changes of the order-insertion stepper hosted by OrderInsertActivity. The first
 * step selection looks up the views of every step and stores them in the activity's fields. The
 * same pass sets up text limits, adapters and the attachment and delivery listeners, and starts
 * observing the headquarter and address view models. The shared Ref.BooleanRef flag makes that
 * setup run only once. Code that uses those activity fields therefore depends on a step having
 * been selected first. Every selection also refreshes the attachment empty-state on the
 * confirmation step and hides the keyboard.
 */
package br.com.dorlato.mobypharma.view.activity

import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.KeyboardUtil
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel

import com.google.android.material.textfield.TextInputEditText
import com.rey.material.widget.ProgressView
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError

import kotlin.jvm.internal.Ref

// Lógica para pedido

class OrderInsertStepperListener(
    val activity: OrderInsertActivity,
    private val firstTimeStep: Ref.BooleanRef
) : StepperLayout.StepperListener {

    /**
     * Empty handler: the stepper's completion, error and return events are not acted on here.
     */
    override fun onCompleted(completeButton: View?) {
    }

    override fun onError(verificationError: VerificationError?) {
    }

    override fun onReturn() {
    }

    override fun onStepSelected(newStepPosition: Int) {

        // The flag is held by reference, so the caller sees the change. It is set before the
        // binding runs, so later step changes skip this whole block. The watchers, observers and
        // the EmptyModel placeholder are therefore added only once.
        if (!firstTimeStep.element) {
            firstTimeStep.element = true

            // Mapear objetos na primeira vez que troca de tela //

            activity.layoutStep1 = activity!!.findViewById(com.rey.material.R.id.scrollView) as NestedScrollView

            // Views from all steps, including delivery and confirmation, are looked up together,
            // so their fields are filled even when the first selected position is 0.
            activity.inputTitle = activity!!.findViewById(R.id.inputTitle) as TextInputEditText
            activity.inputObs = activity!!.findViewById(R.id.inputObs) as TextInputEditText
            activity.listViewAttachments = activity!!.findViewById(R.id.listAnexos) as RecyclerView
            activity.btnNewAttachment = activity!!.findViewById(R.id.btnNewAttachment) as FrameLayout

            activity.radioGroupDelivery = activity!!.findViewById(R.id.radioGroupDelivery) as RadioGroup
            activity.radioDeliveryLocker = activity!!.findViewById(R.id.radioDeliveryLocker) as RadioButton
            activity.layoutStories = activity!!.findViewById(R.id.layoutStories) as RelativeLayout
            activity.layoutLockers = activity!!.findViewById(R.id.layoutLockers) as RelativeLayout
            activity.layoutAddresses = activity!!.findViewById(R.id.layoutAddresses) as LinearLayout
            activity.btnAddAddress = activity!!.findViewById(R.id.btnAddAddress) as FrameLayout
            activity.loadingStories = activity!!.findViewById(R.id.loadingStories) as ProgressView
            activity.loadingLockers = activity!!.findViewById(R.id.loadingLockers) as ProgressView
            activity.loadingAddresses = activity!!.findViewById(R.id.loadingAddresses) as ProgressView
            activity.listViewStories = activity!!.findViewById(R.id.listStories) as RecyclerView
            activity.listViewLockers = activity!!.findViewById(R.id.listLockers) as RecyclerView
            activity.listViewAddresses = activity!!.findViewById(br.com.vetformula.vetformula.R.id.listAddresses) as RecyclerView
            activity.textViewOptionLocker = activity!!.findViewById(R.id.textOptionLocker) as TextView

            activity.textHtmlOptionLocker = ""
            // With lockers disabled, the locker radio option is hidden. Otherwise its label is the
            // "optionName" value from the lockers object in user prefs, and the label becomes null
            // when that object is null.
            if (!activity.lockersEnabled) {
                activity.radioDeliveryLocker!!.visibility = View.GONE
            } else {
                activity.radioDeliveryLocker!!.text = activity.userPrefs.lockers?.optString("optionName")
            }

            activity.listViewAddressesConfirm = activity!!.findViewById(R.id.listAddressesConfirm) as RecyclerView
            activity.listViewAttachmentsConfirm = activity!!.findViewById(R.id.listAnexosConfirm) as RecyclerView
            activity.textDeliveryTypeConfirm = activity!!.findViewById(R.id.text_delivery_type_confirm) as TextView
            activity.confirmTitleText = activity!!.findViewById(R.id.confirm_order_title) as TextView
            activity.confirmObsText = activity!!.findViewById(R.id.confirm_order_obs) as TextView
            activity.layoutConfirmAttachmentNoData = activity!!.findViewById(R.id.layout_attachment_no_data) as LinearLayout

            // The title field takes focus while the soft input mode keeps the keyboard hidden, so
            // the field is active without the keyboard opening.
            activity.inputTitle!!.requestFocus()
            activity.window.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN )

            activity.inputTitle!!.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                // Caps the title at 30 characters. Pasting 35 characters leaves the first 30 and
                // puts the cursor at the end. The setText call fires this watcher again, but the
                // length is then 30, so nothing more changes.
                override fun afterTextChanged(editable: Editable) {
                    if (activity.inputTitle!!.text.toString().length > 30) {
                        activity.inputTitle!!.setText(activity.inputTitle!!.text.toString().substring(0, 30))
                        activity.inputTitle!!.setSelection(activity.inputTitle!!.length())
                    }
                }
            })

            activity.inputObs!!.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                    // Same cap for the observation field, at 48 characters. A 50-character paste
                    // keeps characters 0 to 47.
                    if (activity.inputObs!!.text.toString().length > 48) {
                        activity.inputObs!!.setText(activity.inputObs!!.text.toString().substring(0, 48))
                        activity.inputObs!!.setSelection(activity.inputObs!!.length())

                    }
                }
            })
            // These watchers are added after the length-limiting ones and are notified on every
            // edit of the same fields.
            activity.inputTitle!!.addTextChangedListener(InputTitleWatcher(this))
            activity.inputObs!!.addTextChangedListener(ConfirmObsTextWatcher(this))

            // The editing list and the confirmation list each get their own adapter and a vertical
            // LinearLayoutManager.
            activity.listViewAttachments!!.adapter = activity.orderAttachmentAdapter
            activity.listViewAttachments!!.layoutManager = LinearLayoutManager(activity.applicationContext)
            activity.listViewAttachmentsConfirm!!.adapter = activity.orderAttachmentConfirmAdapter
            activity.listViewAttachmentsConfirm!!.layoutManager = LinearLayoutManager(activity.applicationContext)
            activity.listViewAttachmentsConfirm!!.setHasFixedSize(false)

            // An EmptyModel is added to listAttachments before the list is handed to both
            // adapters. The step-2 check below uses a leading EmptyModel to decide not to show the
            // no-data layout.
            activity.listAttachments.add(EmptyModel())
            activity.listViewAttachments!!.setHasFixedSize(false)
            activity.orderAttachmentAdapter.swap(activity.listAttachments)
            activity.listViewAttachments!!.setHasFixedSize(true)
            activity.orderAttachmentConfirmAdapter.swap(activity.listAttachments)
            // Item clicks in either list go to AttachmentSliderClickListener. Only the editing
            // adapter gets a delete handler.
            activity.orderAttachmentAdapter.setOnClickItem(AttachmentSliderClickListener(this))
            activity.orderAttachmentConfirmAdapter.setOnClickItem(AttachmentSliderClickListener(this))
            activity.orderAttachmentAdapter.setOnClickDelete(AttachmentRemoveClickListener(this))

            // -1 means the intent carried no attachment type. For the barcode type, a bundled
            // drawable is decoded and saved into the file returned by cameraGalleryGetFile before
            // addAttachment runs. That file must not be null. Any other type goes straight to
            // addAttachment.
            val attachmentType = activity.intent.getIntExtra("EXTRA_ATTACHMENT_TYPE", -1)
            if (attachmentType != -1) {
                if (attachmentType == EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType) {
                    // cria a imagem do barcode
                    val bmp = BitmapFactory.decodeResource(activity!!.resources, R.drawable.img_rx_mais)
                    val file = activity.cameraGalleryGetFile()!!
                    activity.saveBitmap(bmp, file)
                }
                activity.addAttachment(attachmentType)
            }

            val listAttachment: ArrayList<String>? =
                activity.intent.getStringArrayListExtra("EXTRA_LIST_URI_ATTACHMENT")
            // URI strings passed in the intent are added only when the list exists and has at
            // least one entry.
            if (listAttachment != null && listAttachment.size > 0) {
                activity.addAttachment(listAttachment)
            }

            // The attachment dialog's gallery, camera and barcode options each get their own
            // listener. The add button presumably opens that dialog through
            // AttachmentAddClickListener.
            activity.orderAttachmentDialog.setOnClickGalleryListener( GalleryOptionListener(this))
            activity.orderAttachmentDialog.setOnClickCameraListener(CameraOptionListener(this))
            activity.orderAttachmentDialog.setOnClickBarcodeListener( BarcodeOptionListener(this))
            activity.btnNewAttachment!!.setOnClickListener( AttachmentAddClickListener(this))

            // Switching the delivery radio option is handled by DeliveryTypeCheckListener. The
            // store and locker lists get their adapters right after.
            activity.radioGroupDelivery!!.setOnCheckedChangeListener( DeliveryTypeCheckListener(this))

            activity.listViewStories!!.adapter = activity.orderDeliveryAdapterStore
            activity.listViewStories!!.layoutManager = LinearLayoutManager(activity.applicationContext)
            activity.listViewLockers!!.adapter = activity.orderDeliveryAdapterLocker
            activity.listViewLockers!!.layoutManager = LinearLayoutManager(activity.applicationContext)

            // Addresses appear both in the delivery step and in the confirmation step, each
            // through its own adapter.
            activity.listViewAddresses!!.adapter = activity.orderDeliveryAdapterAddress
            activity.listViewAddresses!!.layoutManager = LinearLayoutManager(activity.applicationContext)
            activity.listViewAddressesConfirm!!.adapter = activity.orderDeliveryAdapterAddressConfirm
            activity.listViewAddressesConfirm!!.layoutManager = LinearLayoutManager(activity.applicationContext)
            activity.listViewAddressesConfirm!!.setHasFixedSize(false)

            // Headquarter //
            activity.headquarterViewModel!!.loading.value = true
            // loading is set to true before observing, so LockersObserver gets true as its first
            // value once the activity is active. StoresObserver follows the unidades data
            // separately.
            activity.headquarterViewModel!!.loading.observe(
                activity,
                LockersObserver(this)
            )
            activity.headquarterViewModel!!.unidades.observe(
                activity,
                StoresObserver(this)
            )

            // Address //

            activity.addressViewModel!!.loading.value = true
            // As with the headquarter, the address loading flag is already true when
            // AddressesObserver attaches.
            activity.addressViewModel!!.loading.observe(
                activity,
                AddressesObserver(this)
            )
            // The sync is forced. Its own loading signal is turned off because the loading flag was
            // already set to true above.
            activity.addressViewModel!!.sync(
                getApiAndRefreshBD = true,
                startLoading = false
            ).observe(
                activity,
                AddressSyncObserver(this)
            )

            // Adding an address is handled by AddAddressClickListener. It is registered last,
            // after the observers are in place.
            activity.btnAddAddress!!.setOnClickListener( AddAddressClickListener(this))
        }
        // Position 2 is the confirmation step. Its no-data layout is recomputed on every visit,
        // because attachments can change between visits.
        if (newStepPosition == 2) {
            val listAttachmentsValid =
                activity.listAttachments.filter { it is OrderAttachmentModel && !it.loadImgError }
            // Only OrderAttachmentModel entries with loadImgError false count as valid. A list
            // holding just [EmptyModel] keeps the layout hidden. A list whose only attachment
            // failed to load shows it.
            if (listAttachmentsValid.isEmpty() && activity.listAttachments[0] !is EmptyModel) {
                activity.layoutConfirmAttachmentNoData!!.visibility = View.VISIBLE
            } else {
                activity.layoutConfirmAttachmentNoData!!.visibility = View.GONE
            }
        }
        // Runs on every step change, first or not, so the keyboard never stays open across steps.
        KeyboardUtil.hideKeyboard(activity)
    }
}
