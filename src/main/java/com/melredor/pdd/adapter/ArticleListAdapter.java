/*
 * Fills a RecyclerView of YouHuiListModel items in which most items are two-column product cards,
 * while items flagged "-2" or "-3" become full-width images or text tips. getDataItemType picks
 * the type from the flag, and createItemViewHolder inflates a layout for it. Each holder's
 * constructor looks up its views, and bindItemViewHolder sends it to the matching bind method by
 * holder class. The holder constructors write state that the bind methods later read: creating a
 * grid holder sets the adapter's shared itemGap from the screen width. onAttachedToRecyclerView
 * gives non-card types the full span when the list uses a GridLayoutManager.
 */
package com.melredor.pdd.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.util.AdCloseUtil;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.image.ImageLoader;
import com.melredor.pdd.view.ImageNetView;

public class ArticleListAdapter extends HeaderFooterAdapter<YouHuiListModel>{
    /**
     * hasMore and pageSize are only stored and exposed here; nothing in this class reads them.
     */
    private boolean hasMore = true;
    private int pageSize = 10;
    private BaseActivity activity;
    /**
     * Starts as the screen width. initGridViews reads it when grid holders are created, so calling
     * setItemWidth later changes image rows on their next bind but not grid cards that already
     * exist.
     */
    private int itemWidth;
    /**
     * Both gaps stay 0 until the first grid holder runs initGridViews, which overwrites them for
     * the whole adapter.
     */
    private int itemGap = 0;
    private int itemTopGap = 0;
    /**
     * Subtracted from the adapter position before the column parity test in bindGridItem.
     */
    private int headerCount = 0;

    public boolean getShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    /**
     * Read by bindTip on each bind, so a change shows only after tip rows are bound again.
     */
    private boolean showTip = true;
    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public ArticleListAdapter(BaseActivity _activity){
        this.activity = _activity;
        itemWidth = ScreenUtil.getScreenWidth(activity);
    }

    public void setItemWidth(int len){
        this.itemWidth = len;
    }

    public boolean getHasMore(){
        return hasMore;
    }

