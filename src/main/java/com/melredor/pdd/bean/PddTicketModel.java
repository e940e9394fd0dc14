/*
 * Plain holder of coupon strings: price, usage time, link, couponRest and ticket_url_text, each
 * stored and returned as given with no parsing or validation.
 */
package com.melredor.pdd.bean;

/**
 * 优惠券实体。
 *
 */
public class PddTicketModel extends BaseModel {

    /**
     * 优惠券价格
     */
    private String coupon_price;

    /**
     * 使用时间
     */
    private String coupon_time;

    /**
     * 优惠券链接
     */
    private String ticket_url;

    /**
     * couponRest and ticket_url_text have no constructor parameter and stay null unless their
     * setters are called.
     */
    private String couponRest;

    private String ticket_url_text;

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getCoupon_time() {
        return coupon_time;
    }

    public void setCoupon_time(String coupon_time) {
        this.coupon_time = coupon_time;
    }

    public String getTicket_url() {
        return ticket_url;
    }

    public void setTicket_url(String ticket_url) {
        this.ticket_url = ticket_url;
    }

    public String getCouponRest() {
        return couponRest;
    }

    public void setCouponRest(String couponRest) {
        this.couponRest = couponRest;
    }

    public String getTicket_url_text() {
        return ticket_url_text;
    }

    public void setTicket_url_text(String ticket_url_text) {
        this.ticket_url_text = ticket_url_text;
    }

    public PddTicketModel() {
        super();
    }
    /**
     * Fills price, time and link in that order; with the no-argument form all five fields start
     * null, and price is text, so any format is accepted.
     */
    public PddTicketModel(String coupon_price, String coupon_time, String ticket_url) {
        super();
        this.coupon_price = coupon_price;
        this.coupon_time = coupon_time;
        this.ticket_url = ticket_url;
    }
}
