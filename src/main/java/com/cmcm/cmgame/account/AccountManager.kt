/*
 * Keeps the current account's attributes and user info in memory, with each read and write
 * synchronized on one lock, and falls back to cached preferences for the token, uid and tourist
 * flag. Login state is derived from whether a practice access token can be found in memory or in
 * that cache. A guest login fetches a tourist account over HTTP; on success the account is stored
 * in memory and preferences, then a game token is requested. Token refresh runs only while logged
 * in, and later calls return early once the flag is set.
 */
package com.cmcm.cmgame.account

import android.text.TextUtils
import android.util.Log
import com.cmcm.cmgame.config.PreferencesUtils
import com.cmcm.cmgame.httpengine.HappyHttp
import com.cmcm.cmgame.httpengine.HttpCallbackManager as HttpLife
import com.cmcm.cmgame.httpengine.callback.SimHttpCallback
import com.cmcm.cmgame.model.LoginInfoBean
import com.cmcm.cmgame.model.RefreshTokenBean
import com.cmcm.cmgame.model.UserAttrsBean
import com.cmcm.cmgame.model.UserInfoBean

/*
 *    账号管理系统
 */
object AccountManager {
    @JvmField val instance = this

    private val lock = Any()
    /**
     * The setter is private, so only this object replaces the bean; reads and writes share the
     * same lock.
     */
    var userAttrsBean: UserAttrsBean? = null
        get() = synchronized(lock) { field }
        private set(value) {
            synchronized(lock) { field = value }
        }

    var userInfo: UserInfoBean? = null
        get() = synchronized(lock) { field }
        private set(value) {
            synchronized(lock) { field = value }
        }

    /**
     * The in-memory bean wins; with no bean, the cached value is used, and an empty default makes
     * isLogin false when nothing is cached.
     */
    fun getPracticeAccessToken(): String{
        val accessToken = userAttrsBean?.practiceAccessToken ?:
            PreferencesUtils.getString("key_biz_token_cache", "")
        return accessToken
    }

    fun getUid(): Long {
        val uid = userAttrsBean?.uid ?:
                PreferencesUtils.getLong("key_user_id_cache", 0L)
        return uid
    }

    /**
     * Defaults to 1 when nothing is cached, so isBind, which needs exactly 0, is false until a
     * login stores the flag.
     */
    private fun isTourist(): Int{
        val isTourist = userAttrsBean?.isTourist ?:
                PreferencesUtils.getInt("key_tourist_flag_cache", 1)
        return isTourist
    }

    fun isLogin(): Boolean{
        return getPracticeAccessToken().isNotEmpty()
    }

    fun isBind(): Boolean {
        return isLogin() && isTourist() == 0
    }

    /**
     * Skips the network call whenever a token is already available from memory or cache.
     */
    fun initGuestLogin(){
        if (!isLogin()){
            guestLogin(getGuestLoginCallback())
        }
    }

    private fun getGuestLoginCallback(): SimHttpCallback<LoginInfoBean>{
        val callback = SimHttpCallback<LoginInfoBean>(LoginInfoBean::class.java, HttpLife.NaturalLife())
        callback.setSuccessCallback { response, beanNull ->
            updateLoginInfo(response)
        }
        callback.setErrorCallback { type, e -> Log.e("FunnyGameRequest", "游客登录失败", e) }
        return callback
    }

    private fun guestLogin(callback: SimHttpCallback<LoginInfoBean>) {
        Log.d("FunnyGameRequest", "get tourist account")
        HappyHttp
            .get()
            .url(AccountApi.touristLoginUrl)
            .execute(callback)
    }

    /**
     * The setters re-enter the same lock, which is allowed because synchronized locks are
     * reentrant. A login whose token is empty changes no state and is only logged.
     */
    private fun updateLoginInfo(loginInfo: LoginInfoBean) {
        synchronized(lock){
            if (loginInfo.userAttrsBean.token.isNotEmpty()) {
                userAttrsBean = loginInfo.userAttrsBean
                userInfo = loginInfo.userInfo
                PreferencesUtils.putString("key_biz_token_cache",
                    loginInfo.userAttrsBean.practiceAccessToken)
                PreferencesUtils.putLong("key_user_id_cache",
                    loginInfo.userAttrsBean.uid)
                PreferencesUtils.putInt("key_tourist_flag_cache",
                    loginInfo.userAttrsBean.isTourist)
                PreferencesUtils.putBoolean("key_account_is_login", true)
                GameTokenRequest
                    .requestGameToken()
            }else{
                Log.e("FunnyGameRequest", "更新用户数据，用户名为空")
            }
        }
    }

    /**
     * Only the token key is cleared in preferences, so uid and tourist flag stay cached, but
     * isLogin becomes false.
     */
    fun cleanLoginInfo(){
        GameTokenRequest.getGameToken()
        synchronized(lock) {
            userAttrsBean = null
            userInfo = null
            PreferencesUtils.putString("key_biz_token_cache", "")
            PreferencesUtils.putBoolean("key_account_is_login", false)
        }
    }

    private var refreshedToken = false

    /**
     * Handlers are attached to the callback after the request has already been executed.
     */
    fun performRefreshToken(){
        if (!isLogin()){
            Log.i("FunnyGameRequest", "未登录，不需要刷新token")
            // Marks refresh as done even without a login, so a later login in this process will
            // not trigger a refresh here.
            refreshedToken = true
            return
        }
        if (refreshedToken) {
            Log.i("FunnyGameRequest", "刷新token已完成")
            return
        }

        Log.i("FunnyGameRequest", "开始刷新token")
        val callback = requestRefreshToken()
        callback.setSuccessCallback { response, refreshTokenBeanNull ->
            if (!TextUtils.isEmpty(response.token)) {
                updateGameTokenValue(response.token!!)
            }
        }
        callback.setErrorCallback { type, e ->
            Log.e("FunnyGameRequest", "请求刷新token接口异常了 type:$type", e)
        }
        // The flag is set when the request finishes, not when it starts, so calls made while it is
        // in flight pass the check again.
        callback.setFinishCallback {
            refreshedToken = true
        }

    }

    private fun requestRefreshToken(): SimHttpCallback<RefreshTokenBean>{
        val callback = SimHttpCallback<RefreshTokenBean>(RefreshTokenBean::class.java, HttpLife.NaturalLife())
        HappyHttp
            .get()
            .url(AccountApi.refreshTokenUrl)
            .execute(callback)
        return callback
    }

    /**
     * Writes the token to the cached key that getPracticeAccessToken falls back to when no bean is
     * held in memory.
     */
    private fun updateGameTokenValue(token: String) {
        userAttrsBean?.token = token
        PreferencesUtils.putString("key_biz_token_cache", token)
    }

}
