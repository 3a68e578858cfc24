/*
 * Shows one measurement's results as indicator lists, with a button that opens a detailed report
 * page. loadData reads the MeasuredDataModel extra, picks a DeviceInfoModel, and wraps both in a
 * ChartDataBuilder kept in report. setupIndicators then sorts report.series into one or two
 * RecyclerViews, each with an IndicateGridLayoutManager and an adapter. The two branches depend on
 * the same dataType and config-flag check. The views they fill are the lateinit fields created in
 * initViews, and the bottom button is shown only for a valid measurement.
 */
package com.torravel.foreign.history.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseActivity
import app.chart.MeasureSummary
import app.device.repository.DeviceInfoRepository
import app.indicator.IndicatorDecoration
import app.measure.adapter.GridIndicateAdapter
import app.measure.physicalconfig.PhysicalConfig
import app.report.item.MeasureResultAdapter
import app.report.item2.ChartDataBuilder
import app.report.item2.ReportItemData
import app.systemconfig.SystemConfigHelper
import app.util.generateViewId
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.button
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import ui.style.getLineColorE3e3e3
import ui.style.setButtonStyle

/**
 * Activity that lists measurement indicators; report is read-only from outside and is set once in
 * loadData.
 */
class IndicateActivity : BaseActivity() {

    var report:ChartDataBuilder? = null
        private set

    /**
     * Built lazily on first use, then this one instance is added as item decoration to every
     * RecyclerView configured in setupIndicators: a 30dp wide decoration with a line drawn in the
     * E3E3E3 style colour.
     */
    val indicatorConfig by lazy {
        IndicatorDecoration.IndicatorDecorationBuilder().apply {
            setDecorationWidth(dip(30))
            setIsShowLine(true)
            setLineColor(getLineColorE3e3e3(this@IndicateActivity))
        }.build()
    }
    companion object {
        /**
         * 创建intent
         */
        fun createIntent(context: Context, md : MeasuredDataModel): Intent {
            val intent = Intent(context, IndicateActivity::class.java)
            intent.putExtra("key_measure_data",md)
            return intent
        }
    }

    val deviceInfoModel = DeviceInfoModel()


  final    lateinit var indicatorRly: RecyclerView
   final lateinit var indicatorRly1: RecyclerView
    final    lateinit var bottomBt: Button
    final lateinit var indicateGridLayoutManager: IndicateGridLayoutManager
   final lateinit var indicatorAdapter: MeasureResultAdapter
    final lateinit var physicalIndicatorAdapter: GridIndicateAdapter
    final lateinit var indicateGridLayoutManager1: IndicateGridLayoutManager
   final lateinit var physicalIndicatorAdapter1: GridIndicateAdapter
  final  lateinit var md:MeasuredDataModel




    override fun loadData() {
        val deviceInfoRepository = DeviceInfoRepository()

        // If the extra is absent, the cast to the non-null type throws, so the activity must be
        // started with an intent from createIntent.
        md = intent.getSerializableExtra("key_measure_data") as MeasuredDataModel

         // Local helper that picks the device profile for the measurement; it captures
         // deviceInfoRepository from the enclosing method.
         fun getDeviceInfo(measureData: MeasuredDataModel): DeviceInfoModel {
            // Needs a cached user, since the !! throws otherwise. When dataType is 1 and the
            // per-user openPhysicalCalc flag is on, the repository is skipped and a profile with
            // every field set to 1 is built instead.
            var deviceInfo = if (measureData.dataType == 1 && SystemConfigHelper.getBoolean(PhysicalConfig.openPhysicalCalc, false, UserManager.getCachedUser()!!.userId)) {
                val deviceInfo = DeviceInfoModel()
                deviceInfo.bodyPartCount = 1
                deviceInfo.leadCount = 1
                deviceInfo.measurePrinciple = 1
                deviceInfo.partVersion = 1
                deviceInfo.bodyWaterShow = 1
                deviceInfo.segmentCount = 1
                deviceInfo.measureRange = 1
                deviceInfo
            } else {
                // The lookup is keyed by scale name and internal model, and it can return null for
                // an unknown device.
                deviceInfoRepository.findDeviceInfo(measureData.scaleName, measureData.internalModel)
            }
            // The repository default covers the null case, so the builder always gets a non-null
            // profile.
            if (deviceInfo == null) {
                deviceInfo = deviceInfoRepository.defaultDeviceInfo()
            }
            return deviceInfo
        }


        // hostContext comes from BaseActivity; the builder produces the series that
        // setupIndicators splits up.
        report = ChartDataBuilder(md, getDeviceInfo(md), hostContext)

        // setupIndicators and setBottomButtonVisible use the lateinit views assigned in initViews.
        // If initViews has not run first, they throw UninitializedPropertyAccessException.
        setupIndicators(report!!)
        setBottomButtonVisible(
                MeasureSummary.isValidMeasurement(md))
    }


