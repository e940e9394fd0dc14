/*
 * Plain data holder for sharing data: six commission_* strings, a product title, taokouling_info,
 * two copywriting strings and a list of product image strings. Each field has a getter and a
 * setter that store the value unchanged, and no method validates or combines them.
 */
package com.melredor.pdd.bean;

import java.util.List;

public class PddShareModel extends BaseModel {
    /**
     * All commission values, including commission itself, are kept as text; nothing here converts
     * or formats them, so any format passes through.
     */
    private String commission_logo;
    private String commission_text;
    private String commission;
    private String commission_rule_text;
    private String commission_rule_name;
    private String commission_rule_title;
    private String product_title;
    private String taokouling_info;
    /**
     * copywriting_info and copywriting_tips have no constructor parameter and stay null unless
     * their setters are called.
     */
    private String copywriting_info;
    private String copywriting_tips;
    /**
     * Kept by reference: the list handed to the constructor or setter is the one returned, so
     * later changes by the caller show here, and a null list stays null.
     */
    private List<String> product_image;

    public String getCommission_logo() {
        return commission_logo;
    }

    public void setCommission_logo(String commission_logo) {
        this.commission_logo = commission_logo;
    }

    public String getCommission_text() {
        return commission_text;
    }

    public void setCommission_text(String commission_text) {
        this.commission_text = commission_text;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCommission_rule_text() {
        return commission_rule_text;
    }

    public void setCommission_rule_text(String commission_rule_text) {
        this.commission_rule_text = commission_rule_text;
    }

    public String getCommission_rule_name() {
        return commission_rule_name;
    }

    public void setCommission_rule_name(String commission_rule_name) {
        this.commission_rule_name = commission_rule_name;
    }

    public String getCommission_rule_title() {
        return commission_rule_title;
    }

    public void setCommission_rule_title(String commission_rule_title) {
        this.commission_rule_title = commission_rule_title;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public String getTaokouling_info() {
        return taokouling_info;
    }

    public void setTaokouling_info(String taokouling_info) {
        this.taokouling_info = taokouling_info;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that modify it change this model.
     */
    public List<String> getProduct_image() {
        return product_image;
    }

    public void setProduct_image(List<String> product_image) {
        this.product_image = product_image;
    }

    public String getCopywriting_info() {
        return copywriting_info;
    }

    public void setCopywriting_info(String copywriting_info) {
        this.copywriting_info = copywriting_info;
    }

    public String getCopywriting_tips() {
        return copywriting_tips;
    }

    public void setCopywriting_tips(String copywriting_tips) {
        this.copywriting_tips = copywriting_tips;
    }

    public PddShareModel() {
        super();
    }
    /**
     * Takes nine values in field order but skips the two copywriting fields; with the no-argument
     * form every field starts null.
     */
    public PddShareModel(String commission_logo, String commission_text, String commission, String commission_rule_text, String commission_rule_name, String commission_rule_title, String product_title, String taokouling_info, List<String> product_image) {
        super();
        this.commission_logo = commission_logo;
        this.commission_text = commission_text;
        this.commission = commission;
        this.commission_rule_text = commission_rule_text;
        this.commission_rule_name = commission_rule_name;
        this.commission_rule_title = commission_rule_title;
        this.product_title = product_title;
        this.taokouling_info = taokouling_info;
        this.product_image = product_image;
    }
}
