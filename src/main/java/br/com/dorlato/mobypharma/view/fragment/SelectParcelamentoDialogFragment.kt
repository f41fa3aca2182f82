package br.com.dorlato.mobypharma.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.app.view.adapter.SelectParcelamentoAdapter
import br.com.dorlato.mobypharma.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONArray
import org.json.JSONObject

/**
 * Bottom sheet listing the instalments of the chosen card brand ("Parcela": [{Id, Texto}]); the
 * list is set by setObjectParcelamento, before or after the sheet is shown.
 */
class SelectParcelamentoDialogFragment(
    context: Context?,
    var onclick: SelectParcelamentoAdapter.OnClickItem
) : BottomSheetDialogFragment() {

    /**
     * For the fragment manager, which rebuilds a sheet left open when its screen is recreated: it
     * comes back empty, as the instalments and the click handler belong to the screen it left.
     */
    constructor() : this(null, SelectParcelamentoAdapter.OnClickItem { })

    private val adapter by lazy { SelectParcelamentoAdapter(context ?: requireContext()).apply { setOnClickItem(onclick) } }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_select_credit_card_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.listView).adapter = adapter
        view.findViewById<RecyclerView>(R.id.listView).layoutManager = GridLayoutManager(context, 1)
    }

    fun setObjectParcelamento(parcelas: JSONArray) {
        adapter.swap((0 until parcelas.length()).map { parcelas.getJSONObject(it) })
    }
}
