package com.melredor.pdd.bean;

/**
 * A picture of the tab-bar config (pull-to-refresh or list-bottom picture); no field is read yet.
 */
public class RefreshPicModel extends BaseModel {

}
