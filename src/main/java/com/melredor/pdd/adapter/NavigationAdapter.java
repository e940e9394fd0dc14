/*
 * Drives a horizontal navigation bar of BannerModel tabs in one of two styles. In tab style each
 * tab shows text or an image; in time-bar style each slot shows a time and a status. timeBarMode
 * and compact are read when holders are created and bound, so they belong before the RecyclerView
 * creates rows. bindItemViewHolder marks the tab at selectedIndex as selected before binding, so
 * style and image choices can read isSelected, and it records each bound view in itemViews.
 * currentSlotIndex finds the time slot covering a given Date from JSON params in banner_params.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.ImageNetView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠页面的导航条
 */
public class NavigationAdapter extends HeaderFooterAdapter<BannerModel> {
    /**
     * Data index of the selected tab; -1 selects none. It is compared with the header-adjusted
     * position and nothing notifies on change, so callers refresh the adapter after setting it.
     */
    public int selectedIndex = -1;
    /**
     * A fixed tab width when positive; otherwise tabs size themselves from their layout.
     */
    private int itemWidth = -1;
    private boolean selectedLineVisible = true;
    private boolean timeBarMode = false;
    private boolean compact = false;

    private Context context;
    /**
     * Last view bound for each data index. Entries are overwritten on each bind and never removed
     * here.
     */
    public HashMap<Integer,View> itemViews = new HashMap<>();

    private NavigationAdapter(final Context context){
        this.context = context;
    }

    private NavigationAdapter(final Context context, int itemWidth){
        this.context = context;
        this.itemWidth = itemWidth;
    }

