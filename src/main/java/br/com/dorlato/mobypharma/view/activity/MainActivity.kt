/*
 * Runs the main tabbed screen: a five-page pager (orders, alarms, news, loyalty or contact,
 * profile) with a custom bottom tab bar, an expanding add button that starts a new order from
 * text, camera, gallery or barcode, and per-tab search and filter menu items. onCreate sets things
 * up in a fixed order: it handles launch extras, inflates the binding, registers a connectivity
 * receiver, builds the pager and tabs, gets the view models, then wires badge observers, the tour
 * and the review prompt. Public MutableLiveData fields act as shared state: the menu and tab
 * badges observe them here, and other screens can set or observe them through this activity.
 * Results from child screens come back through onActivityResult, which either starts order
 * insertion or sets refresh flags that order lists observe.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.app.SearchManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import br.com.dorlato.app.view.adapter.AlarmAdapter
import br.com.dorlato.app.view.adapter.OrderAdapter
import br.com.dorlato.mobypharma.BootReceiver
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.core.factory.AlarmViewModelFactory
import br.com.dorlato.mobypharma.core.factory.DoseViewModelFactory
import br.com.dorlato.mobypharma.core.factory.LoyaltyViewModelFactory
import br.com.dorlato.mobypharma.core.factory.NewsViewModelFactory
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.NetworkAvailability
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.ViewAnimationUtil
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel
import br.com.dorlato.mobypharma.core.viewmodel.AddressViewModel
import br.com.dorlato.mobypharma.core.viewmodel.AlarmViewModel
import br.com.dorlato.mobypharma.core.viewmodel.DoseViewModel
import br.com.dorlato.mobypharma.core.viewmodel.LoyaltyViewModel
import br.com.dorlato.mobypharma.core.viewmodel.NewsViewModel
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.databinding.ActivityMainBinding
import br.com.dorlato.mobypharma.view.fragment.AlarmActionDialogFragment
import br.com.dorlato.mobypharma.view.fragment.AlarmFragment
import br.com.dorlato.mobypharma.view.fragment.ContactFragment
import br.com.dorlato.mobypharma.view.fragment.LoyaltyFragment
import br.com.dorlato.mobypharma.view.fragment.NewsFragment
import br.com.dorlato.mobypharma.view.fragment.OrderActionDialogFragment
import br.com.dorlato.mobypharma.view.fragment.OrderFilterDialogFragment
import br.com.dorlato.mobypharma.view.fragment.OrderFragment
import br.com.dorlato.mobypharma.view.fragment.ProfileFragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import java.util.Locale

import me.samlss.lighter.shape.OvalShape

/**
 * The dialog, camera, gallery, message and colour helpers used here (confirm, showMessage,
 * cameraGallerySetOptions, codeReqStorage, codeReqCamera, getResourceColor) come from
 * BaseActivity.
 */
class MainActivity : BaseActivity(){

    companion object {

        /**
         * The fragment extra holds a tab index as a string and is parsed with toInt; the activity
         * extra holds a class name that onCreate starts on top of this screen.
         */
        const val EXTRA_OPEN_FRAGMENT_NAME = "EXTRA_OPEN_FRAGMENT_NAME"
        const val EXTRA_OPEN_ACTIVITY_NAME = "EXTRA_OPEN_ACTIVITY_NAME"

        /**
         * Compared against resultCode in onActivityResult: 310 sets orderRefreshObserver and 311
         * sets orderRefreshObserverOnlyDB. 310 is also the request code used when starting
         * OrderInsertActivity, so that screen can answer with the same number.
         */
        const val resultRefreshOrder         = 310
        const val resultRefreshOrderOnlyDB   = 311

        /**
         * Request code for PickZoneActivity; on return, the stored actionAskForSwitching runs
         * whatever the result code is.
         */
        const val requestAskForSwitching = 312
    }

    /**
     * Assigned by DataBindingUtil.setContentView in onCreate. Reading it earlier, for example from
     * showFabAdd, throws UninitializedPropertyAccessException.
     */
    private lateinit var bi: ActivityMainBinding

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Kept so onDestroy can unregister the same receiver that onCreate registered.
     */
    private var networkAvailability: NetworkAvailability? = null
    /**
     * Starts false, so the first broadcast that reports connectivity counts as a reconnection and
     * triggers an address sync.
     */
    private var networkConnected = false

                    // user prefs
    lateinit var userPrefs: UserPrefs

            // viewmodels
    lateinit var accountViewModel: AccountViewModel
    lateinit var addressViewModel: AddressViewModel
    lateinit var orderViewModel: OrderViewModel
    lateinit var newsViewModel: NewsViewModel
    lateinit var alarmViewModel: AlarmViewModel
    lateinit var doseViewModel: DoseViewModel
    lateinit var loyaltyViewModel: LoyaltyViewModel

