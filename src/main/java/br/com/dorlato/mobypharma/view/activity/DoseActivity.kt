/*
 * Shows one alarm's doses and records a tap on a pending dose as taken. The alarm id is read once
 * in onCreate and shared by everything below: the alarm query that renames the screen, the dose
 * list that feeds the adapter, the dose update and the editor launch. A dose is marked through
 * DoseViewModel first, and only when that result arrives does AlarmViewModel recompute the alarm's
 * next dose. That keeps the next dose from being worked out against the old dose state.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.dorlato.app.view.adapter.DoseAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AlarmViewModelFactory
import br.com.dorlato.mobypharma.core.factory.DoseViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil
import br.com.dorlato.mobypharma.core.viewmodel.AlarmViewModel
import br.com.dorlato.mobypharma.core.viewmodel.DoseViewModel
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.DoseModel

import kotlinx.android.synthetic.main.activity_dose.*

/**
 * Doses of one alarm: a tap marks a pending dose as taken, the button opens the alarm's editor.
 * The alarm list opens it with EXTRA_ID (Long) and EXTRA_TITLE; the dose notification reaches it
 * through Splash and Main with the alarm id as the notification's extra_id (String).
 */
class DoseActivity : BaseActivity() {

    companion object {
        const val EXTRA_ID = "EXTRA_ID"
        const val EXTRA_TITLE = "EXTRA_TITLE"
    }

    private lateinit var alarmViewModel: AlarmViewModel
    private lateinit var doseViewModel: DoseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dose)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The Long extra wins. When it is absent, the notification's String extra is parsed: "42"
        // gives 42, while a missing or non-numeric value gives null and so 0. With no usable id at
        // all, every query below runs for alarm 0.
        val alarmId = intent.getLongExtra(EXTRA_ID,
            intent.getStringExtra(EnumNotificationUtil.Fields.EXTRA_ID.string)?.toLongOrNull() ?: 0)
        // This title only shows until the alarm loads. The observer below replaces it with the
        // stored name.
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }

        alarmViewModel = ViewModelProviders.of(this, AlarmViewModelFactory(application)).get(AlarmViewModel::class.java)
        doseViewModel = ViewModelProviders.of(this, DoseViewModelFactory(application)).get(DoseViewModel::class.java)

        // The type check skips a null emission, such as no alarm for this id. In that case the
        // title from the intent, or the default, stays.
        alarmViewModel.get(alarmId).observe(this, Observer {
            if (it is AlarmModel) title = it.nome
        })

        val adapter = DoseAdapter(this)
        listDoses.adapter = adapter
        listDoses.layoutManager = LinearLayoutManager(this)

        // Each emission replaces the whole list in the adapter. A dose taken on this screen
        // therefore shows up when the database emits again, not through a local change.
        doseViewModel.getList(alarmId).observe(this, Observer {
            adapter.swap(it)
        })

        adapter.setOnClickItem(object : DoseAdapter.OnClickItem {
            override fun onClick(model: DoseModel) {
                // A dose that already has a dataTomada is ignored, so a second tap cannot
                // overwrite its time.
                if (model.dataTomada == null)
                    doseViewModel.setDoseTomada(model).observe(this@DoseActivity, Observer {
                        // This runs after the update reports back, so the next dose is recomputed
                        // from the doses that now include this one as taken.
                        alarmViewModel.updateNextDose(alarmId)
                    })
            }
        })

        btnEdit.setOnClickListener {
            val intent = Intent(this, AlarmUpdateActivity::class.java)
            // The editor gets the same id this screen resolved, including the one parsed from a
            // notification.
            intent.putExtra(AlarmUpdateActivity.EXTRA_ID, alarmId)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The action bar's up arrow closes the screen instead of navigating to a parent.
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
