/*
 * Shows the loyalty screen: a list of gifts, the user's point balance and a button that opens the
 * points statement. onViewCreated wires the list adapter, the click handlers and the observers. A
 * true value from tabLoyaltyEnterObserver, or a pull-to-refresh, starts sync. sync checks login
 * and then chains the userToken, gifts and points reads; each observer removes itself on its first
 * value, so each read acts once. onResume calls getSaldo to refresh the balance text, and the
 * shared loading flag drives the refresh spinner.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.LoyaltyAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response
import br.com.dorlato.mobypharma.view.activity.LoyaltyGiftActivity
import br.com.dorlato.mobypharma.view.activity.LoyaltySummaryActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.SignInActivity
import br.com.dorlato.mobypharma.view.ui_custom.StandartSwipeRefreshLayout
import java.io.Serializable

class LoyaltyFragment : Fragment() {
    /**
     * The LiveData references are kept so each callback can remove its own observer after the
     * first value. observerGetBalance also supplies the balance sent along with a tapped gift.
     */
    private var observerGetUserToken: LiveData<String>? = null
    private var observerGetPoints: LiveData<Response.PointsList>? = null
    private var observerGetBalance: LiveData<Int?>? = null
    private var observerGetGifts: LiveData<List<LoyaltyGiftModel>>? = null

    private lateinit var parentAct: MainActivity

    private lateinit var loyaltyAdapter: LoyaltyAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The cast throws ClassCastException under any other host; parentAct is the route to the
        // view model, user prefs and colors.
        parentAct = activity as MainActivity

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_loyalty, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loyaltyAdapter = LoyaltyAdapter(parentAct.applicationContext)
        requireView().findViewById<RecyclerView>(R.id.listViewLoyalty).adapter = loyaltyAdapter

        requireView().findViewById<RecyclerView>(R.id.listViewLoyalty).layoutManager = LinearLayoutManager(activity)
        // A tapped gift opens LoyaltyGiftActivity with that gift and the balance last read. This
        // reads observerGetBalance, which getSaldo assigns; onResume calls getSaldo before any tap
        // can arrive.
        loyaltyAdapter.setOnClickItem(object : LoyaltyAdapter.OnClickItem{
            override fun onClick(model: LoyaltyGiftModel) {
                val intent = Intent(parentAct.applicationContext, LoyaltyGiftActivity::class.java).apply {
                    putExtra("EXTRA_GIFT", model as Serializable)
                    // The value is null if the balance has not emitted yet, and it is then sent as
                    // a null extra.
                    putExtra("BALANCE", observerGetBalance!!.value as Serializable?)
                }

                startActivity(intent)
            }
        })

        // loading is the one flag for the swipe spinner. sync sets it true when it starts and
        // false at the end of each branch.
        parentAct.loyaltyViewModel.loading.observe(this, Observer {
            requireView().findViewById<StandartSwipeRefreshLayout>(R.id.refresh).isRefreshing = it
        })

        // Both panes start hidden until sync decides which one to show.
        requireView().findViewById<LinearLayout>(R.id.layoutContent).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutError).visibility = View.GONE
        // Only a true value triggers sync; false and null are ignored.
        parentAct.tabLoyaltyEnterObserver.observe(this, Observer {
            if (it == true) {
                sync()
            }
        })

        requireView().findViewById<StandartSwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            sync()
        }

        requireView().findViewById<FrameLayout>(R.id.btnExtract).setOnClickListener {
            // The statement is read again at each tap, so it shows a redemption made since the last
            // sync. One that cannot be read opens nothing.
            val points = parentAct.loyaltyViewModel.points
            // This observes on the activity's lifecycle rather than the fragment's, as every
            // one-shot read here does.
            points.observe(parentAct, Observer {
                points.removeObservers(parentAct)
                if (it == null) return@Observer
                val intent = Intent(parentAct.applicationContext, LoyaltySummaryActivity::class.java).apply {
                    putExtra("EXTRA_POINTS", it as Serializable?)
                }

                startActivity(intent)
            })
        }
    }

    /**
     * One-shot read of the balance. A positive value is shown in the success color, and zero or
     * below in the danger color; for example, 0 gives danger-colored points text. A null value
     * shows the balance error message instead. The LiveData is stored so the gift click can read
     * its current value.
     */
    fun getSaldo(){
        observerGetBalance = parentAct.loyaltyViewModel.balance
        if(observerGetBalance != null){
            observerGetBalance!!.observe(parentAct, Observer {
                // Removing the observer on the first value keeps repeated calls, from onResume and
                // from every sync, from stacking observers.
                observerGetBalance?.removeObservers(parentAct)
                if(it != null){
                    if(it > 0){
                        requireView().findViewById<TextView>(R.id.textSaldo).setTextColor(parentAct.getResourceColor(R.color.colorOrderStatusSuccess))
                    }else{
                        requireView().findViewById<TextView>(R.id.textSaldo).setTextColor(parentAct.getResourceColor(R.color.colorOrderStatusDanger))
                    }

                    requireView().findViewById<TextView>(R.id.textSaldo).text = getString(R.string.label_gift_points_short, it)
                }else{
                    requireView().findViewById<TextView>(R.id.textSaldo).setTextColor(parentAct.getResourceColor(R.color.colorOrderStatusDanger))
                    requireView().findViewById<TextView>(R.id.textSaldo).text = getString(R.string.error_loyalty_get_balance)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()

        getSaldo()
    }

    /**
     * Not logged in: sync stops the spinner and shows the error pane, whose button opens
     * SignInActivity. Logged in: it reads the token, then the gifts, then the points, and each
     * step starts only inside the previous step's callback.
     */
    fun sync(){
        if(!parentAct.userPrefs.logged){
            parentAct.loyaltyViewModel.loading.value = false
            requireView().findViewById<TextView>(R.id.textError).text = getString(R.string.error_loyalty_do_login)
            requireView().findViewById<FrameLayout>(R.id.btnErrorAction).setOnClickListener {
                val intent = Intent(parentAct.applicationContext, SignInActivity::class.java)
                startActivityForResult(intent, 0)
            }
            requireView().findViewById<TextView>(R.id.textBtnErrorAction).text = getString(R.string.btn_do_login)
            requireView().findViewById<LinearLayout>(R.id.layoutError).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutContent).visibility = View.GONE
        }else{
            // The spinner stays on until the last callback in the chain runs, or until a branch
            // that is not logged in or has no token turns it off.
            parentAct.loyaltyViewModel.loading.value = true
            observerGetUserToken = parentAct.loyaltyViewModel.userToken
            observerGetUserToken?.observe(parentAct, Observer { token ->
                observerGetUserToken?.removeObservers(parentAct)
                // A null or empty token is treated as a connection failure and leads to the retry
                // pane below.
                if(!token.isNullOrEmpty()){
                    observerGetGifts = parentAct.loyaltyViewModel.gifts
                    observerGetGifts?.observe(parentAct, Observer { produtos ->
                        observerGetGifts?.removeObservers(parentAct)

                        observerGetPoints = parentAct.loyaltyViewModel.points
                        observerGetPoints?.observe(parentAct, Observer { points ->
                            getSaldo()
                            if(points == null){
                                // A statement that cannot be read hides the statement button.
                                requireView().findViewById<FrameLayout>(R.id.btnExtract).visibility = View.GONE
                            }

                            observerGetPoints?.removeObservers(parentAct)

                            // An empty gift list is replaced by a single EmptyModel row holding a
                            // message, so the list shows a placeholder instead of nothing.
                            if (produtos.isNotEmpty()) {
                                loyaltyAdapter.swap(produtos)
                            }else{
                                val list = arrayListOf(EmptyModel().apply {
                                    text = "Nenhum produto cadastrado no programa de fidelidade"
                                })
                                loyaltyAdapter.swap(list)
                            }

                            // The content pane is shown only once all three reads have emitted.
                            requireView().findViewById<LinearLayout>(R.id.layoutError).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.layoutContent).visibility = View.VISIBLE
                            parentAct.loyaltyViewModel.loading.value = false
                        })
                    })
                }else{
                    parentAct.loyaltyViewModel.loading.value = false
                    requireView().findViewById<TextView>(R.id.textError).text = getString(R.string.error_standard_request_internet)
                    // Retry turns the spinner on and runs sync after 1000 ms. The listener is then
                    // replaced with a no-op, so more taps during the wait queue no extra syncs;
                    // the next sync sets a fresh listener if it fails again.
                    requireView().findViewById<FrameLayout>(R.id.btnErrorAction).setOnClickListener {
                        parentAct.loyaltyViewModel.loading.value = true
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                // The view check skips sync if the fragment's view was destroyed
                                // during the delay, since sync uses requireView.
                                if (view != null) sync()
                            }
                        }, 1000)
                        requireView().findViewById<FrameLayout>(R.id.btnErrorAction).setOnClickListener {
                            // Nothing
                        }
                    }
                    requireView().findViewById<TextView>(R.id.textBtnErrorAction).text = getString(R.string.btn_refresh)
                    requireView().findViewById<LinearLayout>(R.id.layoutError).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layoutContent).visibility = View.GONE
                }
            })
        }
    }
}
