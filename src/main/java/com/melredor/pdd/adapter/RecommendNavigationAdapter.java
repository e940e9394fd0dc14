/*
 * Shows recommended search terms as text chips in a RecyclerView, built on HeaderFooterAdapter,
 * which calls createItemViewHolder and bindItemViewHolder for each data row. Each holder finds its
 * text view once, when it is constructed. bindData then sets the chip's text and horizontal
 * margins, which depend on where the row sits in the list.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.RecommendNavigaitonModel;
import com.melredor.pdd.util.AppUtils;

public class RecommendNavigationAdapter extends HeaderFooterAdapter<RecommendNavigaitonModel> {
    private Context context;

    public RecommendNavigationAdapter(Context c) {
        super();
        context = c;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_search, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, RecommendNavigaitonModel model) {
        // Holders of any other type are left untouched.
        if (holder instanceof RecommendViewHolder) {
            RecommendViewHolder recomendHolder = (RecommendViewHolder) holder;
            bindData(recomendHolder, model, position);
        }
    }

    private void initViews(RecommendViewHolder holder, View itemView) {
        holder.textView = (TextView) itemView.findViewById(R.id.tv_recommend);
    }

    private void bindData(RecommendViewHolder viewHolder, RecommendNavigaitonModel model, int position) {
        // Both values are the same 8 dp. End chips get 8 dp on their outer side and half of that,
        // 4 dp, on the inner side, while middle chips get 8 dp on both sides. So two middle chips
        // sit 16 dp apart and the first two chips 12 dp apart.
        int marginLeft = AppUtils.dpToPx(context, 8.0F);
        int margin = AppUtils.dpToPx(context, 8.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A lone chip is at position 0 and takes the first-chip margins, since that test comes
        // first; the last-position test uses getItemCount() as the base class reports it.
        if (position == 0) {
            lp.setMargins(marginLeft, 0, margin / 2, 0);
        } else if (position == getItemCount() - 1) {
            lp.setMargins(margin / 2, 0, marginLeft, 0);
        } else {
            lp.setMargins(margin, 0, margin, 0);
        }
        viewHolder.textView.setLayoutParams(lp);
        viewHolder.textView.setText(model.getValue());

    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            // Runs after super so itemView is set; caching the text view here spares bindData a
            // lookup on every bind.
            initViews(this, itemView);
        }
    }
}
