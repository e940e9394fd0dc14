/*
 * Shows YouHuiListModel items as compact rows inflated from item_pdd_new, built through the static
 * create method. Each CompactViewHolder looks up its child views once, in its constructor, through
 * the adapter's initViews. bindItemViewHolder then sends every holder of that class to bindItem,
 * which fills each field from the model. Optional fields are hidden when blank, and the buy-fee
 * price goes through setPriceText for its currency styling. The adapter shares the Context passed
 * to create for inflating rows, resolving colors and the history lookup.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.util.AdCloseUtil;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.ImageNetView;

public class ArticleCompactAdapter extends HeaderFooterAdapter<YouHuiListModel> {
    private Context context;
    private int imageWidth;


    /**
     * Private, so instances come only from create.
     */
    private ArticleCompactAdapter(Context context){
        this.context = context;
        imageWidth = context.getResources().getDimensionPixelOffset(R.dimen.tao_ka_left_image_width);
    }

    public static ArticleCompactAdapter create(Context context){
        return new ArticleCompactAdapter(context);
    }

    /**
     * Runs from the CompactViewHolder constructor, so each recycled holder resolves its views once
     * rather than on every bind; an id missing from the layout leaves that field null.
     */
    private void initViews(CompactViewHolder holder, View view){
        holder.image = (ImageNetView)view.findViewById(R.id.inv_item_left_img);
        holder.countText = (TextView)view.findViewById(R.id.tv_item_count);
        holder.titleText = (TextView)view.findViewById(R.id.tv_item_title);
        holder.oldPriceText = (TextView)view.findViewById(R.id.tv_item_price);
        holder.fanliText = (TextView)view.findViewById(R.id.tv_fanli);
        holder.realPriceText = (TextView)view.findViewById(R.id.tv_real_price);
        holder.manjianPriceText = (TextView)view.findViewById(R.id.tv_manjian_price);
        holder.salesText = (TextView)view.findViewById(R.id.tv_sales);
        holder.tipText = (TextView)view.findViewById(R.id.tv_item_tip);
    }

    /**
     * Every branch sets visibility both ways because holders are reused, so a field hidden for an
     * earlier row would otherwise stay hidden for the next one.
     */
    private void bindItem(CompactViewHolder holder, YouHuiListModel model,int position){
        // When AdCloseUtil reports this article id as recorded under "save_taoka_history", the
        // title takes the checked color instead of the normal one.
        if(AdCloseUtil.isClosed(context,"save_taoka_history", model.getArticle_id())){
            holder.titleText.setTextColor(context.getResources().getColor(R.color.list_check_title_color));
        }else{
            //根据标记设置颜色
            holder.titleText.setTextColor(context.getResources().getColor(R.color.item_title));
        }
        holder.image.setImageNetUrlWithDefaultHold(model.getArticle_pic());
        if(StringUtils.isBlankOrNull(model.getArticle_title())){
            holder.titleText.setVisibility(View.GONE);
        }else{
            holder.titleText.setVisibility(View.VISIBLE);
            //标题前加商城图标
            int iconId = 0;
            // Three mall names map to icons; any other value, null included, leaves iconId at 0,
            // since equals is called on the literal, and the title is shown plain.
            String match = model.getArticle_mall();
            if("淘宝".equals(match)){
                iconId = R.mipmap.item_tb;
            }else if ("天猫".equals(match)) {
                iconId = R.mipmap.item_tm;
            }else if ("拼多多".equals(match)) {
                iconId = R.mipmap.item_pdd;
            }
            if(iconId != 0){

                ImageSpan imageSpan = new ImageSpan(context,iconId);
                // The leading "0" is only a placeholder that the ImageSpan over index 0 to 1 draws
                // as the icon; for example "Shoes" becomes "0 Shoes", shown as icon, space, Shoes.
                String title = "0" + " " +model.getArticle_title();
                SpannableString spannableString = new SpannableString(title);
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleText.setText(spannableString);
            }else{
                holder.titleText.setText(model.getArticle_title());
            }
        }
        if(StringUtils.isBlankOrNull(model.getArticle_fanli_amount())){
            holder.fanliText.setVisibility(View.GONE);
        }else{
            holder.fanliText.setVisibility(View.VISIBLE);
            holder.fanliText.setText(model.getArticle_fanli_amount());
        }
        if(StringUtils.isBlankOrNull(model.getArticle_flashed_count())){
            holder.countText.setVisibility(View.GONE);
        }else{
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(model.getArticle_flashed_count());
        }
        if(StringUtils.isBlankOrNull(model.getArticle_read_count_str())){
            // INVISIBLE rather than GONE keeps the sales slot's space, so the row layout does not
            // shift when the text is absent.
            holder.salesText.setVisibility(View.INVISIBLE);
        }else {
            holder.salesText.setVisibility(View.VISIBLE);
            holder.salesText.setText(model.getArticle_read_count_str());
        }

        // Must run after the sales block: a tip takes over that slot by hiding salesText even when
        // the block above just made it visible.
        if(StringUtils.isBlankOrNull(model.getXin_user_tip())){
            holder.tipText.setVisibility(View.GONE);
        }else {
            holder.salesText.setVisibility(View.GONE);
            holder.tipText.setVisibility(View.VISIBLE);
            holder.tipText.setText(model.getXin_user_tip());
        }
        if (StringUtils.isBlankOrNull(model.getArticle_oldPrice())) {
            holder.oldPriceText.setVisibility(View.GONE);
        } else {
            holder.oldPriceText.setVisibility(View.VISIBLE);
            holder.oldPriceText.setText(model.getArticle_oldPrice());
        }
        // The strike-through is set on every bind, whether or not the old price is visible.
        holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        setPriceText(model.getArticle_buyFee_title(), model.getArticle_buyFee(), holder.realPriceText);

        // The article_price string is shown as given, with no currency handling.
        if(StringUtils.isBlankOrNull(model.getArticle_price())){
            holder.manjianPriceText.setVisibility(View.GONE);
        }else {
            holder.manjianPriceText.setVisibility(View.VISIBLE);
            holder.manjianPriceText.setText(model.getArticle_price());
        }
    }

    /**
     * 金额前加¥,¥缩小、金额加粗;金额为空时隐藏
     */
    private void setPriceText(String title, String value, TextView tv) {
        // A value of "9.9" becomes "¥9.9" and one that already starts with ¥ is kept as is.
        // "¥".length() is 1, so the 11sp size span covers only the first character and the bold
        // span covers the rest. A blank or null value hides the view.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        final StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

        if (!StringUtils.isBlankOrNull(value)) {

            builder.append(value.startsWith("¥")?value:"¥" + value);
            builder.setSpan(new AbsoluteSizeSpan(AppUtils.spToPx(tv.getContext(), 11.0F)), 0, "¥".length() ,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(styleSpan, "¥".length() , builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row RecyclerView layout
        // params without adding it to the parent, which RecyclerView does itself.
        View itemView =  LayoutInflater.from(context).inflate(R.layout.item_pdd_new,parent,false);
        return new CompactViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, YouHuiListModel item) {
        // Holders of any other class pass through without binding.
        if(holder instanceof CompactViewHolder){
            bindItem((CompactViewHolder) holder,item,position);
        }
    }


    /**
     * Non-static inner class so its constructor can call the adapter's initViews.
     */
    class CompactViewHolder extends  RecyclerView.ViewHolder{
        ImageNetView image;
        TextView countText;
        TextView titleText;
        TextView manjianPriceText;
        TextView oldPriceText;
        TextView fanliText;
        TextView realPriceText;
        TextView salesText;
        TextView tipText;

        public CompactViewHolder(View itemView) {
            super(itemView);

            initViews(this,itemView);
        }
    }
}
