/*
 * Holds a product detail payload: mostly strings, plus an array of cover picture strings, lists of
 * PddDetailImgModel, YouHuiListModel and SearchUrlModel, and nested PddShopModel, PddTicketModel,
 * RecommendReasonModel and ShareModel objects. Each method is a plain getter or setter with no
 * parsing or validation, so prices, sales and scores stay as text and callers must convert them.
 * Only has_more_recommend has a default, "0"; every other field is null until set. Two field pairs
 * have accessors named unlike the field: shareModel uses getShareModle/setShareModle and
 * buy_save_money uses getBuySaveMoney/setBuySaveMoney.
 */
package com.melredor.pdd.bean;

import java.util.List;

public class PddDetailModel extends BaseModel {
    /**
     * setCover_pics stores the given array reference and getCover_pics returns it, so changing an
     * element through either side changes this model.
     */
    private String[] cover_pics;
    /**
     * The list fields are stored as passed and never initialised here, so callers must treat null
     * and empty lists as separate cases.
     */
    private List<PddDetailImgModel> desc_pics;
    private List<YouHuiListModel> goods;
    /**
     * Kept apart from goods although both hold YouHuiListModel, so setting one list never affects
     * the other.
     */
    private List<YouHuiListModel> ranking_list_goods;
    /**
     * A string flag; nothing here turns it into a boolean, so callers compare its text.
     */
    private String is_collect;
    /**
     * Sales and price values are strings, so arithmetic or comparison needs parsing by the caller,
     * and a value such as "12.5" compares as text unless converted.
     */
    private String month_sales;
    private String post_free;
    private String raw_price;
    private String raw_price_des;
    private String zk_price_des;
    private String share_url;
    private String share_content;
    private String share_pic;
    /**
     * Nested models stay null when not supplied; nothing here creates defaults, so callers must
     * null-check before reading their fields.
     */
    private PddShopModel shop;
    private PddTicketModel ticket;
    private String title;
    private String zk_price;
    private String platform_id;
    /**
     * recommend_reason is a plain string while recommend_info holds a RecommendReasonModel; they
     * are stored independently and nothing keeps them consistent.
     */
    private String recommend_reason;
    private RecommendReasonModel recommend_info;
    private String goods_eval_score;//商品评分
    /**
     * Reachable only through getShareModle and setShareModle, so a search for accessors spelled
     * like the field finds nothing.
     */
    private ShareModel shareModel;

    private String article_id;
    private String article_icode;
    private String article_fan_how_tip;
    private String article_fan_how;

    private String product_type;
    /**
     * A list of SearchUrlModel stored as given, with no ordering or duplicate check.
     */
    private List<SearchUrlModel> buy_tips;
    private String couponRest;      //优惠券剩余
    private String detail_url;      //详情页完整url
    private String url;             //详情页完整url(原有详情页的)
    /**
     * Stored next to detail_url and url with their own accessors; nothing here chooses between
     * these values, so the caller picks which one to use.
     */
    private String detail_url_no_user;
    private String url_no_user;

    private String coupon_detail_sysno;
    private String click_track;//点击统计
    private String article_fan_tip;//赚返利：提示

    private String show_track;//曝光统计

    /**
     * These three identifiers are independent strings with no cross-check, so any of them may be
     * null while the others are set.
     */
    private String article_src_pid;
    private String article_agent_pid;
    private String article_relation_id;
    /**
     * Declared before the two fields it serves; Java resolves fields anywhere in the class, so
     * this order has no effect.
     */
    public String getBottom_zk_price() {
        return bottom_zk_price;
    }

    public void setBottom_zk_price(String bottom_zk_price) {
        this.bottom_zk_price = bottom_zk_price;
    }

    public String getArticle_zk_price_prefix() {
        return article_zk_price_prefix;
    }

    public void setArticle_zk_price_prefix(String article_zk_price_prefix) {
        this.article_zk_price_prefix = article_zk_price_prefix;
    }

    private String article_zk_price_prefix;//折扣价样式：前缀，为空则正常显示
    private String bottom_zk_price;//底部展示的折扣价

    /**
     * Kept as text, with no rounding or number formatting here.
     */
    private String commission;

