package com.melredor.pdd.bean;

/**
 * One word of the recommend-word strip.
 */
public class RecommendNavigaitonModel extends BaseModel {

	private String value;

	/**
	 * The word's text; the click handler receives the whole model, not only this value.
	 */
	public String getValue() {
		return value;
	}
}
