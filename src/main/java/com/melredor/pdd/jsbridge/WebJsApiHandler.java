/*
 * Bridges calls from web-page JavaScript to native actions in the Android app. Each handler
 * receives the hosting WebView, a JSON parameter object and a JsCallback, takes the Context from
 * the WebView, and branches on whether it is a WebActivity, MainActivity or BaseActivity. Replies
 * go through sendResult, which wraps a status (0 for success, -1 for failure), a message and a
 * result object built by getJSONObject. Handlers that open a login screen, share dialog or image
 * picker store the callback on the activity's resultCallback and send no reply themselves.
 * App-list, usage-statistics, install checks and remote file-size checks run on new threads, so
 * those callbacks fire from a worker thread.
 */
package com.melredor.pdd.jsbridge;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.activity.LoginActivity;
import com.melredor.pdd.activity.MainActivity;
import com.melredor.pdd.activity.WebActivity;
import com.melredor.pdd.bean.AppUseDataModel;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.FileInfoModel;
import com.melredor.pdd.bean.SearchUrlModel;
import com.melredor.pdd.bean.ShareModel;
import com.melredor.pdd.bean.ToastModel;
import com.melredor.pdd.bean.UserInfoModel;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.util.AppUsageUtils;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.FileUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.dplus.UMADplus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own, so handlers share no state here. Whatever state they touch lives in
 * the host activities (resultCallback, popupDialog, the action dialog) and in PreferenceUtils or
 * the Umeng super-property store.
 */
public class WebJsApiHandler implements JsHandler {

    public static void showToast(WebView webView, JSONObject object, JsCallback callback) {
        // A WebView with no Context ends the call at once with -1, before the parameters are
        // parsed.
        Context mContext = webView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        try {
            // A null model from parsing would throw on getMsg and land in the catch block, which
            // gives the same generic -1 reply as any display failure.
            ToastModel toastModel = JsonUtils.parseJsonObject(object, ToastModel.class);
            // A blank msg is rejected, so the toast utility is only reached with text to show.
            if (StringUtils.isBlankOrNull(toastModel.getMsg())) {
                sendResult(-1, "参数为空", new JSONObject(), callback);
            } else {
                ToastUtils.showToastModel(mContext, toastModel);
                sendResult(0, "ok", new JSONObject(), callback);
            }

        } catch (Exception e) {
            sendResult(-1, "error", new JSONObject(), callback);
        }
    }

    public static void getClientInfo(WebView mWebView, JSONObject object, JsCallback callback) {
        Context mContext = mWebView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        // The whole payload comes from BaseActivity.buildDeviceInfo. goLogin also reuses this
        // handler, so its field layout is part of two bridge calls.
        JSONObject jsonObject = BaseActivity.buildDeviceInfo(mContext);

        if (jsonObject != null) {
            sendResult(0, "ok", jsonObject, callback);
        } else {
            sendResult(-1, "error", new JSONObject(), callback);
        }
    }

    public static void goLogin(WebView webView, JSONObject jsonObject, JsCallback callback) {
        Context mContext = webView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        // When the stored flag under the key uer_login_flaSg equals 1, the login screen is skipped
        // and the page gets the getClientInfo payload at once. A logged-in user is therefore
        // answered the same way as a getClientInfo call.
        if (1 == PreferenceUtils.getInt(mContext, "uer_login_flaSg", 0)) {
            getClientInfo(webView, jsonObject, callback);
            return;
        }

        if (mContext instanceof WebActivity) {
            WebActivity activity = (WebActivity) mContext;
            // The callback is stored on the activity before LoginActivity starts, so it is already
            // in place when the activity handles the result for its request code. WebActivity uses
            // request code 3 and MainActivity uses 12.
            activity.resultCallback = callback;
            activity.startPageWithBundle(LoginActivity.class, null, 3);
        } else if (mContext instanceof MainActivity) {
            MainActivity activity = (MainActivity) mContext;
            activity.resultCallback = callback;
            activity.startPageWithBundle(LoginActivity.class, null, 12);
        } else {
            sendResult(-1, "activity为空", new JSONObject(), callback);
        }
    }

