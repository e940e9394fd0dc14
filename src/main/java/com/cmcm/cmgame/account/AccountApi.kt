/*
 * Builds the endpoint URLs for account, check-in, binding, payment, economy, invitation, red
 * packet and token calls by appending fixed paths to the base from AppInfo.getBaseUrl(). Each URL
 * is a stored string fixed once, so a base that changes later is not picked up.
 */
package com.cmcm.cmgame.account

import com.cmcm.cmgame.config.AppInfo

/**
 * As a Kotlin object, its properties are computed during its one-time initialization on first
 * access, each calling AppInfo.getBaseUrl() at that moment.
 */
object AccountApi {

    /**
     * Plain string concatenation with no separator handling: a base B yields B/user/login, and a
     * base ending in a slash would give a doubled slash.
     */
    private val loginUrl = AppInfo.getBaseUrl() + "/user/login"
    private val logoutUrl = AppInfo.getBaseUrl() + "/user/logout"
    private val infoUrl = AppInfo.getBaseUrl() + "/user/info"
    private val verifyApplyUrl = AppInfo.getBaseUrl() + "/verify/apply"
    private val dayCheckUrl = AppInfo.getBaseUrl() + "/checkin/day_check"
    private val getGuestUrl = AppInfo.getBaseUrl() + "/checkin/get_guest"
    private val alreadyCheckUrl = AppInfo.getBaseUrl() + "/checkin/already_check"
    private val reportPlayTimeUrl = AppInfo.getBaseUrl() + "/game/report/play_time"
    private val sendVerifyCodeUrl = AppInfo.getBaseUrl() + "/user/send_verify_code"
    private val getInviteRewardUrl = AppInfo.getBaseUrl() + "/invite_rank/get_invite_reward"
    private val friendHarvestInfoUrl = AppInfo.getBaseUrl() + "/friend/harvest_info"
    private val friendHarvestUrl = AppInfo.getBaseUrl() + "/friend/harvest"

    /**
     * The v2 and force variants are separate paths, not derived from bindUrl.
     */
    private val bindUrl = AppInfo.getBaseUrl() + "/user/bind"
    private val bindV2Url = AppInfo.getBaseUrl() + "/user/bind/v2"
    private val forceBindUrl = AppInfo.getBaseUrl() + "/user/force_bind"

    /**
     * Versioned payment paths put the version segment after the aixpay prefix.
     */
    private val payMapUrl = AppInfo.getBaseUrl() + "/aixpay/pay_map"
    private val payMapV1Url = AppInfo.getBaseUrl() + "/aixpay/v1/pay_map"
    private val wxPayToRecordUrl = AppInfo.getBaseUrl() + "/aixpay/wxpaytorecord"
    private val wxPayV1Url = AppInfo.getBaseUrl() + "/aixpay/v1/wxpayto"
    private val wxPayV2Url = AppInfo.getBaseUrl() + "/aixpay/v2/wxpayto"

    private val payCheckUrl = AppInfo.getBaseUrl() + "/aixpay/check"
    private val paySendCodeUrl = AppInfo.getBaseUrl() + "/aixpay/send_code"
    private val payVerifyUrl = AppInfo.getBaseUrl() + "/aixpay/verify"

    private val economyDetailsUrl = AppInfo.getBaseUrl() + "/user/economy/details"
    private val economyDetailsTypesUrl = AppInfo.getBaseUrl() + "/user/economy/details_types"
    private val economyDetailsTypesTotalUrl = AppInfo.getBaseUrl() + "/user/details_types/total"

    private val getCodeUrl = AppInfo.getBaseUrl() + "/invitation_code/get_code"
    private val bindCodeUrl = AppInfo.getBaseUrl() + "/invitation_code/bind_code"
    private val isBindUrl = AppInfo.getBaseUrl() + "/invitation_code/is_bind"

    private val redpacketsListUrl = AppInfo.getBaseUrl() + "/redpackets/list"
    private val redpacketsRecvUrl = AppInfo.getBaseUrl() + "/redpackets/recv"
    private val redpacketsRefreshUrl = AppInfo.getBaseUrl() + "/redpackets/refresh"

    private val queryTokenUrl = AppInfo.getBaseUrl() + "/user/query_token"
    private val lotteryGetRewardsUrl = AppInfo.getBaseUrl() + "/lottery/get_rewards"

    /**
     * Unlike every other URL here, these two are public, so other classes can read them directly.
     */
    val touristLoginUrl = AppInfo.getBaseUrl() + "/xyx_sdk/user/tourist_login"
    val refreshTokenUrl = AppInfo.getBaseUrl() + "/xyx_sdk/user/refresh_token"
}
