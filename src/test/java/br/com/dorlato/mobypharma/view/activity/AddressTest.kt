/*
 * Drives the address screens against StubServer. Each test is signed in and has its own database
 * from AlarmKit. local() reads the rows through the address DAO, and onServer reads the server's
 * rows straight from StubServer.state, so a test can check both sides after a screen syncs. list
 * opens AddressActivity and returns it with its RecyclerView. insertWithCep and pickCity prepare
 * the insert and edit forms.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.AppTest
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AddressModel
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** My addresses against the stand-in server, where the seed gives the customer one (Avenida Paulista, 1500). */
@RunWith(RobolectricTestRunner::class)
class AddressTest : AlarmKit(server = true) {
    @Before fun signIn() = AppTest.signIn()

    /**
     * blockingFirst gives the DAO stream's current list at the time of the call.
     */
    private fun local() = db.addressDao().getList().blockingFirst()
    private val onServer get() = StubServer.state.addresses

    /**
     * An address with an apiid counts as already synced and one without as local only. For
     * example, apiid = null gives sync false, and apiid = 1 gives sync true.
     */
    private fun address(endereco: String, apiid: Int? = null) = AddressModel(apiid = apiid, sync = apiid != null,
        endereco = endereco, numero = "10", bairro = "Centro", cidade = "Campinas", estado = "SP", cep = "13025-000")

    private fun list(intent: Intent = Intent(app, AddressActivity::class.java)): Pair<AddressActivity, RecyclerView> {
        // setup() takes the activity to resumed, which starts its sync. The list is the view with
        // id listViewPagamentoOnline.
        val a = Robolectric.buildActivity(AddressActivity::class.java, intent).setup().get()
        return a to a.findViewById(R.id.listViewPagamentoOnline)
    }

    /** The synced copy of the seed's address is older than the server's (number 10, there 1500): the server's wins. */
    @Test
    fun syncSendsLocalAddressesTakesTheServersAndDropsThoseGoneFromIt() {
        // Stores three addresses: one never sent, one with an apiid the server doesn't have (999),
        // and a synced copy of the seed's address (apiid 1).
        io { listOf(address("Rua Nova"), address("Rua Velha", apiid = 999), address("Avenida Paulista", apiid = 1)).forEach { db.addressDao().insert(it) } }
        val (_, rows) = list()
        // After the sync, the address with apiid 999 is gone because the server has no such id.
        // The unsent one is kept, and both rows show.
        runUntil { local().map { it.endereco }.toSet() == setOf("Rua Nova", "Avenida Paulista") && rows.childCount == 2 }
        assertTrue(onServer.any { it.endereco == "Rua Nova" })
        // The unsent address came back with a server id and is marked synced.
        assertTrue(local().all { it.apiid != null && it.sync })
        assertEquals(listOf("1500", "1500"), listOf(onServer.first { it.id == 1 }.numero, local().first { it.apiid == 1 }.numero))
    }

    /**
     * Chooses São Paulo in the city list the state filled. Robolectric calls a spinner's listener at
     * setSelection and again at layout, where the device calls it once: the second call of the state
     * listener puts the city back on "Selecione", so the test chooses it as the screen shows it.
     */
    private fun pickCity(a: Activity) {
        val city = a.findViewById<Spinner>(R.id.spinnerAddressCity)
        // The city list fills only after the state is chosen, so the test waits for the entry to
        // appear.
        runUntil { (0 until city.count).any { city.getItemAtPosition(it) == "São Paulo" } }
        // Looks the position up by name at the time of the call rather than using a fixed index.
        city.setSelection((0 until city.count).first { city.getItemAtPosition(it) == "São Paulo" })
    }

    /** The insert form after the CEP look-up filled it. */
    private fun insertWithCep(): AddressInsertActivity {
        val a = Robolectric.buildActivity(AddressInsertActivity::class.java).setup().get()
        // Setting the CEP starts the look-up; the street field fills only when the look-up
        // answers.
        a.findViewById<TextView>(R.id.inputCep).text = "01310100"
        runUntil { a.findViewById<TextView>(R.id.inputAddress).text.isNotEmpty() }
        assertEquals("Avenida Paulista", a.findViewById<TextView>(R.id.inputAddress).text.toString())
        // The look-up also sets the state spinner, which fills the city list that pickCity waits
        // for.
        assertEquals("São Paulo", a.findViewById<Spinner>(R.id.spinnerAddressState).selectedItem)
        pickCity(a)
        return a
    }

