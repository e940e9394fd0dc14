/*
 * Collects the app's shared constants in one class: string keys for stored settings and cached
 * data, paired display names and keys for tracked events, request parameter names, numeric codes
 * for network outcomes, channel and page types, date patterns, and folder paths under shared
 * external storage. Nearly all fields are static final literals, so the compiler copies their
 * values into any class that reads them, and a changed value only takes effect once those classes
 * are rebuilt. Three fields are static but not final and act as process-wide switches that any
 * code may reassign at run time. The storage paths are the only values computed at run time; they
 * are built once, when the class is first initialized, by reading the external storage root.
 */
package com.melredor.pdd.bean;

import android.os.Environment;

/**
 * Holds only static members and a nested enum, so every value is read through the class name and
 * no instance is needed to reach any of them.
 */
public class ConstData {


    //----------------------------cp专用----------------------------
    public final static String APP_CP_PRE_SHOWED_TIME = "app_cp_pre_showed_time";
    /**
     * The two cp keys are plain strings with nothing attached here; a writer and a reader reach
     * the same stored entry only by using the same constant.
     */
    public final static String APP_CP_SEPARATE_SECOND = "app_cp_separate_second";
    //----------------------------cp专用----------------------------

    public static String LOGIN_SUCCESS = "com.melredor.pdd.action.LOGIN_SUCCESS";

    /**
     * Being final and false, this is a compile-time constant, so a test such as if (QMM_PDD_INNER)
     * is fixed when callers compile; switching environments means editing this line and rebuilding
     * every class that reads it.
     */
    public static final boolean QMM_PDD_INNER = false;//测试地址，false为现网地址
    /**
     * Unlike the final flag above, this one can be reassigned at run time by any code in the
     * process, and all readers share the one value. It is not volatile, so a write on one thread
     * is only guaranteed visible on another after some other synchronization.
     */
    public static boolean QMM_PDD_DEBUG = false;//日志debug
    /**
     * A plain mutable static like the debug flag, starting false; setting it at run time changes
     * what every later reader sees.
     */
    public static boolean QMM_PDD_SHOW_TRACK = false;//是否显示调试埋点
    public static final String  QMM_PDD_HOST = "www.app-deeplink.example";//拼多多大链接host

    public static final String QMM_PDD_SCHEME = "daduoduo";//拼多多大链接scheme

