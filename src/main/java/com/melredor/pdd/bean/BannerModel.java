/*
 * Serializable banner entry whose values are all strings as received, apart from a nested list of
 * banners. Four of them, banner_params, show_track, click_track and banner_section, hold JSON text
 * that the derived accessors parse through JsonUtils on each call instead of at construction.
 * getShowTrack and getClickTrack produce the maps that getTrackEventName reads,
 * getSeparateTimeMillis combines banner_order with a unit taken from banner_params, and
 * getBannerSectionObject builds a BannerSectionModel. getCloneObject copies every field so one
 * banner can be altered apart from another.
 */
package com.melredor.pdd.bean;

import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BannerModel extends BaseModel {

    /**
     * Fixed serialization ID, so a serialized banner is not rejected over a recomputed ID when the
     * class changes in compatible ways.
     */
    private static final long serialVersionUID = -5201520618791804683L;
    private String banner_id;
    private String article_id;
    private String banner_title;
    private String banner_pich;
    private String banner_picw;
    private String banner_pic;
    private String banner_pic_local_url;
    /**
     * Read as an int count of time units by getSeparateTimeMillis; text that does not parse makes
     * that method return 0.
     */
    private String banner_order;
    private String sub_type;
    private String sub_value;
    /**
     * Returned by getBannerHeadTitle when it starts with "http" and banner_params gives no usable
     * headImg.
     */
    private String sub_name;
    private String banner_vicetitle;
    private String banner_version;
    /**
     * JSON object text, read for the "headImg", "datetype" and "isNewUserHB" keys.
     */
    private String banner_params;
    private String banner_bg;
    private String banner_event_id;
    private String banner_flag;
    /**
     * JSON object text mapped to a BannerSectionModel by getBannerSectionObject.
     */
    private String banner_section;
    /**
     * JSON object text turned into a map by getShowTrack; click_track below does the same for
     * getClickTrack.
     */
    private String show_track;
    private String click_track;
    private String banner_postModel;
    private String banner_isv_code;
    /**
     * Nested banners; the full constructor and getCloneObject store the list reference, so the
     * same list can be reached from several banners.
     */
    private List<BannerModel> dialogModels;
    private String banner_request;

    public String getBanner_params() {
        return banner_params;
    }

    public void setBanner_params(String banner_params) {
        this.banner_params = banner_params;
    }

    public String getBanner_version() {
        return banner_version;
    }

    public void setBanner_version(String banner_version) {
        this.banner_version = banner_version;
    }

    public String getBanner_vicetitle() {
        return banner_vicetitle;
    }

    public void setBanner_vicetitle(String banner_vicetitle) {
        this.banner_vicetitle = banner_vicetitle;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getBanner_title() {
        return banner_title;
    }

    public void setBanner_title(String banner_title) {
        this.banner_title = banner_title;
    }

    public String getBanner_pich() {
        return banner_pich;
    }

    public void setBanner_pich(String banner_pich) {
        this.banner_pich = banner_pich;
    }

    public String getBanner_picw() {
        return banner_picw;
    }

    public void setBanner_picw(String banner_picw) {
        this.banner_picw = banner_picw;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    public void setBanner_pic(String banner_pic) {
        this.banner_pic = banner_pic;
    }

    public String getBanner_pic_local_url() {
        return banner_pic_local_url;
    }

    public void setBanner_pic_local_url(String banner_pic_local_url) {
        this.banner_pic_local_url = banner_pic_local_url;
    }

    public String getBanner_order() {
        return banner_order;
    }

    public void setBanner_order(String banner_order) {
        this.banner_order = banner_order;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getSub_value() {
        return sub_value;
    }

    public void setSub_value(String sub_value) {
        this.sub_value = sub_value;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public String getBanner_bg() {
        return banner_bg;
    }

    public void setBanner_bg(String banner_bg) {
        this.banner_bg = banner_bg;
    }

    public String getBanner_event_id() {
        return banner_event_id;
    }

    public void setBanner_event_id(String banner_event_id) {
        this.banner_event_id = banner_event_id;
    }

    public String getBanner_flag() {
        return banner_flag;
    }

    public void setBanner_flag(String banner_flag) {
        this.banner_flag = banner_flag;
    }

    public String getBanner_section() {
        return banner_section;
    }

    public void setBanner_section(String banner_section) {
        this.banner_section = banner_section;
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

    public String getBanner_postModel() {
        return banner_postModel;
    }

    public void setBanner_postModel(String banner_postModel) {
        this.banner_postModel = banner_postModel;
    }

    public String getBanner_isv_code() {
        return banner_isv_code;
    }

    public void setBanner_isv_code(String banner_isv_code) {
        this.banner_isv_code = banner_isv_code;
    }

    public List<BannerModel> getDialogModles() {
        return dialogModels;
    }

    public void setDialogModles(List<BannerModel> dialogModles) {
        this.dialogModels = dialogModles;
    }

    public String getBanner_request() {
        return banner_request;
    }

    public void setBanner_request(String banner_request) {
        this.banner_request = banner_request;
    }

    public BannerModel() {
    }

    /**
     * Sets only these eleven fields; the JSON strings, tracks and dialogModels stay null.
     */
    public BannerModel(String banner_id, String article_id,
                       String banner_title, String banner_pich, String banner_picw,
                       String banner_pic, String banner_pic_local_url, String banner_order, String sub_type,
                       String sub_value, String sub_name) {
        super();
        this.banner_id = banner_id;
        this.article_id = article_id;
        this.banner_title = banner_title;
        this.banner_pich = banner_pich;
        this.banner_picw = banner_picw;
        this.banner_pic = banner_pic;
        this.banner_pic_local_url = banner_pic_local_url;
        this.banner_order = banner_order;
        this.sub_type = sub_type;
        this.sub_value = sub_value;
        this.sub_name = sub_name;
    }

    /**
     * All arguments but the list are strings, and banner_vicetitle sits fourth here though it
     * follows sub_name in the field list, so a misplaced argument compiles silently.
     */
    public BannerModel(String banner_id, String article_id,
                       String banner_title, String banner_vicetitle, String banner_pich,
                       String banner_picw, String banner_pic, String banner_pic_local_url,
                       String banner_order, String sub_type, String sub_value,
                       String sub_name, String banner_version, String banner_params,
                       String banner_bg, String banner_event_id, String banner_flag,
                       String banner_section, String show_track, String click_track,
                       String banner_postModel, String banner_isv_code, List<BannerModel> dialogModels, String banner_request) {
        super();
        this.banner_id = banner_id;
        this.article_id = article_id;
        this.banner_title = banner_title;
        this.banner_vicetitle = banner_vicetitle;
        this.banner_pich = banner_pich;
        this.banner_picw = banner_picw;
        this.banner_pic = banner_pic;
        this.banner_pic_local_url = banner_pic_local_url;
        this.banner_order = banner_order;
        this.sub_type = sub_type;
        this.sub_value = sub_value;
        this.sub_name = sub_name;
        this.banner_version = banner_version;
        this.banner_params = banner_params;
        this.banner_bg = banner_bg;
        this.banner_event_id = banner_event_id;
        this.banner_flag = banner_flag;
        this.banner_section = banner_section;
        this.show_track = show_track;
        this.click_track = click_track;
        this.banner_postModel = banner_postModel;
        this.banner_isv_code = banner_isv_code;
        this.dialogModels = dialogModels;
        this.banner_request = banner_request;
    }

    /**
     * Picks a heading in priority order: the "headImg" value from banner_params when that text is
     * non-blank, not "{}" and the value is non-blank; otherwise sub_name when it begins with
     * "http"; otherwise banner_title, which may be null. For example, params "{}" with sub_name
     * "httpImg" return "httpImg", while params whose headImg is "a" return "a" whatever sub_name
     * holds.
     */
    public String getBannerHeadTitle() {
        if (!StringUtils.isBlankOrNull(banner_params) && !"{}".equals(banner_params)) {
            String headTitle = JsonUtils.jsonToStringMap(banner_params).get("headImg");
            if (!StringUtils.isBlankOrNull(headTitle)) {
                return headTitle;
            }
        }
        // startsWith is case-sensitive, so a value beginning "HTTP" falls through to banner_title.
        if (!StringUtils.isBlankOrNull(sub_name) && sub_name.startsWith("http")) {
            return sub_name;
        }
        return banner_title;
    }

    /**
     * A blank or "{}" show_track yields a new empty map, so callers still get a map in that case;
     * any other text goes to JsonUtils.jsonToObjectMap, with no catch here.
     */
    public HashMap<String, Object> getShowTrack() {
        if (!StringUtils.isBlankOrNull(show_track) && !"{}".equals(show_track)) {
            return JsonUtils.jsonToObjectMap(show_track);
        }
        return new HashMap<String, Object>();
    }

    /**
     * Same rule as getShowTrack, applied to click_track.
     */
    public HashMap<String, Object> getClickTrack() {
        if (!StringUtils.isBlankOrNull(click_track) && !"{}".equals(click_track)) {
            return JsonUtils.jsonToObjectMap(click_track);
        }
        return new HashMap<String, Object>();
    }

    /**
     * Returns the "eventName" entry when the map is non-null, non-empty and has that key; the
     * entry is cast to String, so it must hold a String or null. Otherwise one of two fixed labels
     * is returned, the click label when isClickTrack is true and the show label when it is false.
     */
    public String getTrackEventName(HashMap<String, Object> trackMap, boolean isClickTrack) {
        if (trackMap != null && trackMap.size() > 0 && trackMap.containsKey("eventName")) {
            return (String) trackMap.get("eventName");
        } else {
            return isClickTrack ? "点击" : "曝光";
        }
    }

    /**
     * Turns banner_order, a count, into milliseconds using the unit named by the "datetype" key of
     * banner_params: "second", "minute", "hour" or "day", with "minute" used when the key is
     * blank. Example: order 5 with "hour" gives 5 × 60 × 60 × 1000 = 18,000,000. Returns 0 for an
     * order of 0 or less, for any other unit name, and for any exception, such as a null or
     * non-numeric banner_order.
     */
    public long getSeparateTimeMillis() {
        try {
            int order = Integer.parseInt(this.banner_order);
            if (order > 0) {
                String dateType = JsonUtils.getJsonValue(this.banner_params, "datetype");
                if (StringUtils.isBlankOrNull(dateType)) {
                    dateType = "minute";
                }
                if ("minute".equals(dateType)) {
                    return order * 60L * 1000;
                } else if ("hour".equals(dateType)) {
                    return order * 60L * 60 * 1000;
                } else if ("second".equals(dateType)) {
                    return order * 1000L;
                } else if ("day".equals(dateType)) {
                    // The long literal keeps the product in long; 30 days is 2,592,000,000 ms,
                    // above the int maximum of 2,147,483,647.
                    return order * 24L * 60 * 60 * 1000;
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Field-by-field shallow copy: strings are shared, which is harmless as they are immutable,
     * but dialogModels is the same list in both objects. A field added to the class must be added
     * here too or clones lose it.
     */
    public BannerModel getCloneObject() {
        BannerModel bannerModel = new BannerModel();
        bannerModel.banner_id = banner_id;
        bannerModel.article_id = article_id;
        bannerModel.banner_title = banner_title;
        bannerModel.banner_vicetitle = banner_vicetitle;
        bannerModel.banner_pich = banner_pich;
        bannerModel.banner_picw = banner_picw;
        bannerModel.banner_pic = banner_pic;
        bannerModel.banner_pic_local_url = banner_pic_local_url;
        bannerModel.banner_order = banner_order;
        bannerModel.sub_type = sub_type;
        bannerModel.sub_value = sub_value;
        bannerModel.sub_name = sub_name;
        bannerModel.banner_version = banner_version;
        bannerModel.banner_params = banner_params;
        bannerModel.banner_bg = banner_bg;
        bannerModel.banner_event_id = banner_event_id;
        bannerModel.banner_flag = banner_flag;
        bannerModel.banner_section = banner_section;
        bannerModel.show_track = show_track;
        bannerModel.click_track = click_track;
        bannerModel.banner_postModel = banner_postModel;
        bannerModel.banner_isv_code = banner_isv_code;
        bannerModel.dialogModels = dialogModels;
        bannerModel.banner_request = banner_request;

        return bannerModel;
    }

    /**
     * Returns null when banner_section is blank or "{}", or when parsing throws; otherwise the
     * result of JsonUtils.parseJsonObject for BannerSectionModel.
     */
    public BannerSectionModel getBannerSectionObject() {
        BannerSectionModel sectionModel = null;
        if (!StringUtils.isBlankOrNull(this.banner_section) && !"{}".equals(this.banner_section)) {
            try {
                // The org.json constructor throws on malformed text, and the catch below converts
                // that to null.
                JSONObject sectionObj = new JSONObject(this.banner_section);
                sectionModel = JsonUtils.parseJsonObject(sectionObj, BannerSectionModel.class);
            } catch (Exception e) {
                return null;
            }
        }
        return sectionModel;
    }

    /**
     * 是否新用户红包活动
     */
    public boolean isNewUserHB() {
        try {
            // True only when the "isNewUserHB" value from banner_params equals the string "1"; any
            // other value, a missing key, or an exception gives false.
            String result = JsonUtils.getJsonValue(this.banner_params, "isNewUserHB");
            boolean isUserHB = "1".equals(result);
            return isUserHB;
        } catch (Exception e) {

        }
        return false;
    }
}
