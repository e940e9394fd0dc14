/*
 * Wraps PackageManager and UsageStatsManager to launch an app by package name, check whether a
 * package is installed, map installed packages to their labels, and read usage for one package or
 * for all packages. Usage queries read the raw event stream when the window is one day or less, or
 * when detail is requested. Otherwise they read aggregated UsageStats buckets whose size is picked
 * from the window length. The usage methods return null or an empty result below API 21, when the
 * service is missing, or after any exception. The class holds no fields, and getUserAppNames is
 * synchronized on the class.
 */
package com.melredor.pdd.util;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melredor.pdd.bean.AppUseDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 
 * <p>功能描述: App应用的操作</p> 
 * <b>Warn: </b> 注意不同Android版本的实现方式不同，需要进行版本适配！
 */
public class AppUsageUtils {

	/**
	 * 根据包名直接启动
	 * @param packageName
	 * @return true-启动成功，false-包名有误，启动错误
	 */
	public static boolean  launchApp(Context mContext, String packageName, String appName) {

		// Any exception from looking up the launch intent or from starting it is caught here. The
		// user then sees an install prompt only when appName is non-blank, and the method returns
		// false.
		try {
			PackageManager packageManager = mContext.getPackageManager();
			Intent intent = new Intent();
			intent = packageManager.getLaunchIntentForPackage(packageName);
			mContext.startActivity(intent);
			return true;
		} catch (Exception e) {
			if(!StringUtils.isBlankOrNull(appName)){
				Toast.makeText(mContext, "请先安装 " + appName + "app客户端", Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}
	
	/**
	 * 判断是否存在此应用程序
	 * @param PackageName
	 */
	public static  boolean isAppInstalled(Context context, String PackageName)
	{
		// Blank or null names return false before the package list is fetched.
		if(TextUtils.isEmpty(PackageName)){return false;}
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> pinfo = pManager.getInstalledPackages(0);
		List<String>pName = new ArrayList<String>();
		if(pinfo!=null)
		{
			for(int i=0;i<pinfo.size();i++)
			{
				pName.add(pinfo.get(i).packageName);		
			}
		}		 
		// Exact, case-sensitive match against every installed package name, including system apps.
		return pName.contains(PackageName);
	}
	
	/**
	 * 获得安装的包名和应用名
	 * @return key-包名、value-应用名
	 */
	  public static HashMap<String, String> getInstalledAppNames(Context context) {    
        PackageManager pManager = context.getPackageManager();  
        List<PackageInfo> pinfo = pManager.getInstalledPackages(0);  
        HashMap<String, String> pName = new HashMap<String, String>();  
        if(pinfo!=null)  
        {    
            for(int i=0;i<pinfo.size();i++)  
            {    
                PackageInfo info = pinfo.get(i);  
                // Every installed package, including system ones, is mapped to the label loaded
                // through the PackageManager.
                pName.put(info.packageName, info.applicationInfo.loadLabel(pManager).toString());  
            }    
        }      
        return pName;    
    }
	
	/**
	 * 获得安装的用户应用的包名和应用名
	 * @return key-包名、value-应用名
	 */
	  public synchronized static HashMap<String, Object> getUserAppNames(Context context) {    
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> pinfo = null;
		// A failure while listing packages is swallowed and leaves pinfo null, so the method
		// returns an empty map.
		try {
			 pinfo = pManager.getInstalledPackages(0);
		} catch (Exception e) {
		}
        HashMap<String, Object> pName = new HashMap<String, Object>();
        if(pinfo!=null)
        {
            for(int i=0;i<pinfo.size();i++)  
            {
                PackageInfo info = pinfo.get(i);
				//过滤系统程序、仅输出用户App
				if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					// Only packages without FLAG_SYSTEM reach here, so system apps are left out of
					// the map.
					pName.put(info.packageName, info.applicationInfo.loadLabel(pManager).toString());
				}
            }    
        }      
        return pName;    
    }
	  
	/**
	 * 获得指定包名的应用使用信息
	 * @param context
	 * @param packageName
	 * @param intervalTime
	 * @param isReDetailed
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static AppUseDataModel getAppUsageData(Context context, String packageName, long intervalTime, boolean isReDetailed){
		// Blank package names return null without touching the usage service.
		if(StringUtils.isBlankOrNull(packageName)){
			return null;
		}
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
				if (usageStatsManager != null) {
					long current = System.currentTimeMillis();
					long appUseTime = 0;
					long appFirstTime = 0;
					long appLastTime = 0;
					int appLaunchCount = 0;
					// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day. A longer window still takes
					// this branch when isReDetailed is true.
					if (intervalTime <= 24 * 60 * 60 * 1000 || isReDetailed) {
						//间隔时间不超过一天或要求详细数据时，获取详细的时间数据
						long lastLaunchTime = 0;
						// One Event object is reused, and getNextEvent overwrites its fields on
						// each pass, so values must be read before the next call.
						UsageEvents.Event usageEvent = new UsageEvents.Event();
						UsageEvents usageEvents = usageStatsManager.queryEvents(current - intervalTime, current);
						while (usageEvents.hasNextEvent()) {
							usageEvents.getNextEvent(usageEvent);
							if (!usageEvent.getPackageName().equals(packageName))
								continue;
							// Use time is summed over foreground→background pairs. A background
							// event with no earlier foreground event in the window counts from the
							// window's start.
							if (usageEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
								// A second foreground event before any background event replaces
								// this start, so the earlier open span adds nothing. A last
								// foreground event with no later background event adds no time
								// either. Example: foreground at 1,000 and background at 4,000 add
								// 3,000 ms.
								lastLaunchTime = usageEvent.getTimeStamp();
								if (0 == appFirstTime) {
									appFirstTime = lastLaunchTime;
								}
								// The launch count is simply the number of foreground events for
								// the package in the window.
								appLaunchCount++;
							} else if (usageEvent.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
								appLastTime = usageEvent.getTimeStamp();
								appUseTime += appLastTime - (lastLaunchTime > 0 ? lastLaunchTime : current - intervalTime);
							}
						}
						Log.e("appAppName", "" + packageName);
						Log.e("appUseTime", "" + appUseTime);
						Log.e("appFirstUseTime", "" + appFirstTime);
						Log.e("appLastUseTime", "" + appLastTime);
						Log.e("appLaunchCount", "" + appLaunchCount);
						// Times are epoch milliseconds, and a zero means no matching event was
						// seen in the window.
						AppUseDataModel model = new AppUseDataModel(packageName, appUseTime, appFirstTime, appLastTime, appLaunchCount);
						return model;
					}
					// Bucket size follows the window length: up to 7 days is daily, over 7 and up
					// to 28 days is weekly, over 28 and up to 180 days is monthly, and anything
					// longer is yearly. A 30-day window therefore uses monthly buckets. The L
					// suffix keeps these products in long arithmetic.
					int intervalType = UsageStatsManager.INTERVAL_WEEKLY;
					if (intervalTime <= 7 * 24 * 60 * 60 * 1000L) { //7天
						intervalType = UsageStatsManager.INTERVAL_DAILY;
					} else if (intervalTime > 4 * 7 * 24 * 60 * 60 * 1000L) { //4周
						intervalType = intervalTime <= 180 * 24 * 60 * 60 * 1000L //180天
								? UsageStatsManager.INTERVAL_MONTHLY : UsageStatsManager.INTERVAL_YEARLY;
					}
					// The result can hold several buckets for the same package. The loop below
					// sums foreground time and launch counts, and keeps the earliest first
					// timestamp and the latest last timestamp.
					List<UsageStats> applications = usageStatsManager.queryUsageStats(intervalType, current - intervalTime, current);
					if (null != applications && applications.size() > 0) {
						boolean found = false;
						for (UsageStats usageStats : applications) {
							if (packageName.equals(usageStats.getPackageName())) {

								Log.e("appAppName", "" + packageName);
								Log.e("appUseTime", "" + usageStats.getTotalTimeInForeground());
								Log.e("appFirstUseTime", "" + usageStats.getFirstTimeStamp());
								Log.e("appLastUseTime", "" + usageStats.getLastTimeStamp());
								found = true;
								appUseTime += usageStats.getTotalTimeInForeground();
								if (0 == appFirstTime || usageStats.getFirstTimeStamp() < appFirstTime) {
									appFirstTime = usageStats.getFirstTimeStamp();
								}
								appLastTime = Math.max(appLastTime, usageStats.getLastTimeStamp());
								// The launch count is read by reflection from the field named
								// mLaunchCount. If that lookup or read throws, the outer catch
								// prints the trace and the method returns null.
								Log.e("appLaunchCount", "" + usageStats.getClass().getDeclaredField("mLaunchCount").getInt(usageStats));
								appLaunchCount += usageStats.getClass().getDeclaredField("mLaunchCount").getInt(usageStats);
							}
						}
						if (found) {
							return new AppUseDataModel(packageName, appUseTime, appFirstTime, appLastTime, appLaunchCount);
						}
						// A non-empty result without the package gives an all-zero model. An empty
						// or null result falls through to return null instead.
						return new AppUseDataModel(packageName,0L,0L,0L,0);
					}

				}
			}
		}catch (Exception  e){
			e.printStackTrace();
		}
		// Reached below API 21, when the service is missing, after an exception, or when the
		// bucket query returns nothing.
		return null;
	}

	/**
	 * 获得在指定时间内使用过的app.
	 * @param context
	 * @param intervalTime
	 * @param isReDetailed
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static HashSet<String> getUsedPackages(Context context, long intervalTime, boolean isReDetailed){
		// The set starts empty and is returned as it stands on every failure path, so callers
		// never get null.
		HashSet<String> usedApps = new HashSet();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
				if (usageStatsManager != null) {
					long current = System.currentTimeMillis();
					if (intervalTime <= 24 * 60 * 60 * 1000 || isReDetailed) {
						//间隔时间不超过一天或要求详细数据时，获取详细的时间数据
						UsageEvents.Event usageEvent = new UsageEvents.Event();
						UsageEvents usageEvents = usageStatsManager.queryEvents(current - intervalTime, current);
						while (usageEvents.hasNextEvent()) {
							usageEvents.getNextEvent(usageEvent);
							// Every event type counts, so a package is added for any event in the
							// window, and the set removes repeats.
							usedApps.add(usageEvent.getPackageName());
						}
						return usedApps;
					}
					// Uses the same bucket-size rule as getAppUsageData.
					int intervalType = UsageStatsManager.INTERVAL_WEEKLY;
					if (intervalTime <= 7 * 24 * 60 * 60 * 1000L) { //7天
						intervalType = UsageStatsManager.INTERVAL_DAILY;
					} else if (intervalTime > 4 * 7 * 24 * 60 * 60 * 1000L) { //4周
						intervalType = intervalTime <= 180 * 24 * 60 * 60 * 1000L //180天
								? UsageStatsManager.INTERVAL_MONTHLY : UsageStatsManager.INTERVAL_YEARLY;
					}
					List<UsageStats> applications = usageStatsManager.queryUsageStats(intervalType, current - intervalTime, current);
					if (null != applications && applications.size() > 0) {
						for (UsageStats usageStats : applications) {
							usedApps.add(usageStats.getPackageName());
						}
						return usedApps;
					}
				}
			}
		}catch (Exception  e){
			e.printStackTrace();
		}
		return usedApps;
	}
	
	
	/**
	 * The usage stats APIs used above exist from API 21 (Lollipop).
	 */
	public static boolean  isUsageStatsSupported(){
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