    /**
     * 一天保存的数据和时间
     */
    public final static String DATA_SAVE_FOR_ONE_DAY = "data_save_for_one_day";
    /**
     * 客户端头部导航的值和表示
     */
    public final static String HEAD_NAVIGATION_ID = "head_navigation";
    public final static String HEAD_NAVIGATION_NAME = "头部导航";
    /**
     * From here, each feature follows one pattern: an id string, a display name, and a key for an
     * attribute. The id and key are short ASCII strings, while the name is a Chinese label.
     */
    public final static String HEAD_NAVIGATION_KEY = "item";
    /**
     * 底部菜单栏的值和表示
     */
    public final static String HOME_MENU = "home_menu";
    public final static String HOME_MENU_NAME = "首页底部分栏";
    public final static String HOME_MENU_KEY = "menu";
    public final static String HOME_MENU_DATA = "home_menu_data";
    /**
     * 首页小导航
     */
    public final static String HOME_LITTLE_BANNER = "home_little_banner";
    public final static String HOME_LITTLE_BANNER_NAME = "三宫格";
    /**
     * HOME_LITTLE_BANNER_KEY, HOME_WELFARE_BULLETIN_KEY, HOME_BANNER_ROWS_KEY and HOT_MALLS_KEY
     * all equal position. Within one map they therefore address the same entry, and only the
     * accompanying id tells the features apart.
     */
    public final static String HOME_LITTLE_BANNER_KEY = "position";
    /**
     * 搜索图标左
     */
    public final static String HOME_SERACH = "home_search";
    public final static String HOME_SERACH_LEFT_NAME = "首页检索左";
    /**
     * The left and right search entries share the single id HOME_SERACH and differ only in their
     * name and their key, left versus right.
     */
    public final static String HOME_SERACH_LEFT_KEY = "left";
    /**
     * 搜索图标右
     */
    public final static String HOME_SERACH_RIGHT_NAME = "首页检索右";
    public final static String HOME_SERACH_RIGHT_KEY = "right";
    /**
     * 首页类型
     */
    public final static String HOME_SECTION = "home_section";
    /**
     * 首页优惠快报
     */
    public final static String HOME_WELFARE_BULLETIN = "home_welfare_bulletin";
    public final static String HOME_WELFARE_BULLETIN_NAME = "优惠快报";
    public final static String HOME_WELFARE_BULLETIN_KEY = "position";
    /**
     * 热门分类
     */
    public final static String HOME_HOT_CATEGORY = "home_hot_category";
    public final static String HOME_HOT_CATEGORY_NAME = "热门分类";
    /**
     * The string type is also the value of USER_MSG_TYPE_KEY, USER_LOGIN_TYPE_KEY and TYPE, so
     * these four constants are interchangeable strings.
     */
    public final static String HOME_HOT_CATEGORY_KEY = "type";
    /**
     * 轮转图
     */
    public final static String HOME_BANNER_ROWS = "home_banner_rows";
    public final static String HOME_BANNER_ROWS_NAME = "轮转图";
    public final static String HOME_BANNER_ROWS_KEY ="position";
    /**
     * 热门商家
     */
    public final static String HOT_MALLS = "hot_malls";
    public final static String HOT_MALLS_NAME = "热门商家";
    public final static String HOT_MALLS_KEY = "position";
    /**
     * 首页优惠下导航首页
     */
    public final static String HOME_HOT_YOUHUI_GUIDE = "home_hot_youhui_guide";
    public final static String HOME_HOT_YOUHUI_GUIDE_NAME = "优惠导航";
    public final static String HOME_HOT_YOUHUI_GUIDE_KEY = "guide";
    /**
     * 所有商家的名字和值文案
     */
    public final static String MALLS_ALL = "malls";
    public final static String MALLS_ALL_NAME = "商家大全_推荐";
    public final static String MALLS_ALL_KEY = "shop";

    /**
     * 开屏
     */
    public final static String KAI_PING = "kai_ping";
    public final static String KAI_PING_CLICK_NAME = "开屏_点击";
    /**
     * The splash screen has one id and two names, one for a click and one for a view, and no key
     * constant.
     */
    public final static String KAI_PING_READ_NAME = "开屏_查看";
    /**
     * 欢迎页红包
     */
    public final static String WELCOME_HONGBAO = "welcome_hongbao";
    public final static String WELCOME_HONGBAO_NAME = "欢迎页红包";
    public final static String WELCOME_HONGBAO_OPNE_KEY = "chai";
    /**
     * The skip key holds open, the same string as PUSH_SETTING_OPEN_KEY, while the open key holds
     * chai. Equality checks against open therefore match both constants.
     */
    public final static String WELCOME_HONGBAO_SKIP_KEY = "open";
    public final static String USER_EVERYDAY_LAUNCH_COUNT = "user_everyday_launch_count";
    /**
     * 首页弹窗
     */
    public final static String TASK_DIALOG = "task_dialog";
    /**
     * 推送
     */
    public final static String PUSH_SETTING = "push_setting";
    public final static String PUSH_SETTING_NAME = "推送开关";
    public final static String PUSH_SETTING_OPEN_KEY = "open";
    /**
     * The push switch's two key values are open and close, and open equals
     * WELCOME_HONGBAO_SKIP_KEY.
     */
    public final static String PUSH_SETTING_CLOSE_KEY = "close";
    /**
     * 用户消息
     */
    public final static String USER_MSG = "user_msg";
    public final static String USER_MSG_NAME = "用户消息中心";
    public final static String USER_MSG_KEY = "click";
    /**
     * 用户消息中心跳转
     */
    public final static String USER_MSG_DETAIL = "user_msg_detail";
    public final static String USER_MSG_DETAIL_NAME ="用户浏览的消息详情";
    public final static String USER_MSG_DETAIL_KEY ="msg_detail";
    /**
     * 用户消息类型
     */
    public final static String USER_MSG_TYPE = "user_msg_type";
    public final static String USER_MSG_TYPE_NAME = "用户消息类别";
    public final static String USER_MSG_TYPE_KEY = "type";
    /**
     * 用户登录类型
     */
    public final static String USER_LOGIN_TYPE_ID = "user_login_type";
    public final static String USER_LOGIN_TYPE_NAME = "用户登录类型";
    public final static String USER_LOGIN_TYPE_KEY = "type";
    /**
     * 用户退出提示
     */
    public final static String USER_EXIT_TIP = "user_exit_tip";

