/*
 * Binds one history record to a rounded card row. The card has a header with the date, an optional
 * pregnant-mode label and a delete or selection icon, and below it a horizontal list of result
 * cells. bindData stores the record and position, sets the icons from selection mode, the compact
 * and readOnly flags and the fragment comparison record, then fills measureAdapter for measured
 * data or girthAdapter for girth data. Measured data is filled either at once or after an
 * asynchronous device-info fetch. Taps on the row or on any inner cell all reach handleClick. In
 * fragment mode loadMeasureData must run before bindData so the comparison record can be marked.
 */
package app.baby.history.adapter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ListSection
import app.ui.adapter.RowHolder
import app.data.LastMeasureData
import app.util.date.DateUtils
import app.debug.log.Logger
import app.systemconfig.SystemConfigHelper
import app.util.DensityUtils
import app.ui.divider.ListDivider
import app.widget.toast.ToastUtil
import app.zalretec.ZalreTecConfig
import app.girth.format.GirthHelper
import app.baby.history.model.HistoryItem
import app.util4.WeightUnits
import app.device.repository.DeviceRepository
import app.measure.device.MeasuredDataRepository
import app.measure.physicalconfig.PhysicalConfig
import app.report.item2.ChartDataBuilder
import app.report.item2.ReportItemData
import app.report.index.BodyShapeIndex
import app.util.generateViewId
import ui.style.applySmallGrayText
import ui.style.getTitleColor
import ui.style.setValueWithUnit
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.history.view.IndicateActivity
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import java.util.Date
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.below
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.endOf
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Of the constructor flags, only selectable changes after construction, through setChecked.
 * compact hides both icons and uses the full-date format. fragmentMode turns taps into picking a
 * comparison record. useGirthAdapter is read only in createView to choose which inner list is
 * attached.
 */
