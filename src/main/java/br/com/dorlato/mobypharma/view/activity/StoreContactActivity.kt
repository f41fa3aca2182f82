/*
 * Shows the contact details of one store, passed in through the launching intent, and opens the
 * matching app when a contact entry is tapped. onCreate fills the header texts from the store,
 * then observes the view model's phone list. On each emission it rebuilds the adapter items as an
 * optional e-mail JSONObject, then the phones, then an opening-hours JSONObject. Tapping a phone
 * entry opens WhatsApp through a browser URL or places a call. When the call is not permitted yet,
 * its tel URI is kept in lastCallRequested, saved across recreation, and dialled in
 * onRequestPermissionsResult once permission is granted.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.core.app.ShareCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.ContactViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.core.utils.SocialStrings
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.viewmodel.ContactViewModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import br.com.dorlato.mobypharma.view.adapter.StoreContactAdapter
import kotlinx.android.synthetic.main.activity_store_contact.*
import org.json.JSONObject

class StoreContactActivity: BaseActivity() {

    companion object {
        const val EXTRA_STORE = "EXTRA_STORE"
        /**
         * Bundle key for lastCallRequested, so that a call still waiting on the permission dialog
         * survives activity recreation.
         */
        private const val STATE_LAST_CALL = "STATE_LAST_CALL"
    }

    private lateinit var viewModel: ContactViewModel
    private lateinit var store: StoreContactModel
    /**
     * tel: URI of the call that is waiting for permission; it stays null until a call is tapped
     * while checkCallPermission() returns false.
     */
    private var lastCallRequested: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the click handlers exist, so a permission result that arrives after
        // recreation still finds the number.
        lastCallRequested = savedInstanceState?.getString(STATE_LAST_CALL)
        setContentView(R.layout.activity_store_contact)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The cast throws if the extra is missing or of another type, so every caller must put a
        // StoreContactModel under EXTRA_STORE.
        this.store = intent.getSerializableExtra(EXTRA_STORE) as StoreContactModel

        viewModel = ViewModelProviders.of(this,
                ContactViewModelFactory(application))
                .get(ContactViewModel::class.java)

        storeName.text = store.name
        storeAddress.text = store.address
        storeNeighborhood.text = store.neighbor
        // Formats as "city/uf - zipCode", with the store's own values filled in.
        storeCity.text = "${store.city}/${store.uf} - ${store.zipCode}"

        val adapter = StoreContactAdapter()
        listView.adapter = adapter
        listView.layoutManager = GridLayoutManager(applicationContext, 1)

        viewModel.getStoreContactPhoneList(store).observe(this, Observer {
            // Each emission replaces store.phones, so the model keeps only the latest list and
            // never accumulates duplicates.
            store.phones.clear()
            store.phones.addAll(it)

            // Items: optional e-mail entry, then the phones, then opening hours
            val list = ArrayList<Any>()

            // The list mixes JSONObject and phone model items, so the adapter and onClick below
            // must tell them apart by type.
            if(!store.email.isNullOrEmpty()){
                val infoEmail = JSONObject()
                infoEmail.put("type", EnumSocial.Social.EMAIL.string)
                infoEmail.put("value", store.email)
                list.add(infoEmail)
            }
            list.addAll(it)

            val infoOpeningHours = JSONObject()
            infoOpeningHours.put("type", EnumSocial.Social.INFO.string)
            infoOpeningHours.put("value", store.openingHours)
            list.add(infoOpeningHours)

            adapter.swap(list)
        })

        mapBtn.setOnClickListener { callMap() }
        mapImage.setOnClickListener { callMap() }

        adapter.setOnClickItem(object: StoreContactAdapter.OnClickItem {
            override fun onClick(model: Any) {
                if(model is StoreContactPhoneModel){
                    when (model.phoneType) {
                        EnumSocial.Social.WHATSAPP.string -> {
                            // The country code 55 is prepended to the result of onlyNumbers
                            // applied to the ddd joined with the phone.
                            val number = "55${StringUtil().onlyNumbers("${model.ddd}${model.phone}")}"
                            val url = "${SocialStrings.whatsappBrowserURL}$number"
                            val sendIntent = Intent("android.intent.action.VIEW")
                            sendIntent.data = Uri.parse(url)
                            startActivity(sendIntent)
                        }
                        EnumSocial.Social.PHONE.string -> {
                            val phone = "${model.ddd}${model.phone}"
                            val phoneUri = Uri.parse("tel:${phone.trim()}")
                            // Without permission the call is deferred rather than dropped, and the
                            // request result decides whether it is placed.
                            if (checkCallPermission()) {
                                val callIntent = Intent(Intent.ACTION_CALL, phoneUri)
                                startActivity(callIntent)
                            } else {
                                // Kept as a string so that it can go into the saved-state bundle
                                // and be parsed back in onRequestPermissionsResult.
                                lastCallRequested = phoneUri.toString()
                                requestCallPermission()
                            }
                        }
                    }
                }else if(model is JSONObject){
                    // Only the e-mail item reacts to a tap; the opening-hours item has type INFO
                    // and does nothing.
                    if(model.getString("type") == EnumSocial.Social.EMAIL.string)
                        ShareCompat.IntentBuilder.from(this@StoreContactActivity)
                            .setType("message/rfc822")
                            .addEmailTo(model.getString("value"))
                            .startChooser()
                }
            }

        })
    }

    private fun callMap() {
        // urlMaps is parsed as given and opened by whatever app handles ACTION_VIEW for it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(store.urlMaps))
        startActivity(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes null when no call is pending, which restores as null in onCreate.
        outState.putString(STATE_LAST_CALL, lastCallRequested)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Only the code used for the call request is handled here; any other code goes to the
        // superclass.
        if (requestCode == reqCall) {
            // If the request is cancelled or denied, no call is placed.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the saved URI, so the number tapped before the dialog is the one dialled.
                startActivity(Intent(Intent.ACTION_CALL, Uri.parse(lastCallRequested)))
            }
        } else { // Delegate rest of handling to library.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
