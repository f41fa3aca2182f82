/*
 * Shows one order's message thread, lets the user send messages and keeps the thread refreshed.
 * onCreate wires the views, then observes the order from OrderViewModel. Each accepted order
 * update switches between the send bar and the blocked notice and calls sync. sync asks the view
 * model to sync messages by apiID, reads the stored messages by the order's local id and passes
 * the rebuilt list to updateMessageList. The sendingMessage flag drives the send button, spinner
 * and input while a send and its follow-up sync are pending. orderModel is lateinit, so the first
 * order emission must arrive before sync or a send click runs.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.OrderMessageAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.App
import kotlinx.android.synthetic.main.activity_order_message.*
import java.util.Timer
import kotlin.concurrent.scheduleAtFixedRate

class OrderMessageActivity : BaseActivity() {

    /**
     * Assigned only in the order observer; sync, updateMessageList and the send click all read it,
     * so they depend on that first emission.
     */
    private lateinit var orderModel: OrderModel

    private lateinit var orderViewModel: OrderViewModel

    /**
     * Replaced with a fresh list on every sync and then handed to the adapter.
     */
    private var orderMessageList = ArrayList<IModel>()

    private lateinit var orderMessageAdapter: OrderMessageAdapter

    /**
     * Read from EXTRA_API_ID in onCreate, and 0 when the intent lacks that extra.
     */
    private var apiID: Int = 0

    /**
     * Milliseconds; serves both as the timer period and as the delay before periodic sync is
     * allowed.
     */
    private var intervalSync: Long = 20000

    /**
     * Set to true by a delayed post from the order observer; nothing resets it to false.
     */
    private var intervalSyncEnabled = false

    /**
     * True while sync saves the order with a cleared counter and for 500 ms after that save
     * reports back; the order observer skips emissions during that window.
     */
    private var atualizandoOrderBD = false

    private var observerGetByApiID: MutableLiveData<OrderModel>? = null

    /**
     * Null at first, which the click handler treats like false; true from the send tap until the
     * follow-up sync finishes or the send fails.
     */
    private var sendingMessage = MutableLiveData<Boolean>()

    /**
     * Non-daemon timer whose tasks run on its own thread, not the UI thread.
     */
    private val syncTimer = Timer("SyncOrderMessage", false)

    companion object {
        // Intent key that carries the order's API id into this screen.
        const val EXTRA_API_ID = "EXTRA_API_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_message)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        apiID = intent.getIntExtra(OrderMessageActivity.EXTRA_API_ID, 0)
        orderViewModel = ViewModelProviders.of(this, OrderViewModelFactory(this.application)).get(OrderViewModel::class.java)
        val mainLayout = findViewById<NestedScrollView>(R.id.scrollView)
        // The content and the send bar stay hidden and the progress view stays shown until the
        // first updateMessageList call.
        mainLayout.visibility = View.GONE
        val sendMessageLayout = findViewById<LinearLayout>(R.id.layoutSendMessage)
        sendMessageLayout.visibility = View.GONE
        val viewLoading = findViewById<View>(R.id.viewLoading)
        (viewLoading.findViewById<View>(R.id.viewLoading_progress)).visibility = View.VISIBLE

        inputMessage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Blank or whitespace-only text dims the send button to 30% alpha; the button
                // stays clickable, and the click handler does its own blank check.
                if (p0.isNullOrEmpty() || p0.trim().isEmpty()) {
                    val buttonSend = findViewById<FrameLayout>(R.id.layoutButtonSend)
                    buttonSend.alpha = 0.3f
                } else if (!p0.isNullOrEmpty()) {
                    val buttonSend = findViewById<FrameLayout>(R.id.layoutButtonSend)
                    buttonSend.alpha = 1f
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

        orderMessageAdapter = OrderMessageAdapter(this)
        listViewPagamentoOnline.adapter = orderMessageAdapter
        val layoutManagerClientes = LinearLayoutManager(applicationContext)
        // stackFromEnd anchors the items to the bottom, chat-style.
        layoutManagerClientes.stackFromEnd = true
        listViewPagamentoOnline.layoutManager = layoutManagerClientes
        listViewPagamentoOnline.setHasFixedSize(false)

        observerGetByApiID = orderViewModel.getByApiID(apiID)
        observerGetByApiID?.observe(this, object : Observer<OrderModel> {

            override fun onChanged(order: OrderModel) {
                // Ignore updates caused by our own local save of the order
                if (!atualizandoOrderBD) {
                    orderModel = order
                    // podeEnviarMensagem chooses whether the input bar or the blocked-message
                    // notice is visible.
                    if (orderModel.podeEnviarMensagem()) {
                        val sendMessageLayout = findViewById<LinearLayout>(R.id.layoutSendMessage)
                        sendMessageLayout.visibility = View.VISIBLE
                        val messageBlocked = findViewById<TextView>(R.id.layoutMessageBlocked)
                        messageBlocked.visibility = View.GONE
                    } else {
                        val sendMessageLayout = findViewById<LinearLayout>(R.id.layoutSendMessage)
                        sendMessageLayout.visibility = View.GONE
                        val messageBlocked = findViewById<TextView>(R.id.layoutMessageBlocked)
                        messageBlocked.visibility = View.VISIBLE
                    }
                    // Every accepted order emission triggers a sync, not only the first one.
                    sync()

                    // Periodic sync only kicks in after one full interval
                    Handler().postDelayed({
                        intervalSyncEnabled = true
                    }, intervalSync)
                }
            }
        })

        runOnUiThread {
            loadingSendMessage.visibility = View.GONE
        }

        // While a send is pending the button is hidden, the spinner is shown and the input is
        // disabled; false restores all three.
        sendingMessage.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                if (t == true) {
                    val buttonSend = findViewById<FrameLayout>(R.id.layoutButtonSend)
                    buttonSend.visibility = View.GONE
                    runOnUiThread {
                        loadingSendMessage.visibility = View.VISIBLE
                    }
                    inputMessage.isEnabled = false
                } else {
                    val buttonSend = findViewById<FrameLayout>(R.id.layoutButtonSend)
                    buttonSend.visibility = View.VISIBLE
                    runOnUiThread {
                        loadingSendMessage.visibility = View.GONE
                    }
                    inputMessage.isEnabled = true
                }
            }

        })

        layoutButtonSend.setOnClickListener {
            // The same blank rule as the text watcher: input such as "  " trims to empty, so
            // nothing is sent.
            if (!inputMessage.text.isNullOrEmpty() && !inputMessage.text!!.trim().isEmpty()) {
                // Ignores further taps while a send is still pending.
                if (sendingMessage.value != true) {
                    sendingMessage.value = true
                    // Sends the trimmed text with the order's API id. On success, sync(true)
                    // reloads the thread and only then resets the flag and clears the input. On
                    // failure the flag is reset at once and an error string goes to alertMessage.
                    // The analytics event is logged for both results.
                    orderViewModel.saveMessageApi(orderModel.apiid!!, inputMessage.text!!.trim().toString()).observe(this, object : Observer<Boolean> {
                        override fun onChanged(t: Boolean?) {
                            App.firebaseAnalytics.logEvent("message_sent", null)
                            if (t == true) {
                                sync(true)
                            } else {
                                sendingMessage.value = false
                                orderViewModel.alertMessage.value = getString(R.string.error_order_save_message)
                            }
                        }
                    })
                }

            }
        }

        orderViewModel.alertMessage.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                // Reads the current LiveData value rather than the argument and shows it only when
                // it is non-empty.
                if (orderViewModel.alertMessage.value?.isNullOrEmpty() == false) {
                    showMessage(orderViewModel.alertMessage.value!!)
                }
            }
        })

        // The first tick runs at time 0, then one every 20000 ms on a background thread. Ticks are
        // sent to the UI thread and do nothing until intervalSyncEnabled is set, which happens
        // 20000 ms after the first order load. The initial sync therefore isn't repeated right
        // away. The timer is cancelled in onDestroy.
        syncTimer.scheduleAtFixedRate(0, intervalSync) {
            runOnUiThread() {
                if (intervalSyncEnabled) {
                    sync()
                }
            }
        }
    }

    /**
     * completeSendingMessage is true only on the successful-send path, so that the send UI is
     * restored once the new messages are shown.
     */
    internal fun sync(completeSendingMessage: Boolean = false) {
        // The loading flag is set here and cleared only after the message list has been delivered
        // below.
        orderViewModel.loading.value = true
        val syncLiveData = orderViewModel.syncOrderMessage(apiID)
        syncLiveData?.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // The sync is keyed by apiID, but the messages are read by the order's local id.
                val messagesLiveData = orderViewModel.getMessages(orderModel.id)
                messagesLiveData?.observe(this@OrderMessageActivity, object : Observer<List<OrderMessageModel>> {
                    override fun onChanged(list: List<OrderMessageModel>) {
                        // Removing both observers on the first list means each sync call handles
                        // exactly one list; otherwise later database changes would rebuild the
                        // list and repeat the counter save.
                        messagesLiveData?.removeObservers(this@OrderMessageActivity)
                        syncLiveData?.removeObservers(this@OrderMessageActivity)

                        orderMessageList = ArrayList()

                        // An empty result becomes a single EmptyModel row with the "no data"
                        // label, so the adapter shows a placeholder instead of nothing.
                        if (list.isEmpty()) {
                            val empty = EmptyModel()
                            empty.text = getString(R.string.label_order_message_no_data)

                            orderMessageList.add(empty)
                        } else {
                            for (item in list) {
                                if (item is OrderMessageModel) {
                                    orderMessageList.add(item)
                                }
                            }
                        }

                        // Clears the unread counter (for example 3 becomes 0) and stores the
                        // order, raising the flag first so the resulting order emission does not
                        // start another sync.
                        if (orderModel.novasMensagensCount > 0) {
                            atualizandoOrderBD = true
                            orderModel.novasMensagensCount = 0
                            orderViewModel.saveOrderDB(orderModel).observe(this@OrderMessageActivity, object : Observer<Boolean> {
                                override fun onChanged(t: Boolean?) {
                                    // Keeps the flag raised for 500 ms after the save result,
                                    // which covers the order emission caused by the save.
                                    Handler().postDelayed({
                                        atualizandoOrderBD = false
                                    }, 500)
                                }
                            })
                        }

                        updateMessageList()
                        orderViewModel.loading.value = false
                        // Send path only: the input is re-enabled and cleared after the new
                        // message appears in the list.
                        if (completeSendingMessage) {
                            sendingMessage.value = false
                            inputMessage.setText(null)
                        }
                    }
                })
            }
        })
    }

    /**
     * This runs after every sync. It shows the content and, when the order allows messages, the
     * send bar, hides the spinner, and
     * scrolls to the bottom once layout has taken in the new items.
     */
    fun updateMessageList() {
        val mainLayout = findViewById<NestedScrollView>(R.id.scrollView)
        mainLayout.visibility = View.VISIBLE

        val sendMessageLayout = findViewById<LinearLayout>(R.id.layoutSendMessage)
        sendMessageLayout.visibility = if (orderModel.podeEnviarMensagem()) View.VISIBLE else View.GONE
        val viewLoading = findViewById<View>(R.id.viewLoading)
        (viewLoading.findViewById<View>(R.id.viewLoading_progress)).visibility = View.GONE

        // Each sync builds a new list, so the adapter is never handed one that is cleared
        // afterwards.
        orderMessageAdapter.swap(orderMessageList)
        scrollView.post {
            scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }

    override fun onDestroy() {
        // Cancelling first stops further ticks from posting sync to a destroyed activity; the
        // non-daemon timer thread would otherwise keep running.
        syncTimer.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when {
            // The action bar's Up arrow, enabled in onCreate, behaves like the back button.
            item?.itemId == android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
