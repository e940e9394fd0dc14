/*
 * Plain holder of six strings that RequestModel reads: tagProperty picks comma-separated handling
 * codes, tagAction "2" selects removal, keyword and tagName form a key and value, and trackContent
 * carries JSON whose pairs are merged in.
 */
package com.melredor.pdd.bean;

public class PushTagModel extends BaseModel {

    private String tagName;//tag名称

    /**
     * Only the value "2" is tested in RequestModel; any other value, null included, means add or
     * set.
     */
    private String tagAction;//标签行为
    private String keyword; // 关键字
    /**
     * RequestModel treats blank as "2"; codes may be joined, e.g. "3,4".
     */
    private String tagProperty; // 标签作用
    private String trackEventName; // 友盟埋点事件名
    private String trackContent; // 埋点内容

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTagAction() {
        return tagAction;
    }

    public void setTagAction(String tagAction) {
        this.tagAction = tagAction;
    }

    public String getTagProperty() {
        return tagProperty;
    }

    public void setTagProperty(String tagProperty) {
        this.tagProperty = tagProperty;
    }

    public String getTrackEventName() {
        return trackEventName;
    }

    public void setTrackEventName(String trackEventName) {
        this.trackEventName = trackEventName;
    }

    public String getTrackContent() {
        return trackContent;
    }

    public void setTrackContent(String trackContent) {
        this.trackContent = trackContent;
    }
}
