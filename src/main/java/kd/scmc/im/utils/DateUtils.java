/*
 * Static date helpers for report filters: one parses typed text with or without a time part, and
 * the other cuts a date back to midnight of the same day.
 */
package kd.scmc.im.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

/**
 * 日期工具
 */
public class DateUtils {
	private DateUtils() {
	}

	/**
	 * Parses "yyyy-MM-dd", with or without a time "HH:mm:ss".
	 */
	public static Date parseDate(String date) {
		// The trimmed length chooses the pattern. Ten characters, as in yyyy-MM-dd, use the
		// date-only form, and anything longer must also carry HH:mm:ss.
		String pattern = date.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		try {
			// Each call builds its own formatter, so calls never share SimpleDateFormat's mutable
			// state.
			return new SimpleDateFormat(pattern).parse(date.trim());
		} catch (ParseException e) {
			// A failed parse becomes a business exception that quotes the input. A null input
			// fails earlier, when trim is called.
			throw new KDBizException(ResManager.loadKDString("日期格式不正确：{0}", "DateUtils_0", "scmc-im-report", date));
		}
	}

	/**
	 * The same day at 00:00.
	 */
	public static Date getDate(Date date) {
		return org.apache.commons.lang3.time.DateUtils.truncate(date, java.util.Calendar.DAY_OF_MONTH);
	}
}
