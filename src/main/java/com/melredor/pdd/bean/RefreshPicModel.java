package com.melredor.pdd.bean;

/**
 * A picture of the tab-bar config (pull-to-refresh or list-bottom picture); the app reads none of its fields.
 */
public class RefreshPicModel extends BaseModel {

}
