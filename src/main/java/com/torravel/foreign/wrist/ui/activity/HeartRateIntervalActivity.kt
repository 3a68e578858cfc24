package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bracelet.ui.adapter.HeartRateMaxAdapter
import app.wrist.callback.HealthDataListener
import app.wrist.presenter.HeartRateIntervalPresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.wrist.bean.HeartRateInfo
import com.torravel.foreign.wrist.bean.HeartRateSetting
import cz.umax.uscale.R

/**
 * The max heart rate and its zones (HeartRateIntervalPresenter, HeartRateMaxAdapter): the switch and value row, a gap,
 * then the five zones the max gives; a chosen max is saved and sent to the band.
 */
class HeartRateIntervalActivity : BaseFragment(), HealthDataListener {

    private val presenter by lazy { HeartRateIntervalPresenter(this) }
    private val adapter by lazy { HeartRateMaxAdapter(this, getThemeColor(), presenter) }

    override fun getLayoutId(): Int = R.layout.bracelet_list_activity

    override fun getHostContext(): Context = this

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.wrist_max_heart_rate))
        val rows = findViewById<RecyclerView>(R.id.wrist_list_rv)
        rows.layoutManager = LinearLayoutManager(this)
        rows.adapter = adapter
        presenter.onStart()
    }

    override fun onHealthDataList(list: List<HeartRateInfo>) {
        adapter.setData(listOf<Any>(HeartRateSetting(), "") + list)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, HeartRateIntervalActivity::class.java)
    }
}
