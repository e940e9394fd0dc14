package com.melredor.pdd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.util.AppUtils;

/**
 * Grid of all category titles in which only the selected title uses the main colour.
 */
public class CategoryAdapter2 extends HeaderFooterAdapter<BannerModel> {

    private Context context;
    /**
     * This adapter does not refresh itself after setSelectedPosition; the caller must notify it.
     */
    private int selectedPosition = 0;

    public static CategoryAdapter2 create(Context context) {
        return new CategoryAdapter2(context);
    }

    private CategoryAdapter2(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        TextView titleView = new TextView(context);
        titleView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 10 dp of vertical padding, in pixels.
        int padding = AppUtils.dpToPx(context, 10);
        titleView.setPadding(0, padding, 0, padding);
        // This is an empty anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(titleView) {
        };
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, BannerModel model) {
        TextView titleView = (TextView) holder.itemView;
        // The colour depends on the position passed here, so selectedPosition must use the same
        // numbering.
        int color = selectedPosition == position ? R.color.main_color : R.color.pdd_text_color;
        titleView.setTextColor(context.getResources().getColor(color));
        titleView.setText(model.getBanner_title());
    }
}