    public static void exitLogin(WebView webView, JSONObject jsonObject, JsCallback callback) {
        Context mContext = webView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        try {
            // UserInfoModel.exitLogin needs a BaseActivity. An exception thrown while logging out
            // is reported with the parameter-error message.
            if (mContext instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) mContext;
                UserInfoModel.exitLogin(activity);
                sendResult(0, "退出登录成功", new JSONObject(), callback);
            }
        } catch (Exception e) {
            sendResult(-1, "参数解析错误", new JSONObject(), callback);
        }
    }

    public static void shareContent(WebView webView, JSONObject object, JsCallback callback) {
        Context mContext = webView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        try {
            // One ShareModel carries everything the share dialog needs. A null result from parsing
            // is reported with -1 before any dialog is touched.
            ShareModel shareModel = JsonUtils.parseJsonObject(object, ShareModel.class);
            if (shareModel == null) {
                sendResult(-1, "参数解析错误", new JSONObject(), callback);
            } else {
                if (mContext instanceof WebActivity) {
                    WebActivity activity = (WebActivity) mContext;
                    // The callback is stored before showShareDialog, so it is already in place
                    // when the dialog reports its outcome. The same order is kept in the
                    // MainActivity branch.
                    activity.resultCallback = callback;
                    activity.showShareDialog(shareModel);
                } else if (mContext instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mContext;
                    activity.resultCallback = callback;
                    activity.showShareDialog(shareModel);
                } else {
                    sendResult(-1, "activity为空", new JSONObject(), callback);
                }
            }
        } catch (Exception e) {
            sendResult(-1, "参数解析错误", new JSONObject(), callback);
        }
    }

    public static void shareContentForWeiXin(WebView webView, JSONObject object, JsCallback callback) {
        Context mContext = webView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        try {
            ShareModel shareModel = JsonUtils.parseJsonObject(object, ShareModel.class);
            if (shareModel == null) {
                sendResult(-1, "参数解析错误", new JSONObject(), callback);
            } else {

                // Flow identical to shareContent except for this default: a blank platform becomes
                // the fixed list "2,1" before the dialog opens, so the page may leave platform
                // out.
                if (StringUtils.isBlankOrNull(shareModel.getPlatform())) {
                    shareModel.setPlatform("2,1");
                }

                if (mContext instanceof WebActivity) {
                    WebActivity activity = (WebActivity) mContext;
                    activity.resultCallback = callback;
                    activity.showShareDialog(shareModel);
                } else if (mContext instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mContext;
                    activity.resultCallback = callback;
                    activity.showShareDialog(shareModel);
                } else {
                    sendResult(-1, "activity为空", new JSONObject(), callback);
                }
            }
        } catch (Exception e) {
            sendResult(-1, "参数解析错误", new JSONObject(), callback);
        }
    }

    public static void tagsSkip(WebView webView, JSONObject object, JsCallback callback) {
        if (StringUtils.isBlankOrNull(object.toString())) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }

        Context mContext = webView.getContext();

        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (mContext instanceof BaseActivity) {
            try {
                BaseActivity activity = (BaseActivity) mContext;

                // A null parsed model returns with no reply and without touching the activity.
                SearchUrlModel urlModel = JsonUtils.parseJsonObject(object, SearchUrlModel.class);

                if (urlModel == null)
                    return;


                Bundle bundle = new Bundle();
                // Page info goes into the bundle first, built from the tag name and the current
                // WebView title. The extendParams keys are copied in afterwards, and putString
                // replaces existing keys, so a matching extendParams key would overwrite a
                // page-info entry.
                activity.putPageInfo("", urlModel.getName(), webView.getTitle(), bundle);

                String extendParams = urlModel.getExtendParams();

                HashMap<String, String> bundleMap = null;

                // Without extendParams, a brace-wrapped type:value string is built to serve as
                // banner params. For example, type "goods" and value "123" give {goods:123}.
                if (StringUtils.isBlankOrNull(extendParams)) {
                    extendParams = new StringBuffer().append("{").append(urlModel.getType()).append(":").append(urlModel.getValue()).append("}").toString();
                } else {
                    // With extendParams, its JSON text is kept unchanged as banner params, and
                    // each of its string pairs is also copied into the bundle. An empty or null
                    // map copies nothing.
                    bundleMap = JsonUtils.jsonToStringMap(extendParams);
                    if (bundleMap != null && bundleMap.size() > 0) {
                        Set<String> keySet = bundleMap.keySet();
                        for (String key : keySet) {
                            bundle.putString(key, bundleMap.get(key));
                        }
                    }
                }

                // The search model is mapped onto a BannerModel so that web tags go through the
                // same handleBannerClick path as native banners. The name fills both sub_name and
                // banner_title.
                BannerModel banner = new BannerModel();
                banner.setSub_value(urlModel.getValue());
                banner.setSub_type(urlModel.getType());
                banner.setSub_name(urlModel.getName());
                banner.setBanner_title(urlModel.getName());
                banner.setBanner_params(extendParams);
                // For the openMinApp type, sub_name carries the mini-program page rather than the
                // tag name. It is cleared, then filled from an openMinPageUrl key in extendParams
                // when present, and otherwise stays empty.
                if ("openMinApp".equals(banner.getSub_type())) {
                    banner.setSub_name("");
                    if (bundleMap != null && bundleMap.size() > 0) {
                        if (bundleMap.containsKey("openMinPageUrl")) {
                            banner.setSub_name(bundleMap.get("openMinPageUrl"));
                        }
                    }
                }

                // Navigation is entirely up to the activity's banner handling. This handler sends
                // no success reply on this path.
                activity.handleBannerClick(banner, bundle);

            } catch (Exception e) {
                sendResult(-1, "参数转对象error", new JSONObject(), callback);
            }
        } else {
            sendResult(-1, "activity为空", new JSONObject(), callback);
        }
    }

    public static void openPicturesAndCamera(WebView webView, JSONObject object, JsCallback callback) {
        Context mContext = webView.getContext();

        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (mContext instanceof WebActivity) {
            WebActivity webActivity = (WebActivity) mContext;
            try {
                // Only a WebActivity can host the chooser. The callback is stored first so that
                // the activity, not this method, answers with the chosen image or camera result.
                webActivity.resultCallback = callback;
                webActivity.showChooserDialog();

            } catch (Exception e) {
                sendResult(-1, "参数转对象error", new JSONObject(), callback);
            }
        } else {
            sendResult(-1, "activity为空", new JSONObject(), callback);
        }
    }

    public static void openPictures(WebView webView, JSONObject object, JsCallback callback) {
        Context mContext = webView.getContext();

        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (mContext instanceof WebActivity) {
            WebActivity webActivity = (WebActivity) mContext;
            try {
                webActivity.resultCallback = callback;
                // Same pattern as openPicturesAndCamera, but it goes straight to the gallery with
                // no chooser dialog.
                webActivity.openGallery();

            } catch (Exception e) {
                sendResult(-1, "参数转对象error", new JSONObject(), callback);
            }
        } else {
            sendResult(-1, "activity为空", new JSONObject(), callback);
        }
    }

    public static boolean copyToClipBoard(WebView webView, JSONObject object, JsCallback callback) {
        Context mContext = webView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return false;
        }

        // optString yields an empty string for absent keys. A missing tipMsg is passed on as
        // empty, while a missing clipBoard fails the blank check below.
        String content = object.optString("clipBoard");
        String toastText = object.optString("tipMsg");

        if (StringUtils.isBlankOrNull(content)) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return false;
        }

        if (mContext instanceof BaseActivity) {
            // AppUtils.copyToClipboard needs a BaseActivity, and the optional tipMsg is passed to
            // it alongside the text. The ok reply and the true return below do not depend on the
            // host type.
            AppUtils.copyToClipboard((BaseActivity) mContext, content, toastText);
        }

        sendResult(0, "ok", new JSONObject(), callback);

        return true;
    }

    public static void openThirdAPP(WebView webView, JSONObject jsonObject, JsCallback callback) {
        Context mContext = webView.getContext();

        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        // packageName is the only parameter read here. It is passed to launchApp with an empty
        // string as the last argument.
        String packageName = jsonObject.optString("packageName");

        if (StringUtils.isBlankOrNull(packageName)) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }

        if (StringUtils.isBlankOrNull(packageName)) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }

        // launchApp reports success as a boolean. On false, the user sees a long toast asking them
        // to install the client, and the page also gets -1.
        boolean openSuccess = AppUsageUtils.launchApp(mContext, packageName, "");

        if (openSuccess) {
            sendResult(0, "ok", new JSONObject(), callback);
        } else {
            Toast.makeText(mContext, "请先安装app客户端", Toast.LENGTH_LONG).show();
            sendResult(-1, "打开失败", new JSONObject(), callback);
        }

    }

    /**
     * "type":"1,2,3,4" 存储 ，读取，删除， 清空
     */
    public static void savePreferenceData(WebView webView, JSONObject jsonObject, JsCallback callback) {
        if (StringUtils.isBlankOrNull(jsonObject.toString())) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }

        Context mContext = webView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        String key = jsonObject.optString("key");
        String value = jsonObject.optString("value");
        String type = jsonObject.optString("type");

        // A missing or blank type falls back to "1". A call carrying only key and value therefore
        // stores them.
        if (StringUtils.isBlankOrNull(type)) {
            type = "1";
        }

        if ("1".equals(type)) {
            //存储数据
            if (StringUtils.isBlankOrNull(key) || StringUtils.isBlankOrNull(value)) {
                sendResult(-1, "参数为空", new JSONObject(), callback);
                return;
            }

            try {
                PreferenceUtils.saveString(mContext, key, value);
                sendResult(0, "成功", new JSONObject(), callback);
            } catch (Exception e) {
                sendResult(-1, "失败", new JSONObject(), callback);
            }
            return;
        } else if ("2".equals(type)) {
            //取出数据
            if (StringUtils.isBlankOrNull(key)) {
                sendResult(-1, "参数为空", new JSONObject(), callback);
                return;
            }

            try {
                // Reading echoes the key back with its value. A key that was never stored comes
                // back with an empty string rather than an error.
                String content = PreferenceUtils.getString(mContext, key, "");
                JSONObject resultObj = new JSONObject();

                resultObj.put("key", key);
                resultObj.put("value", content);
                sendResult(0, "成功", resultObj, callback);
            } catch (Exception e) {
                sendResult(-1, "失败", new JSONObject(), callback);
            }
            return;


        } else if ("3".equals(type)) {
            //删除数据
            if (StringUtils.isBlankOrNull(key)) {
                sendResult(-1, "参数为空", new JSONObject(), callback);
                return;
            }

            try {
                // Removal needs only the key; value is ignored for this type.
                PreferenceUtils.remove(mContext, key);
                sendResult(0, "成功", new JSONObject(), callback);
            } catch (Exception e) {
                sendResult(-1, "失败", new JSONObject(), callback);
            }
            return;


        } else if ("4".equals(type)) {
            //清空数据
            try {
                // Clearing takes no key and calls PreferenceUtils.clear with only the Context.
                PreferenceUtils.clear(mContext);
                sendResult(0, "成功", new JSONObject(), callback);
            } catch (Exception e) {
                sendResult(-1, "失败", new JSONObject(), callback);
            }
            return;
        }
    }

    public static void finishCurrentActivity(WebView webView, JSONObject jsonObject, JsCallback callback) {
        Context mContext = webView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (mContext instanceof BaseActivity) {
            try {
                // getString throws when orderString is absent. That exception and a non-numeric
                // value (NumberFormatException) are both caught below and fall through to
                // finishing the activity.
                String orderId = jsonObject.getString("orderString");
                if (!StringUtils.isBlankOrNull(orderId)) {
                    // A numeric orderString redirects instead of closing. MainActivity switches to
                    // that page directly, while any other BaseActivity goes home with it stored
                    // under skipToPage. For example, {"orderString":"2"} on a WebActivity calls
                    // goHome with skipToPage 2.
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).switchToPage(Integer.valueOf(orderId));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("skipToPage", Integer.valueOf(orderId));
                        ((BaseActivity) mContext).goHome(bundle);
                    }

                    sendResult(0, "成功", new JSONObject(), callback);
                    return;
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
            ((BaseActivity) mContext).finish();
            sendResult(0, "成功", new JSONObject(), callback);
        } else {
            sendResult(-1, "activity为空", new JSONObject(), callback);
        }
    }

    public static void finishCurrentDialog(WebView webView, JSONObject jsonObject, JsCallback callback) {
        Context mContext = webView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (mContext instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) mContext;
            // popupDialog may be null and is dismissed only when it exists. hideActionDialog runs
            // in both cases, so one call closes either kind, and success is reported even if
            // nothing was showing.
            if (baseActivity.popupDialog != null) {
                baseActivity.popupDialog.dismiss();
            }
            baseActivity.hideActionDialog();
            sendResult(0, "成功", new JSONObject(), callback);
        } else {
            sendResult(-1, "activity为空", new JSONObject(), callback);
        }
    }

    public static void registerSuperProperty(WebView mWebView, JSONObject jsonObject, JsCallback callback) {
        if (StringUtils.isBlankOrNull(jsonObject.toString())) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }

        Context mContext = mWebView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (mContext instanceof BaseActivity) {
            try {
                String propertyName = jsonObject.optString("propertyName", "");
                // opt keeps the raw JSON value, so numbers, booleans, strings and nested objects
                // reach registration unconverted. The value is null when absent.
                Object propertyValue = jsonObject.opt("propertyValue");

                // optInt returns 0 for a missing or non-numeric type, so such calls register the
                // property, just as unknown numbers do in the default branch.
                int type = jsonObject.optInt("type", 0);

                JSONObject jsonObjectResult = new JSONObject();
                // type selects the super-property operation. 0 and any unlisted value register
                // through the activity, 1 unregisters one name, 2 clears all, 3 reads one and 4
                // reads all; only 3 and 4 put anything into result.
                switch (type) {
                    case 0:
                        //注册
                        ((BaseActivity) mContext).registerSuperProperty(mContext, propertyName, propertyValue);
                        break;
                    case 1:
                        //取消注册
                        UMADplus.unregisterSuperProperty(mContext, propertyName);
                        break;
                    case 2:
                        //清空
                        UMADplus.clearSuperProperties(mContext);
                        break;
                    case 3:
                        //查询某一项
                        Object content = UMADplus.getSuperProperty(mContext, propertyName);
                        // JSONObject.put with a null value removes the key. A property that is not
                        // set therefore leaves result empty instead of holding value.
                        jsonObjectResult.put("value", content);
                        break;
                    case 4:
                        //查询全部项
                        Object values = UMADplus.getSuperProperties(mContext);
                        jsonObjectResult.put("value", values);
                        break;
                    default:
                        //默认注册
                        ((BaseActivity) mContext).registerSuperProperty(mContext, propertyName, propertyValue);
                        break;
                }

                sendResult(0, "操作成功", jsonObjectResult, callback);
            } catch (Exception e) {
                sendResult(-1, "参数error", new JSONObject(), callback);
            }
        } else {
            sendResult(-1, "activity为空", new JSONObject(), callback);
        }
    }

    public static void addUmengTrack(WebView mWebView, JSONObject jsonObject, JsCallback callback) {
        if (StringUtils.isBlankOrNull(jsonObject.toString())) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }

        Context mContext = mWebView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (mContext instanceof BaseActivity) {
            try {
                String countId = "";
                String extendParams = "";

                // eventName is optional and stays an empty string when absent.
                if (jsonObject.has("eventName")) {
                    countId = jsonObject.getString("eventName");
                }

                // Tracking through trackBanner happens only when extendParams is present. The
                // success reply below is sent in both cases.
                if (jsonObject.has("extendParams")) {
                    extendParams = jsonObject.getString("extendParams");
                    ((BaseActivity) mContext).trackBanner(mContext, "", countId, extendParams);
                }

                sendResult(0, "添加成功", new JSONObject(), callback);
            } catch (Exception e) {
                sendResult(-1, "参数error", new JSONObject(), callback);
            }
        } else {
            sendResult(-1, "activity为空", new JSONObject(), callback);
        }
    }

    public static void isOpenedRemoteNotification(WebView mWebView, JSONObject jsonObject, JsCallback callback) {
        Context mContext = mWebView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        try {
            JSONObject object = new JSONObject();
            // The answer is the string "1" or "0" under opened, taken from
            // AppUtils.areNotificationsEnabled2.
            if (AppUtils.areNotificationsEnabled2(mContext)) {
                object.put("opened", "1");
            } else {
                object.put("opened", "0");
            }

            sendResult(0, "获取成功", object, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            sendResult(-1, "参数error", new JSONObject(), callback);
        }
    }

    public static void getSign(WebView webView, JSONObject jsonObject, JsCallback callback) {
        Context mContext = webView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        try {
            // The time string is captured once and used both in the signature and in the reply.
            // This keeps signdate identical to the value that was signed.
            String signDate = AppUtils.getCurrentTimeString();
            // getString throws JSONException when actiontype is missing, which produces the -1
            // parameter-error reply.
            String actionType = jsonObject.getString("actiontype");

            String sign = AppUtils.buildSignature(mContext, actionType, signDate);

            JSONObject object = new JSONObject();
            object.put("sign", sign);
            object.put("signdate", signDate);

            sendResult(0, "获取成功", object, callback);

        } catch (JSONException e) {
            e.printStackTrace();
            sendResult(-1, "参数error", new JSONObject(), callback);
        }
    }

    public static void openMinApp(WebView webView, JSONObject jsonObject, JsCallback callback) {
        Context mContext = webView.getContext();
        if (mContext == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        try {
            ShareModel shareModel = JsonUtils.parseJsonObject(jsonObject, ShareModel.class);
            if (shareModel == null) {
                sendResult(-1, "参数解析错误", new JSONObject(), callback);
            } else {
                // The WeChat Open SDK handle uses the minAppId from the parameters when it is
                // non-blank, and otherwise the fixed id string in the code.
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, StringUtils.isBlankOrNull(shareModel.getMinAppId()) ? "YOUR_WEIXIN_APP_ID" : shareModel.getMinAppId());
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = shareModel.getMinAppName(); // 填小程序原始id
                // path is assigned only when minAppName is non-blank. Otherwise the request
                // carries no path.
                if (!StringUtils.isBlankOrNull(shareModel.getMinAppName())) {
                    req.path = shareModel.getMinAppSharePath(); //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                }
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
                api.sendReq(req);

                // Success is reported once sendReq has been called.
                sendResult(0, "打开成功", new JSONObject(), callback);
            }
        } catch (Exception e) {
            sendResult(-1, "参数解析错误", new JSONObject(), callback);
        }
    }

    public static void checkApkInstalled(WebView mWebView, final JSONObject params, final JsCallback callback) {
        final Context context = mWebView.getContext();
        if (context == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        // The guard checks the text of the parameter object; packageName itself is read inside the
        // worker thread.
        if (StringUtils.isBlankOrNull(params.toString())) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Running on a new thread keeps the package lookup off the calling thread, and
                    // the callback is invoked from that thread. A missing packageName raises
                    // JSONException there and yields -1.
                    String packageName = params.getString("packageName");
                    JSONObject object = new JSONObject();
                    if (AppUsageUtils.isAppInstalled(context, packageName)) {
                        // checkStatus is the string "1" when AppUsageUtils reports the package
                        // installed, and "0" otherwise.
                        object.put("checkStatus", "1");
                    } else {
                        object.put("checkStatus", "0");
                    }

                    sendResult(0, "确认成功", object, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendResult(-1, "参数error", new JSONObject(), callback);
                }
            }
        }).start();
    }

    public static void getInstalledApps(WebView mWebView, final JSONObject params, final JsCallback callback) {
        final Context context = mWebView.getContext();
        if (context == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> map = null;
                    // needCurrentListData "1" on a BaseActivity forces a fresh scan of user apps.
                    // Any other value reads the JSON cached under appListMap through the activity.
                    if (params.has("needCurrentListData") && "1".equals(params.getString("needCurrentListData"))
                            && context instanceof BaseActivity) {
                        map = AppUsageUtils.getUserAppNames(context);
                    } else {
                        map = JsonUtils.jsonToObjectMap(((BaseActivity) context).loadUserString("appListMap"));
                        // An empty cached map falls back to a fresh scan, so a first call without
                        // a cache still returns data.
                        if (map.size() == 0) {
                            map = AppUsageUtils.getUserAppNames(context);
                        }
                    }

                    // Only the map keys are sent, each followed by a semicolon. For example, keys
                    // a and b give "a;b;", in whatever order the map's key set iterates.
                    if (map != null && map.size() > 0) {
                        StringBuilder appNames = new StringBuilder();
                        Set<String> allKey = map.keySet();
                        for (String key : allKey) {
                            appNames.append(key).append(";");
                        }

                        JSONObject object = new JSONObject();
                        object.put("apps", appNames.toString());

                        sendResult(0, "确认成功", object, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(-1, "参数error", new JSONObject(), callback);
                }
            }
        }).start();
    }



    public static void fileDownload(WebView mWebView, JSONObject jsonObject, JsCallback callback) {
        final Context context = mWebView.getContext();
        if (context == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (StringUtils.isBlankOrNull(jsonObject.toString())) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }


        try {
            // The parsed FileInfoModel goes straight to the WebActivity download routine. The
            // reply confirms only that the download was started, not that it finished.
            final FileInfoModel model = JsonUtils.parseJsonObject(jsonObject, FileInfoModel.class);

            if (context instanceof WebActivity) {
                ((WebActivity) context).startFileDownload(model);
                sendResult(0, "确认成功", new JSONObject(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(-1, "参数error", new JSONObject(), callback);
        }
    }

    public static void checkDownloadFileExist(WebView mWebView, JSONObject jsonObject, final JsCallback callback) {
        final Context context = mWebView.getContext();
        if (context == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (StringUtils.isBlankOrNull(jsonObject.toString())) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }


        try {
            final FileInfoModel model = JsonUtils.parseJsonObject(jsonObject, FileInfoModel.class);

            // A file counts as downloaded only if it exists locally and its byte length equals the
            // remote content length for the model's URL.
            final File file = new File(model.getFilePath());

            if (file.exists()) {
                // The remote length lookup goes over the network, so it runs on a new thread and
                // the callback fires from there. For example, a 1024-byte local file against a URL
                // reporting 2048 is answered "not present", so a partial download is not taken as
                // complete.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (file.length() == FileUtils.getUrlContentLength(model.getUrl())) {
                            sendResult(0, "文件存在", new JSONObject(), callback);
                        } else {
                            sendResult(-1, "文件不存在", new JSONObject(), callback);
                        }
                    }
                }).start();
            } else {
                // A missing local file is answered immediately on the calling thread, with no
                // network check.
                sendResult(-1, "文件不存在", new JSONObject(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(-1, "参数error", new JSONObject(), callback);
        }
    }

    public static void stopDownload(WebView mWebView, JSONObject jsonObject, JsCallback callback) {
        final Context context = mWebView.getContext();
        if (context == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (StringUtils.isBlankOrNull(jsonObject.toString())) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }


        try {
            // The parsed model is passed to WebActivity.downloadFileFromUrl, and a confirmation
            // reply follows.
            final FileInfoModel model = JsonUtils.parseJsonObject(jsonObject, FileInfoModel.class);

            if (context instanceof WebActivity) {
                ((WebActivity) context).downloadFileFromUrl(model);
                sendResult(0, "确认成功", new JSONObject(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(-1, "参数error", new JSONObject(), callback);
        }
    }

    public static void installApkFile(WebView mWebView, JSONObject jsonObject, JsCallback callback) {
        Context context = mWebView.getContext();
        if (context == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (StringUtils.isBlankOrNull(jsonObject.toString())) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }

        try {
            FileInfoModel model = JsonUtils.parseJsonObject(jsonObject, FileInfoModel.class);

            File file = new File(model.getFilePath());

            // Installation is tried only when the file at filePath exists. The boolean from
            // FileUtils.installApk then decides between the 0 and -1 replies.
            if (file.exists()) {
                boolean apkResult = FileUtils.installApk(model.getFilePath(), context);
                if (apkResult) {
                    sendResult(0, "文件安装", new JSONObject(), callback);
                } else {
                    sendResult(-1, "文件安装失败", new JSONObject(), callback);
                }

            } else {
                sendResult(-1, "文件不存在", new JSONObject(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(-1, "参数error", new JSONObject(), callback);
        }
    }

    public static void getUseAppListDataPermission(WebView mWebView, final JSONObject params, final JsCallback callback) {
        final Context context = mWebView.getContext();
        if (context == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (StringUtils.isBlankOrNull(params.toString())) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }

        try {
            if (context instanceof BaseActivity) {
                final JSONObject result = new JSONObject();
                // needSkipToSetting "1" passes false to checkUsageAccess; a missing or different
                // value passes true.
                boolean needSkipSetting = true;

                if (params.has("needSkipToSetting") && "1".equals(params.getString("needSkipToSetting"))) {
                    needSkipSetting = false;
                }

                // Only with usage access granted does the per-app work start. It runs on a new
                // thread, and the shared result object is filled there before the reply.
                boolean hasPermis = ((BaseActivity) context).checkUsageAccess(needSkipSetting);

                if (hasPermis) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                result.put("opened", "1");

                                if (params.has("appList") && !StringUtils.isBlankOrNull(params.getString("appList"))) {
                                    List<AppUseDataModel> list = new ArrayList<AppUseDataModel>();

                                    JSONArray entityObjectJsonArray = new JSONArray(
                                            params.getString("appList"));
                                    List<YouHuiListModel> tempList = JsonUtils
                                            .parseJsonArray(
                                                    entityObjectJsonArray,
                                                    YouHuiListModel.class);

                                    // The same value is reassigned at the top of every item, so
                                    // one item's silent time never carries over to the next. An
                                    // item with a silent time uses it, parsed as a long, instead;
                                    // a non-numeric value throws and turns the whole reply into
                                    // -1.
                                    long logTime = 15552000000L;
                                    AppUseDataModel dataModel = null;
                                    for (YouHuiListModel youHuiListModel : tempList) {
                                        // Items without a package name are skipped rather than
                                        // failing the request.
                                        if (StringUtils.isBlankOrNull(youHuiListModel.getArticle_package_name())) {
                                            continue;
                                        }

                                        logTime = 15552000000L;
                                        if (!StringUtils.isBlankOrNull(youHuiListModel.getArticle_silent_time())) {
                                            logTime = Long.valueOf(youHuiListModel.getArticle_silent_time());
                                        }

                                        // isAccurate works as a flag: only its presence is passed,
                                        // whatever its value. Packages for which getAppUsageData
                                        // returns null are left out.
                                        dataModel = AppUsageUtils.getAppUsageData(context, youHuiListModel.getArticle_package_name(), logTime, params.has("isAccurate"));
                                        if (dataModel != null) {
                                            list.add(dataModel);
                                        }
                                    }

                                    // appListUseTime is added only when at least one package
                                    // produced data. It is serialized with a LinkedList type
                                    // token.
                                    if (list.size() > 0) {
                                        result.put("appListUseTime", JsonUtils.toJsonList(list, new TypeToken<LinkedList<AppUseDataModel>>() {
                                        }.getType()));
                                    }
                                }

                                sendResult(0, "确认成功", result, callback);
                            } catch (Exception e) {
                                sendResult(-1, "参数error", new JSONObject(), callback);
                            }
                        }
                    }).start();
                } else {

                    // Without access, opened is "0" when the platform supports usage stats and
                    // "-1" when it does not, so a denied permission can be told apart from an
                    // unsupported device.
                    if (AppUsageUtils.isUsageStatsSupported()) {
                        result.put("opened", "0");
                    } else {
                        result.put("opened", "-1");
                    }

                    sendResult(0, "确认成功", result, callback);
                }
            } else {
                sendResult(-1, "参数error", new JSONObject(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(-1, "参数error", new JSONObject(), callback);
        }
    }

    public static void getFilterUseAppList(WebView mWebView, final JSONObject params, final JsCallback callback) {
        final Context context = mWebView.getContext();
        if (context == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (StringUtils.isBlankOrNull(params.toString())) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }

        try {
            if (context instanceof BaseActivity) {
                final JSONObject result = new JSONObject();
                boolean needSkipSetting = true;

                if (params.has("needSkipToSetting") && "1".equals(params.getString("needSkipToSetting"))) {
                    needSkipSetting = false;
                }

                // The permission gate and its needSkipToSetting handling match
                // getUseAppListDataPermission. The difference is that this call filters appList
                // instead of measuring usage time.
                boolean hasPermis = ((BaseActivity) context).checkUsageAccess(needSkipSetting);

                if (hasPermis) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                result.put("opened", "1");

                                if (params.has("appList") && !StringUtils.isBlankOrNull(params.getString("appList"))) {
                                    JSONArray entityObjectJsonArray = new JSONArray(
                                            params.getString("appList"));
                                    List<YouHuiListModel> tempList = JsonUtils
                                            .parseJsonArray(
                                                    entityObjectJsonArray,
                                                    YouHuiListModel.class);


                                    HashSet<String> defaultSet = new HashSet<>();
                                    HashMap<String, Set<String>> hashMap = new HashMap<>();

                                    // Without time, a single default window is written into the
                                    // caller's params object itself. time may list several
                                    // comma-separated windows, and each is parsed with
                                    // Long.valueOf.
                                    if (!params.has("time")) {
                                        params.put("time", "15552000000");
                                    }

                                    String[] dateLongs = params.getString("time").split(",");

                                    for (int i = 0; i < dateLongs.length; i++) {
                                        long dateLong = Long.valueOf(dateLongs[i]);
                                        Set<String> usedSet = AppUsageUtils.getUsedPackages(context, dateLong, params.has("isAccurate"));
                                        // defaultSet gathers packages used in any requested
                                        // window. hashMap caches each window's used set under its
                                        // original string, so later items with the same silent
                                        // time reuse it instead of querying again.
                                        defaultSet.addAll(usedSet);
                                        hashMap.put(dateLongs[i], usedSet);
                                    }

                                    LinkedList<YouHuiListModel> resultListData = new LinkedList<>();

                                    for (YouHuiListModel youHuiListModel : tempList) {
                                        if (StringUtils.isBlankOrNull(youHuiListModel.getArticle_package_name())) {
                                            continue;
                                        }

                                        if (!StringUtils.isBlankOrNull(youHuiListModel.getArticle_silent_time())) {
                                            // An item with its own silent time is kept when its
                                            // package is absent from that window's used set. A
                                            // window not yet cached is queried once, with
                                            // isAccurate false, and stored for later items.
                                            if (hashMap.containsKey(youHuiListModel.getArticle_silent_time())) {
                                                if (!hashMap.get(youHuiListModel.getArticle_silent_time()).contains(youHuiListModel.getArticle_package_name())) {
                                                    //如果不包含走自定义值
                                                    resultListData.add(youHuiListModel);
                                                }
                                            } else {
                                                long dateLong = Long.valueOf(youHuiListModel.getArticle_silent_time());
                                                Set<String> dateTimeSet = AppUsageUtils.getUsedPackages(context, dateLong, false);
                                                hashMap.put(youHuiListModel.getArticle_silent_time(), dateTimeSet);
                                                //如果不包含走自定义值
                                                if (!dateTimeSet.contains(youHuiListModel.getArticle_package_name())) {
                                                    resultListData.add(youHuiListModel);
                                                }
                                            }
                                        } else {
                                            //如果不包含走默认值
                                            if (!defaultSet.contains(youHuiListModel.getArticle_package_name())) {
                                                resultListData.add(youHuiListModel);
                                            }
                                        }
                                    }

                                    // An empty filtered list is sent as an empty string under
                                    // appList rather than as an empty array.
                                    if (resultListData.size() > 0) {
                                        result.put("appList", JsonUtils.toJsonList(resultListData, new TypeToken<LinkedList<YouHuiListModel>>() {
                                        }.getType()));
                                    } else {
                                        result.put("appList", "");
                                    }
                                }

                                sendResult(0, "确认成功", result, callback);
                            } catch (Exception e) {
                                sendResult(-1, "参数error", new JSONObject(), callback);
                            }
                        }
                    }).start();
                } else {
                    if (AppUsageUtils.isUsageStatsSupported()) {
                        result.put("opened", "0");
                    } else {
                        result.put("opened", "-1");
                    }

                    sendResult(0, "确认成功", result, callback);
                }
            } else {
                sendResult(-1, "参数error", new JSONObject(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(-1, "参数error", new JSONObject(), callback);
        }
    }

    public static void closeFullScreenWebDialog(WebView mWebView, JSONObject jsonObject, final JsCallback callback) {
        final Context context = mWebView.getContext();
        if (context == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        try {
            if (context instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) context;
                // Only the action dialog is hidden; unlike finishCurrentDialog, popupDialog is
                // left alone.
                baseActivity.hideActionDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(-1, "参数error", new JSONObject(), callback);
        }
    }

    public static void startH5Game(WebView mWebView, JSONObject jsonObject, final JsCallback callback) {
        final Context context = mWebView.getContext();
        if (context == null) {
            sendResult(-1, "context为空", new JSONObject(), callback);
            return;
        }

        if (StringUtils.isBlankOrNull(jsonObject.toString())) {
            sendResult(-1, "参数为空", new JSONObject(), callback);
            return;
        }

        try {
            boolean startStatus = false;

            // Success needs a non-blank gameId, a WebActivity host and a true result from
            // startCmGame. Every other path, including a missing gameId, gives -1 with the
            // parameter-error message.
            if (jsonObject.has("gameId")) {
                String gameId = jsonObject.getString("gameId");

                if (!StringUtils.isBlankOrNull(gameId)) {
                    if (context instanceof WebActivity) {
                        boolean apkResult = ((WebActivity) context).startCmGame(gameId);
                        if (apkResult) {
                            startStatus = true;
                        }
                    }
                }
            }

            if (startStatus) {
                sendResult(0, "唤起游戏成功", new JSONObject(), callback);
            } else {
                sendResult(-1, "参数error", new JSONObject(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(-1, "参数error", new JSONObject(), callback);
        }
    }

    private static void sendResult(int status, String msg, JSONObject result, JsCallback callback) {
        // Every reply in the class is routed through here. A null callback simply drops the reply,
        // so handlers need no null checks of their own.
        if (callback != null) {
            callback.sendResult(getJSONObject(status, msg, result));
        }
    }

    public static JSONObject getJSONObject(int code, String msg, JSONObject result) {
        // Builds the reply envelope, for example code 0, msg "ok" and an empty result give
        // {"code":0,"msg":"ok","result":{}}. putOpt skips result when it is null, and a
        // JSONException during building returns null instead of a partly filled object.
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            object.putOpt("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }
}