    private String agent_amount_info;//坑位费信息
    /**
     * Non-null on a new object, unlike the other fields, unless setHas_more_recommend is later
     * called with null.
     */
    private String has_more_recommend = "0";//有无店内更多商品

    /**
     * 折扣率描述：本返利金额
     */
    private String buy_save_money;

    /**
     * 个人佣金名称：自购佣金（本）
     */
    private String self_commission_name;
    /**
     * 分享佣金名称：分享佣金（好友）
     */
    private String share_commission_name;

    /**
     * 分享佣金名称：优惠券号外：
     */
    private String share_commission_bottom_name;

    /**
     * 个人佣金名称：优惠券内部：
     */
    private String self_commission_bottom_name;

    /**
     * 分享佣金名称：拿优惠券返:
     */
    private String commission_again_name;

    private String xin_user_tip;

    private String article_fan_str;

    private String zk_price_type_name;

    private String coupon_info;

    /**
     * Returns the stored array itself rather than a copy.
     */
    public String[] getCover_pics() {
        return cover_pics;
    }

    public void setCover_pics(String[] cover_pics) {
        this.cover_pics = cover_pics;
    }

    public List<PddDetailImgModel> getDesc_pics() {
        return desc_pics;
    }

    public void setDesc_pics(List<PddDetailImgModel> desc_pics) {
        this.desc_pics = desc_pics;
    }

    public List<YouHuiListModel> getGoods() {
        return goods;
    }

