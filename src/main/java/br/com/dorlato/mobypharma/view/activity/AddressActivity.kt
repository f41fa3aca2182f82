/*
 * Lists the user's addresses and either opens one for editing or, when started with
 * EXTRA_MODAL_SELECT, returns the tapped address id to the caller and closes. onCreate wires the
 * adapter and observes loading and message LiveData from AddressViewModel, then syncs. In the
 * multi-branch zone type it waits for AccountViewModel to report the current zone before syncing.
 * Each list delivered by syncAddresses fills the adapter, enables the add button and updates
 * countAddress. The countAddress observer then rebinds the add button, which blocks adding once
 * maxAddressData is reached.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import br.com.dorlato.app.view.adapter.AddressAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel
import br.com.dorlato.mobypharma.core.viewmodel.AddressViewModel
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import kotlinx.android.synthetic.main.activity_address.*

class AddressActivity : BaseActivity() {

    companion object {
        const val EXTRA_MODAL_SELECT = "EXTRA_MODAL_SELECT"
        const val EXTRA_MODAL_SELECTED_ID = "EXTRA_MODAL_SELECTED_ID"
        const val EXTRA_MODAL_SELECTED_API_ID = "EXTRA_MODAL_SELECTED_ID"


        /**
         * The add button opens the insert screen only while the list size is below this cap; with
         * 9 addresses, 9 < 9 is false and an error message is shown instead.
         */
        const val maxAddressData = 9
    }

    private lateinit var viewModel: AddressViewModel

    private var modalSelect = false
    // -1 means no preselection; syncAddresses matches on the local id first and tries the api id
    // only while this stays -1.
    private var initialSelectedID : Long = -1
    private var initialSelectedApiID : Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)




        viewModel = ViewModelProviders.of(this,
            AddressViewModelFactory(application)
        ).get(AddressViewModel::class.java)

        val adapter : AddressAdapter
        modalSelect = intent.getBooleanExtra(EXTRA_MODAL_SELECT, false)

        if(modalSelect) {
            setTitle(getString(R.string.title_activity_address_select))
            adapter = AddressAdapter(useRadioButton = true)
            initialSelectedID = intent.getLongExtra(EXTRA_MODAL_SELECTED_ID, -1)
            initialSelectedApiID = intent.getIntExtra(EXTRA_MODAL_SELECTED_ID, -1)
        } else {
            adapter = AddressAdapter()
        }


        listViewPagamentoOnline.adapter = adapter
        listViewPagamentoOnline.layoutManager = GridLayoutManager(
            applicationContext,
            1
        )
        listViewPagamentoOnline.setHasFixedSize(true)


        // In browse mode a tap opens the update screen for that address; in select mode it returns
        // the id under EXTRA_MODAL_SELECTED_ID with RESULT_OK and finishes.
        adapter.setOnClickItem(object : AddressAdapter.OnClickItem {
            override fun onClick(model: AddressModel) {
                if(!modalSelect){
                    val intent = Intent(this@AddressActivity, AddressUpdateActivity::class.java)
                    intent.putExtra(AddressFieldsActivity.extraID, model.id)
                    this@AddressActivity.startActivityForResult(
                        intent,
                        AddressFieldsActivity.resultCodeAddressFields
                    )
                } else {
                    val intent = Intent()
                    intent.putExtra(EXTRA_MODAL_SELECTED_ID, model.id)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            }
        })

        viewModel.loading.observe(this, Observer {
            // Comparing with true treats a null LiveData value as not loading.
            val loading = it == true
            (viewLoading.findViewById<View>(R.id.viewLoading_mask) as View).visibility = if (loading) View.VISIBLE else View.GONE
            refresh.isRefreshing = loading
            btnAdd.isEnabled = !loading
        })

        viewModel.toastMessage.observe(this, Observer {
            if(!it.isNullOrEmpty())
                showMessage(it)
        })

        viewModel.alertMessage.observe(this, Observer {
            if(!it.isNullOrEmpty())
                showMessage(it)
        })

        // Stays disabled until syncAddresses receives a list; countAddress starts at 0 so that its
        // observer can install the click listener before the count is known.
        btnAdd.isEnabled = false

        val countAddress = MutableLiveData<Int>()
        countAddress.value = 0

        // For multi-branch stores the sync runs each time currentZone emits, and the account's
        // alert message is copied into this view model first, so the observer above shows it.
        if(ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais){
            val accountViewModel = ViewModelProviders.of(
                this,
                AccountViewModelFactory(application)
            ).get(
                AccountViewModel::class.java
            )

            accountViewModel.currentZone.observe(this, Observer {
                viewModel.alertMessage.value = accountViewModel.alertMessage.value
                syncAddresses(countAddress, adapter)
            })
        } else {
            syncAddresses(countAddress, adapter)
        }


        // Each new count replaces the click listener with one that captures that count, so the
        // limit check always uses the size from the latest sync.
        countAddress.observe(this, Observer { addressSize ->
            btnAdd.setOnClickListener {
                if(addressSize!=null && addressSize < maxAddressData){
                    startActivityForResult(
                        Intent(this, AddressInsertActivity::class.java),
                        0
                    )
                } else{
                    val msg = getString(R.string.error_address_max_data, maxAddressData.toString())
                    showMessage(msg)
                }
            }
        })

        // Pull-to-refresh calls sync again without observing the LiveData it returns; the list
        // observers registered in syncAddresses receive any new list the view model posts.
        refresh.setOnRefreshListener {
            viewModel.sync(true, true, true)
        }
    }

    // Observers are nested: the list is observed only after the sync LiveData emits. Each list
    // then goes to the adapter together with the preselected address, if one was found.
    fun syncAddresses(countAddress : MutableLiveData<Int>, addressAdapter : AddressAdapter){
        viewModel.sync(true, true, true).observe(this, Observer {
            viewModel.list.observe(this, Observer {
                var model: AddressModel? = null

                if(modalSelect){

                    // model stays null if no address matches the preselected
                    // id.
                    if(initialSelectedID != (-1).toLong()) model = it.filter { (it is AddressModel) && it.id == initialSelectedID }.firstOrNull() as AddressModel?
                    else if(initialSelectedApiID != -1) model = it.filter { (it is AddressModel) && it.apiid == initialSelectedApiID }.firstOrNull() as AddressModel?


                }

                // The list must be non-null here; swap receives the preselected address or null,
                // which leaves no item preselected.
                addressAdapter.swap(it!!, model)
                btnAdd.isEnabled = true
                // The count is the full list size, including any items that are not AddressModel,
                // because the type check applies only to preselection.
                countAddress.value = it.size

            })
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        if (item != null) {
            when (item.itemId) {
                // The action bar Up arrow closes the screen, just as the back button would.
                android.R.id.home -> {
                    finish()
                    return true
                }

            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == AddressFieldsActivity.resultCodeAddressFields) {
            viewModel.list
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
