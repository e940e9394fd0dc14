/*
 * Formats and compares dates, mostly held as strings in yyyy-MM-dd or yyyy-MM-dd HH:mm:ss form.
 * The comparison methods format the current time, or a time moved back by whole days, and compare
 * the strings lexically. This orders correctly only because the fields are fixed-width and
 * zero-padded. formatSmartTime chooses hour-minute, month-day or year-month-day text by checking
 * isToday and isCurrentYear, then delegating to formatMonthDay. The class holds no state.
 */
package com.melredor.pdd.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {
	//获取从今天起第week天的日期（yyyyMMdd）
	public static String getWeekDate(int week){
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd" );
        Date date = new Date();  
        date.getDay();
        List<String> week_arr = new ArrayList<String>();
        Long now_long_time = date.getTime();
        // Builds seven dates starting today by adding whole 24-hour steps to the current time,
        // then picks one. week must be 0 to 6, or get throws IndexOutOfBoundsException; week 1
        // gives tomorrow's date.
        for(int i=0;i<7;i++){
        	Date now_date = new Date();
        	now_date.setTime(now_long_time + i * 24 * 3600 * 1000);  
        	week_arr.add(sdf.format(now_date));
        }
       
        return week_arr.get(week);
	}
	
    /**
     * 按指定格式返回当前时间
     *
     * @return String
     */
    public static String formatNow(String dateFormatStr) {
        return formatDate(new Date(), dateFormatStr);
    }

    public static String formatDate(Date date, String dateFormatStr) {
        // Uses the default locale. The pattern goes straight to SimpleDateFormat, so an invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(dateFormatStr, Locale.getDefault()).format(date);
    }

   
    public static String addMonthsApprox(Date date, int months) {
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
        // The formatter's own calendar does the arithmetic, so the result is in that formatter's
        // time zone.
        Calendar cd = sdf.getCalendar();
        cd.setTime(date);
       
        // A month counts as 30 days here, so 2 months adds 60 days and a negative count moves
        // back.
        cd.add(Calendar.DATE, months * 30);
        Date hand_off_date = cd.getTime();
       
        return sdf.format(hand_off_date);
    }
    
    public static String formatRelativeDay(Context c,String sr_date)
    {
    	String dstr = DateFormat.format("yyyy-MM-dd", new Date()).toString();
    	
    	// sr_date must contain a space, as in "yyyy-MM-dd HH:mm:ss". Only yesterday's date is
    	// labelled "昨天"; earlier dates are returned as given.
    	int d = dstr.compareTo(sr_date.substring(0, sr_date.indexOf(" ")));
    	if(isDaysAgo(sr_date.substring(0, sr_date.indexOf(" ")), 1))
    		return "昨天"+sr_date.substring(sr_date.indexOf(" "),sr_date.lastIndexOf(":"));
    	if(d==0)
    		return "今天"+sr_date.substring(sr_date.indexOf(" "),sr_date.lastIndexOf(":"));
    	return sr_date;
    }
    public static boolean isBeforeToday(String sr_date){
    	String dstr = DateFormat.format("yyyy-MM-dd", new Date()).toString();
    	// True when sr_date sorts before today. This holds only for zero-padded yyyy-MM-dd input.
    	return dstr.compareTo(sr_date) > 0 ;
    }

    public  static boolean isToday(String sr_date){

        String dstr = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        return dstr.compareTo(sr_date) == 0 ;
    }
	 
	 public static  boolean isDaysAgo(String sr_date, int numb)
	    {    
	    	Date now = new Date();
	    	// Subtracts numb whole 24-hour periods from now. The 24L keeps the product in long, so
	    	// large counts do not overflow int.
	    	String dstr = DateFormat.format("yyyy-MM-dd", new Date(now.getTime()-(numb*24L*60*60*1000))).toString();
	    	int d = dstr.compareTo(sr_date);
	    	return d==0;
	    }

	public static  boolean isCurrentYear(String sr_date)
	{
		String str="yyyy";
		String dstr = DateFormat.format(str, new Date()).toString();
		// Equality holds only when sr_date is the four-digit year alone.
		int d = dstr.compareTo(sr_date);
		return d==0;
	}
	 public static  boolean isAfterDaysAgo(String sr_date, int numb)
	    {    
	    	Date now = new Date();
	    	String dstr = DateFormat.format("yyyy-MM-dd", new Date(now.getTime()-(numb*24L*60*60*1000))).toString();
	    	int d = dstr.compareTo(sr_date);
	    	// True when sr_date sorts strictly before the day numb days ago; with numb 1, that
	    	// means anything older than yesterday.
	    	return d>0;
	    }
	 
	public static Date addDays(Date d, int n){
		Calendar cal =   Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.DATE, n);
	    return cal.getTime();
	}

	 public static boolean isDateTimeFormat(String sr_date){
	 	if(StringUtils.isBlankOrNull(sr_date)){
	 		return false;
		}
		// Only the length, 19 characters, is checked, not the digits or separators.
		int len = "2018-10-18 18:27:30".length();
		return sr_date.length() == len;
	 }

	public static String formatSmartTime(String sr_date){
		if(!isDateTimeFormat(sr_date)){
			return "";
		}
		// Today's values show as HH:mm, other dates this year as month and day, and older dates
		// with the year added.
		if(isToday(sr_date.substring(0, "yyyy-MM-dd".length()))){
			return sr_date.substring("yyyy-MM-dd ".length(), "yyyy-MM-dd HH:mm".length())  ;
		}else if(isCurrentYear(sr_date.substring(0, "yyyy".length()))){
			return formatMonthDay(sr_date);
		}else{
			return formatYearMonthDay(sr_date);
		}
	}

	public static String formatMonthDay(String sr_date){
		String monthStr =sr_date.substring("yyyy-".length(), "yyyy-MM".length() ) ;
		String dayStr = sr_date.substring("yyyy-MM-".length(), "yyyy-MM-dd".length() );
		// Leading zeros are dropped, so month "07" and day "05" give "7月5日".
		if(monthStr.startsWith("0")){
			monthStr = sr_date.substring("yyyy-M".length(), "yyyy-MM".length() );
		}
		if(dayStr.startsWith("0")){
			dayStr = sr_date.substring("yyyy-MM-d".length(), "yyyy-MM-dd".length() );
		}
		return monthStr+"月"+dayStr+"日";
	}

	public static String formatYearMonthDay(String sr_date){
		return sr_date.substring(0, "yyyy".length()) + "年" + formatMonthDay(sr_date);
	}

	public static String formatYearMonthDayTime(String sr_date){
		// The time slice runs from index 11 to 16, giving HH:mm.
		return  sr_date.substring(0, "yyyy".length())+"年"+ formatMonthDay(sr_date) + " " + sr_date.substring("yyyy-MM-hh ".length(), "yyyy-MM-dd HH:mm".length());
	}
	public static boolean isWeekend(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		boolean isWeekend = cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
				|| cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
		return isWeekend;
	}
	/**
	 * 距离今天是几天
	 */
	public static long daysSince(Date date){
		// Both times are shifted by 8 hours, so days are counted in UTC+8.
		return ( (new Date().getTime()/1000/60/60 + 8)/24) - ((date.getTime()/1000/60/60 + 8)/24);
	}
	public static long hoursSince(Date date){
		// Each time is floored to whole hours first, so 10:59 to 11:01 counts as one hour.
		return (new Date().getTime()/1000/60/60) - (date.getTime()/1000/60/60);
	}
}