    public void setGoods(List<YouHuiListModel> goods) {
        this.goods = goods;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getMonth_sales() {
        return month_sales;
    }

    public void setMonth_sales(String month_sales) {
        this.month_sales = month_sales;
    }

    public String getPost_free() {
        return post_free;
    }

    public void setPost_free(String post_free) {
        this.post_free = post_free;
    }

    public String getRaw_price() {
        return raw_price;
    }

    public void setRaw_price(String raw_price) {
        this.raw_price = raw_price;
    }

    public String getRaw_price_des() {
        return raw_price_des;
    }

    public void setRaw_price_des(String raw_price_des) {
        this.raw_price_des = raw_price_des;
    }

    public String getZk_price_des() {
        return zk_price_des;
    }

    public void setZk_price_des(String zk_price_des) {
        this.zk_price_des = zk_price_des;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public PddShopModel getShop() {
        return shop;
    }

    public void setShop(PddShopModel shop) {
        this.shop = shop;
    }

    public PddTicketModel getTicket() {
        return ticket;
    }

    public void setTicket(PddTicketModel ticket) {
        this.ticket = ticket;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZk_price() {
        return zk_price;
    }

    public void setZk_price(String zk_price) {
        this.zk_price = zk_price;
    }

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }

    public String getRecommend_reason() {
        return recommend_reason;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public void setRecommend_reason(String recommend_reason) {
        this.recommend_reason = recommend_reason;
    }


    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public List<SearchUrlModel> getBuy_tips() {
        return buy_tips;
    }

    public void setBuy_tips(List<SearchUrlModel> buy_tips) {
        this.buy_tips = buy_tips;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoupon_detail_sysno() {
        return coupon_detail_sysno;
    }

    public void setCoupon_detail_sysno(String coupon_detail_sysno) {
        this.coupon_detail_sysno = coupon_detail_sysno;
    }

    public String getClick_track() {
        return click_track;
    }

    public void setClick_track(String click_track) {
        this.click_track = click_track;
    }

    public String getShow_track() {
        return show_track;
    }

    public void setShow_track(String show_track) {
        this.show_track = show_track;
    }

    public String getAgent_amount_info() {
        return agent_amount_info;
    }

    public void setAgent_amount_info(String agent_amount_info) {
        this.agent_amount_info = agent_amount_info;
    }


    /**
     * Returns "0" on a new object where most other getters here return null.
     */
    public String getHas_more_recommend() {
        return has_more_recommend;
    }

    public void setHas_more_recommend(String has_more_recommend) {
        this.has_more_recommend = has_more_recommend;
    }

    public List<YouHuiListModel> getRanking_list_goods() {
        return ranking_list_goods;
    }

    public void setRanking_list_goods(List<YouHuiListModel> ranking_list_goods) {
        this.ranking_list_goods = ranking_list_goods;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }
    /**
     * Reads the shareModel field despite the different spelling in the accessor name.
     */
    public ShareModel getShareModle() {
        return shareModel;
    }

    public void setShareModle(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    public String getArticle_icode() {
        return article_icode;
    }

    public void setArticle_icode(String article_icode) {
        this.article_icode = article_icode;
    }

    public String getCouponRest() {
        return couponRest;
    }

    public void setCouponRest(String couponRest) {
        this.couponRest = couponRest;
    }

    public RecommendReasonModel getRecommend_info() {
        return recommend_info;
    }

    public void setRecommend_info(RecommendReasonModel recommend_info) {
        this.recommend_info = recommend_info;
    }

    public String getArticle_src_pid() {
        return article_src_pid;
    }

    public void setArticle_src_pid(String article_src_pid) {
        this.article_src_pid = article_src_pid;
    }

    public String getArticle_agent_pid() {
        return article_agent_pid;
    }

    public void setArticle_agent_pid(String article_agent_pid) {
        this.article_agent_pid = article_agent_pid;
    }

    public String getArticle_relation_id() {
        return article_relation_id;
    }

    public void setArticle_relation_id(String article_relation_id) {
        this.article_relation_id = article_relation_id;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getGoods_eval_score() {
        return goods_eval_score;
    }

    public void setGoods_eval_score(String goods_eval_score) {
        this.goods_eval_score = goods_eval_score;
    }

    public String getSelf_commission_name() {
        return self_commission_name;
    }

    public void setSelf_commission_name(String self_commission_name) {
        this.self_commission_name = self_commission_name;
    }

    public String getShare_commission_name() {
        return share_commission_name;
    }

    public void setShare_commission_name(String share_commission_name) {
        this.share_commission_name = share_commission_name;
    }

    public String getSelf_commission_bottom_name() {
        return self_commission_bottom_name;
    }

    public void setSelf_commission_bottom_name(String self_commission_bottom_name) {
        this.self_commission_bottom_name = self_commission_bottom_name;
    }

    public String getShare_commission_bottom_name() {
        return share_commission_bottom_name;
    }

    public void setShare_commission_bottom_name(String share_commission_bottom_name) {
        this.share_commission_bottom_name = share_commission_bottom_name;
    }

    public String getDetail_url_no_user() {
        return detail_url_no_user;
    }

    public void setDetail_url_no_user(String detail_url_no_user) {
        this.detail_url_no_user = detail_url_no_user;
    }

    public String getUrl_no_user() {
        return url_no_user;
    }

    public void setUrl_no_user(String url_no_user) {
        this.url_no_user = url_no_user;
    }

    /**
     * Accessor names use camel case instead of the underscore form of the field, unlike most
     * accessors in this class, so getBuy_save_money does not exist.
     */
    public String getBuySaveMoney() {
        return buy_save_money;
    }

    public void setBuySaveMoney(String buy_save_money) {
        this.buy_save_money = buy_save_money;
    }

    public String getArticle_fan_how_tip() {
        return article_fan_how_tip;
    }

    public void setArticle_fan_how_tip(String article_fan_how_tip) {
        this.article_fan_how_tip = article_fan_how_tip;
    }

    public String getArticle_fan_how() {
        return article_fan_how;
    }

    public void setArticle_fan_how(String article_fan_how) {
        this.article_fan_how = article_fan_how;
    }

    public String getArticle_fan_tip() {
        return article_fan_tip;
    }

    public void setArticle_fan_tip(String article_fan_tip) {
        this.article_fan_tip = article_fan_tip;
    }

    public String getArticle_fan_str() {
        return article_fan_str;
    }

    public void setArticle_fan_str(String article_fan_str) {
        this.article_fan_str = article_fan_str;
    }

    public String getZk_price_type_name() {
        return zk_price_type_name;
    }

    public void setZk_price_type_name(String zk_price_type_name) {
        this.zk_price_type_name = zk_price_type_name;
    }

    public String getCommission_again_name() {
        return commission_again_name;
    }

    public void setCommission_again_name(String commission_again_name) {
        this.commission_again_name = commission_again_name;
    }

    public String getXin_user_tip() {
        return xin_user_tip;
    }

    public void setXin_user_tip(String xin_user_tip) {
        this.xin_user_tip = xin_user_tip;
    }

    public String getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(String coupon_info) {
        this.coupon_info = coupon_info;
    }
}
