/*
 * Shows mall search results in a RecyclerView list built on HeaderFooterAdapter, one row per
 * SearchMallModel, with an image, a name and an info text holding the item as JSON. Instances come
 * from create. An optional item width and image options, set beforehand, shape the holders and the
 * image loads. Each holder caches its views once, through bindViews in its constructor, and
 * bindData refills them for each item.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.SearchMallModel;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.image.ImageLoader;
import com.melredor.pdd.view.ImageNetView;

public class MallAdapter extends HeaderFooterAdapter<SearchMallModel> {

	private Context context;
	private com.bumptech.glide.request.RequestOptions imageOptions = ImageLoader.createDefaultOptions(false);
	private int itemWidth;

	public com.bumptech.glide.request.RequestOptions getImageOptions() {
		return imageOptions;
	}

	public void setImageOptions(com.bumptech.glide.request.RequestOptions imageOptions) {
		this.imageOptions = imageOptions;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	private MallAdapter(Context context) {
		this.context = context;
	}

	public static MallAdapter create(Context context) {
		return new MallAdapter(context);
	}

	private void bindViews(MallViewHolder holder, View convertView) {
		// A positive width replaces the root's layout params with that width and a wrap-content
		// height; it is read only when a holder is created, so set it before the list fills.
		if (itemWidth > 0) {
			convertView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		holder.ivPhoto = (ImageNetView) convertView
				.findViewById(R.id.iv_category_photo);
		holder.tvName = (TextView) convertView.findViewById(R.id.tv_category_name);
		holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_category_info);
	}

	private void bindData(MallViewHolder holder, SearchMallModel item) {
		if (item == null) {
			return;
		}
		// image
		String imageUrl = item.getImg();
		if (!StringUtils.isBlankOrNull(imageUrl)) {
			holder.ivPhoto.setVisibility(View.VISIBLE);
			holder.ivPhoto.loadImageWithOptions(imageUrl, imageOptions);
		} else {
			// INVISIBLE keeps the image's space, so rows without an image stay aligned with the
			// others.
			holder.ivPhoto.setVisibility(View.INVISIBLE);
		}
		holder.tvName.setText(item.getName());
		// The whole item is serialized to JSON into tvInfo, rather than any single field.
		holder.tvInfo.setText(JsonUtils.toJson(item));
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_hot_malls_list, parent, false);
		return new MallViewHolder(convertView);
	}

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position,
			SearchMallModel item) {
		if (holder instanceof MallViewHolder) {
			bindData((MallViewHolder) holder, item);
		}
	}

	class MallViewHolder extends RecyclerView.ViewHolder {
		ImageNetView ivPhoto;
		TextView tvName;
		TextView tvInfo;

		public MallViewHolder(View convertView) {
			super(convertView);
			bindViews(this, convertView);
		}
	}
}
