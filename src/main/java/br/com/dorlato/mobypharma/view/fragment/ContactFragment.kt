/*
 * Shows a list of store contacts and a horizontal row of contact and social channels, both loaded
 * through ContactViewModel, and turns each tap into a call, email, in-app screen or app or browser
 * intent. onViewCreated builds the view model and both adapters, then either loads at once or
 * waits for MainActivity's tab-enter LiveData; onResume repeats the same choice. loadContacts
 * raises the loading mask, gets location (asking for permission if needed) and re-subscribes to
 * both lists. The current location reaches ContactAdapter through setLocation. Permission results
 * finish a pending location lookup or phone call, and the pending call URI is kept across saved
 * state.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.ContactViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.core.utils.SocialStrings
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.viewmodel.ContactViewModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import br.com.dorlato.mobypharma.view.activity.InstitutionalActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.StoreContactActivity
import br.com.dorlato.mobypharma.view.adapter.ContactAdapter
import br.com.dorlato.mobypharma.view.adapter.SocialContactAdapter

import com.facebook.FacebookSdk
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task

/**
 * When isOnMainActivity is true the host activity must be a MainActivity, because onCreateView
 * casts to it and the tab-enter LiveData is read from it.
 */
class ContactFragment(var isOnMainActivity: Boolean = false) : Fragment() {
    /**
     * Set only when isOnMainActivity is true; reading it otherwise throws
     * UninitializedPropertyAccessException, so every use is guarded by that flag.
     */
    private lateinit var parentAct: MainActivity

    private lateinit var viewModel: ContactViewModel
    private lateinit var contactAdapter: ContactAdapter
    private lateinit var socialContactAdapter: SocialContactAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (isOnMainActivity) {
            parentAct = activity as MainActivity
        }

        return inflater.inflate(R.layout.fragment_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores a phone URI waiting on the call permission, so a permission result that arrives
        // after recreation can still place the call.
        savedInstanceState?.getString(STATE_LAST_CALL)?.let { lastCallRequested = it }

        // Scoped to this fragment, so a new view on the same fragment reuses the existing view
        // model; the factory supplies the Application.
        viewModel = ViewModelProviders.of(this, ContactViewModelFactory(activity!!.application)).get(ContactViewModel::class.java)

        viewModel.loading.observe(this, Observer {
            // A null value counts as not loading, so the mask and progress bar start hidden until
            // loadContacts sets true.
            val loading = it == true
            requireView().findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility = if (loading) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility = if (loading) View.VISIBLE else View.GONE
        })

        contactAdapter = ContactAdapter()

        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.listView).apply {
            adapter = contactAdapter
            // A grid with a span count of 1 lays rows out as a single vertical column.
            layoutManager = GridLayoutManager(activity?.applicationContext, 1)
            setHasFixedSize(true)
        }

        socialContactAdapter = SocialContactAdapter()
        requireView().findViewById<RecyclerView>(R.id.contactListView).apply {
            layoutManager = LinearLayoutManager(FacebookSdk.getApplicationContext()).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            itemAnimator = DefaultItemAnimator()
            adapter = socialContactAdapter
        }

        // Inside MainActivity, loading is driven by the tab-enter LiveData and happens only when
        // it emits true; standalone, the lists load as soon as the view exists.
        if (isOnMainActivity) {
            parentAct.tabContactEnterObserver.observe(viewLifecycleOwner, Observer { reload ->
                if (reload == true) {
                    loadContacts()
                }
            })
        } else {
            loadContacts()
        }

