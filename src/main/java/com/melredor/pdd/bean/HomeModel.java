/*
 * Holds home page data: one BannerSectionModel, a linked list of BannerModel and an int
 * dynamicLocation, filled through the constructor or setters. Nothing is copied or validated, and
 * getters return the stored references.
 */
package com.melredor.pdd.bean;

import java.util.LinkedList;

public class HomeModel extends BaseModel {

    private BannerSectionModel bannerSectionContent;
    private LinkedList<BannerModel> bannerList;
    /**
     * Stays -1 unless setDynamicLocation is called, including after the two-argument constructor,
     * which only sets the section and the banner list.
     */
    private int dynamicLocation = -1;

    public HomeModel() {
    }

    public HomeModel(BannerSectionModel bannerSectionContent, LinkedList<BannerModel> bannerList) {
        super();
        this.bannerSectionContent = bannerSectionContent;
        this.bannerList = bannerList;
    }

    /**
     * @return the bannerSectionContent
     */
    public BannerSectionModel getBannerSectionContent() {
        return bannerSectionContent;
    }

    /**
     * @param bannerSectionContent the bannerSectionContent to set
     */
    public void setBannerSectionContent(BannerSectionModel bannerSectionContent) {
        this.bannerSectionContent = bannerSectionContent;
    }

    /**
     * @return the bannerList
     */
    public LinkedList<BannerModel> getBannerList() {
        return bannerList;
    }

    /**
     * @param bannerList the bannerList to set
     */
    public void setBannerList(LinkedList<BannerModel> bannerList) {
        this.bannerList = bannerList;
    }

    public int getDynamicLocation() {
        return dynamicLocation;
    }

    public void setDynamicLocation(int dynamicLocation) {
        this.dynamicLocation = dynamicLocation;
    }
}
