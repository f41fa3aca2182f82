/*
 * Lists the stores near the device in two categories and shows them as one sectioned RecyclerView
 * list, saving the tapped store to UserPrefs before closing the host activity. listZones stores
 * the activity and list view, turns loading on, and either requests location permission or passes
 * the last known location to setLocation. setLocation starts the store type "1" request only after
 * the type "0" request has delivered its list. It then merges both lists, installs the adapter and
 * wires clicks to onClick. listZones must run first, because setLocation dereferences activity and
 * listView with !!.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.data.model.SubtitleModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.repository.HeadquarterRepository
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.PickZoneActivity
import br.com.dorlato.mobypharma.view.adapter.StoreZoneAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StoreZoneViewModel(application: Application, var repository: HeadquarterRepository) : ZoneViewModel(application) {

    /**
     * One adapter lives as long as the ViewModel; each setLocation result reattaches it and swaps
     * its contents.
     */
    val adapter = StoreZoneAdapter()

    /**
     * Set by listZones and read with !! in setLocation.
     */
    var listView: RecyclerView? = null

    var activity: BaseActivity? = null

    override fun listZones(listView: RecyclerView, activity: BaseActivity) {
        // Stays true until both store lists have arrived in setLocation.
        loading.value = true
        this.activity = activity
        this.listView = listView
        // On this path only the permission request is made; nothing here goes on to call
        // setLocation.
        if (!activity.checkLocationPermission()) {
            activity.requestLocationPermission()
        } else {
            // The !! throws if getLastLocation returns null, while a null location from the
            // listener is accepted by setLocation.
            activity.getLastLocation()!!.addOnSuccessListener {
                setLocation(it)
            }
        }
    }

    override fun onClick(model: IModel) {
        // The cast throws ClassCastException for any IModel that is not a StoreModel.
        model as StoreModel
        UserPrefs(application).apply {
            this.zoneNameSelected = model.nome?.trim()
            this.zoneStoreIdSelected = model.apiid.toString()
            // idTipoLoja is 0 or 1 when the row came from the combined list built in setLocation.
            this.zoneStoreTypeSelected = model.idTipoLoja.toString()
        }
    }

    /**
     * Returns a new LiveData per call that receives a single value: the repository result, or an
     * empty list when the result is empty or the request fails; 0 and 100 are passed through
     * unchanged.
     */
    fun getStores(storeType: String, location: Location?): LiveData<List<IModel>> {

        val retorno = MutableLiveData<List<IModel>>()

        // Work runs on the io scheduler and results are delivered on the main thread, where
        // assigning LiveData.value is allowed.
        repository.getStoreZone(storeType, 0, 100, location)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.isNotEmpty()) {
                    retorno.value = it
                } else
                    retorno.value = emptyList()
            }, {
                // Turning errors into an empty list still fires the observers in setLocation, so
                // loading is cleared.
                retorno.value = emptyList()
                ApiExceptionRequest(it, "getStores")
            })

        return retorno
    }

    override fun setLocation(location: Location?) {
        adapter.location = location
        // store type "0" lists drugstores, "1" lists compound medicine stores
        getStores("0", location).observe(activity!!, Observer { drugstore ->
            getStores("1", location).observe(activity!!, Observer { compoundMedicineStore ->
                loading.value = false
                // Example: drugstores [A, B] and compound stores [C] become [drugstore subtitle,
                // A, B, compound subtitle, C]; two lists that are both empty or both
                // EmptyModel-first become an empty list.
                val list =
                    if ((drugstore.isNotEmpty() && drugstore.first() !is EmptyModel) || (compoundMedicineStore.isNotEmpty() && compoundMedicineStore.first() !is EmptyModel))
                        // When drugstores are missing or ZoneSettings.onlyCompoundMedicine is set,
                        // the compound list is shown as it came, with no subtitles and no type
                        // tagging.
                        if (drugstore.isNotEmpty() && (drugstore.first() !is EmptyModel) && !ZoneSettings.onlyCompoundMedicine)
                            ArrayList<IModel>().apply {
                                add(
                                    SubtitleModel(
                                        activity!!.getString(R.string.label_drugstore),
                                        activity!!.getDrawable(R.drawable.ic_pharmacy)
                                    )
                                )
                                // Tags each store with its type so onClick saves 0 for drugstores
                                // and 1 for compound stores.
                                drugstore.forEach {
                                    (it as StoreModel).idTipoLoja = 0
                                }
                                addAll(drugstore)
                                add(
                                    SubtitleModel(
                                        activity!!.getString(R.string.label_compound_medicine),
                                        activity!!.getDrawable(R.drawable.ic_herbal)
                                    )
                                )
                                compoundMedicineStore.forEach {
                                    (it as StoreModel).idTipoLoja = 1
                                }
                                addAll(compoundMedicineStore)
                            }
                        else
                            compoundMedicineStore
                    else
                        emptyList()

                // The adapter and layout manager are reassigned every time a result arrives.
                listView!!.adapter = adapter
                listView!!.layoutManager = LinearLayoutManager(activity)
                adapter.swap(list)
                adapter.setOnClickItem(object : StoreZoneAdapter.OnClickItem {
                    override fun onClick(model: IModel) {
                        this@StoreZoneViewModel.onClick(model)
                        // Reports OK to the caller and closes the picker only after the selection
                        // has been written.
                        activity!!.setResult(PickZoneActivity.OK)
                        activity!!.finish()
                    }
                })
            })
        })
    }

}
