/*
 * Shows the loyalty balance and statement from a Response.PointsList received under EXTRA_POINTS.
 * The balance fills textSaldo and the extrato entries go to a LoyaltySummaryAdapter in a vertical
 * list. Tapping an entry with a positive debito opens LoyaltyGiftVoucherActivity for that entry;
 * other entries do nothing when tapped.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response
import br.com.dorlato.mobypharma.view.adapter.LoyaltySummaryAdapter

class LoyaltySummaryActivity : BaseActivity() {

    companion object {
        const val EXTRA_POINTS = "EXTRA_POINTS"
    }

    private lateinit var points: Response.PointsList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loyalty_summary)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Callers must supply a Response.PointsList under EXTRA_POINTS, or this cast throws.
        points = intent.getSerializableExtra(EXTRA_POINTS) as Response.PointsList
        findViewById<TextView>(R.id.textSaldo).text = getString(R.string.label_gift_points_short, points.saldo)
        val context = this
        val adapter = LoyaltySummaryAdapter(context)
        findViewById<RecyclerView>(R.id.listViewLoyalty).adapter = adapter
        findViewById<RecyclerView>(R.id.listViewLoyalty).layoutManager = LinearLayoutManager(context)
        adapter.swap(points.extrato)
        adapter.setOnClickItem(object: LoyaltySummaryAdapter.OnClickItem {
            override fun onClick(model: Response.Point) {
                // Only entries with debito above zero get a voucher screen; entries with zero or
                // negative debito are ignored.
                if(model.debito > 0) {
                    val intent = Intent(applicationContext, LoyaltyGiftVoucherActivity::class.java)
                    // The tapped entry travels under EXTRA_GIFT, which the voucher screen reads
                    // with getSerializableExtra and casts back to Response.Point.
                    intent.putExtra(LoyaltyGiftVoucherActivity.EXTRA_GIFT, model)
                    startActivity(intent)
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow finishes this screen rather than navigating to a declared parent.
        if (item?.itemId == android.R.id.home ) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
