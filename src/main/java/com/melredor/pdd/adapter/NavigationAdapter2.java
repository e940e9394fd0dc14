/*
 * Drives a row of search tabs, each described by a SearchNavigatonNewModel whose type string is
 * "select", "sort", "filter" or "". The string defaultItemIndex is parsed to choose which sub-item
 * title is shown and, for sort tabs, which arrow is lit. Clicks on select and filter tabs are
 * handed to NavigationListener. Clicks on sort and category tabs change the selection locally
 * through selectItem and then ask the listener to refresh. Selection state (selectedPosition,
 * selectedHolder, selectedModel) and the two text colours are shared by every row, and the colours
 * are only set once holders have been created.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.SearchNavigationItemModel;
import com.melredor.pdd.bean.SearchNavigatonNewModel;
import com.melredor.pdd.util.StringUtils;

import java.util.List;

/**
 * 下拉筛选适配器
 */
public class NavigationAdapter2 extends HeaderFooterAdapter<SearchNavigatonNewModel> {

    private Context context;

    //选中项
    private int selectedPosition = 0;

    //是否需要刷新
    private boolean pendingReset;

    //选中项 title
    private NavigationViewHolder selectedHolder;

    //选中项
    private SearchNavigatonNewModel selectedModel;

    //筛选内容区数据
    private List<SearchNavigatonNewModel> filterModels;
    //展示列表或者网格
    private boolean listLayout = true;
    /**
     * Called with no null check in every click path, so the constructor must receive a non-null
     * listener.
     */
    private NavigationListener listener;

    //文本大小
    private int textSize = 24;
    //item 宽度
    private int itemWidth;

    //item padding
    private int itemPadding = 20;

    /**
     * Assigned in createItemViewHolder each time a holder is made; rows bound before any holder
     * exists would use 0.
     */
    private int selectedTextColor;
    /**
     * Set by initHolderViews from whichever holder was created last, depending on useSmallText at
     * that moment.
     */
    private int normalTextColor;

    //是否使用小字体
    private boolean useSmallText = false;

    /**
     * Only read for "filter" tabs, where it shows the list/grid toggle on the left of the tab.
     */
    private boolean showViewToggle = false;

