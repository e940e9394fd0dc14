/*
 * Describes one search entry point: type, value and display name, with optional extra parameters,
 * a picture and a list of SearchTagModel tags. The three- and four-argument constructors both pass
 * their values on to the five-argument one.
 */
package com.melredor.pdd.bean;

import java.util.LinkedList;

/**
 * 搜索model
 */
public class SearchUrlModel extends BaseModel {

    private static final long serialVersionUID = 7101530295204386306L;
    private String extendParams;
    private String value;
    private String type;
    private String pic;
    private String name;
    /**
     * No constructor sets this, so it stays null until setTags is called.
     */
    private LinkedList<SearchTagModel> tags;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    public LinkedList<SearchTagModel> getTags() {
        return tags;
    }

    public void setTags(LinkedList<SearchTagModel> tags) {
        this.tags = tags;
    }

    public SearchUrlModel() {
    }

    /**
     * Argument order changes on delegation: new SearchUrlModel("a", "b", "c") gives type a, value
     * b and name c, with extendParams and pic set to empty strings.
     */
    public SearchUrlModel(String type, String value, String name) {
        this("", value, type, "", name);
    }

    /**
     * Same as the three-argument form but keeps extendParams; pic is still empty.
     */
    public SearchUrlModel(String type, String value, String name, String extendParams) {
        this(extendParams, value, type, "", name);
    }

    public SearchUrlModel(String extendParams, String value, String type, String pic, String name) {
        this.extendParams = extendParams;
        this.value = value;
        this.type = type;
        this.pic = pic;
        this.name = name;
    }
}