    /**
     * Returns the index of the first item whose starttimehour is at or before cur and whose
     * endtimehour is after it. It returns 0 when nothing matches, the list is empty or timeBarMode
     * is off. For example, a slot from 10:00 to 12:00 matches 10:00 and 11:59 but not 12:00.
     */
    public int currentSlotIndex(Date cur) {
        int index = 0;

        if(timeBarMode) {
            List<BannerModel> items = getItems();
            if (items == null || items.size() <= 0) {
            } else {
                for (int i = 0; i < items.size(); i++) {
                    BannerModel bannerModel = items.get(i);
                    HashMap<String, String> paramsMap = JsonUtils.jsonToStringMap(bannerModel.getBanner_params());

                    if (paramsMap != null) {
                        // Both times use the yyyyMMddHHmmss pattern. A missing or malformed value
                        // makes parse throw, and the catch skips that item and keeps searching.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        String startTimeStr = paramsMap.get("starttimehour");//yyyyMMddHHmmss
                        String endTimeStr = paramsMap.get("endtimehour");

                        Date startTime;
                        Date endTime;

                        try {
                            startTime = format.parse(startTimeStr);
                            endTime = format.parse(endTimeStr);

                            if (cur.equals(startTime) || cur.after(startTime)) {
                                if (cur.before(endTime)) {
                                    index = i;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return index;
    }

    public static NavigationAdapter newInstance(Context context){
        NavigationAdapter adapter = new NavigationAdapter(context);
        return adapter;
    }

    public static NavigationAdapter newInstance(Context context, int itemWidth){
        NavigationAdapter adapter = new NavigationAdapter(context, itemWidth);
        return adapter;
    }

    public boolean getSelectedLineVisible(){
        return  selectedLineVisible;
    }

    public void setSelectedLineVisible(boolean value){
        selectedLineVisible = value;
    }

    public boolean getTimeBarMode() {
        return timeBarMode;
    }

    public void setTimeBarMode(boolean value){
        timeBarMode = value;
    }

    public boolean getCompact(){
        return compact;
    }

    public void setCompact(boolean value){
        compact = value;
    }


    class BarHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        TextView lineView;
        ImageNetView picView;

        public BarHolder(View itemView) {
            super(itemView);
            initBarViews(this, itemView);
        }
    }

    /**
     * Sizes and styles a freshly inflated tab. Since the compact sizing is applied here, changing
     * compact affects only holders created afterwards.
     */
    private void initBarViews(BarHolder holder, View view){
        holder.titleText = (TextView) view.findViewById(R.id.tv);
        // Only views inflated with a parent carry LayoutParams here; createItemViewHolder uses the
        // parent exactly when itemWidth is positive.
        if(itemWidth > 0){
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = itemWidth;
            view.setLayoutParams(params);
        }

        holder.lineView = (TextView) view.findViewById(R.id.selected_line);
        if(selectedLineVisible){
            holder.lineView.setVisibility(View.VISIBLE);
        }
        else{
            holder.lineView.setVisibility(View.GONE);
        }

        if(compact){
            // These casts require the title and the line to sit in a RelativeLayout in the item
            // layout.
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) holder.titleText.getLayoutParams();
            tvParams.height = AppUtils.dpToPx(context, 34);

            RelativeLayout.LayoutParams lineViewParams = (RelativeLayout.LayoutParams) holder.lineView.getLayoutParams();
            lineViewParams.height = AppUtils.dpToPx(context,2);
            lineViewParams.setMargins(0,0,0,AppUtils.dpToPx(context, 4));
        }
        holder.picView = (ImageNetView) view.findViewById(R.id.inv_bar_pic);
    }

    private void bindBarHolder(BarHolder itemViewHolder, BannerModel item) {
        HashMap<String, String> itemParamsMap = JsonUtils.jsonToStringMap(item.getBanner_params());
        // A text tab is used when banner_params yields no map or no bar_pic. Otherwise the tab
        // shows only the image, so the else branch can rely on a non-null map.
        if (itemParamsMap == null || StringUtils.isBlankOrNull(itemParamsMap.get("bar_pic"))) {
            itemViewHolder.picView.setVisibility(View.GONE);
            // Visibility is reset on every bind because image tabs hide the line and title, and
            // views get recycled.
            itemViewHolder.lineView.setVisibility(selectedLineVisible ? View.VISIBLE : View.GONE);
            itemViewHolder.titleText.setVisibility(View.VISIBLE);
            String title = item.getBanner_title();
            itemViewHolder.titleText.setText(title);
            if (compact) {
                itemViewHolder.lineView.setBackgroundResource(R.drawable.search_head_bottom_line_style);
                if (itemViewHolder.itemView.isSelected()) {
                    itemViewHolder.titleText.setTextSize(14);
                    itemViewHolder.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    // Estimates the title width in dp as 14 per character plus 1 per gap, so 4
                    // characters give 4*14 + 3 = 59. Each side margin of the underline is then a
                    // fifth of that value converted to pixels.
                    int tvWidth = title.length() * 14 + title.length() - 1;
                    RelativeLayout.LayoutParams lineViewParams = (RelativeLayout.LayoutParams) itemViewHolder.lineView.getLayoutParams();
                    lineViewParams.setMargins(AppUtils.dpToPx(context, tvWidth) / 5, 0, AppUtils.dpToPx(context, tvWidth) / 5, AppUtils.dpToPx(context, 4));
                    itemViewHolder.titleText.setTextColor(context.getResources().getColorStateList(R.color.main_color));
                } else {
                    // Unselected compact tabs reset weight, size and colour, which a recycled
                    // selected view may still carry.
                    itemViewHolder.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    itemViewHolder.titleText.setTextSize(14);
                    itemViewHolder.titleText.setTextColor(context.getResources().getColorStateList(R.color.pdd_text_color));
                }
            } else {
                itemViewHolder.lineView.setBackgroundResource(R.drawable.bg_taoka_navigation_line);
                itemViewHolder.titleText.setTextColor(context.getResources().getColorStateList(R.color.pdd_text_line_color));
            }
        } else {
            if (!StringUtils.isBlankOrNull(itemParamsMap.get("pic_radio"))) {
                // pic_radio scales the image width from a 40 dp height; 2.5 with dpToPx(40) = 80
                // gives 200. parseDouble throws NumberFormatException on non-numeric text.
                double picRadio = Double.parseDouble(itemParamsMap.get("pic_radio"));
                int picHeight = AppUtils.dpToPx(context, 40);
                int width = (int) (picRadio * picHeight);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemViewHolder.picView.getLayoutParams();
                params.width = width;
            }

            //获取选中时的图片
            if (itemViewHolder.itemView.isSelected() && !StringUtils.isBlankOrNull(itemParamsMap.get("bar_pic_selected"))) {
                itemViewHolder.picView.setImageNetUrl(itemParamsMap.get("bar_pic_selected"));
            } else {
                itemViewHolder.picView.setImageNetUrl(itemParamsMap.get("bar_pic"));
            }

            itemViewHolder.picView.setVisibility(View.VISIBLE);
            itemViewHolder.lineView.setVisibility(View.GONE);
            itemViewHolder.titleText.setVisibility(View.GONE);
        }
    }


    class TimeBarHolder extends RecyclerView.ViewHolder{
        TextView timeText;
        TextView statusText;
        RelativeLayout container;
        View bottomLine;
        View rightLine;

        public TimeBarHolder(View itemView){
            super(itemView);
            initTimeBarViews(this, itemView);
        }
    }

    private void initTimeBarViews(TimeBarHolder holder, View view){
        holder.container = (RelativeLayout) view.findViewById(R.id.rl_time_bar);
        holder.timeText = (TextView) view.findViewById(R.id.tv_time);
        holder.statusText = (TextView) view.findViewById(R.id.tv_status);
        holder.bottomLine = view.findViewById(R.id.v_bottom_line);
        holder.rightLine = view.findViewById(R.id.v_right_line);

    }

    private void bindTimeBar(TimeBarHolder holder, BannerModel item, int position){
        RecyclerView.LayoutParams params;

        // Slot width is a fifth of the screen when there are more than 5 rows, else the screen
        // split evenly. At 1080 wide, 3 rows give 360 each and 8 rows 216. getItemCount is at
        // least 1 while a row is bound, so the divisor is never zero.
        if(getItemCount() > 5){
            params = new RecyclerView.LayoutParams(ScreenUtil.getScreenWidth(context) / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else{
            params = new RecyclerView.LayoutParams(ScreenUtil.getScreenWidth(context) / getItemCount(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Outer slots get a 10 dp edge margin. position is the data index, while getItemCount also
        // counts any header or footer.
        if(position == 0){
            params.leftMargin = AppUtils.dpToPx(context, 10);
        }
        else if(position == getItemCount() - 1){
            params.rightMargin = AppUtils.dpToPx(context, 10);
        }
        holder.container.setLayoutParams(params);

        holder.timeText.setTextColor(context.getResources().getColorStateList(R.color.time_to_buy_color));
        holder.statusText.setTextColor(context.getResources().getColorStateList(R.color.time_to_buy_color));

        holder.timeText.setText(item.getBanner_title());
        // The status line shows only when a vice title is set.
        if(!StringUtils.isBlankOrNull(item.getBanner_vicetitle())) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(item.getBanner_vicetitle());
        }
        else{
            holder.statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // timeBarMode is read at creation time; viewType plays no part in picking the layout.
        if(timeBarMode){
            View view = LayoutInflater.from(context).inflate(R.layout.item_time_bar,parent, false);
            TimeBarHolder holder = new TimeBarHolder(view);
            return holder;
        }
        else{
            View root = null;
            // With a fixed width the tab is inflated against parent, so it has LayoutParams that
            // initBarViews can resize; otherwise it is inflated with no parent.
            if(itemWidth > 0){
                root = LayoutInflater.from(context).inflate(R.layout.item_youhui_navigation1,parent, false);
            }
            else{
                root = LayoutInflater.from(context).inflate(R.layout.item_youhui_navigation, null);
            }

            BarHolder holder = new BarHolder(root);
            return holder;
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, BannerModel item) {
        // Selection is set before binding because bindBarHolder reads isSelected to pick style and
        // image.
        if (selectedIndex == position) {
            holder.itemView.setSelected(true);
            Log.e("columnSelectIndex", "adapter_"+position);
        } else {
            holder.itemView.setSelected(false);
        }

        if(holder instanceof BarHolder){
            BarHolder itemViewHolder = (BarHolder) holder;
            bindBarHolder(itemViewHolder,item);
        }
        else if(holder instanceof TimeBarHolder){
            TimeBarHolder itemHolder = (TimeBarHolder) holder;
            bindTimeBar(itemHolder,item,position);
        }

        // Keyed by data index, so with a header the key is one less than the adapter position.
        itemViews.put(position,holder.itemView);
    }
}
