/*
 * Tracks which banners were shown today in a single preference string, and formats view counts.
 * The string is today's date followed by comma-terminated ids. A mark on a new day replaces the
 * whole string, so only the current day's ids are kept.
 */
package com.melredor.pdd.util;

import android.content.Context;

public class BannerUtils {
    /**
     * 点击广告banner一天之内只出现一次
     */
    public static void markBannerShown(Context context, String bannerId) {
        if (StringUtils.isBlankOrNull(bannerId)) {
            return;
        }
        String marks = PreferenceUtils.getString(context, "banner_flag_show", "");
        String today = DateUtils.formatNow("yyyy-MM-dd");
        if (StringUtils.isBlankOrNull(marks)) {//一天只展示一次，所以存储每天展示的ids
            // For example, marking "b1" gives "<today>,b1,", and then marking "b2" gives
            // "<today>,b1,b2,".
            marks = today + "," + bannerId + ",";
        } else if (!marks.startsWith(today)) {
            marks = today + "," + bannerId + ",";
        } else if (!marks.contains(bannerId + ",")) {
            marks = marks + bannerId + ",";
        }
        PreferenceUtils.saveString(context, "banner_flag_show", marks);
    }

    public static boolean isBannerShown(Context context, String bannerId) {
        if (StringUtils.isBlankOrNull(bannerId)) {
            // A blank id is reported as already shown.
            return true;
        }
        String marks = PreferenceUtils.getString(context, "banner_flag_show", "");
        String today = DateUtils.formatNow("yyyy-MM-dd");
        if (StringUtils.isBlankOrNull(marks)) {//一天只展示一次，所以存储每天展示的ids
            return false;
        }
        if (!marks.startsWith(today)) { //不是当天日期不用比较
            return false;
        }
        //比较id是否已经存储
        return marks.contains(bannerId + ",");
    }

    public static String formatViewCount(String count) {
        return formatViewCount(count, true);
    }

    public static String formatViewCount(String count, boolean addDesc) {
        try {
            int count2 = Integer.parseInt(count);
            // Counts below 10000 return the original text with the optional prefix.
            if (count2 < 10000) {
                return (addDesc ? "浏览：" : "") + count;
            } else {
                // For example, 12345 becomes 1.2345 and formats as "1.2", giving "1.2万". 20000
                // formats as "2.0", the ".0" is trimmed, and the result is "2万".
                double base = count2 / 10000F;
                String str = String.format(addDesc ? "浏览：%.1f" : "%.1f", base);
                if (str.endsWith(".0")) { //.0不显示小数部分
                    str = str.substring(0, str.length() - ".0".length());
                }
                return str + "万";
            }
        } catch (Exception e) {
            // Non-numeric input is returned as given, without the prefix.
            return count;
        }
    }

}
