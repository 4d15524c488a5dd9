/*
 * Static date helpers format the current date or a given date with a SimpleDateFormat pattern,
 * shift today's date by a number of days, and reformat date strings from one pattern to another.
 * Each call builds its own SimpleDateFormat, so no formatter is shared between calls. TimerSet_Api
 * returns a millisecond start mark, and TimerCheck_Api later compares that mark against a timeout.
 */
package com.melmerio.vm20sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

	/**
	 * 获取当天日期
	 * 
	 * @param pattern
	 *            字符串模版
	 * @return 指定格式的当天日期字符串
	 */

	public static String getCurDate(String pattern) {
		// Only this method fixes Locale.CHINESE, while the others use the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINESE);
		Date curdate = new Date(System.currentTimeMillis());// 获取当前时间
		String nowdate = formatter.format(curdate);
		return nowdate;
	}

	/**
	 * 获取当天日期加上指定天数后的日期
	 * 
	 * @param pattern
	 *            字符串模版
	 * @param addday
	 *            增加的天数
	 * @return 指定格式的日期字符串
	 */

	public static String addCurDate(String pattern, int addday) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String nowdate = sdf.format(new Date(System.currentTimeMillis()));

		Calendar calendar = Calendar.getInstance();
		// A negative addday moves backwards, and Calendar carries the change across month and year
		// ends.
		calendar.add(Calendar.DATE, addday);
		date = calendar.getTime();
		nowdate = sdf.format(date);
		return nowdate;
	}

	/**
	 * @功能：日期转字符串
	 * @param date
	 *            日期对象
	 * @param pattern
	 *            字符串模版, 如：yyyy-MM-dd HH:mm:ss
	 * @return 指定格式的日期字符串
	 */
	public static String format(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * @功能：字符串转日期
	 * @param string
	 *            日期字符串
	 * @param pattern
	 *            字符串模版, 如：yyyy-MM-dd HH:mm:ss
	 * @return 指定格式的日期
	 */
	public static Date parse(String string, String pattern) {
		Date d = null;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// An empty pattern switches to the default-locale SimpleDateFormat pattern.
		if (pattern == null || "".equals(pattern))
			sdf = new SimpleDateFormat();
		try {
			d = sdf.parse(string);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure returns null.
			d = null;
		}
		return d;
	}

	public static String format(String string, String pattern, String newPattern) {
		Date d = null;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		if (pattern == null || "".equals(pattern))
			sdf = new SimpleDateFormat();
		try {
			d = sdf.parse(string);
		} catch (Exception e) {
			e.printStackTrace();
			// An unparsable input returns null.
			return null;
		}

		// The date parsed with pattern is formatted again with newPattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat(newPattern);
		String datetime = dateFormat.format(d);
		return datetime;
	}
	
	public static int TimerSet_Api()
	{
		// The cast keeps only the low 32 bits of the millisecond clock, so the mark wraps and can
		// be negative.
		return (int) System.currentTimeMillis();
	}
	
	public static int TimerCheck_Api(int TimerStart,int Timeval)
	{
		// The int subtraction wraps the same way, so elapsed time stays right across one wrap.
		// Clearing the sign bit of Timeval turns a negative timeout into a large positive one. A
		// start of 1000, a current value of 1600 and a Timeval of 500 give 600 >= 500, so 1 is
		// returned.
		int value = ((int) System.currentTimeMillis() - TimerStart);
		if(value>=(Timeval & 0x7FFFFFFF))
		{
			return 1;
		}
		return 0;
	}
}
