/*
 * Loads the city list for zone picking, stores the tapped city as the selected zone in UserPrefs,
 * and, depending on login state and ZoneSettings flags, links the account, resyncs addresses,
 * refreshes settings and closes the picking activity with a result code. listZones must run first,
 * because it fills the three lateinit view models that onClick and resetSettings use. getCities
 * returns a new LiveData on each call, and listZones observes it to fill a CityAdapter whose click
 * listener drives the rest.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.location.Location

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.core.factory.SettingsViewModelFactory
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.CityModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.data.repository.HeadquarterRepository
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.PickZoneActivity
import br.com.dorlato.mobypharma.view.adapter.CityAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CityZoneViewModel(application: Application,var repository: HeadquarterRepository) : ZoneViewModel(application) {
    /**
     * These three lateinit fields stay unset until listZones takes them from the activity's
     * ViewModelProviders scope, so calling onClick or resetSettings earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingsViewModel: SettingsViewModel
    lateinit var accountViewModel: AccountViewModel
    lateinit var addressViewModel: AddressViewModel
    /**
     * Location is ignored here, because cities come only from the repository.
     */
    override fun setLocation(location: Location?) {

    }

    override fun listZones(listView: RecyclerView, activity: BaseActivity) {
        settingsViewModel = ViewModelProviders.of(activity as FragmentActivity, SettingsViewModelFactory(application)).get(SettingsViewModel::class.java)
        accountViewModel = ViewModelProviders.of(activity as FragmentActivity, AccountViewModelFactory(application)).get(AccountViewModel::class.java)
        addressViewModel = ViewModelProviders.of(activity as FragmentActivity, AddressViewModelFactory(application)).get(AddressViewModel::class.java)
        // One adapter is created per listZones call, so the click listener below is attached once
        // while the observer may refill the adapter many times.
        val adapter = CityAdapter()
        getCities().observe(activity as LifecycleOwner, object : Observer<List<IModel>> {
            override fun onChanged(it: List<IModel>) {
                listView.apply {
                    setAdapter(adapter)
                    setLayoutManager(LinearLayoutManager(activity))
                    // Each emission sets the adapter and a new LinearLayoutManager again, then
                    // swaps in the list cast to CityModel items.
                    adapter.swap(it as List<CityModel>)
                }
            }
        })

        adapter.setOnClickItem(object : CityAdapter.OnClickItem {
            override fun onClick(it: IModel) {
                var prefs= UserPrefs(application)
                this@CityZoneViewModel.onClick(it)
                // After onClick has saved the city, a logged-in user with linkUserToZone set gets
                // linkUser, then an address sync, then resetSettings with its default result if
                // contactUpdateOnSwitch is set; a logged-in user without linkUserToZone gets no
                // further step here.
                if(prefs.logged){
                    if (ZoneSettings.linkUserToZone) {
                        accountViewModel.linkUser()!!.subscribe(object : Consumer<Response.Simple> {
                            override fun accept(it: Response.Simple) {
                                addressViewModel.sync(true,false,true)
                                if(ZoneSettings.contactUpdateOnSwitch){
                                    this@CityZoneViewModel.resetSettings(activity)
                                }
                            }

                        }, object:Consumer<Throwable>{
                            override fun accept(t: Throwable?) {

                            }

                        })
                    }
                }else{
                    // A user who is not logged in always leaves with PickZoneActivity.OK, either
                    // after the settings refresh or at once.
                    if(ZoneSettings.contactUpdateOnSwitch){
                        this@CityZoneViewModel.resetSettings(activity, PickZoneActivity.OK)
                    }else{
                        activity.setResult(PickZoneActivity.OK)
                        activity.finish()
                    }
                }
            }

        })

    }
    /**
     * Saves the city into UserPrefs; for example, name "Campinas" and uf "SP" give
     * zoneNameSelected "Campinas - SP".
     */
    override fun onClick(it: IModel) {
        val cityModel = it as CityModel
        var prefs = UserPrefs(application)
        prefs.zoneCityNameSelected = cityModel.name
        prefs.zoneCityUFSelected = cityModel.uf
        prefs.zoneNameSelected = cityModel.name+" - "+cityModel.uf
        // The global Tenant.id and the saved tenant change only when zoneAgregation is on.
        if(ZoneSettings.zoneAgregation){
            Tenant.id = cityModel.tenant
            prefs.zoneTenantSelected = cityModel.tenant
        }
        if (ZoneSettings.linkUserToZone && prefs.logged){
            accountViewModel.linkUser()!!
                .subscribe(object: Consumer<Response.Simple> {
                    override fun accept(t: Response.Simple?) {
                        addressViewModel.sync(true,false,true)
                    }
                }, object: Consumer<Throwable>{
                    override fun accept(t: Throwable?) {

                    }

                })
        }

    }

    /**
     * The activity finishes only when updateSettings emits true, using resultCode, which defaults
     * to MainActivity.resultRefreshOrder; a false value leaves it open.
     */
    fun resetSettings(activity: BaseActivity, resultCode:Int = MainActivity.resultRefreshOrder){
        var prefs = UserPrefs(application)
        prefs.institutionalVersion = 0
        settingsViewModel.updateSettings().subscribe(object : Consumer<Boolean> {
            override fun accept(it: Boolean) {
                if(it){
                    activity.setResult(resultCode)
                    activity.finish()
                }
            }
        })
    }



    fun getCities(): LiveData<List<IModel>> {
        val retorno = MutableLiveData<List<IModel>>()
        loading.setValue(true)
        // subscribeOn runs the repository call on the io scheduler, and observeOn moves the result
        // to the main thread, where LiveData.setValue must be called.
        repository.getCities()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object: Consumer<List<CityModel>> {
                override fun accept(t: List<CityModel>?) {
                    loading.setValue(false)
                    // A non-empty list is published as is, and an empty one is replaced by the
                    // emptyList() result.
                    if (t!!.size > 0) {
                        retorno.setValue(t!!)
                    } else {
                        retorno.setValue(emptyList())
                    }
                }
            }, object: Consumer<Throwable>{
                override fun accept(t: Throwable?) {
                    retorno.setValue(emptyList())
                    ApiExceptionRequest(t!!,"getCities")
                }

            })
        return retorno
    }

}
