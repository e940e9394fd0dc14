/*
 * Shows hot-topic rows from BannerModel items, each with a title and either a text label or a
 * network flag image taken from banner_pic. The getDataCount override limits the visible rows to
 * maxVisibleCount until expanded is set. HeaderFooterAdapter builds its row counts and positions
 * on that limited value. Colours come from keys in the JSON banner_params string, read through
 * JsonUtils.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.ImageNetView;

public class HotTopicsAdapter extends HeaderFooterAdapter<BannerModel> {
    private Context context;
    private boolean expanded = false;
    /**
     * Row limit while collapsed. Neither this setter nor setExpanded notifies, so the adapter must
     * be refreshed for a change to show.
     */
    private int maxVisibleCount = 4;


    public boolean getExpanded(){
        return expanded;
    }

    public void  setExpanded(boolean value){
        expanded = value;
    }

    public int getMaxVisibleCount(){
        return maxVisibleCount;
    }

    public void setMaxVisibleCount(int value){
        maxVisibleCount = value;
    }

    private HotTopicsAdapter(Context context){
        this.context = context;

    }

    public static HotTopicsAdapter newInstance(final Context context){
        HotTopicsAdapter adapter = new HotTopicsAdapter(context);
        return  adapter;
    }

    @Override
    protected int getDataCount() {
        // For example, 7 items with the default limit of 4 show 4 rows collapsed and 7 expanded,
        // while 3 items show 3 either way.
        if(getItems().size()>maxVisibleCount&&!expanded){
            return maxVisibleCount;
        }
        return getItems().size();
    }

    class HotTopicHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        TextView signText;
        ImageNetView flagImage;

        public HotTopicHolder(View itemView){
            super(itemView);
            initHolderViews(this,itemView);
        }
    }

    private void initHolderViews(HotTopicHolder holder, View view){
        holder.signText = (TextView) view.findViewById(R.id.tv_hot_topic_sign);
        holder.titleText = (TextView) view.findViewById(R.id.tv_hot_topic_title);
        holder.flagImage = (ImageNetView) view.findViewById(R.id.inv_hot_topic_flag);

    }

    private void bindHolder(HotTopicHolder holder, BannerModel item){
        if(item != null){
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so every
            // colour key read here must hold a colour string such as #FF0000.
            String titleColor = JsonUtils.getJsonValue(item.getBanner_params(),"titleColor");
            if(!StringUtils.isBlankOrNull(titleColor)){
                holder.titleText.setTextColor(Color.parseColor(titleColor));
            }
            holder.titleText.setText(item.getBanner_title());

            String str = item.getBanner_pic();
            if(!StringUtils.isBlankOrNull(str)) {
                if (str.startsWith("http://") == false) {
                    if (str.startsWith("https://") == false) {
                        // The label background must be a GradientDrawable, or this cast fails. It
                        // is mutated first, so tinting it here affects only this view.
                        GradientDrawable drawable = (GradientDrawable) holder.signText.getBackground().mutate();
                        // Without preColor the label falls back to a white fill, and without
                        // preTitleColor to main_color text.
                        String preColor = JsonUtils.getJsonValue(item.getBanner_params(), "preColor");
                        if (!StringUtils.isBlankOrNull(preColor)) {
                            drawable.setColor(Color.parseColor(preColor));
                        } else {
                            drawable.setColor(context.getResources().getColor(R.color.white));
                        }

                        String borderPreColor = JsonUtils.getJsonValue(item.getBanner_params(), "preBorderColor");
                        if (!StringUtils.isBlankOrNull(borderPreColor)) {
                            // The 0.8 dp border is added only when preBorderColor is set.
                            drawable.setStroke(AppUtils.dpToPx(context, 0.8f), Color.parseColor(borderPreColor));
                        }

                        String titleColorPre = JsonUtils.getJsonValue(item.getBanner_params(), "preTitleColor");
                        if (!StringUtils.isBlankOrNull(titleColorPre)) {
                            holder.signText.setTextColor(Color.parseColor(titleColorPre));
                        } else {
                            holder.signText.setTextColor(context.getResources().getColor(R.color.main_color));
                        }

                        holder.signText.setText(str);
                        holder.signText.setVisibility(View.VISIBLE);
                        holder.flagImage.setVisibility(View.GONE);
                    } else {
                        holder.flagImage.setImageNetUrl(str);
                        holder.signText.setVisibility(View.GONE);
                        holder.flagImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.flagImage.setImageNetUrl(str);
                    holder.signText.setVisibility(View.GONE);
                    holder.flagImage.setVisibility(View.VISIBLE);
                }
            }
            else{
                // A blank banner_pic hides both the label and the image.
                holder.signText.setVisibility(View.GONE);
                holder.flagImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the layout's own parameters are
        // kept.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_topics_new,parent,false);
        HotTopicHolder holder = new HotTopicHolder(view);
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, BannerModel item) {
        if(holder instanceof  HotTopicHolder){
            HotTopicHolder itemHolder = (HotTopicHolder)holder;
            bindHolder(itemHolder, item);
        }
    }
}