    public final static String SET_USER_PICTURE = "set_user_picture";
    public final static String COIN_FLAG = "coin_flag";

    public final static String IDENTIFIER = "identifier";

    public final static String USER_MAC = "user_mac";
    //--------------------
    public final static String APP_SEARCH_TIP_TYPE = "app_search_tip_type";
    public final static String  APP_DOWNLOAD_PAGE_URL = "app_download_page_url";
    public final static String  USER_LOGIN_FLAG = "uer_login_flaSg";
    public final static String USER_TAGS = "user_tags";
    public final static String USER_ACTION = "user_action";
    //------------------
    public final static String LAST_LOGIN_USER_SEX_TYPE = "last_login_user_sex_type";
    public final static String APP_VERSION = "app_version";
    public final static String BAR_NAVIGATION_HEIGHT = "bar_navigation_height";
    public final static String BASE_HEAD_AD_LIST = "base_head_ad_list";
    public final static String BASE_LEFT_TOP_AD_LIST = "base_left_top_ad_list";
    public final static String BASE_RIGHT_TOP_AD_LIST = "base_right_top_ad_list";
    public final static String BASE_LEFT_BOTTOM_AD_LIST = "base_left_bottom_ad_list";
    public final static String BASE_RIGHT_AD_LIST = "base_right_ad_list";
    public final static String FRAGMENT_LEFT_TOP_AD_LIST = "fragment_left_top_ad_list";
    public final static String FRAGMENT_RIGHT_TOP_AD_LIST = "fragment_right_top_ad_list";
    public final static String FRAGMENT_LEFT_BOTTOM_AD_LIST = "fragment_left_bottom_ad_list";
    public final static String FRAGMENT_RIGHT_AD_LIST = "fragment_right_ad_list";
    public final static String HEAD_TOP_AD_SET_TIME = "head_top_ad_set_time";
    public final static String HEAD_TOP_AD_LIST = "head_top_ad_list";
    public final static String LEFT_HEAD_AD_LIST = "left_head_ad_list";
    /**
     * Every ad position has a base key and a fragment key, such as base_left_top_ad_list and
     * fragment_left_top_ad_list. These are distinct strings, so entries stored under one never
     * overwrite the other.
     */
    public final static String RIGHT_HEAD_AD_LIST = "right_head_ad_list";


    public final static String APP_BOTTOM_NO_DATA = "app_bottom_no_data";

    public final static String APP_SHARE_PLATFORMS = "app_share_platforms";

    public final static String IS_NEED_CACHE = "is_need_cache";
    public final static String IS_NEED_INVITE = "is_need_invite";

    public final static String SEARCH_RESULT = "searchResult";
    public final static String SEARCH_PAGE_AD_CLOSE_INTERVAL = "search_page_ad_close_interval";
    public final static String CHAPING_SHOWED_DATA_NEW = "chaping_showed_data_new";

    //----------------------
    public final static int NO_NET_WHAT = 404;    //无网络
    /**
     * The three network codes are consecutive ints from 404 to 406. They are distinct constant
     * ints, so a single switch can use them as case labels to separate no connection, error and
     * cancellation.
     */
    public final static int NET_ERROR_WHAT = 405;    //网络错误
    public final static int NET_REQUEST_CANCEL_WHAT = 406;    //网络请求被取消
    public final static String NET_LINKED_ERROR_MSG = "亲，网络好像走丢了(T＿T)";  //联网失败
    /**
     * The linked-failure, default, null-URL and URL error messages hold identical text, so
     * whichever of the four is picked, the same message results.
     */
    public final static String NET_DEFAULT_ERROR_MSG = "亲，网络好像走丢了(T＿T)";  //联网失败默认信息
    public final static String RECEIVED_ERROR = "网页加载失败";
    /**
     * about:blank is the standard empty page URL, which a WebView loads with no network access.
     */
    public final static String URL_NULL = "about:blank";
    public final static String URL_NULL_ERROR_MSG = "亲，网络好像走丢了(T＿T)";
    public final static String URL_ERROR_MSG = "亲，网络好像走丢了(T＿T)";

