/*
 * Builds a vertical home-feed section from a HomeModel: an optional divider and header row, an
 * optional large banner image, then a horizontal RecyclerView of items. setViewData clears old
 * children and calls addSectionHeader, addBannerImage (show type "5" only) and addProductList in
 * that order, so the children stack in that order. Every click handler hands its action to the
 * hosting BaseActivity, with a fresh Bundle filled from extras by copyPageInfo. The header's
 * countdown view is kept in a field so onDetachedFromWindow can cancel its timer when the activity
 * is finishing.
 */
package com.melredor.pdd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.adapter.HomeAdapter;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BannerSectionModel;
import com.melredor.pdd.bean.BaseModel;
import com.melredor.pdd.bean.CountTimerModel;
import com.melredor.pdd.bean.HomeModel;
import com.melredor.pdd.bean.HomeSectionParamModel;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时抢购View
 */

public class TimeToBuyView extends LinearLayout {

    private Context context;
    private CountTimerView countTimerView;//倒计时控制器
    /**
     * Only the two-argument constructor sets this; init replaces a null value with an empty
     * Bundle, so click handlers can always pass it to copyPageInfo.
     */
    private Bundle extras;//点击跳转时携带的bundle

    public TimeToBuyView(Context context) {
        super(context);
        init(context);
    }

    public TimeToBuyView(Context context, Bundle extras) {
        super(context);
        // Assigned before init so that a null argument is still swapped for an empty Bundle by
        // init's null check.
        this.extras = extras;
        init(context);
    }

