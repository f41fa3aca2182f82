package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.AppTest
import br.com.dorlato.mobypharma.AppTest.waitUntil
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.local.AppDb
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.repository.AccountRepository
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Jobs 17-22 for the seed account, whose order 1 ("Receita da dermatologista") has two items and a message. */
@RunWith(RobolectricTestRunner::class)
class OrderTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val orders get() = StubServer.state.orders

    @Before fun signIn() {
        AppTest.startServer()
        AppTest.signIn()
        UserPrefs(app).tourOrderViewed = true
    }

    /** The screens a test opened, closed after it so that they do not answer the next test's changes. */
    private val opened = mutableListOf<ActivityController<*>>()

    @After fun stop() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        StubServer.stop()
        Tenant.id = Tenant.master
    }

    private fun <T : Activity> open(c: Class<T>, i: Intent? = null): T =
        Robolectric.buildActivity(c, i).also { opened += it }.setup().get()

    private fun next(a: Activity) = AppTest.next(a, AppTest::waitUntil)

    private fun main() = open(MainActivity::class.java)

    /** An add button of the main screen; its switch prompt (zones on) keeps the store picked. */
    private fun add(m: MainActivity, fab: Int) {
        m.findViewById<View>(fab).performClick()
        waitUntil { m.alertDialog?.isShowing == true }
        m.alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    private fun detail(): OrderDetailActivity {
        val a = open(OrderDetailActivity::class.java,
            Intent(app, OrderDetailActivity::class.java).putExtra(OrderDetailActivity.EXTRA_API_ID, 1))
        waitUntil { a.findViewById<View>(R.id.layoutButtons).isShown }
        return a
    }

    /** The insert screen the main screen opened, taken through its three steps to the confirm button. */
    private fun placeOrder(main: MainActivity, title: String, obs: String = ""): OrderInsertActivity {
        val a = open(OrderInsertActivity::class.java, next(main))
        waitUntil { a.listAttachments.isNotEmpty() && a.listAttachments.all { it !is OrderAttachmentModel || it.loadImgComplete } }
        a.findViewById<TextView>(R.id.inputTitle).text = title
        a.findViewById<TextView>(R.id.inputObs).text = obs
        tapNext(a)
        val addresses = a.findViewById<RecyclerView>(R.id.listAddresses)
        waitUntil { rows(addresses).any { it.findViewById<TextView>(R.id.labelTitle)?.text?.contains("Paulista") == true } }
        rows(addresses)[0].findViewById<View>(R.id.layoutGroup).performClick()
        tapNext(a)
        tapNext(a)
        return a
    }

    private fun tapNext(a: OrderInsertActivity) =
        (a.findViewById<ViewGroup>(R.id.stepperLayout).getChildAt(1) as ViewGroup).getChildAt(1).performClick()

    private fun assertReceived(a: OrderInsertActivity) {
        assertEquals(OrderReceivedActivity::class.java.name, next(a).component!!.className)
        assertEquals(310, shadowOf(a).resultCode)
    }

    /** The filter sheet from the menu, and its option [id]. */
    private fun filter(m: MainActivity, menu: Menu, id: Int) {
        menu.performIdentifierAction(R.id.action_filter, 0)
        waitUntil { m.orderFilterDialog.view?.isShown == true }
        m.orderFilterDialog.requireView().findViewById<View>(id).performClick()
    }

    @Test fun listSyncsFromTheServerThenFiltersAndSearches() {
        val m = main()
        waitUntil { m.orderAdapter.itemCount > 0 && m.orderAdapter.getItem(0)?.tituloPedido == "Receita da dermatologista" }
        assertEquals(1, m.orderCountCalculated.value)

        val menu = m.findViewById<Toolbar>(R.id.action_bar).menu
        filter(m, menu, R.id.btnPaid)
        waitUntil { m.orderAdapter.getItem(0) == null }

        filter(m, menu, R.id.btnAll)
        val item = menu.findItem(R.id.action_search_order)
        waitUntil { item.isVisible }
        item.expandActionView()
        val search = item.actionView as SearchView
        search.setQuery("xarope", false)
        waitUntil { m.orderAdapter.getItem(0) == null }
        search.setQuery("dermato", false)
        waitUntil { m.orderAdapter.getItem(0) != null }
    }

    @Test fun textOrderNeedsNotesOrAnAttachmentThenIsPosted() {
        val m = main()
        add(m, R.id.fabAddOrderText)
        val a = open(OrderInsertActivity::class.java, next(m))
        waitUntil { a.listAttachments.isNotEmpty() }
        a.findViewById<TextView>(R.id.inputTitle).text = "Receita do cardiologista"
        tapNext(a)
        assertEquals(a.getString(R.string.error_required_attachment_or_obs),
            a.alertDialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString())

        add(m, R.id.fabAddOrderText)
        // zones (job 16): the account moved to the Campinas branch after the switch prompt; the save tells it, once
        AccountRepository(app, UserPrefs(app)).linkUser("TENANT-CAMPINAS").blockingFirst()
        val placed = placeOrder(m, "Receita do cardiologista", "Losartana 50 mg")
        assertReceived(placed)
        assertEquals(placed.getString(R.string.error_zone_changed, "Loja Cambuí"),
            placed.alertDialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(2, orders.size)
        assertEquals("Receita do cardiologista", orders.last().titulo)
        assertEquals("Losartana 50 mg", orders.last().obs)
        assertEquals(1, orders.last().enderecoId)
    }

    @Test fun galleryImageIsUploadedAsBase64JpegWithTheOrder() {
        val m = main()
        add(m, R.id.fabAddOrderGallery)
        val picked = Uri.parse("content://media/external/images/media/7")
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(app.contentResolver).registerInputStream(picked, jpeg.toByteArray().inputStream())
        shadowOf(m).receiveResult(next(m), Activity.RESULT_OK,
            Intent().apply { clipData = ClipData.newRawUri("", picked) })

        assertReceived(placeOrder(m, "Foto da receita"))
        val sent = orders.last().anexos.single()
        assertEquals(2, sent.tipo)
        assertTrue(sent.conteudo.startsWith("/9j/"))
        assertEquals(listOf(sent.nome), orders.last().anexosLista)
    }

    @Test fun scannedBarcodeIsSentWithTheOrder() {
        val m = main()
        add(m, R.id.fabAddOrderBarcode)
        val scan = Robolectric.buildActivity(ScanActivity::class.java).create().get()
        scan.handleResult(Result("7891234567895", null, null, BarcodeFormat.EAN_13))
        shadowOf(m).receiveResult(next(m), shadowOf(scan).resultCode, shadowOf(scan).resultIntent)

        assertReceived(placeOrder(m, "Código da receita"))
        assertEquals(1, orders.last().anexos.single().tipo)
        assertEquals(listOf("7891234567895"), orders.last().anexosLista)
    }

    @Test fun detailShowsItemsAndStatus() {
        val a = detail()
        assertEquals("Orçamento calculado", a.findViewById<TextView>(R.id.labelOrderDescription).text.toString())
        val items = a.findViewById<RecyclerView>(R.id.listViewItens)
        waitUntil { items.childCount == 2 }
        assertTrue(rows(items).any { it.findViewById<TextView>(R.id.labelDescription)?.text?.contains("Dipirona") == true })
    }

    @Test fun finishedOrderIsRepeated() {
        orders[0].status = 8
        val a = detail()
        a.findViewById<View>(R.id.btnRepeat).performClick()
        a.alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(OrderReceivedActivity::class.java.name, next(a).component!!.className)
        assertEquals("Receita da dermatologista", orders.last().titulo)
        assertEquals(2, orders.size)
    }

    @Test fun messageIsSentAndListed() {
        val d = detail()
        d.findViewById<View>(R.id.btnMessage).performClick()
        val a = open(OrderMessageActivity::class.java, next(d))
        val list = a.findViewById<RecyclerView>(R.id.listViewPagamentoOnline)
        waitUntil { list.adapter!!.itemCount == 1 && a.findViewById<View>(R.id.layoutSendMessage).isShown }
        a.findViewById<TextView>(R.id.inputMessage).text = "Posso retirar amanhã?"
        a.findViewById<View>(R.id.layoutButtonSend).performClick()
        waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals("Posso retirar amanhã?", orders[0].mensagens.last().texto)
    }

    @Test fun boletoLineIsCopiedToTheClipboard() {
        orders[0].status = 4
        detail()
        val dao = AppDb.getInstance(app)
        val id = dao.orderDao().getByApiID(1).blockingFirst().id
        Thread { dao.orderDadosPagamentoDao().insertAll(listOf(OrderDadosPagamentoModel(orderID = id, barCodeNumber = "23790001001000000000000000000000007070"))) }
            .apply { start(); join() }
        val a = detail()
        val line = a.findViewById<TextView>(R.id.textBilletBarcode)
        waitUntil { line.isShown }
        line.performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("23790001001000000000000000000000007070", clip.getItemAt(0).text.toString())
    }
}
