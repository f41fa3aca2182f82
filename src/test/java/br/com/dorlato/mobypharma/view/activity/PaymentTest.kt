// The stand-in's data (tenant settings, orders, tokens) is internal to the main module; the test reads and sets it.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.AppTest
import br.com.dorlato.mobypharma.AppTest.waitUntil
import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.local.AppDb
import br.com.dorlato.mobypharma.view.fragment.SelectCreditCardDialogFragment
import br.com.dorlato.mobypharma.view.fragment.SelectParcelamentoDialogFragment
import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Paying seed order 1 (R$ 70,70, delivery) from its detail screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The seed tenant and order 1. Tests change their fields before opening screens, so the
     * screens read the changed values.
     */
    private val tenant get() = StubServer.state.tenants[0]
    private val order get() = StubServer.state.orders[0]

    @Before fun signIn() {
        AppTest.startServer()
        AppTest.signIn()
        // the order list fetches the orders into the app's database, as My orders does
        val synced = OrderViewModelFactory(app).create(OrderViewModel::class.java).sync()
        // Detail screens look the order up locally by API id, so the sync has to finish before any
        // test opens one.
        waitUntil { synced.value == true }
    }

    @After fun stop() = StubServer.stop()

    /**
     * Returns the intent that activity a started, so the next screen can be opened from it.
     */
    private fun next(a: Activity) = AppTest.next(a, AppTest::waitUntil)

    /** The screens the test opened, so that one can be recreated. */
    private val controllers = mutableMapOf<Activity, ActivityController<*>>()

    /**
     * The class is taken from the intent's component, so a test can open whichever screen the
     * previous step started. The controller is kept so that recreate can find it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : BaseActivity> open(i: Intent): T =
        Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<T>, i).setup().also { controllers[it.get()] = it }.get()

    /** [a] recreated, as on a rotation: its fragment manager rebuilds the fragments it shows. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> recreate(a: T): T = controllers.remove(a)!!.recreate().let { controllers[it.get()] = it; it.get() as T }

    /**
     * Not stored in controllers, because no test recreates a detail screen.
     */
    private fun detail(): OrderDetailActivity = Robolectric.buildActivity(OrderDetailActivity::class.java,
        Intent(app, OrderDetailActivity::class.java).putExtra(OrderDetailActivity.EXTRA_API_ID, 1)).setup().get()

    /** Order 1 in the detail screen, then its pay button: the screen it starts. */
    private fun pay(): Intent {
        val detail = detail()
        val btn = detail.findViewById<View>(R.id.btnPay)
        // The pay button appears only once the detail has loaded, and btnPay is absent for paid
        // orders.
        waitUntil { btn.isShown }
        btn.performClick()
        return next(detail)
    }

    /** The choice screen the intent opens, and the screen its row [label] starts. */
    private fun choose(i: Intent, label: String): Intent {
        val a = open<BaseActivity>(i)
        var row: View? = null
        waitUntil {
            // Searches the rows of both lists, online and pickup, by label. row is assigned inside
            // the wait because the lists fill after the screen opens.
            row = listOf(R.id.listViewPagamentoOnline, R.id.listViewPagamentoRetirada).map { a.findViewById<RecyclerView>(it) }
                .flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
                .firstOrNull { it.findViewById<TextView>(R.id.label).text == label }
            row != null
        }
        row!!.performClick()
        return next(a)
    }

    /** Taps [id]; the message the screen then shows, or null when it closed instead. */
    private fun tap(a: BaseActivity, id: Int): String? {
        // Cleared first so that a dialog left over from an earlier tap is not mistaken for this
        // tap's answer.
        a.alertDialog = null
        a.findViewById<View>(id).performClick()
        waitUntil { a.alertDialog != null || a.isFinishing }
        return a.alertDialog?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    /**
     * The button bar showing is taken as the sign that the payment screen has finished loading.
     */
    private fun loaded(a: Activity) = waitUntil { a.findViewById<View>(R.id.layoutButtons).isShown }

    /** The billing address, as AddressActivity in modal mode hands it back. */
    private fun billingAddress(a: Activity) {
        a.findViewById<View>(R.id.layoutNoAddress).performClick()
        // The tap starts the address screen for a result. The test answers it with the first saved
        // address's id instead of running that screen, then waits for the address list to show.
        val id = AppDb.getInstance(app).addressDao().getList().blockingFirst().first().id
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("EXTRA_MODAL_SELECTED_ID", id))
        waitUntil { a.findViewById<View>(R.id.listAddresses).visibility == View.VISIBLE }
    }

    /** Fills the card, picks the first instalment and the billing address; the instalment's total as its row showed it. */
    private fun card(a: AppCompatActivity, number: String): String {
        // Fills in the card's number, holder name and security code.
        for ((id, v) in listOf(R.id.inputCreditCardNumber to number, R.id.inputCreditCardName to "MARIA SOUZA", R.id.inputCreditCardCV to "123"))
            a.findViewById<TextView>(id).text = v
        // Spinner selections are positions in each spinner's list.
        a.findViewById<Spinner>(R.id.spinnerCreditCardMonth).setSelection(1)
        a.findViewById<Spinner>(R.id.spinnerCreditCardYear).setSelection(2)
        a.findViewById<View>(R.id.layoutSelectParcelamento).performClick()
        // The instalment sheet gets its rows only after its adapter receives the instalments, so
        // the test waits for them.
        val rows = dialogRows<SelectParcelamentoDialogFragment>(a)
        // The total is read before the tap, so the caller can compare it with what the screen
        // shows afterwards.
        val total = rows.getChildAt(0).findViewById<TextView>(R.id.labelValorTotal).text.toString()
        rows.getChildAt(0).performClick()
        billingAddress(a)
        return total
    }

    /** The list of the dialog [T] the screen shows, once it has rows. */
    private inline fun <reified T : Fragment> dialogRows(a: AppCompatActivity): RecyclerView {
        var rows: RecyclerView? = null
        waitUntil {
            // The first shown dialog of type T whose list already has laid-out rows. The search
            // runs again on each poll.
            rows = a.supportFragmentManager.fragments.filterIsInstance<T>()
                .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.listView) }.firstOrNull { it.childCount > 0 }
            rows != null
        }
        return rows!!
    }

    private fun assertPaid(a: Activity) {
        // A paid screen finishes with result 200, starts the success screen, and the server
        // records pago as 1.
        assertTrue(a.isFinishing)
        assertEquals(200, shadowOf(a).resultCode)
        assertEquals(OrderPaymentOnlineSuccessfulActivity::class.java.name, next(a).component!!.className)
        assertEquals(1, order.pago)
    }

    @Test fun providerSettingPicksTheGatewayScreen() {
        // The seed tenant's settings lead to PagSeguro.
        assertEquals(OrderChoosePaymentTypePagseguroActivity::class.java.name, pay().component!!.className)
        // no setting: the tenant's payment provider decides, 1 being Braspag
        tenant.settings.remove("MobyPayProvedorPagamento")
        tenant.gateway = 1
        assertEquals(OrderChoosePaymentTypeBraspagActivity::class.java.name, pay().component!!.className)
    }

    @Test fun braspagCardIsCheckedThenDeclinedUntilTheGatewayApproves() {
        // With "B" the flow goes through the choice screen to the Braspag screen.
        tenant.settings.addProperty("MobyPayProvedorPagamento", "B")
        val shown = open<OrderPaymentOnlineBraspagActivity>(choose(pay(), "Cartão de crédito"))
        loaded(shown)
        // a rotation while the instalment sheet is open
        shown.findViewById<View>(R.id.layoutSelectParcelamento).performClick()
        // The sheet is open when the screen is recreated, so the fragment manager rebuilds it.
        waitUntil { shown.supportFragmentManager.fragments.any { it is SelectParcelamentoDialogFragment } }
        val a = recreate(shown)
        loaded(a)
        // Fifteen digits are refused by the length check.
        card(a, "411111111111111")
        assertEquals(a.getString(R.string.error_credit_card_lenght_invalid), tap(a, R.id.btnFinalizarPagamento))

        // With sixteen digits the payment reaches the server, which declines it until
        // approvePayments is set.
        a.findViewById<TextView>(R.id.inputCreditCardNumber).text = "4111111111111111"
        assertEquals(a.getString(R.string.error_send_payment_online_credit_card, "Pagamento não autorizado pela operadora do cartão"),
            tap(a, R.id.btnFinalizarPagamento))
        // A declined payment leaves the order unpaid.
        assertEquals(0, order.pago)

        StubServer.approvePayments = true
        // A null result means the screen finished without showing a message.
        assertEquals(null, tap(a, R.id.btnFinalizarPagamento))
        assertPaid(a)
        // the paid order's detail no longer offers to pay
        val detail = detail()
        // Once paid, order 1's status text changes and the pay button is hidden.
        waitUntil { detail.findViewById<TextView>(R.id.labelOrderDescription).text == "Pago, aguardando produção" }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnPay).visibility)
    }

    @Test fun boletoSetsThePaymentFormAndShowsTheBillet() {
        tenant.settings.addProperty("MobyPayProvedorPagamento", "B")
        val a = open<OrderPaymentOnlineBraspagActivity>(choose(pay(), "Boleto"))
        loaded(a)
        billingAddress(a)
        assertEquals(null, tap(a, R.id.btnGerarBoleto))
        // Generating the billet sets the order's forma on the server to 3.
        assertEquals(3, order.forma)

        val billet = open<OrderBilletSendSuccessfulActivity>(next(a))
        val barcode = billet.findViewById<TextView>(R.id.text_barcode_number)
        waitUntil { barcode.isShown }
        // The billet screen shows the BarCodeNumber that the server stored for the order.
        assertEquals(order.boleto!!["BarCodeNumber"], barcode.text.toString())
    }

    /**
     * The Brazilian locale formats amounts as "1.234,56"; the separator test below depends on
     * that.
     */
    @Config(qualifiers = "pt-rBR")
    @Test fun pagseguroCardPaysWithTheGatewayCardToken() {
        StubServer.approvePayments = true
        // The order's other amounts add up to R$ 20,80, so with this item at 1213.76 the total is
        // 1.234,56.
        order.itens[1].preco = 1213.76 // a total of R$ 1.234,56
        val a = open<OrderPaymentOnlinePagseguroActivity>(choose(pay(), "Cartão de crédito"))
        // Robolectric runs no script: the test answers for the gateway's page script
        val web = shadowOf(a.findViewById<WebView>(R.id.webView))
        waitUntil { web.lastEvaluatedJavascript == "javascript:PagSeguroLoadComplete()" }
        // The test answers the page's load call with "true", which lets the screen finish loading.
        web.lastEvaluatedJavascriptCallback.onReceiveValue("true")
        loaded(a)

        val number = a.findViewById<TextView>(R.id.inputCreditCardNumber)
        number.text = "4111111111111111"
        // Once the number is typed, the visa brand is detected and the instalments are requested
        // from the page.
        waitUntil { web.lastEvaluatedJavascript == "PagSeguroGetInstallments(\"visa\")" }
        // the page's error callback, on the WebView's thread: the number shows invalid until it is typed again
        Thread { a.onGetInstallments("{\"error\":true}") }.apply { start(); join() }
        waitUntil { a.findViewById<View>(R.id.labelNumberCreditCardInvalid).isShown }
        number.text = "4111" // erased back past the brand's digits
        number.text = "4111111111111111"
        // Typing the number again after the brand's digits were erased requests the instalments
        // again, and the loading indicator shows.
        waitUntil { a.findViewById<View>(R.id.loadingInstallments).visibility == View.VISIBLE }
        val session = a.intent.getStringExtra(OrderPaymentOnlinePagseguroActivity.EXTRA_SESSION_ID)
        // The same request the page would make: the intent's session id, the server's order total
        // and three instalments without interest.
        val url = "${BuildConfig.SERVER_URL}pagseguro/site-sandbox/checkout/v2/installments.json?sessionId=$session&amount=${order.total}&creditCardBrand=visa&maxInstallmentNoInterest=3"
        // Fetched over real HTTP from the server, and the JSON is handed to the same callback the
        // page would call.
        a.onGetInstallments(OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string())
        waitUntil { a.findViewById<View>(R.id.layoutCreditCardFields).isShown }

        for ((id, v) in listOf(R.id.inputCPF to "52998224725", R.id.inputPhone to "11987654321", R.id.inputBirthDate to "15/03/1985"))
            a.findViewById<TextView>(id).text = v
        // the instalment text "<parcela> . total <valor>" is split at its separator, not at the amounts' dots
        assertEquals("total R$ 1.234,56", card(a, "4111111111111111"))
        // The screen's total field keeps the text the chosen row showed.
        assertEquals("total R$ 1.234,56", a.findViewById<TextView>(R.id.labelValorTotal).text.toString())
        a.findViewById<View>(R.id.btnFinalizarPagamento).performClick()
        waitUntil { web.lastEvaluatedJavascript == "PagSeguroDirectPayment.getSenderHash()" }
        // The value is passed as a quoted JSON string, the form in which evaluateJavascript
        // returns strings.
        web.lastEvaluatedJavascriptCallback.onReceiveValue("\"hash\"")
        waitUntil { a.isFinishing || a.alertDialog != null }
        // A single card token was created on the server for this payment.
        assertEquals(1, StubServer.state.cardTokens.size)
        assertPaid(a)
    }

    @Test fun mobypayCardSendsTheFingerprintWithThePayment() {
        tenant.settings.addProperty("MobyPayProvedorPagamento", "M")
        StubServer.approvePayments = true
        // With "M", pay() opens the Mobypay screen directly, without a choice screen.
        val a = open<OrderPaymentOnlineMobypayActivity>(pay())
        loaded(a)
        card(a, "4111111111111111")
        assertEquals(null, tap(a, R.id.btnFinalizarPagamento))
        // Exactly one fingerprint reaches the server along with the payment.
        assertEquals(1, StubServer.state.fingerprints.size)
        assertPaid(a)
    }

    @Test fun cashOnDeliveryMustCoverTheTotalAndShowsTheChange() {
        tenant.settings.addProperty("MobyPayProvedorPagamento", "B")
        val a = open<OrderPaymentPickupActivity>(choose(pay(), "Dinheiro"))
        var cash: TextView? = null
        waitUntil { cash = a.findViewById(R.id.inputCashValue); cash != null }
        cash!!.text = "" // cleared: no amount
        assertEquals(a.getString(R.string.error_send_payment_pickup_cash), tap(a, R.id.btnFinish))
        cash!!.text = "5000"
        // 5000 is read as R$ 50,00, which is below the R$ 70,70 total, so the same message is
        // shown.
        assertEquals(a.getString(R.string.error_send_payment_pickup_cash), tap(a, R.id.btnFinish))

        cash!!.text = "10000"
        // 10000 is read as 100.00, and 100.00 − 70.70 gives the 29.30 change shown.
        assertEquals("R$ 29.30", a.findViewById<TextView>(R.id.labelExchange).text.toString())
        // a rotation keeps the amount and the change
        val b = recreate(a)
        waitUntil { b.findViewById<TextView>(R.id.labelExchange)?.text?.toString() == "R$ 29.30" }
        assertEquals(null, tap(b, R.id.btnFinish))
        assertEquals(200, shadowOf(b).resultCode)
        // A cash payment is recorded with forma 0.
        assertEquals(0, order.forma)
    }

    @Config(qualifiers = "h800dp") // the list's fourth pickup row, Cheque, on the screen
    @Test fun checkOnPickupShowsTheTotalAlsoAfterARotation() {
        tenant.settings.addProperty("MobyPayProvedorPagamento", "B")
        // Enabling Cheque among the master tenant's payment options makes its row appear in the
        // pickup list.
        StubServer.state.master(tenant).pagamento.addProperty("Cheque", true)
        val shown = open<OrderPaymentPickupActivity>(choose(pay(), "Cheque"))
        // The cheque screen shows the order's total of R$ 70.70, both before and after recreation.
        waitUntil { shown.findViewById<TextView>(R.id.payCheckValue)?.text?.toString() == "R$ 70.70" }
        val a = recreate(shown)
        waitUntil { a.findViewById<TextView>(R.id.payCheckValue)?.text?.toString() == "R$ 70.70" }
        assertEquals(null, tap(a, R.id.btnFinish))
        assertEquals(200, shadowOf(a).resultCode)
    }

    @Test fun debitCardOnPickupIsSentWithItsBrand() {
        tenant.settings.addProperty("MobyPayProvedorPagamento", "B")
        val a = open<OrderPaymentPickupActivity>(choose(pay(), "Cartão de débito"))
        // Taps the first card brand in the sheet that opens for debit.
        dialogRows<SelectCreditCardDialogFragment>(a).getChildAt(0).findViewById<View>(R.id.layoutGroup).performClick()
        assertEquals(null, tap(a, R.id.btnFinish))
        // The order's payment data carries the form and the brand as strings.
        assertEquals(listOf("CartaoDebito", "Visa"), listOf("Forma", "Bandeira").map { (order.pagamento[it] as JsonElement).asString })
    }
}
