package br.com.dorlato.mobypharma.view.activity

import android.Manifest
import android.content.pm.PackageManager
import br.com.dorlato.mobypharma.AppTest.runUntil
import br.com.dorlato.mobypharma.AppTest.signIn
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 15 and 16: pick a store or a city, and the zone the server corrects. */
class PickZoneActivityTest : StubServerTest() {
    @After fun restore() {
        zoneType(ZoneSettings.Type.lojas)
        Tenant.id = Tenant.master
    }

    /** The zone type is a build setting (R.string.zoneSettings, read once): set here as another build would have it. */
    private fun zoneType(type: ZoneSettings.Type) =
        ZoneSettings::class.java.getDeclaredField("type").apply { isAccessible = true }.set(null, type)

    private fun pick(position: Int): PickZoneActivity {
        val screen = launch(PickZoneActivity::class.java)
        // the user refuses the location: the list comes without a position
        screen.onRequestPermissionsResult(BaseActivity.reqLocationPermission,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        row(screen.findViewById(R.id.listViewZones), position).performClick()
        runUntil { screen.isFinishing }
        return screen
    }

    @Test fun pickAStoreSetsTheZone() {
        val screen = pick(1)
        assertEquals("Loja Paulista", prefs.zoneNameSelected)
        assertEquals("1", prefs.zoneStoreIdSelected)
        assertEquals(200, shadowOf(screen).resultCode)
    }

    @Test fun pickACitySetsTheZone() {
        zoneType(ZoneSettings.Type.cidades)
        pick(1)
        assertEquals("Campinas - SP", prefs.zoneNameSelected)
    }

    @Test fun zoneCorrectionChangesTheZone() {
        zoneType(ZoneSettings.Type.lojasmultifiliais)
        signIn()
        prefs.zoneClientMasterId = "1001"
        // on another device the account was linked to the Campinas zone
        repository.linkUser("TENANT-CAMPINAS").blockingFirst()
        launch(AddressActivity::class.java)
        runUntil { Tenant.id == "TENANT-CAMPINAS" }
        assertEquals("Loja Cambuí", prefs.zoneNameSelected)
        assertEquals("TENANT-CAMPINAS", prefs.zoneTenantSelected)
    }
}
