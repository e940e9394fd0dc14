/*
 * Builds the list of filter groups on a search screen. Each row has a title, an optional expand
 * button, an optional min/max price pair and a grid of options backed by a fresh
 * SearchFilterAdapter. Titles are matched to models by position, and the price text and last
 * chosen option live here, shared by all rows. Tapping an option records it in the group's model,
 * selectedIndex and selectedModel; in a price group it fills the price fields, otherwise it may
 * call FilterRefreshListener. Typing a price clears any option picked before.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.bean.SearchNavigationItemModel;
import com.melredor.pdd.bean.SearchNavigatonNewModel;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFilterGroupAdapter extends BaseAdapter {
    /**
     * Used for inflation, dp conversion, the network check and the offline toast.
     */
    public BaseActivity activity;
    private List<SearchNavigatonNewModel> models = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Held as a string and copied from each group model's default item index; "-1" means no option
     * is chosen.
     */
    private String selectedIndex = "-1";
    /**
     * Shared by every price group; written into the inputs on each bind and updated by the text
     * watchers as the user types.
     */
    private String minPrice = "";
    private String maxPrice = "";
    /**
     * The group model whose option or price was changed most recently.
     */
    private SearchNavigatonNewModel selectedModel;
    /**
     * Called only from non-price groups, when the tapped option's refresh type is "1".
     */
    public FilterRefreshListener listener;
    private boolean compact=false;

    public SearchFilterGroupAdapter(BaseActivity c, FilterRefreshListener listener) {
        activity = c;
        this.listener = listener;
    }

    public String getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(String selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    public SearchNavigatonNewModel getSelectedModel() {
        return selectedModel;
    }

    public void setSelectedModel(SearchNavigatonNewModel selectedModel) {
        this.selectedModel = selectedModel;
    }

    public List<String> getTitles() {
        return titles;
    }

    /**
     * Copies the given titles into the list held here, so later edits to the caller's list do not
     * reach this adapter; a null list throws from addAll.
     */
    public void setTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public List<SearchNavigatonNewModel> getModels() {
        // Returns the live list, so edits made through it show only after notifyDataSetChanged.
        return models;
    }

    /**
     * 加载更多数据
     */
    public void addModels(List<SearchNavigatonNewModel> searchItems) {

        // Appends only models not already present by equals. If all are already held, or the list
        // is null or empty, nothing happens and no redraw is requested.
        if (searchItems != null && searchItems.size() > 0) {
            if (!models.containsAll(searchItems)) {
                for (SearchNavigatonNewModel model : searchItems) {
                    if (!models.contains(model)) {
                        models.add(model);

                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 清空列表
     */
    public void clearModels() {
        models.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }


    /**
     * Row views are looked up once per inflated view, but bindFilterItem runs on every call, so it
     * must set all row state again.
     */
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup viewGroup) {
        FilterGroupViewHolder holder;
        if (convertView == null) {
            holder = new FilterGroupViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_filter, viewGroup, false);
            initFilterViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (FilterGroupViewHolder) convertView.getTag();
        }
        bindFilterItem(holder, models.get(position), position);
        return convertView;
    }

    private void initFilterViews(FilterGroupViewHolder holder, View convertView) {
        holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_item);
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_title);
        holder.moreButton = (ImageView) convertView.findViewById(R.id.iv_item_more);
        holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.ll_price);
        holder.lowPriceInput = (EditText) convertView.findViewById(R.id.et_low_price);
        holder.lowPriceClear = (ImageView) convertView.findViewById(R.id.iv_low_delete);
        holder.highPriceInput = (EditText) convertView.findViewById(R.id.et_high_price);
        holder.highPriceClear = (ImageView) convertView.findViewById(R.id.iv_high_delete);
        holder.gridView = (MyGridView) convertView.findViewById(R.id.mgv_item_grid);
    }

    /**
     * One flag for the whole adapter, not one per row. True means the current selection came from
     * an option or a default, so the next typed price should clear it; the text watchers then set
     * it back to false.
     */
    private boolean priceFilterApplied = false;

    private void bindFilterItem(final FilterGroupViewHolder holder,
                                final SearchNavigatonNewModel model, final int position) {
        List<SearchNavigationItemModel> itemModels = model.getItemModles();
        // A new option adapter on every bind, so no selection, compact or expanded state carries
        // over from a recycled row's old grid.
        final SearchFilterAdapter adapter = new SearchFilterAdapter(activity);
        holder.gridView.setAdapter(adapter);
        // A missing or non-numeric default index parses to -1, meaning no preset option.
        int defaultIndex = this.parseIndex(model.getDefaultItemIndex());
        if (defaultIndex > -1) {
            priceFilterApplied = true;
        }
        adapter.setSelectedIndex(defaultIndex);
        adapter.setCompact(this.compact);
        final HashMap<String, String> params = JsonUtils.jsonToStringMap(model.getSearchUrlNewParam());
        // Resets the price row, grid and spacing before the branches below, because the view may
        // be recycled from a price group.
        holder.priceLayout.setVisibility(View.GONE);
        holder.gridView.setVisibility(View.VISIBLE);
        holder.gridView.setVerticalSpacing(AppUtils.dpToPx(activity, 5.0F));
        // A group with no options hides its whole row. titles.get(position) needs a title for
        // every position whose group has options.
        if (itemModels != null && itemModels.size() > 0) {
            holder.container.setVisibility(View.VISIBLE);
            holder.titleView.setText(this.titles.get(position));
            // Price mode is chosen only when the group's JSON search params hold the string "1"
            // under isShowPrice.
            if (params != null && params.containsKey("isShowPrice") && "1".equals(params.get("isShowPrice"))) {
                holder.moreButton.setVisibility(View.GONE);
                holder.priceLayout.setVisibility(View.VISIBLE);
                holder.highPriceClear.setVisibility(View.GONE);
                holder.lowPriceClear.setVisibility(View.GONE);
                // EditText keeps its watchers across rebinds. Removing the old ones before setText
                // stops the stored price from running the reset logic, and stops each bind from
                // stacking another watcher.
                if (holder.lowPriceWatcher != null)
                    holder.lowPriceInput.removeTextChangedListener(holder.lowPriceWatcher);
                if (holder.highPriceWatcher != null)
                    holder.highPriceInput.removeTextChangedListener(holder.highPriceWatcher);
                holder.lowPriceInput.setText(minPrice);
                if (StringUtils.isBlankOrNull(minPrice)) {
                    holder.lowPriceClear.setVisibility(View.GONE);
                } else {
                    holder.lowPriceClear.setVisibility(View.VISIBLE);
                }
                // Stored in the holder so the next bind of this view can remove it.
                holder.lowPriceInput.addTextChangedListener(holder.lowPriceWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        if (StringUtils.isBlankOrNull(s.toString())) {
                            holder.lowPriceClear.setVisibility(View.GONE);
                        } else {
                            if (holder.lowPriceClear.getVisibility() == View.GONE) {
                                holder.lowPriceClear.setVisibility(View.VISIBLE);
                            }
                        }
                        // Once an option has filled the prices, typing by hand drops that option's
                        // selection in both the model and the grid, since the text no longer
                        // matches a preset.
                        if (priceFilterApplied) {
                            model.setDefaultItemIndex("-1");
                            selectedIndex = "-1";
                            selectedModel=model;
                            adapter.setSelectedIndex(-1);
                            adapter.notifyDataSetChanged();
                        }
                        // Cleared after each edit, so only the first edit after an option tap
                        // resets the selection.
                        priceFilterApplied = false;
                        minPrice = s.toString();
                    }
                });
                holder.lowPriceClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs through the watcher above, which hides this icon and stores an
                        // empty minPrice.
                        holder.lowPriceInput.setText("");

                    }
                });
                holder.highPriceInput.setText(maxPrice);
                if (StringUtils.isBlankOrNull(maxPrice)) {
                    holder.highPriceClear.setVisibility(View.GONE);
                } else {
                    holder.highPriceClear.setVisibility(View.VISIBLE);
                }
                // Mirrors the low-price watcher, but stores maxPrice.
                holder.highPriceInput.addTextChangedListener(holder.highPriceWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (StringUtils.isBlankOrNull(s.toString())) {
                            holder.highPriceClear.setVisibility(View.GONE);
                        } else {
                            if (holder.highPriceClear.getVisibility() == View.GONE) {
                                holder.highPriceClear.setVisibility(View.VISIBLE);
                            }
                        }
                        if (priceFilterApplied) {
                            model.setDefaultItemIndex("-1");
                            selectedIndex = "-1";
                            selectedModel=model;
                            adapter.setSelectedIndex(-1);
                            adapter.notifyDataSetChanged();
                        }
                        priceFilterApplied = false;
                        maxPrice = s.toString();
                    }
                });

                holder.highPriceClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.highPriceInput.setText("");
                    }
                });
                // A price group with two or fewer options shows only the inputs; the early return
                // skips filling the grid and wiring its listeners.
                if (itemModels.size() <= 2) {
                    holder.gridView.setVisibility(View.GONE);
                    return;
                } else {
                    holder.gridView.setVisibility(View.VISIBLE);
                    holder.gridView.setVerticalSpacing(AppUtils.dpToPx(activity, 10.0F));
                }
            }
            // Example: with seven or more options the toggle shows, and the grid lists all of them
            // when model.isShowMoreUp() is true, otherwise the first six. INVISIBLE keeps the
            // button's space in the layout.
            if (itemModels.size() > 6) {
                holder.moreButton.setVisibility(View.VISIBLE);
                if (model.isShowMoreUp()) {
                    holder.moreButton.setImageResource(R.mipmap.expand_filter);
                    adapter.setExpanded(true);

                } else {
                    holder.moreButton.setImageResource(R.mipmap.expand);
                    adapter.setExpanded(false);
                }
            } else {
                holder.moreButton.setVisibility(View.INVISIBLE);
            }
            // Starts the grid from this group's options alone.
            adapter.clearItems();
            adapter.addItems(itemModels);

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored on the model, so the whole list is redrawn and this row
                    // rebinds with the new expanded state.
                    model.setShowMoreUp(!model.isShowMoreUp());
                    notifyDataSetChanged();
                }
            });

            final List<SearchNavigationItemModel> finalItemModels = itemModels;
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                    if (params != null && params.containsKey("isShowPrice") && "1".equals(params.get("isShowPrice"))) {
                        // In a price group, tapping the option that is already chosen does
                        // nothing, so it cannot be unselected this way.
                        if (parseIndex(model.getDefaultItemIndex()) != itemPosition) {
                            // Cleared before the inputs are filled so their watchers do not undo
                            // the selection being made. It is set to true only afterwards, so the
                            // next manual edit does reset it.
                            priceFilterApplied = false;
                            model.setDefaultItemIndex("" + itemPosition);
                            selectedIndex = "" + itemPosition;
                            selectedModel=model;
                            adapter.setSelectedIndex(itemPosition);
                            // The tapped option's JSON post params carry its preset minPrice and
                            // maxPrice. Setting them into the inputs also stores them through the
                            // watchers.
                            HashMap<String, String> params2 = JsonUtils.jsonToStringMap(finalItemModels.get(itemPosition).getParams().getPostParams());
                            if (params2 != null) {
                                String minPrice = params2.get("minPrice");
                                holder.lowPriceInput.setText(params2.get("minPrice"));
                                // Puts the cursor after the filled-in value.
                                if (!StringUtils.isBlankOrNull(minPrice))
                                    holder.lowPriceInput.setSelection(minPrice.length());
                                String price2str = params2.get("maxPrice");
                                holder.highPriceInput.setText(params2.get("maxPrice"));
                                if (!StringUtils.isBlankOrNull(price2str))
                                    holder.highPriceInput.setSelection(price2str.length());

                            }
                            adapter.notifyDataSetChanged();
                            priceFilterApplied = true;


                        }

                    } else {
                        // When offline, a tap changes nothing and only shows a toast.
                        if (AppUtils.isNetworkAvailable(activity)) {
                            // Tapping the chosen option again clears it, and tapping another
                            // selects that one. Example: with option 2 chosen, tapping 2 sets "-1"
                            // and tapping 4 sets "4".
                            if (parseIndex(model.getDefaultItemIndex()) != itemPosition) {
                                model.setDefaultItemIndex("" + itemPosition);
                                selectedIndex = "" + itemPosition;
                                selectedModel=model;
                                adapter.setSelectedIndex(itemPosition);
                            } else {
                                model.setDefaultItemIndex("-1");
                                selectedIndex = "-1";
                                selectedModel=model;
                                adapter.setSelectedIndex(-1);
                            }
                            // A refresh type of "1" hands off to the listener, which receives that
                            // refresh type string; any other type only redraws the grid.
                            if ("1".equals(finalItemModels.get(itemPosition).getRefreshType())) {
                                listener.onRefresh(finalItemModels.get(itemPosition).getRefreshType());
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            activity.showToast("网络未连接");
                        }
                    }

                }
            });
        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    /**
     * Returns -1 for null or any text Integer.parseInt rejects, such as "" or "1.5". The stack
     * trace is printed, and no exception reaches the caller.
     */
    private int parseIndex(String index1) {
        int index = -1;
        try {
            index = Integer.parseInt(index1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;

    }

    @Override
    public long getItemId(int position) {

        return position;
    }


    /**
     * Receives the refresh type of a tapped non-price option whose type is "1".
     */
    public interface FilterRefreshListener {
        void onRefresh(String ids);
    }

    /**
     * Holds one row's views plus the two watchers now attached to its price inputs.
     */
    class FilterGroupViewHolder {
        RelativeLayout container;
        TextView titleView;
        ImageView moreButton;
        LinearLayout priceLayout;
        EditText lowPriceInput;
        ImageView lowPriceClear;
        EditText highPriceInput;
        ImageView highPriceClear;
        MyGridView gridView;
        TextWatcher lowPriceWatcher;
        TextWatcher highPriceWatcher;
    }
}
