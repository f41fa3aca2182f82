/*
 * Collects the cash a customer hands over for an order and shows the change due. The order's total
 * travels through the fragment arguments: init writes it and onCreate reads it back into
 * orderModel, so a fragment rebuilt by the system still knows the total. The input field gets a
 * money mask that reads every typed digit as cents. afterTextChanged keeps cashValue and the
 * change label in step with the field.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.OrderModel
import com.google.android.material.textfield.TextInputEditText
import java.text.DecimalFormat

private const val VALOR_TOTAL = "valorTotal"

class OrderCashPaymentFragment(var orderModel: OrderModel) : Fragment() {

    /**
     * For the fragment manager, which rebuilds the fragment with no order when its screen is
     * recreated; onCreate then takes the order's total back from the arguments.
     */
    constructor() : this(OrderModel())

    init {
        // Runs for both constructors; on recreation the fragment manager replaces this bundle with
        // the saved one before onCreate runs.
        arguments = Bundle().apply { putSerializable(VALOR_TOTAL, orderModel.valorTotal) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderModel.valorTotal = requireArguments().getSerializable(VALOR_TOTAL) as Double?
    }

    /**
     * Latest amount typed, in currency units, updated on every text change; it stays 0.0 until the
     * user types.
     */
    var cashValue: Double = 0.0

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_order_cash_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val input = requireView().findViewById<TextInputEditText>(R.id.inputCashValue)
        setupMaskMoney(input)
    }

    fun setupMaskMoney(editText: EditText) {

        editText.addTextChangedListener(object : TextWatcher {

            // Set while the formatted text is written back, so that change is skipped
            var isUpdating = false

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (isUpdating) {
                    isUpdating = false
                    return
                }

                // Keeps only digits, so separators from the previous formatting and any typed
                // symbols drop out.
                var string = s.toString().replace("[^0-9]*".toRegex(), "")
                // No digit left (the field cleared) reads as no amount.
                val parsed = string.toDoubleOrNull() ?: 0.0
                // The digits count as cents: typing 1, 2, 3 and 4 in turn gives 1234, which
                // becomes 12.34 before the format_price pattern is applied.
                val formatted = DecimalFormat(resources.getString(R.string.format_price))
                        .format(parsed / 100)

                // The flag is set before setText because setText re-enters onTextChanged at once;
                // that nested call clears the flag and returns.
                isUpdating = true
                editText.setText(formatted)
                // Puts the caret at the end so the next digit is appended after the cents.
                editText.setSelection(formatted.length)
            }

            override fun afterTextChanged(s: Editable) {
                // Runs after every change, including the reformatted text written back, and reads
                // the digits as cents in the same way.
                val string = s.toString().replace("[^0-9]*".toRegex(), "")
                val parsed = (string.toDoubleOrNull() ?: 0.0) / 100
                // Change due: with a total of 50.0 and 10000 typed, parsed is 100.0 and the change
                // is 50.0.
                val porcentagem = parsed - orderModel.valorTotal!!

                cashValue = parsed

                // When the cash is zero or short of the total, the label shows a change of zero.
                if (porcentagem > 0) {
                    requireView().findViewById<TextView>(R.id.labelExchange).apply {
                        text = getString(
                                R.string.label_order_price,
                                DecimalFormat(this@OrderCashPaymentFragment.resources.getString(R.string.format_price))
                                        .format(porcentagem)
                        )
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.labelExchange).apply {
                        text = getString(
                                R.string.label_order_price,
                                DecimalFormat(this@OrderCashPaymentFragment.resources.getString(R.string.format_price))
                                        .format(0)
                        )
                    }
                }
            }
        })
    }

}