            // bottom tab
    lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    /**
     * Acts only on a change from offline to online. Example: stored false and broadcast connected
     * gives a sync; stored true and broadcast connected gives nothing; any broadcast without
     * connectivity only stores false.
     */
    private val receiver = object : BroadcastReceiver() {

        // EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast that lacks the extra is read as
        // connected.
        override fun onReceive(context: Context, intent: Intent) {
            // connectivity state reported by the broadcast
            val tempNetworkConnected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)

            // Reads the previous state before it is overwritten on the last line, which is how a
            // transition is detected.
            if (!networkConnected && tempNetworkConnected) {
                // the connection is back, sync the addresses
                addressViewModel.sync(false, false, false)
            }

            // Saved for the next broadcast to compare against.
            networkConnected = tempNetworkConnected
        }
    }

    /**
     * Built from the application in onCreate, before anything else in this class uses it.
     */
    lateinit var stringUtil: StringUtil

    /*
  Variaveis usada para controle dentro do app, variaveis disponiilizadas pelo livedata para ser observada
  por adapters, controlar janelas de dialogs ou popups, menus
   */

    var querySearchOrder = ""
    /**
     * Seeded with 0 in onCreate. The menu observer shows the order search and filter items only
     * when it is above 0 and the pager is on page 0.
     */
    var orderCountAll = MutableLiveData<Int>()

    /**
     * Feeds the "calculated" badge of the filter dialog.
     */
    var orderCountCalculated = MutableLiveData<Int>()
    /**
     * Feeds the "paid" badge of the filter dialog.
     */
    var orderCountPaid = MutableLiveData<Int>()
    /**
     * Unread order count. A change rebuilds the tab views so the orders tab badge follows it; null
     * or 0 hides the badge.
     */
    var orderCountNaoLidos = MutableLiveData<Int>()

    /**
     * Built at construction with this activity; the order search text is passed to its filter on
     * every keystroke.
     */
    val orderAdapter = OrderAdapter(this)
    /**
     * Observed by the menu through OnCreateOptionsMenuFilterObserver, which is given the filter
     * menu item.
     */
    var orderLoading = MutableLiveData<Boolean>()
        // filter order
    val orderFilterDialog = OrderFilterDialogFragment()
    val orderActionDialog = OrderActionDialogFragment()

        // Alteração de status de orders
     var orderRefreshObserver = MutableLiveData<Boolean>()
     var orderRefreshObserverOnlyDB = MutableLiveData<Boolean>()

        // alarmes
    val alarmActionDialog = AlarmActionDialogFragment()
    /**
     * Seeded with 0 in onCreate. The alarm search item is visible only when it is above 0 and the
     * pager is on page 1.
     */
    var alarmCount = MutableLiveData<Int>()
    var querySearchAlarm = ""
    var alarmAdapter = AlarmAdapter(this)

    // tabs
    var tabPositionObserver = MutableLiveData<Int>() // observar a tab da janela
    /**
     * Fed from newsViewModel.getBadge(); each change rebuilds the tab views.
     */
    var tabNewsBadge = MutableLiveData<Int>() // para exibir o badge na aba de noticias
    var tabNewsEnterObserver = MutableLiveData<Boolean>() // observar quando entra na tela news
    var tabAlarmEnterObserver = MutableLiveData<Boolean>() // observar quando entra na tela alarm
    var tabContactEnterObserver = MutableLiveData<Boolean>() // observar quando entra na tela contact
    var tabLoyaltyEnterObserver = MutableLiveData<Boolean>() // observar quando entra na tela loyalty

    // collapses the search menu items when the activity stops
    private var collapseAllMenuItem = MutableLiveData<Boolean>()

    /*
     * Life Cycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        // The application context is needed by StringUtil and the boot receiver setup, so both run
        // after super.onCreate.
        super.onCreate(savedInstanceState)
        stringUtil = StringUtil(application)

        // enable BootReceiver which set alarms on boot
        enableLembreteBootReceiver()

        // Runs before the launch extras are handled, so it comes before any activity started from
        // them.
        showPrivacyTermIfNotAccepted()

        // Firebase analytics
        firebaseAnalytics = Firebase.analytics

        // open the activity named in the extras
        val extraIdOpen  =  intent.getStringExtra(EXTRA_OPEN_ACTIVITY_NAME)

        // Starts the activity named in the extra and passes along its EXTRA_ID. This runs before
        // setContentView, so that activity opens on top while this screen keeps building
        // underneath.
        if(extraIdOpen != null && !extraIdOpen.isBlank()){
            val openIntent = Intent()
            // setClassName with this context resolves the name inside this app's package.
            openIntent.setClassName(this, intent.getStringExtra(EXTRA_OPEN_ACTIVITY_NAME) as String)
            openIntent.putExtra(EnumNotificationUtil.Fields.EXTRA_ID.string,intent.getStringExtra(EnumNotificationUtil.Fields.EXTRA_ID.string))
            startActivity(openIntent)
        }

        // Must be set before showFabAdd and setupViewPager, which read logged and loyalty from it.
        userPrefs = UserPrefs(applicationContext)

        bi = DataBindingUtil.setContentView(this, R.layout.activity_main)

        // Expand FAB (orderInsert)
        showFabAdd()

        // rotateFab returns the new rotation state, which becomes isRotate. True fades in the four
        // option rows and false fades them out, so each tap toggles the expanded menu.
        bi.fabAdd.setOnClickListener {
            isRotate = ViewAnimationUtil.rotateFab(it, !isRotate)

            if (isRotate) {
                ViewAnimationUtil.showIn(bi.layoutFabAddOrderText)
                ViewAnimationUtil.showIn(bi.layoutFabAddOrderGallery)
                ViewAnimationUtil.showIn(bi.layoutFabAddOrderBarcode)
                ViewAnimationUtil.showIn(bi.layoutFabAddOrderCamera)
            } else {
                ViewAnimationUtil.showOut(bi.layoutFabAddOrderText)
                ViewAnimationUtil.showOut(bi.layoutFabAddOrderGallery)
                ViewAnimationUtil.showOut(bi.layoutFabAddOrderBarcode)
                ViewAnimationUtil.showOut(bi.layoutFabAddOrderCamera)
            }
        }

        // Buttons Order add
        ViewAnimationUtil.init(bi.layoutFabAddOrderText)
        ViewAnimationUtil.init(bi.layoutFabAddOrderGallery)
        ViewAnimationUtil.init(bi.layoutFabAddOrderBarcode)
        ViewAnimationUtil.init(bi.layoutFabAddOrderCamera)

        // Every camera or gallery capture for a new order is aimed at the same file name inside
        // the temporary files directory.
        cameraGallerySetOptions(DIR_TEMP_FILES(applicationContext), "new_order_file.jpg")

        // Each option gets a listener that holds this activity, so it can start the matching
        // capture or insert flow.
        bi.fabAddOrderText.setOnClickListener(OnCreateAddOrderClickListener(this))

        bi.fabAddOrderCamera.setOnClickListener(OnCreateCameraClickListener(this))

        bi.fabAddOrderGallery.setOnClickListener(OnCreateGalleryClickListener(this))

        bi.fabAddOrderBarcode.setOnClickListener(OnCreateBarcodeClickListener(this))

        // Seeding matters for the menu: tabPositionObserver tests value != 0, and a null there
        // would count as non-zero and show the search and filter items with no orders.
        orderCountAll.value = 0
        alarmCount.value = 0

        // check internet connection
        networkAvailability = NetworkAvailability.getInstance()
        // Paired with the unregister call in onDestroy; from here on, connectivity broadcasts
        // reach the receiver above.
        networkAvailability!!.registerNetworkAvailability(this, receiver)

        viewPager = findViewById(R.id.viewpager)
        // Builds the page list. The page order fixed there is what the tab indices used elsewhere
        // in this class rely on.
        setupViewPager(viewPager)

        // Removes the action bar shadow so it meets the tab bar with no visible edge.
        supportActionBar!!.elevation = 0f

        tabLayout = findViewById(R.id.tabs)
        // Creates one tab per adapter page. Page titles are empty, so the icons set next are all a
        // tab shows at first.
        tabLayout.setupWithViewPager(viewPager)

        val adapter = viewPager.adapter as ViewPagerAdapter

        // Walks indices 0 through count - 1 and gives each tab the icon stored with its page.
        for (i in 0..adapter.count - 1) {
            tabLayout.getTabAt(i)!!.setIcon(adapter.getPageIcon(i))
        }

        // set title to match selected tab position
        title = adapter.getTabTitle(tabLayout.selectedTabPosition)

        // The listener gets this activity so it can react to tab changes from outside this class.
        tabLayout.addOnTabSelectedListener(OnCreateTabSelectedListener(this))

        // when the requested activity is about doses, go to the alarm tab
        if (intent.hasExtra(EXTRA_OPEN_ACTIVITY_NAME)) {
            // The same extra as the launch check above; a name containing "dose" in any case, such
            // as one ending in DoseActivity, selects page 1, the alarms page.
            val intentString = intent.getStringExtra(
                    EXTRA_OPEN_ACTIVITY_NAME)

            if (intentString.lowercase(Locale.getDefault()).contains("dose")) {
                viewPager.currentItem = 1
            }
        }

        // All seven view models are scoped to this activity through factories that take the
        // application, so fragments that ask for them from the activity share these instances.
        accountViewModel = ViewModelProviders.of(
                this,
                AccountViewModelFactory(application))
                .get(AccountViewModel::class.java)

        addressViewModel = ViewModelProviders.of(
                this,
                AddressViewModelFactory(application))
                .get(AddressViewModel::class.java)

        orderViewModel = ViewModelProviders.of(
                this,
                OrderViewModelFactory(application))
                .get(OrderViewModel::class.java)

        newsViewModel = ViewModelProviders.of(
                this,
                NewsViewModelFactory(application))
                .get(NewsViewModel::class.java)

        alarmViewModel = ViewModelProviders.of(
                this,
                AlarmViewModelFactory(application))
                .get(AlarmViewModel::class.java)

        doseViewModel = ViewModelProviders.of(
                this,
                DoseViewModelFactory(application))
                .get(DoseViewModel::class.java)

        loyaltyViewModel = ViewModelProviders.of(
                this,
                LoyaltyViewModelFactory(application))
                .get(LoyaltyViewModel::class.java)

        // Badge chain: view model badge, then tabNewsBadge, then the observer below, then
        // updateTabIcons with the current page.
        newsViewModel.getBadge().observe(this, {
            tabNewsBadge.value = it
        })

        tabNewsBadge.observe(this, {
            updateTabIcons(viewPager.currentItem)
        })

        // Changes to the unread order count redraw the tabs through the same path as the news
        // badge.
        orderCountNaoLidos.observe(this, {
            updateTabIcons(viewPager.currentItem)
        })

        // Builds the custom tab views right away, marking index 0 as selected, before any observer
        // has fired.
        updateTabIcons(0) // initial configuration

        // The tour only runs for a logged-in user who has not yet seen it, so it does not return
        // on every launch.
        if(UserPrefs(applicationContext).logged)
        {
            // Evitar exibir o tour cada vez que entra
            if (!userPrefs.tourOrderViewed) {
                tour()
            }
        }

        // Direciona o usuário para a tabView solicitado

        if (intent.getStringExtra(EXTRA_OPEN_FRAGMENT_NAME) != null && !intent.getStringExtra(
                        EXTRA_OPEN_FRAGMENT_NAME).isNullOrBlank()) {
            // The extra must parse as an integer or toInt throws NumberFormatException. Example:
            // "2" moves the tab indicator and the pager to page 2, the news page.
            tabLayout.setScrollPosition(
                    intent.getStringExtra(EXTRA_OPEN_FRAGMENT_NAME).toInt(),
                    0f, true)
            viewPager.currentItem = intent.getStringExtra(EXTRA_OPEN_FRAGMENT_NAME).toInt()
        }

        // in app review, shown only every 3 openings
        val manager = ReviewManagerFactory.create(applicationContext)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = request.result

                // launchReviewFlow needs the ReviewInfo from the completed request, so it can only
                // run inside this callback.
                if (userPrefs.openCount % 3 == 0) {
                    val flow = manager.launchReviewFlow(this@MainActivity, reviewInfo)
                    flow.addOnCompleteListener { _ ->
                        // no matter the result, the app flow continues
                    }
                }
            }
        }
    }

    override fun onDestroy() {

        // The safe call skips unregistering when onCreate never got as far as setting
        // networkAvailability.
        networkAvailability?.unregisterNetworkAvailability(this, receiver)

        super.onDestroy()
    }

    // abre dialog perguntando se mantém ou muda a loja, caso haja mensagem do server, será exibida
    fun askForSwitching(
            action: () -> Unit
    ) {
        // For the multi-branch zone type, the confirmation waits for the account view model:
        // server alert messages are shown as they arrive, and the dialog opens when currentZone
        // emits. Other zone types show the dialog at once.
        if (ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais) {
            // get message from server about zone status
            alertMessageObserver?.let { accountViewModel.alertMessage.removeObserver(it) }
            // The previous alert observer is removed first, so repeated calls keep a single
            // message observer instead of showing the same message several times.
            alertMessageObserver = object :
                            Observer<String> {
                        override fun onChanged(message: String?) {
                            // Null and empty messages are ignored; only text is shown.
                            if (!message.isNullOrEmpty()) {
                                showMessage(message)
                                // shown once: the next tap's observer would get the kept value again
                                accountViewModel.alertMessage.value = null
                            }
                        }
                    }
            // Tied to this activity's lifecycle, so delivery stops when the activity is destroyed.
            accountViewModel.alertMessage
                    .observe(this, alertMessageObserver!!)

            // LiveData replays its latest value to a new active observer, so the dialog also opens
            // right away when currentZone already holds a value.
            accountViewModel.currentZone
                    .observe(this, object :
                            Observer<Boolean> {
                        override fun onChanged(tmpHasSwitchedZone: Boolean?) {
                            confirmAskForSwitch(action)
                        }
                    })
        } else {
            confirmAskForSwitch(action)
        }
    }

    /**
     * "Keep" runs the action through AskForSwitchClickListener. "Change" stores the action and
     * opens the zone picker, and onActivityResult runs it when the picker returns.
     */
    fun confirmAskForSwitch(action: () -> Unit) {
        confirm(resources.getString(R.string.label_ask_for_switching),
                resources.getString(R.string.label_store_selected, userPrefs.zoneNameSelected),
                R.string.btn_keep,
                AskForSwitchClickListener(action),
                R.string.btn_change,
                DialogInterface.OnClickListener { _, _ ->
                    val intent = Intent(this@MainActivity,
                            PickZoneActivity::class.java)
                    // Stored before the picker starts, so it is set by the time
                    // requestAskForSwitching comes back.
                    actionAskForSwitching = action
                    startActivityForResult(intent, requestAskForSwitching)
                })
    }

    /**
     * A request-code chain runs first, then two resultCode checks that run for any request. A
     * barcode result can therefore start insertion even when the request code matched none of the
     * branches.
     */
    override fun onActivityResult(
            requestCode: Int, resultCode: Int, data: Intent?
    ) {

        super.onActivityResult(requestCode, resultCode, data)

        // ao retornar de uma edição, atualizar dados para garantir integridade
        if (requestCode == ProfileUpdateActivity.resultCodeProfile)
        {
            // Only ProfileFragment instances among the attached fragments reload; other fragments
            // are left as they are.
            supportFragmentManager.fragments.forEach { fragment ->

                if (fragment is ProfileFragment) {
                    fragment.loadProfile()
                }

            }
        }
        else if (requestCode == codeReqStorage) {
            // Needs both RESULT_OK and gallery clip data from a multi-select. Without clip data
            // nothing is launched, even on RESULT_OK.
            if (resultCode == Activity.RESULT_OK && galleryClipData != null) {

                // adicionar vários anexos para um novo pedido
                val picturesUri  = galleryGetListUri()

                // intent dará handle para transformar em anexo para os pedidos
                val intent = Intent(this, OrderInsertActivity::class.java)
                intent.putExtra("EXTRA_LIST_URI_ATTACHMENT",picturesUri)
                // Started with request code resultRefreshOrder, so a child that answers with
                // resultCode resultRefreshOrder sets the refresh flag at the end of this method.
                startActivityForResult(intent,resultRefreshOrder)
            }
        } else if (requestCode == codeReqCamera) {
            // The captured image is already in the file set by cameraGallerySetOptions, so only
            // the attachment type is passed.
            if (resultCode == Activity.RESULT_OK) {

                // intent dará handle para transformar em anexo para os pedidos
                val intent = Intent(this, OrderInsertActivity::class.java)
                intent.putExtra("EXTRA_ATTACHMENT_TYPE",EnumOrderUtil.OrderAttachmentType.camera.orderAttachmentType)
                startActivityForResult(intent,resultRefreshOrder)
            }
        } else if (requestCode == requestAskForSwitching) {
            // Runs the stored action for any result code, including a cancelled picker.
            actionAskForSwitching()
        }

        // Matched on resultCode alone, so any screen that returns resultScanActivity leads to a
        // barcode order insertion.
        if(resultCode == ScanActivity.resultScanActivity)
        {
            // intent dará handle para identificar o código de barras
            val intent = Intent(this, OrderInsertActivity::class.java)
            intent.putExtra("EXTRA_ATTACHMENT_TYPE",EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType)
            startActivityForResult(intent,resultRefreshOrder)
        }

        // atualiza os pedidos na tela, forçando uma atualização da API
        if(resultCode == resultRefreshOrder){
            // Observers of this flag reload orders from the API; the branch below only reloads
            // from the local database.
            orderRefreshObserver.value = true
        }else if(resultCode == resultRefreshOrderOnlyDB){
            orderRefreshObserverOnlyDB.value = true
        }
    }

    /**
     * Moves the whole task to the background instead of finishing, so returning to the app finds
     * this activity with its data still loaded.
     */
    override fun onBackPressed() {

        // don't finish Main, to avoid refresh data on resume
        // moveTaskToBack move o app para background
        moveTaskToBack(true)

        // don't need call: super.onBackPressed()
    }

    /**
     * ------------------------------- MENU SETTING
     */

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the order and alarm search items, the filter item and the help item;
        // tabPositionObserver and the count observers then decide which are visible.
        menuInflater.inflate(R.menu.menu_main, menu)

        // assign variable to SearchView
        val searchItemOrder = menu.findItem(R.id.action_search_order)
        val itemLabelAction = menu.findItem(R.id.action_filter)
        val itemContact = menu.findItem(R.id.action_help)

        // The cast assumes the menu item uses the AndroidX SearchView as its action view; another
        // type throws ClassCastException.
        val searchViewOrder = searchItemOrder.actionView as androidx.appcompat.widget.SearchView
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        searchViewOrder.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchViewOrder.queryHint = getString(R.string.label_search)

        // IME_ACTION_DONE makes the keyboard show Done instead of a search action, since filtering
        // already happens as the user types.
        searchViewOrder.imeOptions = EditorInfo.IME_ACTION_DONE

        // change the cursor of the search text
        val searchTextViewOrder = searchViewOrder.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        // mCursorDrawableRes is a private field that is set in the class TextView.
        // This field takes the current text view and change its cursor.
        try {
            // Reflection on a private TextView field. If the field is missing or not accessible,
            // the exception is swallowed and the default cursor stays.
            val mCursorDrawableRes =
                    TextView::class.java.getDeclaredField("mCursorDrawableRes")
            mCursorDrawableRes.isAccessible = true
            mCursorDrawableRes[searchTextViewOrder] =
                    R.drawable.cursor_menu
        } catch (e: Exception) {

        }

        // search listener
        searchViewOrder.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener{
            // Saves the query, then filters the order adapter with it on every change. Returning
            // false leaves the SearchView's own handling in place.
            override fun onQueryTextChange(newText: String): Boolean {
                querySearchOrder = newText
                orderAdapter.filter.filter(newText)
                return false
            }

            // Submitting does nothing more here; results are already filtered by
            // onQueryTextChange.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })

        // menu Alarm
        val searchItemAlarm = menu.findItem(R.id.action_search_alarm)

        val searchViewAlarm = searchItemAlarm.actionView as androidx.appcompat.widget.SearchView
        searchViewAlarm.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchViewAlarm.queryHint = getString(R.string.label_search)

        searchViewAlarm.imeOptions = EditorInfo.IME_ACTION_DONE

        // change the cursor of the search text
        val searchTextViewAlarm = searchViewAlarm.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        // mCursorDrawableRes is a private field that is set in the class TextView.
        // This field takes the current text view and change its cursor.
        try {
            // Same cursor change as for the order search, with the same silent fallback.
            val mCursorDrawableRes =
                    TextView::class.java.getDeclaredField("mCursorDrawableRes")
            mCursorDrawableRes.isAccessible = true
            mCursorDrawableRes[searchTextViewAlarm] =
                    R.drawable.cursor_menu
        } catch (e: Exception) {

        }
        // search listener
        searchViewAlarm.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener{
            // Same pattern as the order search, applied to the alarm adapter and querySearchAlarm.
            override fun onQueryTextChange(newText: String): Boolean {
                querySearchAlarm = newText
                alarmAdapter.filter.filter(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })

        itemLabelAction.setOnMenuItemClickListener {
            // Clears focus from the order search field only when the SearchView reports it is not
            // focusable, then opens the filter dialog.
            if(!searchViewOrder.isFocusable){
                // clear the search focus
                searchViewOrder.clearFocus()
            }
            // press filter menu to open dialog filter
            orderFilterDialog.show(supportFragmentManager, orderFilterDialog.tag)
            return@setOnMenuItemClickListener true
        }

        itemContact.setOnMenuItemClickListener {

            // The help item clears search focus under the same condition and then starts the tour
            // again.
            if(!searchViewOrder.isFocusable){
                // clear the search focus
                searchViewOrder.clearFocus()
            }

            tour()

            return@setOnMenuItemClickListener true
        }

        // show badge
        orderCountAll.observe(this, Observer {
            // Pushes the total into the filter dialog badge. Search and filter appear only when
            // the count is above 0 and the pager is on page 0; 0, or any other page, hides them.
            orderFilterDialog.setBadgeAll(it)

            if(it > 0 && this.viewPager.currentItem == 0){
                searchItemOrder.isVisible = true
                itemLabelAction.isVisible = true
            }else{
                searchItemOrder.isVisible = false
                itemLabelAction.isVisible = false
            }
        })
        orderCountCalculated.observe(this, Observer {
            orderFilterDialog.setBadgeCalculated(it)

        })
        orderCountPaid.observe(this, Observer {
            orderFilterDialog.setBadgePaid(it)
        })
        // Loading state drives the filter item through an observer that holds that item.
        orderLoading.observe(this, OnCreateOptionsMenuFilterObserver(itemLabelAction))

        // alarm search only on the alarm tab and when there are alarms
        alarmCount.observe(this, Observer {
            // Unlike the order observer, hiding here also collapses the alarm search, so an open
            // search field does not stay expanded while hidden.
            if (it > 0 && viewPager.currentItem == 1) {
                searchItemAlarm.isVisible = true
            } else {
                searchItemAlarm.isVisible = false
                searchItemAlarm.collapseActionView()//   collapse to back icon.
            }
        })

        // Everything starts hidden; the observers registered above and below then show the items
        // that apply.
        searchItemOrder.isVisible = false
        itemLabelAction.isVisible = false
        searchItemAlarm.isVisible = false

        // Verifica em qual tela está posicionada para mostrar ou não o botão de filtrar
        tabPositionObserver.observe(this, {

            // Example: moving to page 0 with orderCountAll = 5 hides and collapses the alarm
            // search and shows order search plus filter. On page 1 with alarmCount = 0 all three
            // end up hidden. Pages 2 to 4 hide and collapse everything.
            when (it) {
                0 -> {
                    searchItemAlarm.isVisible = false
                    searchItemAlarm.collapseActionView()//   collapse to back icon.

                    if ((orderCountAll.value != 0) ) {
                        searchItemOrder.isVisible = true
                        itemLabelAction.isVisible = true
                    } else {
                        // menu filter
                        searchItemOrder.isVisible = false
                        searchItemOrder.collapseActionView()//   collapse to back icon.

                        itemLabelAction.isVisible = false
                    }
                }
                1 -> {
                    searchItemOrder.isVisible = false
                    searchItemOrder.collapseActionView()//   collapse to back icon.
                    itemLabelAction.isVisible = false

                    if (alarmCount.value != 0) {
                        searchItemAlarm.isVisible = true
                    } else {
                        searchItemAlarm.isVisible = false
                        searchItemAlarm.collapseActionView()//   collapse to back icon.
                    }
                }

                else -> {
                    searchItemAlarm.isVisible = false
                    searchItemAlarm.collapseActionView()//   collapse to back icon.

                    // menu filter
                    searchItemOrder.isVisible = false
                    searchItemOrder.collapseActionView()//   collapse to back icon.

                    itemLabelAction.isVisible = false
                }
            }
        })

        // collapses the search items when the activity stops
        collapseAllMenuItem.observe(this,OnCreateOptionsMenuSearchObserver (searchItemOrder,searchItemAlarm))

        // Returning true makes the menu show.
        return true
    }

    /**
     * Setting this value makes OnCreateOptionsMenuSearchObserver collapse both search items, so an
     * expanded search does not stay open when the screen stops.
     */
    override fun onStop() {
        super.onStop()

        // collapses the search menu items
        collapseAllMenuItem.value = true
    }

    /*
     * Tabs menu
     */

    private fun setupViewPager(viewPager: ViewPager) {
        // Page order is fixed: 0 orders, 1 alarms, 2 news, 3 loyalty or contact, 4 profile.
        // updateTabIcons, the menu visibility rules and the "dose" index depend on it.
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(OrderFragment(),
                getString(R.string.tab_orders),
                R.drawable.ic_receipt)

        adapter.addFragment(AlarmFragment(),
                getString(R.string.tab_alarm),
                R.drawable.ic_alarm)
        adapter.addFragment(NewsFragment(),
                getString(R.string.tab_news),
                R.drawable.ic_newspaper)

        // Page 3 depends on the loyalty preference; updateTabIcons reads the same flag so the icon
        // stays in line with the page.
        if (userPrefs.loyalty){
            adapter.addFragment(LoyaltyFragment(),
                    getString(R.string.tab_loyalty),
                    R.drawable.ic_loyalty)
        }else{
            adapter.addFragment(ContactFragment(true),
                    getString(R.string.tab_contact),
                    R.drawable.ic_phone)
        }

        adapter.addFragment(ProfileFragment(),
                getString(R.string.tab_profile),
                R.drawable.ic_account)

        // Setting the adapter here gives tabLayout.setupWithViewPager pages to build tabs from.
        viewPager.adapter = adapter

        // keep the other pages in memory so they are not reloaded on each swipe
        viewPager.offscreenPageLimit = 4
    }

    // function to implement a kotlin shorthand
    fun openActivity(
            targetActivityForResult: Class<*>,
            targetActivityResultCode: Int = 0
    ) {
        // With the default code 0 a result is still delivered, but it matches none of the
        // request-code branches in onActivityResult; only the resultCode checks can react to it.
        startActivityForResult(Intent(this,
                targetActivityForResult),targetActivityResultCode)
    }

    /**
     * Tour
     */

    var isRotate = false
    /**
     * If the add menu is open (isRotate true), a simulated click closes it first so the tour
     * points at the collapsed buttons.
     */
    fun tour() {

        if (isRotate) {
            // When isRotate is true the click closes the FAB
            findViewById<FloatingActionButton>(R.id.fabAdd).callOnClick()
        }

        // The 400 ms delay leaves time for the close animation before MainActivityTourRunnable
        // starts.
        Handler().postDelayed(MainActivityTourRunnable(this), 400) // wait FABAdd close
    }

    // using this for tutorial points
    internal fun getShapeForLabelFab() : OvalShape{
        // An oval shape with a default Paint, used to outline tour targets.
        val rectShape = OvalShape()
        val paint = Paint()
        rectShape.setPaint(paint)
        return rectShape
    }

    internal fun showFabAdd(){
        // Only logged-in users see the add button; for anyone else it is hidden.
        if(userPrefs.logged){
            bi.fabAdd.show()
        }else{
            bi.fabAdd.hide()
        }
    }

    // rebuilds the tab views with their icons and badges
    fun updateTabIcons(tabSeletedIndex: Int?) {

        // Fixed at five tabs to match setupViewPager. getTabAt uses a safe call, so a missing tab
        // is skipped rather than throwing.
        for (i in 0..4) {

            // A new custom view is inflated for every tab on every call, so badge and alpha values
            // never carry over from an earlier call.
            val view = LayoutInflater.from(applicationContext).inflate(R.layout.custom_tab, null)

            // Defino a tab que eu quero
             var tabIcon = 0

            when (i) {
                0 -> {
                    tabIcon = R.drawable.ic_receipt

                    // A null or 0 unread count uses GONE rather than INVISIBLE, so the empty badge
                    // takes no space. Example: value 3 shows a visible badge with "3".
                    if (orderCountNaoLidos.value == 0 || !(orderCountNaoLidos.value != null)) {
                        // INVISIBLE não controla como GONE, ele ainda ocupa o espaço do lado nulo
                        view.findViewById<TextView>(R.id.badge).visibility = View.GONE
                    } else {
                        // mostrar bagde incluiu o valor
                        view.findViewById<TextView>(R.id.badge).visibility = View.VISIBLE
                        // value of badge
                        view.findViewById<TextView>(R.id.badge).text = orderCountNaoLidos.value.toString()
                    }
                }
                1 -> {
                    tabIcon = R.drawable.ic_alarm
                }
                2 -> {
                    tabIcon = R.drawable.ic_newspaper

                    // show how many news
                    if ((tabNewsBadge.value == 0) || !(tabNewsBadge.value != null)) {
                        // INVISIBLE não controla como GONE, ele ainda ocupa o espaço do lado nulo
                        view.findViewById<TextView>(R.id.badge).visibility = View.GONE
                    } else {
                        // mostrar bagde incluiu o valor
                        view.findViewById<TextView>(R.id.badge).visibility = View.VISIBLE
                        // value of badge
                        view.findViewById<TextView>(R.id.badge).text = tabNewsBadge.value.toString()
                    }
                }
                3 -> {
                    // Uses the same loyalty flag as setupViewPager, so the icon matches the
                    // fragment on page 3.
                    tabIcon = if (userPrefs.loyalty) {
                        R.drawable.ic_loyalty
                    } else {
                        R.drawable.ic_phone
                    }
                }
                4 -> {
                    tabIcon = R.drawable.ic_account
                }
            }

            // Modificar os atributos das tabs
            //     << tab unselected >>
            if (tabSeletedIndex != i) {
                // Unselected tabs draw the icon and badge at half opacity; the selected tab
                // (tabSeletedIndex == i) draws at full opacity. A null index leaves every tab
                // dimmed.
                view.findViewById<TextView>(R.id.tab).alpha = .5f
                view.findViewById<TextView>(R.id.badge).alpha = .5f

            }
            //     << tab selected >>
            else {
                view.findViewById<TextView>(R.id.tab).alpha = 1f
                view.findViewById<TextView>(R.id.badge).alpha = 1f

            }

            // In order for the drawable to be drawn in a specific color,
            // the color has to be applied as a color filter either programatically or in your drawable xml.
            view.findViewById<TextView>(R.id.tab).setCompoundDrawablesWithIntrinsicBounds(0,
                    tabIcon,
                    0,
                    0)
            // Index 1 of compoundDrawables is the top drawable set above; SRC_IN tints it fully
            // white.
            view.findViewById<TextView>(R.id.tab).compoundDrawables[1].setColorFilter(
                    getResourceColor(R.color.colorWhite),
                    PorterDuff.Mode.SRC_IN)

            // The old custom view is cleared before the new one is attached.
            findViewById<TabLayout>(R.id.tabs).getTabAt(i)?.customView = null
            findViewById<TabLayout>(R.id.tabs).getTabAt(i)?.customView = view
        }
    }

    /**
     * Must be assigned before onActivityResult gets requestAskForSwitching; confirmAskForSwitch
     * sets it just before starting the picker.
     */
    private lateinit var actionAskForSwitching: () -> Unit

    /**
     * Kept so askForSwitching can remove the previous message observer before adding a new one.
     */
    private var alertMessageObserver: Observer<String>? = null

    // ativa o servico que verifica se tem lembrete para alarmar, ao reiniciar aparelho
    fun enableLembreteBootReceiver() {
        // Enabling the component on every launch makes sure the boot receiver is on after the app
        // has been opened once. DONT_KILL_APP keeps the running process alive during the change.
        val lembreteBootReceiver = ComponentName(applicationContext,
                BootReceiver::class.java)

        // esta linha fará com que o serviseEnable seja ativado uma vez que o app tenha sido aberto
        applicationContext.packageManager.setComponentEnabledSetting(lembreteBootReceiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP)
    }

    /**
     * ViewPagerAdapter
     */

    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        // ---------------------
        // private fields
        // ---------------------

        private val mFragmentList = ArrayList<Fragment>()
        /**
         * Three parallel lists filled together by addFragment, so a single position indexes the
         * fragment, its title and its icon.
         */
        private val mFragmentTitleList = ArrayList<String>()
        private val mFragmentIconList = ArrayList<Int>()


        // ---------------------
        // overriding methods
        // ---------------------

        override fun getItem(position: Int): Fragment {
            // Returns the instance stored at that position, so each page is backed by the fragment
            // built in setupViewPager.
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        // ---------------------
        // public methods
        // ---------------------

        // adds a page with its title and icon
        fun addFragment(
                fragment: Fragment,
                title: String,
                icon: Int) {
            // All three lists grow together; the call order in setupViewPager sets the page
            // indices.
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
            mFragmentIconList.add(icon)
        }

        override fun getPageTitle(position: Int): CharSequence {
            // An empty title leaves tabs showing only icons; the real title is kept for the action
            // bar through getTabTitle.
            return "" // return empty to display only the icon
        }

        // Set title to match selected tab position
        fun getTabTitle(position: Int): CharSequence {
            // Used in onCreate to set the screen title for the selected tab.
            return mFragmentTitleList[position]
        }

        fun getPageIcon(position: Int): Int {
            return mFragmentIconList[position]
        }
    }
}
