/*
 * Renders banner and category rows for a RecyclerView list built on HeaderFooterAdapter. Each row
 * shows a background image, a picture or a plain-text number, a title, a flag marker and an info
 * text that holds the item as JSON. The flags set through the setters choose the row layout in
 * createItemViewHolder, decide which views a holder looks up, and change how bindData fills them,
 * so they must be set before the first holder is created. Each holder caches its views once,
 * through bindViews in its constructor, and every later rebind reuses them.
 */
package com.melredor.pdd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.BannerUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.image.ImageLoader;
import com.melredor.pdd.view.ImageNetView;

import java.util.HashMap;

public class BannerAdapter extends HeaderFooterAdapter<BannerModel> {

	private Context context;
	private com.bumptech.glide.request.RequestOptions picOptions = ImageLoader.createOptions(
			-1, -1, R.drawable.category_default_image, R.drawable.category_default_image,
			false);
	private com.bumptech.glide.request.RequestOptions bgOptions;
	private boolean titleTinted = false;
	private boolean showFlag = false;
	private boolean subCategory = false;// child category
	private boolean showNumber = false;
	/**
	 * Zero or less keeps the inflated layout params; a positive width is applied only when a
	 * holder is created.
	 */
	private int itemWidth;

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public boolean getTitleTinted() {
		return titleTinted;
	}

	public void setTitleTinted(boolean titleTinted) {
		this.titleTinted = titleTinted;
	}

	public boolean getShowFlag() {
		return showFlag;
	}

	public void setShowFlag(boolean showFlag) {
		this.showFlag = showFlag;
	}

	public boolean getShowNumber() {
		return showNumber;
	}

	public void setShowNumber(boolean showNumber) {
		this.showNumber = showNumber;
	}

	public void setPicOptions(com.bumptech.glide.request.RequestOptions options) {
		this.picOptions = options;
	}

	public boolean getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(boolean subCategory) {
		this.subCategory = subCategory;
	}

	private BannerAdapter(Context context) {
		this.context = context;
		// The context must be an Activity, since the screen width is read through a cast; any
		// other Context fails here with a ClassCastException.
		int screenWidth = AppUtils.getScreenWidth((Activity) context);
		int height = AppUtils.dpToPx(context, 90.f);
		// Background images are requested at one fifth of the screen width by 90 dp; for example,
		// a 1080 px wide screen gives 216 px wide requests.
		this.bgOptions = ImageLoader.createOptions(screenWidth / 5, height, -1, -1,
				false);
	}

	public static BannerAdapter create(Context context) {
		BannerAdapter adapter = new BannerAdapter(context);
		return adapter;
	}

	private void bindViews(BannerViewHolder holder, View convertView) {
		if (itemWidth > 0) {
			convertView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		holder.ivPhoto = (ImageNetView) convertView
				.findViewById(R.id.iv_category_photo);
		holder.ivBg = (ImageNetView) convertView.findViewById(R.id.iv_bg);
		holder.tvName = (TextView) convertView.findViewById(R.id.tv_category_name);
		holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_category_info);
		holder.flagView = convertView.findViewById(R.id.v_flag);
		// tvNumber stays null unless showNumber is true, and bindData touches it only under the
		// same flag, so showNumber must not change once holders exist.
		if (showNumber) {
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
		}
	}

	private void bindData(BannerViewHolder holder, BannerModel item) {
		if (item == null) {
			return;
		}
		// INVISIBLE rather than GONE keeps the background's space in the row when an item has no
		// background image.
		if (!StringUtils.isBlankOrNull(item.getBanner_bg())) {
			holder.ivBg.setVisibility(View.VISIBLE);
			holder.ivBg.loadImageWithOptions(item.getBanner_bg(), bgOptions);
		} else {
			holder.ivBg.setVisibility(View.INVISIBLE);
		}
		// pic
		String image = item.getBanner_pic();
		if (!StringUtils.isBlankOrNull(image)) {
			// With showNumber on, a pic value of "12" is written into tvNumber and the photo is
			// removed from layout, while a value beginning with http is loaded as an image.
			if (showNumber && !image.startsWith("http")
					&& !image.startsWith("https")) {// not a url, shown as text
				holder.tvNumber.setText(image);
				holder.tvNumber.setVisibility(View.VISIBLE);
				holder.ivPhoto.setVisibility(View.GONE);
			} else {
				holder.ivPhoto.loadCategoryImage(image, picOptions);
				if (showNumber) {
					holder.tvNumber.setVisibility(View.GONE);
				}
				holder.ivPhoto.setVisibility(View.VISIBLE);
			}
		} else {
			if (showNumber) {
				holder.tvNumber.setVisibility(View.GONE);
			}
			holder.ivPhoto.setVisibility(View.GONE);
		}
		// name
		String title = item.getBanner_title();
		if (StringUtils.isBlankOrNull(title)) {
			holder.tvName.setVisibility(View.GONE);
		} else {
			// The tint is applied first, so a titleColor from the item's params, when present and
			// parseable, overrides it.
			if (titleTinted) {
				holder.tvName.setTextColor(context.getResources().getColor(
						R.color.pdd_text_color));
			}
			HashMap<String, String> strmap = JsonUtils
					.jsonToStringMap(item.getBanner_params());
			if (strmap.size() > 0 && strmap.containsKey("titleColor")) {
				String color = strmap.get("titleColor");
				if (!StringUtils.isBlankOrNull(color)) {
					try {
						// A value without a leading # gets one, so "ff0000" is parsed as
						// "#ff0000"; a string that Color.parseColor rejects throws and is ignored,
						// which leaves the color already set.
						if (!color.startsWith("#")) {
							color = "#" + color;
						}
						holder.tvName.setTextColor(Color.parseColor(color));
					} catch (Exception ex) {
					}
				}
			}
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvName.setText(title);
		}
		// new flag
		if ("4".equals(item.getBanner_flag())
				&& !BannerUtils.isBannerShown(context, title)) {
			// The marker shows only for a flag value of "4" whose title BannerUtils.isBannerShown
			// does not report; every other case hides it.
			holder.flagView.setVisibility(View.VISIBLE);
		} else {
			holder.flagView.setVisibility(View.GONE);
		}
		// set info
		holder.tvInfo.setText(JsonUtils.toJson(item));
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View convertView = null;
		// subCategory takes precedence over showNumber. Only the sub-category layout is inflated
		// against the parent, without attaching, so its root layout params come from the
		// RecyclerView; the other two layouts use a null root.
		if (subCategory) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sub_category_list, parent, false);
		} else if (showNumber) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_user_center_list, null);
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_category_list, null);
		}
		return new BannerViewHolder(convertView);
	}

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, BannerModel item) {
		if (holder instanceof BannerViewHolder) {
			bindData((BannerViewHolder) holder, item);
		}
	}

	class BannerViewHolder extends RecyclerView.ViewHolder {
		ImageNetView ivPhoto;
		ImageNetView ivBg;
		TextView tvName;
		TextView tvInfo;
		View flagView;
		TextView tvNumber;

		public BannerViewHolder(View convertView) {
			super(convertView);
			bindViews(this, convertView);
		}
	}
}
