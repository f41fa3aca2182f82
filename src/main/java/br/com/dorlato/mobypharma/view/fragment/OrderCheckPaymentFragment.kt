/*
 * Shows the amount to be paid by check for an order, using the same price pattern and label as the
 * cash screen. As there, the total passes through the fragment arguments, so it survives the
 * system rebuilding the fragment with its no-argument constructor.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.OrderModel
import java.text.DecimalFormat

private const val VALOR_TOTAL = "valorTotal"

class OrderCheckPaymentFragment(var orderModel: OrderModel) : Fragment() {

    /**
     * For the fragment manager, which rebuilds the fragment with no order when its screen is
     * recreated; onCreate then takes the order's total back from the arguments.
     */
    constructor() : this(OrderModel())

    init {
        // Written at construction and read back in onCreate, so any code that needs the total
        // should run after onCreate.
        arguments = Bundle().apply { putSerializable(VALOR_TOTAL, orderModel.valorTotal) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderModel.valorTotal = requireArguments().getSerializable(VALOR_TOTAL) as Double?
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_order_check_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Filled once when the view is created; later changes to orderModel.valorTotal do not
        // update it.
        requireView().findViewById<TextView>(R.id.payCheckValue).apply {
            text = getString(
                    R.string.label_order_price,
                    DecimalFormat(this@OrderCheckPaymentFragment.resources.getString(R.string.format_price))
                            .format(orderModel.valorTotal)
            )
        }
    }
}
