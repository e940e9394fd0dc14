/*
 * Countdown display settings kept as plain strings; nothing here parses numbers, dates or colors,
 * so any format check falls to whoever reads them.
 */
package com.melredor.pdd.bean;

public class CountTimerModel extends BaseModel {

    /**
     *  tcd_xp:X坐标像素
     *  tcd_yp:Y坐标像素
     *  tcd_hp:布局高度
     *  tcd_date:过期日期
     *  tcd_second:倒计时秒数
     *  tcd_cr:圆角度数
     *  tcd_color:边框颜色
     *  tcd_bgcolor:背景颜色
     *  tcd_tcolor:文字颜色
     */
    private String tcd_xp;
    private String tcd_yp;
    private String tcd_hp;
    /**
     * Both tcd_date and tcd_second can be set at once; this class applies no rule between them.
     */
    private String tcd_date;
    private String tcd_second;
    private String tcd_cr;
    private String tcd_color;
    private String tcd_bgcolor;
    private String tcd_tcolor;
    /**
     * Not listed in the field notes above and not taken by the constructor, so it stays null
     * unless setTcd_showms is called.
     */
    private String tcd_showms;

    public String getTcd_xp() {
        return tcd_xp;
    }

    public void setTcd_xp(String tcd_xp) {
        this.tcd_xp = tcd_xp;
    }

    public String getTcd_yp() {
        return tcd_yp;
    }

    public void setTcd_yp(String tcd_yp) {
        this.tcd_yp = tcd_yp;
    }

    public String getTcd_hp() {
        return tcd_hp;
    }

    public void setTcd_hp(String tcd_hp) {
        this.tcd_hp = tcd_hp;
    }

    public String getTcd_date() {
        return tcd_date;
    }

    public void setTcd_date(String tcd_date) {
        this.tcd_date = tcd_date;
    }

    public String getTcd_second() {
        return tcd_second;
    }

    public void setTcd_second(String tcd_second) {
        this.tcd_second = tcd_second;
    }

    public String getTcd_cr() {
        return tcd_cr;
    }

    public void setTcd_cr(String tcd_cr) {
        this.tcd_cr = tcd_cr;
    }

    public String getTcd_color() {
        return tcd_color;
    }

    public void setTcd_color(String tcd_color) {
        this.tcd_color = tcd_color;
    }

    public String getTcd_bgcolor() {
        return tcd_bgcolor;
    }

    public void setTcd_bgcolor(String tcd_bgcolor) {
        this.tcd_bgcolor = tcd_bgcolor;
    }

    public String getTcd_tcolor() {
        return tcd_tcolor;
    }

    public void setTcd_tcolor(String tcd_tcolor) {
        this.tcd_tcolor = tcd_tcolor;
    }

    public String getTcd_showms() {
        return tcd_showms;
    }

    public void setTcd_showms(String tcd_showms) {
        this.tcd_showms = tcd_showms;
    }

    /**
     * Leaves every field null.
     */
    public CountTimerModel() {
    }

    /**
     * Assigns the nine parameters in declaration order; since all are strings, a swapped argument
     * such as the two coordinates compiles without warning.
     */
    public CountTimerModel(String tcd_xp, String tcd_yp, String tcd_hp, String tcd_date, String tcd_second, String tcd_cr, String tcd_color, String tcd_bgcolor, String tcd_tcolor) {
        super();
        this.tcd_xp = tcd_xp;
        this.tcd_yp = tcd_yp;
        this.tcd_hp = tcd_hp;
        this.tcd_date = tcd_date;
        this.tcd_second = tcd_second;
        this.tcd_cr = tcd_cr;
        this.tcd_color = tcd_color;
        this.tcd_bgcolor = tcd_bgcolor;
        this.tcd_tcolor = tcd_tcolor;
    }
}
