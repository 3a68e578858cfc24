/*
 * Shows a measured height from the intent extras, plus its drop when that is positive. The save
 * button sends the result through BabyHeightResultPresenter. The presenter answers through
 * MineLoadingView: finishLoading closes the screen, while showNoUser shows a failure toast and
 * leaves the screen open for another try.
 */
package com.torravel.foreign.user.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.baby.detail.presenter.BabyHeightResultPresenter
import app.mine.contract.MineLoadingView
import app.widget.toast.ToastUtil
import com.dravanex.qnheightdecoder.model.HeightMeasureResult
import cz.umax.uscale.R

/** A measured length with its drop since the last one; saving it goes through BabyHeightResultPresenter. */
class BabyHeightResultActivity : Activity(), MineLoadingView {

    private val presenter = BabyHeightResultPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_height_result)
        presenter.attachView(this)
        // The result extra is required; starting the screen any way other than through newIntent
        // throws here.
        val result = intent.getParcelableExtra<HeightMeasureResult>(KEY_RESULT)!!
        val drop = intent.getDoubleExtra(KEY_DROP, 0.0)
        findViewById<TextView>(R.id.baby_height_result_value).text = getString(R.string.baby_height_value, result.weight)
        findViewById<TextView>(R.id.baby_height_result_drop).apply {
            // A drop of 0 or below hides the line, as when the measure screen had no ratio. The
            // text is set either way.
            visibility = if (drop > 0) View.VISIBLE else View.GONE
            text = getString(R.string.baby_height_drop, drop)
        }
        // Each tap starts a new save of the same result.
        findViewById<View>(R.id.baby_height_result_save).setOnClickListener { presenter.saveMeasureResult(result) }
    }

    override fun getContext(): Context = this

    /** The height is kept (sent, or stored on the device). */
    override fun finishLoading() = finish()

    /** The height could not be sent. */
    override fun showNoUser() = ToastUtil.show(this, R.string.baby_record_failed)

    companion object {
        private const val KEY_RESULT = "key_height_result"
        private const val KEY_DROP = "key_height_drop"

        @JvmStatic
        fun newIntent(context: Context, result: HeightMeasureResult, drop: Double): Intent =
            Intent(context, BabyHeightResultActivity::class.java).putExtra(KEY_RESULT, result).putExtra(KEY_DROP, drop)
    }
}
