package com.melredor.pdd.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Date;

/**
 * Per key, the set of values marked so far (closed ads, read items, one-off flags), each with the
 * time it was marked. Values under KEY_ONE_DAY count only on the day they were marked.
 */
public class AdCloseUtil {

	private static final String PREFS_NAME = "ad_close_flags";
	private static final String KEY_ONE_DAY = "data_save_for_one_day";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static JSONObject load(Context context, String key) {
		try {
			// A missing key reads as an empty object. Unparseable JSON is dropped instead of
			// thrown, and the next markClosed overwrites it.
			return new JSONObject(prefs(context).getString(key, "{}"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/** Interval in hours; blank or not a number gives a negative value: no expiry. */
	private static long intervalMillis(String interval) {
		// For example, "0.5" gives 1,800,000 ms. "0" gives 0, which makes every value count as
		// unmarked.
		return (long) (AppUtils.parseDoubleSafe(interval) * 60 * 60 * 1000);
	}

	private static boolean isMarked(Context context, String key, String value, long validMillis) {
		if (value == null) {
			return false;
		}
		// -1 means never marked. Stored times come from currentTimeMillis and are never negative.
		long time = load(context, key).optLong(value, -1);
		if (time < 0) {
			return false;
		}
		// Under KEY_ONE_DAY a mark lapses at local midnight, and validMillis is checked as well.
		if (KEY_ONE_DAY.equals(key) && !DateUtils.isToday(DateUtils.formatDate(new Date(time), "yyyy-MM-dd"))) {
			return false;
		}
		return validMillis < 0 || System.currentTimeMillis() - time < validMillis;
	}

	public static boolean isClosed(Context context, String key, String value) {
		return isMarked(context, key, value, -1);
	}

	/** Whether value was marked under key less than interval hours ago. */
	public static boolean isClosed(Context context, String key, String value, String interval) {
		return isMarked(context, key, value, intervalMillis(interval));
	}

	/** Marks value under key; false when it was already marked. */
	public static boolean markClosed(Context context, String key, String value) {
		return markClosed(context, key, value, null);
	}

	/** Marks value under key; false when it was already marked less than interval hours ago. */
	public static boolean markClosed(Context context, String key, String value, String interval) {
		if (value == null) {
			return false;
		}
		// If an expired or lapsed mark is found, it is overwritten with the current time and true
		// is returned.
		boolean added = !isMarked(context, key, value, intervalMillis(interval));
		if (added) {
			try {
				JSONObject values = load(context, key);
				values.put(value, System.currentTimeMillis());
				// apply updates the in-memory preferences at once, so an isMarked call right after
				// this sees the new time.
				prefs(context).edit().putString(key, values.toString()).apply();
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
		return added;
	}

	public static void reset(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}
}
