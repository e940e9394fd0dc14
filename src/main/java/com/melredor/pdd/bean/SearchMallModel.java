package com.melredor.pdd.bean;

/**
 * A hot mall (hot_malls row).
 */
public class SearchMallModel extends BaseModel {

	private String name;
	private String ename;
	private String site;
	/**
	 * A string flag, not a boolean.
	 */
	private String isKfc;
	private String img;

	public String getName() {
		return name;
	}

	public String getEname() {
		return ename;
	}

	public String getSite() {
		return site;
	}

	public String getIsKfc() {
		return isKfc;
	}

	public String getImg() {
		return img;
	}
}
