/*
 * Carries display settings for a home section as plain strings: several tcd_ values, an end time,
 * divider and image settings, and the text, title, picture and action for a more entry. Each field
 * has a matching getter and setter. Nothing is parsed, defaulted or checked, so every value is
 * null until set and callers interpret the strings themselves.
 */
package com.melredor.pdd.bean;

public class HomeSectionParamModel extends BaseModel {

	/**
	 * 折扣显示样式
	 */
	private String tcd_showms;
	private String tcd_tcolor;
	private String tcd_color;
	private String tcd_hp;
	/**
	 * Raw text with no format enforced here; any date or time parsing is left to the caller, which
	 * must also handle null.
	 */
	private String endTime;
	/**
	 * Kept as a string, not a boolean, so callers compare its text and decide what null means.
	 */
	private String show_divider;// 是否展示子项分隔线

	private String img;
	/**
	 * 更多的文字
	 */
	private String moreStr;

	/**
	 * 背景图片
	 */
	private String imgBg;
	/**
	 * Also a string flag; no code here ties it to moreStr, moreTitle, morePic or moreAction, so
	 * those may be set even when this is absent.
	 */
	private String hasMore;// 是否有更多

	/*
	 * 更多的Title
	 */
	private String moreTitle;
	private String morePic;
	/**
	 * Stored unparsed; the caller decides how to act on it and must handle null when no more entry
	 * was supplied.
	 */
	private String moreAction;

	public String getMoreStr() {
		return moreStr;
	}

	public void setMoreStr(String moreStr) {
		this.moreStr = moreStr;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgBg() {
		return imgBg;
	}

	public void setImgBg(String imgBg) {
		this.imgBg = imgBg;
	}

	public String getHasMore() {
		return hasMore;
	}

	public void setHasMore(String hasMore) {
		this.hasMore = hasMore;
	}

	public String getMoreTitle() {
		return moreTitle;
	}

	public void setMoreTitle(String moreTitle) {
		this.moreTitle = moreTitle;
	}

	public String getMorePic() {
		return morePic;
	}

	public void setMorePic(String morePic) {
		this.morePic = morePic;
	}

	public String getMoreAction() {
		return moreAction;
	}

	public void setMoreAction(String moreAction) {
		this.moreAction = moreAction;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getShow_divider() {
		return show_divider;
	}

	public void setShow_divider(String show_divider) {
		this.show_divider = show_divider;
	}

	/**
	 * @return the tcd_hp
	 */
	public String getTcd_hp() {
		return tcd_hp;
	}

	/**
	 * @param tcd_hp
	 *            the tcd_hp to set
	 */
	public void setTcd_hp(String tcd_hp) {
		this.tcd_hp = tcd_hp;
	}

	/**
	 * @return the tcd_color
	 */
	public String getTcd_color() {
		return tcd_color;
	}

	/**
	 * @param tcd_color
	 *            the tcd_color to set
	 */
	public void setTcd_color(String tcd_color) {
		this.tcd_color = tcd_color;
	}

	/**
	 * @return the tcd_tcolor
	 */
	public String getTcd_tcolor() {
		return tcd_tcolor;
	}

	/**
	 * @param tcd_tcolor
	 *            the tcd_tcolor to set
	 */
	public void setTcd_tcolor(String tcd_tcolor) {
		this.tcd_tcolor = tcd_tcolor;
	}

	/**
	 * @return the tcd_showms
	 */
	public String getTcd_showms() {
		return tcd_showms;
	}

	/**
	 * @param tcd_showms
	 *            the tcd_showms to set
	 */
	public void setTcd_showms(String tcd_showms) {
		this.tcd_showms = tcd_showms;
	}

}
