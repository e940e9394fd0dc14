package com.melredor.pdd.bean;

/**
 * A category tag of the tag list.
 */
public class DynamicCategoryModel extends BaseModel {

	/**
	 * There is no setter; the value comes only from the data this model is filled from.
	 */
	private String name;

	public String getName() {
		return name;
	}
}
