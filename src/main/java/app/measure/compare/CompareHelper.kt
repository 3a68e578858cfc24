package app.measure.compare

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.common.contract.LanguageConfig
import app.debug.log.Logger
import app.firebase.Analytics
import app.measure.UserRepository
import app.measure.convert.MeasuredDataMapper
import app.measure.device.DeviceInfoManager
import app.measure.device.MeasuredDataRepository
import app.network.service.UserDataRepository
import app.picker.dialog.ItemPickerDialog
import app.report.item2.ChartDataBuilder
import app.report.item2.ReportItemData
import app.systemconfig.SystemConfigHelper
import app.units.weight.WeightConverter
import app.util.date.DateUtils
import app.util4.WeightUnits
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.domain.user.bean.UserGoalBean
import com.torravel.foreign.girth.view.activity.GirthMeasureActivity
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.main.view.activity.MaskNewActivity
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.view.activity.AddDataActivity
import com.torravel.foreign.measure.view.activity.CompareDataActivity
import com.torravel.foreign.measure.view.activity.CorrelationDataActivity
import com.torravel.foreign.measure.view.view.AddBindDeviceActivity
import com.torravel.foreign.measure.view.view.BindDeviceActivity
import com.torravel.foreign.measure.view.view.MyDeviceActivity
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.view.activity.FriendChartActivity
import com.torravel.foreign.user.view.activity.UserEditActivity
import cz.umax.uscale.R
import ui.style.setValueWithUnit

/**
 * Stateless helper for the measurement screen that wires the title-bar action menu, fills the
 * comparison panel against the previous measurement, and evaluates and reports weight and body-fat
 * goal completion for the cached user.
 */
object CompareHelper {
    /**
     * Created on first access through getReportManager; Kotlin lazy defaults to synchronized
     * initialization, so concurrent first calls still build one instance.
     */
    private val reportManagerLazy = lazy { UserRepository() }
    /**
     * Created on first access through getGoalApi and reused for every goal-completion request.
     */
    private val goalApiLazy = lazy { UserDataRepository() }

