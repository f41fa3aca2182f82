/*
 * Shows a bottom sheet for choosing which orders to list: all, calculated or paid, each with a
 * count badge and a radio mark. Host code feeds in the counts and the current filter through the
 * setters, which only write LiveData. Observers registered in onViewCreated copy those values into
 * the badges and radios once the sheet's lifecycle is active. A row click calls the host's
 * listener, and the radios change only when setFilterSelected is called again.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class OrderFilterDialogFragment: BottomSheetDialogFragment() {

    /**
     * Read when a row is clicked; a null listener makes its row do nothing, not even close the
     * sheet.
     */
    var onClickAll: OnClickListener? = null
    var onClickCalculated: OnClickListener? = null
    var onClickPaid: OnClickListener? = null
    /**
     * Counts may be set before the sheet is shown; LiveData keeps the last value and hands it to
     * the observer when the observer becomes active.
     */
    var orderCountAll: MutableLiveData<Int> = MutableLiveData<Int>()
    var orderCountCalculated: MutableLiveData<Int> = MutableLiveData<Int>()
    var orderCountPaid: MutableLiveData<Int> = MutableLiveData<Int>()
    /**
     * Holds one of the companion constants, though any string is accepted.
     */
    var filterSelected: MutableLiveData<String> = MutableLiveData<String>()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_order_filter_dialog,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<LinearLayout>(R.id.btnAll)
            .setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    if(onClickAll != null) {
                        onClickAll?.onClick()
                        // Dismissal sits inside the null check, unlike in the order action sheet,
                        // so with no listener this sheet stays open.
                        dismiss()
                    }
                }
            })

        requireView().findViewById<LinearLayout>(R.id.btnCalculated)
            .setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    if(onClickCalculated != null) {
                        onClickCalculated?.onClick()
                        dismiss()
                    }
                }
            })

        requireView().findViewById<LinearLayout>(R.id.btnPaid)
            .setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    if(onClickPaid != null) {
                        onClickPaid?.onClick()
                        dismiss()
                    }
                }
            })

        orderCountAll.observe(this, object: Observer<Int> {
            override fun onChanged(count: Int?) {
                requireView().findViewById<TextView>(R.id.badgeAll).apply {
                    // A null count, as from setBadgeAll(null), shows "0" instead of an empty
                    // badge.
                    text = count?.toString() ?: "0"
                }
            }
        })

        orderCountCalculated.observe(this, object: Observer<Int> {
            override fun onChanged(count: Int?) {
                requireView().findViewById<TextView>(R.id.badgeCalculated).apply {
                    text = count?.toString() ?: "0"
                }
            }
        })

        orderCountPaid.observe(this, object: Observer<Int> {
            override fun onChanged(count: Int?) {
                requireView().findViewById<TextView>(R.id.badgePaid).apply {
                    text = count?.toString() ?: "0"
                }
            }
        })

        filterSelected.observe(this, object: Observer<String> {
            override fun onChanged(filter: String?) {
                // Clearing all three radios first leaves exactly one checked whatever was checked
                // before, since nothing else here unchecks them.
                requireView().findViewById<RadioButton>(R.id.radioAll).apply {
                    isChecked = false
                }

                requireView().findViewById<RadioButton>(R.id.radioCalculated).apply {
                    isChecked = false
                }

                requireView().findViewById<RadioButton>(R.id.radioPaid).apply {
                    isChecked = false
                }

                // Any filter other than calculated or paid selects "all"
                when(filter) {
                    // Matched by string equality, so the host must pass these exact values.
                    FILTER_CALCULATED_SELECTED -> {
                        requireView().findViewById<RadioButton>(R.id.radioCalculated).apply {
                            isChecked = true
                        }
                    }
                    FILTER_PAID_SELECTED -> {
                        requireView().findViewById<RadioButton>(R.id.radioPaid).apply {
                            isChecked = true
                        }
                    }
                    else -> {
                        // FILTER_ALL_SELECTED has no branch of its own and lands here, as does any
                        // unknown string.
                        requireView().findViewById<RadioButton>(R.id.radioAll).apply {
                            isChecked = true
                        }
                    }
                }
            }
        })
    }

    /**
     * Accepts null, which makes the row inactive again.
     */
    fun setOnClickAllListener(onClickItem: OnClickListener?) {
        onClickAll = onClickItem
    }

    fun setOnClickCalculatedListener(onClickItem: OnClickListener?) {
        onClickCalculated = onClickItem
    }

    fun setOnClickPaidListener(onClickItem: OnClickListener?) {
        onClickPaid = onClickItem
    }

    fun setBadgeAll(count: Int?) {
        orderCountAll.value = count
    }

    fun setBadgeCalculated(count: Int?) {
        orderCountCalculated.value = count
    }

    fun setBadgePaid(count: Int?) {
        orderCountPaid.value = count
    }

    /**
     * Only updates the radios; it calls no click listener.
     */
    fun setFilterSelected(filter: String) {
        filterSelected.value = filter
    }

    /**
     * Same shape as the action sheet's listener but a separate type, so one object serves both
     * only by implementing both.
     */
    interface OnClickListener {

        fun onClick()

    }

    companion object {

        /**
         * Values for setFilterSelected, each a plain string equal to its own name.
         */
        const val FILTER_ALL_SELECTED = "FILTER_ALL_SELECTED"
        const val FILTER_CALCULATED_SELECTED = "FILTER_CALCULATED_SELECTED"
        const val FILTER_PAID_SELECTED = "FILTER_PAID_SELECTED"
    }

}