    /**
     * 请求参数
     */
    public final static String REQUEST_LIMIT = "20";
    /**
     * REQUEST_LIMIT is the string 20, not an int; using it as a number needs Integer.parseInt,
     * which gives 20.
     */
    public final static String REQUEST_PAGE = "pageindex";
    public final static String REQUEST_SIZE = "pagesize";
    public final static String REQUEST_URL = "url";

    public final static String PRODUCTID = "productid";
    public final static String SKIP_TITLE = "skip_title";
    public final static String SKIPTOPAGE = "skipToPage";//切换至首页
    public final static String SEARCH_BRAND = "brand";//品牌
    public final static String SEARCH_CATEGORY = "category";//分类
    public final static String SEARCH_SITE = "site";//商家
    public final static String SEARCH_KEY = "search_key";
    public final static String SUBCATEGORYNO = "subcategoryno";//子类
    public final static String TAG_SYSNO = "tagSysNo";//标签编号
    public final static String IS_SEARCH = "is_search";//是否被搜索
    public final static String IS_PUST = "is_push";
    public final static String TAG_DETAIL = "detail";
    public final static String TAG_MIN_APP = "openMinApp";
    /**
     * TAG_DETAIL, TAG_MIN_APP and TAG_WEB are three distinct strings, detail, openMinApp and web,
     * so an equals comparison against them matches at most one.
     */
    public final static String TAG_WEB = "web";
    public final static String USER_PICTURE_SEND_FLAG  = "user_picture_send_flag";

    public final static String APP_SHARE_TYPE = "app_share_type";
    public final static String APP_SHARE_UI_SHOW_FLAG = "app_share_ui_show_flag";
    /**
     * 瀑布流选择
     */
    public final static String QUAN_GRID_OR_VERT = "quan_grid_or_vert";

    /**
     * 优惠快报
     */
    public final static String YOU_HUI_LIST = "youhuilist";
    public final static String YOU_HUI_TYPE = "youhuitype";
    public final static String SELECTED_YOU_HUI_TYPE = "selectedyouhuitype";
    public final static String SEARCH_TIPS_LIST = "search_tips_list";
    /**
     * The unit of 300 is fixed by the code that reads it; nothing in this class states it.
     */
    public final static int YOUHUI_CACHE_EFFECTIVE_TIME = 300;

    public final static String OPEN_TAOBAO_MODEL = "openTaoBaoModel";
    public static final String PDD_SEARCH = "pddSearch";
    public final static String JUDGE_TB_ORDER_URL = "judge_tb_order_url";
    public final static String JUDGE_TB_CART_URL = "judge_tb_cart_url";
    public final static String JUDGE_TB_CART_DETAIL_URL = "judge_tb_cart_detail_url";
    public final static String JUDGE_TB_LOGIN_URL = "judge_tb_login_url";
    public final static String UER_LOGO_URL = "uer_logo_url";

    public final static String UER_NICK_NAME = "uer_nick_name";
    public final static String TOKEN = "usertoken";
    public final static String UID = "uId";
    /**
     * 个人设置
     */
    public final static String LOGIN_USE_LEVEL = "login_user_level";//会员等级
    public final static String LOGIN_USER_SEX_TYPE = "login_user_sex_type";//用户性别
    public final static String LOGIN_USER_WORKER = "login_user_worker";//用户职业
    public final static String LOGIN_USER_AGE = "login_user_age";//用户年龄


    public final static String MSG_CENTER_LOOK_TIME ="msg_center_look_time";//消息中心查看时间
    public final static String MSG_LOOK_TIME_PREFIX ="msg_look_time_prefix";