    /**
     * Builds the menu as icon and label pairs, then attaches it to the title bar's right icon. The
     * returned dialog is the same instance the click handler shows. A cached user must exist,
     * because the non-null assertion below throws otherwise.
     */
    fun createActionMenu(context: Context, titleBar: TitleBar, data: CompareResultData, curReportData: ChartDataBuilder?, popupWidth: Int): ItemPickerDialog {
        val items = ArrayList<Pair<Int, String>>()
        val cachedUser = UserManager.getCachedUser()!!

        // Manual entry and device management are always present; circumference, comparison and
        // health report depend on feature flags or local data.
        items.add(Pair(R.drawable.measure_fragment_hand_measure, context.resources.getString(R.string.detection_manually)))
        if (FeatureFlags.isRegistrationEnabled()) {
            items.add(Pair(R.drawable.measure_fragment_surround, context.resources.getString(R.string.circumference_input)))
        }
        items.add(Pair(R.drawable.measure_fragment_device_manager_image, context.resources.getString(R.string.device_manage)))
        // Both share entries carry the same label, so the listener matches either one by text. The
        // shareable flag passed to the dialog records which icon variant was used.
        val shareable = if (curReportData != null) {
            items.add(Pair(R.drawable.share_image, context.resources.getString(R.string.share)))
            true
        } else {
            items.add(Pair(R.drawable.unable_share_image, context.resources.getString(R.string.share)))
            false
        }

        if (FeatureFlags.isOfflineEnabled()) {
            items.add(Pair(R.drawable.measure_fragment_correlation_data_image, context.resources.getString(R.string.data_comparison)))
        }

        if (FeatureFlags.isShareEnabled() && getReportManager().hasLocalUser()) {
            items.add(Pair(R.drawable.measure_fragment_measure_monthly, context.resources.getString(R.string.health_report_item)))
        }

        // The empty string is passed through to ItemPickerDialog unchanged; its meaning depends on
        // that class.
        val sharePicker = ItemPickerDialog(context, popupWidth, items, "", shareable)
        // Branches compare the tapped label against localized strings, so two menu entries with
        // identical text would both go to the first matching branch.
        sharePicker.itemListener = setItemListener@{ item: String ->
            when {
                item == context.resources.getString(R.string.share) -> {
                    // The disabled share icon still produces the share label, so this guard keeps
                    // taps without report data from opening the comparison.
                    if (curReportData == null) {
                        return@setItemListener
                    }
                    openCompareData(context, data, curReportData)
                }
                item == context.resources.getString(R.string.detection_manually) -> {
                    context.startActivity(AddDataActivity.getCallIntent(context))
                }
                item == context.resources.getString(R.string.TabBar_charts) -> {
                    context.startActivity(FriendChartActivity.newIntent(context, cachedUser))
                }
                item == context.resources.getString(R.string.user_modify_user_info) -> {
                    context.startActivity(UserEditActivity.newIntent(context, 0))
                }
                item == context.resources.getString(R.string.data_comparison) -> {
                    context.startActivity(CorrelationDataActivity.getCallIntent(context))
                }
                item == context.resources.getString(R.string.health_report_item) -> {
                    // The user id is appended raw to the page query, for example user 42 gives
                    // health_report_list.html?user_id=42.
                    context.startActivity(Html5Activity.getStartIntent(context, "health_report_list.html?user_id=" + cachedUser.userId))
                }
                item == context.resources.getString(R.string.circumference_input) -> {
                    context.startActivity(GirthMeasureActivity.getCallIntent(context))
                }
                else -> {
                    if (DeviceInfoManager.hasDevices()) {
                        context.startActivity(MyDeviceActivity.getCallIntent(context))
                    } else if (FeatureFlags.hasHeightMeter()) {
                        context.startActivity(AddBindDeviceActivity.getCallIntent(context))
                    } else {
                        context.startActivity(BindDeviceActivity.getCallIntent(context))
                    }
                }
            }
        }

        // Each tap re-shows the same dialog anchored to the right icon rather than building a new
        // menu.
        titleBar.setOnRightIconClick {
            val runnable = Runnable { }
            sharePicker.showAt(titleBar.rightIv)
        }

        return sharePicker
    }

    /**
     * Opens the comparison screen for the current report. When a previous measurement exists it
     * tries to pair the report with a stored comparison record; otherwise the second timestamp is
     * -1L. curReportData must be non-null here even though the type allows null.
     */
    private fun openCompareData(context: Context, data: CompareResultData, curReportData: ChartDataBuilder?) {
        if (data.hasLastMd) {
            val cachedUser2 = UserManager.getCachedUser()!!
            // The comparison timestamp is stored per user and defaults to 0 when nothing has been
            // saved.
            val vsTimestamp = SystemConfigHelper.getLong("key_measure_fragment_vs_timestamp", 0L, cachedUser2.userId)
            // The lookup is keyed by user id, the current record's date and the stored comparison
            // timestamp.
            val selfMd = MeasuredDataRepository.findVsData(
                UserManager.getCachedUser()!!.userId,
                curReportData!!.measuredDataModel.date,
                vsTimestamp
            )
            // When a record is found, both timestamps are sent along with the trailing true flag;
            // without a match the call uses the four-argument overload with -1L.
            if (selfMd != null) {
                context.startActivity(
                    CompareDataActivity.getCallIntent(
                        context,
                        UserManager.getCachedUser()!!.userId,
                        curReportData.measuredDataModel.timeStamp,
                        selfMd.timeStamp,
                        true
                    )
                )
            } else {
                context.startActivity(
                    CompareDataActivity.getCallIntent(
                        context,
                        UserManager.getCachedUser()!!.userId,
                        curReportData.measuredDataModel.timeStamp,
                        -1L
                    )
                )
            }
        } else {
            context.startActivity(
                CompareDataActivity.getCallIntent(
                    context,
                    UserManager.getCachedUser()!!.userId,
                    curReportData!!.measuredDataModel.timeStamp,
                    -1L
                )
            )
        }
    }

