/*
 * Carries a user's profile and account figures as strings, and keeps the login session in stored
 * preferences through PreferenceUtils. An instance received after sign-in is persisted in two
 * steps. save writes the profile keys, and successLogin writes the token, email, new-user flag,
 * uId and login status 1. Static getters read those keys back with empty or "0" defaults, and
 * exitLogin blanks the session keys and sets status 0. Several static methods overload instance
 * accessors, such as getMid(Context) beside getMid(), so the argument list decides whether the
 * field or the stored value is used.
 */
package com.melredor.pdd.bean;

import android.app.Activity;
import android.content.Context;

import com.melredor.pdd.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

public class UserInfoModel extends BaseModel {

	private static final long serialVersionUID = -6109573195490710108L;
	/**
	 * Of these, save writes only mid, name, head, openid and type, and successLogin reads only id
	 * and email. The rest are only carried through the accessors here.
	 */
	private String id,mid,head,name,type,age,worker,email,openid,isHasPhone,sexType,level,inviteCode;
    private String yuE;//已提现金额(余额)
    private String getMoneyUrl;
    private String jinBi;//金币余额
    private String jinBiUrl;
    private String kbxUrl;
    private String kbxTitle;
    private String kbxIcon;
    private String kbxTColor;
    private String kbxTime; //开宝箱时间
    private String plusUrl;//plus中心广告
    private String plusIcon;//plus中心广告Icon
    private String canInputInviteCode; //0未填写  1 已填写
    private String isOldUser;//是否是老用户 0新用户 1老用户

    private String drawedMoney;
    private String waitingSettleMoney;
    private String drawedSettleMoney;
    private String drawedMoneyUrl;
    private String waitingSettleMoneyUrl;
    private String drawedSettleMoneyUrl;
    private String drawedMoneyText;
    private String waitingSettleMoneyText;
    private String drawedSettleMoneyText;
    private String getMoneyMessage;


    /**
     * Has no instance getter or setter here. successLogin is the only method that reads it,
     * storing it under the uId key.
     */
    private String uId;

    private String inviteCodeKey;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIsOldUser() {
        return isOldUser;
    }

