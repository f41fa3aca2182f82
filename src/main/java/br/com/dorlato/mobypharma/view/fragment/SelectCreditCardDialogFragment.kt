/*
 * Shows a bottom sheet listing card brands taken from a JSONArray of JSONObjects, with an optional
 * click callback and radio-button mode handed to SelectCreditCardAdapter. onViewCreated copies
 * each array element into models and pushes them to the adapter.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.view.adapter.SelectCreditCardAdapter
import br.com.dorlato.mobypharma.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONArray
import org.json.JSONObject

class SelectCreditCardDialogFragment(
    var objectBandeiras: JSONArray,
    var onclick: SelectCreditCardAdapter.OnClickItem? = null,
    var useRadioButton: Boolean = false
) :
    BottomSheetDialogFragment() {

    /**
     * A fragment recreated through this no-arg constructor gets an empty array and no callback, so
     * its list is empty and clicks do nothing.
     */
    constructor() : this(JSONArray())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_select_credit_card_dialog, container, false)
    }

    var models = ArrayList<JSONObject>()
    /**
     * The adapter is created when the instance is constructed, so useRadioButton must be set by
     * the time of construction to take effect.
     */
    private var adapter: SelectCreditCardAdapter =
        SelectCreditCardAdapter(useRadioButton)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(br.com.vetformula.vetformula.R.id.listView).adapter = adapter
        view.findViewById<RecyclerView>(br.com.vetformula.vetformula.R.id.listView).layoutManager =
            GridLayoutManager(context, 1)

        if (onclick != null) {
            adapter.setOnClickItem(onclick!!)
        }

        models = ArrayList()
        for (i in 0 until objectBandeiras.length()) {
            val bandeira = objectBandeiras.getJSONObject(i)
            models.add(bandeira)
        }

        adapter.swap(models)
    }

    /**
     * Matches on the "Bandeira" field and selects every position whose value is equal. Before
     * onViewCreated fills models, nothing is selected, and an object without that key makes
     * getString throw JSONException.
     */
    fun selectCard(selected: JSONObject) {
        models.forEachIndexed { index, jsonObject ->
            if (jsonObject.getString("Bandeira").equals(selected.getString("Bandeira"))) {
                adapter.selectPosition(index)
            }
        }
    }
}
