/*
 * Shows a bottom sheet with four actions for one order: detail, message, pay and repeat. The host
 * registers listeners through the setters and hands over the order with setModel. Each row's click
 * calls its listener, if one is set, and then closes the sheet. setModel only stores the order and
 * pushes a value into orderChanged. The observer registered in onViewCreated then redraws the
 * title and the pay and repeat rows from the stored order.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.OrderModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class OrderActionDialogFragment: BottomSheetDialogFragment() {

    /**
     * Optional callbacks, read only when a row is clicked, so a listener set after the sheet is
     * shown still takes effect.
     */
    var onClickDetail: OnClickListener? = null
    var onClickMessage: OnClickListener? = null
    var onClickPay: OnClickListener? = null
    var onClickRepeat: OnClickListener? = null
    /**
     * Only a trigger: the observer ignores the Boolean and reads orderModel, and since LiveData
     * delivers every setValue, a repeated true still causes a redraw.
     */
    var orderChanged: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    var orderModel: OrderModel = OrderModel()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_order_action_dialog,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<LinearLayout>(R.id.btnDetail)
            .setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    if(onClickDetail != null) {
                        onClickDetail?.onClick()
                    }
                    // Dismisses whether or not a listener is set, so a row with no listener simply
                    // closes the sheet.
                    dismiss()
                }
            })

        requireView().findViewById<LinearLayout>(R.id.btnMessage)
            .setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    if(onClickMessage != null) {
                        onClickMessage?.onClick()
                    }
                    dismiss()
                }
            })

        requireView().findViewById<LinearLayout>(R.id.btnPay)
            .setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    if(onClickPay != null) {
                        onClickPay?.onClick()
                    }
                    dismiss()
                }
            })

        requireView().findViewById<LinearLayout>(R.id.btnRepeat)
            .setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    if(onClickRepeat != null) {
                        onClickRepeat?.onClick()
                    }
                    dismiss()
                }
            })

        // Refreshes the title and the available actions whenever a new order is set
        orderChanged.observe(this, object: Observer<Boolean> {
            // The observer is bound to the fragment's lifecycle, so a setModel made before the
            // sheet starts is still delivered once it starts, because LiveData hands its latest
            // value to a newly active observer.
            override fun onChanged(hasChanged: Boolean?) {
                requireView().findViewById<TextView>(R.id.title).apply {
                    // If numeroPedido is 42, the number slot of label_order_item_number is filled
                    // with "42".
                    text = this@OrderActionDialogFragment.resources.getString(R.string.label_order_item_number, orderModel.numeroPedido.toString())
                }

                requireView().findViewById<LinearLayout>(R.id.btnPay).apply {
                    // Rows are hidden with GONE rather than INVISIBLE, so the remaining actions
                    // close up with no gap.
                    visibility = if (orderModel.podePagar()) View.VISIBLE else View.GONE
                }

                requireView().findViewById<LinearLayout>(R.id.btnRepeat).apply {
                    visibility = if (orderModel.podeRepetir()) View.VISIBLE else View.GONE
                }
            }
        })
    }

    fun setOnClickDetailListener(onClickItem: OnClickListener) {
        onClickDetail = onClickItem
    }

    fun setOnClickMessageListener(onClickItem: OnClickListener) {
        onClickMessage = onClickItem
    }

    fun setOnClickPayListener(onClickItem: OnClickListener) {
        onClickPay = onClickItem
    }

    fun setOnClickRepeatListener(onClickItem: OnClickListener) {
        onClickRepeat = onClickItem
    }

    /**
     * Assigns the order before setting the value because the observer reads orderModel when it is
     * notified; setValue must run on the main thread.
     */
    fun setModel(model: OrderModel) {
        orderModel = model
        orderChanged.value = true
    }

    /**
     * onClick passes nothing, so a listener must get the order from its own context.
     */
    interface OnClickListener {

        fun onClick()

    }
}
