/*
 * Formats the current time as zero-padded 24-hour HH:mm, and the current date as a zero-padded
 * month and day with the Chinese weekday name. Each reading comes from a fresh Calendar in the
 * default time zone.
 */
package com.fentalix.common.util;

import java.util.Calendar;

public final class DateTimeUtils {
	public static String formatTime() {
	// Hour and minute come from one Calendar read, so a rollover between them cannot mix values.
	Calendar now = Calendar.getInstance();
	String hou = Integer.toString(now.get(Calendar.HOUR_OF_DAY));
		String string_hou = "";
		// Single-digit values get a leading zero: hour 7 becomes 07, while 13 stays as is.
		if (hou.length() == 1) {
			string_hou = string_hou + "0" + hou;
		} else {
			string_hou = hou;
		}
	String min = Integer.toString(now.get(Calendar.MINUTE));
		String string_min = "";
		if (min.length() == 1) {
			string_min = string_min + "0" + min;
		} else {
			string_min = min;
		}
	return string_hou + ":" + string_min;
	}

	public static String formatDate() {
	Calendar now = Calendar.getInstance();
	// Calendar months start at 0, so one is added; January becomes 01.
	String mon = Integer.toString(now.get(Calendar.MONTH) + 1); //月
		String string_mon = "";
		if (mon.length() == 1) {
			string_mon = string_mon + "0" + mon;
		} else {
			string_mon = mon;
		}
	String dayOfMon = Integer.toString(now.get(Calendar.DAY_OF_MONTH)); //日
		String string_dayOfMon = "";
		if (dayOfMon.length() == 1) {
			string_dayOfMon = string_dayOfMon + "0" + dayOfMon;
		} else {
			string_dayOfMon = dayOfMon;
		}
	// DAY_OF_WEEK is always 1 to 7 and every value has a case, so this is set before use.
	String dayOfWee = null;
		switch (now.get(Calendar.DAY_OF_WEEK)) { //星期
		case Calendar.SUNDAY:
		dayOfWee = "星期日";
			break;
		case Calendar.MONDAY:
		dayOfWee = "星期一";
			break;
		case Calendar.TUESDAY:
		dayOfWee = "星期二";
			break;
		case Calendar.WEDNESDAY:
		dayOfWee = "星期三";
			break;
		case Calendar.THURSDAY:
		dayOfWee = "星期四";
			break;
		case Calendar.FRIDAY:
		dayOfWee = "星期五";
			break;
		case Calendar.SATURDAY:
		dayOfWee = "星期六";
			break;
	}
	// For example, Tuesday 5 March gives 03月05日  星期二.
	return string_mon + "月" + string_dayOfMon + "日  " + dayOfWee;
	}
}
