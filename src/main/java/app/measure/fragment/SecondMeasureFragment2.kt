/*
 * Drives a measure tab: it builds its screen in code (title bar, a three-column indicator grid
 * whose first row is a header, a message bar and an advert banner) and feeds it from a Bluetooth
 * scale through BlePresenter and ScanController, and from a broadcast scale through ScaleManager.
 * A finished report arrives through showData or showCompare and goes through handleReportData and
 * refreshIndicators. A device fetch then finishes the list in updateIndicator, and the header row,
 * built by headerAdapter, fills itself from curReportData and the compare data. Local broadcasts,
 * registered in onViewCreated and unregistered in onDestroy, switch user, theme, unit and compare
 * record. createView must run before onViewCreated, because it sets curUser and titleBar, which
 * the later setup reads. The header's lateinit views exist only after the grid has created its
 * header row.
 */
package app.measure.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.adapter.RowHolder
import app.firebase.Analytics
import app.data.LastMeasureData
import app.data.wsp.ScaleSettings
import app.data.wsp.WspVisitRecorder
import app.measure.MeasureSession
import app.util4.WeightUnits
import app.util4.ScaleManager
import com.torravel.foreign.measure.widget.dialog.DoubleScaleNetErrorDialog
import app.measure.compare.AdvertBannerBinder
import app.measure.view.WeightMeasureView
import com.torravel.foreign.measure.bean.AdvertBean
import com.zhpan.bannerview.BannerViewPager
import org.jetbrains.anko.custom.ankoView
import app.report.item.IndicateAdapter
import app.measure.convert.MeasuredDataMapper
import app.device.repository.DeviceRepository
import com.tbruyelle.rxpermissions.RxPermissions
import app.measure.compare.CompareHelper
import app.measure.presenter.BlePresenter
import app.measure.presenter.BleStateView
import app.measure.presenter.MeasurePresenter
import app.measure.presenter.MeasureView
import app.measure.presenter.ScanController
import app.measure.device.MeasuredDataRepository
import app.measure.tips.MeasureTipsView
import app.measure.view.WeightView
import app.report.item2.ChartDataBuilder
import app.report.item2.ReportItemData
import app.common.contract.LanguageConfig
import app.settings.common.ThemeColors
import app.util.date.DateUtils
import app.scale.main.common.utils.number.NumberUtils
import app.systemconfig.SystemConfigHelper
import com.torravel.foreign.measure.widget.GridSpacingDecoration
import app.ui.drawable.DrawableUtils
import app.util.DensityUtils
import app.widget.toast.ToastUtil
import appmode.AppFlavor
import app.ble.base.util.BluetoothUtils
import app.statusbar.core.ui.bar.StatusBar
import app.picker.dialog.ItemPickerDialog
import ui.style.applyTextSizeAndColor
import ui.style.setValueWithUnit
import ui.style.getDividerColor
import uikit.titleBarView

import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.base.MvpFragment
import com.torravel.foreign.base.config.AppConfig
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.measure.view.activity.UnKnownMeasureDataActivity
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import com.torravel.foreign.measure.view.view.EightScaleMeasureActivity
import com.torravel.foreign.measure.view.view.ScaleMeasureActivity
import com.torravel.foreign.system.model.VoiceDataModel
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.system.view.activity.SetGoalActivity
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.view.activity.NewSystemMessageActivity
import com.torravel.foreign.user.view.activity.BelsaFenInsufficientActivity
import com.dravanex.scale.model.BleUser
import com.dravanex.scale.wsp.model.recieve.UserVisitResult

import cz.umax.uscale.R

import java.util.Date

import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.alignParentStart
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.startOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

import rx.Observable

/**
 * The fragment is the MVP view for MeasurePresenter and also the callback target for BlePresenter,
 * ScanController and the measure tips. The lint suppression covers the ObjectAnimators below,
 * which name their properties ("scaleX", "translationX") only as strings.
 */
