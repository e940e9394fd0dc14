/*
 * Shows image URLs as square thumbnails, each with a select icon. Each thumbnail is sized from the
 * screen width and loads its URL with the current request options. A tap on the select icon goes
 * to PddShareActivity when that is the context, with a one-based position. The URL list is public
 * and can also be replaced whole through setImageUrls.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestOptions;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.PddShareActivity;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.image.ImageLoader;
import com.melredor.pdd.view.ImageNetView;

import java.util.ArrayList;
import java.util.List;

public class ShareImageAdapter extends BaseAdapter {
    public List<String> imageUrls = new ArrayList<>();
    private Context context;
    /**
     * Used for every load; replacing it affects only rows bound afterwards.
     */
    private RequestOptions options = ImageLoader.createDefaultOptions(false);

    public ShareImageAdapter(Context c) {
        context = c;
    }

    public RequestOptions getOptions() {
        return options;
    }

    public void setOptions(RequestOptions options) {
        this.options = options;
    }

    public static ShareImageAdapter newInstance(Context c) {
        return new ShareImageAdapter(c);
    }

    //加载更多数据
    public void addImages(List<String> thumbOptions) {
        // URLs already held are skipped and order is kept. A redraw is requested even when nothing
        // was added.
        if (!imageUrls.containsAll(thumbOptions)) {
            if (thumbOptions != null && thumbOptions.size() > 0)
                for (String option : thumbOptions) {
                    if (!imageUrls.contains(option)) {
                        imageUrls.add(option);
                    }
                }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself rather than a copy, and requests no redraw.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    //清空图片列表
    public void clearImages() {
        imageUrls.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {

        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup viewGroup) {

        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_image, viewGroup, false);
            initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        bindItem(holder, imageUrls.get(position), position);
        return convertView;
    }

    private void initHolder(ImageViewHolder holder, View convertView) {
        holder.imageView = (ImageNetView) convertView.findViewById(R.id.inv_share_image);
        // Each side is the screen width minus 40 dp, split four ways. Example: a 1080 px screen
        // where 40 dp converts to 120 px gives 240 px thumbnails.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (ScreenUtil.getScreenWidth(context) - AppUtils.dpToPx(context, 40.0F)) / 4, (ScreenUtil.getScreenWidth(context) - AppUtils.dpToPx(context, 40.0F)) / 4);
        holder.imageView.setLayoutParams(layoutParams);
        holder.selectImage = (ImageView) convertView.findViewById(R.id.iv_img_select);
    }

    /**
     * 布局显示内容赋值
     */
    private void bindItem(final ImageViewHolder holder, String imageModel, final int position) {
        // A blank URL starts no load.
        if (!StringUtils.isBlankOrNull(imageModel)) {
            holder.imageView.loadImageWithOptions(imageModel, options);
        }
        // Reset to the unselected icon on every bind, whatever was chosen before.
        holder.selectImage.setImageResource(R.mipmap.post_right_unselect);

        holder.selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes position plus one, so the first image is 1; with any other context the
                // tap does nothing.
                if (context instanceof PddShareActivity)
                    ((PddShareActivity) context).selectImage(position + 1, holder.selectImage);
            }
        });
    }

    final static class ImageViewHolder {
        ImageNetView imageView;
        ImageView selectImage;
    }
}
