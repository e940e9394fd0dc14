/*
 * Builds the URLs the app sends to its HTTP API. The hosts are fixed once when the class loads,
 * and the endpoint constants at the bottom are joined from them. buildUrlWithParams and
 * buildUrlWithFragment append the parameter set from buildBaseParams, which merges device, version
 * and preference values, then caller parameters, then a JSON map stored in preferences, then
 * identity values from getUserIdentity, with later sources overwriting earlier keys.
 * getUserIdentity stores the MAC address and a random uid in preferences on first use. getNetType
 * and getNetworkType classify the connection, and getUrlParam reads one raw query value back out.
 */
package com.melredor.pdd.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melredor.pdd.App;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class ApiRequest {
	//超时时间
	public static int timeoutMillis = 7800;
	//正式服接口
	public static String baseUrl = resolveBase("https://www.api-host.example");
	//cdn
	public static String cdnBaseUrl = resolveBase("https://android.cdn-host.example");
	public static final String apiPath = "/apios";

	/**
	 * 开发者设置中启用测试服务器时（qmm_i_is_test 为 "1"），接口改用 qmm_i_host:qmm_i_port，启动时读取一次
	 */
	private static String resolveBase(String defaultUrl) {
		// With a null context, or with the test flag off, the default URL is kept; preference
		// changes made after class loading are not seen, because the result is computed only once.
		Context context = App.getInstance();
		if (context != null && "1".equals(PreferenceUtils.getString(context, ConstData.QMM_I_IS_TEST, ""))) {
			String host = PreferenceUtils.getString(context, ConstData.QMM_I_HOST, "");
			String port = PreferenceUtils.getString(context, ConstData.QMM_I_PORT, "");
			if (!TextUtils.isEmpty(host)) {
				return (host.startsWith("http") ? host : "http://" + host) + (TextUtils.isEmpty(port) ? "" : ":" + port);
			}
		}
		return defaultUrl;
	}

	public static String buildUrlWithParams(Context context,String url,HashMap<String,String> params){
		StringBuilder sb = new StringBuilder(url);
		// Example: "a?x=1" continues as "a?x=1&f=android&...", while "a" becomes
		// "a?f=android&...".
		if(url.contains("?")){
			sb.append("&");
		}else{
			sb.append("?");
		}
		HashMap<String,String> newParams = buildBaseParams(context,params);
		// HashMap order is unspecified, so the parameter order in the URL can vary. Values are
		// appended as they are, so only values already encoded in buildBaseParams arrive encoded.
		for (String key : newParams.keySet()){
			String value = newParams.get(key);
			sb.append(key);
			sb.append("=");
			sb.append(value);
			sb.append("&");
		}
		// Drops the trailing '&'. The merged map always holds the common keys, so at least one
		// pair was written and the last character is always '&'.
		String result = sb.substring(0,sb.length()-1);
		return result;
	}

	/**
	 * Callers must pass a non-empty map: with no entries, substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String toQueryString(HashMap<String,String> params){
		StringBuilder sb = new StringBuilder();
		for (String key:params.keySet()){
			sb.append(key);
			sb.append("=");
			sb.append(params.get(key));
			sb.append("&");
		}
		return sb.substring(0,sb.length()-1);
	}

	public static HashMap<String,String> buildBaseParams(Context context,HashMap<String,String> params){

		HashMap<String,String> commonParams = new HashMap<>();
		commonParams.put("f","android");
		if(ConstData.QMM_PDD_DEBUG){
			commonParams.put("test","1");
		}else{
			commonParams.put("test","0");
		}
		commonParams.put("usertoken", PreferenceUtils.getString(context,"usertoken",""));
		commonParams.put("code", ""+ AppUtils.getVersionCode(context));
		commonParams.put("platform", AppUtils.getMetaData(context,"UMENG_CHANNEL"));
		commonParams.put("v", AppUtils.getVersionName(context));
		commonParams.put("imei", AppUtils.getImei(context));
		commonParams.put("usertype","3");
		commonParams.put("pgn",App.getInstance().getPackageName());
		String phonebrand = "";
		try {
			phonebrand = Build.MANUFACTURER + "|" + Build.BRAND;
			// Encoded here because the URL builders append values raw. Example: "Xiaomi|Redmi"
			// becomes "Xiaomi%7CRedmi".
			commonParams.put("phonebrand", URLEncoder.encode(phonebrand, "UTF-8"));
		} catch (Exception ex) {
			commonParams.put("phonebrand", "");
		}
		String phonemodel = "";
		try {
			phonemodel = Build.MODEL;
			commonParams.put("phonemodel", URLEncoder.encode(phonemodel, "UTF-8"));
		} catch (Exception ex) {
			commonParams.put("phonemodel", "");
		}
		String imsi = "";
		try {
			imsi = AppUtils.getImsi(context);
			commonParams.put("imsi", imsi);
		} catch (Exception ex) {
			commonParams.put("imsi", "");
		}
		String resolution = AppUtils.getResolution(context);
		commonParams.put("resolution", resolution);
		commonParams.put("os_version", AppUtils.getOsVersion());

		// Joins two preferences with "_"; when both are unset, the result is "0_".
		commonParams.put("rtime",PreferenceUtils.getString(context, "new_user", "0") + "_" +  PreferenceUtils.getString(context, "is_first_load_melredor_date", ""));

		// Caller parameters replace common keys that have the same name.
		if(params!=null && params.size()>0){
			commonParams.putAll(params);
		}
		// The JSON map stored in preferences overrides both the common and the caller values, and
		// the identity values added next override everything.
		String urlMapParams = PreferenceUtils.getString(context, "url_params_map", "");
		HashMap<String,String> map = JsonUtils.jsonToMap(urlMapParams);
		if(map!=null && map.size()>0){
			commonParams.putAll(map);
		}

        //统计用户个人身份信息
        HashMap<String, String> paramsUserIdentity = getUserIdentity(context);
        // getUserIdentity returns null after any failure, so in that case the identity keys are
        // simply absent.
        if (paramsUserIdentity != null && paramsUserIdentity.size() > 0) {
            commonParams.putAll(paramsUserIdentity);
        }

		return commonParams;
	}

	public static int getNetType(Context context) {
		// Wi-Fi is checked first: 2 for Wi-Fi, 1 for mobile, 0 for anything else or no network.
		if (NetUtil.isWifi(context)) {
			return 2;
		} else if (NetUtil.isMobileNetwork(context)) {
			return 1;
		} else {
			return 0;
		}
	}

	public static HashMap<String, String> getStatParams(Context context){
		HashMap<String,String> params = new HashMap<>();
		// Exceptions are swallowed, so keys put before a failure stay in the returned map.
		try{
			params.put("launchcount", PreferenceUtils.getString(context,"user_everyday_launch_count", "1"));
			String net = "0";
			net = ApiRequest.getNetType(context) + "";
			params.put("net", net);
			String network = "";
			network = ApiRequest.getNetworkType(context);
			params.put("network", network);
		}catch (Exception ex){

		}
		return params;
	}

	public static HashMap<String, String> getUserIdentity(Context context) {

		try {
			HashMap<String, String> params = new HashMap<>();
			//保存记录用户个人身份信息
			String mac = PreferenceUtils.getString(context, "user_mac", "");
			// Looked up only while the stored value is empty, then saved so that later calls reuse
			// it.
			if (StringUtils.isEmpty(mac)) {
				mac = getMacAddress2(context);
				PreferenceUtils.saveString(context, "user_mac", mac);
			}
			params.put("mac", mac);
			//ANDROID_ID
			String android_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			params.put("android_id", android_id);
			//uid生成
			if (StringUtils.isEmpty(PreferenceUtils.getString(context, "uid", ""))) {
				// Generated once and persisted, so the uid stays the same until the preferences
				// are cleared.
				PreferenceUtils.saveString(context, "uid", UUID.randomUUID().toString());
			}
			params.put("uid", PreferenceUtils.getString(context, "uid", ""));
			return params;
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	private static String getMacAddress2(Context context) {
		if (context == null) return "";
		String macAddress;
		// Below API 23 the value comes from WifiManager. From API 23 on, the network interface is
		// tried first, with WifiManager used only when that gives nothing.
		if (Build.VERSION.SDK_INT < 23) {
			macAddress = getWifiMacAddress(context);
		} else {
			String mac = getInterfaceMacAddress();
			if (TextUtils.isEmpty(mac)) {
				macAddress = getWifiMacAddress(context);
			} else {
				macAddress = mac;
			}
		}
		return macAddress;
	}

	@TargetApi(9)
	private static String getInterfaceMacAddress() {
		try {
			Enumeration<NetworkInterface> interfaceEnumeration = NetworkInterface
					.getNetworkInterfaces();
			while (interfaceEnumeration.hasMoreElements()) {
				NetworkInterface nif = interfaceEnumeration.nextElement();
				// The first interface named wlan0 or eth0 decides the result. If it has no
				// hardware address, null is returned without trying the other name.
				if ("wlan0".equals(nif.getName()) || "eth0".equals(nif.getName())) {
					byte[] mac = nif.getHardwareAddress();
					if (mac == null || mac.length == 0) {
						return null;
					}
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						// Each byte becomes two hex digits and a colon; the last colon is removed
						// and the text is lowercased. Example: {0x0A, 0x1B} gives "0A:1B:", then
						// "0a:1b".
						sb.append(String.format("%02X:", b));
					}
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}
					return sb.toString().toLowerCase(Locale.getDefault());
				}

			}
		} catch (Throwable e) {

		}
		// Reached when no matching interface exists or any error was caught; getMacAddress2 then
		// falls back to WifiManager.
		return null;
	}

	private static String getWifiMacAddress(Context context) {
		if (context == null) return "";
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Without ACCESS_WIFI_STATE, "" is returned and WifiManager is not queried.
			if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
				return wm.getConnectionInfo().getMacAddress();
			}
			return "";
		} catch (Throwable e) {

		}
		return "";
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static boolean hasPermission(Context context, String permission) {
		if (context == null) return false;
		// From API 23 on, Context.checkSelfPermission is called through reflection, and any
		// reflection failure counts as not granted. Below 23, PackageManager is asked about this
		// package.
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				Class clazz = Class.forName("android.content.Context");
				Method method = clazz.getMethod("checkSelfPermission", String.class);
				int rest = (Integer) method.invoke(context, permission);
				if (rest != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			} catch (Throwable e) {
				return false;
			}
			return true;
		} else {
			if (context.getPackageManager().checkPermission(permission,
					context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
			return true;
		}
	}

	/**
	 * 返回当前网络类型
	 * @param context
	 * @return 2g,3g,4g,wf
     */
	public static String getNetworkType(Context context) {
		String netType = "";
		try{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// When there is no active network, or it is not connected, "" is returned. Connected
			// types other than Wi-Fi and mobile also leave "".
			if (networkInfo != null && networkInfo.isConnected()) {
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI) {
					netType = "wf";
				} else if (nType == ConnectivityManager.TYPE_MOBILE) {
					int mobileType = networkInfo.getSubtype();
					String subType = networkInfo.getSubtypeName();
					switch (mobileType) {
						// 2G
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_IDEN:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							netType = "2g";
							break;
						// 3G
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							netType = "3g";
							break;
						// 4G
						case TelephonyManager.NETWORK_TYPE_LTE:
							netType = "4g";
							break;
						// Subtype names are compared case-insensitively; any other name is
						// returned as it is.
						default:
							// 按子类型名称识别其余3G制式，否则直接返回子类型名称
							if (subType.equalsIgnoreCase("TD-SCDMA")
									|| subType.equalsIgnoreCase("WCDMA")
									|| subType.equalsIgnoreCase("CDMA2000")) {
								netType = "3g";
							} else {
								netType = subType;
							}
							break;
					}
				}
			}
		}catch (Exception ex){
			// After an exception the method returns whatever netType held at that point.
			ex.printStackTrace();
		}
		return netType;
	}

	/**
	 * 为url中 # 之前的部分添加公共参数，保留 # 之后的内容
	 * @param url
	 * @return
	 */
	public static String buildUrlWithFragment(Context context, String url){
		String fragmentUrl = "";
		if(url.contains("#")){
			String[] array = url.split("#");
			String newUrl = url;
			for(int i =0;i<array.length;i++){
				if(i ==0){
					newUrl = buildUrlWithParams(context,array[0],new HashMap<String, String>());
				}else{
					newUrl = newUrl +"#"+array[i];
				}
			}
			fragmentUrl = newUrl;

		}else{
			fragmentUrl = buildUrlWithParams(context, url, new HashMap<String, String>());
		}

		return fragmentUrl;
	}

	public static String getUrlParam(String url, String key) {
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(url)) {
			return "";
		}
		String param = "";
		// Only the text after the first '?' is searched. A '#' fragment is not removed, so it
		// stays attached to the last value.
		String paramsStr[] = url.split("\\?");
		if (paramsStr.length > 1) {
			String paramsValueStr[] = paramsStr[1].split("&");
			for (String item : paramsValueStr) {
				// Matches the pair named key only, so key "id" does not match "uid=5". Only the text
				// between the first and second '=' is returned, and the value is returned still encoded.
				if (item.startsWith(key + "=")) {
					String str[] = item.split("=");
					// A pair such as "key=" splits to one element, so it is skipped and the search
					// goes on to later pairs.
					if (str.length > 1) {
						param = str[1];
						break;
					}
				}
			}
		}
		return param;
	}

	/**
	 * Static fields initialize in textual order, so baseUrl and cdnBaseUrl are already resolved
	 * when these constants are built.
	 */
	public static final String appBarListUrl = baseUrl + apiPath +"/appBarList.ashx";
	public static final String appBannerListUrl = baseUrl + apiPath +"/appBannerList.ashx";
	public static final String appBottomMenuUrl = baseUrl + apiPath +"/appBottomMenu.ashx";
	public static final String appUserLoginUrl = baseUrl + apiPath +"/appUserLogin.ashx";
	public static final String appSearchPageUrl = baseUrl + apiPath +"/appSearchPage.ashx";
	public static final String appZdmSearchSuggestUrl = baseUrl + apiPath +"/appZdmSearchSuggest.ashx";
	public static final String appZdmFavMyFavUrl = baseUrl + apiPath +"/appZdmFavMyFav.ashx";
	public static final String appZdmUserActionUrl = baseUrl + apiPath +"/v2/appZdmUserAction.ashx";
	public static final String messageTypeListUrl = baseUrl + apiPath +"/MessageCenter/appMessageTypeListHandler.ashx";
	public static final String baseMessageListUrl = baseUrl+apiPath + "/MessageCenter/appBaseMessageListHandler.ashx";
    public static final String integralListUrl =baseUrl+"/t/IntegralList.aspx";
	public static final String userAgreementUrl =baseUrl+"/t/useragreement/useragreement.aspx";
	public static final String aboutUsUrl = baseUrl + "/t/usercenter/aboutus.aspx";
	/**
	 * Uses the CDN host. It already carries a query, so buildUrlWithParams continues it with '&'.
	 */
	public static final String helpUrl = cdnBaseUrl + "/t/help/help.aspx?needUserToken=1";
	public static final String searchCategoryPageUrl = baseUrl + apiPath + "/appSearchCategoryPage.ashx";
	public static final String userFeedbackSubmitUrl = baseUrl + "/ajax/app/userfeedbacksubmitajax.ashx";
	public static final String userInfoUrl = baseUrl + apiPath + "/appUserInfo.ashx";
	public static final String zdmListUrl = baseUrl + apiPath + "/appzdmlistnew.ashx";
	public static final String userActionMonitorUrl = baseUrl + apiPath + "/appUserActionMonitor.ashx";
	public static final String superCouponSearchResultUrl = baseUrl + apiPath + "/SuperCoupon/appSuperCouponSearchResultPage.ashx";
	public static final String trackMonitorUrl = baseUrl + apiPath + "/apptrackmonitor.ashx";
	public static final String userBindTelUrl = baseUrl + apiPath + "/appUserBindTel.ashx";
	public static final String bannerClickMonitorUrl = baseUrl + apiPath + "/appbannerclickmonitor.ashx";
	public static final String userPictureUrl = cdnBaseUrl + apiPath + "/appUserPicture.ashx";
	//拼多多列表
	public static final String pddListUrl = baseUrl + apiPath + "/apppddlist.ashx";
	//拼多多详情
	public static final String pddDetailUrl = baseUrl + apiPath + "/appPddDetail.ashx";
	//拼多多搜索结果页
	public static final String pddSearchResultUrl3 = baseUrl + apiPath + "/appPddSearchResultPage.ashx";

    //新手引导
    public static final String noviceGuideUrl = baseUrl + "/t/novice/noviceGuide.aspx";
	//我的订单订单列表
	public static final String ordersListUrl = baseUrl + "/t/miandan/ordersList.aspx?type=0&needUserToken=1";
    //我的余额，查看提现记录列表
    public static final String prepayHistoryUrl = baseUrl + "/t/usercenter/prepayHistory.aspx?needUserToken=1";
	//提现页
	public static final String tixianUrl = baseUrl + "/t/usercenter/tixian.aspx?needUserToken=1";
	public static final String copyCallBackUrl = baseUrl + apiPath + "/appCopyCallBack.ashx";
	public static final String huoDongUrl = baseUrl + "/ajax/huodong/HuoDongHandler.ashx";

}
