/*
 * Turns one measurement record and the device it came from into a list of report items for the
 * chart screen. The constructor first picks one indicator object for each value the device reports
 * or the record holds. It chooses each indicator's class from the percentage setting and the
 * global indicator mode, then asks each indicator to build its item. Each item is labelled from
 * its indicator and marked valid or not from the user's age, body data and optional values. It is
 * added to series only if the record's method, scale name, pregnancy flag and feature flags allow
 * it, and findSeries then looks up a built item by its type code.
 */
package app.report.item2;

import android.content.Context;

import app.chart.MeasureSummary;
import app.measure.physicalconfig.PhysicalConfig;
import app.report.index.BalanceIndex;
import app.report.index.BaseIndicator;
import app.report.index.BaseMuscleIndicator;
import app.report.index.BaseProteinIndicator;
import app.report.index.BmiIndex;
import app.report.index.BmiIndicator;
import app.report.index.BmiRangeIndicator;
import app.report.index.BmrIndex;
import app.report.index.BodyAgeIndex;
import app.report.index.BodyFatIndex;
import app.report.index.BodyFatIndicator;
import app.report.index.BodyShapeIndex;
import app.report.index.BoneIndex;
import app.report.index.BoneIndicator;
import app.report.index.ExtendedBmiIndex;
import app.report.index.ExtendedBmrIndex;
import app.report.index.ExtendedBodyAgeIndex;
import app.report.index.ExtendedBodyFatIndicator;
import app.report.index.ExtendedBoneIndicator;
import app.report.index.ExtendedSkeletalMuscleIndicator;
import app.report.index.ExtendedVisceralFatIndicator;
import app.report.index.ExtendedWaterIndicator;
import app.report.index.ExtendedWeightIndicator;
import app.report.index.FatFreeWeightIndicator;
import app.report.index.GenericIndicator;
import app.report.index.ImpedanceIndicator;
import app.report.index.MineralIndicator;
import app.report.index.ProteinIndex;
import app.report.index.ProteinMassIndicator;
import app.report.index.ScaleIndicator;
import app.report.index.SkeletalMuscleIndicator;
import app.report.index.SubfatIndicator;
import app.report.index.VisceralFatIndex;
import app.report.index.VisceralFatIndicator;
import app.report.index.WaterIndex;
import app.report.index.WaterIndicator;
import app.report.index.WeightIndicator;
import app.report.indicator.BmrIndicator;
import app.report.indicator.ProteinIndicator;
import app.report.indicator.SinewIndicator;
import app.systemconfig.SystemConfigHelper;
import app.util2.ListMerger;

import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.user.model.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All work happens in the constructor, so series is filled by the time the object exists and
 * callers only need to read it or call findSeries.
 */
public class ChartDataBuilder {

    /**
     * The record the series was built from; it is assigned only as the constructor's last step.
     */
    public MeasuredDataModel measuredDataModel;

    private Map<String, DeviceInfoModel> devices = new HashMap<>();
    /**
     * Report items in the order their indicators were added below; the reference is final, but the
     * list itself is filled during construction.
     */
    public final List<ReportItemData> series = new ArrayList<>();