        // Dispatches on contact.type; entries of type "social" are dispatched again on nome, and a
        // type or name that matches no branch does nothing.
        socialContactAdapter.setOnClickItem(object : SocialContactAdapter.OnClickItem {
            override fun onClick(item: IModel) {
                val contact = (item as SocialModel)

                when (contact.type) {
                    EnumSocial.Social.INFO.string -> {
                        startActivity(Intent(requireActivity(), InstitutionalActivity::class.java).also {
                            it.putExtra("EXTRA_INSTITUTIONAL", contact)
                        })
                    }
                    EnumSocial.Social.PHONE.string -> {
                        // The list given to this adapter drops entries whose valor is null or
                        // empty, so the !! holds for items shown here.
                        val uriPhone = "tel:${contact.valor!!.trim()}"
                        if (checkCallPermission()) {
                            startActivity(Intent(Intent.ACTION_CALL, Uri.parse(uriPhone)))
                        } else {
                            // Keeps the URI so onRequestPermissionsResult can start the call once
                            // CALL_PHONE is granted.
                            lastCallRequested = uriPhone
                            requestCallPermission()
                        }
                    }
                    EnumSocial.Social.EMAIL.string -> {
                        // The message/rfc822 type limits the chooser to apps that handle email
                        // messages.
                        ShareCompat.IntentBuilder.from(requireActivity())
                                .setType("message/rfc822")
                                .addEmailTo(contact.valor!!.trim())
                                .startChooser()
                    }
                    "social" -> {
                        when (contact.nome) {
                            EnumSocial.Social.WEBSITE.string -> {
                                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(contact.valor))
                                startActivity(browserIntent)
                            }
                            EnumSocial.Social.INSTAGRAM.string -> {
                                val uri: Uri = Uri.parse(SocialStrings.instagramPackageURL + contact.valor)
                                val likeIng = Intent(Intent.ACTION_VIEW, uri)
                                // Pinning the package makes startActivity throw
                                // ActivityNotFoundException when that app is missing; the catch
                                // then opens the same handle through the browser URL.
                                likeIng.setPackage(SocialStrings.instagramPackage)

                                try {
                                    startActivity(likeIng)
                                } catch (e: ActivityNotFoundException) {
                                    val intentInstagram = Intent(Intent.ACTION_VIEW, Uri.parse(SocialStrings.instagramBrowserURL + "${contact.valor}"))
                                    startActivity(intentInstagram)
                                }
                            }
                            EnumSocial.Social.TWITTER.string -> {
                                // Removes every "@", so "@store" becomes "store" for both the app
                                // URL and the browser URL.
                                val username = contact.valor!!.replace("@", "")
                                try {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SocialStrings.twitterPackageURL + username)))
                                } catch (e: ActivityNotFoundException) {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SocialStrings.twitterBrowserURL + username)))
                                }

                            }
                            EnumSocial.Social.GOOGLEPLUS.string -> {
                                // Always opens the same fixed URL and ignores valor.
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SocialStrings.googlePlusBrowserURL)))
                            }
                            EnumSocial.Social.YOUTUBE.string -> {
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.setPackage(SocialStrings.youtubePackage)
                                    // valor is used as the full URI in both attempts; the fallback
                                    // drops the package so any app that handles the URI can open
                                    // it.
                                    intent.data = Uri.parse(contact.valor)
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse(contact.valor)
                                    startActivity(intent)
                                }

                            }
                            EnumSocial.Social.FACEBOOK.string -> {
                                // toString on a nullable value turns null into the text "null"
                                // instead of throwing.
                                val facebookId = contact.valor.toString()

                                try {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.setPackage(SocialStrings.facebookPackage)
                                    intent.data = Uri.parse(SocialStrings.facebookPackageURL + facebookId)
                                    startActivity(intent)

                                } catch (e: ActivityNotFoundException) {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse(SocialStrings.facebookBrowserURL + facebookId)
                                    startActivity(intent)
                                }
                            }
                            EnumSocial.Social.WHATSAPP.string -> {
                                // Prefix the digits with Brazil's country calling code
                                val fullnumber = "55" + StringUtil().onlyNumbers(contact.valor)
                                // The URL is not tied to a package, so the system picks whichever
                                // app or browser handles it.
                                val urlstring = SocialStrings.whatsappBrowserURL + fullnumber
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(urlstring)
                                startActivity(intent)
                            }

                        }
                    }
                }
            }
        })

        // Store rows open StoreContactActivity, passing the tapped model as the "EXTRA_STORE"
        // extra.
        contactAdapter.setOnClickItem(object : ContactAdapter.OnClickItem {
            override fun onClick(item: StoreContactModel) {
                startActivity(Intent(requireActivity(), StoreContactActivity::class.java).also {
                    it.putExtra("EXTRA_STORE", item)
                })
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Mirrors the choice in onViewCreated: inside MainActivity it reloads only while the
        // tab-enter value is true.
        if (isOnMainActivity) {
            if (parentAct.tabContactEnterObserver.value == true) {
                loadContacts()
            }
        } else {
            loadContacts()
        }
    }

    fun loadContacts() {
        // Both list observers below reset this to false, so the mask hides as soon as the first of
        // the two lists arrives.
        viewModel.loading.value = true

        App.firebaseAnalytics.logEvent("contacts_show", null)

        // Location is requested at most once per fragment instance; after a denial, later loads
        // neither ask again nor set a location. The flag is not saved with the instance state.
        if (checkLocationPermission()) {
            // The last known location can be null even on success; setLocation accepts null.
            getLastLocation().addOnSuccessListener {
                setLocation(it)
            }
        } else {
            if (!locationPermissionRequested) {
                locationPermissionRequested = true
                requestLocationPermission()
            }
        }

        // Detaches the previous LiveData before subscribing to a new one, so repeated loads do not
        // leave several observers swapping the same adapter.
        contactListData?.removeObservers(this)
        val contactList = viewModel.getList()
        contactListData = contactList
        // Observers are bound to the fragment's lifecycle, not viewLifecycleOwner, which is why
        // they are removed by hand on each reload.
        contactList.observe(this, Observer {
            // Copies into a fresh ArrayList typed as IModel before handing it to the adapter.
            val list = ArrayList<IModel>().apply { addAll(it) }

            contactAdapter.swap(list)
            viewModel.loading.value = false
        })

        socialListData?.removeObservers(this)
        val socialList = viewModel.getSocialList()
        socialListData = socialList
        socialList.observe(this, Observer {
            val list = ArrayList<IModel>()
            // Only social entries that carry a value are shown
            it.forEach {
                // Every item is assumed to be a SocialModel; any other type would throw
                // ClassCastException.
                val socialModel = (it as SocialModel)
                if (socialModel.valor.isNullOrEmpty().not()) {
                    list.add(socialModel)
                }
            }

            socialContactAdapter.swap(list)
            viewModel.loading.value = false
        })
    }

    /**
     * Created lazily by getLastLocation and reused on later calls.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationPermissionRequested = false
    private var lastCallRequested: String? = null
    /**
     * The LiveData last observed by loadContacts, kept only so its observers can be removed on the
     * next load.
     */
    private var contactListData: LiveData<*>? = null
    private var socialListData: LiveData<*>? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the pending call URI, which may be null, so onViewCreated can restore it.
        outState.putString(STATE_LAST_CALL, lastCallRequested)
    }

    private companion object {
        const val STATE_LAST_CALL = "STATE_LAST_CALL"
    }

    fun setLocation(location: Location?) {
        // Looks the adapter up from the RecyclerView; it is the same ContactAdapter attached in
        // onViewCreated. requireView throws if the view no longer exists, so this must run while
        // the view is alive.
        val contactAdapter = requireView().findViewById<RecyclerView>(R.id.listView).adapter as ContactAdapter
        contactAdapter.location = location
        // Rebinds every row so each one can use the new location.
        contactAdapter.notifyDataSetChanged()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == BaseActivity.reqLocationPermission) {
            // An empty result array means the request was interrupted; that case and a denial both
            // leave the location unset.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses a new client here instead of the cached one from getLastLocation.
                val fusedClient = LocationServices.getFusedLocationProviderClient(requireActivity())

                fusedClient.lastLocation.addOnSuccessListener {
                    setLocation(it)
                }
            }
        } else if (requestCode == BaseActivity.reqCall) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Places the call saved when the permission was requested from the phone tap.
                startActivity(Intent(Intent.ACTION_CALL, Uri.parse(lastCallRequested)))
            }
        } else {
            // Request codes other than the two used here are passed on to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun checkLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(requireActivity().applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    fun checkCallPermission(): Boolean {
        return ContextCompat.checkSelfPermission(requireActivity().applicationContext,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
    }

    fun requestLocationPermission() {
        // Below API 23 these permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkLocationPermission()) {
                // Calling the fragment's requestPermissions sends the result to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), BaseActivity.reqLocationPermission)
            }
        }
    }

    fun requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkCallPermission()) {
                requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), BaseActivity.reqCall)
            }
        }
    }

    /**
     * Returns the task for the last known location, creating and caching the client on first use;
     * callers must already hold the location permission.
     */
    fun getLastLocation(): Task<Location> {
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        }

        return fusedLocationClient!!.lastLocation
    }
}
