/*
 * Converts tape readings: it parses hex-encoded digit characters into a number with a fixed
 * decimal point, and converts inches to centimeters. Both truncate toward zero instead of
 * rounding.
 */
package app.tape.units;

import java.math.BigDecimal;

public class MeasureUnitConverter {

    public static Double inchesToCentimeters(Double inches) {

        double centimeters = inches * 2.54;
        // The BigDecimal holds the double's exact binary value, and ROUND_DOWN cuts it to one
        // decimal place.
        BigDecimal bg = new BigDecimal(centimeters);
        BigDecimal big3 = bg.setScale(1, BigDecimal.ROUND_DOWN);
        centimeters = big3.doubleValue();
        return centimeters;
    }

    /**
     * Each two hex digits are one character code, so "3132333435" becomes "12345". Unit 0 puts the
     * point after three characters, giving 123.45 truncated to 123.4; any other unit puts it after
     * two, giving 12.345 truncated to 12.34. Non-digit characters make BigDecimal throw
     * NumberFormatException.
     */
    public static Double parseHexMeasure(String hexString, int unit) {
        StringBuilder hexBuilder = new StringBuilder();
        for (int i = 0; i < hexString.length(); i += 2) {
            int hexValue = Integer.parseInt(hexString.substring(i, i + 2), 16);
            char c = (char) hexValue;
            hexBuilder.append(c);
        }

        Double result = 0d;
        if (unit == 0) {
            StringBuilder result1 = hexBuilder.insert(3, ".");
            String s = result1.toString();
            BigDecimal bg = new BigDecimal(s);
            BigDecimal big3 = bg.setScale(1, BigDecimal.ROUND_DOWN);

            result = big3.doubleValue();
        } else {
            StringBuilder result1 = hexBuilder.insert(2, ".");
            String s = result1.toString();
            BigDecimal bg = new BigDecimal(s);
            BigDecimal big3 = bg.setScale(2, BigDecimal.ROUND_DOWN);

            result = big3.doubleValue();
        }
        return result;
    }
}
