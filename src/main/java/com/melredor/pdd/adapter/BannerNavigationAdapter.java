/*
 * Shows each BannerModel as one line of title text, and the selected index is marked by colour
 * alone. HeaderFooterAdapter gets a row from createItemViewHolder and fills it through
 * bindItemViewHolder. The holder's constructor calls back into the adapter's bindViews to find its
 * title view. setSelectedPosition only stores the index and requests no rebind, so the new
 * highlight appears only when the affected rows are bound again.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.util.AppUtils;

public class BannerNavigationAdapter extends HeaderFooterAdapter<BannerModel> {

    private Context context;
    /**
     * Starts at 0, so the first banner is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public BannerNavigationAdapter(Context context) {

        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_taoka_small_navigation, parent, false);

        return new BannerViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, BannerModel model) {
        if (holder instanceof BannerViewHolder) {
            bindItem((BannerViewHolder) holder, model, position);
        }
    }

    private void bindItem(BannerViewHolder holder, BannerModel model, int position) {
        // Padding is 10dp horizontally and 7dp vertically, converted to pixels for the device
        // density before it is applied.
        final int w = AppUtils.dpToPx(context, 10);
        final int h = AppUtils.dpToPx(context, 7);
        if (position == 0) {
            holder.titleView.setPadding(w, h, w, h);
        } else if (position == getItemCount() - 1) {
            holder.titleView.setPadding(w, h, w, h);
        } else {
            holder.titleView.setPadding(w, h, w, h);
        }

        // The colour depends only on this comparison, and recycled holders are always recoloured
        // here, so a row never keeps a stale highlight.
        if (selectedPosition == position) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.pdd_text_color));
        }

        holder.titleView.setText(model.getBanner_title());
    }

    private void bindViews(BannerViewHolder holder, View view) {
        holder.titleView = (TextView) view.findViewById(R.id.tv_small_navigation);
    }

    /**
     * Holds the single title view, which bindViews looks up once when the holder is created.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bindViews(this, itemView);
        }
    }
}