    public ChartDataBuilder(final MeasuredDataModel measuredData, final DeviceInfoModel device, Context context) {
        Collection<DeviceInfoModel> deviceModels = devices.values();
        List<ChartDataBuilder> builders = new ArrayList<ChartDataBuilder>();
        for (DeviceInfoModel deviceModel : deviceModels) {
            ChartDataBuilder builder = new ChartDataBuilder(measuredData, deviceModel, context);
            builders.add(builder);
        }

        Iterator iterator = builders.iterator();
        List merged = new ArrayList();

        while (iterator.hasNext()) {
            ChartDataBuilder builder = (ChartDataBuilder) iterator.next();
            merged = ListMerger.merge(builder.series, merged);
        }

        List indicators = new ArrayList();
        // When true, most metrics below take their app.report.indicator variant and the indicator
        // mode is not consulted for them.
        boolean showPercentage = MeasureSummary.INSTANCE.usesPercentage(measuredData);

        // Picks one indicator per value the device supports
        BaseIndicator weightIndicator;
        // Pattern for each metric below: start from a default class, replace it with the
        // percentage variant if showPercentage is set, otherwise replace it by mode 1 or mode 2;
        // any other mode value keeps the default. Example: weight with showPercentage false and
        // mode 2 gives a BmiIndicator.
        if (device.hasWeight()) {
            weightIndicator = new WeightIndicator(context);
            if (showPercentage) {
                weightIndicator = new app.report.indicator.WeightIndicator(context);
            } else {
                switch (MeasureSummary.INSTANCE.getIndicatorMode()) {
                    case 1:
                        weightIndicator = new ExtendedWeightIndicator(context);
                        break;
                    case 2:
                        weightIndicator = new BmiIndicator(context);
                        break;
                }
            }

            // The order of these adds sets the order of series and so the order of the report
            // items.
            indicators.add(weightIndicator);
        }

        if (device.hasImpedance()) {
            weightIndicator = new ImpedanceIndicator(context);
            indicators.add(weightIndicator);
        }

        // Mineral, protein mass and balance are chosen from the record's own values rather than
        // the device's capabilities; a zero or negative value leaves the indicator out.
        if (measuredData.getMineral() > 0) {
            weightIndicator = new MineralIndicator(context);
            indicators.add(weightIndicator);
        }

        if (measuredData.getProteinMass() > 0.0F) {
            indicators.add(new ProteinMassIndicator(context));
        }

        // Example: without percentage, mode 1 gives BmiRangeIndicator, mode 2 gives
        // ExtendedBmiIndex, and any other mode keeps BmiIndex.
        if (device.hasBmi()) {
            weightIndicator = new BmiIndex(context);
            if (showPercentage) {
                weightIndicator = new app.report.indicator.BmiIndicator(context);
            } else {
                switch (MeasureSummary.INSTANCE.getIndicatorMode()) {
                    case 1:
                        weightIndicator = new BmiRangeIndicator(context);
                        break;
                    case 2:
                        weightIndicator = new ExtendedBmiIndex(context);
                        break;
                }
            }
            indicators.add(weightIndicator);
        }

        if (measuredData.getBalance() > 0.0F) {
            weightIndicator = new BalanceIndex(context);
            indicators.add(weightIndicator);
        }

        // Example: percentage off and mode 1 gives ExtendedBodyFatIndicator; percentage on gives
        // the app.report.indicator BodyFatIndicator whatever the mode is.
        if (device.hasBodyFat()) {
            weightIndicator = new BodyFatIndicator(context);

            if (showPercentage) {
                weightIndicator =
                        new app.report.indicator.
                                BodyFatIndicator(context);
            }
            else {
                switch (MeasureSummary.INSTANCE.getIndicatorMode()) {
                    case 1:
                        weightIndicator = new ExtendedBodyFatIndicator(context);
                        break;
                    case 2:
                        weightIndicator = new BodyFatIndex(context);
                        break;
                }
            }

            indicators.add(weightIndicator);
        }

        // Body shape, fat-free weight and subfat each have a single class and are added whenever
        // the device reports them.
        if (device.hasBodyShape()) {
            weightIndicator = new BodyShapeIndex(context);
            indicators.add(weightIndicator);
        }

        if (device.hasFatFreeWeight()) {
            indicators.add(new FatFreeWeightIndicator(context));
        }

        if (device.hasSubfat()) {
            indicators.add(new SubfatIndicator(context));
        }

        if (device.hasVisceralFat()) {
            weightIndicator = new VisceralFatIndicator(context);
            if (showPercentage) {
                weightIndicator = new app.report.indicator.VisceralFatIndicator(context);
            } else {
                switch (MeasureSummary.INSTANCE.getIndicatorMode()) {
                    case 1:
                        weightIndicator = new ExtendedVisceralFatIndicator(context);
                        break;
                    case 2:
                        weightIndicator = new VisceralFatIndex(context);
                        break;
                }

            }
            indicators.add(weightIndicator);
        }

        // Muscle has no mode switch, so only the percentage setting changes its class.
        if (device.hasMuscle()) {
            weightIndicator = new BaseMuscleIndicator(context);

            if (showPercentage) {
                weightIndicator = new app.report.indicator.MuscleIndicator(context);
            }
            indicators.add(weightIndicator);
        }

        // With percentage on, skeletal muscle uses SinewIndicator; without it, mode 2 uses
        // ProteinIndex.
        if (device.hasSkeletalMuscle()) {
            weightIndicator = new SkeletalMuscleIndicator(context);

            if (showPercentage) {
                weightIndicator = new SinewIndicator(context);
            } else {
                switch (MeasureSummary.INSTANCE.getIndicatorMode()) {
                    case 1:
                        weightIndicator = new ExtendedSkeletalMuscleIndicator(context);
                        break;
                    case 2:
                        weightIndicator = new ProteinIndex(context);
                        break;
                }
            }
            indicators.add(weightIndicator);
        }

        if (device.hasWater()) {
            weightIndicator = new WaterIndicator(context);

            if (showPercentage) {
                weightIndicator = new app.report.indicator.WaterIndicator(context);
            } else {
                switch (MeasureSummary.INSTANCE.getIndicatorMode()) {
                    case 1:
                        weightIndicator = new ExtendedWaterIndicator(context);
                        break;
                    case 2:
                        weightIndicator = new WaterIndex(context);
                        break;
                }
            }
            indicators.add(weightIndicator);
        }

        // With percentage on, bone is shown through the InorganicSaltIndicator class.
        if (device.hasBone()) {
            weightIndicator = new BoneIndicator(context);
            if (showPercentage) {
                weightIndicator = new app.report.indicator.InorganicSaltIndicator(context);
            } else {
                switch (MeasureSummary.INSTANCE.getIndicatorMode()) {
                    case 1:
                        weightIndicator = new ExtendedBoneIndicator(context);
                        break;
                    case 2:
                        weightIndicator = new BoneIndex(context);
                        break;
                }
            }

            indicators.add(weightIndicator);
        }

        // As with muscle, protein depends only on the percentage setting, with no mode variant.
        if (device.hasProtein()) {
            weightIndicator = new BaseProteinIndicator(context);
            if (showPercentage) {
                weightIndicator = new ProteinIndicator(context);
            }

            indicators.add(weightIndicator);
        }

        // Without percentage, mode 1 replaces BmrIndex with GenericIndicator and mode 2 with
        // ExtendedBmrIndex.
        if (device.hasBmr()) {
            weightIndicator = new BmrIndex(context);
            if (showPercentage) {
                weightIndicator = new BmrIndicator(context);
            } else {
                switch (MeasureSummary.INSTANCE.getIndicatorMode()) {
                    case 1:
                        weightIndicator = new GenericIndicator(context);
                        break;
                    case 2:
                        weightIndicator = new ExtendedBmrIndex(context);
                        break;
                }
            }
            indicators.add(weightIndicator);
        }

        // Body age ignores showPercentage; only the mode picks a replacement for BodyAgeIndex.
        if (device.hasBodyAge()) {
            weightIndicator = new BodyAgeIndex(context);
            switch (MeasureSummary.INSTANCE.getIndicatorMode()) {
                case 1:
                    weightIndicator = new ScaleIndicator(context);
                    break;
                case 2:
                    weightIndicator = new ExtendedBodyAgeIndex(context);
                    break;
            }
            indicators.add(weightIndicator);
        }

        // Stays 0 when the record has no birthday, so any indicator whose category is above 0
        // fails the age checks below. Example: category 18 with no birthday gives 0 < 18, so the
        // item is invalid.
        int standAge = 0;
        if (measuredData.getBirthday() != null) {
            standAge = measuredData.getAge();
        }

        // The cast is needed because indicators is a raw List; every element was added as a
        // BaseIndicator above.
        for (BaseIndicator indicator : (List<BaseIndicator>) indicators) {
                // An indicator that returns null for this record and device adds no item, whatever
                // the flags below would decide.
                ReportItemData data = indicator.buildReport(measuredData, device);
                if (data != null) {
                    data.setName(indicator.getName());
                    data.setLogoResId(indicator.getReportIcon());
                    // The type stored here is the indicator's index, which the validity and
                    // display checks below and findSeries all key on.
                    data.setType(indicator.getIndex());
                    data.setPregnantFlag(measuredData.getPregnantFlag());
                    data.setLevelNames(indicator.getTargetLabels());

                    // A bar icon of 0 means none; in that case no bar resource is set and applyBar
                    // is not called.
                    if (indicator.getBarIcon() != 0) {
                        data.setBarResId(indicator.getBarIcon());
                        // Runs after setBarResId, so the bar resource is already on data when it
                        // is applied.
                        BaseIndicator.applyBar(data, context);
                    }

                    // Decides whether the item's value counts as measured
                    if (indicator.isPrimary()) {
                        // Primary indicators are valid regardless of age, body data or optional
                        // values.
                        data.setValid(true);
                    } else if (indicator.getIndex() == 3) {
                        // Index 3 checks only age: it is valid when standAge is at least the
                        // indicator's category, even without body data.
                        if (standAge < indicator.getCategory()) {
                            data.setValid(false);
                        } else {
                            data.setValid(true);
                        }
                    } else if (indicator.getIndex() == 15) {
                        // Indices 15 to 18 are valid only when their optional value in the record
                        // is positive; age is not checked for them.
                        data.setValid(measuredData.getMineral() > 0);
                    } else if (indicator.getIndex() == 16) {
                        data.setValid(measuredData.getProteinMass() > 0.0F);
                    } else if (indicator.getIndex() == 17) {
                        data.setValid(measuredData.getBalance() > 0.0F);
                    } else if (indicator.getIndex() == 18) {
                        data.setValid(measuredData.getExtraValue() > 0.0D);
                    } else if (standAge < indicator.getCategory()) {
                        // Any other index is invalid when the user is younger than its category,
                        // and otherwise is valid only if the record has body data.
                        data.setValid(false);
                    } else if (measuredData.hasBodyData()) {
                        data.setValid(true);
                    } else {
                        data.setValid(false);
                    }

                    // Decides whether the item is shown and whether it is flagged as scale data
                    if (measuredData.getPregnantFlag() == 1) {
                        // Pregnancy records keep every built item and flag none as weight scale
                        // data.
                        this.series.add(data);
                    } else if (FeatureFlags.isBetaEnabled() && (measuredData.getMethod() == 1 || "MANUALINPUT".equals(measuredData.getScaleName())) && !FeatureFlags.isHistoryEnabled()) {
                        // This branch applies with beta on, history off, and a record from method
                        // 1 or manual input. If the method is 1 and the user's open-physical-calc
                        // setting (read for the cached user, default false) is on, indices 1, 2,
                        // 3, 4, 7 and 9 are kept; otherwise only 2 and 3 are kept. Kept items are
                        // flagged as weight scale data and the rest are dropped.
                        if (measuredData.getMethod() == 1 &&
                                SystemConfigHelper.INSTANCE.getBoolean(PhysicalConfig.Companion.getOpenPhysicalCalc(), false,
                                        UserManager.INSTANCE.getCachedUser().userId)
                                ) {
                                int index = indicator.getIndex();
                                // Example: index 9 is kept only in this inner branch; the else-if
                                // below drops it.
                                if (index == 2 || index == 3 || index == 4 || index == 1 || index == 9 || index == 7) {
                                    data.setWeightScaleData(true);
                                    this.series.add(data);
                                }
                        } else if (indicator.getIndex() == 2 || indicator.getIndex() == 3) {
                            data.setWeightScaleData(true);
                            this.series.add(data);
                        }

                    } else {
                        // Outside the beta branch, manual input keeps every item unflagged.
                        if ("MANUALINPUT".equals(measuredData.getScaleName())) {
                            this.series.add(data);
                        } else {
                            // A method that is neither 1 nor the intermediate type keeps the item
                            // unflagged, and continue moves on to the next indicator. Method 1 or
                            // the intermediate type falls through and keeps only indices 2 and 3,
                            // flagged as weight scale data.
                            if (measuredData.getMethod() != 1) {
                                int scale = PhysicalConfig.Companion.getIntermediateType();
                                if (measuredData.getMethod() != scale) {
                                    this.series.add(data);
                                    continue;
                                }
                            }

                            int index = indicator.getIndex();
                            if (index == 2 || index == 3 ) {
                                data.setWeightScaleData(true);
                                this.series.add(data);
                            }
                        }
                    }
                }
            }
        // Set after the loop, so the field stays null until series is fully built.
        this.measuredDataModel = measuredData;
    }

    /**
     * Scans series in insertion order and returns the first item whose type equals the given
     * index, or null when none matches. Because the display rules above can drop items, a metric
     * the device supports may still return null.
     */
    public ReportItemData findSeries(int type) {
        for (ReportItemData data : series) {
            int type1 = data.getType();
            if (type1 == type) {
                return data;
            }
        }
        return null;
    }

}