    public void  setHasMore(boolean flag){
        this.hasMore = flag;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public static ArticleListAdapter create(BaseActivity _activity){
        return new ArticleListAdapter(_activity);
    }

    /**
     * Both values must differ from 1, 0 and -1, which the switch statements below handle
     * separately; a clash would be a duplicate case label.
     */
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_TIP = 3;

    @Override
    protected int getDataItemType(int position) {
        if(this.getItems() != null && this.getItems().size() > 0){
            YouHuiListModel model = this.getItems().get(position);
            if(model != null){
                if("-2".equals(model.getArticle_flag())){
                    return TYPE_IMAGE;
                }
                else if ("-3".equals(model.getArticle_flag())) {
                    return TYPE_TIP;
                }
            }
        }
        return super.getDataItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 1 and every unknown type both get a grid card.
        switch (viewType){
            case TYPE_TIP:
                // Inflating with a null root drops the layout_ attributes of the layout's root
                // view, so tip and image rows receive default layout params from RecyclerView.
                View mTextView =  LayoutInflater.from(activity).inflate(R.layout.item_pdd_detail_text,null);
                holder = new TipViewHolder(mTextView);
                break;
            case TYPE_IMAGE:
                View imageView =  LayoutInflater.from(activity).inflate(R.layout.item_pdd_detail_img,null);
                holder = new ImageViewHolder(imageView);
                break;
            case 1:
                View itemView =  LayoutInflater.from(activity).inflate(R.layout.item_pdd_grid,parent,false);
                holder = new GridViewHolder(itemView);
                break;
            default:
                View defaultView =  LayoutInflater.from(activity).inflate(R.layout.item_pdd_grid,parent,false);
                holder = new GridViewHolder(defaultView);
                break;
        }
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, YouHuiListModel model) {
        // The holder's class, not the view type, decides which binder runs.
        if (holder instanceof GridViewHolder ){
            bindGridItem((GridViewHolder)holder,model,position);
        }else if(holder instanceof ImageViewHolder){
            bindImage((ImageViewHolder)holder,model);
        }
        else if(holder instanceof TipViewHolder){
            bindTip((TipViewHolder)holder,model);
        }
    }

    /**
     * Casts by viewType, so the type passed must match the holder's class or the cast fails. Tip
     * and image holders call it, while GridViewHolder calls initGridViews directly.
     */
    private void initHolderViews(RecyclerView.ViewHolder holder,View view,int viewType){
        switch (viewType){
            case TYPE_TIP:
                initTipViews((TipViewHolder) holder,view);
                break;
            case TYPE_IMAGE:
                initImageViews((ImageViewHolder) holder,view);
                break;
            case 1:
                initGridViews((GridViewHolder) holder, view);
                break;
            default:
                initGridViews((GridViewHolder) holder, view);
                break;
        }
    }

    private void initGridViews(GridViewHolder holder, View view){
        holder.container = (RelativeLayout) view.findViewById(R.id.rl_taoke_grid);
        holder.image = (ImageNetView)view.findViewById(R.id.inv_taoke_grid_img);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_item_layout);
        holder.topImage = (ImageNetView)view.findViewById(R.id.inv_item_top_image);
        holder.countText = (TextView)view.findViewById(R.id.tv_item_count);
        holder.agentAmountText = (TextView)view.findViewById(R.id.tv_agent_amount_info);
        holder.titleText = (TextView)view.findViewById(R.id.tv_title);
        holder.subTitleText = (TextView)view.findViewById(R.id.tv_title1);
        holder.realPriceText = (TextView)view.findViewById(R.id.tv_real_price);
        holder.priceText = (TextView)view.findViewById(R.id.tv_item_price);
        holder.saleText = (TextView)view.findViewById(R.id.tv_sale);
        holder.quanText = (TextView)view.findViewById(R.id.tv_quan);
        holder.shopNameText = (TextView)view.findViewById(R.id.tv_shop_name);
        holder.shopLocText = (TextView)view.findViewById(R.id.tv_shop_loc);
        holder.shopLayout = (RelativeLayout)view.findViewById(R.id.rl_shop);
        holder.fanliText = (TextView)view.findViewById(R.id.tv_fanli);
        holder.lineView = view.findViewById(R.id.v_line);
        holder.tipText = (TextView)view.findViewById(R.id.tv_item_tip);
        {
            //获取商品图片大小
            if(AppUtils.getScreenWidth(activity) > 900){
                itemTopGap = AppUtils.dpToPx(activity, 4.0F);
                itemGap = AppUtils.dpToPx(activity, 4.0F);
            }else{
                itemTopGap = AppUtils.dpToPx(activity, 0.0F);
                itemGap = AppUtils.dpToPx(activity, 4.0F);
            }

            //正方形图片宽高
            int imgLen = itemWidth / 2 - itemGap/2;

            //top 正方形
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(imgLen,imgLen);
            holder.topImage.setLayoutParams(imgParams);

            //商品高度
            int contentLen = imgLen + AppUtils.dpToPx(activity, 91.0F);

            // The thumbnail view fills the whole card area, imgLen by contentLen, so a thumbnail
            // item replaces picture and text together.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgLen,contentLen);
            holder.image.setLayoutParams(params);
        }

    }


