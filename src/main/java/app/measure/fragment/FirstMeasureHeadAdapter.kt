/*
 * Builds and fills the header row of the measurement list but keeps no view state of its own:
 * every view it finds is stored on the fragment held by the factory. createView inflates the
 * header, writes those view references into the fragment's fields, wires the fixed click handlers
 * and applies the feature-flag visibility. bindData reads the same fields, so it must only run
 * after createView. Each bind redraws backgrounds, the weight and body fat goal texts, and the
 * current weight and measure time from the fragment's chartData. It also marks goals met within
 * 0.5, picks the compare and vs data, and shows or hides the unknown-data banner.
 */
package app.measure.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.measure.physicalconfig.PhysicalConfig
import app.systemconfig.SystemConfigHelper
import app.measure.device.MeasuredDataRepository
import app.ui.adapter.RowHolder
import app.units.weight.formatWeightText
import app.units.weight.isStUnit
import app.format.formatRawAsStonePoundsRounded
import app.util.date.DateUtils
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.view.activity.UnKnownMeasureDataActivity
import com.torravel.foreign.physical.ui.PhysicalCalcActivity
import com.torravel.foreign.physical.ui.PhysicalDescribeActivity
import com.torravel.foreign.system.view.activity.SetGoalActivity
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.jetbrains.anko.dip
import ui.style.applyTextSizeAndColor
import ui.style.setValueWithUnit

/**
 * @param factory Header factory creating the adapter.
 */
