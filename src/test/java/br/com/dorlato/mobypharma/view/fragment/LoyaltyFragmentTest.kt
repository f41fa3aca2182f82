/*
 * Exercises the loyalty tab of MainActivity against the server the base class provides, after the
 * @Before step signs in and stores a cpf. tab opens tab 3 and waits for the expected balance text;
 * gift opens a gift's screen from a row and presses buy. The view model, built on first use,
 * drives a redemption and the token checks outside the screens. Redeeming the 150-point gift from
 * 250 points leaves 100, the figure that both the tab and the statement must show afterwards.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.AppTest.open
import br.com.dorlato.mobypharma.AppTest.runUntil
import br.com.dorlato.mobypharma.AppTest.settings
import br.com.dorlato.mobypharma.AppTest.signIn
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.LoyaltyViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.LoyaltyViewModel
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import br.com.dorlato.mobypharma.view.activity.LoyaltyGiftActivity
import br.com.dorlato.mobypharma.view.activity.LoyaltyGiftBoughtSuccessActivity
import br.com.dorlato.mobypharma.view.activity.LoyaltyGiftVoucherActivity
import br.com.dorlato.mobypharma.view.activity.LoyaltySummaryActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The loyalty tab (the seed's consumer has 250 points; gifts of 150 and 400), redeeming, the statement. */
class LoyaltyFragmentTest : StubServerTest() {
    private lateinit var main: MainActivity
    private lateinit var fragment: LoyaltyFragment
    private val vm by lazy { LoyaltyViewModelFactory(app).create(LoyaltyViewModel::class.java) }

    @Before fun signInWithLoyalty() {
        settings()
        signIn()
        prefs.cpf = "52998224725"
    }

    private fun tab(balance: String): View {
        main = main(3)
        fragment = fragment(main)
        val tab = fragment.requireView()
        // The list and the balance arrive after the fragment's view exists, so the wait needs both
        // the content on screen and the exact balance text. Waiting for an exact text also tells a
        // stale balance from a refreshed one.
        runUntil { tab.findViewById<View>(R.id.layoutContent).isShown && text(tab, R.id.textSaldo) == balance }
        return tab
    }

    private fun gift(tab: View, position: Int): LoyaltyGiftActivity {
        row(tab.findViewById(R.id.listViewLoyalty), position).performClick()
        // The gift screen is the activity the main screen started next. Buy is pressed at once, so
        // callers only inspect its dialog or confirm it.
        return open<LoyaltyGiftActivity>(next(main)).also { click(it, R.id.buyBtn) }
    }

    @Test fun tabShowsTheBalanceAndTheGifts() {
        assertEquals(2, tab("250 pts").findViewById<RecyclerView>(R.id.listViewLoyalty).adapter!!.itemCount)
    }

    @Test fun redeemsAGiftTheBalanceCoversAndRefusesOneItDoesNot() {
        val tab = tab("250 pts")
        // Row 1 is the 400-point gift, above the 250-point balance, so buying it shows no
        // confirmation dialog.
        assertNull(gift(tab, 1).alertDialog)
        val gift = gift(tab, 0)
        // Confirming redeems row 0, the 150-point gift: 250 − 150 = 100, the balance awaited
        // below.
        gift.alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val success = open<LoyaltyGiftBoughtSuccessActivity>(next(gift))
        assertTrue(text(success.window.decorView, R.id.labelVoucher).startsWith("V"))
        // The tab is asked to fetch its balance again, and the wait holds until the text reads 100
        // pts.
        fragment.getSaldo()
        runUntil { text(tab, R.id.textSaldo) == "100 pts" }
    }

    /** The statement opened after a redemption shows it: the balance, the debit with its voucher, each row's label and sign. */
    @Test fun statementListsTheDebitAndOpensItsVoucher() {
        val tab = tab("250 pts")
        // a gift redeemed after the tab loaded, as the gift screen does it
        var voucher: String? = null
        // buyGift runs only after userToken emits, so the redemption starts once a token is there.
        // The voucher it returns is kept to compare with the one the statement opens.
        vm.userToken.observeForever { vm.buyGift(LoyaltyGiftModel(id = "P1", points = 150)).observeForever { voucher = it.voucher } }
        runUntil { voucher != null }
        tab.findViewById<View>(R.id.btnExtract).performClick()
        val summary = open<LoyaltySummaryActivity>(next(main))
        // The statement shows the balance after the redemption: 250 − 150 = 100 pts.
        assertEquals("100 pts", text(summary.window.decorView, R.id.textSaldo))
        val list = summary.findViewById<RecyclerView>(R.id.listViewLoyalty)
        // Row 2 is the redemption's debit. It opens a voucher screen, which must show the same
        // voucher the purchase returned.
        row(list, 2).performClick()
        assertEquals(voucher, text(open<LoyaltyGiftVoucherActivity>(next(summary)).window.decorView, R.id.labelVoucher))

        assertEquals("Pontos por compra NF 4521", text(row(list, 1), R.id.descLabel))
        // the debit's row recycled for a credit
        val debit = list.findViewHolderForAdapterPosition(2)!!
        // Binding position 0, a credit, into the debit's holder checks that each bind sets the
        // sign image anew rather than keeping the debit's.
        list.adapter!!.bindViewHolder(debit, 0)
        assertEquals(R.color.colorPrimary, shadowOf(debit.itemView.findViewById<ImageView>(R.id.signImage).drawable).createdFromResId)
    }

    @Test fun theTokenIsReusedWithinADayAndFetchedAgainAfter() {
        prefs.loyaltyToken = "token-de-hoje"
        // 3_600_000 ms is one hour, so the stored token is still valid. It must be readable at
        // once from value, with no observer.
        prefs.loyaltyExpiredAt = System.currentTimeMillis() + 3_600_000
        assertEquals("token-de-hoje", vm.userToken.value)
        // One millisecond past expiry forces a fetch. The new token must differ, and its expiry
        // must lie more than 23 hours (82_800_000 ms) ahead.
        prefs.loyaltyExpiredAt = System.currentTimeMillis() - 1
        var token: String? = null
        vm.userToken.observeForever { token = it }
        runUntil { token != null }
        assertNotEquals("token-de-hoje", token)
        assertTrue(prefs.loyaltyExpiredAt > System.currentTimeMillis() + 23 * 3_600_000)
    }
}
