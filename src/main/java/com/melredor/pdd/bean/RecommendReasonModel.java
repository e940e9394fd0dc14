/*
 * Plain holder of three strings, reason, reason_text and url, each with a getter and setter and no
 * logic; with the implicit constructor all three start null.
 */
package com.melredor.pdd.bean;

/**
 * 推荐理由
 *
 */
public class RecommendReasonModel extends BaseModel{


    private String reason;
    private String reason_text;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getReason_text() {
        return reason_text;
    }

    public void setReason_text(String reason_text) {
        this.reason_text = reason_text;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
