/*
 * Writes reminder events into the device calendar through the calendar content provider. addEvent
 * can first delete events with a given title, and it stops there when the action type is "2".
 * Otherwise it takes the first calendar's id and skips insertion if an event with the same title
 * and start time exists. It then inserts the event and a 10-minute alert reminder. Cursors are
 * closed in finally blocks. Failures show a toast and return false, and any exception, such as a
 * SecurityException from a missing calendar permission, also returns false.
 */
package com.melredor.pdd.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.melredor.pdd.bean.CalendarModel;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {

    /**
     * These are the provider's content paths for calendars, events and reminders. The account
     * constants below are used only by createLocalCalendar.
     */
    private static String CALENDARS_URI = "content://com.android.calendar/calendars";
    private static String EVENTS_URI = "content://com.android.calendar/events";
    private static String REMINDERS_URI = "content://com.android.calendar/reminders";

    private static String CALENDAR_NAME = "test";
    private static String ACCOUNT_NAME = "test@gmail.com";
    private static String ACCOUNT_TYPE = "com.android.exchange";
    private static String CALENDAR_DISPLAY_NAME = "测试账户";
    private static int ONE_HOUR_MILLIS = 60 * 60 * 1000;
    /**
     * 1.得到youapp日历id
     * 2.往日历中插入日程信息
     */
    public static boolean addEvent(Context context, CalendarModel model) {
        try {
            //先删除日程
            if (!StringUtils.isBlankOrNull(model.getDelStr())) {
                boolean flag = deleteEventsByTitle(context, model.getDelStr());
                // Action type "2" means delete only: the delete result is returned and nothing is
                // inserted.
                if ("2".equals(model.getActionType())) {
                    return flag;
                }
            }
            //获取id失败或者日程
            int id = queryCalendarId(context);
            if (id < 0) {
                Toast.makeText(context, "获取账户id失败, 添加日历事件失败", Toast.LENGTH_SHORT).show();
                return false;
            }
            //如果已经插入了当前日程，那么，不需要再插入了
            if (hasEvent(context, model.getTitle(), model.getBeginTimeL())) {
                return true;
            }
            //1.插入事件
            ContentValues event = new ContentValues();
            event.put("title", model.getTitle());
            event.put("description", model.getDescription());
            event.put("calendar_id", id);
            Calendar mCalendar = Calendar.getInstance();
            // Begin and end are stored as epoch milliseconds; the round trip through Calendar
            // returns the same value.
            mCalendar.setTimeInMillis(model.getBeginTimeL());
            long start = mCalendar.getTime().getTime();
            mCalendar.setTimeInMillis(model.getEndTimeL());
            long end = mCalendar.getTime().getTime();
            TimeZone tz = TimeZone.getDefault(); // 获取默认时区
            // Asia/Shanghai is used only when the default zone id is blank.
            String timeZone = StringUtils.isBlankOrNull(tz.getID()) ? "Asia/Shanghai" : tz.getID();
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);
            // HAS_ALARM is set to 1 so the reminder row added below applies to this event.
            event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
            event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);  //这个是时区，必须有
            Uri newEvent = context.getContentResolver().insert(Uri.parse(EVENTS_URI), event); //添加事件
            if (newEvent == null) { //添加日历事件失败直接返回
                Toast.makeText(context, "添加日历事件失败", Toast.LENGTH_SHORT).show();
                return false;
            }
            //2.添加闹钟提醒
            ContentValues values = new ContentValues();
            // The reminder is linked to the new event's row id, parsed from the returned URI; for
            // example, ".../events/57" gives 57.
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            // The alert fires 10 minutes before the start.
            values.put(CalendarContract.Reminders.MINUTES, 10);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);//提醒方式
            Uri newReminder = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), values);
            if (newReminder == null) { //添加闹钟提醒失败直接返回
                Toast.makeText(context, "添加闹钟提醒失败", Toast.LENGTH_SHORT).show();
                // A failed reminder insert returns false, but the event inserted above stays in
                // the calendar.
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean deleteEventsByTitle(Context context, String title) {
        if (StringUtils.isBlankOrNull(title)) {
            return false;
        }
        // The provider filters rows by title, and the loop checks equality again before deleting.
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(EVENTS_URI),
                null, "title=?", new String[]{title}, null);
        if (eventCursor == null) {//查询返回空值
            if (eventCursor != null) {
                eventCursor.close();
            }
            return false;
        }
        try {
            // When no event has the title, the result is false, so delete-only calls report false
            // when there was nothing to delete.
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到title跟需要查询的title一样的项
                for (eventCursor.moveToFirst(); !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    if (!StringUtils.isBlankOrNull(title) && title.equals(eventTitle)) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID)); //取得id
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), id);
                        // Each matching row is deleted through its own id URI; when the loop
                        // finishes, the result is true.
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        if (rows == -1) {
                            return false; //事件删除失败
                        }
                    }
                }
            } else {
                return false;
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }

        return true;
    }

    /**
     * 查询是否有日程提醒数据
     */
    private static boolean hasEvent(Context context, String title, long startDate) {
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(EVENTS_URI),
                null, "title=?", new String[]{title}, null);
        if (eventCursor == null) {//查询返回空值
            if (eventCursor != null) {
                eventCursor.close();
            }
            return false;
        }
        try {
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到title跟需要查询的title一样的项
                for (eventCursor.moveToFirst(); !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));

                    // The stored DTSTART must be positive and equal to startDate exactly, to the
                    // millisecond.
                    long beginTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    if (!StringUtils.isBlankOrNull(title) && title.equals(eventTitle)
                            && beginTime > 0 && beginTime == startDate) {
                        return true;
                    }
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return false;
    }

    /**
     * 查询日历账户id
     */
    private static int queryCalendarId(Context context) {
        Cursor userCursor = context.getContentResolver().query(Uri.parse(CALENDARS_URI), null, null, null, null);
        if (userCursor == null) {//查询返回空值
            if (userCursor != null) {
                userCursor.close();
            }
            return -1;
        }
        try {
            int count = userCursor.getCount();
            // The first calendar row is taken, with no filter on account or visibility.
            if (count > 0) { //存在现有账户，取第一个账户的id返回
                userCursor.moveToFirst();
                return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }

    }


    /**
     * 创建日历账户
     */
    private static long createLocalCalendar(Context context) {
        // Builds a local calendar row. The insert URI carries CALLER_IS_SYNCADAPTER plus the
        // account name and type, because the provider accepts calendar inserts only from a sync
        // adapter.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);

        value.put(CalendarContract.Calendars.VISIBLE, 1);
        // As an ARGB int this is 0xFF0000FF, opaque blue.
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, -16776961);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDARS_URI);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // A null insert result maps to -1.
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;
    }

    /**
     * 获取日历账户id
     */
    private static int getOrCreateCalendarId(Context context) {
        int id = queryCalendarId(context);

        if (id >= 0) {
            return id;
        } else {
            // The new row id only signals success; the returned value comes from a fresh
            // queryCalendarId, which keeps the int return type.
            long id2 = createLocalCalendar(context);
            if (id2 >= 0) {
                return queryCalendarId(context);
            } else {
                return -1;
            }
        }
    }
}
