package com.melredor.pdd.bean;

import com.melredor.pdd.util.StringUtils;

/**
 * Toast shown from a response envelope (toastShow) or the JS showToast call; type "0" text, "1" task result, "2" share award dialog, "3" banner dialog.
 */
public class ToastModel extends BaseModel {

	private String type;
	private String msg;
	private String title;
	private String description;
	private String coin_time;
	private BannerModel clickAction;

	/** True when there is nothing to show: no message, no title and no click action. */
	public boolean isNull() {
		// Blank counts as missing. type, description and coin_time are not checked, so a toast
		// with only those counts as empty.
		return StringUtils.isBlankOrNull(msg) && StringUtils.isBlankOrNull(title) && clickAction == null;
	}

	public String getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getCoin_time() {
		return coin_time;
	}

	public BannerModel getClickAction() {
		return clickAction;
	}
}
