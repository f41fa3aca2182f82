/*
 * Runs the order screens under Robolectric against StubServer and checks both what the screens
 * show and what reaches StubServer.state (orders, addresses, the calls list). Before each test the
 * server is started and signed into; after it, every screen the test opened is torn down and the
 * server stopped. Screens are opened through open, which records their controllers in opened, and
 * the screen an activity starts is followed through next, whose intent is then opened in turn.
 * placeOrder takes OrderInsertActivity's stepper from title to confirm, with picture and attach
 * feeding gallery results through the shadow content resolver. Any step that depends on background
 * work first goes through waitUntil.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.AppTest
import br.com.dorlato.mobypharma.AppTest.waitUntil
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.local.AppDb
import br.com.dorlato.mobypharma.core.viewmodel.StoreMultitenantZoneViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.repository.AccountRepository
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubserver.Message
import stubserver.StubServer

/** Orders for the seed account, whose order 1 ("Receita da dermatologista") has two items and a message. */
@RunWith(RobolectricTestRunner::class)
class OrderTest {
    /**
     * Getters, so each use reads the current test's application and the state of the server
     * started for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val orders get() = StubServer.state.orders

    /**
     * The order matters: the server has to be running before AppTest.signIn can use it, and the
     * order tour is marked as viewed before any screen opens.
     */
    @Before fun signIn() {
        AppTest.startServer()
        AppTest.signIn()
        UserPrefs(app).tourOrderViewed = true
    }

    /** The screens a test opened, closed after it so that they do not answer the next test's changes. */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * runCatching lets teardown go on when a test has already destroyed a screen itself
     * (messageIsSentAndListed does), so the remaining screens are still closed and the server
     * still stops.
     */
    @After fun stop() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        StubServer.stop()
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist
     * when the test reads them. The controller stays in opened so that stop can close it and a
     * test can call recreate on it.
     */
    private fun <T : Activity> open(c: Class<T>, i: Intent? = null): T =
        Robolectric.buildActivity(c, i).also { opened += it }.setup().get()

    private fun next(a: Activity) = AppTest.next(a, AppTest::waitUntil)

    private fun main() = open(MainActivity::class.java)

    /** An add button of the main screen; its switch prompt (zones on) keeps the store picked. */
    private fun add(m: MainActivity, fab: Int) {
        // With zones on, the button shows a switch prompt. That dialog appears asynchronously, so
        // the positive button is pressed only once alertDialog is showing; otherwise the !! would
        // fail.
        m.findViewById<View>(fab).performClick()
        waitUntil { m.alertDialog?.isShowing == true }
        m.alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Covers only the rows the RecyclerView has laid out as children, not every item in its
     * adapter.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    private fun detail(): OrderDetailActivity {
        // EXTRA_API_ID 1 is the seed order, and the button bar showing is taken as the sign that
        // the detail has loaded.
        val a = open(OrderDetailActivity::class.java,
            Intent(app, OrderDetailActivity::class.java).putExtra(OrderDetailActivity.EXTRA_API_ID, 1))
        waitUntil { a.findViewById<View>(R.id.layoutButtons).isShown }
        return a
    }

    /** The insert screen the main screen opened, its attachments loaded. */
    private fun insert(main: MainActivity): OrderInsertActivity {
        val a = open(OrderInsertActivity::class.java, next(main))
        // Waits until there is at least one entry and every OrderAttachmentModel has finished
        // loading its image. Entries of any other type count as ready.
        waitUntil { a.listAttachments.isNotEmpty() && a.listAttachments.all { it !is OrderAttachmentModel || it.loadImgComplete } }
        return a
    }

    /** The insert screen taken through its three steps to the confirm button, delivered as [deliver] picks. */
    private fun placeOrder(a: OrderInsertActivity, title: String, obs: String = "",
                           deliver: (OrderInsertActivity) -> Unit = { pick(it, R.id.listAddresses, "Paulista") }): OrderInsertActivity {
        // Sets the title and notes on step 0 and taps next; deliver makes its choice on step 1 and
        // next is tapped again. The third tap runs the confirm step's complete action, which
        // submits the order.
        a.findViewById<TextView>(R.id.inputTitle).text = title
        a.findViewById<TextView>(R.id.inputObs).text = obs
        tapNext(a)
        deliver(a)
        tapNext(a)
        tapNext(a)
        return a
    }

    /** Taps the row of the delivery list [list] whose title holds [title]. */
    private fun pick(a: OrderInsertActivity, list: Int, title: String) {
        val rv = a.findViewById<RecyclerView>(list)
        // row is a lambda so that each poll reads the rows again, because the list can fill after
        // the wait has started.
        val row = { rows(rv).firstOrNull { it.findViewById<TextView>(R.id.labelTitle)?.text?.contains(title) == true } }
        waitUntil { row() != null }
        row()!!.findViewById<View>(R.id.layoutGroup).performClick()
    }

    /** A JPEG the gallery hands back as content://media/.../[id]. */
    private fun picture(id: Int): Uri {
        val uri = Uri.parse("content://media/external/images/media/$id")
        // A 64×48 bitmap compressed at quality 90 yields real JPEG bytes. Registering them on the
        // shadow resolver lets the app open this URI as though the gallery had returned it.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(app.contentResolver).registerInputStream(uri, jpeg.toByteArray().inputStream())
        return uri
    }

    /** The picture [id] picked from the order screen's sheet, waited for until [loaded] pictures are ready. */
    private fun attach(a: OrderInsertActivity, id: Int, loaded: Int): OrderInsertActivity {
        // openGallery(true) starts the picker, and its result is handed back by hand as RESULT_OK
        // with the URI in data. loaded counts every picture that has finished loading, so pictures
        // attached earlier are included in it.
        a.openGallery(true)
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, Intent().setData(picture(id)))
        waitUntil { a.listAttachments.count { it is OrderAttachmentModel && it.loadImgComplete } == loaded }
        return a
    }