    public final static String MSG_SHOW_TYPE = "msg_show_type";//消息推送的的名字 格式type
    public final static String SKIP_TO_NEW_PAGE = "skip_to_new_page";
    public final static String SKIP_PAGE_NAME = "skip_page_name";
    public final static String SAVE_COPY_TB_CALLBACK = "save_copy_tb_callback";
    public final static String SAVE_COPY_CALLBACK_FLAG = "save_copy_callback_flag";


    //下面几项用于本地缓存置顶使用
    public final static String MY_TAOKE_HISTORY = "myTaoKeHistory";
    public final static String IS_TAO_KA = "isTaoKa";
    public final static String MY_FAV_SAVE = "myFavSave";
    public final static String IS_MY_FAV_SAVE = "isMyFavSave";
    public final static String IS_YOU_HUI_STYLE = "isYouHuiStyle";
    public final static String IS_TAOKA_SEARCH_PAGE = "is_taoka_search_page";
    public final static String SAVE_TAOKA_HISTORY = "save_taoka_history";
    /**
     * SAVE_TAOKA_HISTORY and SAVE_ZDM_HISTORY are separate keys, so histories stored under them do
     * not overwrite each other.
     */
    public final static String SAVE_ZDM_HISTORY = "save_zdm_history";


    public final static String MY_CENTER = "my_center";
    public final static String BAR_PAGE = "bar_page";

    public final static String BANNER_MODLE = "BannerModle";
    public final static String MODLE = "modle";
    public final static String BARNO = "barno";
    public final static String HOME_GOLD_NEXT_GOT = "home_gold_next_got";
    public final static String EMAIL = "email";
    public final static String SEX_TYPE = "SexType";
    public final static String LOGIN_TYPE_WX_STR = "weixin";
    /**
     * The int 4 and the string weixin are separate constants, and nothing here converts one to the
     * other.
     */
    public final static int LOGIN_TYPE_WX = 4;
    public final static String USER_LOGIN_OPENID = "login_openid";
    public final static String USER_LOGIN_TYPE = "login_type";
    public final static String TYPE = "type";
    public final static String TYPE_YOU_HUI = "home";
    public final static String TYPE_YOU_HUI_QUAN = "youhui";
    public final static String TYPE_KAI_JI = "kaiji";
    public final static String TYPE_HOME_MENU = "tabbar";
    public final static String HAS_SHARE = "hasShare";
    public final static String USER_AGE = "AgeType";
    public final static String USER_WORK = "ProfessionType";
    public final static int SHOW_TYPE_1 = 3;
    public final static int SHOW_TYPE_2 = 2;
    /**
     * These count down: SHOW_TYPE_1 holds 3, SHOW_TYPE_2 holds 2 and SHOW_TYPE_3 holds 1, so the
     * digit in a name is not its value; for example, SHOW_TYPE_3 == 1 is true.
     */
    public final static int SHOW_TYPE_3 = 1;
    public final static String CONTENT = "content";
    public final static String NEW_USER_FLAG = "new_user";


    public final static int LOGIN_SUCCESS_FLAG = 1;
    /**
     * Success and failure are 1 and -1, so 0 equals neither flag.
     */
    public final static int LOGIN_FAIL_FLAG = -1;

    /**
     * 客户端控制字段
     */
    public final static String COMMENT_TAG = "comment_";
    /**
     * COMMENT_TAG and DYNAMIC_TAG end in an underscore, so appending an id builds a prefixed key:
     * COMMENT_TAG + 42 gives comment_42, distinct from DYNAMIC_TAG + 42, which gives dynamic_42.
     */
    public final static String DYNAMIC_TAG = "dynamic_";
    public final static String FIND_OTHER_LIKE = "find_other_like";
    public final static String MY_MSG = "my_msg";
    public final static String MY_MSG_LIST = "my_msg_list";

    public final static String IS_SHOW_SUSPEND_NAVIGATION = "is_show_suspend_navigation";
    public final static String IS_RECYCLER_BAR = "is_recycler_bar";
    public final static String HOME_CATEGORY = "home_category";

