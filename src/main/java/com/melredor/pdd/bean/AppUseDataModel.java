/*
 * Usage record for one app package: total use time, first and last use times, and launch count,
 * each kept as given with nothing derived between them.
 */
package com.melredor.pdd.bean;

public class AppUseDataModel extends BaseModel {

	/**
	 * app使用时长
	 */
	private Long appUseTime;
	/**
	 * Boxed Long like appUseTime, so an unset time reads as null rather than 0.
	 */
	private Long appFirstUseTime;
	private Long appLastUseTime;
	private int appLaunchCount;
	private String appPackageName;
	
	public AppUseDataModel(){}
	
	
	/**
	 * The package name comes first here, although appUseTime is declared first among the fields.
	 */
	public AppUseDataModel(String appPackageName, Long appUseTime,
			Long appFirstUseTime, Long appLastUseTime, int appLaunchCount) {
		super();
		this.appPackageName=appPackageName;
		this.appUseTime = appUseTime;
		this.appFirstUseTime = appFirstUseTime;
		this.appLastUseTime = appLastUseTime;
		this.appLaunchCount = appLaunchCount;
	}



	/**
	 * Sets only the package name; the three times stay null and the launch count stays 0 until
	 * set.
	 */
	public AppUseDataModel(String appPackageName){
		this.appPackageName=appPackageName;
	}
	
	public Long getAppUseTime() {
		return appUseTime;
	}
	public void setAppUseTime(Long appUseTime) {
		this.appUseTime = appUseTime;
	}
	public Long getAppFirstUseTime() {
		return appFirstUseTime;
	}
	public void setAppFirstUseTime(Long appFirstUseTime) {
		this.appFirstUseTime = appFirstUseTime;
	}
	public Long getAppLastUseTime() {
		return appLastUseTime;
	}
	public void setAppLastUseTime(Long appLastUseTime) {
		this.appLastUseTime = appLastUseTime;
	}
	public int getAppLaunchCount() {
		return appLaunchCount;
	}
	public void setAppLaunchCount(int appLaunchCount) {
		this.appLaunchCount = appLaunchCount;
	}
	public String getAppPackageName() {
		return appPackageName;
	}
	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	

}
