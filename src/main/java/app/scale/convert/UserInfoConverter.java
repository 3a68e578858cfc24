/*
 * Converts a BleUser into the UserInfo sent to the scale, and offers small numeric helpers for
 * readings: scaling a raw integer down into range, checking decimal text and mapping a key value
 * to a resolution step. The conversion copies each field across unchanged except gender, whose two
 * codes are swapped.
 */
package app.scale.convert;

import app.ble.log.BleLog;

import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.wsp.model.send.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoConverter {

    public static UserInfo convert(BleUser bleUser) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(bleUser.getUserId());
        userInfo.setHeight(bleUser.getHeight());
        userInfo.setGender(convertGender(bleUser.getGender()));
        userInfo.setBirthday(bleUser.getBirthday());
        userInfo.setUserIndex(bleUser.getUserIndex());
        userInfo.setAthleteType(bleUser.getAthleteType());
        userInfo.setUserKey(bleUser.getUserKey());
        userInfo.setWeight(bleUser.getWeight());
        return userInfo;
    }

    /**
     * Swaps the two known codes, so 0 becomes 1 and 1 becomes 0; any other input is logged and
     * returns 0, the same result as input 1.
     */
    private static int convertGender(int gender) {
        int sex = 0;
        switch (gender) {
            case 0:
                sex = 1;
                break;
            case 1:
                sex = 0;
                break;
            default:
                BleLog.e("BleUser 传入的性别错误，设置默认为男");
                break;
        }
        return sex;
    }

    /**
     * Multiplies, then divides by 10 until the result is at most 250. For example, value 3000 with
     * factor 0.1 gives 300, then 30; results already at or below 250, including negatives, are
     * returned unchanged.
     */
    public static double scaleToRange(int value, double factor) {

        double result = value * factor;
        while (result > 250) {
            result /= 10;
        }
        return result;
    }


    public static boolean isDecimal(String str) {

        // Accepts an optional sign, up to three leading digits, an optional point, then at least
        // one digit, so "12.5", "-7" and ".5" match but "12." and "1234.5" do not; the pattern is
        // recompiled on every call.
        String pattern = "^[-+]?\\d{0,3}\\.?\\d+$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(str);
        return m.matches();
    }

    /**
     * Keys 7 down to 1 give steps from 0.005 up to 0.5; any other key falls through and returns 0.
     */
    public static double resolutionFor(int keyValue) {

        double resolution = 0;

        switch (keyValue) {

            case 7:
                resolution = 0.005;
                break;
            case 6:
                resolution = 0.01;
                break;
            case 5:
                resolution = 0.02;
                break;
            case 4:
                resolution = 0.05;
                break;
            case 3:
                resolution = 0.1;
                break;
            case 2:
                resolution = 0.2;
                break;
            case 1:
                resolution = 0.5;
                break;
            default:
                break;
        }
        return resolution;
    }
}