    override fun initViews() {

        scrollView {
            relativeLayout {

                // The title bar gets a generated id so the first list can be placed below it.
                val bar = titleBar {
                    setTitle("")
                    setId(generateViewId())
                }

                indicatorRly =  recyclerView {
                    id = generateViewId()
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    below(bar)
                }

                // Starts INVISIBLE rather than GONE, so it still takes layout space when it stays
                // hidden, and the button below keeps its position relative to it.
                indicatorRly1 =   recyclerView {
                    id = generateViewId()
                    visibility = View.INVISIBLE
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    below(indicatorRly)

                }

                bottomBt =   button{
                    setPaddingRelative(0, 0, 0, 0)
                    setButtonStyle(appConfig, -1, 16f, cornerRadius = dip(21f))
                    text = context.resources.getString(R.string.show_depth_report)
                    textColor = resources.getColor(R.color.white)
                    setOnClickListener {
                        // Opens the web report for the current user and measurement. If report or
                        // its model is null, the timestamp falls back to 0. This also needs a
                        // cached user.
                        context.startActivity(
                                Html5Activity.getStartIntent(context, "eight_electrodes_report.html?user_id=" + UserManager.getCachedUser()!!.userId + "&timestamp=" + (report?.measuredDataModel?.timeStamp ?: 0L)))
                    }
                }.lparams {
                    width = matchParent
                    height = dip(40f)
                    centerHorizontally()
                    below(indicatorRly1)
                    topMargin = dip(56f)
                    leftMargin = dip(15f)
                    rightMargin = dip(15f)
                    bottomMargin = dip(22f)
                }

            }
        }
    }