    /**
     * Goes through StepperLayout's view tree: child 1 of the layout, then child 1 inside that, is
     * the button tapped as next and, on the last step, as complete.
     */
    private fun tapNext(a: OrderInsertActivity) =
        (a.findViewById<ViewGroup>(R.id.stepperLayout).getChildAt(1) as ViewGroup).getChildAt(1).performClick()

    private fun assertReceived(a: OrderInsertActivity) {
        // A successful submit starts OrderReceivedActivity and leaves result code 310 on the
        // insert screen.
        assertEquals(OrderReceivedActivity::class.java.name, next(a).component!!.className)
        assertEquals(310, shadowOf(a).resultCode)
    }

    /** The filter sheet from the menu, and its option [id]. */
    private fun filter(m: MainActivity, menu: Menu, id: Int) {
        menu.performIdentifierAction(R.id.action_filter, 0)
        // The sheet's view appears only after the menu action has run, so the option is clicked
        // once the view is shown.
        waitUntil { m.orderFilterDialog.view?.isShown == true }
        m.orderFilterDialog.requireView().findViewById<View>(id).performClick()
    }

    @Test fun listSyncsFromTheServerThenFiltersAndSearches() {
        val m = main()
        // The seed has a single order, so the calculated count is 1 once the list has synced.
        waitUntil { m.orderAdapter.itemCount > 0 && m.orderAdapter.getItem(0)?.tituloPedido == "Receita da dermatologista" }
        assertEquals(1, m.orderCountCalculated.value)

        val menu = m.findViewById<Toolbar>(R.id.action_bar).menu
        filter(m, menu, R.id.btnPaid)
        // A null item at position 0 means the filter left the list empty; the seed order does not
        // match btnPaid.
        waitUntil { m.orderAdapter.getItem(0) == null }

        filter(m, menu, R.id.btnAll)
        val item = menu.findItem(R.id.action_search_order)
        // The search item becomes visible only after the btnAll filter. The query "xarope" matches
        // nothing, while "dermato" matches the seed order's title.
        waitUntil { item.isVisible }
        item.expandActionView()
        val search = item.actionView as SearchView
        search.setQuery("xarope", false)
        waitUntil { m.orderAdapter.getItem(0) == null }
        search.setQuery("dermato", false)
        waitUntil { m.orderAdapter.getItem(0) != null }
    }