    public void setIsOldUser(String isOldUser) {
        this.isOldUser = isOldUser;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getYuE() {
        return yuE;
    }

    public String getSexType() {
        return sexType;
    }

    public void setSexType(String sexType) {
        this.sexType = sexType;
    }

    public void setYuE(String yuE) {
        this.yuE = yuE;
    }

	public String getPlusUrl() {
		return plusUrl;
	}

	public void setPlusUrl(String plusUrl) {
		this.plusUrl = plusUrl;
	}

	public String getKbxTime() {
		return kbxTime;
	}

	public void setKbxTime(String kbxTime) {
		this.kbxTime = kbxTime;
	}

	public String getJinBi() {
		return jinBi;
	}

	public void setJinBi(String jinBi) {
		this.jinBi = jinBi;
	}

    public String getKbxUrl() {
        return kbxUrl;
    }

    public void setKbxUrl(String kbxUrl) {
        this.kbxUrl = kbxUrl;
    }

    public String getKbxTitle() {
        return kbxTitle;
    }

    public void setKbxTitle(String kbxTitle) {
        this.kbxTitle = kbxTitle;
    }

    public String getKbxIcon() {
        return kbxIcon;
    }

    public void setKbxIcon(String kbxIcon) {
        this.kbxIcon = kbxIcon;
    }

    public String getKbxTColor() {
        return kbxTColor;
    }

    public void setKbxTColor(String kbxTColor) {
        this.kbxTColor = kbxTColor;
    }

    public String getPlusIcon() {
        return plusIcon;
    }

    public void setPlusIcon(String plusIcon) {
        this.plusIcon = plusIcon;
    }

    public String getJinBiUrl() {
        return jinBiUrl;
    }

    public void setJinBiUrl(String jinBiUrl) {
        this.jinBiUrl = jinBiUrl;
    }

    public String getYuEUrl() {
        return yuEUrl;
    }

    public void setYuEUrl(String yuEUrl) {
        this.yuEUrl = yuEUrl;
    }

    /**
     * Declared after its accessors; Java allows fields anywhere in the class body.
     */
    private String yuEUrl;

    public String getIsHasPhone() {
        return isHasPhone;
    }

    public void setIsHasPhone(String isHasPhone) {
        this.isHasPhone = isHasPhone;
    }

    public String getCanInputInviteCode() {
        return canInputInviteCode;
    }

    public void setCanInputInviteCode(String canInputInviteCode) {
        this.canInputInviteCode = canInputInviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCodeKey() {
        return inviteCodeKey;
    }

    public void setInviteCodeKey(String inviteCodeKey) {
        this.inviteCodeKey = inviteCodeKey;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getDrawedMoney() {
        return drawedMoney;
    }

    public void setDrawedMoney(String drawedMoney) {
        this.drawedMoney = drawedMoney;
    }

    public String getWaitingSettleMoney() {
        return waitingSettleMoney;
    }

    public void setWaitingSettleMoney(String waitingSettleMoney) {
        this.waitingSettleMoney = waitingSettleMoney;
    }

    public String getDrawedSettleMoney() {
        return drawedSettleMoney;
    }

    public void setDrawedSettleMoney(String drawedSettleMoney) {
        this.drawedSettleMoney = drawedSettleMoney;
    }

    public String getDrawedMoneyUrl() {
        return drawedMoneyUrl;
    }

    public void setDrawedMoneyUrl(String drawedMoneyUrl) {
        this.drawedMoneyUrl = drawedMoneyUrl;
    }

    public String getWaitingSettleMoneyUrl() {
        return waitingSettleMoneyUrl;
    }

    public void setWaitingSettleMoneyUrl(String waitingSettleMoneyUrl) {
        this.waitingSettleMoneyUrl = waitingSettleMoneyUrl;
    }

    public String getDrawedSettleMoneyUrl() {
        return drawedSettleMoneyUrl;
    }

    public void setDrawedSettleMoneyUrl(String drawedSettleMoneyUrl) {
        this.drawedSettleMoneyUrl = drawedSettleMoneyUrl;
    }

    public String getGetMoneyUrl() {
        return getMoneyUrl;
    }

    public void setGetMoneyUrl(String getMoneyUrl) {
        this.getMoneyUrl = getMoneyUrl;
    }

    public String getDrawedMoneyText() {
        return drawedMoneyText;
    }

    public void setDrawedMoneyText(String drawedMoneyText) {
        this.drawedMoneyText = drawedMoneyText;
    }

    public String getWaitingSettleMoneyText() {
        return waitingSettleMoneyText;
    }

    public void setWaitingSettleMoneyText(String waitingSettleMoneyText) {
        this.waitingSettleMoneyText = waitingSettleMoneyText;
    }

    public String getDrawedSettleMoneyText() {
        return drawedSettleMoneyText;
    }

    public void setDrawedSettleMoneyText(String drawedSettleMoneyText) {
        this.drawedSettleMoneyText = drawedSettleMoneyText;
    }

    public String getGetMoneyMessage() {
        return getMoneyMessage;
    }

    public void setGetMoneyMessage(String getMoneyMessage) {
        this.getMoneyMessage = getMoneyMessage;
    }

    /**
     * Leaves every field null, for filling through the setters.
     */
    public UserInfoModel() {
	}

	/**
	 * Leaves openid null, so save would then pass null for the login_openid key.
	 */
	public UserInfoModel(String id, String mid, String head, String name, String type) {
		this.id = id;
		this.mid = mid;
		this.head = head;
		this.name = name;
		this.type = type;
	}

	/**
	 * Same as the five-argument form plus openid, so save writes all five profile keys from it.
	 */
	public UserInfoModel(String id, String mid, String openid, String head, String name, String type) {
		this.id = id;
		this.mid = mid;
		this.openid = openid;
		this.head = head;
		this.name = name;
		this.type = type;
	}

    /**
     * 保存用户信息
     */
    public void save(Context context) {
        // Writes the same keys the static getters read: login_mid, uer_nick_name, uer_logo_url,
        // login_openid and login_type. Renaming a key on one side alone makes the stored value
        // unreadable.
        PreferenceUtils.saveString(context, "login_mid", mid);
        PreferenceUtils.saveString(context, "uer_nick_name", name);
        PreferenceUtils.saveString(context, "uer_logo_url", head);
        PreferenceUtils.saveString(context, "login_openid", openid);
        PreferenceUtils.saveString(context, "login_type", type);
    }

    /**
     * 用户退出登录
     */
    public static void exitLogin(Activity context)
    {
        // Blanks the profile keys, the token and the email. uId, new_user and the age, work and
        // sex type keys are not touched by this method.
        PreferenceUtils.saveString(context, "login_mid", "");
        PreferenceUtils.saveString(context, "login_openid", "");
        PreferenceUtils.saveString(context, "uer_nick_name", "");
        PreferenceUtils.saveString(context, "uer_logo_url", "");
        PreferenceUtils.saveString(context, "login_type", "");
        PreferenceUtils.saveString(context, "usertoken", "");
        PreferenceUtils.saveString(context, "email", "");
        // Status 0 makes isLogin false from here on.
        setLoginStatus(context, 0);

        // Ends the signed-in account in Umeng analytics after the local state is cleared.
        MobclickAgent.onProfileSignOff();
    }

    /**
     * 登录成功后保存登录信息
     **/
    public  void  successLogin(Context context){
        // The user id is stored as the token, so getToken later returns what getId held at this
        // point.
        setToken(context,getId());
        // Calls the static setEmail(Context, String), not the instance setter, so the field itself
        // is unchanged.
        setEmail(context,getEmail());
        setIsOldUser(context,getIsOldUser());
        setUId(context,uId);
        // Status 1 makes isLogin return true. save is a separate call, so the profile keys are
        // only written if the caller also calls save.
        setLoginStatus(context,1);
    }


    /**
     * These static counterparts of save read the stored login values, each defaulting to an empty
     * string.
     */
    public static String getLoginType(Context mContext) {
        return PreferenceUtils.getString(mContext, "login_type", "");
    }

    /**
     * Overloads the instance getMid(): this one reads the login_mid key written by save, not the
     * field.
     */
    public static String getMid(Context mContext) {
        return PreferenceUtils.getString(mContext, "login_mid", "");
    }

    public static String getOpenid(Context mContext) {
        return PreferenceUtils.getString(mContext, "login_openid", "");
    }

    public static String getHeadUrl(Context mContext) {
        return PreferenceUtils.getString(mContext, "uer_logo_url", "");
    }

    /**
     * Stored by successLogin from the user id and cleared by exitLogin.
     */
    public static String getToken(Context mContext) {
        return PreferenceUtils.getString(mContext, "usertoken", "");
    }
    public static void setToken(Context context,String token){
        PreferenceUtils.saveString(context, "usertoken", token);
    }

    public static void setUId(Context context,String uId){
        PreferenceUtils.saveString(context, "uId", uId);
    }

    public static String getUId(Context mContext) {
        return PreferenceUtils.getString(mContext, "uId", "");
    }

    public static void setEmail(Context context,String email){
        PreferenceUtils.saveString(context, "email", email);
    }

    /**
     * Reads what setEmail(Context, String) stored, while the instance getEmail() returns the field
     * instead.
     */
    public static String getUserEmail(Context context) {
        return PreferenceUtils.getString(context, "email", "");
    }

    public static String getNickName(Context mContext) {
        return PreferenceUtils.getString(mContext, "uer_nick_name", "");
    }

    /**
     * Stored as an int under its own key and defaults to 0 when nothing was saved. Only 1 counts
     * as logged in.
     */
    public static int getLoginStatus(Context mContext) {
        return PreferenceUtils.getInt(mContext, "uer_login_flaSg", 0);
    }

    public static void setLoginStatus(Context mContext, int status) {
        PreferenceUtils.putInt(mContext, "uer_login_flaSg", status);
    }

    public static boolean isLogin(Context mContext) {
        return 1 == getLoginStatus(mContext);
    }

    /**
     * field goes in the third argument, the slot where the other getters pass their default, so it
     * comes back when key has no stored value.
     */
    public static String getUserInfoByKey(Context context, String key, String field) {
        return PreferenceUtils.getString(context, key, field);
    }

    /**
     * Stores the inverse under new_user: "1" gives "0", and any other value, null included, gives
     * "1", so an unknown status counts as a new user.
     */
    public static void setIsOldUser(Context context, String isOldUser) {
        if("1".equals(isOldUser)){
            PreferenceUtils.saveString(context, "new_user", "0");
        }else{
            PreferenceUtils.saveString(context, "new_user", "1");
        }
    }

    public static void setUserWork(Context context, String work) {
        PreferenceUtils.saveString(context, "login_user_worker", work);
    }

    /**
     * This getter and the age and sex type getters default to "0" rather than an empty string when
     * nothing is stored.
     */
    public static String getUserWork(Context context) {
        return PreferenceUtils.getString(context, "login_user_worker", "0");
    }

    public static void setUserAge(Context context, String age) {
        PreferenceUtils.saveString(context, "login_user_age", age);
    }

    public static String getUserAge(Context context) {
        return PreferenceUtils.getString(context, "login_user_age", "0");
    }

    public static void setUserSextype(Context context, String sexType) {
        PreferenceUtils.saveString(context, "login_user_sex_type", sexType);
    }

    public static String getUserSexType(Context context) {
        return PreferenceUtils.getString(context, "login_user_sex_type", "0");
    }

    /**
     * Uses a separate key from setUserSextype, so the last value survives when the current one is
     * overwritten; exitLogin clears neither.
     */
    public static void setLastUserSextype(Context context, String sexType) {
        PreferenceUtils.saveString(context, "last_login_user_sex_type", sexType);
    }

    public static String getLastUserSexType(Context context) {
        return PreferenceUtils.getString(context, "last_login_user_sex_type", "0");
    }

}