    /**
     * Fills the lists from reportData.series. The branch condition matches the one in
     * getDeviceInfo, so the device-profile choice and the layout choice stay in step.
     */
    private fun setupIndicators(reportData: ChartDataBuilder) {

        val indicators = mutableListOf<Any>()
        val allItems = mutableListOf<ReportItemData>()

        if (md.dataType == 1 && SystemConfigHelper.getBoolean(PhysicalConfig.openPhysicalCalc, false, UserManager.getCachedUser()!!.userId)) {

            val bcaItems = mutableListOf<ReportItemData>()
            val physicsItems = mutableListOf<ReportItemData>()

            // Two-list mode: the second list is made visible, and each list gets its own layout
            // manager and adapter, which share the one decoration.
            indicatorRly1.visibility = View.VISIBLE
            indicateGridLayoutManager = IndicateGridLayoutManager(false, indicatorConfig, this, 3)
            physicalIndicatorAdapter = GridIndicateAdapter(this, indicateGridLayoutManager, appConfig)
            indicatorRly.apply {
                backgroundColor = Color.WHITE
                layoutManager = indicateGridLayoutManager
                adapter = physicalIndicatorAdapter
                // The manager is told about its adapter and its view as well as being set on the
                // view; both lists are wired the same way.
                indicateGridLayoutManager.setAdapter(physicalIndicatorAdapter)
                indicateGridLayoutManager.bindRecyclerView(indicatorRly)

                indicateGridLayoutManager.spanCount = 1
                addItemDecoration(indicatorConfig)
            }

            indicateGridLayoutManager1 = IndicateGridLayoutManager(false, indicatorConfig, this, 3)
            physicalIndicatorAdapter1 = GridIndicateAdapter(this, indicateGridLayoutManager1, appConfig)
            indicatorRly1.apply {
                backgroundColor = Color.WHITE
                layoutManager = indicateGridLayoutManager1
                adapter = physicalIndicatorAdapter1
                indicateGridLayoutManager1.setAdapter(physicalIndicatorAdapter1)
                indicateGridLayoutManager1.bindRecyclerView(indicatorRly1)

                indicateGridLayoutManager1.spanCount = 1
                addItemDecoration(indicatorConfig)
            }


            // Items of type 2 or 3 go to the first list and every other type goes to the second,
            // so each series item appears in exactly one list.
            reportData.series.forEach {
                if (it.type == 2 || it.type == 3) {
                    bcaItems.add(it)
                } else {
                    physicsItems.add(it)
                }
            }

            indicateGridLayoutManager.spanCount = 1
            indicateGridLayoutManager1.spanCount = 1

            val list = mutableListOf<Any>()
            // The layout managers receive only the series items, while the first adapter's list
            // also gets a trailing reference-note string. Adapter data and layout items therefore
            // differ by one entry in the first list.
            indicateGridLayoutManager.setItems(bcaItems)
            indicateGridLayoutManager1.setItems(physicsItems)
            list.addAll(bcaItems)
            list.add(getString(R.string.data_estimated_reference))

            val list1 = mutableListOf<Any>()
            list1.addAll(physicsItems)


            // Each manager's layout is refreshed before its adapter gets data, and this order is
            // the same for both lists.
            indicateGridLayoutManager.refreshLayout()

            physicalIndicatorAdapter.setData(list)


            indicateGridLayoutManager1.refreshLayout()

            physicalIndicatorAdapter1.setData(list1)

        } else {


            // One-list mode picks a subset of series types by scale: a fixed set of eight types
            // when scaleType is below 10 and scaleMode is 0, only types 2 and 3 when scaleMode is
            // 1, and all series otherwise.
            if (reportData.measuredDataModel.scaleType < 10 && reportData.measuredDataModel.scaleMode == 0) {
                reportData.series.forEach { item ->
                    if (item.type == 2 || item.type == 4 || item.type == 3
                            || item.type == 7 || item.type == 8 || item.type == 10
                            || item.type == 12 || item.type == 13) {
                        allItems.add(item)
                    }
                }
            } else if (reportData.measuredDataModel.scaleMode == 1) {

                reportData.series.forEach { item ->
                    if (item.type == 2 || item.type == 3) {
                        allItems.add(item)
                    }
                }

            } else {
                allItems.addAll(reportData.series)
            }

            // 检查是否有展开的项目
            val isLinearLayout = reportData.series.firstOrNull { it.isExpanded } != null

            indicateGridLayoutManager = IndicateGridLayoutManager(
                isLinearLayout,
                indicatorConfig,
                this,
                3
            )

            indicateGridLayoutManager.setItems(allItems)

            // The second list is never set up in this branch and stays invisible.
            indicatorAdapter = MeasureResultAdapter(this, null, indicateGridLayoutManager, appConfig)
            indicatorRly.apply {
                backgroundColor = Color.WHITE
                layoutManager = indicateGridLayoutManager
                adapter = indicatorAdapter
                indicateGridLayoutManager.setAdapter(indicatorAdapter)
                indicateGridLayoutManager.bindRecyclerView(indicatorRly)

                // Three columns here, against one column per list in the other branch; the spacer
                // count below uses the same 3.
                indicateGridLayoutManager.spanCount = 3
                addItemDecoration(indicatorConfig)
            }
            indicators.addAll(allItems)

            // 网格模式下用空项补齐最后一行
            if (!isLinearLayout) {
                val count = 3
                // Example: with 7 items, 7 % 3 = 1, so 2 empty strings are appended and 9 cells
                // fill three rows. With 6 items the result would be 3, but the check below skips
                // padding when the remainder is 0.
                val extraItemsNeeded = count - (allItems.size % count)

                if (allItems.size % count > 0) {
                    for (i in 0 until extraItemsNeeded) {
                        indicators.add("")
                    }
                    // The manager is told that fill items exist only when spacers were actually
                    // added.
                    indicateGridLayoutManager.enableFillItems()
                }
            }

            // The adapter gets the padded list, while the manager's setItems got the unpadded
            // allItems.
            indicatorAdapter.setData(indicators)

        }





    }


    /**
     * GONE rather than INVISIBLE, so a hidden button also gives up its 40dp height and margins
     * inside the scroll view.
     */
    private fun setBottomButtonVisible(visible: Boolean) {
        if (visible) {
            bottomBt.visibility = View.VISIBLE
        } else {
            bottomBt.visibility = View.GONE
        }
    }
}
