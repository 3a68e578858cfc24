/*
 * Shows one day's activity. The day arrives as a Parcelable BraceletSportData extra set by
 * newIntent; its dayString titles the screen and is passed, with the cached user's id, to
 * WeekActivePresenter. The presenter reports back through WristDataResultListener: onWristData
 * fills the summary line and onWristDataList fills the per-entry lines.
 */
package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.wrist.callback.WristDataResultListener
import app.wrist.presenter.WeekActivePresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.bean.WristDataModel
import com.torravel.foreign.wrist.bean.WristHistoryDataResult.BraceletSportData
import com.torravel.foreign.wrist.bean.WristPeyDayDetailResult.WristPeyDayDetailData
import com.torravel.foreign.wrist.widget.DateTitleFormatter
import cz.umax.uscale.R

/** One day of the activity list: its steps, kcal and km, and the day's sport entries (WeekActivePresenter). */
class BraceletActiveDetailActivity : BaseFragment(), WristDataResultListener {

    override fun getLayoutId(): Int = R.layout.bracelet_data_activity

    override fun getHostContext(): Context = this

    override fun initViews() {
        // The !! throws at once if the screen was started without the extra that newIntent puts
        // in.
        val day = intent.getParcelableExtra<BraceletSportData>(EXTRA_DAY)!!
        getTitleBar()?.setTitle(DateTitleFormatter.formatTitle(this, day.dayString))
        // The user id may be null when nothing is cached; unlike the other band screens, it is not
        // replaced by 0 here.
        WeekActivePresenter(this).loadDayData(UserManager.getCachedUser()?.id, day.dayString)
    }

    override fun onWristData(data: WristDataModel) {
        findViewById<TextView>(R.id.wrist_data_tv).text =
            String.format("%d  %d kcal  %.2f km", data.walkStep, data.burnCalories, data.distance / 1000f)
    }

    override fun onWristDataList(list: ArrayList<WristPeyDayDetailData>) {
        // One line per entry, start time then record count; an empty list clears the text.
        findViewById<TextView>(R.id.wrist_detail_tv).text = list.joinToString("\n") { "${it.startTime}  ${it.recordNum}" }
    }

    companion object {
        private const val EXTRA_DAY = "extra_sport_day"

        @JvmStatic
        fun newIntent(context: Context, data: BraceletSportData): Intent =
            Intent(context, BraceletActiveDetailActivity::class.java).putExtra(EXTRA_DAY, data)
    }
}