    /**
     * Fills the previous-measurement panel. The difference views are indexed as 0 for weight, 1
     * for BMI and 2 for body fat. Index 2 is read only when body fat is shown, so the list needs
     * two entries otherwise and three when it is.
     */
    fun bindLastMeasure(context: Context, data: CompareResultData, lastMeasureDataRly: View, lastMeasureTimeTv: TextView, valueTvs: ArrayList<TextView>, curReportData: ChartDataBuilder?, measure_head_bodyfat_ll: LinearLayout, valueColorRes: Int = R.color.color_f4f4f4) {
        if (data.hasLastMd) {
            // This early return also skips attaching the click listener below, so a hidden panel
            // stays without a handler.
            if (curReportData == null) {
                lastMeasureDataRly.setVisibility(View.GONE)
                return
            }
            lastMeasureDataRly.setVisibility(View.VISIBLE)
            // The first-visit flag defaults to true. It is written false before the mask screen
            // launches, so the guide shows only once.
            val isFirstEnterActivity = SystemConfigHelper.getBoolean("key_is_first_enter_measure_fragment", true)
            if (isFirstEnterActivity) {
                SystemConfigHelper.put("key_is_first_enter_measure_fragment", false, 0L, 1)
                context.startActivity(MaskNewActivity.getCallIntent(context, intArrayOf(R.drawable.measure_fragment_first_mask)))
            }
            lastMeasureDataRly.setVisibility(View.VISIBLE)
            val readLanguage = SystemConfigHelper.getString("sp_key_language", "")
            // Japanese puts the source label after the date and time; every other language puts it
            // first.
            if (readLanguage == LanguageConfig.LanguageType.JAPAN_TRAD_TYPE.code || readLanguage == "ja") {
                lastMeasureTimeTv.setText(
                    DateUtils.formatDate(data.lastDate, 1) + " " +
                        DateUtils.formatTime(data.lastDate, 3) + " " +
                        context.getResources().getString(R.string.come_from)
                )
            } else {
                lastMeasureTimeTv.setText(
                    context.getResources().getString(R.string.come_from) + " " +
                        DateUtils.formatDate(data.lastDate, 1) + " " +
                        DateUtils.formatTime(data.lastDate, 3)
                )
            }
            // Weight gets an explicit sign in both directions because its magnitude below is taken
            // with abs. BMI and body fat keep their own minus from toString, so only a plus is
            // added. For example, bodyFatDif 0.5 shows "+0.5", -1.2 shows "-1.2" and 0f shows
            // "0.0".
            val weightCompare = if (data.weightDif > 0f) "+" else if (data.weightDif < 0f) "-" else ""
            val bodyFatCompare = if (data.bodyFatDif > 0f) "+" else ""
            val bmiCompare = if (data.bmiDif > 0f) "+" else ""
            val bodyFatValueStr = bodyFatCompare + data.bodyFatDif
            val bmiValueStr = bmiCompare + data.bmiDif
            // The sign comes from weightDif, while the magnitude comes from lastWeight and
            // thisWeight. Both must agree in direction for the text to be consistent.
            if (WeightUnits.isStUnit()) {
                // Both weights are converted to pounds before subtracting, and the stone formatter
                // receives the absolute difference. The unit label is left empty for this branch.
                val weightDifInPounds = Math.abs(
                    WeightConverter.rawToPounds(data.lastWeight)
                        - WeightConverter.rawToPounds(data.thisWeight)
                )
                val formatStonePounds = WeightConverter.formatStonePounds(weightDifInPounds)
                val weightValueStr = weightCompare + formatStonePounds
                valueTvs[0].setValueWithUnit(weightValueStr, 20, context.getResources().getColor(valueColorRes), "", 12)
            } else {
                // Each weight is converted to the display unit before subtracting. For example,
                // converted values 70.0 and 68.5 give 1.5, shown as "-1.5" with the unit label
                // when weightDif is negative.
                val weightDifInKg = Math.abs(
                    WeightUnits.convertWeight(context, data.lastWeight)
                        - WeightUnits.convertWeight(context, data.thisWeight)
                )
                val formatWeight = WeightUnits.formatWeight(context, weightDifInKg)
                val weightValueStr = weightCompare + formatWeight
                Logger.logDebug("hk", "weightValueStr:$formatWeight")
                valueTvs[0].setValueWithUnit(weightValueStr, 20, context.getResources().getColor(valueColorRes), WeightUnits.getWeightUnitLabel(context), 12)
            }
            if (data.isShowBodyFat) {
                measure_head_bodyfat_ll.setVisibility(View.VISIBLE)
                // Body fat shows a placeholder when the current record has no body data or its
                // body fat is exactly zero, even if a difference was computed.
                if (curReportData.measuredDataModel.hasBodyData() && curReportData.measuredDataModel.bodyFat != 0f) {
                    valueTvs[2].setValueWithUnit(bodyFatValueStr, 18, context.getResources().getColor(valueColorRes), "%", 13)
                } else {
                    valueTvs[2].setValueWithUnit("- -", 18, context.getResources().getColor(valueColorRes), "", 13)
                }
            } else {
                measure_head_bodyfat_ll.setVisibility(View.GONE)
            }
            valueTvs[1].setValueWithUnit(bmiValueStr, 20, context.getResources().getColor(valueColorRes), "", 12)
        } else {
            // No previous measurement hides the panel, but execution continues to the listener,
            // whose body then does nothing.
            lastMeasureDataRly.setVisibility(View.GONE)
        }

        // The listener reads hasLastMd and lastData when tapped rather than when bound, so it sees
        // the state data holds at that time.
        lastMeasureDataRly.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Requires context to be an Activity, since the cast throws otherwise. The history
                // screen opens at the previous record's formatted date with request code 0, and
                // lastData must be non-null.
                if (data.hasLastMd) {
                    Analytics.logEvent(context, "app_jiance_xuanze")
                    (context as Activity).startActivityForResult(
                        NewHistoryActivity.createIntent(
                            context,
                            DateUtils.format(MeasuredDataMapper().convert(data.lastData)!!.date),
                            data.lastData!!.userId,
                            false, false
                        ),
                        0
                    )
                }
            }
        })
    }

    /**
     * Updates the goal labels to the completed state and then reports completion to the server.
     * Labels are only ever switched to completed here, never back. A missing cached user ends the
     * method silently.
     */
    fun updateGoalTexts(weightItem: ReportItemData?, goalText: TextView, bodyFatItem: ReportItemData?, bodyFatGoalText: TextView, context: Context) {
        val cachedUser = UserManager.getCachedUser() ?: return
        // Zero standards are backfilled from the latest record that has the value, writing into
        // the cached user object. The value stays 0 when no such record exists.
        if (cachedUser.standardWeight == 0f) {
            cachedUser.standardWeight = MeasuredDataRepository.findLatestWithWeight(cachedUser.userId)?.standardWeight ?: 0f
        }
        if (cachedUser.standardBodyFat == 0f) {
            cachedUser.standardBodyFat = MeasuredDataRepository.findLatestWithBodyfat(cachedUser.userId)?.standardBodyFat ?: 0f
        }
        // A null target weight counts as no goal, and a zero goal disables every goal comparison
        // below.
        val goalWeight = cachedUser.targetWeight ?: 0f
        if (weightItem != null) {
            // With goals enabled, already being at standard completes the label. Otherwise
            // completion depends on which side of the standard the goal lies: above needs value at
            // or over the goal, below needs value at or under it, and equal completes at once.
            if (FeatureFlags.isGoalEnabled()) {
                if (cachedUser.isWeightAtStandard) {
                    setGoalCompleteText(goalText, context)
                }
                if (goalWeight != 0f && cachedUser.standardWeight != 0f && weightItem.value != 0f) {
                    if (!cachedUser.isWeightAtStandard && goalWeight == cachedUser.standardWeight) {
                        setGoalCompleteText(goalText, context)
                    } else if (!cachedUser.isWeightAtStandard && goalWeight > cachedUser.standardWeight) {
                        if (weightItem.value >= goalWeight) {
                            setGoalCompleteText(goalText, context)
                        }
                    } else if (!cachedUser.isWeightAtStandard && goalWeight < cachedUser.standardWeight && weightItem.value <= goalWeight) {
                        setGoalCompleteText(goalText, context)
                    }
                }
            } else if (goalWeight != 0f && Math.abs(weightItem.value - goalWeight) <= 0.5) {
                setGoalCompleteText(goalText, context)
            }
        }
        // The body-fat goal is stored as text. Null or empty becomes 0, and non-numeric text makes
        // toFloat throw NumberFormatException.
        val bodyFatGoal = if (TextUtils.isEmpty(cachedUser.bodyFatGoal)) 0f else cachedUser.bodyFatGoal!!.toFloat()
        if (bodyFatItem != null) {
            if (FeatureFlags.isGoalEnabled()) {
                if (cachedUser.isBodyFatAtStandard) {
                    setBodyFatGoalCompleteText(bodyFatGoalText, context)
                }
                if (bodyFatGoal != 0f && cachedUser.standardBodyFat != 0f && bodyFatItem.value != 0f) {
                    if (!cachedUser.isBodyFatAtStandard && bodyFatGoal == cachedUser.standardBodyFat) {
                        setBodyFatGoalCompleteText(bodyFatGoalText, context)
                    } else if (!cachedUser.isBodyFatAtStandard && bodyFatGoal > cachedUser.standardBodyFat) {
                        if (bodyFatItem.value >= bodyFatGoal) {
                            setBodyFatGoalCompleteText(bodyFatGoalText, context)
                        }
                    } else if (!cachedUser.isBodyFatAtStandard && bodyFatGoal < cachedUser.standardBodyFat && bodyFatItem.value <= bodyFatGoal) {
                        setBodyFatGoalCompleteText(bodyFatGoalText, context)
                    }
                }
            } else if (bodyFatGoal != 0f && Math.abs(bodyFatItem.value - bodyFatGoal) <= 0.5) {
                setBodyFatGoalCompleteText(bodyFatGoalText, context)
            }
        }
        // Server reporting runs only with goals enabled. Flags are sent as (weight, body fat),
        // where 1 marks that goal as met. Each call that satisfies a branch sends a new request.
        if (FeatureFlags.isGoalEnabled()) {
            // Looks the cached user up again. This shadows the earlier variable, but the standards
            // backfilled above were written to the cached object itself.
            val cachedUser = UserManager.getCachedUser() ?: return
            // Weight-only case: the weight flag is sent, and body fat is reported as 0.
            if (weightItem != null && bodyFatItem == null) {
                if (cachedUser.standardWeight == 0f) {
                    cachedUser.standardWeight = MeasuredDataRepository.findLatestWithWeight(cachedUser.userId)?.standardWeight ?: 0f
                }
                if (!cachedUser.isWeightAtStandard && goalWeight != 0f && cachedUser.standardWeight != 0f) {
                    if (weightItem.value == 0f) return
                    if (goalWeight == cachedUser.standardWeight) {
                        submitGoalCompletion(cachedUser, 1, 0)
                        return
                    } else if (goalWeight > cachedUser.standardWeight) {
                        if (weightItem.value >= goalWeight) {
                            submitGoalCompletion(cachedUser, 1, 0)
                        }
                    } else if (goalWeight < cachedUser.standardWeight && weightItem.value <= goalWeight) {
                        submitGoalCompletion(cachedUser, 1, 0)
                    }
                }
            } else if (weightItem == null && bodyFatItem != null) {
                if (!cachedUser.isBodyFatAtStandard && bodyFatGoal != 0f && cachedUser.standardBodyFat != 0f) {
                    if (bodyFatItem.value == 0f) return
                    if (bodyFatGoal == cachedUser.standardBodyFat) {
                        submitGoalCompletion(cachedUser, 0, 1)
                        return
                    } else if (bodyFatGoal > cachedUser.standardBodyFat) {
                        if (bodyFatItem.value >= bodyFatGoal) {
                            submitGoalCompletion(cachedUser, 0, 1)
                        }
                    } else if (bodyFatGoal < cachedUser.standardBodyFat && bodyFatItem.value <= bodyFatGoal) {
                        submitGoalCompletion(cachedUser, 0, 1)
                    }
                }
            } else if (weightItem != null && bodyFatItem != null) {
                // Both metrics are present. If both are already at standard, nothing is sent.
                if (cachedUser.isWeightAtStandard && cachedUser.isBodyFatAtStandard) return
                // A metric already at standard is reported as met, so reaching the other goal
                // sends (1, 1).
                if (!cachedUser.isWeightAtStandard && cachedUser.isBodyFatAtStandard) {
                    if (goalWeight == 0f || cachedUser.standardWeight == 0f) return
                    if (weightItem.value == 0f) return
                    if (goalWeight == cachedUser.standardWeight) {
                        submitGoalCompletion(cachedUser, 1, 1)
                        return
                    } else if (goalWeight > cachedUser.standardWeight) {
                        if (weightItem.value >= goalWeight) {
                            submitGoalCompletion(cachedUser, 1, 1)
                        }
                    } else if (goalWeight < cachedUser.standardWeight && weightItem.value <= goalWeight) {
                        submitGoalCompletion(cachedUser, 1, 1)
                    }
                } else if (cachedUser.isWeightAtStandard && !cachedUser.isBodyFatAtStandard) {
                    if (bodyFatGoal == 0f || cachedUser.standardBodyFat == 0f) return
                    if (bodyFatItem.value == 0f) return
                    if (bodyFatGoal == cachedUser.standardBodyFat) {
                        submitGoalCompletion(cachedUser, 1, 1)
                        return
                    } else if (bodyFatGoal > cachedUser.standardBodyFat) {
                        if (bodyFatItem.value >= bodyFatGoal) {
                            submitGoalCompletion(cachedUser, 1, 1)
                        }
                    } else if (bodyFatGoal < cachedUser.standardBodyFat && bodyFatItem.value <= bodyFatGoal) {
                        submitGoalCompletion(cachedUser, 1, 1)
                    }
                } else if (goalWeight != 0f && cachedUser.standardWeight != 0f && weightItem.value != 0f && bodyFatItem.value != 0f && bodyFatGoal != 0f && cachedUser.standardBodyFat != 0f) {
                    if (bodyFatGoal == cachedUser.standardBodyFat && goalWeight == cachedUser.standardWeight) {
                        submitGoalCompletion(cachedUser, 1, 1)
                        return
                    } else if (bodyFatGoal > cachedUser.standardBodyFat && goalWeight > cachedUser.standardWeight) {
                        if (bodyFatItem.value >= bodyFatGoal && weightItem.value >= goalWeight) {
                            submitGoalCompletion(cachedUser, 1, 1)
                        } else if (bodyFatItem.value < bodyFatGoal && weightItem.value >= goalWeight) {
                            submitGoalCompletion(cachedUser, 1, 0)
                        } else if (bodyFatItem.value >= bodyFatGoal && weightItem.value < goalWeight) {
                            submitGoalCompletion(cachedUser, 0, 1)
                        }
                    } else if (bodyFatGoal < cachedUser.standardBodyFat && goalWeight < cachedUser.standardWeight) {
                        if (bodyFatItem.value <= bodyFatGoal && weightItem.value <= goalWeight) {
                            submitGoalCompletion(cachedUser, 1, 1)
                        } else if (bodyFatItem.value <= bodyFatGoal && weightItem.value > goalWeight) {
                            submitGoalCompletion(cachedUser, 0, 1)
                        } else if (bodyFatItem.value > bodyFatGoal && weightItem.value <= goalWeight) {
                            submitGoalCompletion(cachedUser, 1, 0)
                        }
                    } else if (bodyFatGoal > cachedUser.standardBodyFat && goalWeight < cachedUser.standardWeight) {
                        if (bodyFatItem.value >= bodyFatGoal && weightItem.value <= goalWeight) {
                            submitGoalCompletion(cachedUser, 1, 1)
                        } else if (bodyFatItem.value < bodyFatGoal && weightItem.value <= goalWeight) {
                            submitGoalCompletion(cachedUser, 1, 0)
                        } else if (bodyFatItem.value >= bodyFatGoal && weightItem.value > goalWeight) {
                            submitGoalCompletion(cachedUser, 0, 1)
                        }
                    } else if (bodyFatGoal < cachedUser.standardBodyFat && goalWeight > cachedUser.standardWeight) {
                        if (bodyFatItem.value <= bodyFatGoal && weightItem.value >= goalWeight) {
                            submitGoalCompletion(cachedUser, 1, 1)
                        } else if (bodyFatItem.value > bodyFatGoal && weightItem.value >= goalWeight) {
                            submitGoalCompletion(cachedUser, 1, 0)
                        } else if (bodyFatItem.value <= bodyFatGoal && weightItem.value < goalWeight) {
                            submitGoalCompletion(cachedUser, 0, 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the user's goals, standards and the two flags into a request and updates the cached
     * user from a non-null response. Errors are only logged, so no retry happens here.
     */
    fun submitGoalCompletion(userModel: UserModel, weightFlag: Int, bodyFatFlag: Int) {
        val bean = UserGoalBean()
        bean.userId = userModel.userId
        bean.goalWeight = userModel.targetWeight
        // Same parsing rule as updateGoalTexts: null or empty gives 0, and anything else goes
        // through toFloat.
        if (userModel.bodyFatGoal == null) {
            bean.bodyFatGoal = 0.0f
        } else if (userModel.bodyFatGoal.length > 0) {
            bean.bodyFatGoal = userModel.bodyFatGoal!!.toFloat()
        } else {
            bean.bodyFatGoal = 0.0f
        }
        bean.standardWeight = userModel.standardWeight
        bean.standardBodyFat = userModel.standardBodyFat
        bean.weightFlag = weightFlag
        bean.bodyFatFlag = bodyFatFlag
        getGoalApi().setGoalWeight(bean).subscribe(object : DefaultSubscriber<UserModel?>() {
            override fun onNext(model: UserModel?) {
                super.onNext(model)
                if (model != null) {
                    UserManager.updateUser(model)
                }
                Logger.logDebug("MeasureViewUtils", "发起目标完成接口")
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Logger.logDebug("MeasureViewUtils", "发起目标完成接口---------错误")
            }
        })
    }

    /**
     * Switches the body-fat label to the completed text, puts the goal icon on the right and
     * clears the background.
     */
    private fun setBodyFatGoalCompleteText(view: TextView, context: Context) {
        view.text = context.resources.getString(R.string.bodyfat_goal_complete)
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_goal, 0)
        view.background = null
    }

    /**
     * Weight counterpart of setBodyFatGoalCompleteText, using the same icon and cleared
     * background.
     */
    private fun setGoalCompleteText(view: TextView, context: Context) {
        view.text = context.resources.getString(R.string.weight_goal_complete)
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_goal, 0)
        view.background = null
    }

    private fun getReportManager(): UserRepository {
        return reportManagerLazy.value
    }

    private fun getGoalApi(): UserDataRepository {
        return goalApiLazy.value
    }

}
