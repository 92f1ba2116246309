package com.fentalix.util;

/**
 * 时间格式枚举
 */
public enum TimeFormat {
	/**
	 * xx : xx
	 */
	EHourMinute,
	/**
	 * xx/xx Mon
	 */
	EMonthDateWeek,
	/**
	 * 日期
	 */
	EDate,
	/**
	 * 月份
	 */
	EMonth,
	/**
	 * xxxx/xx/xx
	 */
	EYearMonthDay
}
