/*
 * Checks the contact, store detail, about and tips screens by clicking their rows and reading the
 * intents they start. The store lists are compared before and after AppTest.settings loads the
 * server's stores. Calling a store needs CALL_PHONE, which the test grants on the application's
 * shadow.
 */
package br.com.dorlato.mobypharma.view.activity

import android.Manifest
import android.content.Intent
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import br.com.dorlato.mobypharma.AppTest.open
import br.com.dorlato.mobypharma.AppTest.runUntil
import br.com.dorlato.mobypharma.AppTest.settings
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.data.model.TipModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Contacts, a store's detail, the about screen, tips. */
class ContactActivityTest : StubServerTest() {
    private fun stores() = launch(ContactActivity::class.java).findViewById<RecyclerView>(R.id.listView)

    /**
     * Reads the title of each row, by position, over every item in the adapter.
     */
    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { text(row(list, it), R.id.titleTextView) }

    @Test fun contactsListTheResourceStoresThenTheServers() {
        val first = stores()
        // Before settings runs, only the two stores from the app's resources are listed.
        runUntil { first.adapter!!.itemCount == 2 }
        assertEquals(listOf("Farmácia Centro", "Farmácia Jardins"), names(first))
        settings()
        val second = stores()
        // After settings runs, the server's two stores join them, making four.
        runUntil { second.adapter!!.itemCount == 4 }
        assertTrue(names(second).contains("Loja Cambuí"))
        // the server's WhatsApp number, which the link prefixes with the country code
        val contact = second.context as ContactActivity
        val social = contact.findViewById<RecyclerView>(R.id.contactListView)
        (0 until social.adapter!!.itemCount).asSequence().map { row(social, it) }
            .first { shadowOf(it.findViewById<ImageView>(R.id.imageBtn).drawable).createdFromResId == R.drawable.ic_whatsapp }.performClick()
        assertEquals("https://api.whatsapp.com/send?phone=5511990000001", next(contact).dataString)
    }

    @Test fun storeDetailShowsItsPhonesAndCallsOne() {
        settings()
        // Grants the permission first, so the store screen can place the call.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val list = stores()
        row(list, 0).performClick()
        val intent = next(list.context as ContactActivity)
        // The store travels as a serializable extra; the test keeps it to compare the dialed
        // number.
        val model = intent.getSerializableExtra(StoreContactActivity.EXTRA_STORE) as StoreContactModel
        val store: StoreContactActivity = open(intent)
        val phones = store.findViewById<RecyclerView>(R.id.listView)
        // the e-mail, the phone, the opening hours
        runUntil { phones.adapter!!.itemCount == 3 }
        // The second row is the phone.
        row(phones, 1).performClick()
        val call = next(store)
        assertEquals(Intent.ACTION_CALL, call.action)
        // The dialed number is the store's phone with every non-digit removed.
        assertEquals("tel:" + model.phone!!.filter(Char::isDigit), call.dataString)
    }

    @Test fun aboutShowsTheVersion() {
        val info = SocialModel(EnumSocial.Social.INFO.string, "<p>Sobre nós</p>", EnumSocial.Social.INFO.string)
        val screen: InstitutionalActivity = open(Intent(app, InstitutionalActivity::class.java).putExtra(InstitutionalActivity.EXTRA_INSTITUTIONAL, info))
        // A PopupMenu's menu gives the screen a menu to fill with its options, since none is
        // created for it here.
        val menu = PopupMenu(screen, screen.window.decorView).menu
        screen.onCreateOptionsMenu(menu)
        menu.performIdentifierAction(R.id.action_about, 0)
        val about = open<AboutActivity>(next(screen)).window.decorView
        // The expected version is read from the package info and formatted with label_version.
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals(app.getString(R.string.app_name), text(about, R.id.labelAppName))
        assertEquals(app.getString(R.string.label_version, version), text(about, R.id.labelVersion))
    }

    @Test fun tipsOpenTheirInstructions() {
        val tips = launch(TipsActivity::class.java)
        row(tips.findViewById(R.id.listViewPagamentoOnline), 0).performClick()
        val intent = next(tips)
        val tip = intent.getSerializableExtra(InstructionsActivity.EXTRA_TIP) as TipModel
        val screen: InstructionsActivity = open(intent)
        assertEquals(tip.name, screen.title)
        // The pager has one page for each instruction of the tip passed in.
        assertEquals(tip.instructions.size, screen.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
    }
}