    public final static int CHANNEL_TYPE_LI_PIN_KA = 14;
    public final static int CHANNEL_TYPE_ALL = 1101;
    public final static int CHANNEL_TYPE_FU_LI = 30000;
    public final static int CHANNEL_TYPE_PICQUAN = 100301;
    /**
     * Among the channel types, only CHANNEL_TYPE_TAO_KE is a String. Comparing it with the int
     * codes needs a conversion; for example, Integer.parseInt turns it into the int 21.
     */
    public final static String CHANNEL_TYPE_TAO_KE = "21";
    //有点热门的channel_type=10
    public final static int CHANNEL_TYPE_YOU_HUI = 10;
    /**
     * With the codes above, the int channel types 14, 1101, 30000, 100301, 10 and 19 are all
     * distinct, so each can be its own case label.
     */
    public final static int CHANNEL_TYPE_DYNAMIC = 19;

    public final static String EVERYDAY_SIGNED = "everyday_signed";
    public final static String TIME_FORMAT_YYYYMMDD = "yyyyMMdd";
    public final static String TIME_FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmss";
    public final static String TIME_FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    /**
     * These use the letter syntax of java.text.SimpleDateFormat, where MM is the month, mm the
     * minute and HH the 0 to 23 hour. TIME_FORMAT_YYYYMMDD yields eight digits, and
     * TIME_FORMAT_YYYY_MM_DD_HH_MM_SS yields nineteen characters.
     */
    public final static String TIME_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

    public final static String KDJ ="kdj";
    public final static String LIST_SHOW_TYPE = "cellType";
    public final static String LUNTAN_SHOW_TYPE = "luntancell";
    public final static String ARTICLE_ID = "postSysNo";
    /**
     * ARTICLE_ID and POST_SYS_NO hold the same string, postSysNo, so either one names the same
     * entry.
     */
    public final static String POST_SYS_NO = "postSysNo";
    public final static String SKIP_TO = "skip_to";

    public final static String PAGE_AD = "page_ad";
    public final static String PAGE_AD_NAME = "页面广告";
    public final static String PAGE_AD_HEAD = "headad";
    public final static String PAGE_AD_CHAPING = "chaping";
    public final static String PAGE_AD_LEFT_TOP_AD = "left_top_ad";
    public final static String PAGE_AD_RIGHT_TOP_AD = "right_top_ad";
    public final static String PAGE_AD_LEFT_BOTTOM_AD = "left_bottom_ad";
    /**
     * The page ad slots share the id PAGE_AD and are told apart by slot strings such as headad,
     * chaping and xiaohongbao.
     */
    public final static String PAGE_AD_XIAOHONGBAO = "xiaohongbao";

    public final static String TAOKE_CELL_ACTION_TYPE_HOURS = "taoke_cell_action_type_hours";
    public final static String DEVICE_IMEI = "device_imei_1";
    public final static String DEVICE_IMSI = "device_imsi";

    public final static String SHOW_TYPE = "shwo_type";
    /**
     * 静默时间
     */
    public static final String IF_SHOCK = "if_shock";
    public static final String IF_VOICE = "if_voice";
    public static final String QUIET_TIME_FROM = "quiet_time_from";
    public static final String QUIET_TIME_TO = "quiet_time_to";
    public static final String IF_QUIET_TIME = "if_quiet_time";
    public static final String IF_RECEIVEPUSH = "if_receivepush";
    public static final String START_TIME_HOUR = "starttimehour";
    /**
     * The from/to keys and the start/end hour keys are four different strings, so a value stored
     * under one pair cannot be read back through the other.
     */
    public static final String END_TIME_HOUR = "endtimehour";

