/*
 * Lists navigation entries as single text rows. One selected position is drawn in the main colour
 * and all others in the default text colour. The owner sets the selected position and then asks
 * for a redraw, and getView compares each position with it on every bind. Items are appended
 * without duplicates and cleared all at once.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.SearchNavigationItemModel;

import java.util.ArrayList;
import java.util.List;

public class SearchNavigationAdapter extends BaseAdapter {
    /**
     * Starts at 0, so the first row is highlighted before any choice; an index outside the list
     * highlights nothing.
     */
    private int selectedIndex = 0;
    private List<SearchNavigationItemModel> items = new ArrayList<>();
    private Context context;

    public SearchNavigationAdapter(Context c) {
        context = c;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Requests no redraw, so the colours change only after notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    //向列表中添加数据
    public void addItems(List<SearchNavigationItemModel> searchItems) {
        // Models already present by equals are skipped. If all given models are already held, or
        // the list is null or empty, no redraw is requested.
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

    //清空列表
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        TextViewHolder holder;
        // New rows are inflated and keep their holder as the tag; recycled rows get it back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_navigation_new, viewGroup, false);
            holder = new TextViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.f_search_navigaton_lv_item_text);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        SearchNavigationItemModel model = items.get(position);
        holder.textView.setText(model.getContent());

        // Both branches set a colour, so a recycled row loses any highlight it showed before.
        if (position == selectedIndex) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.default_text_color));
        }
        return convertView;
    }

    private class TextViewHolder {
        TextView textView;
    }
}
