/*
 * Shows the signed-in user's orders in a list whose adapter, counters, dialogs and view model all
 * belong to the hosting MainActivity, so this fragment mostly wires them together. onViewCreated
 * routes adapter and long-press dialog callbacks to openOrder or repeatOrder, then defines the
 * local loadOrders and syncOrders. Data flows one way: the view model's list LiveData only caches
 * into listOrders, and loadOrders later splits that cache into unread, calculated and paid groups,
 * publishes their counts to the activity and swaps the chosen group into the adapter. Filter
 * dialog choices change filterOrder and rerun loadOrders; a signed-out user sees an error layout
 * with a sign-in button instead.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import android.content.Intent

import br.com.dorlato.app.view.adapter.OrderAdapter
import br.com.dorlato.app.view.adapter.holder.OrderHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.OrderDetailActivity
import br.com.dorlato.mobypharma.view.activity.OrderReceivedActivity
import br.com.dorlato.mobypharma.view.activity.SignInActivity
import br.com.dorlato.mobypharma.view.ui_custom.StandartSwipeRefreshLayout

class OrderFragment : Fragment() {

    /**
     * Set in onCreateView by casting the host activity, so the fragment must be attached to
     * MainActivity or that cast throws before the layout is inflated.
     */
    private lateinit var parentAct: MainActivity
    /**
     * When true the loading observer keeps the spinner shown even if the view model reports not
     * loading; loadOrders clears it after the next render.
     */
    var forceLoadingOnRefresh = false
    /**
     * Requests a one-time swipe hint on the first row; only a refresh through orderRefreshObserver
     * sets it.
     */
    var swipeAnimateEnabled = false
    /**
     * Last list delivered by the view model; loadOrders reads only this cache and never fetches
     * anything itself.
     */
    var listOrders: List<IModel> = emptyList()
    /**
     * Any value other than the all or calculated keys falls through to the paid list in
     * loadOrders.
     */
    var filterOrder: String = "FILTER_ALL_SELECTED"

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        parentAct = (activity as MainActivity)
        return inflater.inflate(R.layout.fragment_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter lives on the activity, so the list keeps the same adapter object across view
        // recreations of this fragment.
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).adapter = parentAct.orderAdapter
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).layoutManager = GridLayoutManager(parentAct.applicationContext, 1)
        requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline).setHasFixedSize(true)

        parentAct.orderAdapter.setOnClickItem(object : OrderAdapter.OnClickItem {
            override fun onClick(model: OrderModel) {
                openOrder(model)
            }
        })
        parentAct.orderAdapter.setOnPayClickItem(object : OrderAdapter.OnPayClickItem {
            override fun onClick(model: OrderModel) {
                openOrder(model, "PAYMENT")
            }
        })
        parentAct.orderAdapter.setOnRepeatClickItem(object : OrderAdapter.OnRepeatClickItem {
            override fun onClick(model: OrderModel) {
                repeatOrder(model.apiid)
            }
        })
        parentAct.orderAdapter.setOnDetailClickItem(object : OrderAdapter.OnDetailClickItem {
            override fun onClick(model: OrderModel) {
                openOrder(model)
            }
        })
        parentAct.orderAdapter.setOnMessageClickItem(object : OrderAdapter.OnMessageClickItem {
            override fun onClick(model: OrderModel) {
                openOrder(model, "MESSAGES")
            }
        })
        // The action dialog is shared by all rows, so each long press rebinds its four listeners
        // to capture the pressed model before setting it and showing the dialog.
        parentAct.orderAdapter.setOnLongClickItem(object : OrderAdapter.OnLongClickItem {
            override fun onLongClick(model: OrderModel) {
                parentAct.orderActionDialog.setOnClickDetailListener(object : OrderActionDialogFragment.OnClickListener {
                    override fun onClick() {
                        openOrder(model)
                    }
                })
                parentAct.orderActionDialog.setOnClickMessageListener(object : OrderActionDialogFragment.OnClickListener {
                    override fun onClick() {
                        openOrder(model, "MESSAGES")
                    }
                })
                parentAct.orderActionDialog.setOnClickPayListener(object : OrderActionDialogFragment.OnClickListener {
                    override fun onClick() {
                        openOrder(model, "PAYMENT")
                    }
                })
                parentAct.orderActionDialog.setOnClickRepeatListener(object : OrderActionDialogFragment.OnClickListener {
                    override fun onClick() {
                        repeatOrder(model.apiid)
                    }
                })

                parentAct.orderActionDialog.setModel(model)
                parentAct.orderActionDialog.show(parentAct.supportFragmentManager, parentAct.orderActionDialog.tag)
            }
        })

        // Counts are published before empty groups are swapped for placeholder lists, so
        // placeholders never count. Example: five orders with two unread, one calculated and two
        // paid or delivered give counts 2, 1 and 2, and the calculated filter shows one row.
        fun loadOrders() {
            var ordersNew: List<IModel> = emptyList()
            var ordersCalculate: List<IModel> = emptyList()
            var ordersPaid: List<IModel> = emptyList()
            if (listOrders.isNotEmpty()) {
                // The unread group is only counted; no filter ever shows it.
                ordersNew = listOrders.filter {
                    it is OrderModel
                            && !it.pedidoLido()
                }
                ordersCalculate = listOrders.filter {
                    it is OrderModel
                            && it.statusPedidoId == EnumOrderUtil.OrderStatusId.calculado.orderStatusId
                }
                ordersPaid = listOrders.filter {
                    it is OrderModel
                            && (it.statusPedidoId == EnumOrderUtil.OrderStatusId.pago_aguardando_producao.orderStatusId
                            || it.statusPedidoId == EnumOrderUtil.OrderStatusId.pronto_aguardando_entrega.orderStatusId
                            || it.statusPedidoId == EnumOrderUtil.OrderStatusId.entregue.orderStatusId)
                }
            }

            parentAct.orderCountNaoLidos.value = ordersNew.size
            parentAct.orderCountCalculated.value = ordersCalculate.size
            parentAct.orderCountPaid.value = ordersPaid.size

            if (ordersNew.isEmpty()) {
                ordersNew = parentAct.orderViewModel.emptyList(R.string.label_order_no_data)
            }
            if (ordersCalculate.isEmpty()) {
                ordersCalculate = parentAct.orderViewModel.emptyList(R.string.label_order_no_data)
            }
            if (ordersPaid.isEmpty()) {
                ordersPaid = parentAct.orderViewModel.emptyList(R.string.label_order_no_data)
            }

            // The all filter shows listOrders as it is, including non-order items, and gets no
            // placeholder from this function.
            val dataToShow = when (filterOrder) {
                "FILTER_ALL_SELECTED" -> {
                    listOrders
                }
                "FILTER_CALCULATED_SELECTED" -> {
                    ordersCalculate
                }
                else -> {
                    ordersPaid
                }
            }

            parentAct.orderAdapter.swap(dataToShow, false)
            // The search query is reapplied and the total counted only when the first cached item
            // is an order; otherwise the total is zero and the adapter is simply refreshed.
            if (listOrders.isNotEmpty() && listOrders[0] is OrderModel) {
                parentAct.orderAdapter.filter.filter(parentAct.querySearchOrder)
                parentAct.orderCountAll.value = listOrders.count()
            } else {
                parentAct.orderCountAll.value = 0
                parentAct.orderAdapter.notifyDataSetChanged()
            }


            // Clearing the flag before setting loading false lets the loading observer hide the
            // spinner on this update.
            if (forceLoadingOnRefresh) {
                forceLoadingOnRefresh = false // reset
                parentAct.orderViewModel.loading.value = false
            }
            // The flag is reset only inside the delayed block, so a load that shows no real orders
            // or runs before the tour is viewed leaves the hint pending for a later load.
            if (swipeAnimateEnabled) {
                if (dataToShow.isNotEmpty() && dataToShow[0] is OrderModel) {
                    if (UserPrefs(parentAct.applicationContext).tourOrderViewed) {
                        Handler().postDelayed({
                            (parentAct.orderAdapter.getHolder(0) as OrderHolder).animateSwipe(parentAct.applicationContext)
                            swipeAnimateEnabled = false // reset
                        }, 300)
                    }
                }
            }
        }

        // Each sync waits one second after the view model answers before rendering and clearing
        // loading; its observer is tied to the fragment's lifecycle rather than the view's.
        fun syncOrders() {
            parentAct.orderViewModel.sync(true, true, false).observe(this, { _ ->
                android.os.Handler().postDelayed({
                    loadOrders()
                    parentAct.orderViewModel.loading.value = false
                }, 1000)
            })
        }

        // Filter changes rerender from the cached list without syncing, keeping the dialog's
        // highlighted choice in step with filterOrder.
        parentAct.orderFilterDialog.setOnClickAllListener(object : OrderFilterDialogFragment.OnClickListener {
            override fun onClick() {
                filterOrder = "FILTER_ALL_SELECTED"
                parentAct.orderFilterDialog.setFilterSelected("FILTER_ALL_SELECTED")
                loadOrders()
            }
        })
        parentAct.orderFilterDialog.setOnClickCalculatedListener(object : OrderFilterDialogFragment.OnClickListener {
            override fun onClick() {
                filterOrder = "FILTER_CALCULATED_SELECTED"
                parentAct.orderFilterDialog.setFilterSelected("FILTER_CALCULATED_SELECTED")
                loadOrders()
            }
        })
        parentAct.orderFilterDialog.setOnClickPaidListener(object : OrderFilterDialogFragment.OnClickListener {
            override fun onClick() {
                filterOrder = "FILTER_PAID_SELECTED"
                parentAct.orderFilterDialog.setFilterSelected("FILTER_PAID_SELECTED")
                loadOrders()
            }
        })

        // Only caches the list; nothing is drawn until loadOrders runs from a sync or a
        // database-only refresh.
        parentAct.orderViewModel.getList(false, false).observe(viewLifecycleOwner, { list ->
            listOrders = list
        })
        // A full refresh requested elsewhere in the activity syncs and also asks for the swipe
        // hint.
        parentAct.orderRefreshObserver.observe(viewLifecycleOwner, {
            swipeAnimateEnabled = true
            syncOrders()
        })
        // Rerenders from the cached list without calling sync.
        parentAct.orderRefreshObserverOnlyDB.observe(viewLifecycleOwner, {
            loadOrders()
        })
        // Mirrors the combined state to the activity's orderLoading as well as to the mask and the
        // swipe layout's spinner.
        parentAct.orderViewModel.loading.observe(viewLifecycleOwner, { loading: Boolean ->
            val loadingUpdated = loading || forceLoadingOnRefresh
            parentAct.orderLoading.value = loadingUpdated
            requireView().findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility = if (loadingUpdated) View.VISIBLE else View.GONE
            requireView().findViewById<StandartSwipeRefreshLayout>(R.id.refresh).isRefreshing = loadingUpdated
        })
        // Pull-to-refresh syncs without enabling the swipe hint.
        requireView().findViewById<StandartSwipeRefreshLayout>(R.id.refresh).setOnRefreshListener { syncOrders() }


        // Login is checked only when the view is created; signing in later does not rerun this
        // branch from here.
        if (UserPrefs(parentAct.applicationContext).logged) {
            requireView().findViewById<LinearLayout>(R.id.layoutError).visibility = View.GONE
            requireView().findViewById<StandartSwipeRefreshLayout>(R.id.refresh).visibility = View.VISIBLE

            // For this zone type the first sync waits until the account view model emits a current
            // zone, and every later zone emission syncs again.
            if (ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais) {
                val viewModel = ViewModelProviders.of(
                        this,
                        AccountViewModelFactory(requireActivity().application))[AccountViewModel::class.java]
                viewModel.alertMessage.observe(this, { msg ->
                    if (!msg.isNullOrEmpty()) {
                        parentAct.showMessage(msg)
                    }
                })
                viewModel.currentZone.observe(this, {
                    syncOrders()
                })
            } else {
                syncOrders()
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutError).visibility = View.VISIBLE
            requireView().findViewById<StandartSwipeRefreshLayout>(R.id.refresh).visibility = View.GONE

            requireView().findViewById<FrameLayout>(R.id.btnErrorAction).setOnClickListener {
                // Sign-in is started with request code 0.
                startActivityForResult(Intent(parentAct.applicationContext, SignInActivity::class.java), 0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Asks for confirmation first; a null id shows the standard error. On success the forced
     * loading flag keeps the spinner up while the received screen opens with request code 310, and
     * setting orderRefreshObserver starts a sync with the swipe hint.
     */
    fun repeatOrder(orderApiID: Int? = null) {
        parentAct.confirm(getString(R.string.label_order_repeat_title), getString(R.string.label_order_repeat_confirm), 0, { _, _ ->
            if (orderApiID != null) {
                parentAct.orderViewModel.repeatOrder(orderApiID).observe(this, { success ->
                    if (success) {
                        forceLoadingOnRefresh = true // force
                        parentAct.openActivity(OrderReceivedActivity::class.java, 310)
                        parentAct.orderRefreshObserver.value = true
                    } else {
                        // Prefers the view model's own alert text and falls back to the standard
                        // error when it is null or empty.
                        var msg = parentAct.orderViewModel.alertMessage.value
                        if (msg.isNullOrEmpty()) {
                            msg = getString(R.string.error_standard_request)
                        }
                        parentAct.showMessage(msg!!)
                    }
                })
            } else {
                parentAct.showMessage(getString(R.string.error_standard_request))
            }
        })
    }

    /**
     * Opens the detail screen with the order's api id; the optional ACTION extra is "PAYMENT" or
     * "MESSAGES" from the callbacks above, and a null or empty action omits it so the plain detail
     * opens.
     */
    fun openOrder(model: OrderModel, action: String? = null) {
        startActivityForResult(
                Intent(parentAct, OrderDetailActivity::class.java).apply {
                    putExtra("EXTRA_API_ID", model.apiid)
                    if (!action.isNullOrEmpty()) {
                        putExtra("ACTION", action)
                    }
                }, 0)
    }


}
