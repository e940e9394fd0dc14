/*
 * Holds one tab bar entry as string fields for images, titles, flags, an action type with its
 * parameter and a header type, plus an int order. Values come in through setters or the all-fields
 * constructor. Two helpers parse the string codes into ints with fallbacks, so callers can switch
 * on numbers without handling exceptions.
 */
package com.melredor.pdd.bean;

/**
 * tab bar 的model
 * 
 *
 */
public class HomeBottomMenuItemModel extends BaseModel {

	private String img;
	private String flag;
	/**
	 * Slot index read by HomeBottomMenuModel.getMenuItem, where an extra item whose order is 0 to
	 * 4 replaces the item at that position. It is 0 when never set.
	 */
	private int order;
	private String sImg;
	private String title;
	/**
	 * Kept as text, and nothing here parses it, so callers must handle null or non-numeric values.
	 */
	private String imgRadio;// 图片宽度和图片高度的比。
	private String actionType;
	private String extendParame;// 根据actionType的不同而配置到对应的参数。
	/**
	 * Parsed by getHeadTypeInt, which falls back to 2 when this is null or not an integer.
	 */
	private String headType; // 无、图片、文字类型 0:无，1：图片，2：文字
	private String headImg;
	private String showHeadTitle;
	private String imgBg;
	private String showTitle; // 控制标签的标题文字
	private String itemShowFlag;// 控制标签的显示与隐藏

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getsImg() {
		return sImg;
	}

	public void setsImg(String sImg) {
		this.sImg = sImg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgBg() {
		return imgBg;
	}

	public void setImgBg(String imgBg) {
		this.imgBg = imgBg;
	}

	public String getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}

	public String getShowHeadTitle() {
		return showHeadTitle;
	}

	public void setShowHeadTitle(String showHeadTitle) {
		this.showHeadTitle = showHeadTitle;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getItemShowFlag() {
		return itemShowFlag;
	}

	public void setItemShowFlag(String itemShowFlag) {
		this.itemShowFlag = itemShowFlag;
	}

	public String getActionType() {
		return this.actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getExtendParame() {
		return this.extendParame;
	}

	public void setExtendParame(String extendParame) {
		this.extendParame = extendParame;
	}

	public String getHeadType() {
		return this.headType;
	}

	public void setHeadType(String headType) {
		this.headType = headType;
	}

	public String getImgRadio() {
		return this.imgRadio;
	}

	public void setImgRadio(String imgRadio) {
		this.imgRadio = imgRadio;
	}

	public HomeBottomMenuItemModel() {

	}

	/**
	 * Sets every field except imgRadio, which stays null. Parameters are not in field declaration
	 * order, so positional calls must follow this list; for example, order is the tenth argument.
	 */
	public HomeBottomMenuItemModel(String title, String actionType,
			String extendParame, String flag, String headImg, String headType,
			String img, String imgBg, String itemShowFlag, int order,
			String showHeadTitle, String showTitle, String simg) {

		this.title = title;
		this.actionType = actionType;
		this.extendParame = extendParame;
		this.flag = flag;
		this.headImg = headImg;
		this.headType = headType;
		this.img = img;
		this.imgBg = imgBg;
		this.itemShowFlag = itemShowFlag;
		this.order = order;
		this.showHeadTitle = showHeadTitle;
		this.showTitle = showTitle;
		this.sImg = simg;
	}

	/**
	 * 获取actionType的int类型的值，出现异常返回-1
	 */
	public int getActionTypeInt() {
		// Integer.parseInt throws on null, empty or non-integer text and the catch swallows it, so
		// "3" gives 3 while "3a" or null gives -1.
		int actiontype = -1;
		try {
			actiontype = Integer.parseInt(actionType);
		} catch (Exception e) {

		}
		return actiontype;
	}

	/**
	 * 获取头部的类型，出现异常将默认为文字头部
	 */
	public int getHeadTypeInt() {
		// The preset 2 survives a failed parse, so "img" or null yields 2 while "1" yields 1. Any
		// integer that parses is returned as is, even outside 0 to 2; for example, "7" gives 7.
		int headtype = 2;
		try {
			headtype = Integer.parseInt(headType);
		} catch (Exception e) {

		}
		return headtype;
	}

}
