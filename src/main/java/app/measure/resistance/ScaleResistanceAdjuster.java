/*
 * Corrects the R50 and R500 resistance readings of a scale measurement. adjust looks up the bound
 * device. For measure methods 3 and 4, it either synthesises readings when the scale reported none
 * or replaces them with a valid stored value from the last 30 minutes. Devices with protocol type
 * 5 instead get their true readings copied in. calcResistance and recentResistance query stored
 * measurements for userId, and the R50 lookup in recentResistance sets resistanceState, which
 * adjust then writes onto the data.
 */
package app.measure.resistance;

import android.text.TextUtils;

import app.data.entity.BindRecord;
import app.data.LastMeasureData;
import app.data.storage.TorraVelDeviceRepository;
import app.debug.log.Logger;
import app.measure.device.MeasuredDataRepository;
import app.units.weight.WeightConverter;
import ble.scale.adjust.MeasureAdjuster;

import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.Date;

public class ScaleResistanceAdjuster implements MeasureAdjuster {
    /**
     * Last user id seen on an adjusted measurement. It is used for the device lookup when the data
     * has no user, and for every stored-data query.
     */
    private long userId;
    /**
     * Reset to 0 at the start of each method 3 or 4 adjustment; only the R50 call of
     * recentResistance overwrites it, possibly with -1.
     */
    private int resistanceState;

    @Override
    public ScaleMeasuredBean adjust(ScaleMeasuredBean data) {
        BleScaleData bleScaleData = data.getData();
        TorraVelDeviceRepository deviceRepository = new TorraVelDeviceRepository();
        BindRecord bindRecord = deviceRepository.findDevice(bleScaleData.getMac(),
                data.getUser() != null ? Long.parseLong(data.getUser().getUserId()) : userId);
        boolean isNewType = (bindRecord != null && bindRecord.getProtocolType().intValue() == 5);
        // measure methods 3 and 4 get adjusted values unless the bound device has protocol type 5
        if ((bleScaleData.getMethod() == 3 || bleScaleData.getMethod() == 4) && !isNewType) {
            resistanceState = 0;
            BleUser user = data.getUser();
            if (user != null) {
                userId = Long.parseLong(user.getUserId());
            }
            Logger.logDebug("ScaleResistanceAdjust", "adjustResistance--userId:" + userId);
            // When there is no user, or the user has a non-empty adjust tag, the data is returned
            // untouched and resistanceState is not written.
            if (user != null && TextUtils.isEmpty(user.getAdjustTag())) {


                if (bleScaleData.isHasMeasured()
                        && bleScaleData.getResistance50() == 0 && bleScaleData.getResistance500() == 0) {//量阻失败
                    bleScaleData.setResistance50(calcResistance(bleScaleData,
                            user.getGender(), false));
                    // R50 is set before R500. On the repeat path, calcResistance falls back to
                    // its own computed value when no recent value is found.
                    bleScaleData.setResistance500(calcResistance(bleScaleData,
                            user.getGender(), true));
                } else {
                    // Readings that are present are each replaced by the most recent stored value
                    // within 30 minutes, when one exists.
                    bleScaleData.setResistance50(recentResistance(bleScaleData.getMeasureTime(),
                            bleScaleData.getResistance50(), false));
                    bleScaleData.setResistance500(recentResistance(bleScaleData.getMeasureTime(),
                            bleScaleData.getResistance500(), true));
                }
                // Example: with real readings and no stored value in the window, the R50 lookup
                // returns -1. The state becomes -1, and both readings stay as measured.
                bleScaleData.setResistanceState(resistanceState);
            } else {
                return data;
            }

        } else {
            // Protocol type 5 devices get the true readings whatever the method. Other devices
            // outside methods 3 and 4 are returned as they came.
            if (isNewType) {
                bleScaleData.setResistance50(bleScaleData.getTrueResistance50());
                bleScaleData.setResistance500(bleScaleData.getTrueResistance500());
            }
        }
        return data;
    }

    /**
     * 使用30分内最新一次的有效值的计算电阻值
     *
     * @param isr500 是否为R500
     */
    private int recentResistance(Date time, int resistance, boolean isr500) {
        int timeResistance = new MeasuredDataModel().getRecentResistance(
                time, 30, resistance, userId, isr500);

        // A -1 from the lookup means there is no usable recent value. For R50 it is recorded as
        // the state before being replaced by the given reading.
        if (!isr500) {
            resistanceState = timeResistance;
        }
        if (timeResistance == -1) {
            timeResistance = resistance;
        }
        return timeResistance;
    }

    /**
     * 需要调整电阻的特殊型号且此次称返回的电阻值错误,人为调整
     */
    private int calcResistance(BleScaleData data, int sex, boolean isCalcR500) {
        boolean isRepeat = false;
        // One jitter value is drawn per call, and whichever branch adds jitter uses that value.
        int random = WeightConverter.randomJitter(20), resistance;
        int localR50;
        // Base value when there is no usable history: 500 for sex 0, 400 otherwise. For example,
        // sex 1 with no stored data gives 400 plus the jitter.
        if (sex == 0) {
            localR50 = 500;
        } else {
            localR50 = 400;
        }
        LastMeasureData lastMeasureData = MeasuredDataRepository.INSTANCE
                .findLatestWithWater(userId);
        if (lastMeasureData != null) {
            long timeDif = data.getMeasureTime().getTime() - lastMeasureData.getTimeStamp();
            // 30 × 60 × 1000 = 1,800,000 ms. A negative difference (a stored record later than
            // this measurement) also takes this branch. The stored values are then used as they
            // are, with no jitter.
            if (timeDif < 30 * 60 * 1000) {//判断当前时间与数据库中有效值的时间是否在三十分钟内
                if (isCalcR500) {//R500计算
                    localR50 = lastMeasureData.getResistance500();
                } else {
                    localR50 = lastMeasureData.getResistance();
                }
                Logger.logBle("ScaleResistanceAdjust",
                        "使用30分中内的有效值的最近一次的计算电阻值--timeDif:" + timeDif);
            } else {
                LastMeasureData tempData = MeasuredDataRepository.INSTANCE
                        .findLatestWithResistance(userId);//查找最新一次的有效值
                if (tempData != null) {
                    if (isCalcR500) {
                        // For older history, the latest record with resistance supplies its true
                        // value plus the jitter, and isRepeat sends the result through
                        // recentResistance.
                        localR50 = tempData.getResistance500TrueValue() + random;
                    } else {
                        localR50 = tempData.getResistanceTrueValue() + random;
                    }
                    isRepeat = true;
                    Logger.logBle("ScaleResistanceAdjust",
                            "使用最近一次真实有效的真实电阻值--random:" + random);
                } else {
                    localR50 += random;
                }
            }
        } else {
            localR50 += random;
        }
        Logger.logBle("ScaleResistanceAdjust",
                "需要调整电阻的特殊型号且此次称返回的电阻值错误,人为调整后返回电阻值为calcResistance:" + localR50 + ";random:" + random);
        // On the repeat path, a recent stored value, if one is found, replaces the jittered value;
        // for R50 this call also sets resistanceState.
        if (isRepeat) {
            resistance = recentResistance(data.getMeasureTime(), localR50, isCalcR500);
        } else {
            resistance = localR50;
        }
        return resistance;
    }
}
