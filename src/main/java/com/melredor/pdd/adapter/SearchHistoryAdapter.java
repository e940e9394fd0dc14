/*
 * Keeps recent searches in SharedPreferences under "search_history" as one comma-joined string,
 * newest first and capped at maxHistory entries. It lists them with a clear button on the last
 * row. refreshHistory reloads items and takes the originalItems snapshot. HistoryFilter matches
 * that snapshot by prefix, and publishResults swaps the filtered list into items. saveHistory only
 * writes to preferences, so the list shows a new entry only after refreshHistory runs.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter implements Filterable,
        ListAdapter {
    private Context context;

    /**
     * items stays null with this constructor; getCount calls items.size(), so refreshHistory must
     * run before the list asks for a count.
     */
    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    public SearchHistoryAdapter(Context context, String[] strings) {
        // Arrays.asList gives a fixed-size list; the filter builds originalItems from it lazily.
        items = Arrays.asList(strings);
        this.context = context;
    }

    public void refreshHistory() {
        items = loadHistory();
        synchronized (lock) {
            // Copied under the lock because performFiltering reads originalItems on Filter's
            // worker thread.
            originalItems = new ArrayList<String>(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public String getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        if (convertView == null) {
            holder = new ListItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_searchhintlist, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.clearButton = (TextView) convertView.findViewById(R.id.tv_cleanHistory);
            holder.divider = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }


        // Only the last row shows the clear button. Clearing saves an empty string, and
        // refreshHistory then loads an empty list.
        if (position == items.size() - 1) {
            holder.clearButton.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);


            holder.clearButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    PreferenceUtils.saveString(context, "search_history", "");
                    refreshHistory();
                }
            });
        } else {
            holder.clearButton.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        holder.name.setText(items.get(position));
        return convertView;
    }

    private Filter filter;
    private ArrayList<String> originalItems;
    private List<String> items;
    /**
     * Guards reads and replacements of originalItems between the UI thread and the filter thread.
     */
    private final Object lock = new Object();
    private String[] initialItems;
    /**
     * Used by saveHistory to cap the stored history at 10 entries.
     */
    private int maxHistory = 10;

    public List<String> loadHistory() {

        List<String> result = new ArrayList<String>();
        String str = this.context.getSharedPreferences(PreferenceUtils.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("search_history", "");

        if (!StringUtils.isBlankOrNull(str)) {
            // Entries are split on commas, and blank pieces are dropped. For example, "a,,b" loads
            // as ["a","b"], and a search containing a comma comes back as separate entries.
            String[] strings = str.split(",");

            for (String s : strings) {
                if (!StringUtils.isBlankOrNull(s))
                    result.add(s);
            }
        }

        return result;

    }

    /**
     * With ten stored entries, saving a new text caps size at 9 and writes the text followed by
     * the nine newest old entries, giving ten. Saving a text already present removes it first, so
     * it moves to the front without changing the count. Any exception is swallowed and nothing is
     * written.
     */
    public void saveHistory(String text) {

        try {
            if (!StringUtils.isBlankOrNull(text)) {

                List<String> oldlist = loadHistory();

                int size = oldlist.size();

                if (size > 0) {

                    if (oldlist.contains(text)) {
                        oldlist.remove(text);
                        size = oldlist.size();
                    } else {
                        if (size >= maxHistory) {
                            size = maxHistory - 1;
                        }
                    }
                    StringBuilder str = new StringBuilder(text);

                    for (int i = 0; i < size; i++) {
                        str.append("," + oldlist.get(i));
                    }

                    PreferenceUtils.saveString(context, "search_history", str.toString());
                } else {
                    PreferenceUtils.saveString(context, "search_history", text);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new HistoryFilter();
        }
        return filter;
    }

    private class HistoryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {

            final FilterResults oReturn = new FilterResults();
            // Takes the snapshot lazily when refreshHistory never ran, for example after the array
            // constructor.
            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<String>(items);
                }
            }
            if (prefix == null || prefix.length() == 0) {

                synchronized (lock) {
                    ArrayList<String> list = new ArrayList<String>(originalItems);
                    oReturn.values = list;
                    oReturn.count = list.size();
                }
            } else {
                // Both sides are lowercased, so matching ignores case. For example, "ph" matches
                // "red phone" through its second word but not "iphone".
                String prefixString = prefix.toString().toLowerCase();

                final ArrayList<String> values;
                synchronized (lock) {
                    // Only the reference is taken under the lock. refreshHistory replaces the list
                    // rather than changing it, so iterating the old list stays consistent.
                    values = originalItems;
                }

                final int count = values.size();
                final ArrayList<String> newValues = new ArrayList<String>();

                for (int i = 0; i < count; i++) {
                    final String value = values.get(i);
                    final String valueText = value.toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with
                        // space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                oReturn.values = newValues;
                oReturn.count = newValues.size();
            }
            return oReturn;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                FilterResults results) {
            // An empty result invalidates the list rather than just notifying it.
            items = (ArrayList<String>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    /**
     * The icon view is found but never changed by getView.
     */
    class ListItemHolder {
        ImageView icon;
        TextView name;
        TextView clearButton;
        View divider;
    }

}