    public NavigationAdapter2(Context context, NavigationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * bindItem consumes this flag on the next bind of a filter tab: it forces the highlighted
     * state once and then clears it.
     */
    public boolean getPendingReset() {
        return pendingReset;
    }

    public void setPendingReset(boolean pendingReset) {
        this.pendingReset = pendingReset;
    }


    public boolean getUseSmallText() {
        return useSmallText;
    }

    /**
     * initHolderViews reads this flag, so it must be set before holders are created; holders that
     * already exist keep their old size and colour.
     */
    public void setUseSmallText(boolean useSmallText) {
        this.useSmallText = useSmallText;
    }


    public boolean getShowViewToggle() {
        return showViewToggle;
    }

    public boolean getListLayout() {
        return listLayout;
    }

    public void setListLayout(boolean listLayout) {
        this.listLayout = listLayout;
    }

    public void setShowViewToggle(boolean showViewToggle) {
        this.showViewToggle = showViewToggle;
    }


    public List<SearchNavigatonNewModel> getFilterModels() {
        return filterModels;
    }

    /**
     * bindItem scans these models, and any one with a parseable index of 0 or more makes the
     * filter tab show as changed.
     */
    public void setFilterModels(List<SearchNavigatonNewModel> filterModels) {
        this.filterModels = filterModels;

    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * initHolderViews overwrites this with the title's measured size whenever a holder is created.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * Any value above -1 gives a fixed width with zero padding. The default of 0 therefore takes
     * that branch with width 0, and -1 or lower gives wrap-content with itemPadding on both sides.
     */
    public void setItemWidth(int screenWidth) {
        this.itemWidth = screenWidth;
    }

    public int getItemPadding() {
        return itemPadding;
    }

    /**
     * Passed straight to setPadding, so the value is in pixels; the default is 20px.
     */
    public void setItemPadding(int itemPading) {
        this.itemPadding = itemPading;
    }

    /**
     * 设置选中的item
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, because bindItem replaces the container's layout params on
        // every bind anyway.
        View innerView = LayoutInflater.from(context).inflate(R.layout.f_search_new_navigation_rv_item, null);
        selectedTextColor = context.getResources().getColor(R.color.main_color);
        return new NavigationViewHolder(innerView);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position, final SearchNavigatonNewModel model) {

        // Holders of any other type are left untouched.
        if (holder instanceof NavigationViewHolder) {
            final NavigationViewHolder holder2 = (NavigationViewHolder) holder;
            bindItem(holder2, position, model);
        }

    }


    public class NavigationViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView title;
        ImageView icon;
        LinearLayout sortLayout;
        ImageView sortUpIcon;
        ImageView sortDownIcon;
        LinearLayout leftLayout;
        ImageView categoryIcon;

        public NavigationViewHolder(View itemView) {
            super(itemView);
            initHolderViews(this, itemView);
        }

    }

    /**
     * Runs from the holder constructor. Besides finding views, it overwrites the adapter-wide
     * normalTextColor and textSize from this holder's title.
     */
    private void initHolderViews(NavigationViewHolder holder, View itemView) {
        holder.container = (LinearLayout) itemView.findViewById(R.id.f_search_navigation_rv_item_ll);
        holder.title = (TextView) itemView.findViewById(R.id.f_search_navigation_rv_item_tv);
        holder.icon = (ImageView) itemView.findViewById(R.id.f_search_navigation_rv_item_iv);
        holder.sortLayout = (LinearLayout) itemView.findViewById(R.id.f_search_navigation_sort_image_ll);
        holder.sortUpIcon = (ImageView) itemView.findViewById(R.id.f_search_navigation_sort_up_iv);
        holder.sortDownIcon = (ImageView) itemView.findViewById(R.id.f_search_navigation_sort_dowm_iv);
        holder.leftLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_left);
        holder.categoryIcon = (ImageView) itemView.findViewById(R.id.iv_fenlei);

        //初始化文字大小
        if (useSmallText) {
            normalTextColor = context.getResources().getColor(R.color.pdd_text_color);
            // TextView.setTextSize(float) takes sp, so small mode uses 14sp and the pack's own
            // colour instead of the layout's colour.
            holder.title.setTextSize(14);
        } else {
            normalTextColor = holder.title.getCurrentTextColor();
        }

        // getTextSize returns pixels; the cast truncates any fraction.
        textSize = (int) holder.title.getTextSize();
    }

    private void bindItem(final NavigationViewHolder holder, final int position, final SearchNavigatonNewModel model) {
        // Layout params and padding are reset on every bind because holders are recycled between
        // tabs.
        if (itemWidth > -1) {
            holder.container.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            holder.container.setPadding(0, 0, 0, 0);
        } else {
            holder.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            holder.container.setPadding(itemPadding, 0, itemPadding, 0);
        }
        // Hidden by default so that a recycled holder does not keep the toggle; only filter tabs
        // with showViewToggle show it again.
        holder.leftLayout.setVisibility(View.GONE);

        // Tabs with no sub-items are hidden but still get the click listener below, which returns
        // early for them.
        if (model.getItemModles() != null && model.getItemModles().size() > 0) {
            // An unparseable index gives -1, and -1 or an index past the end falls back to 0. For
            // example, "5" with three sub-items shows the first title.
            int defaultIndex = parseIndex(model.getDefaultItemIndex());
            if (defaultIndex < 0 || model.getItemModles().size() <= defaultIndex) {
                defaultIndex = 0;
            }
            holder.title.setText(model.getItemModles().get(defaultIndex).getTitle());
            // The normal icon and colour are restored first so that the type-specific and selected
            // styling below start from a clean state.
            holder.icon.setImageResource(R.mipmap.seekresult_fenlei_normal);
            holder.title.setTextColor(normalTextColor);
            holder.sortLayout.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            if ("".equals(model.getType())) holder.icon.setVisibility(View.GONE);
            if ("sort".equals(model.getType())) {
                holder.icon.setVisibility(View.GONE);
                holder.sortLayout.setVisibility(View.VISIBLE);
                holder.sortUpIcon.setImageResource(R.mipmap.seekresult_fenlei_normal_up);
                holder.sortDownIcon.setImageResource(R.mipmap.seekresult_fenlei_normal);
            }

            // The filter tab is highlighted when any filter model has a chosen index or when a
            // reset is pending.
            if ("filter".equals(model.getType()) && filterModels != null) {
                boolean changed = false;
                for (SearchNavigatonNewModel model1 : filterModels) {
                    if (parseIndex(model1.getDefaultItemIndex()) >= 0) {
                        changed = true;
                    }
                }
                if (pendingReset) {
                    changed = true;
                    pendingReset = false;
                }
                if (changed) {
                    holder.title.setTextColor(selectedTextColor);
                    holder.icon.setImageResource(R.mipmap.seekresult_fenlei_down);
                }

                //筛选item是否有网格、列表的切换
                if (showViewToggle) {
                    holder.leftLayout.setVisibility(View.VISIBLE);
                    if (listLayout) {
                        holder.categoryIcon.setImageResource(R.mipmap.fenlei_list);
                    } else {
                        holder.categoryIcon.setImageResource(R.mipmap.fenlei_grid);
                    }
                    // The listener gets the layout value from before the flip.
                    // notifyDataSetChanged then rebinds every row so that the icon matches the new
                    // value.
                    holder.leftLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onLayoutToggled(listLayout);
                            listLayout = !listLayout;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
            //选中
            if (selectedPosition == position) {
                holder.title.setTextColor(selectedTextColor);

                if ("select".equals(model.getType())) {
                    holder.icon.setImageResource(R.mipmap.seekresult_fenlei_down);
                } else if ("filter".equals(model.getType())) {
                    holder.title.setTextColor(normalTextColor);
                    holder.icon.setImageResource(R.mipmap.seekresult_fenlei_normal);
                } else if ("sort".equals(model.getType())) {
                    if (defaultIndex == 0) {
                        holder.sortUpIcon.setImageResource(R.mipmap.seekresult_fenlei_up);
                        holder.sortDownIcon.setImageResource(R.mipmap.seekresult_fenlei_normal);
                    } else if (defaultIndex == 1) {
                        holder.sortUpIcon.setImageResource(R.mipmap.seekresult_fenlei_normal_up);
                        holder.sortDownIcon.setImageResource(R.mipmap.seekresult_fenlei_down);
                    } else {
                        holder.sortUpIcon.setImageResource(R.mipmap.seekresult_fenlei_normal_up);
                        holder.sortDownIcon.setImageResource(R.mipmap.seekresult_fenlei_normal);
                    }
                }
                // Kept so that selectItem can restyle the previous selection in place without a
                // rebind.
                selectedHolder = holder;
                selectedModel = model;
            }
            holder.container.setVisibility(View.VISIBLE);
        } else {
            holder.container.setVisibility(View.GONE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For sort tabs, or types StringUtils.isBlankOrNull treats as blank, a missing
                // index means 0. Select and filter tabs with index -1 fall through to the guard
                // and ignore the click.
                int defaultIndex = parseIndex(model.getDefaultItemIndex());
                if ("sort".equals(model.getType()) || StringUtils.isBlankOrNull(model.getType())) {
                    if (defaultIndex < 0) {
                        defaultIndex = 0;
                    }
                }

                if (model.getItemModles() == null || model.getItemModles().size() <= defaultIndex || defaultIndex < 0) {
                    return;
                }
                final SearchNavigationItemModel itemModel = model.getItemModles().get(defaultIndex);
                //标题和图片的选择
                if ("select".equals(model.getType())) {
                    if (position == selectedPosition) {
                        holder.icon.setImageResource(R.mipmap.seekresult_fenlei_up);
                    } else {
                        holder.icon.setImageResource(R.mipmap.seekresult_fenlei_normal_up);
                    }
                    listener.onItemClick2(holder, v, model, position);
                } else if ("sort".equals(model.getType())) {
                    // Clicking the selected sort tab flips "0" to "1", and any other value to "0".
                    // The refresh then uses the sub-item at the new index, or the old item if that
                    // index is past the end.
                    if (selectedPosition == position) {
                        if ("0".equals(model.getDefaultItemIndex())) {
                            model.setDefaultItemIndex("1");
                            holder.sortUpIcon.setImageResource(R.mipmap.seekresult_fenlei_normal_up);
                            holder.sortDownIcon.setImageResource(R.mipmap.seekresult_fenlei_down);
                        } else {
                            model.setDefaultItemIndex("0");
                            holder.sortUpIcon.setImageResource(R.mipmap.seekresult_fenlei_up);
                            holder.sortDownIcon.setImageResource(R.mipmap.seekresult_fenlei_normal);
                        }
                        int newIndex = parseIndex(model.getDefaultItemIndex());
                        SearchNavigationItemModel newItemModel = newIndex < model.getItemModles().size()
                                ? model.getItemModles().get(newIndex) : itemModel;
                        listener.onRequestRefresh(newItemModel.getRefreshType());
                    } else {
                        // A newly chosen sort tab starts at "0". itemModel was picked before this
                        // reset, and after selectItem has cleared the index to "-1" it falls back
                        // to item 0.
                        model.setDefaultItemIndex("0");
                        selectItem(holder, model, position);
                        listener.onRequestRefresh(itemModel.getRefreshType());
                    }
                } else if ("".equals(model.getType())) {
                    //类别
                    if (selectedPosition == position) return;
                    model.setDefaultItemIndex("0");
                    selectItem(holder, model, position);
                    listener.onRequestRefresh(itemModel.getRefreshType());
                } else if ("filter".equals(model.getType())) {
                    //筛选
                    holder.title.setTextColor(selectedTextColor);
                    holder.icon.setImageResource(R.mipmap.seekresult_fenlei_up);
                    listener.onItemClick2(holder, v, model, position);
                }
            }
        });
    }

    /**
     * Restyles the previous selection as normal, highlights the new one and records it. It
     * dereferences selectedModel and selectedHolder directly, so the selected position must have
     * been bound with sub-items before the first call.
     */
    public void selectItem(NavigationViewHolder holder, SearchNavigatonNewModel model, int position) {
        if ("sort".equals(selectedModel.getType())) {
            // Setting the index to "-1" makes the next bind show neither arrow lit, and a later
            // click treats the tab as starting from index 0.
            selectedModel.setDefaultItemIndex("-1");
            selectedHolder.sortUpIcon.setImageResource(R.mipmap.seekresult_fenlei_normal_up);
            selectedHolder.sortDownIcon.setImageResource(R.mipmap.seekresult_fenlei_normal);
        } else {
            selectedHolder.icon.setImageResource(R.mipmap.seekresult_fenlei_normal);
        }
        if (StringUtils.isBlankOrNull(selectedModel.getType())) {
            selectedModel.setDefaultItemIndex("-1");
        }

        selectedHolder.title.setTextColor(normalTextColor);
        holder.title.setTextColor(selectedTextColor);
        if ("sort".equals(model.getType())) {
            holder.sortUpIcon.setImageResource(R.mipmap.seekresult_fenlei_up);
            holder.sortDownIcon.setImageResource(R.mipmap.seekresult_fenlei_normal);
        } else {
            holder.icon.setImageResource(R.mipmap.seekresult_fenlei_down);
        }

        selectedPosition = position;
        selectedHolder = holder;
        selectedModel = model;
    }

    /**
     * Integer.parseInt throws on null or non-numeric text, which is reported as -1 after the stack
     * trace is printed.
     */
    private int parseIndex(String defaultItemIndex) {
        try {
            return Integer.parseInt(defaultItemIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * onItemClick2 serves select and filter tabs; onRequestRefresh receives the chosen sub-item's
     * refresh type for sort and category tabs; onLayoutToggled receives the value from before the
     * toggle.
     */
    public interface NavigationListener {
        //树，顺，逆是下拉筛选，点击分类直接搜索
        void onItemClick2(NavigationViewHolder holder, View view, SearchNavigatonNewModel model, int position);

        void onRequestRefresh(String refreshType);

        void onLayoutToggled(boolean isListLayout);

        void onReset();
    }
}
