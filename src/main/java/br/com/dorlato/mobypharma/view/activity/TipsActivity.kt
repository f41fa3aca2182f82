/*
 * Shows the tips held by TipsViewModel in a one-column list and opens InstructionsActivity for the
 * tip that is tapped. The view model is built through its factory, and its list is handed to the
 * adapter once in onCreate. The tapped TipModel is passed under the "EXTRA_TIP" key.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.TipsViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.TipsViewModel
import br.com.dorlato.mobypharma.data.model.TipModel
import br.com.dorlato.mobypharma.view.adapter.TipsAdapter
import kotlinx.android.synthetic.main.activity_tips.*

class TipsActivity: BaseActivity() {

    // Obtained through ViewModelProviders, so the same instance is kept across configuration
    // changes of this activity.
    private lateinit var viewModel: TipsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        viewModel = ViewModelProviders.of(this,
                TipsViewModelFactory(application))
                .get(TipsViewModel::class.java)

        val adapter = TipsAdapter()
        listViewPagamentoOnline.adapter = adapter
        listViewPagamentoOnline.layoutManager = GridLayoutManager(applicationContext, 1)
        // This tells the RecyclerView that its own size does not change with the adapter's
        // contents.
        listViewPagamentoOnline.setHasFixedSize(true)

        // The list is read directly from the view model with no observer, so it is loaded only
        // when onCreate runs.
        adapter.swap(viewModel.list)

        adapter.setOnClickItem(object: TipsAdapter.OnClickItem{
            override fun onClick(model: TipModel?) {
                val intent = Intent(this@TipsActivity, InstructionsActivity::class.java)
                // The callback type allows a null model, in which case the extra is put as null.
                intent.putExtra("EXTRA_TIP", model)
                startActivity(intent)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The Up arrow enabled in onCreate arrives as android.R.id.home and just finishes this
        // screen.
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
