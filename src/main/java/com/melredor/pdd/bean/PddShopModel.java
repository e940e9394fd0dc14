package com.melredor.pdd.bean;

/**
 * Shop block of the detail page; shop_score and shop_score_level hold three "|"-separated values.
 */
public class PddShopModel extends BaseModel {

	private String shop_name;
	private String shop_logo;
	private String shop_score;
	private String shop_score_level;
	private BannerModel shop_action;
	private BannerModel brand_action;

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_logo() {
		return shop_logo;
	}

	/**
	 * Three values in one string; split on "|" before use.
	 */
	public String getShop_score() {
		return shop_score;
	}

	public String getShop_score_level() {
		return shop_score_level;
	}

	public BannerModel getShop_action() {
		return shop_action;
	}

	public BannerModel getBrand_action() {
		return brand_action;
	}
}
