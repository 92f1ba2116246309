/*
 * Formats the current local time from a fresh Calendar into zero-padded strings, chosen either by
 * a numeric format id or by a TimeFormat value. Each call reads the clock once, so all fields in
 * one result come from the same moment.
 */
package com.fentalix.util;

import java.util.Calendar;

/**
 * 关于时间处理的工具类
 */
public final class TimeFormatter {

	/**
	 * 按格式Id显示当前时间，目前支持的格式：
	 * 
	 * formatId = 0：表示显示：小时 : 分钟
	 * 其他formatId返回null
	 * 
	 * 使用方法：<code>formatHourMinute(0)</code>显示：xx : xx <br/>
	 * 
	 * @param formatId
	 *            显示格式Id
	 * @return 字符串
	 */
	public static String formatHourMinute(int formatId) {
		String result = null;
		Calendar cal = Calendar.getInstance();
		switch (formatId) {
		case 0:
			String hour = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
			// Single-digit values get a leading zero, so hour 9 and minute 5 give "09 : 05".
			if (hour.length() == 1) {
				hour = "0" + hour;
			}
			String minute = Integer.toString(cal.get(Calendar.MINUTE));
			if (minute.length() == 1) {
				minute = "0" + minute;
			}
			result = hour + " : " + minute;
			break;
		}
		return result;
	}

	/**
	 * 使用Calendar类获取当前时间，月份从1开始，有五种格式可选：
	 * 
	 * EHourMinute：显示为小时 : 分钟
	 * EMonthDateWeek：月份/日期  星期
	 * EDate：显示日期
	 * EMonth：显示月份
	 * EYearMonthDay：显示年/月/日
	 * 
	 * 使用方法：<code>format(TimeFormat.EHourMinute)</code>显示：xx : xx <br/>
	 * 
	 * @param format
	 *            时间格式
	 * @return 时间的字符串
	 */
	public static String format(TimeFormat format) {
		String result = null;
		Calendar cal = Calendar.getInstance();
		// Every TimeFormat constant has a case, so result is only null if format is null, which
		// throws NullPointerException at this switch.
		switch (format) {
		case EHourMinute:
			/*** 获取当前小时 ***/
			String hour = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
			if (hour.length() == 1) {
				hour = "0" + hour;
			}
			String minute = Integer.toString(cal.get(Calendar.MINUTE));
			if (minute.length() == 1) {
				minute = "0" + minute;
			}
			result = hour + " : " + minute;
			break;
		case EMonthDateWeek:
			/*** 再获取当前月份 ***/
			String month = Integer.toString(1 + cal.get(Calendar.MONTH)); // 注意：Calendar类中月份从0开始
			if (month.length() == 1) {
				month = "0" + month;
			}
			/*** 再获取当前日期 ***/
			String date = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
			if (date.length() == 1) {
				date = "0" + date;
			}
			/*** 再获取当前星期几 ***/
			String day = "";
			// DAY_OF_WEEK is always one of the seven Calendar constants, so day gets a
			// three-letter English name. Two spaces separate it from the date, as in "03/07  Fri"
			// for month 3, day 7.
			switch (cal.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				day = "Sun";
				break;
			case Calendar.MONDAY:
				day = "Mon";
				break;
			case Calendar.TUESDAY:
				day = "Tue";
				break;
			case Calendar.WEDNESDAY:
				day = "Wed";
				break;
			case Calendar.THURSDAY:
				day = "Thu";
				break;
			case Calendar.FRIDAY:
				day = "Fri";
				break;
			case Calendar.SATURDAY:
				day = "Sat";
				break;
			}
			result = month + "/" + date + "  " + day;
			break;
		case EDate:
			// EDate and EMonth return only the padded day or the 1-based month, such as "07" or
			// "12".
			result = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
			if (result.length() == 1) {
				result = "0" + result;
			}
			break;
		case EMonth:
			result = Integer.toString(cal.get(Calendar.MONTH) + 1);
			if (result.length() == 1) {
				result = "0" + result;
			}
			break;
		case EYearMonthDay:
			String year = Integer.toString(cal.get(Calendar.YEAR));
			String monthNum = Integer.toString(cal.get(Calendar.MONTH) + 1);
			if (monthNum.length() == 1) {
				monthNum = "0" + monthNum;
			}
			String day2 = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
			if (day2.length() == 1) {
				day2 = "0" + day2;
			}
			// Same padded year/month/day shape that PushNotifier stores as push_date, so the two
			// strings compare equal on the same day.
			result = year + "/" + monthNum + "/" + day2;
			break;

		}
		return result;
	}
}
