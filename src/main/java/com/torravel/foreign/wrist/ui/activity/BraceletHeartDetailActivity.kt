/*
 * Shows a single day of heart data by reusing BraceletHeartAdapter with a one-item list, built
 * from the BraceletHeartData extra that createIntent puts in.
 */
package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bracelet.ui.adapter.BraceletHeartAdapter
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletHeartData
import cz.umax.uscale.R

/** One day of the heart-rate list: its line by zones and the count in each zone (the heart chart row). */
class BraceletHeartDetailActivity : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.bracelet_list_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.heartRate))
        val rows = findViewById<RecyclerView>(R.id.wrist_list_rv)
        rows.layoutManager = LinearLayoutManager(this)
        // The list holds exactly that one day, and the !! throws if the activity was started
        // without the extra.
        rows.adapter = BraceletHeartAdapter(this, arrayListOf(intent.getParcelableExtra<BraceletHeartData>(EXTRA_DAY)!!))
    }

    companion object {
        /**
         * createIntent and initViews share this key, and the day only arrives if the two match.
         */
        private const val EXTRA_DAY = "extra_heart_day"

        @JvmStatic
        fun createIntent(context: Context, data: BraceletHeartData): Intent =
            Intent(context, BraceletHeartDetailActivity::class.java).putExtra(EXTRA_DAY, data)
    }
}
