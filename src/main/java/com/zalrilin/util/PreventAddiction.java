/*
 * Static fields share the anti-fatigue state across the SDK. getKeyForValue returns a player's
 * saved record, and getDay and getMonth give today's values in the form the record's "day" and
 * "month" fields are matched against.
 */
package com.zalrilin.util;

import android.content.Context;

import java.util.Calendar;

/**
 * Anti-fatigue state of the logged-in player. Each player's record of the day is kept as JSON
 * ({"day", "month", "onlinetime"}) in the "prevent_addiction" preferences under appId_openId.
 */
public class PreventAddiction {
	public static String appId = "";
	public static String openId = "";
	public static boolean isShow = false;
	public static String showMsg = "";
	public static boolean isLogin = false;

	/**
	 * The JSON stored under key, or "".
	 */
	public static String getKeyForValue(Context context, String key) {
		return context.getSharedPreferences("prevent_addiction", Context.MODE_PRIVATE).getString(key, "");
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getMonth() {
		// Calendar.MONTH counts from 0, so adding 1 makes January 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}
}
