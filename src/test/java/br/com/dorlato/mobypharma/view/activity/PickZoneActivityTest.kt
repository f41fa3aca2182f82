/*
 * Tests PickZoneActivity under each zone type, and how the app reacts when the server links the
 * account to another branch. The zone type is a static field, so zoneType() overwrites it by
 * reflection and restore() puts the first value back after each test. pick() gives the screen a
 * location or a refused permission, waits for enough rows, taps one and waits for the screen to
 * finish. Results are read from prefs, from StubServer's first account and from every dialog shown
 * so far.
 */
package br.com.dorlato.mobypharma.view.activity

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.AppTest.open
import br.com.dorlato.mobypharma.AppTest.restart
import br.com.dorlato.mobypharma.AppTest.runUntil
import br.com.dorlato.mobypharma.AppTest.signIn
import br.com.dorlato.mobypharma.AppTest.splashRoute
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.viewmodel.ZoneViewModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.fragment.ProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** Pick a store (the build's zones: multi-branch stores) or a city, and the zone the server corrects. */
class PickZoneActivityTest : StubServerTest() {
    /**
     * Null until a test changes the zone type, then the build's own type, kept for restore().
     */
    private var built: ZoneSettings.Type? = null

    @After fun restore() {
        built?.let { zoneType(it) }
    }

    /** Another build's zone type (R.string.zoneSettings, read once), set here as that build would have it. */
    private fun zoneType(type: ZoneSettings.Type) {
        // Saves only the first original value, so switching twice within one test still restores
        // the build's type.
        if (built == null) built = ZoneSettings.type
        // The field is static, hence the null receiver, and it is set through reflection with
        // isAccessible turned on.
        ZoneSettings::class.java.getDeclaredField("type").apply { isAccessible = true }.set(null, type)
    }

    /** Picks the row at [position]; the list comes for the location [at], or without one when the user refuses it. */
    private fun pick(position: Int, screen: PickZoneActivity = launch(PickZoneActivity::class.java), at: Location? = null): PickZoneActivity {
        // A location goes through ZoneViewModel. Without one, the permission is answered as
        // denied, and the list still loads.
        if (at != null) ViewModelProviders.of(screen)[ZoneViewModel::class.java].setLocation(at)
        else screen.onRequestPermissionsResult(BaseActivity.reqLocationPermission,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        val list = screen.findViewById<RecyclerView>(R.id.listViewZones)
        // The adapter must hold more rows than position, so the row exists before it is tapped.
        runUntil { (list.adapter?.itemCount ?: 0) > position }
        row(list, position).performClick()
        runUntil { screen.isFinishing }
        return screen
    }

    private val account get() = StubServer.state.accounts[0]

    /** How many zone-change messages for [store] were shown. */
    private fun changeMessages(store: String) = ShadowDialog.getShownDialogs().count {
        it.findViewById<TextView>(android.R.id.message)?.text?.toString() == app.getString(R.string.error_zone_changed, store)
    }

    @Test fun aNewUserPicksAStoreOnOnboardingThenChangesItInTheProfile() {
        val onboarding: OnboardingActivity = open(splashRoute())
        click(onboarding, R.id.btnLogin)
        val pickIntent = next(onboarding)
        // every store of the group, nearest first, with its distance from the user on Avenida Paulista
        val here = Location("gps").apply { latitude = -23.5614; longitude = -46.6559 }
        // Row 3 is the last of the four stores. The distances below confirm the list is sorted
        // nearest first.
        val screen = pick(3, open(pickIntent), here)
        val stores = screen.findViewById<RecyclerView>(R.id.listViewZones)
        assertEquals(listOf("0.2 km", "0.7 km", "2.9 km", "84.5 km"), (0..3).map { text(row(stores, it), R.id.storeDistance) })
        assertEquals("Loja Cambuí", prefs.zoneNameSelected)
        assertEquals(200, shadowOf(screen).resultCode)

        restart() // the app closed after the pick: the store's branch is kept for the sign-in's link
        // The pick's result is handed back to onboarding, which then starts sign-in.
        shadowOf(onboarding).receiveResult(pickIntent, 200, null)
        val signInScreen: SignInActivity = open(next(onboarding))
        type(signInScreen, R.id.inputEmail, "maria@teste.com.br")
        type(signInScreen, R.id.inputPwd, "senha123")
        click(signInScreen, R.id.btnEnter)
        next(signInScreen)
        // Signing in links the server account to the picked store's branch and stores its client
        // master id.
        runUntil { account.tenant == "TENANT-CAMPINAS" && prefs.zoneClientMasterId == "1001" }

        // after another restart the orders are synced with no zone change to tell
        restart()
        val main = main(4)
        runUntil { main.orderAdapter.itemCount > 0 }
        // No zone-change message appears, because the account already matches the kept store.
        assertEquals(0, changeMessages("Loja Cambuí"))
        // the profile tab shows the store; changing it there links the account again and closes the pick
        val items = fragment<ProfileFragment>(main).requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline)
        assertEquals("(Loja Cambuí)", text(row(items, 0), R.id.labelSubtitle))
        row(items, 0).performClick()
        pick(0, open(next(main)))
        // Picking row 0 in the profile links the account back to the master tenant.
        runUntil { account.tenant == Tenant.master }
        assertEquals("Loja Paulista", prefs.zoneNameSelected)
        // the other rows show no subtitle, also those recycled from the store's row
        assertTrue((1 until items.adapter!!.itemCount).none { row(items, it).findViewById<View>(R.id.labelSubtitle).visibility == View.VISIBLE })
    }

    /** Other builds' zone types: a city (getCidades), or a store of the tenant (getlojas). */
    @Test fun otherBuildsPickACityOrAStore() {
        zoneType(ZoneSettings.Type.cidades)
        pick(1)
        // With the cities type, row 1 is a city.
        assertEquals("Campinas - SP", prefs.zoneNameSelected)
        zoneType(ZoneSettings.Type.lojas)
        assertEquals(200, shadowOf(pick(1)).resultCode)
        assertEquals("Loja Paulista", prefs.zoneNameSelected)
        // With the store type, the pick also stores the store's id.
        assertEquals("1", prefs.zoneStoreIdSelected)
    }

    /** On another device the account was linked to the Campinas branch: the addresses, then the orders tell the change. */
    @Test fun zoneCorrectionChangesTheZone() {
        signIn()
        // The server link changes without the app knowing. Loading the address screen is what
        // reveals it.
        repository.linkUser("TENANT-CAMPINAS").blockingFirst()
        val addresses = launch(AddressActivity::class.java)
        runUntil { Tenant.id == "TENANT-CAMPINAS" }
        assertEquals(app.getString(R.string.error_zone_changed, "Loja Cambuí"), message(addresses))
        assertEquals("Loja Cambuí", prefs.zoneNameSelected)
        assertEquals("TENANT-CAMPINAS", prefs.zoneTenantSelected)

        repository.linkUser(Tenant.master).blockingFirst()
        val main = main(0)
        runUntil { Tenant.id == Tenant.master }
        // After the link goes back to master, the main screen reports the change to the other
        // store.
        assertEquals(app.getString(R.string.error_zone_changed, "Loja Paulista"), message(main))

        // moved again: the add button's switch prompt tells it once, and names the new store
        repository.linkUser("TENANT-CAMPINAS").blockingFirst()
        // The count taken before the prompts, so only messages they cause are measured.
        val shown = changeMessages("Loja Cambuí") // the addresses' one
        repeat(2) {
            click(main, R.id.fabAddOrderText)
            runUntil { message(main) == app.getString(R.string.label_store_selected, "Loja Cambuí") }
            main.alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Two prompts produce only one new change message.
        assertEquals(shown + 1, changeMessages("Loja Cambuí"))
    }
}