    /** To an address saved here that has not reached the server yet: the order's submit syncs it first. */
    @Test fun textOrderNeedsNotesOrAnAttachmentThenIsPostedToANewAddress() {
        val m = main()
        add(m, R.id.fabAddOrderText)
        val a = open(OrderInsertActivity::class.java, next(m))
        // Neither an attachment nor notes have been given yet, so the next tap below is refused
        // with the required-attachment-or-notes message.
        waitUntil { a.listAttachments.isNotEmpty() }
        a.findViewById<TextView>(R.id.inputTitle).text = "Receita do cardiologista"
        tapNext(a)
        assertEquals(a.getString(R.string.error_required_attachment_or_obs),
            a.alertDialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // rotated, the rebuilt steps check the same
        val rotated = opened.last().recreate().get() as OrderInsertActivity
        // opened.last() is the insert screen's controller. recreate returns a new activity, so
        // every check after this point uses rotated rather than a.
        waitUntil { rotated.listAttachments.isNotEmpty() }
        tapNext(rotated)
        assertEquals(a.getString(R.string.error_required_attachment_or_obs),
            rotated.alertDialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // A second insert screen starts from the main screen; this is the one that gets submitted.
        add(m, R.id.fabAddOrderText)
        // zones: the account moved to the Campinas branch after the switch prompt; the save tells it, once
        AccountRepository(app, UserPrefs(app)).linkUser("TENANT-CAMPINAS").blockingFirst()
        // attach with loaded 1 adds picture 8 as the only attachment. The deliver lambda inserts
        // Rua Nova on a separate thread and joins it, so the row exists before pick looks for it.
        // That address has no server copy yet.
        val placed = placeOrder(attach(insert(m), 8, 1), "Receita do cardiologista", "Losartana 50 mg") {
            Thread { AppDb.getInstance(app).addressDao().insert(AddressModel(endereco = "Rua Nova", numero = "10", bairro = "Centro",
                cidade = "Campinas", estado = "SP", cep = "13025-000")) }.apply { start(); join() }
            pick(it, R.id.listAddresses, "Rua Nova")
        }
        assertReceived(placed)
        // The message names the Campinas branch's store, which comes from the account link made
        // just above.
        assertEquals(placed.getString(R.string.error_zone_changed, "Loja Cambuí"),
            placed.alertDialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The seed order plus the order just placed.
        assertEquals(2, orders.size)
        assertEquals("Receita do cardiologista", orders.last().titulo)
        assertEquals("Losartana 50 mg", orders.last().obs)
        // enderecoId has to equal the id the server assigned to Rua Nova, which shows that the
        // address was posted before the order.
        assertEquals(StubServer.state.addresses.single { it.endereco == "Rua Nova" }.id, orders.last().enderecoId)
        // posted once, with its one picture once
        assertEquals(1, StubServer.state.calls.count { it == "api/pedido/insert" })
        // anexosLista holds the single attachment's name exactly once, so the picture was not sent
        // twice.
        assertEquals(listOf(orders.last().anexos.single().nome), orders.last().anexosLista)
    }

    @Test fun lockerOrderIsPickedUpAtTheLockersStore() {
        AppTest.settings() // the Lockers setting
        // Accepted in advance, so no privacy prompt stands between the add button and the insert
        // screen.
        UserPrefs(app).privacyTermAccepted = true
        StoreMultitenantZoneViewModel.changeZone("4", "0", Tenant.master, "Armário Shopping Centro") // the store picked
        val m = main()
        add(m, R.id.fabAddOrderText)
        assertReceived(placeOrder(insert(m), "Receita do armário", "Dipirona") {
            val radio = it.findViewById<RadioButton>(R.id.radioDeliveryLocker)
            assertEquals("Retirar no armário", radio.text.toString())
            radio.performClick()
            pick(it, R.id.listLockers, "Armário")
        })
        // 4 is the store id passed to changeZone above, which shows the order went to the lockers
        // store.
        assertEquals(4, orders.last().filialId)
    }

    /** One picture picked comes back in data (several in clipData): from the main screen, then from the order screen's sheet. */
    @Test fun galleryImagesAreUploadedAsBase64JpegWithTheOrder() {
        val m = main()
        add(m, R.id.fabAddOrderGallery)
        // The main screen's gallery result carries picture 7 in data. attach then adds picture 8
        // from the sheet, so two pictures are loaded.
        shadowOf(m).receiveResult(next(m), Activity.RESULT_OK, Intent().setData(picture(7)))
        assertReceived(placeOrder(attach(insert(m), 8, 2), "Foto da receita"))
        val sent = orders.last().anexos
        // Both pictures are sent with tipo 2, while a scanned code (see
        // scannedBarcodeIsSentWithTheOrder) is sent with tipo 1.
        assertEquals(listOf(2, 2), sent.map { it.tipo })
        assertTrue(sent.all { it.conteudo.startsWith("/9j/") })
        assertEquals(sent.map { it.nome }, orders.last().anexosLista)
    }

    @Test fun scannedBarcodeIsSentWithTheOrder() {
        val m = main()
        add(m, R.id.fabAddOrderBarcode)
        // ScanActivity is only created, never resumed. handleResult sets its result, and the test
        // passes that result on to the main screen by hand.
        val scan = Robolectric.buildActivity(ScanActivity::class.java).create().get()
        scan.handleResult(Result("7891234567895", null, null, BarcodeFormat.EAN_13))
        shadowOf(m).receiveResult(next(m), shadowOf(scan).resultCode, shadowOf(scan).resultIntent)

        assertReceived(placeOrder(insert(m), "Código da receita"))
        assertEquals(1, orders.last().anexos.single().tipo)
        assertEquals(listOf("7891234567895"), orders.last().anexosLista)
    }

    @Test fun detailShowsItemsAndStatus() {
        val a = detail()
        assertEquals("Orçamento calculado", a.findViewById<TextView>(R.id.labelOrderDescription).text.toString())
        val items = a.findViewById<RecyclerView>(R.id.listViewItens)
        // The seed order has two items, so two rows are laid out.
        waitUntil { items.childCount == 2 }
        assertTrue(rows(items).any { it.findViewById<TextView>(R.id.labelDescription)?.text?.contains("Dipirona") == true })

        // a priced order whose items are not listed has no items value: the rest of the detail still shows
        orders[0].itens.clear()
        // A second detail screen for the same order, opened after its item list was emptied on the
        // server.
        val noItems = detail()
        waitUntil { noItems.findViewById<TextView>(R.id.labelAddress1).text.contains("Paulista") }
    }

    @Test fun finishedOrderIsRepeated() {
        // With status 8 the detail offers the repeat button.
        orders[0].status = 8
        val a = detail()
        a.findViewById<View>(R.id.btnRepeat).performClick()
        // The repeat asks for confirmation. The copy is posted under the same title, so the server
        // then holds two orders.
        a.alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(OrderReceivedActivity::class.java.name, next(a).component!!.className)
        assertEquals("Receita da dermatologista", orders.last().titulo)
        assertEquals(2, orders.size)
    }

    @Test fun messageIsSentAndListed() {
        val d = detail()
        d.findViewById<View>(R.id.btnMessage).performClick()
        // The message list starts with the seed order's single message.
        val a = open(OrderMessageActivity::class.java, next(d))
        val list = a.findViewById<RecyclerView>(R.id.listViewPagamentoOnline)
        waitUntil { list.adapter!!.itemCount == 1 && a.findViewById<View>(R.id.layoutSendMessage).isShown }
        a.findViewById<TextView>(R.id.inputMessage).text = "Posso retirar amanhã?"
        a.findViewById<View>(R.id.layoutButtonSend).performClick()
        waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals("Posso retirar amanhã?", orders[0].mensagens.last().texto)

        // the 20 s polling ends with the screen, so a reply after that is still unread on the orders list
        AppTest.idle(20_000) // the screen's polling is on
        // Destroying the screen should stop its polling, so the number of message requests is
        // counted right after it.
        opened.last().pause().stop().destroy()
        val polls = StubServer.state.calls.count { it == "api/pedido/getmensagens" }
        orders[0].mensagens += Message(9, "Pode sim", canal = 1)
        // The count taken after the sleep must equal polls, meaning no message request was made
        // once the screen was gone.
        Thread.sleep(20_000) // past the polling's next tick
        AppTest.idle(2_000)
        assertEquals(polls, StubServer.state.calls.count { it == "api/pedido/getmensagens" })
        val m = main()
        // The reply (canal 1) arrived after the screen closed, so the orders list counts one
        // unread.
        waitUntil { m.orderCountNaoLidos.value == 1 }

        // a finished order takes no more messages: after its sync only the notice shows, not the send bar
        orders[0].status = 8
        val f = detail()
        f.findViewById<View>(R.id.btnMessage).performClick()
        val blocked = open(OrderMessageActivity::class.java, next(f))
        // Three messages: the seed one, the one sent above and the reply.
        waitUntil { blocked.findViewById<RecyclerView>(R.id.listViewPagamentoOnline).adapter!!.itemCount == 3 }
        assertTrue(blocked.findViewById<View>(R.id.layoutMessageBlocked).isShown)
        assertFalse(blocked.findViewById<View>(R.id.layoutSendMessage).isShown)
    }

    @Test fun boletoLineIsCopiedToTheClipboardAndTheBoletoOpens() {
        orders[0].status = 4
        // Opened first so that order 1 is in the local database before its local id is read below.
        detail()
        val dao = AppDb.getInstance(app)
        val id = dao.orderDao().getByApiID(1).blockingFirst().id
        // Inserted on a separate thread and joined, so the second detail screen finds the payment
        // data when it loads.
        Thread { dao.orderDadosPagamentoDao().insertAll(listOf(OrderDadosPagamentoModel(orderID = id, barCodeNumber = "23790001001000000000000000000000007070",
            boletoUrl = "https://boleto.exemplo/1"))) }
            .apply { start(); join() }
        val a = detail()
        val line = a.findViewById<TextView>(R.id.textBilletBarcode)
        waitUntil { line.isShown }
        line.performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("23790001001000000000000000000000007070", clip.getItemAt(0).text.toString())
        a.findViewById<View>(R.id.btnOpenBillet).performClick()
        val tab = next(a) // a custom tab in whichever browser the system has
        // The pair compares the URL and the package together; a null package means no particular
        // browser was chosen.
        assertEquals(Uri.parse("https://boleto.exemplo/1") to null, tab.data to tab.`package`)
    }
}
