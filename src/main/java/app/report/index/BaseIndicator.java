package app.report.index;

import android.content.Context;
import android.graphics.Color;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import app.report.item2.ReportItemData;

/**
 * One item of the report (weight, BMI, body fat, ...): how it rates a measurement against its
 * limits, with its title, level names, icons, type and the minimum age at which it is valid.
 */
public abstract class BaseIndicator {

    /** Pointer colour of a value in the standard band, and of one outside it. */
    public static final int NORMAL_COLOR = Color.argb(255, 99, 201, 23);
    public static final int ALERT_COLOR = Color.argb(255, 255, 192, 40);

    /** Band colours: below the standard band, the standard band, above it. */
    private static final int[] LOW_COLORS = {Color.argb(255, 80, 160, 230), Color.argb(255, 40, 110, 200)};
    private static final int[] HIGH_COLORS = {ALERT_COLOR, Color.argb(255, 250, 110, 70), Color.argb(255, 210, 40, 40)};

    protected final Context context;

    public BaseIndicator(Context context) {
        this.context = context;
    }

    /** The item for this measurement, or null to leave it out of the report. */
    public abstract ReportItemData buildReport(MeasuredDataModel md, DeviceInfoModel device);

    /** The level names, one more than the limits. */
    public abstract String[] getTargetLabels();

    /** The item's type (0 shape, 1 fat-free mass, 2 weight, 3 BMI, ... 18 impedance). */
    public abstract int getIndex();

    public abstract int getTitleRes();

    public String getName() {
        return context.getResources().getString(getTitleRes());
    }

    /** The bar drawable; 0 = no bar. */
    public int getBarIcon() {
        return 0;
    }

    public int getReportIcon() {
        return 0;
    }

    /** The minimum age at which the item is valid. */
    public int getCategory() {
        return 10;
    }

    /** A primary item is valid whatever the age. */
    public boolean isPrimary() {
        return false;
    }

    public boolean isInverted() {
        return false;
    }

    /**
     * Rates value against the rising limits: the level is the number of limits at or below it,
     * the standard band is standIndex. The per-limit flags are the callers' own and rate nothing.
     */
    protected void applyStandard(ReportItemData data, float[] limits, int[] flags, float value, int standIndex) {
        applyStandard(data, limits, value, standIndex);
    }

    protected void applyStandard(ReportItemData data, float[] limits, float value, int standIndex) {
        int level = 0;
        for (float limit : limits) {
            if (value >= limit) {
                level++;
            }
        }
        data.setBoundaries(limits);
        data.setStandIndex(standIndex);
        data.setLevel(level);
        data.setPointerColor(level == standIndex ? NORMAL_COLOR : ALERT_COLOR);
    }

    /** As applyStandard, for whole-number values and limits (visceral fat). */
    protected void applyIntegerStandard(ReportItemData data, float[] limits, float value, int standIndex) {
        float[] whole = new float[limits.length];
        for (int i = 0; i < limits.length; i++) {
            whole[i] = Math.round(limits[i]);
        }
        applyStandard(data, whole, (float) Math.floor(value), standIndex);
    }

    /**
     * Colours the bands of the item's bar: blue below the standard band, green for it, orange to
     * red above; the pointer is green for a standard value, else the colour of the value's band.
     */
    public static void applyBar(ReportItemData data, Context context) {
        float[] limits = data.getBoundaries();
        if (limits == null) {
            return;
        }
        int bands = limits.length + 1;
        int stand = Math.max(0, Math.min(data.getStandIndex(), bands - 1));
        int[] colors = new int[bands];
        for (int i = 0; i < bands; i++) {
            if (i == stand) {
                colors[i] = NORMAL_COLOR;
            } else if (i < stand) {
                colors[i] = LOW_COLORS[Math.min(stand - i - 1, LOW_COLORS.length - 1)];
            } else {
                colors[i] = HIGH_COLORS[Math.min(i - stand - 1, HIGH_COLORS.length - 1)];
            }
        }
        data.setColors(colors);
        if (data.isAtStandard()) {
            data.setPointerColor(NORMAL_COLOR);
        } else if (data.getLevel() >= 0 && data.getLevel() < bands) {
            data.setPointerColor(data.getLevel() == stand ? ALERT_COLOR : colors[data.getLevel()]);
        }
    }
}
