/*
 * Serializable holder for one app update record: change notes, icon URL, size, version code and
 * name, path, an MD5 string and an update flag. It is plain fields with getters and setters, with
 * no checks and no derived values, so nulls and zeros are stored exactly as set.
 */
package com.melredor.pdd.bean;

import java.io.Serializable;

public class AppUpdateInfo implements Serializable {
	
	private int sysNo;
	private String platformType;
	private String appChangeTitle;
	private String appChangeLog;
	private String appIconUrl;
	/**
	 * A long, so sizes beyond the int range fit; no unit is fixed here.
	 */
	private long appSize;
	/**
	 * Numeric version kept apart from the display string appVersionName; nothing here keeps the
	 * two in step.
	 */
	private int appVersionCode;
	private String appVersionName;
	private String appPath;
	/**
	 * Only stored; this class never computes or compares a digest.
	 */
	private String appMd5;
	private int appUpdateFlag;
	
	public int getSysNo() {
		return sysNo;
	}
	public void setSysNo(int sysNo) {
		this.sysNo = sysNo;
	}
	public String getPlatformType() {
		return platformType;
	}
	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}
	public String getAppChangeTitle() {
		return appChangeTitle;
	}
	public void setAppChangeTitle(String appChangeTitle) {
		this.appChangeTitle = appChangeTitle;
	}
	public String getAppChangeLog() {
		return appChangeLog;
	}
	public void setAppChangeLog(String appChangeLog) {
		this.appChangeLog = appChangeLog;
	}
	public String getAppIconUrl() {
		return appIconUrl;
	}
	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}
	public long getAppSize() {
		return appSize;
	}
	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}
	public int getAppVersionCode() {
		return appVersionCode;
	}
	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}
	public String getAppVersionName() {
		return appVersionName;
	}
	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}
	public String getAppPath() {
		return appPath;
	}
	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}
	public String getAppMd5() {
		return appMd5;
	}
	public void setAppMd5(String appMd5) {
		this.appMd5 = appMd5;
	}
	public int getAppUpdateFlag() {
		return appUpdateFlag;
	}
	public void setAppUpdateFlag(int appUpdateFlag) {
		this.appUpdateFlag = appUpdateFlag;
	}
	
}