internal class FirstMeasureHeadAdapter(private val factory: HeadViewFactory) : RowHolder<CompareResultData>() {
    /**
     * Inflated with no parent, so the root's own layout attributes from the XML are not applied
     * here.
     */
    override fun createView(ctx: Context): View {
        val root = LayoutInflater.from(ctx).inflate(R.layout.first_measure_fragment_head, null)
        factory.fragment.let { hostFragment ->
            hostFragment.unknownRl = root.findViewById(R.id.unknown_rl)
            hostFragment.unknownRoot = root.findViewById(R.id.unknown_root)
            hostFragment.unknownBtn = root.findViewById(R.id.unknown_btn)
            // unknownDataList is read when the button is clicked, not when the listener is set, so
            // later changes to that list reach the activity.
            hostFragment.unknownBtn.setOnClickListener {
                hostFragment.startActivity(UnKnownMeasureDataActivity.newIntent(ctx, hostFragment.unknownDataList))
            }
            hostFragment.unknownTv = root.findViewById(R.id.unknown_tv)

            hostFragment.unknownTv.apply {
                applyTextSizeAndColor(14f, Color.BLACK)
                text = ctx.resources.getString(R.string.unknown_measure_description)
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unknow_measure_data_image2, 0, 0, 0)
                gravity = Gravity.CENTER
                compoundDrawablePadding = dip(5)
            }
            hostFragment.firstMeasureHeadBgLay = root.findViewById(R.id.first_measure_head_bgLay)
            hostFragment.unknownRootNoop = root.findViewById<RelativeLayout>(R.id.first_measure_head_animLay)
            hostFragment.weightTv = root.findViewById(R.id.first_measure_head_weight)
            hostFragment.bleIv = root.findViewById(R.id.first_measure_head_ble)
            hostFragment.colorIv = root.findViewById(R.id.first_measure_head_battery)
            hostFragment.measuringAnimIv = root.findViewById(R.id.first_measure_head_animIv)
            hostFragment.onBleToggle(true)
            hostFragment.bodyFatGoalLl = root.findViewById(R.id.bodyFatGoalLl)
            hostFragment.goalDivider = root.findViewById(R.id.goal_divider)
            hostFragment.measureHeadBodyfatLl = root.findViewById(R.id.measure_head_bodyfat_ll)
            // Beta builds hide the whole body fat block; separately, cloud sync decides whether
            // the body fat goal and its divider appear.
            if (FeatureFlags.isBetaEnabled) {
                hostFragment.measureHeadBodyfatLl.visibility = View.GONE
            } else {
                hostFragment.measureHeadBodyfatLl.visibility = View.VISIBLE
            }
            if (FeatureFlags.isCloudSyncEnabled) {
                hostFragment.bodyFatGoalLl.visibility = View.VISIBLE
                hostFragment.goalDivider.visibility = View.VISIBLE
            } else {
                hostFragment.bodyFatGoalLl.visibility = View.GONE
                hostFragment.goalDivider.visibility = View.GONE
            }
            hostFragment.goalText = root.findViewById(R.id.goalText)
            hostFragment.onBleToggle(true)
            hostFragment.goalText.applyTextSizeAndColor(14f, Color.WHITE)
            // Both goal texts open SetGoalActivity; the target depends on no bound data, so these
            // listeners are set once at creation.
            hostFragment.goalText.setOnClickListener(FunctionClickListener {
                ctx.startActivity(Intent(ctx, SetGoalActivity::class.java))
            })
            hostFragment.bodyFatGoalText = root.findViewById(R.id.bodyFatGoalText)
            hostFragment.bodyFatGoalText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            hostFragment.onBleToggle(true)
            hostFragment.bodyFatGoalText.applyTextSizeAndColor(14f, Color.WHITE)
            hostFragment.bodyFatGoalText.setOnClickListener(FunctionClickListener {
                ctx.startActivity(Intent(ctx, SetGoalActivity::class.java))
            })
            hostFragment.lastMeasureDataRly = root.findViewById(R.id.first_measure_head_lastMeasureLay)
            hostFragment.lastMeasureTimeTv = root.findViewById(R.id.first_measure_head_lastMeasureDate)
            val extraWeight = root.findViewById<TextView>(R.id.first_measure_head_lastWeightValue)
            val extraWeightName = root.findViewById<TextView>(R.id.first_measure_head_lastWeightName)
            val extraFat = root.findViewById<TextView>(R.id.first_measure_head_lastFatValue)
            val extraFatName = root.findViewById<TextView>(R.id.first_measure_head_lastFatName)
            val extraBmi = root.findViewById<TextView>(R.id.first_measure_head_lastBmiValue)
            val extraBmiName = root.findViewById<TextView>(R.id.first_measure_head_lastBmiName)
            // Both lists are filled in weight, BMI, fat order, which differs from the lookup order
            // above, so index i in lastMeasureViews and goalViews refers to the same metric.
            hostFragment.lastMeasureViews.add(extraWeight)
            hostFragment.lastMeasureViews.add(extraBmi)
            hostFragment.lastMeasureViews.add(extraFat)
            hostFragment.goalViews.add(extraWeightName)
            hostFragment.goalViews.add(extraBmiName)
            hostFragment.goalViews.add(extraFatName)
            hostFragment.measureDateTv = root.findViewById(R.id.first_measure_head_measureDate)
            hostFragment.physicalCalculationLy = root.findViewById(R.id.physical_calculation_rl)
        }
        return root
    }

    /**
     * Repaints the header from the fragment's current state; data is only used as the fallback
     * compare and vs data, and everything else comes from the fragment, the cached user and the
     * feature flags.
     */
    override fun bindData(data: CompareResultData, position: Int) {
        factory.fragment.let { hostFragment ->
            hostFragment.firstMeasureHeadBgLay.background = hostFragment.createMeasureBackground()
            // Corner radii are in pixels, unlike the 1 dp strokes: 20 for the banner and 40 for
            // the button, whose stroke and fill both take goalColor.
            hostFragment.unknownRl.background = GradientDrawable().apply {
                setStroke(hostFragment.requireActivity().dip(1), hostFragment.resources.getColor(R.color.white))
                cornerRadius = 20f
                setColor(hostFragment.resources.getColor(R.color.white))
            }
            hostFragment.unknownBtn.background = GradientDrawable().apply {
                setStroke(hostFragment.requireActivity().dip(1), hostFragment.goalColor)
                cornerRadius = 40f
                setColor(hostFragment.goalColor)
            }
            val goalPrefix = context.resources.getString(R.string.weight_goal)
            // Cleared first because the goal-complete branch below adds an end drawable; without
            // this, a met goal's icon would stay after the goal changes or the weight moves away.
            hostFragment.goalText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            val user = UserManager.getCachedUser()
            // With no cached user, the goal text keeps the text and background the previous bind
            // set.
            user?.let {
                // A weight goal of exactly 0 means none is set: only the label is shown, with the
                // shape_goal background when cloud sync is on.
                if (it.weightGoal == 0.0f) {
                    hostFragment.goalText.text = goalPrefix
                    if (FeatureFlags.isCloudSyncEnabled) {
                        hostFragment.goalText.background = context.resources.getDrawable(R.drawable.shape_goal)
                    } else {
                        hostFragment.goalText.background = null
                    }
                } else if (it.weightGoal != 0.0f) {
                    // Cloud sync puts the value on its own line, and otherwise it follows " : " on
                    // one line; when isStUnit is true, the value comes from
                    // formatRawAsStonePoundsRounded in either layout.
                    val goalWeightStr = if (FeatureFlags.isCloudSyncEnabled) {
                        var goalStr = goalPrefix + "\n" + it.weightGoal.formatWeightText(context)
                        if (isStUnit) {
                            goalStr = goalPrefix + "\n" + it.weightGoal.formatRawAsStonePoundsRounded()
                        }
                        goalStr
                    } else {
                        var goalStr = goalPrefix + " : " + it.weightGoal.formatWeightText(context)
                        if (isStUnit) {
                            goalStr = goalPrefix + " : " + it.weightGoal.formatRawAsStonePoundsRounded()
                        }
                        goalStr
                    }
                    hostFragment.goalText.text = goalWeightStr
                    hostFragment.goalText.background = null
                }
            }
            hostFragment.bodyFatGoalText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // Unset means empty text or the exact string "0.0"; any other text is shown as is, so
            // "18.5" becomes the label, a new line and "18.5%".
            val fatGoalStr = hostFragment.curUser.bodyfat_goal
            if (TextUtils.isEmpty(fatGoalStr) || fatGoalStr.toString() == "0.0") {
                hostFragment.bodyFatGoalText.text = context.resources.getString(R.string.bodyfat_goal)
                hostFragment.bodyFatGoalText.background = context.resources.getDrawable(R.drawable.shape_goal)
            } else {
                hostFragment.bodyFatGoalText.text = context.resources.getString(R.string.bodyfat_goal) + "\n" + fatGoalStr + "%"
                hostFragment.bodyFatGoalText.background = null
            }
            val chartData = hostFragment.chartData
            // Without chartData, the weight shows the "00.00" placeholder with no unit, and the
            // measure time and physical calculation entry are hidden.
            if (chartData == null) {
                hostFragment.curWeightTv.setValueWithUnit("00.00", hostFragment.colorHighlight, Color.WHITE, "", 18)
                hostFragment.measureTimeTv.visibility = View.GONE
                hostFragment.physicalCalculationLy.visibility = View.GONE
            } else {
                // The physical calculation entry needs the reminders flag and a measureType of 0
                // or 1; any other type hides it.
                if (FeatureFlags.isRemindersEnabled && (chartData.measuredData.measureType == 1 || chartData.measuredData.measureType == 0)) {
                    hostFragment.physicalCalculationLy.visibility = View.VISIBLE
                } else {
                    hostFragment.physicalCalculationLy.visibility = View.GONE
                }
                // Series id 2 is read as the weight; when it is absent, the placeholder is shown
                // and neither fragment weight callback runs.
                val weight = chartData.findSeries(2)
                if (weight != null) {
                    hostFragment.onWeightUpdate(weight.value)
                    hostFragment.showCurWeight(weight.value)
                } else {
                    hostFragment.curWeightTv.setValueWithUnit("00.00", hostFragment.colorHighlight, Color.WHITE, "", 18)
                }
                hostFragment.measureTimeTv.visibility = View.VISIBLE
                hostFragment.measureTimeTv.text = DateUtils.formatDate(chartData.measuredData.date, 1) + " " + DateUtils.formatTime(chartData.measuredData.date, 3)
                user?.let {
                    // The weight goal counts as met only when strictly within 0.5: goal 70.0 with
                    // weight 70.4 gives 0.4 and shows goal_complete with the set_goal icon at the
                    // end, while 70.5 gives exactly 0.5 and keeps the goal text set above.
                    if (it.weightGoal != 0.0f && weight != null && Math.abs(weight.value - it.weightGoal) < 0.5f) {
                        hostFragment.goalText.text = context.resources.getString(R.string.goal_complete)
                        hostFragment.goalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_goal, 0)
                    }
                }
                val bodyFat = chartData.findSeries(4)
                // bodyfat_goal is parsed as a number here, so non-numeric text makes toFloat throw
                // NumberFormatException; an empty goal becomes 0, which turns off the check below.
                val goalBodyFatValue = if (hostFragment.curUser != null && !TextUtils.isEmpty(hostFragment.curUser.bodyfat_goal)) {
                    hostFragment.curUser.bodyfat_goal.toFloat()
                } else 0.0f
                // Unlike the weight check, equality counts here: goal 20 with body fat 20.5 gives
                // 0.5 and is reported as complete.
                if (bodyFat != null && goalBodyFatValue != 0.0f && Math.abs(bodyFat.value - goalBodyFatValue) <= 0.5f) {
                    hostFragment.bodyFatGoalText.text = context.resources.getString(R.string.bodyfat_goal_complete)
                    hostFragment.bodyFatGoalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_goal, 0)
                }
            }
            // Compare data is only rebuilt while isVsChanged is false; once it is true, the
            // earlier compare data is left untouched and applyVsData uses the fragment's stored
            // vsData.
            if (!hostFragment.isVsChanged) {
                if (chartData != null) {
                    // The per-user stored timestamp, default 0, is passed with the current
                    // record's date to findByDate; a found record is paired with chartData by
                    // buildVsData, and with no match the bound data is applied instead.
                    val anchor = SystemConfigHelper.getLong("key_measure_fragment_vs_timestamp", 0L, hostFragment.curUser.userId)
                    val measuredData = MeasuredDataRepository.findByDate(hostFragment.curUser.userId, chartData.measuredData.getDate(), anchor)
                    if (measuredData == null) {
                        hostFragment.applyCompareData(data)
                    } else {
                        val compareResultData = hostFragment.buildVsData(measuredData, chartData)
                        hostFragment.applyCompareData(compareResultData)
                    }
                } else {
                    hostFragment.applyCompareData(data)
                }
            }
            if (!hostFragment.isVsChanged) {
                hostFragment.applyVsData(data)
            } else {
                hostFragment.applyVsData(hostFragment.vsData)
            }
            // Replaces the previous bind's listener; the flag is read at click time, so true opens
            // the calculator and anything else opens the description screen.
            hostFragment.physicalCalculationLy.setOnClickListener(FunctionClickListener {
                if (SystemConfigHelper.getBoolean(PhysicalConfig.keys.physicalCalcKey(), false, hostFragment.curUser.userId)) {
                    hostFragment.startActivity(PhysicalCalcActivity.newIntent(context))
                } else {
                    hostFragment.startActivity(PhysicalDescribeActivity.newIntent(context, true))
                }
            })
            // The banner root and its rounded container are shown or hidden together from
            // hasUnknownData.
            if (hostFragment.hasUnknownData) {
                hostFragment.unknownRoot.visibility = View.VISIBLE
                hostFragment.unknownRl.visibility = View.VISIBLE
            } else {
                hostFragment.unknownRoot.visibility = View.GONE
                hostFragment.unknownRl.visibility = View.GONE
            }
        }
    }
}