class HistoryMeasureHolder constructor(
    val textColor: Int,
    private val compact: Boolean = false,
    private val fragmentMode: Boolean,
    private val userId: Long,
    private var selectable: Boolean = false,
    private var readOnly: Boolean = false,
    private var useGirthAdapter: Boolean = false
) :
    RowHolder<HistoryItem>() {
    /**
     * These views are assigned in createView, so binding or calling setChecked before the view
     * exists throws an uninitialized-property error.
     */
    lateinit var dateTv: TextView
    /**
     * Nullable, so every access in bindData goes through a safe call.
     */
    private var pregnantTv: TextView? = null
    lateinit var choseImage: ImageView
    lateinit var deleteImage: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var lpm: LinearLayoutManager

    /**
     * Set on every bindData call. handleClick, refreshImage and the delete click all read it, so
     * none of them may run before the first bind.
     */
    lateinit var data: HistoryItem
    private var position: Int = 0
    /**
     * Installed by setOnSelectListener and called from handleClick with the record and position of
     * the latest bind.
     */
    private var onItemClickListener: ((data: HistoryItem, p: Int) -> Unit)? = null
    /**
     * Readable from outside but assignable only through setOnDeleteListener; the delete icon's
     * click handler calls it.
     */
    var onDeleteListener: ((data: HistoryItem, p: Int) -> Unit)? = null
        private set
    /**
     * Only createView's scroll listener calls it, and only while the inner list is not idle.
     */
    var onScrollListener: ((recyclerView: RecyclerView, state: Int, newState: Int) -> Unit)? =
        null
        private set

    //怀孕模式重复测量判断
    private var measureFragmentData: LastMeasureData? = null

    /**
     * Marks a girth value with no measurement. girthAdapter matches on it to print no unit, and
     * buildGirthItems sorts these entries to the end.
     */
    val emptyText: String = "--"

    /**
     * Selection mode can be switched for every visible row by a local broadcast on
     * "CAN_SELECTED_ACTION". A missing "KEY_CAN_SELECTED" extra reads as false and leaves
     * selection mode. The receiver is registered while the row is attached (onAttach, onDetach).
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setChecked(intent.getBooleanExtra("KEY_CAN_SELECTED", false))
        }
    }

    /**
     * Lazy, so the repository is created only when a record first needs an asynchronous
     * device-info lookup.
     */
    val deviceInfoManager: DeviceRepository by lazy { DeviceRepository() }

    /**
     * Runs for taps on the row and on every inner cell. Outside fragment mode, a selectable row
     * reports the tap to onItemClickListener. A non-selectable row opens the detail screen for a
     * measured record, but only when no current user is set. In fragment mode the tapped record
     * becomes the comparison pick unless it falls on the same day as the latest record.
     */
    private fun handleClick() {
        if (!fragmentMode) {
            if (selectable) {
                onItemClickListener?.invoke(data, position)
            } else {
                // With a current user present, a tap on a non-selectable row does nothing.
                if (UserManager.currentUser != null) {
                    return
                } else {
                    if (data is MeasuredDataModel) {
                        context.startActivity(
                            IndicateActivity.createIntent(
                                context,
                                data as MeasuredDataModel
                            )
                        )

                    }
                }
            }
        } else {
            // The latest records are looked up for the constructor's userId. Element 0 is taken as
            // the newest, and a zero timestamp there means no same-day check is made.
            val latest = MeasuredDataRepository.findLatestList(userId)
            if (latest.isNotEmpty() && latest[0].getTimeStamp() != 0L) {
                // For example, if the latest record is from 08:00 and the tapped one is from 21:00
                // on the same calendar day, a toast is shown and the tap ends without marking or
                // notifying.
                if (DateUtils.isSameDay(
                        Date(data.measureTimeStamp),
                        Date(latest[0].getTimeStamp())
                    )
                ) {
                    ToastUtil.show(
                        context, context.getResources().getString(
                            R.string.please_choose_other_day_data
                        )
                    )
                    return
                }
            }
            // The flag is set before the listener runs, so the callback already sees the record as
            // selected.
            data.isHistorySelected = true
            val vsGoalId = SystemConfigHelper.getLong(
                "key_measure_fragment_vs_id_",
                0,
                data.userId
            )
            if (vsGoalId == 0L) {

            } else if (data.serverId == vsGoalId) {
                data.isHistorySelected = true
            }
            // Qualified to read the holder's stored position; the listener receives the record and
            // index from the last bind.
            onItemClickListener?.invoke(data, this@HistoryMeasureHolder.position)
        }
    }


    /**
     * The two icons are mutually exclusive here: selection mode shows the chooser, and leaving it
     * shows delete. The record's isHistorySelected flag is left unchanged; the next bindData
     * re-evaluates visibility, with selectable checked first.
     */
    fun setChecked(canSelected: Boolean) {
        selectable = canSelected
        if (canSelected) {
            choseImage.visibility = View.VISIBLE
            deleteImage.visibility = View.GONE
        } else {
            choseImage.visibility = View.GONE
            deleteImage.visibility = View.VISIBLE

        }
    }

    //允许选中和取消选中
    override fun onAttach() {
        super.onAttach()
        // Registered on every attach and removed on every detach. The calls must stay paired, or
        // the receiver would stay registered with the broadcast manager and keep reacting for a
        // detached row.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter("CAN_SELECTED_ACTION"))
    }

    override fun onDetach() {
        super.onDetach()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    fun setOnDeleteListener(l: (data: HistoryItem, p: Int) -> Unit) {
        onDeleteListener = l
    }


    fun setOnSelectListener(l: (data: HistoryItem, p: Int) -> Unit) {
        onItemClickListener = l
    }

    fun setOnScrollListener(l: (recyclerView: RecyclerView, state: Int, newState: Int) -> Unit) {
        onScrollListener = l
    }

    /**
     * Ignores its arguments and acts on the record and position stored by the last bindData.
     */
    override fun notifyListener(data: HistoryItem, p: Int) {
        handleClick()
    }

    /**
     * Visibility is settled in a fixed order: first the date format and default icons from
     * compact, then the selection or fragment chain, then refreshImage, which can override the
     * icons again. After that the inner list is filled, and the delete handler is rebound last so
     * it captures this record and position.
     */
    override fun bindData(data: HistoryItem, position: Int) {
        this.data = data
        this.position = position
        // Compact rows show the full calendar date, other rows the hour-and-minute format. The
        // leading space sets the text apart from the card edge.
        if (compact) {
            dateTv.text =
                " " + DateUtils.format(data.date, context.getString(R.string.date_format_calandar_full))
            choseImage.visibility = View.GONE
            deleteImage.visibility = View.GONE
        } else {
            dateTv.text =
                " " + DateUtils.format(
                    data.date,
                    context.getString(R.string.date_format_calandar_hour_minite)
                )
            choseImage.visibility = View.VISIBLE
            deleteImage.visibility = View.VISIBLE
        }

        // selectable wins over the fragment cases. A selectable row in fragment mode shows the
        // plain chooser icon even when it matches the comparison record.
        if (selectable) {
            choseImage.visibility = View.VISIBLE
            deleteImage.visibility = View.GONE
        } else if (fragmentMode && measureFragmentData != null && data.serverId != 0L && data.serverId == measureFragmentData!!.getServerId()) {
            // 怀孕模式选择怀孕图标显示
            Logger.logDebug("HistoryMeasureDataHc", "initData--md:" + measureFragmentData!!.getServerId())
            // First fragment match: both records have a non-zero server id and the ids are equal.
            // The chooser then shows the recolored background bitmap, and the record is flagged as
            // selected.
            choseImage.visibility = View.VISIBLE
            deleteImage.visibility = View.GONE
            choseImage.setImageBitmap(bgBitmap)
            data.isHistorySelected = true
        } else if (fragmentMode && data.serverId == 0L && measureFragmentData?.getServerId() == 0L) {
            // The !! cannot fail here, because the safe-call comparison above is true only when
            // measureFragmentData is non-null. Records without a server id (0) are matched by
            // exact measurement timestamp instead.
            if (data.measureTimeStamp == measureFragmentData!!.getTimeStamp()) {
                choseImage.visibility = View.VISIBLE
                deleteImage.visibility = View.GONE
                choseImage.setImageBitmap(bgBitmap)
                data.isHistorySelected = true
            } else {
                // A fragment-mode record matching neither rule shows no icon at all.
                choseImage.visibility = View.GONE
                deleteImage.visibility = View.GONE
            }
        } else {
            choseImage.visibility = View.GONE
            // The default branch hides the chooser and shows delete only when the row is neither
            // compact nor readOnly.
            if (compact || readOnly) {
                deleteImage.visibility = View.GONE

            } else {
                deleteImage.visibility = View.VISIBLE
            }
        }

        // refreshImage runs after the chain above. It repaints the chooser for a selected record,
        // and in fragment mode hides both icons for an unselected one, even when the chain had
        // shown them.
        refreshImage()

        // Throws if there is neither a current nor a cached user. This id, not the constructor's
        // userId, keys the physical-calculation setting read below.
        val userId = (UserManager.currentUser ?: UserManager.getCachedUser()!!).id
        // Show results list with just the zones for the pregnant user
        if (data is MeasuredDataModel) {
            val measuredDataModel = data
            if (measuredDataModel.pregnantFlag == 1) {
                pregnantTv?.visibility = View.VISIBLE
            } else {
                pregnantTv?.visibility = View.GONE
            }
            // Only records with dataType 1 and the physical-calculation setting on are built at
            // once from a device model created from the record's own names. Every other measured
            // record goes through the asynchronous lookup below.
            if (measuredDataModel.dataType === 1 &&
                SystemConfigHelper.getBoolean(PhysicalConfig.openPhysicalCalc, false, userId)
            ) {
                val reportData =
                    ChartDataBuilder(
                        measuredDataModel,
                        DeviceInfoModel.create(data.scaleName, data.internalModel),
                        context
                    )

                //根据孕如模式,需要显示不一样的结构
                if (UserManager.currentUser != null) {
                    // Four filters depending on whether a current user is set and on the pregnant
                    // flag. With a user: pregnant rows keep cells with value > 0 or type 2 or 3,
                    // other rows keep only value > 0. Without a user: pregnant rows keep only
                    // types 2 and 3, other rows keep every series entry.
                    if (measuredDataModel.pregnantFlag == 1) {
                        measureAdapter.setData(
                            reportData.series.filter { it.value > 0 || it.type == 2 || it.type == 3 }
                        )
                    } else {
                        measureAdapter.setData(
                            reportData.series.filter { it.value > 0 }
                        )
                    }

                } else {
                    if (measuredDataModel.pregnantFlag == 1) {
                        measureAdapter.setData(reportData.series.filter { it.type == 2 || it.type == 3 })
                    } else {
                        measureAdapter.setData(reportData.series)
                    }

                }
            } else {
                // The callback sets the items when device info arrives for the record still bound.
                // The list is cleared first, so a failure, which is only logged, leaves it empty.
                measureAdapter.setData(listOf())
                // The same four filters as the synchronous path are repeated inside the success
                // callback.
                deviceInfoManager.fetchDeviceInfoAsync(
                    data.scaleName,
                    data.internalModel, false
                )
                    .subscribe(
                        { model ->
                            if (this@HistoryMeasureHolder.data !== data) return@subscribe
                            val reportData = ChartDataBuilder(
                                data as MeasuredDataModel,
                                model,
                                context
                            )
                            //根据孕如模式,需要显示不一样的结构
                            if (UserManager.currentUser != null) {
                                if ((data as MeasuredDataModel).pregnantFlag == 1) {
                                    measureAdapter.setData(
                                        reportData.series.filter { it.value > 0 || it.type == 2 || it.type == 3 }
                                    )
                                } else {
                                    measureAdapter.setData(
                                        reportData.series.filter { it.value > 0 }
                                    )
                                }

                            } else {
                                if ((data as MeasuredDataModel).pregnantFlag == 1) {
                                    measureAdapter.setData(reportData.series.filter { it.type == 2 || it.type == 3 })
                                } else {
                                    measureAdapter.setData(reportData.series)
                                }
                            }
                        },
                        { e -> Logger.logError("HistoryMeasureDataHc", "" + "获取设备信息失败") }
                    )
            }
        } else if (data is OnGirthModel) {
            // Girth records always produce eleven cells, with measured values first; see
            // buildGirthItems.
            val items = buildGirthItems(data as OnGirthModel)
            girthAdapter.setData(items)
        }

        // Reassigned on every bind, so the click always reports the record and position of the
        // latest bind.
        deleteImage.setOnClickListener { onDeleteListener?.invoke(data, position) }


    }

    //怀孕模式区分正常模式测量页面
    val measureAdapter: ListSection<ReportItemData> by lazy {
        // Built once per holder on first use and reused across binds. Its cells forward taps to
        // the outer handleClick, so tapping a cell acts like tapping the row.
        ListSection<ReportItemData>(listOf()) {
            object : RowHolder<ReportItemData>() {
                lateinit var valueTv: TextView
                lateinit var nameTv: TextView

                override fun bindData(data: ReportItemData, p: Int) {
                    nameTv.text = data.name
                    var value = ""
                    var unitName = ""
                    // Valid items are formatted by type. Type 0 looks up a shape name by the
                    // integer part of the value. valueType 1 truncates the value to an integer, so
                    // 23.7 shows as "23". Anything else is formatted in the normalized unit.
                    // Invalid items show "--" with no unit.
                    if (data.isValid) {
                        if (data.type != 0) {
                            unitName =
                                WeightUnits.normalizeUnit(data.unit, context)
                            if (data.valueType === 1) {
                                value = data.value.toInt().toString()
                            } else {
                                value = WeightUnits.formatWeightForUnit(
                                    data.value,
                                    unitName,
                                    data.type, context
                                )
                            }
                        } else {
                            // The integer part of the value must be a valid index into the loaded
                            // names array, or this lookup throws.
                            value = BodyShapeIndex.loadShapeNames(context)[data.value.toInt()]
                        }
                    } else {
                        value = "--"
                    }
                    // The comparison uses the localized st string, so it follows the current
                    // locale.
                    if (data.type === 2 || data.type === 9 || data.type === 10 || data.type === 1) {
                        // 去掉hmt的st和kg的重复单位
                        if (unitName == context.resources.getString(R.string.system_weight_st)) {
                            unitName = ""
                        }
                    }
                    // The value is drawn at size 15 in the title color and the unit at size 10,
                    // matching the girth cells.
                    valueTv.setValueWithUnit(
                        value, 15, getTitleColor(context),
                        unitName, 10
                    )


                }

                override fun notifyListener(data: ReportItemData, p: Int) {
                    handleClick()
                }

                /**
                 * Each cell is at least 80dp wide, with the value stacked above a single-line
                 * name, both centered.
                 */
                override fun createView(context: Context) = with(context) {
                    linearLayout {
                        layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                        linearLayout {
                            layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                            minimumWidth = dip(80)
                            padding = dip(2)
                            gravity = Gravity.CENTER
                            valueTv = textView {
                                textSize = 16f
                                textColor = Color.BLACK
                            }.lparams { gravity = Gravity.CENTER_HORIZONTAL }
                            nameTv = textView {
                                applySmallGrayText()
                                singleLine = true
                                padding = dip(10)
                            }.lparams { gravity = Gravity.CENTER_HORIZONTAL }
                        }

                    }
                }
            }
        }
    }


    //根据孕如模式区分尺寸页面
    val girthAdapter: ListSection<Pair<String, String>> by
        lazy {
            ListSection<Pair<String, String>>(listOf()) {
                object : RowHolder<Pair<String, String>>() {
                    lateinit var valueTv: TextView
                    lateinit var nameTv: TextView


                    /**
                     * Three display cases. The placeholder is shown as is. The waist-hip ratio is
                     * shown without a unit, since it is a ratio. Any other value gets the height
                     * unit appended, e.g. "36.5" followed by the configured height unit.
                     */
                    override fun bindData(data: Pair<String, String>, p: Int) {
                        nameTv.text = data.first
                        if (data.second == emptyText) {
                            valueTv.setValueWithUnit(
                                data.second.toString(), 15,
                                getTitleColor(context), "", 10
                            )
                        } else if (data.first == context.getString(R.string.waist_hip_ratio)) {
                            valueTv.setValueWithUnit(
                                data.second.toString(), 15,
                                getTitleColor(context), "", 10
                            )

                        } else {
                            valueTv.setValueWithUnit(
                                data.second + WeightUnits.getHeightUnit(), 15,
                                getTitleColor(context), "", 10
                            )
                        }
                    }

                    override fun notifyListener(data: Pair<String, String>, p: Int) {
                        handleClick()
                    }

                    override fun createView(context: Context) = with(context) {
                        linearLayout {
                            layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                            linearLayout {
                                layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                                minimumWidth = dip(80)
                                padding = dip(2)
                                gravity = Gravity.CENTER
                                valueTv = textView {
                                    textSize = 16f
                                    textColor = Color.BLACK
                                }.lparams { gravity = Gravity.CENTER_HORIZONTAL }
                                nameTv = textView {
                                    applySmallGrayText()
                                    singleLine = true
                                    padding = dip(10)
                                }.lparams { gravity = Gravity.CENTER_HORIZONTAL }
                            }

                        }
                    }
                }
            }
        }

    /**
     * Decoded and recolored once per holder on first use. Every non-white pixel takes textColor,
     * and the result is reused as the selected chooser icon.
     */
    val bgBitmap: Bitmap by lazy {
        ImageUtils.replaceColorPixExceptWhite(
            BitmapFactory.decodeResource(context.resources, R.drawable.choose_background),
            textColor
        )
    }

    /**
     * Selected records always get the recolored bitmap. Unselected records in fragment mode lose
     * both icons. Any other row gets the empty checkbox, with its visibility left as already set.
     */
    fun refreshImage() {
        if (data.isHistorySelected) {
            choseImage.setImageBitmap(bgBitmap)
        } else if (fragmentMode) {
            choseImage.visibility = View.GONE
            deleteImage.visibility = View.GONE
        } else {
            choseImage.setImageResource(R.drawable.common_icon_checkbox_none)
        }
    }


    /**
     * Reads girth indices 1 to 11 from the model, with index 11 used as the waist-hip ratio.
     * Labels for indices 1 to 10 come from the circumference label map, and the !! throws if a
     * label is missing. Paired limbs get "L-" or "R-" prefixes. A value of exactly 0f becomes the
     * placeholder, and other values use Float.toString, so 40f shows as "40.0".
     */
    private fun buildGirthItems(model: OnGirthModel): ArrayList<Pair<String, String>> {
        val items = ArrayList<Pair<String, String>>()
        val neckcir: Float = GirthHelper.getGirthValue(1, model)
        val chestcir: Float = GirthHelper.getGirthValue(2, model)
        val leftarmcir: Float = GirthHelper.getGirthValue(3, model)
        val rightarmcir: Float = GirthHelper.getGirthValue(4, model)
        val stomachcir: Float = GirthHelper.getGirthValue(5, model)
        val hipcir: Float = GirthHelper.getGirthValue(6, model)
        val leftlegcir: Float = GirthHelper.getGirthValue(7, model)
        val rightlegcir: Float = GirthHelper.getGirthValue(8, model)
        val leftcalfcir: Float = GirthHelper.getGirthValue(9, model)
        val rightcalfcir: Float = GirthHelper.getGirthValue(10, model)
        val whr: Float = GirthHelper.getGirthValue(11, model)
        if (neckcir != 0f) {
            items.add(Pair(context.getString(ZalreTecConfig.circumferenceLabels.get(1)!!), neckcir.toString()))
        } else {
            items.add(Pair(context.getString(ZalreTecConfig.circumferenceLabels.get(1)!!), emptyText))
        }

        if (chestcir != 0f) {
            items.add(Pair(context.getString(ZalreTecConfig.circumferenceLabels.get(2)!!), chestcir.toString()))
        } else {
            items.add(Pair(context.getString(ZalreTecConfig.circumferenceLabels.get(2)!!), emptyText))
        }
        if (leftarmcir != 0f) {
            items.add(Pair("L-" + context.getString(ZalreTecConfig.circumferenceLabels.get(3)!!), leftarmcir.toString()))
        } else {
            items.add(Pair("L-" + context.getString(ZalreTecConfig.circumferenceLabels.get(3)!!), emptyText))
        }

        if (rightarmcir != 0f) {
            items.add(Pair("R-" + context.getString(ZalreTecConfig.circumferenceLabels.get(4)!!), rightarmcir.toString()))
        } else {
            items.add(Pair("R-" + context.getString(ZalreTecConfig.circumferenceLabels.get(4)!!), emptyText))
        }
        if (stomachcir != 0f) {
            items.add(Pair(context.getString(ZalreTecConfig.circumferenceLabels.get(5)!!), stomachcir.toString()))
        } else {
            items.add(Pair(context.getString(ZalreTecConfig.circumferenceLabels.get(5)!!), emptyText))
        }
        if (hipcir != 0f) {
            items.add(Pair(context.getString(ZalreTecConfig.circumferenceLabels.get(6)!!), hipcir.toString()))
        } else {
            items.add(Pair(context.getString(ZalreTecConfig.circumferenceLabels.get(6)!!), emptyText))
        }
        if (leftlegcir != 0f) {
            items.add(Pair("L-" + context.getString(ZalreTecConfig.circumferenceLabels.get(7)!!), leftlegcir.toString()))
        } else {
            items.add(Pair("L-" + context.getString(ZalreTecConfig.circumferenceLabels.get(7)!!), emptyText))
        }
        if (rightlegcir != 0f) {
            items.add(Pair("R-" + context.getString(ZalreTecConfig.circumferenceLabels.get(8)!!), rightlegcir.toString()))
        } else {
            items.add(Pair("R-" + context.getString(ZalreTecConfig.circumferenceLabels.get(8)!!), emptyText))
        }
        if (leftcalfcir != 0f) {
            items.add(Pair("L-" + context.getString(ZalreTecConfig.circumferenceLabels.get(9)!!), leftcalfcir.toString()))
        } else {
            items.add(Pair("L-" + context.getString(ZalreTecConfig.circumferenceLabels.get(9)!!), emptyText))
        }
        if (rightcalfcir != 0f) {
            items.add(Pair("R-" + context.getString(ZalreTecConfig.circumferenceLabels.get(10)!!), rightcalfcir.toString()))
        } else {
            items.add(Pair("R-" + context.getString(ZalreTecConfig.circumferenceLabels.get(10)!!), emptyText))
        }
        if (whr != 0f) {
            items.add(Pair(context.getString(R.string.waist_hip_ratio), whr.toString()))
        } else {
            items.add(Pair(context.getString(R.string.waist_hip_ratio), emptyText))
        }
        //将有数据的数据排在前那面
        return ArrayList<Pair<String, String>>().also {
            // A stable partition: measured entries keep their original order ahead of the
            // placeholders. For example neck 0, chest 90.5, hip 98 gives chest, hip, then neck.
            it.addAll(items.filter { it.second != emptyText })
            it.addAll(items.filter { it.second == emptyText })
        }
    }

    /**
     * Does nothing outside fragment mode. The saved comparison timestamp is read for the current
     * or cached user, but the record lookup uses the constructor's userId. The result replaces
     * measureFragmentData, which bindData reads on the next bind.
     */
    fun loadMeasureData(curDate: Date) {
        if (fragmentMode) {
            val currentUserId = (UserManager.currentUser ?: UserManager.getCachedUser()!!).id
            val value = SystemConfigHelper.getLong(
                "key_measure_fragment_vs_timestamp",
                0,
                currentUserId
            )
            measureFragmentData =
                MeasuredDataRepository.findVsData(userId, curDate, value)
        }
    }

    /**
     * Builds a white card with 15dp rounded corners and 5dp side margins, a 24dp header row and a
     * 60dp horizontal list below it. Icon visibility here is only the starting state; bindData
     * recomputes it on every bind.
     */
    override fun createView(context: Context) = with(context) {
        relativeLayout {
            relativeLayout {
                background = GradientDrawable().apply {
                    setCornerRadius(dip(15).toFloat())
                    setColor(Color.WHITE)
                }
                layoutParams =
                    RecyclerView.LayoutParams(matchParent, wrapContent).apply {
                        leftMargin = dip(5)
                        rightMargin = dip(5)
                    }
                val header = relativeLayout {
                    id = generateViewId()
                    dateTv = textView {
                        id = generateViewId()
                        textSize = 16f
                        textColor = 0xFFDFDFDF.toInt()
                    }.apply {
                        lparams {
                            centerVertically()
                        }
                    }
                    pregnantTv = textView(R.string.pregnant_women_model) {
                        id = generateViewId()
                        textSize = 13f
                        textColor = this@HistoryMeasureHolder.textColor
                        visibility = View.GONE
                    }.apply {
                        lparams {
                            marginStart = dip(10)
                            centerVertically()
                            endOf(dateTv)
                        }
                    }
                    deleteImage = imageView {
                        id = generateViewId()
                        scaleType = ImageView.ScaleType.CENTER
                        imageBitmap =
                            ImageUtils.replaceColorPix(context, R.drawable.measure_delete_icon, textColor)
                        // Delete starts visible only when the row is not selectable and none of
                        // fragmentMode, compact or readOnly is set.
                        visibility =
                            if (!selectable && !fragmentMode && !compact && !readOnly)
                                View.VISIBLE
                            else
                                View.GONE

                    }.apply {
                        lparams(dip(25), dip(25)) {
                            centerVertically()
                            alignParentEnd()
                        }
                    }
                    choseImage = imageView {
                        id = generateViewId()
                        scaleType = ImageView.ScaleType.CENTER
                        // The chooser starts visible only for selectable rows outside fragment
                        // mode. Both icons share the end slot, which is why the code shows at most
                        // one of them.
                        visibility =
                            if (selectable && !fragmentMode) View.VISIBLE else View.GONE
                    }.apply {
                        lparams(dip(25), dip(25)) {
                            centerVertically()
                            alignParentEnd()
                        }
                    }
                }.lparams(matchParent, dip(24)) {
                    topMargin = dip(8)
                    margin = dip(18)
                }

                recyclerView = recyclerView {
                    id = generateViewId()
                    addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            // Scroll callbacks reach the outer listener only while the scroll
                            // state is not idle.
                            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                                onScrollListener?.invoke(recyclerView, dx, dy)
                            }
                        }
                    })
                }.lparams(matchParent, dip(60)) {
                    below(header)
                }

                // Horizontal, so result cells scroll sideways inside the card.
                lpm = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                recyclerView.layoutManager = lpm

                recyclerView.addItemDecoration(ListDivider.Builder().apply {
                    setColor(resources.getColor(R.color.color_gray_e6e6e6))
                    setOrientation(ListDivider.HORIZONTAL)
                    setLeftMargin(DensityUtils.dip(15f))
                    setRightMargin(DensityUtils.dip(15f))
                }.build())
                // Chosen once here. Each adapter is lazy and is only built when first touched,
                // either here or by bindData.
                if (useGirthAdapter) {
                    recyclerView.adapter = girthAdapter
                } else {
                    recyclerView.adapter = measureAdapter
                }
                // Sets the inner card's tag to its result list.
                tag = recyclerView
            }
        }
    }
}
