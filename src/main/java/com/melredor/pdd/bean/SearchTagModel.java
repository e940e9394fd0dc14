/*
 * Carries one search tag as received: a label with its id, display text, optional image and target
 * link. Every field is a string, and none is parsed or checked. SearchUrlModel keeps a list of
 * these in its tags field, so the tags shown for a search travel inside that parent model.
 */
package com.melredor.pdd.bean;

/**
 * 标签数据
 */
public class SearchTagModel extends BaseModel {

    private static final long serialVersionUID = 1507625007752237824L;
    private String title;//序号
    private String display_title;//标签名字
    private String tag_id;//标签ID
    /**
     * Kept as a string flag rather than a boolean, so callers compare its text value themselves.
     */
    private String obviously;//是否选择高亮
    private String img;//图片代替文字
    private String url;//标签连接地址
    private String mall_region;//是否区分平台
    private String link_value;//特殊协议值
    private String link_type;//特殊协议类型


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplay_title() {
        return display_title;
    }

    public void setDisplay_title(String display_title) {
        this.display_title = display_title;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getObviously() {
        return obviously;
    }

    public void setObviously(String obviously) {
        this.obviously = obviously;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMall_region() {
        return mall_region;
    }

    public void setMall_region(String mall_region) {
        this.mall_region = mall_region;
    }

    public String getLink_value() {
        return link_value;
    }

    public void setLink_value(String link_value) {
        this.link_value = link_value;
    }

    public String getLink_type() {
        return link_type;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Leaves every field null, for callers that fill the tag through the setters.
     */
    public SearchTagModel() {
    }

    /**
     * Assigns each argument to the field of the same name, in declared field order. No argument is
     * checked, so a null is stored as given and the getter later returns null.
     */
    public SearchTagModel(String title, String display_title, String tag_id, String obviously, String img, String url, String mall_region, String link_value, String link_type) {
        this.title = title;
        this.display_title = display_title;
        this.tag_id = tag_id;
        this.obviously = obviously;
        this.img = img;
        this.url = url;
        this.mall_region = mall_region;
        this.link_value = link_value;
        this.link_type = link_type;
    }
}
