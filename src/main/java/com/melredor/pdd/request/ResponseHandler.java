/*
 * Turns a JSON response string into a Message for a UI Handler. The Bundle always carries a
 * request-ok flag and an error message, which default to false and a network error text.
 * RequestModel decides whether the response succeeded. On success, the data object is read for ad
 * banner lists and passed to the subclass's parseExtraData, and can then be saved through the
 * activity. The message is sent from a finally block, so it goes out whether parsing succeeds or
 * fails.
 */
package com.melredor.pdd.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.RequestModel;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.StringUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求返回包处理
 */
public abstract class ResponseHandler {

	public static final String KEY_ERROR_CODE = "error_code"; // 错误码
	public static final String KEY_ERROR_MSG = "error_msg"; // 错误信息
	public static final String KEY_DATA = "data"; // 数据

	public static final String KEY_STATUS = "s";
	public static final String KEY_REQUEST_OK = "requset_ok";
	public static final String PARSE_ERROR_MSG = "数据解析异常";
	public static final String SUCCESS_CODE = "0"; // 操作成功	

	/**
	 * Keys looked up in the data object. Each one found is parsed as an array of BannerModel and
	 * stored in the Bundle under the same key.
	 */
	public static final String[] AD_POSITIONS = { "head_ad", "chaping", "xiaohongbao", "right_top_ad", "left_top_ad",
			"left_bottom_ad" };

	/**
	 * Subclass hook that reads its own fields from the data object into the Bundle; callBackCode
	 * tells which request it answers. If it throws, the parse error message is set and saving is
	 * skipped.
	 */
	public abstract void parseExtraData(JSONObject dataJson, Bundle b, int callBackCode);


	/**
	 * 数据处理
	 * @param saveName
	 *            数据保存名称
	 * @param skipSave
	 *            是否跳过保存
	 */
	public synchronized void dispatchResponse(String str, Handler handler, int callBackCode, BaseActivity activity,
											  String saveName, String json, int due, boolean skipSave) {
		// Dispatches on one handler are serialized by synchronized. msg.what carries callBackCode
		// so the UI Handler can tell responses apart.
		Message msg = handler.obtainMessage();
		msg.what = callBackCode;
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_REQUEST_OK, false);
		bundle.putString(KEY_ERROR_MSG, "亲，网络好像走丢了(T＿T)");
		try {
			JSONObject resJSON = new JSONObject(str);
			RequestModel req = JsonUtils.parseJsonObject(resJSON, RequestModel.class);

			// analyseRequestData fills the Bundle from the envelope. When it returns false, its
			// error_msg replaces the default message.
			if (req.analyseRequestData(bundle, activity)) {
				String dataJSONString = resJSON.optString(ResponseHandler.KEY_DATA);
				if (dataJSONString != null) {
					try {
						//填写广告
						JSONObject json1 = new JSONObject(dataJSONString);
						parseBannerData(json1, bundle);

						// A second JSONObject is parsed from the same text, so parseExtraData gets
						// its own object.
						JSONObject json2 = new JSONObject(dataJSONString);
						parseExtraData(json2, bundle, callBackCode);

						// 有save name才保存数据
						if (!skipSave && !StringUtils.isBlankOrNull(saveName)) {
							// Save target: with a json tag, per-user storage under that tag;
							// otherwise, when due is not -1, per-user storage with due; otherwise
							// global storage. requestFromServer and requestFromCache read these
							// back.
							if (!StringUtils.isBlankOrNull(json)) {
								activity.saveUserString(saveName, str, json);
							} else if (-1 != due) {
								activity.saveUserInt(saveName, str, due);
							} else {
								activity.saveString(saveName, str);
							}
						}
					} catch (Exception e) {
						bundle.putString(KEY_ERROR_MSG, PARSE_ERROR_MSG);
					}
				} else {
					bundle.putString(KEY_ERROR_MSG, PARSE_ERROR_MSG);
				}
			} else {
				bundle.putString(KEY_ERROR_MSG, req.getError_msg());
			}
		} catch (JSONException e) {
			bundle.putString(KEY_ERROR_MSG, PARSE_ERROR_MSG);
		} finally {
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Empty data {} counts as success. Otherwise KEY_REQUEST_OK becomes true only when at least
	 * one ad key is present. Data with none of them leaves the flag false unless parseExtraData
	 * sets it. Example: {"head_ad":[...]} yields a head_ad list and sets the flag true.
	 */
	private void parseBannerData(JSONObject dataJson, Bundle b) throws JSONException {
		if (StringUtils.isBlankOrNull(dataJson.toString()) || "{}".equals(dataJson.toString())) {
			b.putBoolean(KEY_REQUEST_OK, true);
			return;
		}
		for (String adPosition : AD_POSITIONS) {
			if (dataJson.has(adPosition)) {
				String objStr = dataJson.getString(adPosition);
				if (objStr != null) {
					LinkedList<BannerModel> modeLinkedList = JsonUtils.parseJsonArray(
							new JSONArray(objStr), BannerModel.class);
					b.putSerializable(adPosition, modeLinkedList);
					b.putBoolean(KEY_REQUEST_OK, true);
				} else {
					b.putString(KEY_ERROR_MSG, PARSE_ERROR_MSG);
				}
			}
		}
	}

}
