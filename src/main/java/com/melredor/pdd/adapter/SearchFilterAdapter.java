/*
 * Backs a grid of option labels for one filter group, showing at most six options unless expanded
 * and highlighting one chosen position. The group adapter sets the selected index, compact flag
 * and expanded flag, then adds the items. getView reads those fields on every draw, so later
 * changes appear after notifyDataSetChanged. Compact mode switches to smaller text and a second
 * pair of colours and backgrounds.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.SearchNavigationItemModel;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterAdapter extends BaseAdapter {
    /**
     * When false, getCount caps the visible rows at six.
     */
    private boolean expanded = false;
    /**
     * -1 means nothing is selected, since no row position is negative.
     */
    private int selectedIndex = -1;
    private List<SearchNavigationItemModel> items = new ArrayList<>();
    private Context context;

    public boolean isExpanded() {
        return expanded;
    }
    /**
     * Read in getView both when a row is inflated (text size) and when it is bound (colours). The
     * 13 sp size is set only on newly inflated rows, so the flag must be set before the grid first
     * draws.
     */
    private boolean compact=false;

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public SearchFilterAdapter(Context c) {
        context = c;
    }


    /**
     * Appends only models not already present by equals, keeping their order. If every given model
     * is already held, or the list is null or empty, nothing changes and no redraw is requested.
     * Example: holding A and B, adding B and C appends only C and notifies once.
     */
    public void addItems(List<SearchNavigationItemModel> searchItems) {
        if (searchItems != null && searchItems.size() > 0) {
            if (!items.containsAll(searchItems)) {
                for (SearchNavigationItemModel model : searchItems) {
                    if (!items.contains(model)) {
                        items.add(model);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }


    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: with ten items this returns 10 when expanded and 6 when collapsed; with four
        // items it returns 4 either way.
        if (this.isExpanded()) {
            return items.size();
        } else {
            if (items.size() > 6) {
                return 6;
            } else {
                return items.size();
            }
        }
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup viewGroup) {
        final SearchNavigationItemModel model = items.get(position);
        FilterViewHolder holder;
        // Rows are recycled: a new row is inflated and its holder stored as the tag, while a
        // reused row gets its holder back from the tag.
        if (convertView == null) {
            holder = new FilterViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_filter_mgv, viewGroup, false);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_filter_title);
            if(this.compact){
                holder.textView.setTextSize(13.0F);
            }
            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }

        holder.textView.setText(model.getTitle());

        // Every branch sets both colour and background, so a recycled row never keeps the
        // highlight of the position it showed before.
        if (this.compact) {
            if (selectedIndex == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.filter_price_color));
                holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filter_price_main_color_style));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.filter_title_color));
                holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.filter_price_gary_style));
            }
        } else {
            if (selectedIndex == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.white));
                holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_light_main_color_frame));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.darkgray));
                holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_light_gray_white_frame));
            }
        }
        return convertView;
    }

    class FilterViewHolder {
        TextView textView;
    }


}
