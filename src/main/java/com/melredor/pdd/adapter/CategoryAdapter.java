/*
 * Shows a list or grid of BannerModel entries, each as an icon with a caption underneath. Callers
 * fill the items list through addItems or setItems. getView then either inflates
 * item_category_list and caches its child views in a CategoryViewHolder stored as the view's tag,
 * or reuses the holder of a recycled view. bindCategory writes the entry's picture and title into
 * that holder, loading the picture with imageOptions, which callers may replace before rows are
 * bound.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.image.ImageLoader;
import com.melredor.pdd.view.ImageNetView;

import java.util.ArrayList;
import java.util.List;

/**分类Adapter
 *
 */
public class CategoryAdapter extends BaseAdapter {

    /**
     * Public and replaceable through setItems; getCount, getItem and getView all read it, so every
     * position is an index into whichever list is current.
     */
    public List<BannerModel> items = new ArrayList<>();
    private Context context;
    private com.bumptech.glide.request.RequestOptions imageOptions = ImageLoader.createDefaultOptions(false);
    public com.bumptech.glide.request.RequestOptions getImageOptions() {
        return imageOptions;
    }
    public void setImageOptions(com.bumptech.glide.request.RequestOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    public CategoryAdapter(Context context) {
        this.context = context;
    }
    public static CategoryAdapter create(Context context) {
        return new CategoryAdapter(context);
    }

    /**
     * Appends only entries not already held (compared by equals), keeping their order, and skips
     * the loop when every incoming entry is already present. Example: holding A and B and given B
     * and C, only C is added. A null or empty argument adds nothing, but the adapter is still
     * notified.
     */
    public void addItems(List<BannerModel> items2) {
        if((items2!=null)&&!items.containsAll(items2)&&(items2.size()>0)){
            for (BannerModel item : items2) {
                if(!items.contains(item)){
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps the backing list by reference without notifying, so the caller has to call
     * notifyDataSetChanged for the view to refresh.
     */
    public void setItems(List<BannerModel> items) {
        this.items = items;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // Inflation and view lookup run only for new rows; a recycled row reuses the holder kept
        // in its tag.
        if(convertView==null){
            holder = new CategoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_list, parent, false);
            initCategoryViews(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (CategoryViewHolder)convertView.getTag();
        }

        // 设置综合分类item信息
        BannerModel category = items.get(position);
        bindCategory(holder, category);
        return convertView;
    }

    static final class CategoryViewHolder {
        ImageNetView icon;
        TextView name;
        RelativeLayout background;
    }

    private void initCategoryViews(CategoryViewHolder holder, View contentView) {
        holder.icon = (ImageNetView)contentView.findViewById(R.id.iv_category_photo);
        holder.name = (TextView)contentView.findViewById(R.id.tv_category_name);
        holder.background = (RelativeLayout)contentView.findViewById(R.id.rl_bg);
        // The white background is applied once per inflated row, not on every bind.
        holder.background.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    private void bindCategory(CategoryViewHolder holder, BannerModel category) {
        if (category != null) {
            String iconUrl = category.getBanner_pic();
            // With a blank URL no load is started and the icon is left untouched.
            if (!StringUtils.isBlankOrNull(iconUrl)) {
                holder.icon.loadCategoryImage(iconUrl, imageOptions);
            }
            String categoryName = category.getBanner_title();
            // Every bind sets the caption's visibility in both directions, so a recycled row never
            // keeps the previous entry's state; a null entry binds nothing at all.
            if (StringUtils.isBlankOrNull(categoryName)) {
                holder.name.setVisibility(View.GONE);
            } else {
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(categoryName);
            }
        }
    }
}