    /*===================变现相关==================*/
    public final static String TENCENTAD_KP_LOADTIME = "tencentAD_kp_loadTime";
    public final static String TENCENTAD_VISIBLETIME = "tencentAD_visibleTime";
    public static final String TENECNTAD_KP_SEPARARETIME = "tencentAD_kp_separateTime";
    public static final String TENCENTAD_ZDM_DETAIL_SHOW = "tencentAD_zdm_detail_show";
    public static final String TENCENTAD_FORUMS_DETAIL_SHOW = "tencentAD_forums_detail_show";
    public static final String SHOW_KUAIYOUAD_NEW = "show_kuaiyouAD_new";
    public static final String SHOW_TENCENTAD_NEW = "show_tencentAD_new";
    public static final String SHOW_TOUTIAOAD_NEW = "show_toutiaoAD_new";
    public final static int BOTTOM_TYPE_HOME = 1;
    public final static int BOTTOM_TYPE_ZDM = 2;
    /**
     * BOTTOM_TYPE_HOME, BOTTOM_TYPE_ZDM and BOTTOM_TYPE_MY are 1, 2 and 4, and
     * BOTTOM_TYPE_SUPER_QUAN further down is 5; no BOTTOM_TYPE constant holds 3.
     */
    public final static int BOTTOM_TYPE_MY = 4;
    public final static String BAR = "bar";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String MYAO = "YOUR_SECRET_KEY";

    public final static String KEY_WORD = "keyword";

    public final static String ANDROID_VERSION = "android_version";
    public final static String QMM_I_HOST = "qmm_i_host";
    public final static String QMM_I_PORT = "qmm_i_port";
    public final static String QMM_I_IS_TEST = "qmm_i_is_test";
    public final static String QMM_I_SHOW_TRACK = "qmm_i_show_track";
    public final static String QMM_APP_UPDATE_INFO = "pdd_app_update_info";
    public final static String ACTION_BY_NAME = "push";

    public static final String ANDROID_UPDATE_VERSION_C = "android_update_version_c";
    public static final String ANDROID_UPDATE_VERSION_UC = "android_update_version_uc";
    public static final String SAVE_AUTO_UPDATE_IGNORE_FLAG = "save_auto_update_ignore_flag";
    public final static String SUPER_QUAN_SEARCH_MENU = "super_quan_search_menu";
    public final static String TAOKE_SHOW_ISV_CODE_SHOW = "taoke_show_isv_code_show";
    public final static String TAO_XI_WEB_OPEN_TYPE = "tao_xi_web_open_type";
    public final static String IS_JD_URL = "is_jd_url";
    /**
     * IS_NEED_PHONE_INVITE holds is_send_phone_invite, a different string from IS_NEED_INVITE, so
     * the two flags are stored apart.
     */
    public final static String IS_NEED_PHONE_INVITE = "is_send_phone_invite";
    /**
     * 淘宝购物车页面打开方式
     */
    public static final String TAO_BAO_CART_PAGE_OPNE_TYPE = "tao_bao_cart_page_open_type532";
    public static final String TAO_BAO_CART_DETAIL_FOOTER_ACTION = "tao_bao_cart_detail_footer_action";
    public static final String BANNER_FLAG_SHOW = "banner_flag_show";
    public static final String SEARCH_HISTORY = "search_history";
    public static final String USER_LOGIN_MID = "login_mid";

    public static final String USER_CENTER_SETTING = "user_center_setting";
    public static final String FIRST_REQUEST_URL_OK_FLAG = "first_request_url_ok_flag";

    /**
     * A nested enum is implicitly static, so it is reached as ConstData.PayResult without a
     * ConstData instance.
     */
    public static enum PayResult {
        /**
         * The declaration order fixes ordinal() from 0 for success to 3 for error. name() returns
         * the lowercase spelling exactly as written, and valueOf is case-sensitive, so
         * valueOf("Success") throws IllegalArgumentException.
         */
        success, fail, cancle, error
    }

    /**
     * 埋点
     */
    public final static String TRACK_USER_RETENTION_DAY = "track_user_retention_day";
    public final static String TRACK_AREA = "区域";
    public final static String TRACK_CATEGORY = "子类";
    public final static String TRACK_CHANNEL = "渠道";
    public final static String TRACK_PAGE = "页面";
    public final static String TRACK_PPAGE_LOCATION = "位置";
    public final static String TRACK_TITLE = "标题";
    public final static String TRACK_CURRENT_PAGE = "currentpage";
    public final static String TRACK_NEXT_PAGE = "nextpage";
    /**
     * The area, category, channel, page, location and title names are Chinese labels, while the
     * current, next and previous page keys are ASCII strings; nothing here maps one group to the
     * other.
     */
    public final static String TRACK_PRE_PAGE = "prepage";

