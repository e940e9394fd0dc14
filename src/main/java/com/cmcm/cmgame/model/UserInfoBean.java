package com.cmcm.cmgame.model;

/**
 * Profile part of the login response ("user_info"). The SDK only stores it, so no field is read.
 */
public class UserInfoBean {
}
