/*
 * Shows a list of zones that a ZoneViewModel fills, and mirrors the view model's loading flag onto
 * a mask and a progress indicator. When a location permission request returns, it reads the last
 * known device location and passes it, or null, to the same view model.
 */
package br.com.dorlato.mobypharma.view.activity

import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.ZoneViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.ZoneViewModel
import com.google.android.gms.location.LocationServices

class PickZoneActivity : BaseActivity() {

    private lateinit var zoneViewModel: ZoneViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_zone)

        val application = this.application
        // Built through ZoneViewModelFactory with the Application, so the view model is kept
        // across configuration changes of this activity.
        zoneViewModel = ViewModelProviders.of(this, ZoneViewModelFactory(application)).get(ZoneViewModel::class.java)

        zoneViewModel.loading.observe(this, Observer { loading ->
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility = if (loading == true) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility = if (loading == true) View.VISIBLE else View.GONE
        })

        findViewById<RecyclerView>(R.id.listViewZones).also {
            // The view model gets the list view and this activity directly and fills the list
            // itself.
            zoneViewModel.listZones(it, this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == reqLocationPermission) {
            LocationServices.getFusedLocationProviderClient(this)
                .lastLocation
                .addOnSuccessListener { location: Location? ->
                    zoneViewModel.setLocation(location)
                }
                .addOnFailureListener {
                    // A failed lookup is reported the same way as having no last location.
                    zoneViewModel.setLocation(null)
                }
        }
    }

    companion object {

        const val OK = 200

    }
}
