/*
 * Static helpers for unit conversion and number formatting. Rounding goes through BigDecimal built
 * from String.valueOf, so the printed decimal form is rounded rather than the binary value. Raw
 * values are converted by the rawTo and kgToRaw methods, and the stone formatters split a pound
 * total into whole stones of 14 and a remainder. The feet and inch helpers treat the result of
 * rawToKg as a total of inches. isNumeric checks strings against a simple sign-and-digits pattern.
 */
package app.units.weight;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeightConverter {
    private static final DecimalFormat df_0_0 = new DecimalFormat("0.0");
    private static final DecimalFormat df_0_00 = new DecimalFormat("0.00");
    /**
     * Matches an optional sign followed by any mix of digits and dots; for example, "-3.5" matches
     * but "1e5" does not.
     */
    private static final Pattern numberPattern = Pattern.compile("^[-\\+]?[.\\d]*$");

    public static float roundFloat(float o, int scale) {
        // Building from the string means 2.35f rounds to 2.4 at scale 1, not down from its binary
        // value 2.3499.
        BigDecimal m1 = new BigDecimal(String.valueOf(o));
        return m1.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static float poundsToStone(float p) {
        return p / 14;
    }

    /**
     * NaN or infinity gives a string BigDecimal rejects, so the method returns 0.
     */
    public static float roundToTenth(double m) {
        try {
            BigDecimal m1 = new BigDecimal(String.valueOf(m));

            return m1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (NumberFormatException ex) {

            return 0;
        }
    }

    public static double rawToKgDouble(float r) {
        return roundToTenth(r / 2.5372);
    }


    /**
     * The rounded float is printed with Float's toString, so 1.25f gives "1.3" and 3f gives "3.0".
     */
    public static String formatOneDecimal(float o) {
        String s = "" + o;
        BigDecimal m1 = new BigDecimal(String.valueOf(o));
        o = m1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        return "" + o;
    }

    public static String formatTwoDecimal(float value) {
        String s = "" + value;
        int position = s.indexOf(".");
        // When there is exactly one digit after the point, a zero is appended, so 2.5f gives
        // "2.50"; otherwise the value is rounded to two places, so 2.345f gives "2.35".
        if (s.length() == position + 2) {
            return s + "0";
        }
        BigDecimal m1 = new BigDecimal(String.valueOf(value));
        value = m1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        return "" + value;
    }

    public static float roundFloatToTenth(float o) {
        return roundToTenth(o);
    }

    public static float kgToRaw(float K) {
        return roundToTenth(K * 2.5372);
    }

    public static float rawToPounds(float raw) {
        // scaled value times 11023, rounded and doubled, gives tenths of a pound
        float raw_kg = roundToTwoDecimals(raw * 100f);
        raw_kg = (int) ((raw_kg * 11023f + 50000) / 100000f) << 1;
        raw_kg /= 10f;

        return roundFloatToTenth(raw_kg);
    }

    public static float kgToPounds(float k) {
        return roundToTwoDecimals(k * 2.2046225f);
    }

    //Stone, pounds string
    public static String formatKgAsStonePounds(float kg) {
        float totalPounds = kgToPounds(kg);
        // Totals under 14 lb are shown as pounds only, with two decimals.
        if (totalPounds < 14) {
            return (formatDecimals(totalPounds, 2) + "lb");
        }

        // Uses a float remainder; for example, 30 lb gives 2 stone with 2 left, so the result is
        // "2st2.00lb".
        float leftPounds = totalPounds % 14;
        if (leftPounds == 0) {
            return String.valueOf((int) (totalPounds / 14)) + "st";
        } else {
            return String.valueOf((int) (totalPounds / 14)) + "st" + formatDecimals(leftPounds, 2) + "lb";
        }

    }

    public static String formatRawAsStonePounds(float r) {
        float totalPounds = rawToPounds(r);
        if (totalPounds < 14) {
            return (formatDecimals(totalPounds, 1) + "lb");
        }

        float leftPounds = totalPounds % 14;
        if (leftPounds == 0) {
            return String.valueOf((int) (totalPounds / 14)) + "st";
        } else {
            return String.valueOf((int) (totalPounds / 14)) + "st" + formatDecimals(leftPounds, 1) + "lb";
        }
    }

    /**
     * Returns {stone, pounds} as strings, with pounds set to "0" for an exact number of stones and
     * stone set to "0" below 14 lb.
     */
    public static String[] stonePoundsParts(float r) {
        String[] strings = new String[2];
        float totalPounds = rawToPounds(r);
        if (totalPounds < 14) {
            strings[0] = "0";
            strings[1] = formatDecimals(totalPounds, 1);

            return strings;
        }

        float leftPounds = totalPounds % 14;
        if (leftPounds == 0) {
            strings[0] = String.valueOf((int) (totalPounds / 14));
            strings[1] = "0";

            return strings;
        } else {
            strings[0] = String.valueOf((int) (totalPounds / 14));
            strings[1] = formatDecimals(leftPounds, 1);

            return strings;
        }
    }

    public static String formatRawAsStonePoundsRounded(float r) {
        float totalPounds = rawToPounds(r);
        if (totalPounds < 14) {
            return (formatOneDecimal(totalPounds) + "lb");
        }

        float leftPounds = totalPounds % 14;
        if (leftPounds == 0) {
            return String.valueOf((int) (totalPounds / 14)) + "st";
        } else {
            // The remainder is rounded to whole pounds, so 29.6 lb becomes "2st2lb".
            return String.valueOf((int) (totalPounds / 14)) + "st" + Math.round(leftPounds) + "lb";
        }
    }

    public static float rawToStone(float raw) {
        float totalPounds = rawToPounds(raw);

        return roundFloatToTenth(totalPounds / 14f);
    }

    public static float rawToDisplayKg(float raw) {
        // For example, 22 gives 220000 divided by 11023, which is 19.958, then halved to 9.979 and
        // rounded to 9.98.
        return roundToTwoDecimals(raw * 10000f / 11023f / 2F);
    }

    //Stone, pounds string
    public static String formatStonePounds(float pounds) {
        if (pounds < 14) {
            return (roundFloatToTenth(pounds) + "lb");
        }

        float leftPounds = pounds % 14;
        if (leftPounds == 0) {
            return (String.valueOf((int) (pounds / 14)) + "st");
        } else {
            // The remainder here is the pounds less whole stones times 14, rounded to a tenth,
            // instead of the % result.
            return (String.valueOf((int) pounds / 14) + "st" + roundFloatToTenth(pounds - ((int) (pounds / 14)) * 14) + "lb");
        }

    }

    public static float stoneToKg(float stone) {
        return rawToDisplayKg(stone * 14);
    }

    //精度通过参数来控制,
    public static double parseScaledDouble(String decimal, int scale) {
        try {
            BigDecimal m1 = new BigDecimal(decimal);

            // ROUND_DOWN truncates toward zero, so "2.789" at scale 2 gives 2.78 and "-2.789"
            // gives -2.78; a malformed string gives 0.
            return m1.setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (NumberFormatException ex) {

            return 0;
        }
    }

    //如果参数小于10前面加0
    public static String padTwoDigits(int d) {
        // For example, 7 gives "07" and 12 gives "12".
        if (d < 10) {
            return ("0" + String.valueOf(d));
        }
        return String.valueOf(d);
    }

    public static int roundToInt(double doubleValue) {
        return (int) Math.round(doubleValue);
    }

    public static float feetInchesToKg(int feet, int inches) {
        // Total inches times 2.5372, rounded to two places; for example, 5 and 10 give 70, which
        // yields 177.6.
        return roundToTwoDecimals((feet * 12 + inches) * 2.5372);
    }

    public static int randomJitter(int fraction) {
        Random r = new Random();

        // The result lies between -fraction and fraction-1 inclusive; a fraction of 0 or less
        // makes nextInt throw IllegalArgumentException.
        return r.nextInt(fraction * 2) - fraction;
    }

    public static float roundToTwoDecimals(double val) {
        BigDecimal m1 = new BigDecimal(String.valueOf(val));

        return m1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    //[0] = feet, [1] = inches
    public static int[] toFeetInches(int rawVal) {
        int[] ret = new int[2];

        // The converted value is split into feet and rounded inches, carrying a 12; for example,
        // 71.6 gives 5 and 12.1, which truncates to 12 and becomes 6 feet 0 inches.
        float rawKg = rawToKg(rawVal);
        ret[0] = (int) (rawKg / 12);
        ret[1] = (int) ((rawKg - ret[0] * 12) + 0.5);
        if (ret[1] == 12) {
            ret[0]++;
            ret[1] = 0;
        }

        return ret;
    }

    public static float rawToKg(float raw) {
        return roundToTwoDecimals(raw / 2.5372);
    }

    public static String formatDecimals(double decimalVal, int maxDecimals) {
        decimalVal = roundDouble(decimalVal, maxDecimals);
        // String.format uses the default locale, so a comma decimal separator is turned into a
        // dot; for example, 3.14159 with 2 gives "3.14".
        String format = "%." + maxDecimals + "f";

        return String.format(format, decimalVal).replace(",", ".");
    }

    public static int roundUp(double doubleValue) {
        return (int) Math.ceil(doubleValue);
    }

    public static String formatFeetInches(float raw) {

        float height = rawToKg(raw);
        int feet = (int) (height / 12);
        float inch = roundFloatToTenth(height - feet * 12);
        // Inches that round up to 12 carry into one more foot.
        if (inch == 12.00f) {
            inch = 0;
            feet++;
        }

        // Zero parts are omitted, so 5 feet gives "5'", 5 feet 5.5 inches gives "5'5.5\"", and
        // zero overall gives an empty string.
        return ((feet == 0) ? "" : feet + "'") + ((inch == 0) ? "" : formatOneDecimal(inch) + "\"");
    }

    @SuppressLint("DefaultLocale")
    public static double roundDouble(double value, int places) {
        try {
            BigDecimal m1 = new BigDecimal(String.valueOf(value));
            // NaN or infinity cannot be parsed, so the method returns 0.
            return m1.setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (NumberFormatException ex) {

            return 0;
        }
    }


    public static int roundDown(double doubleValue) {
        return (int) Math.floor(doubleValue);
    }


    public static boolean isNumeric(String number) {
        // Null or empty input is rejected before the pattern is tried.
        if (TextUtils.isEmpty(number)) return false;

        Matcher isNum = numberPattern.matcher(number);
        return isNum.matches();
    }



    /** Centimetres to inches (2.54 cm an inch). */
    public static float cmToInch(float cm) {
        return cm / 2.54f;
    }
}