    @Test
    fun addingWithAKnownCepFillsTheStreetAndSaves() {
        val a = insertWithCep()
        // The number is the one required field the look-up leaves empty.
        a.findViewById<TextView>(R.id.inputNumber).text = "1000"
        a.findViewById<View>(R.id.btnSave).performClick()

        runUntil { a.isFinishing }
        val saved = local().single()
        // The CEP was typed as eight digits and is saved with its hyphen. The state is saved as
        // its abbreviation, though the spinner shows the state's name.
        assertEquals(listOf("01310-100", "1000", "São Paulo", "SP"), listOf(saved.cep, saved.numero, saved.cidade, saved.estado))
        // The address was sent to the server, and the new server id was stored as apiid.
        assertEquals(onServer.last().id, saved.apiid)
    }

    @Test
    fun anEmptyRequiredFieldIsRefused() {
        val a = insertWithCep()
        // Saving without the number stops at the required-field message, and nothing is stored.
        a.findViewById<View>(R.id.btnSave).performClick()
        runUntil { message(a) != null }
        assertEquals(app.getString(R.string.error_require_field, app.getString(R.string.hint_address_number)), message(a))
        assertTrue(local().isEmpty())
    }

    /** The row of the seed's address, once the list shows it. */
    private fun seedRow(rows: RecyclerView): View {
        // Waits until both the list and the database hold only the seed's address after the sync.
        runUntil { rows.childCount == 1 && local().size == 1 }
        return rows.getChildAt(0)
    }

    @Test
    fun editingSavesHereAndOnTheServer() {
        val (a, rows) = list()
        seedRow(rows).performClick()
        // The row click starts AddressUpdateActivity; the test builds that activity from the
        // intent that was started.
        val edit = Robolectric.buildActivity(AddressUpdateActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val number = edit.findViewById<TextView>(R.id.inputNumber)
        // The form fills asynchronously; the number shows the server's 1500 once it has loaded.
        runUntil { number.text.toString() == "1500" }
        // The city has to be chosen again, because the state listener's second call resets it (see
        // pickCity).
        pickCity(edit)
        number.text = "1600"
        edit.findViewById<View>(R.id.btnSave).performClick()

        runUntil { edit.isFinishing }
        assertEquals("1600", local().single().numero)
        // single() also proves the edit updated the existing server row instead of adding a new
        // one.
        assertEquals("1600", onServer.single().numero)
    }

    @Test
    fun selectModeReturnsTheChosenAddress() {
        val (a, rows) = list(Intent(app, AddressActivity::class.java).putExtra(AddressActivity.EXTRA_MODAL_SELECT, true))
        // In select mode, the click ends the screen with RESULT_OK and the chosen row's local id.
        seedRow(rows).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(local().single().id, shadowOf(a).resultIntent.getLongExtra(AddressActivity.EXTRA_MODAL_SELECTED_ID, -1))

        // the address chosen last time was deleted since: the list opens with none chosen
        val (b, gone) = list(Intent(app, AddressActivity::class.java).putExtra(AddressActivity.EXTRA_MODAL_SELECT, true)
            .putExtra(AddressActivity.EXTRA_MODAL_SELECTED_ID, 999L))
        // The stored choice 999 matches no address, yet the list still lets the seed's row be
        // picked.
        seedRow(gone).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(b).resultCode)
    }

    @Test
    fun aTenthAddressIsRefused() {
        // Eight local addresses plus the seed make nine after the sync, the number the limit
        // message names.
        io { List(8) { address("Rua $it") }.forEach { db.addressDao().insert(it) } }
        val (a, rows) = list()
        // Waits for btnAdd to be enabled as well as for all nine rows.
        runUntil { rows.adapter!!.itemCount == 9 && a.findViewById<View>(R.id.btnAdd).isEnabled }
        a.findViewById<View>(R.id.btnAdd).performClick()
        // A tenth address would go past the limit, so the screen shows the limit message and
        // starts no insert form.
        assertEquals(app.getString(R.string.error_address_max_data, "9"), message(a))
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
