/*
 * Lists stores for choosing a zone. listZones records the activity and list and checks location
 * permission; with permission, the last known location goes to setLocation, which loads stores of
 * type "2" and binds them to the adapter. Picking a store saves its id, type, tenant and name. A
 * logged-in user with linkUserToZone set is then linked, addresses are synced and the activity
 * finishes with a refresh result, while a guest finishes with PickZoneActivity.OK. setLocation
 * dereferences activity and listView with !!, so listZones must run first.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.repository.HeadquarterRepository
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.PickZoneActivity
import br.com.dorlato.mobypharma.view.adapter.StoreZoneAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class StoreMultitenantZoneViewModel(application: Application, var repository: HeadquarterRepository) : ZoneViewModel(
    application
) {

    var activity: BaseActivity? = null

    var listView: RecyclerView? = null

    val adapter = StoreZoneAdapter()

    override fun listZones(listView: RecyclerView, activity: BaseActivity) {
        loading.value = true
        this.activity = activity
        this.listView = listView
        // When permission is missing, only a request is made and loading stays true until
        // setLocation runs.
        if (!activity.checkLocationPermission()) {
            activity.requestLocationPermission()
        } else {
            // The location may be null, and it is passed through to setLocation and the store
            // query unchanged.
            activity.getLastLocation()!!.addOnSuccessListener { location ->
                setLocation(location)
            }
        }

    }

    /**
     * Each call returns a new LiveData that receives exactly one value once the request finishes,
     * with the fixed arguments 0 and 100.
     */
    fun getStores(storeType: String, location: Location?): LiveData<List<IModel>> {
        val retorno = MutableLiveData<List<IModel>>()


        repository.getStoreMultitenantZone(storeType, 0, 100, location).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribeOn(Schedulers.io())
            .subscribe(
                Consumer {
                    // Empty results and errors both yield an empty list, so observers always get a
                    // value and can clear the loading state.
                    if (it.size > 0)
                        retorno.value = it
                    else
                        retorno.value = emptyList()
                },
                Consumer {
                    retorno.value = emptyList()
                    ApiExceptionRequest(it, "getStores")
                }
            )

        return retorno
    }


    /**
     * The model must be a StoreModel with non-null tenantId and nome, or the cast or !! throws.
     */
    override fun onClick(model: IModel) {
        model as StoreModel
        Companion.changeZone(
            model.apiid.toString(),
            model.idTipoLoja.toString(),
            model.tenantId!!,
            model.nome!!
        )
    }

    companion object {

        /**
         * The name is trimmed before it is stored, for example " Centro " becomes "Centro".
         * Tenant.id and the stored tenant are both set to the same value.
         */
        fun changeZone(id: String, type: String, tenant: String, name: String) {
            val userPrefs = App.userPrefs
            userPrefs.zoneNameSelected = name.trim()
            userPrefs.zoneStoreIdSelected = id
            userPrefs.zoneStoreTypeSelected = type
            Tenant.id = tenant
            userPrefs.zoneTenantSelected = tenant
        }
    }


    override fun setLocation(location: Location?) {
        adapter.location = location
        val prefs = UserPrefs(application)
        // Every call adds another observer tied to the activity's lifecycle. Each emission rebinds
        // the adapter and layout manager and replaces the click listener.
        getStores("2", location).observe(activity!!, Observer<List<IModel>> {
            loading.value = false
            // get list items and Set on adapter
            val items = mutableListOf<IModel>()

            items.addAll(it)
            listView!!.adapter = adapter
            listView!!.layoutManager = LinearLayoutManager(activity)
            adapter.swap(items)


            // The selection is saved through onClick before the branch below decides how to leave
            // the screen.
            adapter.setOnClickItem(object : StoreZoneAdapter.OnClickItem {
                override fun onClick(model: IModel) {
                    this@StoreMultitenantZoneViewModel.onClick(model)
                    val accountViewModel = ViewModelProviders.of(
                        activity!!,
                        AccountViewModelFactory(application)
                    ).get(AccountViewModel::class.java)

                    val addressViewModel = ViewModelProviders.of(
                        activity!!,
                        AddressViewModelFactory(application)
                    ).get(AddressViewModel::class.java)


                    // A logged-in user with linkUserToZone false leaves the activity open.
                    if (prefs.logged) {
                        if (ZoneSettings.linkUserToZone) {
                            // On success, addresses are synced, resultRefreshOrder is set and the
                            // activity finishes. The error consumer does nothing.
                            accountViewModel.linkUser()!!.subscribe(
                                Consumer {
                                    addressViewModel.sync(true, false, true)
                                    activity!!.setResult(MainActivity.resultRefreshOrder)
                                    activity!!.finish()
                                },
                                Consumer {

                                }
                            )
                        }
                    } else {
                        // A guest returns OK without any account linking.
                        activity!!.setResult(PickZoneActivity.OK)
                        activity!!.finish()
                    }
                }
            })

        })
    }
}
