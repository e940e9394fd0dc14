package com.melredor.pdd.bean;

/**
 * One image of the detail page's description (desc_pics), with its size in pixels.
 */
public class PddDetailImgModel extends BaseModel {

	private String url;
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** The image as a full-width image row (article_flag "-2") of the detail list. */
	public YouHuiListModel toYouHuiListModel(String id) {
		YouHuiListModel model = new YouHuiListModel();
		model.setArticle_flag("-2");
		// url has no getter and leaves this class only through this row.
		model.setArticle_id(id);
		model.setArticle_pic(url);
		model.setPic_width(width);
		model.setPic_height(height);
		return model;
	}
}
