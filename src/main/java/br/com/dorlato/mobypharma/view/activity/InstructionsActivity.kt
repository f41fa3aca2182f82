/*
 * Shows a tip's instructions as swipeable pages. The TipModel from the launching Intent supplies
 * the screen title and the instruction list that InstructionsAdapter turns into viewPager pages.
 * indicator then follows that pager, and the up action closes the screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.MenuItem

import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.TipsViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.TipsViewModel
import br.com.dorlato.mobypharma.data.model.TipModel
import br.com.dorlato.mobypharma.view.adapter.InstructionsAdapter

import kotlinx.android.synthetic.main.activity_tips_instructions.*

class InstructionsActivity : BaseActivity() {

    companion object {
        const val EXTRA_TIP = "EXTRA_TIP"
    }

    private lateinit var tip: TipModel

    private lateinit var viewModel: TipsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips_instructions)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        viewModel = ViewModelProviders
            .of(this, TipsViewModelFactory(application))
                .get(TipsViewModel::class.java)

        // The extra must hold a TipModel, or the cast throws and the activity crashes.
        tip = intent!!.getSerializableExtra(EXTRA_TIP) as TipModel
        title = tip.name

        val instructionsAdapter = InstructionsAdapter(tip.instructions)

        viewPager.setAdapter(instructionsAdapter)
        // Bound after the adapter is set, so the pager already has its pages when the indicator
        // attaches.
        indicator.setViewPager(viewPager)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home){
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

}