    private void bindGridItem(GridViewHolder holder,YouHuiListModel model,int position ){
        //左右间隔
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Even data offsets sit in the left column, with half the gap on their right, and odd
        // offsets sit in the right column. With headerCount 1, position 1 gives 0 (left) and
        // position 2 gives 1 (right).
        if ((position - headerCount) % 2 == 0){
            ((RecyclerView.LayoutParams)layoutParams).setMargins(0, 0, itemGap/2, itemGap);
        }else{
            ((RecyclerView.LayoutParams)layoutParams).setMargins(itemGap/2, 0, 0, itemGap);
        }
        holder.container.setLayoutParams(layoutParams);
        // A non-blank thumbnail hides the content layout and shows only that image; otherwise the
        // full card is filled.
        if(!StringUtils.isBlankOrNull(model.getArticle_thumbnail())){
            holder.contentLayout.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageNetUrlWithDefaultHold(model.getArticle_thumbnail());
        }else{
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            // Both badges are hidden first so a recycled holder does not keep one from an earlier
            // item; at most one of them is shown again below.
            holder.countText.setVisibility(View.GONE);
            holder.agentAmountText.setVisibility(View.GONE);


            // Titles of articles that AdCloseUtil reports as recorded under "save_taoka_history"
            // take the checked color; the others take a fixed dark gray.
            if(AdCloseUtil.isClosed(activity, "save_taoka_history",model.getArticle_id())){
                holder.titleText.setTextColor(activity.getResources().getColor(R.color.list_check_title_color));
                holder.subTitleText.setTextColor(activity.getResources().getColor(R.color.list_check_title_color));
            }else{
                //根据标记设置颜色
                holder.titleText.setTextColor(Color.parseColor("#333333"));
                holder.subTitleText.setTextColor(Color.parseColor("#333333"));
            }
            holder.topImage.setImageNetUrlWithDefaultHold(model.getArticle_pic());
            String collectionCount = model.getArticle_collection_count();
            // A collection count of "0" counts as absent, and only then can the agent amount text
            // appear in its place.
            if(!StringUtils.isBlankOrNull(collectionCount) && !"0".equals(collectionCount)){
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(collectionCount);
            }else{
                String agentAmountInfo = model.getAgent_amount_info();
                if(!StringUtils.isBlankOrNull(agentAmountInfo)){
                    holder.agentAmountText.setVisibility(View.VISIBLE);
                    holder.agentAmountText.setText(agentAmountInfo);
                }
            }
            if(StringUtils.isBlankOrNull(model.getArticle_title())){
                holder.titleText.setVisibility(View.GONE);
                holder.subTitleText.setVisibility(View.GONE);
            }else{
                //标题前加商城图标
                int iconId = 0;
                // Only three mall names get an icon; any other value, null included, leaves iconId
                // 0 and a plain title.
                String match = model.getArticle_mall();
                if("淘宝".equals(match)){
                    iconId = R.mipmap.item_tb;
                }else if ("天猫".equals(match)) {
                    iconId = R.mipmap.item_tm;
                }else if ("拼多多".equals(match)) {
                    iconId = R.mipmap.item_pdd;
                }
                holder.titleText.setVisibility(View.VISIBLE);
                // The subtitle is hidden on every path in this method.
                holder.subTitleText.setVisibility(View.GONE);
                if(iconId != 0){
                    ImageSpan imageSpan = new ImageSpan(activity,iconId);
                    // "0" at index 0 is a placeholder that the ImageSpan draws as the mall icon,
                    // followed by a space and the title.
                    String title = "0" + " " +model.getArticle_title();
                    SpannableString spannableString = new SpannableString(title);
                    spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.titleText.setText(spannableString);
                }else{
                    holder.titleText.setText(model.getArticle_title());
                }
            }
            if (StringUtils.isBlankOrNull(model.getArticle_oldPrice())) {
                holder.priceText.setVisibility(View.GONE);
            } else {
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText(model.getArticle_oldPrice());
            }
            // Strike-through is set on every bind, whether or not the price is visible.
            holder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            setPriceText(model.getArticle_buyFee_title(), model.getArticle_buyFee(), holder.realPriceText);

            if(StringUtils.isBlankOrNull(model.getArticle_price())){
                holder.quanText.setVisibility(View.GONE);
            }else{
                holder.quanText.setVisibility(View.VISIBLE);
                holder.quanText.setText(model.getArticle_price());
            }
        }
        // Shop details and the divider are hidden on every bind, for thumbnail and full cards
        // alike.
        holder.shopLayout.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.GONE);
        if(StringUtils.isBlankOrNull(model.getArticle_read_count_str())){
            holder.saleText.setVisibility(View.GONE);
        }else{
            holder.saleText.setVisibility(View.VISIBLE);
            holder.saleText.setText(model.getArticle_read_count_str());
        }

