/*
 * Shows BannerModel pictures as fixed-size tiles for a three-column grid. Callers fill the items
 * list through addItems or setItems. getView inflates item_search_mall once per new row, sizes the
 * image in initMallViews and keeps the holder in the view's tag; recycled rows reuse that holder.
 * bindMall loads each entry's picture with imageOptions, which callers may replace before rows are
 * bound.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.image.ImageLoader;
import com.melredor.pdd.view.ImageNetView;

import java.util.ArrayList;
import java.util.List;

/**商城Adapter
 *
 */
public class MallAdapter2 extends BaseAdapter {

    /**
     * Public and replaceable through setItems; getCount, getItem and getView all index into
     * whichever list is current.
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

    public MallAdapter2(Context context) {
        this.context = context;
    }
    public static MallAdapter2 create(Context context) {
        return new MallAdapter2(context);
    }

    /**
     * Adds only entries not already held (compared by equals), in order; when all incoming entries
     * are present, nothing is added. Null or empty input adds nothing, but the adapter is still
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
     * Swaps the list by reference without notifying; the caller must call notifyDataSetChanged
     * afterwards.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MallViewHolder holder;
        // Inflation and sizing run only for new rows.
        if(convertView==null){
            holder = new MallViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_mall, parent, false);
            initMallViews(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (MallViewHolder)convertView.getTag();
        }

        // 设置商城item信息
        BannerModel category = items.get(position);
        bindMall(holder, category);
        return convertView;
    }

    static final class MallViewHolder {
        ImageNetView image;
    }

    private void initMallViews(MallViewHolder holder, View contentView) {
        holder.image = (ImageNetView)contentView.findViewById(R.id.iv_search_mall);
        // The cast requires the image's parent in item_search_mall to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.image.getLayoutParams();
        // The screen width less four paddings, split into three tiles; the context has to be a
        // BaseActivity for the cast. Example: 1080 px and a 30 px padding give (1080 − 120) / 3 =
        // 320 px wide and 320 × 4 / 5 = 256 px high.
        layoutParams.width = (ScreenUtil.getScreenWidth((BaseActivity)context) - context.getResources().getDimensionPixelSize(R.dimen.pdd_padding_left_right) * 4) / 3;
        layoutParams.height = layoutParams.width * 4 / 5;
        holder.image.setLayoutParams(layoutParams);
    }

    private void bindMall(MallViewHolder holder, BannerModel category) {
        if (category != null) {
            // Unlike the caption adapter, the load is started even for a blank URL; a null entry
            // is skipped.
            holder.image.loadCategoryImage(category.getBanner_pic(), imageOptions);
        }
    }
}
