/*
 * Plain data holder for one menu entry: title, picture, column count, a BannerModel list, a
 * YouHuiListModel list and three display settings, with getters and setters that store values as
 * given.
 */
package com.melredor.pdd.bean;

import java.util.List;

public class PddSearchMenuModel extends BaseModel{
    private String title;
    private String pic;
    /**
     * Defaults to "8.43" as text; nothing here parses it, and both constructors leave it at that
     * value.
     */
    private String pic_radio = "8.43";
    /**
     * Held as a String; no range or number check is made.
     */
    private String columnNum;
    private List<BannerModel> searchUrlModles;
    private List<YouHuiListModel> searchSuperCouponModels;
    /**
     * The getter is isOnlyShowImage and the setter setOnlyShowImage; it starts false.
     */
    private boolean isOnlyShowImage = false;
    /**
     * Starts as "1" and keeps that unless setShowTagsFlag is called.
     */
    private String showTagsFlag = "1";

    public PddSearchMenuModel() {
        super();
    }
    /**
     * Leaves the coupon list null and the three display fields at their defaults.
     */
    public PddSearchMenuModel(String title, String pic, String columnNum, List<BannerModel> searchUrlModles) {
        super();
        this.title = title;
        this.pic = pic;
        this.columnNum = columnNum;
        this.searchUrlModles = searchUrlModles;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic_radio() {
        return pic_radio;
    }

    public void setPic_radio(String pic_radio) {
        this.pic_radio = pic_radio;
    }

    public String getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(String columnNum) {
        this.columnNum = columnNum;
    }

    public List<BannerModel> getSearchUrlModles() {
        return searchUrlModles;
    }

    public void setSearchUrlModles(List<BannerModel> searchUrlModles) {
        this.searchUrlModles = searchUrlModles;
    }

    public List<YouHuiListModel> getSearchSuperCouponModles() {
        return searchSuperCouponModels;
    }

    public void setSearchSuperCouponModles(List<YouHuiListModel> searchSuperCouponModels) {
        this.searchSuperCouponModels = searchSuperCouponModels;
    }

    public boolean isOnlyShowImage() {
        return isOnlyShowImage;
    }

    public void setOnlyShowImage(boolean isOnlyShowImage) {
        this.isOnlyShowImage = isOnlyShowImage;
    }

    public String getShowTagsFlag() {
        return showTagsFlag;
    }

    public void setShowTagsFlag(String showTagsFlag) {
        this.showTagsFlag = showTagsFlag;
    }
}