    public final static String SAVE_HEAD_TOP_IMAGE_FLAG = "save_head_top_image_flag";
    public final static String SAVE_FIRST_BOTTOM_IMAGE_FLAG = "save_first_bottom_image_flag";
    public final static String SAVE_FIRST_BOTTOM_MENU_IMAGE_FLAG = "save_first_bottom_menu_image_flag";
    public final static String SAVE_FIRST_GUIDE_IMAGE = "save_first_guide_image";
    public final static String SAVE_FIRST_GUIDE_IMAGE_FLAG = "save_first_guide_image_flag";
    public final static String SAVE_FIRST_REFRESH_IMAGE_FLAG = "save_first_refresh_image_flag";
    public final static String SAVE_RED_POCKET_FLAG = "save_red_pocket_flag";


    /**
     * MAX_TAG_COUNT is an int of 3000 with no check attached here; it limits nothing except where
     * code compares against it.
     */
    public static final int MAX_TAG_COUNT = 3000;

    public static final int BOTTOM_TYPE_SUPER_QUAN = 5;

    public static final String URL_PARAMS_MAP = "url_params_map";
    public static final String URL_PARAMS = "url_params";

    public final static String WEBVIEW_URL = "webview_url";
    public final static String PDD_PID = "pdd_pid";
    public static final String IS_FIRST_LOAD_MELREDOR = "is_first_load_melredor";
    public static final String IS_FIRST_LOAD_MELREDOR_DATE = "is_first_load_melredor_date";
    public static final String ALL_STORES = "all_stores";

    /**
     * Not a compile-time constant: the value comes from Environment.getExternalStorageDirectory()
     * during class initialization. Reading it therefore initializes the class, and the root stays
     * fixed for the life of the process. For a root R, concatenation yields R/QMM_PDD/logs/, with
     * a trailing slash.
     */
    public static final String LOG_LOCATION = Environment.getExternalStorageDirectory() + "/QMM_PDD/logs/";
    /**
     * This path and the ones after it have no trailing slash, so a file name needs a separator, as
     * in FIRST_GUIDE_LOCATION + "/" + name, whereas LOG_LOCATION + name already forms a full path.
     */
    public static final String FIRST_GUIDE_LOCATION = Environment.getExternalStorageDirectory() + "/QMM_PDD/firstGuide";
    public static final String FIRST_BOTTOM_LOCATION = Environment.getExternalStorageDirectory() + "/QMM_PDD/firstBottomMenu";
    public static final String FIRST_REFRESH_LOCATION = Environment.getExternalStorageDirectory() + "/QMM_PDD/firstRefreshPic";
    public static final String APP_BOTTOM_PIC = Environment.getExternalStorageDirectory() + "/QMM_PDD/AppBottomPic";
    /**
     * The apk and image download folders both sit under QMM_PDD/Download, so removing that folder
     * removes both.
     */
    public static final String FILE_APK_DOWNLOAD = Environment.getExternalStorageDirectory() + "/QMM_PDD/Download/Apk";
    public static final String DETAIL_IMAGES_LOCATION = Environment.getExternalStorageDirectory() + "/QMM_PDD/Download/Image";
    public static final String KDJ_COLLECTIONS_LOCATION = Environment.getExternalStorageDirectory() + "/QMM_PDD/kdj";

    public static final String SEARCH_TAOBAO_QUAN = "search_taobao_quan";//淘宝券搜索
    public static final String SEARCH_TAOBAO_QUAN_NAME = "搜拼多多券";//淘宝券搜索
    public static final String SEARCH_TAOBAO_QUAN_SEARCH_KEY = "search";//淘宝券 口令搜索
    /**
     * The search group keeps an id, a label and two keys; search and goods_category are distinct,
     * so the two kinds of search do not share an attribute name.
     */
    public static final String SEARCH_TAOBAO_QUAN_HOT_GOODS_CATEGORY_KEY = "goods_category";//分类商品

}