    public TimeToBuyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeToBuyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        if (extras == null) {
            extras = new Bundle();
        }
    }

    public void setViewData(HomeModel model) {
        // Clearing first makes repeated calls rebuild the section instead of appending a second
        // copy below the first.
        removeAllViews();
        BannerSectionModel sectionModel = model.getBannerSectionContent();
        LinkedList<BannerModel> list = model.getBannerList();
        addSectionHeader(sectionModel);//添加组头
        // In show type "5" the first banner becomes the large image, and addProductList skips
        // index 0 in that mode so it is not shown twice.
        if ("5".equals(sectionModel.getSection_show_type())) {//大图+小图模式,添加大图
            addBannerImage(sectionModel, list);
        }
        addProductList(sectionModel, list);//添加商品列表
    }

    private void addSectionHeader(BannerSectionModel sectionModel) {
        try {
            // Any JSONException from this parse or the moreAction parse below ends the method
            // early; a divider added before the failure stays, but the header row is not added.
            HomeSectionParamModel paramsModel = JsonUtils.parseJsonObject(new JSONObject(sectionModel.getSection_params()), HomeSectionParamModel.class);
            if ("1".equals(paramsModel.getShow_divider())) {
                View mView = new View(context);
                // A full-width strip 5 dp tall in the divider colour, placed above the header row.
                LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 5));
                mView.setBackgroundColor(context.getResources().getColor(R.color.divider_new));
                addView(mView, mLp);
            }
            LinearLayout container = null;
            // The header row exists only when img or imgBg is non-blank; without either, neither
            // the countdown nor the "more" link is shown.
            if (!StringUtils.isBlankOrNull(paramsModel.getImg())) {
                container = new LinearLayout(context);
                ImageNetView imageView = new ImageNetView(context);
                RequestOptions options = ImageLoader.createDefaultOptions(false);
                // centerInside scales the header image down to fit inside the row without
                // cropping.
                options.centerInside();

                imageView.loadNetImage(paramsModel.getImg(), options);
                LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                container.addView(imageView, childLp);
            }
            if (!StringUtils.isBlankOrNull(paramsModel.getImgBg())) {
                if (container == null) {
                    container = new LinearLayout(context);
                }
                // The background arrives asynchronously, so the row is added and laid out before
                // the image is set.
                loadBackground(container, paramsModel.getImgBg());
            }

            if (container != null) {
                int containerHeight = LayoutParams.WRAP_CONTENT;//容器的高度，wrap_content
                float[] heightRatio = sectionModel.getHeightRatio();
                if (heightRatio != null && heightRatio.length > 0) {
                    // heightRatio[0] is the width-to-height ratio of the row, e.g. a 720 px screen
                    // with ratio 4 gives a row 180 px tall; without a ratio the row wraps its
                    // content.
                    containerHeight = (int) (ScreenUtil.getScreenWidth(context) / heightRatio[0]);
                }
                //如果有倒计时
                if (!StringUtils.isBlankOrNull(paramsModel.getEndTime())) {
                    CountTimerModel tcdModel = new CountTimerModel();
                    tcdModel.setTcd_date(paramsModel.getEndTime());
                    // tcd_hp is copied only when non-blank, so addCountTimer falls back to its
                    // fixed 14 dp height otherwise.
                    if (!StringUtils.isBlankOrNull(paramsModel.getTcd_hp())) {
                        tcdModel.setTcd_hp(paramsModel.getTcd_hp());
                    }
                    // The container height passed here may still be WRAP_CONTENT (-2) when there
                    // is no ratio, and addCountTimer scales tcd_hp only by a positive height.
                    addCountTimer(container, tcdModel, containerHeight);//添加倒计时
                }

                // The "more" link needs both hasMore equal to "1" and a non-blank moreAction;
                // hasMore alone adds nothing here.
                if ("1".equals(paramsModel.getHasMore()) && !StringUtils.isBlankOrNull(paramsModel.getMoreAction())) {
                    TextView moreTextView = new TextView(context);
                    moreTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    moreTextView.setTextSize(12);
                    moreTextView.setTextColor(context.getResources().getColor(R.color.gray));
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.expand_right);
                    // setCompoundDrawables draws nothing useful without bounds, so the arrow is
                    // sized to its minimum width and height first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //规定图片大小
                    moreTextView.setCompoundDrawables(null, null, drawable, null);
                    if (!StringUtils.isBlankOrNull(paramsModel.getMoreStr())) {
                        moreTextView.setText(paramsModel.getMoreStr());
                    } else {
                        moreTextView.setText("全部");
                    }
                    LinearLayout.LayoutParams mPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // The image and timer carry no weight, so this text view takes all leftover
                    // width and its right gravity pushes the label to the far right edge.
                    mPar.weight = 21;
                    container.addView(moreTextView, mPar);
                    // Parsed after the text view is attached to the container; if parsing fails
                    // the exception skips the final addView, so the whole header row is dropped.
                    final BannerModel moreAction = JsonUtils.parseJsonObject(new JSONObject(paramsModel.getMoreAction()), BannerModel.class);
                    // The listener sits on the container, so a tap anywhere in the header row, not
                    // just on the label, triggers the more action.
                    container.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context instanceof BaseActivity) {
                                Bundle bundle = new Bundle();
                                ((BaseActivity) context).copyPageInfo(extras, bundle);
                                ((BaseActivity) context).handleBannerClick(moreAction, bundle);
                            }

                        }
                    });
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, containerHeight);
                // Only a 10 dp left inset; the "more" label runs to the right edge.
                container.setPadding(AppUtils.dpToPx(context, 10), 0, 0, 0);
                addView(container, layoutParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加倒计时控件
     *
     * @param container    倒计时控件所属的Layout
     * @param tcdModel     tcdModel 控件参数数据
     * @param containerHeight 容器的高度
     */
    private void addCountTimer(LinearLayout container, CountTimerModel tcdModel, int containerHeight) {
        // The timer height is tcd_hp times the container height, or 14 dp when tcd_hp is empty.
        // Example: 0.3 × 108 = 32.4 px. When the container height is WRAP_CONTENT (-2) the 14 dp
        // height is used as well.
        float tcdHeight = 0;
        if (!StringUtils.isBlankOrNull(tcdModel.getTcd_hp()) && containerHeight > 0) {
            tcdHeight = Float.parseFloat(tcdModel.getTcd_hp()) * containerHeight;
        } else {
            tcdHeight = AppUtils.dpToPx(context, 14);
        }
        // The field holds only the most recently created timer, which is the one
        // onDetachedFromWindow cancels.
        countTimerView = new CountTimerView(context, tcdModel, tcdHeight);
        countTimerView.setTextHeight((int) tcdHeight);
        int tcdWidth = 0;
        if ("1".equals(tcdModel.getTcd_showms())) {//显示毫秒
            // The cast binds before the multiplication, so the height is truncated first; e.g.
            // 42.6 px gives 42 × 4 = 168 px plus 40 dp (120 px at 3 px per dp) = 288 px. Without
            // milliseconds the factor is 3 and the padding 30 dp.
            tcdWidth = (int) tcdHeight * 4 + AppUtils.dpToPx(context, 40);
        } else {
            tcdWidth = (int) tcdHeight * 3 + AppUtils.dpToPx(context, 30);
        }
        int tdcH = 0;
        // A tcd_hp that parses to zero or less gives a non-positive height, in which case the
        // timer wraps its content; otherwise 10 dp is added as vertical room.
        if (tcdHeight > 0) {
            tdcH = (int) tcdHeight + AppUtils.dpToPx(context, 10);
        } else {
            tdcH = LayoutParams.WRAP_CONTENT;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tcdWidth, tdcH);
        // Centres the timer vertically within the header row, whatever the row's height.
        params.gravity = Gravity.CENTER_VERTICAL;
        container.addView(countTimerView, params);
    }

    private void loadBackground(final LinearLayout container, String url) {
        // A blank URL gives a plain white background with no network load.
        if (StringUtils.isBlankOrNull(url)) {
            if (context != null) {
                container.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        } else {
            try {
                // No load is started once the hosting activity is finishing.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {//是否退出
                    return;
                }
                //默认背景为白色
                Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        container.setBackgroundDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (context != null) {
                            container.setBackgroundColor(context.getResources().getColor(R.color.white));
                        }
                    }
                });


            } catch (Exception e) {
                // Exceptions from starting the load are printed and swallowed, leaving the row
                // without a background.
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加大图,并且固定比例
     */
    private void addBannerImage(BannerSectionModel sectionModel, List<BannerModel> list) {
        // Only the first banner is used, and only when it has a non-blank picture URL; otherwise
        // no large image is added.
        if (list != null && list.size() > 0) {
            final BannerModel banner = list.get(0);
            if (banner != null && !StringUtils.isBlankOrNull(banner.getBanner_pic())) {

                LinearLayout.LayoutParams layoutParams;
                float[] heightRatio = sectionModel.getHeightRatio();
                if (heightRatio != null && heightRatio.length > 1) {//有宽高比
                    // heightRatio[1] is the image's width-to-height ratio, e.g. a 1080 px screen
                    // with ratio 2.5 gives a 432 px tall image; without it the height is half the
                    // screen width, 540 px.
                    int height = (int) (ScreenUtil.getScreenWidth(context) / heightRatio[1]);
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(context) / 2);
                }
                ImageNetView imageView = new ImageNetView(context);
                imageView.setImageNetUrlWithDefaultHold(banner.getBanner_pic());
                imageView.setVisibility(VISIBLE);

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof BaseActivity) {
                            Bundle bundle = new Bundle();
                            ((BaseActivity) context).copyPageInfo(extras, bundle);
                            ((BaseActivity) context).handleBannerClick(banner, bundle);
                        }
                    }
                });
                // Added after the header and before the product list, matching the order in
                // setViewData.
                addView(imageView, layoutParams);
            }
        }
    }

    private void addProductList(BannerSectionModel sectionModel, List<BannerModel> bannerList) {
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int itemWidth;
        int itemHeight = 0;
        List<BaseModel> modelList = new ArrayList<>();
        // A null or empty list adds nothing: no RecyclerView and no footer.
        if (bannerList != null && bannerList.size() > 0) {
            try {
                for (int i = 0; i < bannerList.size(); i++) {
                    // Show type "6" keeps the raw BannerModel objects; every other type parses
                    // each banner's postModel JSON into a YouHuiListModel, skipping index 0 for
                    // type "5".
                    if ("6".equals(sectionModel.getSection_show_type())) {//自定义item大小
                        BannerModel bannerModel = bannerList.get(i);
                        modelList.add(bannerModel);
                    } else if (!"5".equals(sectionModel.getSection_show_type()) || i != 0) {//去除大图模式的第一个
                        BannerModel bannerModel = bannerList.get(i);
                        YouHuiListModel youHuiListModel = JsonUtils.
                                parseJsonObject(new JSONObject(bannerModel.getBanner_postModel()), YouHuiListModel.class);
                        // A non-blank isv code overrides the article code on the parsed model.
                        if (!StringUtils.isBlankOrNull(bannerModel.getBanner_isv_code())) {//判断有没有链接
                            youHuiListModel.setArticle_icode(bannerModel.getBanner_isv_code());
                        }
                        modelList.add(youHuiListModel);
                    }
                }

                if ("6".equals(sectionModel.getSection_show_type())) {//自定义列宽
                    // Column and row counts are parsed as floats, so fractional columns work, e.g.
                    // 1080 px / 2.5 = 432 px wide; the row count then acts as a width-to-height
                    // ratio, 432 / 1.2 = 360 px tall.
                    float columnNum = Float.parseFloat(sectionModel.getSection_column_count());
                    float rowNum = Float.parseFloat(sectionModel.getSection_row_count());
                    itemWidth = (int) (screenWidth / columnNum);//获得Item的宽
                    itemHeight = (int) (itemWidth / rowNum);//获得Item的高
                } else {
                    // The size checked is the full banner list, including a type "5" big image
                    // that was skipped; multiplying before dividing keeps precision, e.g. 1080 × 4
                    // / 13 = 332 px, about 3.25 items visible at once.
                    if (bannerList.size() > 3) {//如果数量超过3个，每个Item占屏宽的4/13
                        int realWidth = screenWidth * 4;
                        itemWidth = realWidth / 13;
                    } else {
                        itemWidth = screenWidth / 3;
                    }
                }

                HomeAdapter mAdapter = HomeAdapter.newInstance(context, itemWidth, sectionModel.getSection_show_type());
                // Only type "6" sets an explicit height; other types keep the adapter's own item
                // height.
                if (itemHeight > 0) {
                    mAdapter.setItemHeight(itemHeight);
                }
                mAdapter.appendItems(modelList);
                //处理是否有更多的逻辑
                HomeSectionParamModel paramsModel = JsonUtils.parseJsonObject(new JSONObject(sectionModel.getSection_params()), HomeSectionParamModel.class);
                if (paramsModel != null) {
                    // The footer is added whenever hasMore is "1", but its text, image and click
                    // handling are set only when moreAction is also non-blank.
                    if ("1".equals(paramsModel.getHasMore())) {
                        View footerView = LayoutInflater.from(context).inflate(R.layout.item_timetobuy_footer, null);
                        // The footer is one item wide so it lines up with the product cards in the
                        // horizontal list.
                        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
                        final LinearLayout moreMargin = (LinearLayout) footerView.findViewById(R.id.ll_title);
                        moreMargin.setVisibility(GONE);
                        TextView moreText = (TextView) footerView.findViewById(R.id.tv_more_action);
                        ImageNetView imageViewNet = (ImageNetView) footerView.findViewById(R.id.inv_more_action);
                        imageViewNet.setVisibility(GONE);
                        footerView.setLayoutParams(params);

                        mAdapter.addFooterView(footerView);

                        if (!StringUtils.isBlankOrNull(paramsModel.getMoreAction())) {
                            final BannerModel moreAction = JsonUtils.parseJsonObject(new JSONObject(paramsModel.getMoreAction()), BannerModel.class);
                            if (!StringUtils.isBlankOrNull(paramsModel.getMoreTitle())) {
                                moreText.setText(paramsModel.getMoreTitle());
                            } else {
                                moreText.setText("更多");
                            }

                            // A more picture replaces the title block; without one the title block
                            // is shown instead.
                            if (!StringUtils.isBlankOrNull(paramsModel.getMorePic())) {
                                imageViewNet.setVisibility(VISIBLE);
                                moreMargin.setVisibility(GONE);
                                imageViewNet.setImageNetUrlWithDefaultHold(paramsModel.getMorePic());
                            } else {
                                imageViewNet.setVisibility(GONE);
                                moreMargin.setVisibility(VISIBLE);
                            }

                            footerView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (context instanceof BaseActivity) {
                                        Bundle bundle = new Bundle();
                                        ((BaseActivity) context).copyPageInfo(extras, bundle);
                                        ((BaseActivity) context).handleBannerClick(moreAction, bundle);
                                    }
                                }
                            });
                        }
                    }
                }
                // Items were added either as YouHuiListModel or BannerModel in the loop above, and
                // each kind goes to its own BaseActivity handler.
                mAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<BaseModel>() {
                    @Override
                    public void onItemClick(View view, int position, BaseModel data) {
                        if (context instanceof BaseActivity) {
                            Bundle bundle = new Bundle();
                            ((BaseActivity) context).copyPageInfo(extras, bundle);
                            if (data instanceof YouHuiListModel) {
                                ((BaseActivity) context).openYouHuiItem((YouHuiListModel) data, bundle);
                            } else if (data instanceof BannerModel) {
                                ((BaseActivity) context).handleBannerClick((BannerModel) data, bundle);
                            }
                        }
                    }
                });
                RecyclerView mRecyclerView = new RecyclerView(context);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mAdapter);
                LinearLayout.LayoutParams recyLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if ("5".equals(sectionModel.getSection_show_type())) {
                    // Only in big-image mode does the list get 16 dp of space above it and 8 dp
                    // below it.
                    recyLp.setMargins(0, AppUtils.dpToPx(context, 16), 0, AppUtils.dpToPx(context, 8));
                }
                addView(mRecyclerView, recyLp);
            } catch (Exception e) {
                // Any failure here, JSON or a bad number in the column or row count, skips the
                // whole list silently.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is cancelled only when the activity is finishing; a detach while it is still
        // alive leaves the timer running.
        if (context instanceof BaseActivity) {
            if (((BaseActivity) context).isFinishing()) {
                if (countTimerView != null) {
                    countTimerView.cancelTimer();
                }
            }
        }
        super.onDetachedFromWindow();
    }
}
