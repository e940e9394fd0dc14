/*
 * Layout settings for one banner section, with counts, ratios and heights all kept as strings.
 * BannerModel.getBannerSectionObject builds one from JSON, and the last three methods split the
 * combined, height and ratio strings into arrays.
 */
package com.melredor.pdd.bean;

import com.melredor.pdd.util.StringUtils;

/**
 * 推广活动对象
 */
public class BannerSectionModel extends BaseModel {

    private String section_row_count;
    private String section_bg_n;
    private String section_ratio;               //容器列宽
    private String section_height;              //容器高宽
    /**
     * Public as well as covered by its getter and setter, so it can be written without going
     * through setSection_column_count.
     */
    public String section_column_count;     //组列数
    private String section_combine;             //组列个数
    private String section_show_type;           //展示类型
    private String section_params;              //展示参数

    /**
     * Starts both counts at "0" rather than null; every other field stays null.
     */
    public BannerSectionModel() {
        this.section_row_count = "0";
        this.section_column_count = "0";
    }


    /**
     * Leaves section_show_type and section_params null. Its parameter order differs from the
     * eight-argument form, where height is second rather than fourth, and all parameters are
     * strings, so a swap compiles unnoticed.
     */
    public BannerSectionModel(String section_bg_n, String section_row_count,
                              String section_ratio, String section_height, String section_column_count, String section_combine) {
        super();
        this.section_bg_n = section_bg_n;
        this.section_row_count = section_row_count;
        this.section_ratio = section_ratio;
        this.section_height = section_height;
        this.section_column_count = section_column_count;
        this.section_combine = section_combine;
    }

    public BannerSectionModel(String section_bg_n, String section_height, String section_row_count, String section_column_count, String section_ratio, String section_combine, String section_show_type, String section_params) {
        super();
        this.section_bg_n = section_bg_n;
        this.section_height = section_height;
        this.section_row_count = section_row_count;
        this.section_column_count = section_column_count;
        this.section_ratio = section_ratio;
        this.section_combine = section_combine;
        this.section_show_type = section_show_type;
        this.section_params = section_params;
    }

    public String getSection_bg_n() {
        return section_bg_n;
    }

    public void setSection_bg_n(String section_bg_n) {
        this.section_bg_n = section_bg_n;
    }

    public String getSection_column_count() {
        return section_column_count;
    }

    public void setSection_column_count(String section_column_count) {
        this.section_column_count = section_column_count;
    }

    public String getSection_height() {
        return section_height;
    }

    public void setSection_height(String section_height) {
        this.section_height = section_height;
    }

    public String getSection_ratio() {
        return section_ratio;
    }

    public void setSection_ratio(String section_ratio) {
        this.section_ratio = section_ratio;
    }

    public String getSection_row_count() {
        return section_row_count;
    }

    public void setSection_row_count(String section_row_count) {
        this.section_row_count = section_row_count;
    }

    public String getSection_combine() {
        return section_combine;
    }

    public void setSection_combine(String section_combine) {
        this.section_combine = section_combine;
    }

    public String getSection_show_type() {
        return section_show_type;
    }

    public void setSection_show_type(String section_show_type) {
        this.section_show_type = section_show_type;
    }

    public String getSection_params() {
        return section_params;
    }

    public void setSection_params(String section_params) {
        this.section_params = section_params;
    }

    /**
     * Splits section_combine on ";", so "2;1;3" gives ["2", "1", "3"]; String.split drops trailing
     * empty pieces, and a null section_combine throws inside the try and makes the method return
     * null.
     */
    public String[] getSectionCombineStr() {
        try {
            String[] strs = section_combine.split(";");
            return strs;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hands section_height and a "," separator to StringUtils.splitToFloats and returns its array
     * as is; null or malformed input follows that helper's rules.
     */
    public float[] getHeightRatio() {
        float[] heightSec = StringUtils.splitToFloats(",", getSection_height());
        return heightSec;
    }
    /**
     * Same as getHeightRatio, applied to section_ratio.
     */
    public float[] getColumnWidthRatio() {
        float[] colSec = StringUtils.splitToFloats(",", getSection_ratio());
        return colSec;
    }
}