        // Runs after the sales block so that a tip can hide saleText and take its place.
        if(StringUtils.isBlankOrNull(model.getXin_user_tip())){
            holder.tipText.setVisibility(View.GONE);
        }else{
            holder.saleText.setVisibility(View.GONE);
            holder.tipText.setVisibility(View.VISIBLE);
            holder.tipText.setText(model.getXin_user_tip());
        }
        if(StringUtils.isBlankOrNull(model.getArticle_fanli_amount())){
            holder.fanliText.setVisibility(View.GONE);
        }else{
            holder.fanliText.setVisibility(View.VISIBLE);
            holder.fanliText.setText(model.getArticle_fanli_amount());
        }
    }
    /**
     * 金额前加¥,¥缩小、金额加粗;金额为空时隐藏
     */
    private void setPriceText(String title, String value, TextView tv) {
        // Same formatting as the compact list: "12" becomes "¥12", with ¥ at 11sp and "12" bold,
        // and a blank value hides the view.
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

    private void initTipViews(TipViewHolder holder,View view){
        holder.tipLayout = (RelativeLayout) view.findViewById(R.id.rl_tip);
        holder.tipText = (TextView) view.findViewById(R.id.tv_tip);
    }

    /**
     * The title text is set even when showTip hides the layout, so turning it back on needs only a
     * rebind.
     */
    private void bindTip(TipViewHolder holder,YouHuiListModel model){
        holder.tipText.setText(model.getArticle_title());
        if(showTip){
            holder.tipLayout.setVisibility(View.VISIBLE);
        }else {
            holder.tipLayout.setVisibility(View.GONE);
        }
    }


    private void initImageViews(ImageViewHolder holder,View view){
        holder.image = (ImageNetView)view.findViewById(R.id.inv_detail);
    }
    private void bindImage(ImageViewHolder holder,YouHuiListModel model){
        // The height keeps the picture's aspect ratio at full item width, e.g. 600 x 300 at 1080
        // px gives 540 px. A pic_width of 0 or less keeps pic_height as given, and the integer
        // product can overflow on very large values.
        int height= model.getPic_width() > 0 ? model.getPic_height() * itemWidth / model.getPic_width() : model.getPic_height();
        // Reuses the image view's existing params, which therefore must be non-null from the
        // layout, and sets width to the full item width.
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width = itemWidth;
        params.height = height;
        holder.image.setLayoutParams(params);
        // The loader is asked for the same size the view was given, so the image is decoded at its
        // displayed size.
        ImageLoader.loadResizedImage(holder.image,model.getArticle_pic(),activity,itemWidth,height);
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // With any other layout manager no lookup is installed, and the manager's own default span
        // handling applies.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Types -1 and 0, tips and images take the whole row; every other type takes
                    // one span, so with a span count of 2 two product cards share a row.
                    int spanSize = 1;
                    switch (getItemViewType(position)) {
                        //除普通商品外占满整行
                        case -1:
                        case 0:
                        case TYPE_TIP:
                        case TYPE_IMAGE:
                            spanSize = gridLayoutManager.getSpanCount();
                            break;
                    }
                    return spanSize;
                }
            });
        }

    }

    /**
     * Inner class so its constructor can call the adapter's initHolderViews with TYPE_TIP.
     */
    class TipViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout tipLayout;
        TextView tipText;

        public TipViewHolder(View itemView) {
            super(itemView);

            initHolderViews(this, itemView, TYPE_TIP);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{

        ImageNetView image;
        public ImageViewHolder(View itemView) {
            super(itemView);

            initHolderViews(this, itemView,TYPE_IMAGE);
        }
    }
    /**
     * Inner class; its constructor calls initGridViews, which also sets the adapter's itemGap.
     */
    class GridViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout container;
        ImageNetView image;
        LinearLayout contentLayout;
        ImageNetView topImage;
        TextView countText;

        TextView agentAmountText;
        //商品名字
        TextView titleText;
        //subtitle
        TextView subTitleText;
        //商品价格(目前为原价)
        TextView priceText;

        //商品实价
        TextView realPriceText;
        //购买量
        TextView saleText;
        /**
         * Shows the model's article_price string unchanged.
         */
        TextView quanText;
        //店铺名字
        TextView shopNameText;
        //店铺地址
        TextView shopLocText;
        RelativeLayout shopLayout;

        //返利金额
        TextView fanliText;

        /**
         * Always hidden by bindGridItem.
         */
        View lineView;
        TextView tipText;
        public GridViewHolder(View itemView) {
            super(itemView);

            initGridViews(this, itemView);
        }
    }
}
