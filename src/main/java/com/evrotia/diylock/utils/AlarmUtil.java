/*
 * Reads the system's formatted next-alarm string, and from it whether an alarm is set and its
 * short time text.
 */
package com.evrotia.diylock.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmUtil {

    /**
     * 判断闹钟时间是不是有效值，有效：返回true ； 无效则返回false ；
     */
    public static boolean hasAlarm(Context context) {
		String mNextAlarm = getAlarm(context);
		// Null, empty and any value of two characters or fewer all count as no alarm.
		if (mNextAlarm == null || mNextAlarm.equals("") || (mNextAlarm).length() <= 2) {
			return false;
		} else {
			return true;
		}
	}

    /**
     * 得到闹钟的值 14:49
     */
    public static String getAlarm(Context context) {
		return Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
	}

    /**
     * Extracts the "hh:mm" part of the next alarm, or returns the whole value if none is found
     */
    public static String getAlarmShort(Context context){
        String alarmString = getAlarm(context);
        if (alarmString == null) {
            return null;
        }
        // The pattern is digits, one or more colons, then digits, and the first match wins. A
        // value such as "Mon 7:05" yields "7:05", while a value with no match is returned whole.
        String reg = "[0-9]+:+[0-9]+";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(alarmString);
        if (matcher.find()) {
            alarmString = matcher.group();
        }
        return alarmString;
    }

}