@SuppressLint("ObjectAnimatorBinding")
class SecondMeasureFragment2 : MvpFragment<MeasurePresenter, MeasureView>(), MeasureView, WeightView,
    BleStateView, MeasureTipsView {

    /**
     * The six side circles and the centre image are assigned only when the header row is created.
     * They stay null until then, and computeOffset turns a null view into a zero offset.
     */
    private var leftFirstCircle: ImageView? = null
    private var leftSecondCircle: ImageView? = null
    private var leftThirdCircle: ImageView? = null
    private var rightFirstCircle: ImageView? = null
    private var rightSecondCircle: ImageView? = null
    private var rightThirdCircle: ImageView? = null
    /**
     * animatorSet pulses this image between full size and 0.8 of its size on both axes.
     */
    private var concentricCircles: ImageView? = null
    /**
     * Made visible in onBleConnected and hidden by onBleDisconnected, by resetBle and, in
     * standalone mode, by onPauseFragment while no measurement is running.
     */
    private var bleIv: ImageView? = null
    private var batteryIv: ImageView? = null

    /**
     * Built in createView. initTitleBar, refreshUserTitle, refreshTheme and the user-change
     * broadcast all read it, so none of them may run before createView.
     */
    lateinit var titleBar: TitleBar
    /**
     * The icon at the end of the message bar. Its background and click action are replaced by
     * messageModeCallback, depending on the message mode.
     */
    lateinit var meassageIv: ImageView

    /**
     * Shown and hidden together with unknownRl, following showUnknown, every time the header
     * binds.
     */
    lateinit var secondDivider: View

    /**
     * The row that compares against an earlier measurement. showLastMeasure makes it visible only
     * when the compare data has an earlier record and a current report exists.
     */
    lateinit var lastMeasureDataRly: LinearLayout
    lateinit var lastMeasureTimeTv: TextView
    /**
     * Holds the body-fat difference. showLastMeasure hides it when the compare data says body fat
     * should not be shown.
     */
    lateinit var measure_head_bodyfat_ll: LinearLayout
    lateinit var goalText: TextView
    lateinit var first_measure_head_bgLay: LinearLayout
    lateinit var headAnimLay: RelativeLayout
    lateinit var goalLay: RelativeLayout

    /**
     * Created in createView. Each callback that refreshes the message first checks
     * ::messsageLayout.isInitialized, so a Bluetooth or GPS event that arrives earlier is ignored
     * rather than throwing.
     */
    lateinit var messsageLayout: ViewGroup
    lateinit var messageTextView: TextView
    lateinit var messageButton: TextView
    /**
     * Created in onViewCreated. Any access before that throws, because the property is lateinit.
     */
    lateinit var blePresenter: BlePresenter
    /**
     * The grid. updateIndicator swaps its decoration, and the user-change and connect paths scroll
     * it back to the top.
     */
    lateinit var indicatorRly: RecyclerView
    /**
     * Shows the date and time of the current report and is hidden while there is none.
     */
    lateinit var measureTimeTv: TextView

    /**
     * Written only by showUnknownData, and true only when the current user is the main user.
     * bindData reads it to show or hide the unknown-data row.
     */
    var showUnknown = false
        private set
    /**
     * Set in createView from the "measure_model" argument, or from the cached user when that
     * argument is absent. A user-change broadcast replaces it with the cached user.
     */
    lateinit var curUser: UserModel
    lateinit var unknownRl: RelativeLayout
    lateinit var unknownTv: TextView
    lateinit var unknownBtn: TextView
    /**
     * Shows both the live weight and the weight of the current report. onStartTransfer(true) puts
     * "--" in it.
     */
    lateinit var curWeightTv: TextView

    /** The advert banner at the foot of the tab (the server's adverts for this area). */
    lateinit var advertRly: RelativeLayout
    /**
     * AdvertBannerBinder fills this pager in onStartFragment for ADVERT_AREA, together with
     * advertRly and advertCloseIv.
     */
    lateinit var advertViewpager: BannerViewPager<AdvertBean>
    lateinit var advertCloseIv: ImageView

    /** The tab's weight as the broadcast scale (ScaleManager) reports it from its adverts. */
    private val broadcastWeightView = object : WeightMeasureView {
        // The last stability reported by showWeightStable. showWeight resets it to false, because
        // a plain reading counts as unsteady.
        private var stable = false

        // Clears the weight text through onStartTransfer(true).
        override fun reset() {
            onStartTransfer(true)
        }

        // A plain reading is passed on as a non-eight-scale, unsteady weight, so standalone mode
        // can still open the measure screen on the first positive value.
        override fun showWeight(weight: Float) {
            stable = false
            onWeightUnsteady(weight, false, false)
        }

        // The stability flag is stored before it is passed on, so isStable reports the same value
        // the screen was given.
        override fun showWeightStable(weight: Float, stable: Boolean) {
            this.stable = stable
            onWeightUnsteady(weight, false, stable)
        }

        override fun showModel(model: MeasuredDataModel) {
            onMeasuredData(model)
        }

        // Emits the flag as it is at call time. The Observable does not follow later changes.
        override fun isStable(): Observable<Boolean> = Observable.just(stable)

        override fun setLocked(locked: Boolean) {}

        // The broadcast scale counts as connected only while ScaleManager's listener is this very
        // object. onStartFragment installs it, and onPauseFragment and onDestroy remove it.
        override fun isConnected(): Observable<Boolean> = Observable.just(ScaleManager.listener === this)
    }

    /**
     * Set only by showCompare. refreshIndicators returns at once until it has been set, and it is
     * the data placed in the grid's first cell, the header row.
     */
    lateinit var compareResultData: CompareResultData
    /**
     * Assigned by the "action_measure_fragment_vs_item_change" branch, right after that branch
     * sets isCompareMode to true. bindData reads it only in compare mode.
     */
    lateinit var dataVS: CompareResultData

    // Weight shown in the header, compared against the user's goal
    var curWeight: Float = 0f

    // Set once the header view exists, so the goal text can be refreshed
    var goalViewCreated = false

    /**
     * True after a compare record is picked and false again after a user change. While it is true,
     * bindData leaves the comparison row alone and builds the compare popup from dataVS.
     */
    var isCompareMode = false

    /**
     * The latest report, or null when the user has no data. Null makes the header show "00.00" and
     * makes the grid show the no-data layout.
     */
    override var curReportData: ChartDataBuilder? = null

    /**
     * Rebuilt on every header bind. showComparePopup does nothing while it is still null.
     */
    private var comparePopup: ItemPickerDialog? = null

    val TAG = "SecondMeasureFragment"

    /**
     * Runs the delayed rescan and reconnect tasks on the main thread, after 800 or 1000 ms.
     */
    var mainHandler = Handler(Looper.getMainLooper())

    /**
     * Built on first use. isEnabled() decides whether handleReportData shows a report at once,
     * and, when the app is online, which flag refreshIndicators passes to fetchDevices.
     */
    private val scaleSettings by lazy { ScaleSettings() }

    private val stopAnimRunnable by lazy { Runnable { animatorSet.end() } }

    /**
     * Built lazily on first access, so the circles' on-screen positions are read by computeOffset
     * at that moment. Even the isStarted checks in stopAnimator and stopAnimation count as first
     * access and build it.
     */
    val animatorSet: AnimatorSet by lazy {
        val set = AnimatorSet()
        // 1 to 0.8 to 1, repeated forever in REVERSE mode, makes the centre image pulse without a
        // jump at each cycle.
        val scaleXAnimator = ObjectAnimator.ofFloat(concentricCircles, "scaleX", 1f, 0.8f, 1f)
        scaleXAnimator.repeatCount = ValueAnimator.INFINITE
        scaleXAnimator.repeatMode = ValueAnimator.REVERSE

        val scaleYAnimator = ObjectAnimator.ofFloat(concentricCircles, "scaleY", 1f, 0.8f, 1f)
        scaleYAnimator.repeatCount = ValueAnimator.INFINITE
        scaleYAnimator.repeatMode = ValueAnimator.REVERSE

        Log.d(
            "\u79fb\u52a8\u8ddd\u79bb",
            "\u5750\u6807\u503c      :" + leftFirstCircle?.left + "     :" + leftSecondCircle?.left +
                    "    :" + leftThirdCircle?.left
        )

        // Each side circle moves from 0 to its computed offset and back. The left ones get offsets
        // from the left formula in computeOffset and the right ones from the right formula.
        val leftFirstAnimator =
            ObjectAnimator.ofFloat(leftFirstCircle, "translationX", 0f, computeOffset(leftFirstCircle), 0f)
        leftFirstAnimator.repeatCount = ValueAnimator.INFINITE
        leftFirstAnimator.repeatMode = ValueAnimator.REVERSE

        val leftSecondAnimator =
            ObjectAnimator.ofFloat(leftSecondCircle, "translationX", 0f, computeOffset(leftSecondCircle), 0f)
        leftSecondAnimator.repeatCount = ValueAnimator.INFINITE
        leftSecondAnimator.repeatMode = ValueAnimator.REVERSE

        val leftThirdAnimator =
            ObjectAnimator.ofFloat(leftThirdCircle, "translationX", 0f, computeOffset(leftThirdCircle), 0f)
        leftThirdAnimator.repeatCount = ValueAnimator.INFINITE
        leftThirdAnimator.repeatMode = ValueAnimator.REVERSE

        val rightFirstAnimator =
            ObjectAnimator.ofFloat(rightFirstCircle, "translationX", 0f, computeOffset(rightFirstCircle, false), 0f)
        rightFirstAnimator.repeatCount = ValueAnimator.INFINITE
        rightFirstAnimator.repeatMode = ValueAnimator.REVERSE

        val rightSecondAnimator =
            ObjectAnimator.ofFloat(rightSecondCircle, "translationX", 0f, computeOffset(rightSecondCircle, false), 0f)
        rightSecondAnimator.repeatCount = ValueAnimator.INFINITE
        rightSecondAnimator.repeatMode = ValueAnimator.REVERSE

        val rightThirdAnimator =
            ObjectAnimator.ofFloat(rightThirdCircle, "translationX", 0f, computeOffset(rightThirdCircle, false), 0f)
        rightThirdAnimator.repeatCount = ValueAnimator.INFINITE
        rightThirdAnimator.repeatMode = ValueAnimator.REVERSE

        // setDuration on an AnimatorSet applies to every child, so all eight animators run 2000 ms
        // cycles. They repeat forever, so the set only stops through end().
        set.duration = 2000L
        set.playTogether(
            scaleXAnimator, scaleYAnimator, leftFirstAnimator, leftSecondAnimator, leftThirdAnimator,
            rightFirstAnimator, rightSecondAnimator, rightThirdAnimator
        )
        set
    }

    /**
     * Replaced by showUnknownData. Both the header button and the warning bar read it when
     * clicked, so they pass the list that is current at that time.
     */
    var unknownDataList: ArrayList<UnKnownData> = arrayListOf()
        private set

    /**
     * createView appends the weight, body-fat and BMI views in that order, and showLastMeasure
     * writes to indices 0, 1 and 2, so the order must be kept.
     */
    var valueTvs: ArrayList<TextView> = arrayListOf()
        private set
    var unitTvs: ArrayList<TextView> = arrayListOf()
        private set

    /**
     * Text sizes for setValueWithUnit. Stone display uses maxInt (35), and other units and the
     * placeholder use minInt, which is 35 + 5 = 40.
     */
    private val maxInt = 35
    val minInt = maxInt + 5

    /**
     * The grid's header row. createView finds every header view and assigns them to the fragment's
     * fields. bindData restyles and refills them on every bind, so theme and unit changes take
     * effect after notifyDataSetChanged.
     */
    val headerAdapter: RowHolder<CompareResultData> by lazy {
        object : RowHolder<CompareResultData>() {
            override fun createView(context: Context): View {
                val v = LayoutInflater.from(context).inflate(R.layout.seventh_measure_fragment_head, null)
                unknownRl = v.findViewById(R.id.unknown_rl)
                unknownBtn = v.findViewById(R.id.unknown_btn)
                // Opens the unknown-data screen with the list held at click time.
                unknownBtn.setOnClickListener {
                    startActivity(UnKnownMeasureDataActivity.getCallIntent(context, unknownDataList))
                }
                unknownTv = v.findViewById(R.id.unknown_tv)
                val tv = unknownTv
                tv.applyTextSizeAndColor(14f, -16777216)
                tv.text = context.resources.getString(R.string.unknown_measure_description)
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unknow_measure_data_image2, 0, 0, 0)
                tv.gravity = Gravity.CENTER
                tv.compoundDrawablePadding = tv.dip(5)
                secondDivider = v.findViewById(R.id.second_divider)
                first_measure_head_bgLay = v.findViewById(R.id.first_measure_head_bgLay)
                headAnimLay = v.findViewById(R.id.first_measure_head_animLay)
                curWeightTv = v.findViewById(R.id.first_measure_head_weight)
                bleIv = v.findViewById(R.id.first_measure_head_ble)
                batteryIv = v.findViewById(R.id.first_measure_head_battery)
                leftFirstCircle = v.findViewById(R.id.left_first_circle)
                leftSecondCircle = v.findViewById(R.id.left_second_circle)
                leftThirdCircle = v.findViewById(R.id.left_third_circle)
                rightFirstCircle = v.findViewById(R.id.right_first_circle)
                rightSecondCircle = v.findViewById(R.id.right_second_circle)
                rightThirdCircle = v.findViewById(R.id.right_third_circle)
                concentricCircles = v.findViewById(R.id.concentric_circles)
                goalLay = v.findViewById(R.id.first_measure_head_goalLay)
                goalText = v.findViewById(R.id.first_measure_head_goalTv)
                // The goal text takes the theme colour, and a tap on it opens SetGoalActivity.
                goalText.textColor = themeColor()
                goalText.setOnClickListener {
                    this@SecondMeasureFragment2.context.startActivity(
                        Intent(this@SecondMeasureFragment2.context, SetGoalActivity::class.java)
                    )
                }
                // From here on onStartFragment may refresh the goal text, because goalText now
                // exists.
                goalViewCreated = true
                lastMeasureDataRly = v.findViewById(R.id.first_measure_head_lastMeasureLay)
                lastMeasureTimeTv = v.findViewById(R.id.first_measure_head_lastMeasureDate)
                measure_head_bodyfat_ll = v.findViewById(R.id.measure_head_bodyfat_ll)
                val lastWeightValueTv: TextView = v.findViewById(R.id.first_measure_head_lastWeightValue)
                val lastWeightNameTv: TextView = v.findViewById(R.id.first_measure_head_lastWeightName)
                val lastFatValueTv: TextView = v.findViewById(R.id.first_measure_head_lastFatValue)
                val lastFatNameTv: TextView = v.findViewById(R.id.first_measure_head_lastFatName)
                val lastBmiValueTv: TextView = v.findViewById(R.id.first_measure_head_lastBmiValue)
                val lastBmiNameTv: TextView = v.findViewById(R.id.first_measure_head_lastBmiName)
                // The views are appended in this order because showLastMeasure writes weight to
                // index 0, body fat to 1 and BMI to 2.
                valueTvs.add(lastWeightValueTv)
                valueTvs.add(lastFatValueTv)
                valueTvs.add(lastBmiValueTv)
                unitTvs.add(lastWeightNameTv)
                unitTvs.add(lastFatNameTv)
                unitTvs.add(lastBmiNameTv)
                measureTimeTv = v.findViewById(R.id.first_measure_head_measureDate)
                return v
            }

            override fun bindData(data: CompareResultData, position: Int) {
                // New drawables are made on every bind, so a theme change reaches the unknown row,
                // its button and the header background.
                val unknownBg = GradientDrawable()
                unknownBg.setStroke(requireActivity().dip(1), resources.getColor(R.color.white))
                unknownBg.cornerRadius = 20f
                unknownBg.setColor(resources.getColor(R.color.white))
                unknownRl.background = unknownBg
                val unknownBtnBg = GradientDrawable()
                unknownBtnBg.setStroke(requireActivity().dip(1), themeColor())
                unknownBtnBg.cornerRadius = 40f
                unknownBtnBg.setColor(themeColor())
                unknownBtn.background = unknownBtnBg
                first_measure_head_bgLay.backgroundDrawable =
                    DrawableUtils.createTintedBitmapDrawable(context, themeColor(), R.drawable.seventh_measure_head_background)
                bleIv?.imageResource = R.drawable.measure_ble_logo
                goalText.background = DrawableUtils.createRoundedDrawable(-1, 40f)
                // A null target weight counts as 0 and shows the "set goal" text. Otherwise the
                // goal is written in the current unit, and stone users get the st/lb format
                // instead.
                val user = UserManager.getCachedUser()
                if (user != null) {
                    val goal = (user.targetWeight ?: 0f)
                    if (goal == 0f) {
                        goalText.text = this@SecondMeasureFragment2.context.resources.getString(R.string.goal_set)
                    } else if (goal != 0f) {
                        var goalStr = context.resources.getString(R.string.goal) + ": " +
                                WeightUnits.formatWeightText((user.targetWeight ?: 0f), this@SecondMeasureFragment2.context)
                        if (WeightUnits.isStUnit()) {
                            goalStr = context.resources.getString(R.string.goal) + ": " +
                                    NumberUtils.formatStLbWeight((user.targetWeight ?: 0f))
                        }
                        goalText.text = goalStr
                    }
                }
                // Without a report the weight shows the "00.00" placeholder with no unit, and the
                // date is hidden.
                val reportData = curReportData
                if (reportData == null) {
                    curWeightTv.setValueWithUnit("00.00", minInt, themeColor(), "", 18)
                    measureTimeTv.visibility = View.GONE
                } else {
                    // Series type 2 is read as the weight here, and also in buildCompareResult. It
                    // also updates curWeight, which onStartFragment compares with the goal.
                    val weightItem = reportData.findSeries(2)
                    if (weightItem != null) {
                        curWeight = weightItem.value
                        showCurWeight(weightItem.value)
                    } else {
                        curWeightTv.setValueWithUnit("00.00", minInt, themeColor(), "", 18)
                    }
                    // The goal counts as reached when the weight is within 0.5 of a non-zero
                    // target. A weight of 60.3 against a target of 60.0 is 0.3 off and shows "goal
                    // complete", while 60.6 is 0.6 off and keeps the goal text.
                    if (user != null && weightItem != null && (user.targetWeight ?: 0f) != 0f && Math.abs(weightItem.value - (user.targetWeight ?: 0f)) <= 0.5) {
                        goalText.text = context.resources.getString(R.string.goal_complete)
                    }
                    measureTimeTv.visibility = View.VISIBLE
                    val timeStr = DateUtils.formatDate(reportData.measuredDataModel.date, 1) + " " +
                            DateUtils.formatTime(reportData.measuredDataModel.date, 3)
                    measureTimeTv.text = timeStr
                }
                // Outside compare mode the row looks up the compare record again, using the
                // timestamp stored for this user. If one exists, a fresh comparison replaces the
                // data bound to the header. In compare mode the broadcast branch has already
                // filled the row from dataVS.
                if (!isCompareMode) {
                    if (reportData != null) {
                        val vsTimestamp =
                            SystemConfigHelper.getLong("key_measure_fragment_vs_timestamp", 0L, curUser.userId)
                        val lastData =
                            MeasuredDataRepository.findVsData(curUser.userId, reportData.measuredDataModel!!.date, vsTimestamp)
                        if (lastData == null) {
                            showLastMeasure(data)
                        } else {
                            val lastCompareResult = buildCompareResult(lastData, reportData)
                            showLastMeasure(lastCompareResult)
                        }
                    } else {
                        showLastMeasure(data)
                    }
                }
                // The popup is built from whichever comparison the row is showing.
                if (!isCompareMode) {
                    createComparePopup(data)
                } else {
                    createComparePopup(dataVS)
                }
                if (showUnknown) {
                    unknownRl.visibility = View.VISIBLE
                    secondDivider.visibility = View.VISIBLE
                } else {
                    unknownRl.visibility = View.GONE
                    secondDivider.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Auto scan is switched off, so scanning starts only through onStartFragment and the delayed
     * restarts after a reset.
     */
    val scanDevicePresenter = ScanController(this).apply {
        setAutoScan(false)
    }

    /**
     * Handles the local broadcasts listed in onViewCreated and runs on the main thread.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_red_dog" -> {
                    // The unread-message bar is shown only for the MAIN flavour. Its text depends
                    // on which message centre is enabled.
                    val flag = intent!!.getBooleanExtra("key_red_dog_flag", false)
                    if (AppFlavor.current(context) == AppFlavor.MAIN) {
                        if (flag) {
                            messsageLayout.visibility = View.VISIBLE
                            val noticeStr: String = if (!AppConfig.isNewMessageCenter()) {
                                context!!.resources.getString(R.string.awaitReadMessage)
                            } else {
                                context!!.resources.getString(R.string.new_message_notice)
                            }
                            messageTextView.text = noticeStr
                        } else {
                            messsageLayout.visibility = View.GONE
                        }
                    }
                }
                "action_themecolor" -> refreshTheme()
                "action_weight_unit" -> indicatorAdapter.notifyDataSetChanged()
                "action_delete_history_data" -> presenter.refreshMeasureData()
                "action_change_user", "action_user_list_update" -> {
                    // Reloads the cached user, which must exist, leaves compare mode, scrolls to
                    // the top and reloads the measure data. onStartFragment sends this action
                    // itself, so every visit to the tab does the same.
                    curUser = UserManager.getCachedUser()!!
                    isCompareMode = false
                    indicatorRly.scrollToPosition(0)
                    titleBar.setTitle(curUser.showName)
                    refreshUserTitle()
                    presenter.refreshMeasureData()
                    Log.i(TAG, "measure--ACTION_CHANGE_USER")
                }
                "action_measure_fragment_vs_item_change" -> {
                    // Compare mode is entered before the record is built, and curReportData must
                    // be set. If no record matches, buildCompareResult gives a result without an
                    // earlier record, and showLastMeasure hides the row.
                    isCompareMode = true
                    val vsTimestamp = SystemConfigHelper.getLong("key_measure_fragment_vs_timestamp", 0L, curUser.userId)
                    val lastData =
                        MeasuredDataRepository.findVsData(curUser.userId, curReportData!!.measuredDataModel.date, vsTimestamp)
                    dataVS = buildCompareResult(lastData, curReportData!!)
                    if (isCompareMode) {
                        showLastMeasure(dataVS)
                    }
                }
                "action_ble_manual_input_measured_data" -> presenter.refreshMeasureData()

                "broadcast_show_wsp_process_error" -> scanDevicePresenter.stopConnect()

                "broadcast_temporary_use" -> {
                    // Connects to the device in the extra after a one-second delay, refreshing the
                    // BLE scan first. A missing device does nothing.
                    val device = intent!!.getParcelableExtra<ScanDevice>("broadcast_temporary_use_data")
                    if (device != null) {
                        mainHandler.postDelayed({
                            Log.d(
                                "measure_debug",
                                "scanDevice\u4e0d\u4e3anull\uff0c\u5f00\u59cb\u76f4\u8fde\uff1a" + device.toString()
                            )
                            blePresenter.refreshScan()
                            blePresenter.connectDevice(device, true)
                        }, 1000L)
                    }
                }

                "broadcast_temporary_use_over_time" -> {
                    // Drops all scanning and the connection at once, then enables and restarts
                    // scanning a second later.
                    resetBle()
                    mainHandler.postDelayed({
                        scanDevicePresenter.setScanEnable(true)
                        scanDevicePresenter.startScan()
                        blePresenter.refreshScan()
                    }, 1000L)
                }
            }
        }
    }

    /**
     * Three columns with 30 dp spacing. updateIndicator removes and adds it again when the last
     * row is partial.
     */
    val itemDecoration: GridSpacingDecoration by lazy {
        GridSpacingDecoration(3, context.dip(30), true)
    }

    /**
     * Three columns, built with the same decoration the RecyclerView uses. createView binds it to
     * the adapter and to the RecyclerView.
     */
    val layoutManager by lazy { IndicateGridLayoutManager(true, itemDecoration, context, 3) }

    /**
     * The adapter gets headerAdapter for its first row. The theme colour is passed once, when the
     * adapter is created.
     */
    val indicatorAdapter by lazy { IndicateAdapter(context, headerAdapter, layoutManager, themeColor()) }

    /**
     * Created with the fragment and returned by getPresenter, so it exists before any view
     * callback.
     */
    private val presenter = MeasurePresenter(this)

    // Restyles the message bar: 0 for the plain notice, 1 for the unread message notice
    private val messageModeCallback: (Int) -> Unit = { mode ->
        if (AppConfig.isNewMessageCenter()) {
            // Mode 0 makes the end icon hide the message and the bar itself do nothing when
            // tapped. Any mode other than 0 or 1, and the old message centre, leave the bar as it
            // is.
            if (mode == 0) {
                val layout = messsageLayout
                layout.setOnClickListener { }
                layout.backgroundColor = 0xCCFFFFFF.toInt()
                val textView = messageTextView
                textView.applyTextSizeAndColor(13f, -16777216)
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unknow_measure_data_image, 0, 0, 0)
                textView.compoundDrawablePadding = textView.dip(5)
                val textParams = textView.layoutParams as RelativeLayout.LayoutParams
                textParams.marginStart = textView.dip(8)
                val iv = meassageIv
                iv.backgroundResource = R.drawable.delete_message_read
                val ivParams = iv.layoutParams as RelativeLayout.LayoutParams
                ivParams.marginEnd = iv.dip(8)
                iv.setOnClickListener { presenter.hideMessage() }
            } else if (mode == 1) {
                // Mode 1 turns the whole bar into a link to NewSystemMessageActivity, with a
                // darker background, light text and 15 dp spacing, and the end icon does nothing.
                val layout = messsageLayout
                layout.setOnClickListener {
                    layout.context.startActivity(Intent(layout.context, NewSystemMessageActivity::class.java))
                }
                layout.backgroundColor = 0x99000000.toInt()
                val textView = messageTextView
                textView.applyTextSizeAndColor(13f, -1)
                textView.text = textView.context.resources.getString(R.string.new_message_notice)
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unread_notification_icon, 0, 0, 0)
                textView.compoundDrawablePadding = textView.dip(15)
                val textParams = textView.layoutParams as RelativeLayout.LayoutParams
                textParams.marginStart = textView.dip(15)
                val iv = meassageIv
                iv.backgroundResource = R.drawable.enter_inbox
                val ivParams = iv.layoutParams as RelativeLayout.LayoutParams
                ivParams.marginEnd = iv.dip(15)
                iv.setOnClickListener { }
            }
        }
    }

    private val batteryIcons by lazy { intArrayOf() }

    /**
     * Ends the set only if it is running. end() jumps each animator to its end value, which is 0
     * translation and full scale.
     */
    private fun stopAnimator() {
        if (animatorSet.isStarted) {
            animatorSet.end()
        }
    }

    /**
     * Finishes the measurement locally, then tells the tips screen that the measurement is over.
     */
    private fun finishTips() {
        finishMeasure()
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_measure_tips_finish"))
    }

    /**
     * Stops both animations, then rebuilds the grid from the current report.
     */
    private fun finishMeasure() {
        stopAnimation()
        stopAnimator()
        refreshIndicators()
    }

    /**
     * Stops scanning and connecting through both presenters and hides the BLE icon.
     * onConnectTimeout, onUserVisit and the over-time broadcast then turn scanning back on after a
     * delay.
     */
    private fun resetBle() {
        scanDevicePresenter.setScanEnable(false)
        scanDevicePresenter.stopConnect()
        scanDevicePresenter.stopScan()
        blePresenter.disconnect()
        bleIv?.visibility = View.GONE
    }

    /**
     * Sends the same failure broadcast as onMeasureError and onUserVisit.
     */
    override fun onMeasureFailed() {
        finishMeasure()
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_measure_tips_failure"))
    }

    /**
     * The shared standalone flag is cleared, and ScaleManager's listener is removed only if it is
     * still this fragment's, so a listener set by another screen stays.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (AppConfig.isStandaloneMeasure()) {
            MeasureSession.isStartMeasure = false
        }
        blePresenter.destroy()
        scanDevicePresenter.release()
        if (ScaleManager.listener === broadcastWeightView) ScaleManager.listener = null
        LocalBroadcastManager.getInstance(context).unregisterReceiver(bluetoothStateReceiver)
    }

    override fun refreshUserTitle() {
        // Also makes the adapter rebind, so the header shows the new user's data.
        titleBar.setTitle(curUser.showName)
        indicatorAdapter.notifyDataSetChanged()
    }

    override fun showComparePopup() {
        // Anchored to the right icon of the title bar. Before the first header bind there is no
        // popup, and nothing happens.
        val popup = comparePopup
        if (popup != null) {
            popup.showAt(titleBar.rightIv)
        }
    }

    fun refreshIndicators() {
        // The grid's first cell must be the compare data, so nothing is built until showCompare
        // has set it.
        if (!::compareResultData.isInitialized) {
            return
        }
        val reportData = curReportData
        val list = ArrayList<Any>()
        val itemList = ArrayList<ReportItemData>()
        // With no report the list is the header, a "noData" marker and a padding cell, and the
        // footer is on.
        if (reportData == null) {
            val deviceInfo = DeviceInfoModel()
            deviceInfo.hasWeight = true
            deviceInfo.hasBmi = true
            deviceInfo.hasBodyFat = true
            deviceInfo.hasSubFat = true
            deviceInfo.hasVisceralFat = true
            deviceInfo.hasWater = true
            deviceInfo.hasMuscle = true
            deviceInfo.hasBone = true
            val md = MeasuredDataModel()
            ChartDataBuilder(md, deviceInfo, context).series[0].isValid = false
            list.add(compareResultData)
            list.add("noData")
            layoutManager.setShowFooter(true)
            layoutManager.setHeadCount(1)
        } else {
            layoutManager.setHeadCount(1)
            list.add(compareResultData)
            // A child under 10 who is not pregnant sees only the listed series types. A pregnant
            // flag of 1 keeps only types 2 and 3, and anyone else sees every series. The child
            // branch is tested first, so an age of 8 with a flag of 0 takes it, while an age of 8
            // with a flag of 1 takes the pregnant branch.
            if (reportData.measuredDataModel.age < 10 && reportData.measuredDataModel.pregnantFlag == 0) {
                itemList.addAll(reportData.series.filter {
                    it.type == 2 || it.type == 3 || it.type == 7 || it.type == 8 || it.type == 10 ||
                            it.type == 12 || it.type == 13 || it.type == 16 || it.type == 15
                })
            } else if (reportData.measuredDataModel.pregnantFlag == 1) {
                itemList.addAll(reportData.series.filter { it.type == 2 || it.type == 3 })
            } else {
                itemList.addAll(reportData.series)
            }
        }
        layoutManager.setItems(itemList)
        list.addAll(itemList)
        // Pad the last grid row so it always holds three cells
        val fillCount = 3 - itemList.size % 3
        // 8 items leave 8 % 3 = 2, so 3 - 2 = 1 blank is added and 9 item cells result. 9 items
        // leave 0, so a single blank is added anyway.
        if (itemList.size % 3 > 0) {
            for (i in 0 until fillCount) {
                list.add("")
            }
        } else {
            list.add("")
        }
        // The description footer is dropped when any stored device has an internal model
        // containing "ACME".
        var showDescription = true
        // Offline the fetch always passes true. Online it passes the scale setting.
        val onlineDevices = if (AppConfig.isOnline()) scaleSettings.isEnabled() else true
        // The list is handed to updateIndicator only when the device fetch answers. If
        // fetchDevices returns null, nothing is subscribed and the grid keeps its previous
        // contents.
        DeviceRepository().fetchDevices(onlineDevices)?.subscribe(object : DefaultSubscriber<List<TorraVelDeviceModel>?>() {
            override fun onNext(t: List<TorraVelDeviceModel>?) {
                super.onNext(t)
                if (t != null) {
                    for (device in t) {
                        val internalModel = device.deviceInfo?.internalModel
                        if (internalModel != null && internalModel.contains("ACME")) {
                            showDescription = false
                        }
                    }
                }
                updateIndicator(showDescription, list, itemList)
            }

            override fun onError(e: Throwable) {
                // If the fetch fails, the description is shown, the same as when no device
                // matches.
                super.onError(e)
                showDescription = true
                updateIndicator(showDescription, list, itemList)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends any standalone measurement session, so the next positive reading
        // opens a measure screen again.
        if (AppConfig.isStandaloneMeasure()) {
            MeasureSession.isStartMeasure = false
        }
    }

    fun initTitleBar() {
        // The title text is set to -1 and the right icon opens the compare popup.
        titleBar.titleTv.textColor = -1
        titleBar.setTitle(curUser.showName)
        titleBar.rightIv.setOnClickListener { showComparePopup() }
    }

    override fun onMeasureSuccess() {
        // Success only notifies the tips screen. The grid is refreshed later, when showData
        // delivers the report.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_measure_tips_success"))
    }

    override fun onMeasureError() {
        finishMeasure()
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_measure_tips_failure"))
    }

    override fun onPauseFragment() {
        // The broadcast scale is released every time. In standalone mode the BLE link is kept
        // while a measurement is running, so pausing the tab during a measurement does not cut it
        // off.
        super.onPauseFragment()
        if (ScaleManager.listener === broadcastWeightView) ScaleManager.listener = null
        ScaleManager.disconnectDefault(requireContext())
        if (AppConfig.isStandaloneMeasure()) {
            if (!MeasureSession.isStartMeasure) {
                bleIv?.visibility = View.GONE
                blePresenter.disconnect()
                scanDevicePresenter.stopScan()
            }
        } else {
            blePresenter.disconnect()
            scanDevicePresenter.stopScan()
        }
    }

    override fun onStartFragment() {
        super.onStartFragment()
        // Sending the user-change action makes this fragment's own receiver reload the user and
        // data. LocalBroadcastManager delivers it after this method returns.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("action_change_user"))
        // The Bluetooth state is checked only when no standalone measurement is running, and the
        // flag is then cleared.
        if (AppConfig.isStandaloneMeasure()) {
            if (!MeasureSession.isStartMeasure) {
                presenter.checkBleState(context)
            }
            MeasureSession.isStartMeasure = false
        }
        scanDevicePresenter.startScan()
        blePresenter.refreshScan()
        // The listener is installed before the broadcast scan starts, so the first reading reaches
        // this fragment.
        ScaleManager.listener = broadcastWeightView
        ScaleManager.startScan(requireContext())
        AdvertBannerBinder.bindBanner(advertViewpager, lifecycle, ADVERT_AREA, requireContext(), advertRly, advertCloseIv)
        // Uses curWeight from the last header bind. A target of 0 shows "set goal", a target more
        // than 0.5 away shows the formatted goal, and a target within 0.5 shows "goal complete".
        if (goalViewCreated) {
            if ((curUser.targetWeight ?: 0f) == 0f) {
                goalText.text = context.resources.getString(R.string.goal_set)
                goalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else if ((curUser.targetWeight ?: 0f) != 0f && Math.abs(curWeight - (curUser.targetWeight ?: 0f)) > 0.5) {
                var goalStr = context.resources.getString(R.string.goal) + ": " +
                        WeightUnits.formatWeightText((curUser.targetWeight ?: 0f), context)
                if (WeightUnits.isStUnit()) {
                    goalStr = context.resources.getString(R.string.goal) + ": " +
                            NumberUtils.formatStLbWeight((curUser.targetWeight ?: 0f))
                }
                goalText.text = goalStr
                goalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else if ((curUser.targetWeight ?: 0f) != 0f && Math.abs(curWeight - (curUser.targetWeight ?: 0f)) <= 0.5) {
                goalText.text = context.resources.getString(R.string.goal_complete)
            }
        }
        // The message bar is refreshed only once createView has built it.
        if (::messsageLayout.isInitialized) {
            presenter.refreshMessage(messsageLayout, messageTextView, messageButton, meassageIv, messageModeCallback)
        }
    }

    override fun hideBattery() {
        batteryIv?.visibility = View.GONE
    }

    override fun onMeasureCancel() {
        stopAnimator()
    }

    override fun getMeasureTipsObservable(): Observable<Boolean> {
        // Pauses device scanning as a side effect. Without a measure listener it emits true at
        // once.
        scanDevicePresenter.pauseScan()
        return MeasureSession.measureListener?.getTipsObservable() ?: Observable.just(true)
    }

    override fun onBluetoothClosed() {
        // The adapter is switched on directly only the first time. The stored flag then stops it
        // from happening again. A device without Bluetooth gets a toast and returns before the
        // message refresh.
        if (!SystemConfigHelper.getBoolean("KEY_BLE_OPEN_ALERT", false)) {
            val adapter = BluetoothUtils.getAdapter(context)
            if (adapter == null) {
                ToastUtil.show(context, R.string.current_device_not_support_bluetooth)
                return
            }
            adapter.enable()
            SystemConfigHelper.put("KEY_BLE_OPEN_ALERT", true)
        }
        if (::messsageLayout.isInitialized) {
            presenter.refreshMessage(messsageLayout, messageTextView, messageButton, meassageIv, messageModeCallback)
        }
    }

    override fun onLocationPermissionChanged() {
        if (::messsageLayout.isInitialized) {
            presenter.refreshMessage(messsageLayout, messageTextView, messageButton, meassageIv, messageModeCallback)
        }
    }

    override fun requestLocationPermission(): Observable<Boolean> {
        // Asks for coarse and fine location together and emits whether they were granted.
        return RxPermissions.getInstance(requireActivity()).request(
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
        )
    }

    fun refreshTheme() {
        // Any exception here, such as requireActivity on a detached fragment or a view not yet
        // created, is printed and swallowed, so a theme broadcast cannot crash the tab.
        try {
            titleBar.backgroundColor = themeColor()
            goalText.textColor = themeColor()
            indicatorAdapter.notifyDataSetChanged()
            val statusBar = StatusBar.with(requireActivity())
            statusBar.reset()
            // The status bar is rebuilt from a reset state, using the theme's status colour and
            // light text.
            statusBar.statusColor(ThemeColors.statusBarColor(context))
            statusBar.darkText(false)
            statusBar.fitWindows(true)
            statusBar.keepKeyboard(true)
            statusBar.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onGpsChanged() {
        Log.i(TAG, "GPS\u6539\u53d8")
        if (::messsageLayout.isInitialized) {
            presenter.refreshMessage(messsageLayout, messageTextView, messageButton, meassageIv, messageModeCallback)
        }
    }

    override fun getPresenter(): MeasurePresenter {
        return presenter
    }

    override fun restartScan() {
        // Resets the scanner, then lets the presenter check the Bluetooth state again.
        scanDevicePresenter.resetScan()
        presenter.checkBleState(context)
    }

    override fun onConnectTimeout() {
        // Same reset and delayed restart as onUserVisit, with an 800 ms delay against 1000 ms for
        // the over-time broadcast.
        resetBle()
        mainHandler.postDelayed({
            scanDevicePresenter.setScanEnable(true)
            scanDevicePresenter.startScan()
            blePresenter.refreshScan()
        }, 800L)
    }

    override fun onBluetoothEnabled() {
        Log.i(TAG, "\u84dd\u7259\u5df2\u5f00\u542f")
        if (::messsageLayout.isInitialized) {
            presenter.refreshMessage(messsageLayout, messageTextView, messageButton, meassageIv, messageModeCallback)
        }
    }

    override fun stopAnimation() {
        // Does the same as stopAnimator and is the view-interface entry point for it.
        if (animatorSet.isStarted) {
            animatorSet.end()
        }
    }

    override fun onDisconnected() {
        // Both disconnect callbacks run the same cleanup.
        onBleDisconnected()
    }

    override fun onBleDisconnected() {
        Log.i(SecondMeasureFragment2::class.java.simpleName, "\u8fde\u63a5\u79e4---\u65ad\u5f00")
        // Scanning restarts only while the fragment is resumed and Bluetooth is on. A paused tab
        // stays idle until onStartFragment.
        bleIv?.visibility = View.GONE
        scanDevicePresenter.stopConnect()
        if (isResumed && blePresenter.isBleOpen()) {
            scanDevicePresenter.restartScan()
        }
        if (AppConfig.isStandaloneMeasure()) {
            MeasureSession.measureListener?.onDisconnected()
        }
        // Stops the pulse and rebuilds the grid, so the screen returns to the last report.
        stopAnimator()
        refreshIndicators()
    }

    private fun createComparePopup(data: CompareResultData) {
        // The menu is anchored to the title bar and uses both the comparison and the current
        // report.
        comparePopup = CompareHelper.createActionMenu(context, titleBar, data, curReportData, themeColor())
    }

    private fun showLastMeasure(data: CompareResultData) {
        // Without an earlier record, or without a current report, the row is hidden and no text is
        // written.
        if (data.hasLastMd) {
            if (curReportData == null) {
                lastMeasureDataRly.visibility = View.GONE
                return
            }
            lastMeasureDataRly.visibility = View.VISIBLE
            // Marks the first visit as done the first time a comparison is shown.
            if (SystemConfigHelper.getBoolean("key_is_first_enter_measure_fragment", true)) {
                SystemConfigHelper.put("key_is_first_enter_measure_fragment", false, 0L, 1)
            }
            lastMeasureDataRly.visibility = View.VISIBLE
            val language = SystemConfigHelper.getString("sp_key_language", "")
            // Japanese, traditional or plain, puts the "come from" text after the date. Every
            // other language puts it before.
            if (language != LanguageConfig.LanguageType.JAPAN_TRAD_TYPE.code && language != "ja") {
                val timeStr = context.resources.getString(R.string.come_from) + " " +
                        DateUtils.formatDate(data.lastDate, 1) + " " + DateUtils.formatTime(data.lastDate, 3)
                lastMeasureTimeTv.text = timeStr
            } else {
                val timeStr = DateUtils.formatDate(data.lastDate, 1) + " " + DateUtils.formatTime(data.lastDate, 3) +
                        " " + context.resources.getString(R.string.come_from)
                lastMeasureTimeTv.text = timeStr
            }
            val weightDif = data.weightDif
            // The weight sign is written separately because the value shown is an absolute
            // difference. A last weight of 70.0 and a current one of 68.5 give -1.5, shown as "-"
            // and then 1.5 formatted.
            val weightSign: String = if (weightDif > 0f) {
                "+"
            } else if (data.weightDif < 0f) {
                "-"
            } else {
                ""
            }
            // Only "+" is added here, because a negative float already prints its own minus. A
            // difference of -0.4 prints as "-0.4", 0.4 as "+0.4" and 0 as "0.0".
            val bodyFatSign = if (data.bodyFatDif > 0f) "+" else ""
            val bmiSign = if (data.bmiDif > 0f) "+" else ""
            val bodyFatStr = bodyFatSign + data.bodyFatDif
            val bmiStr = bmiSign + data.bmiDif
            if (WeightUnits.isStUnit()) {
                // For stone both weights are converted to pounds before subtracting, then the
                // absolute difference is formatted as st/lb without a unit label.
                val weightStr = weightSign + NumberUtils.formatStLb(
                    Math.abs(NumberUtils.kgToLb(data.lastWeight) - NumberUtils.kgToLb(data.thisWeight))
                )
                valueTvs[0].setValueWithUnit(weightStr, 20, resources.getColor(R.color.color_gray_333333), "", 12)
            } else {
                val weightDiff = Math.abs(
                    WeightUnits.convertWeight(context, data.lastWeight) - WeightUnits.convertWeight(context, data.thisWeight)
                )
                val weightValueStr = NumberUtils.format2(weightDiff)
                val weightStr = weightSign + weightValueStr
                Log.i("weight_debug", "weightValueStr:" + weightValueStr)
                valueTvs[0].setValueWithUnit(
                    weightStr, 20, resources.getColor(R.color.color_gray_333333),
                    WeightUnits.getWeightUnitLabel(context), 12
                )
            }
            // Body fat shows "--" when the current report has no body data or a body fat of 0,
            // even if the row is visible.
            if (data.isShowBodyFat) {
                measure_head_bodyfat_ll.visibility = View.VISIBLE
                if (curReportData!!.measuredDataModel.hasBodyData()) {
                    if (curReportData!!.measuredDataModel.bodyFat != 0f) {
                        valueTvs[1].setValueWithUnit(bodyFatStr, 18, resources.getColor(R.color.color_gray_333333), "%", 13)
                    } else {
                        valueTvs[1].setValueWithUnit("--", 18, resources.getColor(R.color.color_gray_333333), "", 13)
                    }
                } else {
                    valueTvs[1].setValueWithUnit("--", 18, resources.getColor(R.color.color_gray_333333), "", 13)
                }
            } else {
                measure_head_bodyfat_ll.visibility = View.GONE
            }
            valueTvs[2].setValueWithUnit(bmiStr, 20, resources.getColor(R.color.color_gray_333333), "", 12)
        } else {
            lastMeasureDataRly.visibility = View.GONE
        }
        // The listener is set again on every call. It opens the history screen at the earlier
        // record's date for that record's user, with request code 0, which onActivityResult
        // checks.
        lastMeasureDataRly.setOnClickListener {
            if (data.hasLastMd) {
                val converter = MeasuredDataMapper()
                val act = activity
                if (act != null) {
                    val lastModel = converter.convert(data.lastData)!!
                    val md = curReportData!!.measuredDataModel
                    val userId = data.lastData!!.userId
                    act.startActivityForResult(NewHistoryActivity.createIntent(context, DateUtils.format(lastModel.date), userId, false, false), 0)
                }
            }
        }
    }

    override fun onTemporaryConnecting() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_temporary_use_connecting"))
    }

    fun handleReportData(reportData: ChartDataBuilder) {
        // The compare record is looked up with the timestamp stored for this user, before the new
        // report is compared.
        val vsTimestamp = SystemConfigHelper.getLong("key_measure_fragment_vs_timestamp", 0L, curUser.userId)
        val lastData = MeasuredDataRepository.findVsData(curUser.userId, reportData.measuredDataModel.date, vsTimestamp)
        var compare = CompareResultData()
        // A comparison is built only when an earlier record exists and the new report has body
        // data. Otherwise an empty CompareResultData is used.
        if (lastData != null && reportData.measuredDataModel.hasBodyData()) {
            compare = buildCompareResult(lastData, reportData)
        }
        // With the scale setting on, the report is shown at once. Otherwise the presenter reloads
        // the measure data.
        if (scaleSettings.isEnabled()) {
            showCompare(reportData, compare)
        } else {
            presenter.refreshMeasureData()
        }
        // The new weight is spoken in both cases.
        VoiceDataModel.speak(context, reportData.measuredDataModel.weight)
    }

    // Horizontal distance a circle travels: left ones towards a quarter of the screen, right ones towards three quarters
    fun computeOffset(view: View?, isLeft: Boolean = true): Float {
        if (view == null) {
            return 0f
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        if (isLeft) {
            // Left circles aim their right edge at a quarter of the screen. With a screen 1080
            // wide, a circle at x = 300 and 60 wide gets 270 - 300 - 60 = -90, a 90 px move left.
            val offset = DensityUtils.screenWidth / 4f - location[0] - view.width
            Log.d(
                "\u79fb\u52a8\u8ddd\u79bb",
                "\u5750\u6807      :" + view.right + "      \u5de6\u8fb9     :" + offset
            )
            return offset
        }
        // Right circles aim their left edge at three quarters. With a screen 1080 wide and a
        // circle at x = 700, 810 - 700 = 110, a 110 px move right.
        val offset = DensityUtils.screenWidth * 3 / 4f - location[0]
        Log.d(
            "\u79fb\u52a8\u8ddd\u79bb",
            "\u5750\u6807      :" + view.left + "     \u53f3\u8fb9     :" + offset
        )
        return offset
    }

    override fun onDeviceScanned(scanDevice: ScanDevice) {
        // Scanning pauses only when the presenter accepts the connection attempt, so rejected
        // devices leave the scan running.
        if (blePresenter.connectDevice(scanDevice)) {
            scanDevicePresenter.pauseScan()
        }
    }

    override fun onStartTransfer(clear: Boolean) {
        Log.i("SecondMeasureFragment", "onStartTransfer")
        // Only a clearing start wipes the weight. onStartTransfer(false) leaves the last value in
        // place.
        if (clear) {
            curWeightTv.text = "--"
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The presenter must exist before the scan registration and listener calls that follow.
        // Its owner flag comes from the curUser that createView set.
        blePresenter = BlePresenter(this, activity!!)
        blePresenter.setupWrap(true)
        blePresenter.setOwner(curUser.isMainUser())
        scanDevicePresenter.setScanTag("measure_fragment_scan")
        initTitleBar()
        presenter.initData()
        blePresenter.registerScan()
        scanDevicePresenter.register()
        blePresenter.setScanListener(this)

        // These actions mirror the branches of bluetoothStateReceiver. onDestroy unregisters the
        // receiver.
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_themecolor")
        intentFilter.addAction("action_weight_unit")
        intentFilter.addAction("action_delete_history_data")
        intentFilter.addAction("action_change_user")
        intentFilter.addAction("action_measure_fragment_vs_item_change")
        intentFilter.addAction("action_red_dog")
        intentFilter.addAction("action_ble_manual_input_measured_data")
        intentFilter.addAction("action_user_list_update")
        intentFilter.addAction("broadcast_show_wsp_process_error")
        intentFilter.addAction("broadcast_temporary_use")
        intentFilter.addAction("broadcast_temporary_use_over_time")
        LocalBroadcastManager.getInstance(context).registerReceiver(bluetoothStateReceiver, intentFilter)
    }

    override fun showCompare(reportData: ChartDataBuilder?, compareResultData: CompareResultData) {
        // The report is stored first, because refreshIndicators and the header bind both read
        // curReportData.
        curReportData = reportData
        this.compareResultData = compareResultData
        refreshIndicators()
    }

    private fun updateIndicator(
        showDescription: Boolean,
        list: ArrayList<Any>,
        itemList: ArrayList<ReportItemData>
    ) {
        // The footer text is appended after the item and padding cells. The pregnancy text is used
        // when the report's pregnant flag is 1, and the general index text otherwise. The context
        // check skips it once the fragment is detached.
        if (showDescription && curReportData != null && context != null) {
            val reportData = curReportData!!
            if (reportData.measuredDataModel.pregnantFlag == 1) {
                list.add(context.resources.getString(R.string.pregnant_women_model_description))
            } else {
                list.add(context.resources.getString(R.string.idex_instruction))
            }
            layoutManager.setShowFooter(true)
        }
        // When the last row is partial, the decoration is removed and added again after the layout
        // manager resets it, so spacing is worked out again for the new item count.
        if (itemList.size % 3 > 0) {
            layoutManager.resetDecoration()
            indicatorRly.removeItemDecoration(itemDecoration)
            indicatorRly.addItemDecoration(itemDecoration)
        }
        layoutManager.refreshLayout()
        // The adapter gets the finished list only after the layout manager has its items and
        // layout, so the header, items and footer line up.
        indicatorAdapter.setData(list)
        Log.i(TAG, "indicatorRly\u7684\u9ad8\u5ea6:" + indicatorRly.measuredHeight)
    }

    override fun onBleConnected() {
        Log.i(SecondMeasureFragment2::class.java.simpleName, "\u8fde\u63a5\u79e4")
        // Shows the BLE icon and scrolls back to the header, so the weight being measured is in
        // view.
        bleIv?.visibility = View.VISIBLE
        indicatorRly.scrollToPosition(0)
        if (AppConfig.isStandaloneMeasure()) {
            MeasureSession.measureListener?.onConnected()
        }
    }

    override fun setBleSearching(isSearching: Boolean) {
        // Passes the searching state straight to the measure listener, if one is set.
        MeasureSession.measureListener?.onBleSearching(isSearching)
    }

    fun showCurWeight(weight: Float) {
        // Stone weights come back as formatted text with no separate unit and use the smaller
        // maxInt size. Other units are converted, formatted and shown at minInt with the unit
        // label.
        if (WeightUnits.isStUnit()) {
            val weightStr = WeightUnits.formatWeightText(weight, context)!!
            curWeightTv.setValueWithUnit(weightStr, maxInt, themeColor(), "", 18)
        } else {
            val weightStr = NumberUtils.format2(WeightUnits.convertWeight(context, weight))
            curWeightTv.setValueWithUnit(weightStr, minInt, themeColor(), WeightUnits.getWeightUnitLabel(context), 18)
        }
        Log.i(SecondMeasureFragment2::class.java.simpleName, "showCurWeight:" + weight)
    }

    override fun onWeightUnsteady(weight: Float, isEightScale: Boolean, isSteady: Boolean) {
        Log.i(SecondMeasureFragment2::class.java.simpleName, "gotUnsteadyWeight:" + weight)
        // Standalone mode hands readings to the measure screen through MeasureSession. Otherwise
        // the tab shows them itself.
        if (AppConfig.isStandaloneMeasure()) {
            Log.i(
                SecondMeasureFragment2::class.java.simpleName,
                "isStartMeasure:" + MeasureSession.isStartMeasure
            )
            // Only the first positive reading of a session opens a measure screen. The flag is
            // cleared again in createView, onStartFragment, onPause and onDestroy.
            if (!MeasureSession.isStartMeasure && weight > 0) {
                MeasureSession.isStartMeasure = true
                // The last entry in the activity list is taken as the top activity. A measure
                // screen opens only if the top one is not already that kind, using a fade-in with
                // no exit animation.
                val activityList = BaseApplication.activityList
                val topActivity = activityList[activityList.size - 1]
                if (isEightScale) {
                    if (topActivity !is EightScaleMeasureActivity) {
                        startActivity(EightScaleMeasureActivity.getCallIntent(context, TorraVelDeviceModel(), true))
                        topActivity?.overridePendingTransition(R.anim.alpha_in, R.anim.anim_default_none)
                    }
                } else if (topActivity !is ScaleMeasureActivity) {
                    startActivity(ScaleMeasureActivity.getCallIntent(context, TorraVelDeviceModel()))
                    topActivity?.overridePendingTransition(R.anim.alpha_in, R.anim.anim_default_none)
                }
            }
            // Every reading, the first one included, is then passed on to the measure listener,
            // together with its steadiness.
            MeasureSession.measureListener?.onWeight(weight, isSteady)
        } else {
            // Outside standalone mode each reading clears the text first, then shows the new
            // weight.
            onStartTransfer()
            showCurWeight(weight)
        }
    }

    override fun showData(reportData: ChartDataBuilder) {
        // The pulse stops and the event is logged before the report is handled. Standalone
        // listeners get null as the report.
        stopAnimator()
        Analytics.logEvent(requireContext(), "measure_weight")
        if (AppConfig.isStandaloneMeasure()) {
            MeasureSession.measureListener?.onReportData(null)
        }
        handleReportData(reportData)
        val broadcastManager = LocalBroadcastManager.getInstance(context)
        // Other screens learn through this broadcast that the measurement has finished.
        broadcastManager.sendBroadcast(Intent(MeasurePresenter.measureFinishAction))
    }

    private fun buildCompareResult(lastSecondData: LastMeasureData?, reportData: ChartDataBuilder): CompareResultData {
        // With an earlier record, the weight difference is this minus last. 68.5 against 70.0
        // gives -1.5. Without one, only hasLastMd is set, to false.
        val compareResultData = CompareResultData()
        if (lastSecondData != null) {
            compareResultData.hasLastMd = true
            compareResultData.lastData = lastSecondData
            val timeStamp = lastSecondData.timeStamp
            compareResultData.lastDate = Date(timeStamp)
            compareResultData.thisWeight = reportData.findSeries(2).value
            compareResultData.lastWeight = lastSecondData.weight
            compareResultData.weightDif = compareResultData.thisWeight - compareResultData.lastWeight
            val lastDataType = lastSecondData.dataType
            // When either record has data type 1, body fat is not compared. isShowBodyFat turns
            // false and the difference is 0.
            val hasSpecialData = (lastDataType != null && lastDataType == 1) || reportData.measuredDataModel.dataType == 1
            val bodyFatItem = reportData.findSeries(4)
            val bodyFat = bodyFatItem?.value ?: 0f
            val lastBodyFat = lastSecondData.bodyfat ?: 0f
            // Both body fat values must be non-zero. A current 22 against a missing earlier value
            // hides the body-fat part.
            if (bodyFat != 0f && lastBodyFat != 0f && !hasSpecialData) {
                compareResultData.bodyFatDif = NumberUtils.roundOne(bodyFat - lastBodyFat)
            } else {
                compareResultData.isShowBodyFat = false
                compareResultData.bodyFatDif = 0f
            }
            // Both BMI values are put through roundOne before subtracting, and the difference goes
            // through it again.
            val bmi = NumberUtils.roundOne(reportData.findSeries(3).value)
            compareResultData.bmiDif = NumberUtils.roundOne(bmi - NumberUtils.roundOne(lastSecondData.bmi))
        } else {
            compareResultData.hasLastMd = false
        }
        return compareResultData
    }

    override fun showUnknownData(isShow: Boolean, unknownList: ArrayList<UnKnownData>) {
        // The list is stored whatever the flag. The row is shown only for the main user.
        unknownDataList = unknownList
        showUnknown = if (isShow) {
            curUser.isMainUser()
        } else {
            false
        }
        indicatorAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 belongs to the history screen opened from the comparison row.
        if (requestCode == 0) {
            Log.i(TAG, "\u9009\u62e9\u4e86\u5bf9\u6bd4\u7684\u6570\u636e\uff0c\u8fd4\u56de")
        }
    }

    override fun showBattery(level: Int) {
        // A level with no matching icon leaves the battery view unchanged.
        val icon = batteryIcons.getOrNull(level) ?: return
        batteryIv?.imageResource = icon
        batteryIv?.visibility = View.VISIBLE
    }

    override fun onDeviceFound(index: Int, scanDevice: ScanDevice, time: Long) {
        // Records the visitor flag with the device time, then opens the shortage screen with a
        // slide-up animation.
        SystemConfigHelper.put("key_is_user_visitor", true, time)
        startIntent(BelsaFenInsufficientActivity.getCallIntent(context, index, scanDevice))
        activity?.overridePendingTransition(R.anim.bottom_enter, R.anim.anim_default_none)
        // This fragment's own receiver also gets this action, which stops the current connection
        // before the tips finish.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_show_wsp_process_error"))
        finishTips()
    }

    /**
     * Shown once until the user has been to another tab (TabActivity sets key_is_show_wsp_network_error again).
     */
    override fun onWspNetworkError(scanDevice: ScanDevice) {
        if (!SystemConfigHelper.getBoolean("key_is_show_wsp_network_error", true)) return
        SystemConfigHelper.put("key_is_show_wsp_network_error", false)
        // Builds a device record from the scan's address, name and internal model for the dialog.
        // The flag set just above keeps the dialog from appearing again.
        val device = TorraVelDeviceModel()
        device.mac = scanDevice.mac
        device.scaleName = scanDevice.scaleName
        device.internalModel = scanDevice.internalModel
        DoubleScaleNetErrorDialog(requireContext(), themeColor(), device).show()
    }

    override fun onUserVisit(userVisitResult: UserVisitResult) {
        // Treated like a failed measurement. The visit is recorded with its user index, then
        // Bluetooth is reset and scanning starts again after 800 ms.
        finishMeasure()
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_measure_tips_failure"))
        WspVisitRecorder.record(userVisitResult.getUserIndex())
        resetBle()
        mainHandler.postDelayed({
            scanDevicePresenter.setScanEnable(true)
            scanDevicePresenter.startScan()
            blePresenter.refreshScan()
        }, 800L)
    }

    override fun createView(context: Context, inflater: LayoutInflater): View {
        return context.relativeLayout {
            // curUser is set first, because the title bar built next reads it, and so do
            // onViewCreated and every callback after it.
            curUser = (arguments?.getSerializable("measure_model") as UserModel?) ?: UserManager.getCachedUser()!!
            if (AppConfig.isStandaloneMeasure()) {
                MeasureSession.isStartMeasure = false
            }
            titleBar = titleBarView {
                id = R.id.titleBar
                // Only a non-main user in standalone mode gets a back arrow, and it closes the
                // activity.
                if (!curUser.isMainUser() && AppConfig.isStandaloneMeasure()) {
                    backIv.imageResource = R.mipmap.title_bar_logo_back_gray
                    backIv.setOnClickListener {
                        this@SecondMeasureFragment2.activity?.finish()
                    }
                }
                rightIv.setImageResource(R.drawable.measure_add_device)
                setTitle(curUser.showName)
                titleTv.setTextColor(-1)
                backgroundColor = themeColor()
            }.lparams(matchParent)

            // In a RelativeLayout, later children draw above earlier ones, so the warning bar,
            // message bar and advert banner all lie over this grid.
            indicatorRly = recyclerView {
                layoutManager = this@SecondMeasureFragment2.layoutManager
                overScrollMode = View.OVER_SCROLL_NEVER
                adapter = indicatorAdapter
                addItemDecoration(itemDecoration)
                // The layout manager is tied to the adapter and to this RecyclerView, which it
                // needs when updateIndicator refreshes the layout.
                this@SecondMeasureFragment2.layoutManager.setAdapter(indicatorAdapter)
                this@SecondMeasureFragment2.layoutManager.bindRecyclerView(this)
            }.lparams(matchParent, matchParent) {
                below(titleBar)
            }

            val warnBgColor = 0xCCFFFFFF.toInt()
            // A 32 dp bar under the title, hidden when built. A tap on it opens the unknown-data
            // screen with the current list.
            frameLayout {
                visibility = View.GONE
                backgroundColor = warnBgColor
                animation = AnimationUtils.loadAnimation(context, R.anim.measure_state_warn_show)
                textView {
                    id = View.generateViewId()
                    applyTextSizeAndColor(13f, -16777216)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unknow_measure_data_image, 0, 0, 0)
                    gravity = Gravity.CENTER
                    compoundDrawablePadding = dip(5)
                }.lparams(wrapContent, wrapContent) {
                    marginStart = dip(8)
                    marginEnd = dip(8)
                    gravity = Gravity.CENTER_VERTICAL
                }
                setOnClickListener {
                    context.startActivity(UnKnownMeasureDataActivity.getCallIntent(context, unknownDataList))
                }
            }.lparams(matchParent, dip(32)) {
                below(titleBar)
            }

            // The 40 dp message bar under the title, hidden when built. presenter.refreshMessage
            // and messageModeCallback later fill and restyle it.
            messsageLayout = relativeLayout {
                visibility = View.GONE
                backgroundColor = warnBgColor
                animation = AnimationUtils.loadAnimation(context, R.anim.measure_state_warn_show)
                // The action button sits at the end, and a tap on it is handed to the presenter.
                messageButton = textView {
                    id = View.generateViewId()
                    background = DrawableUtils.createRoundedDrawable(themeColor(), 40f)
                    applyTextSizeAndColor(13f, themeColor())
                    text = context.resources.getString(R.string.open_word)
                    setOnClickListener {
                        presenter.onMessageButtonClick()
                    }
                    topPadding = dip(5)
                    bottomPadding = dip(5)
                    leftPadding = dip(10)
                    rightPadding = dip(10)
                }.lparams(wrapContent, wrapContent) {
                    marginEnd = dip(8)
                    alignParentEnd()
                    centerVertically()
                    visibility = View.GONE
                }
                messageTextView = textView {
                    id = View.generateViewId()
                    applyTextSizeAndColor(13f, -16777216)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unknow_measure_data_image, 0, 0, 0)
                    compoundDrawablePadding = dip(5)
                    isFocusable = true
                    maxLines = 2
                    // The length is checked once, while the view is built and before any message
                    // text is set.
                    if (text.length < 13) {
                        gravity = Gravity.CENTER
                    } else {
                        ellipsize = TextUtils.TruncateAt.END
                    }
                    // A tap opens the system message screen only for the MAIN flavour.
                    setOnClickListener {
                        if (AppFlavor.current(context) == AppFlavor.MAIN) {
                            val intent = if (AppConfig.isNewMessageCenter()) {
                                Intent(context, NewSystemMessageActivity::class.java)
                            } else {
                                Intent(context, NewSystemMessageActivity::class.java)
                            }
                            context.startActivity(intent)
                        }
                    }
                }.lparams(wrapContent, wrapContent) {
                    alignParentStart()
                    centerVertically()
                    marginStart = dip(8)
                    marginEnd = dip(10)
                    startOf(messageButton)
                }
                // A tap on it hides the message through the presenter until messageModeCallback
                // replaces the listener.
                meassageIv = imageView {
                    id = View.generateViewId()
                    backgroundResource = R.drawable.delete_message_read
                    setOnClickListener {
                        presenter.hideMessage()
                    }
                }.lparams(wrapContent, wrapContent) {
                    marginEnd = dip(8)
                    alignParentEnd()
                    centerVertically()
                    gravity = Gravity.END
                }
            }.lparams(matchParent, dip(40)) {
                below(titleBar)
            }

            // A 90 dp banner pinned to the bottom and hidden until AdvertBannerBinder fills it in
            // onStartFragment.
            advertRly = relativeLayout {
                id = R.id.advertRly
                visibility = View.GONE
                advertViewpager = ankoView({ BannerViewPager<AdvertBean>(it) }, 0) {
                    id = R.id.advertViewpager
                }.lparams(matchParent, matchParent)
                advertCloseIv = imageView {
                    id = R.id.advertCloseIv
                    backgroundResource = R.drawable.delete_message_read
                }.lparams(wrapContent, wrapContent) {
                    alignParentEnd()
                }
            }.lparams(matchParent, dip(90)) {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        }
    }

    override fun onBleRetry() {}

    override fun onWeightStable(weight: Float, saveData: Boolean) {}

    override fun onMeasuredData(data: MeasuredDataModel) {
    }

    override fun onBleUser(bleUser: BleUser) {
    }

    override fun onScaleMessage(message: String) {}

    override fun onBleConnecting() {}

    override fun onScanStart() {}

    override fun onScanStop() {}

    companion object {
        /** The display area of the adverts the measure tab shows (DeviceInfoManager.initTypeFlags opens 2 and 3). */
        const val ADVERT_AREA = 2
    }
}
