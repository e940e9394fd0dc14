/*
 * Binds home-page rows for a HeaderFooterAdapter of BaseModel, using one row layout for the whole
 * adapter, chosen by the style code given at construction. Style code "6" inflates an image slide
 * bound from a BannerModel, and every other code inflates a product card bound from a
 * YouHuiListModel. createItemViewHolder picks the holder type and bindItemViewHolder dispatches on
 * it, so every item must be the model class that matches the style code. itemWidth sizes both
 * cards and slides, while itemHeight applies only to slides.
 */
package com.melredor.pdd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BaseModel;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.ImageNetView;

public class HomeAdapter extends HeaderFooterAdapter<BaseModel> {
    private Context context;
    /**
     * Width handed to layout params for each card or slide. The card image height is also derived
     * from it.
     */
    private int itemWidth;
    private String styleCode;
    /**
     * Used only as the slide height in bindSlide. It stays WRAP_CONTENT until setItemHeight is
     * called, and a change reaches only rows bound afterwards.
     */
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;


    public HomeAdapter(Context context, int width, String styleCode){
        this.context = context;
        this.itemWidth = width;
        this.styleCode = styleCode;
    }

    public int getItemHeight(){
        return itemHeight;
    }

    public void setItemHeight( int height){
        itemHeight = height;
    }

    public static HomeAdapter newInstance(Context context, int itemWidth,String styleCode){
        HomeAdapter adapter = new HomeAdapter(context, itemWidth, styleCode);
        return adapter;
    }


    /**
     * Card views are looked up once per inflated view, so binding does not search the view tree
     * again.
     */
    class ProductHolder extends RecyclerView.ViewHolder{
        ImageNetView productImage;
        ImageView holdImage;
        TextView titleText;//标题
        TextView actionText;//文案
        TextView returnMoneyText;//价钱
        TextView getMoneyText;

        public ProductHolder(View ItemView){
            super(ItemView);
            initProductViews(this, ItemView);

        }
    }


    private void initProductViews(ProductHolder holder, View view){
        holder.productImage = (ImageNetView) view.findViewById(R.id.inv_item_img);
        holder.holdImage = (ImageView) view.findViewById(R.id.inv_item_img_hold);

        holder.titleText = (TextView) view.findViewById(R.id.tv_item_title);
        holder.actionText = (TextView) view.findViewById(R.id.tv_item_action);
        holder.returnMoneyText = (TextView) view.findViewById(R.id.tv_return_money);
        holder.getMoneyText = (TextView) view.findViewById(R.id.tv_get_money);

    }

    private void bindProductHolder(ProductHolder holder, YouHuiListModel item){
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) holder.productImage.getLayoutParams();
        // Image height is the card width minus 16 dp. For example, a width of 300 with dpToPx(16)
        // = 32 gives 268.
        imageParams.height = itemWidth - AppUtils.dpToPx(context, 16);

        // The placeholder receives the same LayoutParams object, so it always takes the image's
        // size.
        holder.holdImage.setLayoutParams(imageParams);

        holder.productImage.setImageNetUrlWithDefaultHold(item.getArticle_pic());
        // A blank title is not written, so the view keeps whatever text it last showed.
        if(!StringUtils.isBlankOrNull(item.getArticle_title())){
            holder.titleText.setText(item.getArticle_title());
        }

        holder.returnMoneyText.setText(item.getArticle_price());

        String buyFee = item.getArticle_buyFee();
        // Strips the currency sign, so "¥12.5" shows as "12.5". replace removes every occurrence,
        // not only the leading one.
        if(buyFee.startsWith("\u00a5")){
            buyFee = buyFee.replace("\u00a5","");
        }
        holder.getMoneyText.setText(buyFee);
        holder.actionText.setText(item.getArticle_buyFee_title());
    }

    class SlideHolder extends RecyclerView.ViewHolder{
        ImageNetView slideImage;

        public SlideHolder(View itemView){
            super(itemView);
            initSlideViews(this,itemView);
        }
    }

    private void initSlideViews(SlideHolder holder, View view){
        holder.slideImage = (ImageNetView) view.findViewById(R.id.inv_slide_img);

    }

    private void bindSlide(SlideHolder holder, BannerModel item, int position){
        // position is the data index from HeaderFooterAdapter. Below, it is compared with
        // getItemCount() - 1, which also counts any header and footer.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        if(position == 0){
            // Margins are left, top, right, bottom. Outer edges get 10 dp and inner sides 5 dp, so
            // neighbouring slides sit 10 dp apart; three slides get 10/5, 5/5 and 5/10
            // horizontally.
            params.setMargins(AppUtils.dpToPx(context,10),AppUtils.dpToPx(context,10),AppUtils.dpToPx(context,5),AppUtils.dpToPx(context,10));
        }
        else if(position == getItemCount() - 1){
            params.setMargins(AppUtils.dpToPx(context,5),AppUtils.dpToPx(context,10),AppUtils.dpToPx(context,10),AppUtils.dpToPx(context,10));
        }
        else{
            params.setMargins(AppUtils.dpToPx(context,5),AppUtils.dpToPx(context,10),AppUtils.dpToPx(context,5),AppUtils.dpToPx(context,10));
        }
        holder.slideImage.setLayoutParams(params);

        holder.slideImage.setImageNetUrlWithDefaultHold(item.getBanner_pic());
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        // The style code, not viewType, decides the layout, so all rows of one adapter share it.
        // "3", "4", "5" and any unknown code give the same product card.
        switch (styleCode){
            case "3":
                // Inflated without a parent, so RecyclerView.LayoutParams are set by hand to fix
                // the width at itemWidth.
                view = LayoutInflater.from(context).inflate(R.layout.item_home_superhot,null);
                ViewGroup.LayoutParams productParams = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(productParams);

                holder = new ProductHolder(view);
                break;

            case "4":
                view = LayoutInflater.from(context).inflate(R.layout.item_home_superhot,null);
                ViewGroup.LayoutParams productParams4 = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(productParams4);

                holder = new ProductHolder(view);
                break;

            case "5":
                view = LayoutInflater.from(context).inflate(R.layout.item_home_superhot,null);
                ViewGroup.LayoutParams productParams5 = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(productParams5);

                holder = new ProductHolder(view);
                break;
            case "6":
                // Slides wrap their content here; bindSlide later sizes the image itself to
                // itemWidth by itemHeight.
                view = LayoutInflater.from(context).inflate(R.layout.item_slide_image,null);
                ViewGroup.LayoutParams slideParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(slideParams);
                holder = new SlideHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_home_superhot,null);
                ViewGroup.LayoutParams defaultParams = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(defaultParams);
                holder = new ProductHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, BaseModel item) {
        // Casts follow the holder type. A product holder needs a YouHuiListModel and a slide
        // holder a BannerModel, otherwise the cast throws ClassCastException.
        if(holder instanceof ProductHolder){
            ProductHolder productHolder = (ProductHolder) holder;
            bindProductHolder(productHolder,(YouHuiListModel)item);
        }
        else if(holder instanceof SlideHolder){
            SlideHolder slideHolder = (SlideHolder) holder;
            bindSlide(slideHolder, (BannerModel) item, position);
        }
    }
}
