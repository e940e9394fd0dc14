/*
 * Builds the rows of a scrolling home feed: each data item becomes a banner carousel, a paged
 * hot-category grid, a time-limited list, a three-image section, a two-column product cell, a
 * coin-task card or a super-member panel. getDataItemType picks the row kind from a HomeModel's
 * section show type, or from coinTaskEnabled for a YouHuiListModel. createItemViewHolder then
 * inflates the matching layout, and bindItemViewHolder sends the holder to one fill method. Every
 * size is worked out from the screen width read in the constructor; firstGridPosition, expandable,
 * coinTaskEnabled and homeMode are set by the caller before binding. Clicks copy pageBundle into a
 * new Bundle and pass the model to the hosting BaseActivity.
 */
package com.melredor.pdd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BannerSectionModel;
import com.melredor.pdd.bean.BaseModel;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.HomeModel;
import com.melredor.pdd.bean.HomeSectionParamModel;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.adapter.CategoryPagerAdapter;
import com.melredor.pdd.util.AdCloseUtil;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.BannerUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.BannerThreeImages;
import com.melredor.pdd.view.ImageNetView;
import com.melredor.pdd.view.RectangleProgressView;
import com.melredor.pdd.view.TimeToBuyView;
import com.melredor.pdd.wedget.viewimage.Animations.SliderAnimation;
import com.melredor.pdd.wedget.viewimage.Animations.SliderLayout;
import com.melredor.pdd.wedget.viewimage.Indicators.PagerIndicator;
import com.melredor.pdd.wedget.viewimage.slider.BannerSlideItem;
import com.melredor.pdd.wedget.viewimage.slider.BaseSliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼多多首页列表Adapter
 */
public class HomeAdapter2 extends HeaderFooterAdapter<BaseModel> implements BaseSliderItem.OnSliderClickListener {
    // 轮播图
    private static final int TYPE_SLIDER = 1;
    // 热门分类
    private static final int TYPE_HOT_CATEGORY = 2;
    // 限时抢购
    private static final int TYPE_HOME_LIST = 3;
    /**
     * Show type "4" maps here; it is bound through the same TimeToBuyHolder as TYPE_HOME_LIST, so
     * TimeToBuyView must tell these apart from the HomeModel itself.
     */
    private static final int TYPE_HOME_LIST_4 = 4;
    /**
     * Show type "5" maps here and shares the TimeToBuyHolder layout with the other list types.
     */
    private static final int TYPE_HOME_LIST_5 = 5;
    // 首页分组1，3张图片
    private static final int TYPE_SECTION = 6;
    // 九宫格样式
    private static final int TYPE_GRID = 7;
    /**
     * Reached from show type "6", not "8"; it also uses the TimeToBuyHolder.
     */
    private static final int TYPE_HOME_LIST_8 = 8;
    // 赚金币任务描述
    private static final int TYPE_COIN_TASK = 9;
    /**
     * Reached from section show type "14" and bound by fillSuperVip.
     */
    private static final int TYPE_SUPER_VIP = 10;

    /**
     * Host activity used for inflating, reading resources, and for all click navigation
     * (handleBannerClick, openYouHuiItem) and event tracking.
     */
    private BaseActivity activity;
    /**
     * Page information copied into a fresh Bundle on every click through activity.copyPageInfo, so
     * the bundle handed on never aliases this one.
     */
    private Bundle pageBundle;
    /**
     * Screen width in pixels, read once at construction. The slider, category pages, grid images
     * and coin images are all sized from it, so later rotation or resizing is not picked up.
     */
    private int screenWidth;
    /**
     * Holds 300 only until the first slider bind; fillSlider then sets it to the slider row height
     * minus 50dp. Callers read it through getSliderHeight.
     */
    private int sliderHeight = 300;

    /**
     * Default coin-task image height when a row gives no ratio: a third of the width less 20dp. At
     * 1080px wide and density 3 that is (1080 - 60) / 3 = 340.
     */
    private int coinImageHeight;
    /**
     * Adapter position of the first product row. Grid cells alternate left and right margins
     * counted from here, and the coin-task card at exactly this position hides its divider.
     */
    private int firstGridPosition = 0;
    /**
     * Gap between the two grid columns and below each cell; bindGridViews sets it to 4dp whenever
     * a grid holder is created.
     */
    private int itemSpacing = 0;
    /**
     * Assigned in bindGridViews: 4dp on screens wider than 900px, 0 otherwise.
     */
    private int sideMargin = 0;
    /**
     * Passed to every category page's BannerAdapter through setShowNumber.
     */
    private boolean expandable = false;
    /**
     * When true, every YouHuiListModel row becomes a coin-task card instead of a grid cell.
     */
    private boolean coinTaskEnabled = false;
    /**
     * Forwarded to BannerThreeImages.setHome when a section row is bound.
     */
    private boolean homeMode = false;

    /**
     * Bound to the looper of the thread that builds the adapter. A message with what 0 that
     * carries a SliderLayout restarts that slider's automatic cycling; fillSlider posts one after
     * each bind.
     */
    Handler sliderHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                if (message.obj instanceof SliderLayout) {
                    SliderLayout sliderLayout = (SliderLayout) message.obj;
                    sliderLayout.resetCycle();
                }
            }
            // Returning false hands the message on to Handler.handleMessage, which is not
            // overridden here, so nothing more happens.
            return false;
        }
    });


    /**
     * Needs a live activity: the screen width and coin image height are computed here and kept for
     * every later bind.
     */
    public HomeAdapter2(BaseActivity activity, Bundle pageBundle) {

        this.activity = activity;
        this.pageBundle = pageBundle;
        this.screenWidth = ScreenUtil.getScreenWidth((Context) activity);
        coinImageHeight = (screenWidth - AppUtils.dpToPx(activity, 20)) / 3;
    }

    public int getFirstGridPosition() {
        return firstGridPosition;
    }

    /**
     * Must be set before product rows are bound. Otherwise the left/right alternation in
     * fillGridItem and the divider rule in fillCoinTask count from position 0.
     */
    public void setFirstGridPosition(int firstGridPosition) {
        this.firstGridPosition = firstGridPosition;
    }

    /**
     * Returns the default 300 until a slider row has been bound, then the last bound slider height
     * minus 50dp.
     */
    public int getSliderHeight() {
        return sliderHeight;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public boolean isCoinTaskEnabled() {
        return coinTaskEnabled;
    }

    /**
     * Changes what getDataItemType returns for YouHuiListModel rows; rows already laid out keep
     * their old type until the adapter is notified of a change.
     */
    public void setCoinTaskEnabled(boolean coinTaskEnabled) {
        this.coinTaskEnabled = coinTaskEnabled;
    }

    public void setHomeMode(boolean homeMode) {
        this.homeMode = homeMode;
    }

    /**
     * Same as calling the constructor with the same arguments.
     */
    public static HomeAdapter2 newInstance(BaseActivity activity, Bundle bundle) {

        return new HomeAdapter2(activity, bundle);
    }

    /**
     * 获取item类型
     */
    @Override
    protected int getDataItemType(int position) {
        // The base class's -1 and 0 are passed through unchanged; only other results go on to the
        // model-based lookup below.
        if (super.getDataItemType(position) == -1) {
            return -1;
        } else if (super.getDataItemType(position) == 0) {
            return 0;
        } else {
            // Here position indexes getItems() directly, so the base class's own rows must already
            // have been filtered out by the two checks above.
            if (getItems() != null && getItems().size() > 0) {
                BaseModel itemData = getItems().get(position);

                if (itemData instanceof HomeModel) {
                    if (itemData != null) {
                        HomeModel homeModel = (HomeModel) itemData;

                        if (homeModel.getBannerSectionContent() != null) {
                            // The show type decides the row kind; the values listed below are the
                            // only ones recognised.
                            String showType = homeModel.getBannerSectionContent().getSection_show_type();

                            // Worked case: a HomeModel with show type "14" returns TYPE_SUPER_VIP,
                            // while "7" hits default and drops to the base class's type at the
                            // end.
                            switch (showType) {
                                // 首页分组1
                                case "0":
                                    return TYPE_SECTION;

                                // 轮播图
                                case "1":
                                    return TYPE_SLIDER;

                                // 热门分类
                                case "2":
                                    return TYPE_HOT_CATEGORY;

                                // 限时抢购
                                case "3":
                                    return TYPE_HOME_LIST;

                                case "4":
                                    return TYPE_HOME_LIST_4;

                                case "5":
                                    return TYPE_HOME_LIST_5;

                                case "6":
                                    return TYPE_HOME_LIST_8;

                                // 超级会员
                                case "14":
                                    return TYPE_SUPER_VIP;

                                default:
                                    break;
                            }
                        }
                    }
                } else if (itemData instanceof YouHuiListModel) {
                    // The coin-task flag is read at every call, so toggling it changes the kind of
                    // every product row at its next lookup.
                    if (coinTaskEnabled) {
                        return TYPE_COIN_TASK;
                    }
                    return TYPE_GRID;
                }
            }

            // Reached for HomeModels with no section content or an unlisted show type, for other
            // model classes, and when the item list is empty.
            return super.getDataItemType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own holder; any value not matched falls into the grid holder at
        // the end.
        switch (viewType) {
            case TYPE_SLIDER:
                // Inflated with a null parent, so layout params from the XML root are not applied;
                // fill methods such as fillSlider and fillGridItem set params themselves.
                View banner = LayoutInflater.from(activity).inflate(R.layout.item_slider, null);
                return new SliderHolder(banner);
            case TYPE_HOT_CATEGORY:
                View categoryView = LayoutInflater.from(activity).inflate(R.layout.item_hot_category, null);
                return new HotCategoryHolder(categoryView);
            case TYPE_HOME_LIST:
            // These four types share one layout and holder, so the type difference is not kept in
            // the holder.
            case TYPE_HOME_LIST_4:
            case TYPE_HOME_LIST_5:
            case TYPE_HOME_LIST_8:
                View listView = LayoutInflater.from(activity).inflate(R.layout.item_home_list, null);
                return new TimeToBuyHolder(listView);

            case TYPE_SECTION:
                View sectionView = LayoutInflater.from(activity).inflate(R.layout.item_section, null);
                return new SectionHolder(sectionView);

            case TYPE_COIN_TASK:
                final View coinTaskView = LayoutInflater.from(activity).inflate(R.layout.item_coin_task, null);
                return new CoinTaskHolder(coinTaskView);
            case TYPE_SUPER_VIP:
                View superVipView = LayoutInflater.from(activity).inflate(R.layout.item_super_vip, null);
                return new SuperVipHolder(superVipView);

            // TYPE_GRID and any unmatched type both produce a product grid cell.
            case TYPE_GRID:
            default:
                final View gridItemView = LayoutInflater.from(activity).inflate(R.layout.item_pdd_grid, null);
                return new GridItemHolder(gridItemView);

        }
    }

    /**
     * Item 数据填充
     *
     * @param viewHolder RecyclerView.ViewHolder
     * @param position   当前item在列表中的位置
     */
    @SuppressWarnings("unchecked")
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position, BaseModel listData) {
        // The casts below rely on getDataItemType having paired each model class with its holder:
        // HomeModel for slider, category, section, list and super-member rows, and YouHuiListModel
        // for grid and coin-task rows.
        if (viewHolder instanceof SliderHolder) {
            // Kept out of recycling so its SliderLayout, slides and pending restart message stay
            // tied to this one row.
            viewHolder.setIsRecyclable(false);
            fillSlider((SliderHolder) viewHolder, (HomeModel) listData, position);
        } else if (viewHolder instanceof HotCategoryHolder) {
            fillHotCategory((HotCategoryHolder) viewHolder, (HomeModel) listData);
        } else if (viewHolder instanceof SectionHolder) {
            fillSection((SectionHolder) viewHolder, (HomeModel) listData);
        } else if (viewHolder instanceof TimeToBuyHolder) {
            fillTimeToBuy((TimeToBuyHolder) viewHolder, (HomeModel) listData);
        } else if (viewHolder instanceof GridItemHolder) {
            fillGridItem((GridItemHolder) viewHolder, (YouHuiListModel) listData, position);
        } else if (viewHolder instanceof CoinTaskHolder) {
            fillCoinTask((CoinTaskHolder) viewHolder, (YouHuiListModel) listData, position);
        } else if (viewHolder instanceof SuperVipHolder) {
            fillSuperVip((SuperVipHolder) viewHolder, (HomeModel) listData);
        }
    }

    // 轮播图
    class SliderHolder extends RecyclerView.ViewHolder {

        View divider;
        RelativeLayout sliderContainer;
        SliderLayout slider;
        PagerIndicator indicator;
        /**
         * Shown only after loadImage gets a non-blank URL; hidden again if Glide fails to load it.
         */
        ImageNetView floatingLayer;

        public SliderHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder; fillSlider reuses them on every bind.
            initSliderViews(this, itemView);
        }
    }

    /**
     * 初始化轮播图相关views
     */
    private void initSliderViews(SliderHolder holder, final View itemView) {

        holder.divider = itemView.findViewById(R.id.v_divider);
        holder.sliderContainer = (RelativeLayout) itemView.findViewById(R.id.rl_slider);
        holder.slider = (SliderLayout) itemView.findViewById(R.id.slider);
        holder.indicator = (PagerIndicator) itemView.findViewById(R.id.custom_indicator);
        holder.floatingLayer = (ImageNetView) itemView.findViewById(R.id.inv_banner_floating_layer);
        // Turned off here; cycling is restarted explicitly through sliderHandler two seconds after
        // each bind.
        holder.slider.autoRecover = false;
    }

    /**
     * 轮播图
     */
    private void fillSlider(SliderHolder holder, HomeModel homeModel, int position) {
        // The SliderLayout is reset first, because each bind adds a fresh set of slide items
        // through slider.addSlider(...).
        holder.slider.removeAllSliders();
        // Section settings are optional; without them the divider and floating layer keep their
        // current state and the default height is used.
        BannerSectionModel section = homeModel.getBannerSectionContent();
        List<BannerModel> banners = homeModel.getBannerList();
        // Default slider height is 4/9 of the width, computed in integers before the float
        // conversion: 1080 gives 480.
        float height = screenWidth * 4 / 9;
        if (section != null) {

            // 分割线显示
            try {
                // JSON that fails to parse hides the divider through the catch below.
                JSONObject jsonObject = new JSONObject(section.getSection_params());
                HomeSectionParamModel model = JsonUtils.parseJsonObject(jsonObject, HomeSectionParamModel.class);

                // Only the exact string "1" shows the divider; any other value or a missing one
                // hides it.
                if ("1".equals(model.getShow_divider())) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                holder.divider.setVisibility(View.GONE);
            }

            // A blank background URL leaves the floating layer's visibility as it was.
            loadImage(holder.floatingLayer, section.getSection_bg_n());

            // When a row count and height ratios are given, the height becomes the sum of width /
            // ratio over the rows. At 1080px with 2 rows and ratios {3, 4}: 360 + 270 = 630.
            if (!StringUtils.isBlankOrNull(section.getSection_row_count())) {
                int row = Integer.parseInt(section.getSection_row_count());
                float[] heightRatio = section.getHeightRatio();
                if (heightRatio != null && heightRatio.length > 0) {
                    height = 0;
                    for (int i = 0; i < row; i++) {
                        height += screenWidth / heightRatio[i];
                    }
                }

            }
        }

        // Falls back to 4/9 of the width when the summed height is zero (row count 0), negative or
        // NaN.
        if (!(height > 0)) {
            height = (screenWidth * 4 / 9);
        }
        // The float height is truncated for layout, e.g. 630.0 becomes 630.
        int l = (int) height;
        // Example at density 3: a 480px row gives sliderHeight 480 - 150 = 330.
        sliderHeight = l - AppUtils.dpToPx(activity, 50);
        // Plain ViewGroup.LayoutParams replace whatever params the container had, with full width
        // and the computed height.
        holder.sliderContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, l));
        holder.sliderContainer.setVisibility(View.VISIBLE);

        // Each slide keeps its BannerModel under "extra" and its title under "position";
        // onSliderClick reads both back.
        for (BannerModel data : banners) {
            BannerSlideItem bannerSliderItem = new BannerSlideItem(activity);
            bannerSliderItem.setOnSliderClickListener(this);
            // Images are requested at screen width by the container height set just above.
            bannerSliderItem.setImageUrl(data.getBanner_pic(), screenWidth, holder.sliderContainer.getLayoutParams().height);
            bannerSliderItem.getBundle().putSerializable("extra", data);
            bannerSliderItem.getBundle().putString("position", data.getBanner_title());
            holder.slider.addSlider(bannerSliderItem);
        }
        holder.slider.setPresetTransformer(SliderLayout.PresetTransformer.Default);
        holder.slider.setCustomIndicator(holder.indicator);
        holder.slider.setCustomAnimation(new SliderAnimation());
        // The pager's idle state is forwarded through onPageChangeState to onIdleChanged.
        holder.slider.getPagerIndicator().setVPPageChangeAction(this::onPageChangeState);

        // 延时2秒交给sliderHandler处理轮播
        Message msg = new Message();
        msg.what = 0;
        msg.obj = holder.slider;
        sliderHandler.sendMessageDelayed(msg, 2000);
    }

    /**
     * 轮播图点击事件监听
     */
    @Override
    public void onSliderClick(BaseSliderItem slider) {

        // Failures in navigation or tracking are swallowed; the stack trace is printed only when
        // ConstData.QMM_PDD_DEBUG is set.
        try {
            Bundle fromBundle = new Bundle();
            activity.copyPageInfo(pageBundle, fromBundle);
            // The "extra" value is the BannerModel stored by fillSlider; a slide without it fails
            // the cast or the call and lands in the catch.
            activity.handleBannerClick((BannerModel) slider.getBundle().getSerializable("extra"), fromBundle);
            // Tracks the banner title saved under "position" as the event value.
            activity.trackEvent(activity, "home_banner_rows", "轮转图", "position", slider.getBundle().getString("position"));
        } catch (Exception e) {
            if (ConstData.QMM_PDD_DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 轮播图切换监听
     */
    public void onPageChangeState(boolean isIdleState) {
        // Called with true when the carousel pager settles; forwards to the same hook the category
        // pager uses.
        onIdleChanged(isIdleState);
    }

    /**
     * 热门分类
     */
    class HotCategoryHolder extends RecyclerView.ViewHolder {

        View divider;
        RelativeLayout root;
        ImageNetView bgImage;
        ViewPager categoryPager;
        LinearLayout dotsContainer;
        View pagesContainer;
        RelativeLayout bottomLine;
        /**
         * Scroll indicator under a single wide category page; its width comes from
         * layoutProgressBar and its progress from the page's scroll listener.
         */
        RectangleProgressView progressBar;

        public HotCategoryHolder(View itemView) {
            super(itemView);

            // Looks up the views once; fillHotCategory reuses them on every bind.
            bindHotCategoryViews(this, itemView);
        }
    }

    /**
     * 初始化热门分类相关views
     */
    private void bindHotCategoryViews(HotCategoryHolder holder, View itemView) {

        holder.divider = itemView.findViewById(R.id.v_divider);
        holder.root = (RelativeLayout) itemView.findViewById(R.id.rl_hot_category);
        holder.bgImage = (ImageNetView) itemView.findViewById(R.id.inv_banner_hot_category_bg);
        holder.categoryPager = (ViewPager) itemView.findViewById(R.id.vp_main_category);
        holder.dotsContainer = (LinearLayout) itemView.findViewById(R.id.ll_dots_container);
        holder.pagesContainer = itemView.findViewById(R.id.in_item_main_category_container);
        holder.bottomLine = (RelativeLayout) itemView.findViewById(R.id.rl_bottom_line);
        holder.progressBar = (RectangleProgressView) itemView.findViewById(R.id.rpv_bottom_line);
    }

    /**
     * 热门分类
     */
    private void fillHotCategory(HotCategoryHolder holder, HomeModel homeModel) {

        // A new listener on every bind keeps dot selection tied to this holder's current dots
        // container.
        holder.categoryPager.setOnPageChangeListener(new PageChangeListener(holder.dotsContainer));
        holder.root.setVisibility(View.VISIBLE);
        BannerSectionModel section = homeModel.getBannerSectionContent();
        // Default page height is 4/9 of the width, used as is when the section is null.
        float height = screenWidth * 4 / 9;
        LinkedList<BannerModel> banners = homeModel.getBannerList();

        // Defaults: five columns by two rows per page, unless the section overrides them.
        int column = 5;
        int row = 2;

        if (section != null) {

            // 分割线显示
            try {
                JSONObject jsonObject = new JSONObject(section.getSection_params());
                HomeSectionParamModel model = JsonUtils.parseJsonObject(jsonObject, HomeSectionParamModel.class);

                // Only the exact string "1" shows the divider.
                if ("1".equals(model.getShow_divider())) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                holder.divider.setVisibility(View.GONE);
            }

            loadImage(holder.bgImage, section.getSection_bg_n());

            if (!StringUtils.isBlankOrNull(section.getSection_column_count())) {
                // Values of zero or below fall back to 5 columns.
                int parseInt = Integer.parseInt(section.getSection_column_count());
                column = parseInt > 0 ? parseInt : 5;
            }

            if (!StringUtils.isBlankOrNull(section.getSection_row_count())) {
                try {
                    // Values of zero or below, or ones that are not a number, fall back to 2 rows.
                    int parseInt = Integer.parseInt(section.getSection_row_count());
                    row = parseInt > 0 ? parseInt : 2;
                } catch (NumberFormatException e) {
                    row = 2;
                }
            }

            // Page height is the sum of width / ratio for each row; the index is capped at the
            // last ratio, so a short ratio list reuses its last entry. At 1080px, 3 rows and
            // ratios {4}: 270 * 3 = 810.
            float[] heightRatio = section.getHeightRatio();
            if (heightRatio != null && heightRatio.length > 0) {
                height = 0;
                for (int i = 0; i < row; i++) {
                    height += screenWidth / heightRatio[Math.min(i, heightRatio.length - 1)];
                }
            } else {
                // Without ratios each row is 2/9 of the width, in integer math: 1080 * 2 * 2 / 9 =
                // 480 for two rows.
                height = screenWidth * 2 * row / 9;
            }
        } else {
            if (activity != null) {
                // Without a section the root is painted white and the 4/9-width default height is
                // kept.
                holder.root.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }
        }


        // The computed height goes on the pages container; fillCategoryPages may add 10dp more for
        // the scroll indicator.
        ViewGroup.LayoutParams params = holder.pagesContainer.getLayoutParams();
        params.height = (int) height;
        holder.pagesContainer.setLayoutParams(params);

        fillCategoryPages(banners, holder, column, row);

    }

    /**
     * Does nothing for a null view or a blank URL, so visibility set by an earlier bind stays as
     * it was in that case.
     */
    private void loadImage(final ImageNetView view, String url) {
        if (view == null) {
            return;
        }

        if (!StringUtils.isBlankOrNull(url)) {
            view.setVisibility(View.VISIBLE);
            view.loadImage(url, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // A failed load hides the view so no empty frame takes space.
                    view.setVisibility(View.GONE);
                    // Returning false lets Glide carry on with its own failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void fillCategoryPages(LinkedList<BannerModel> banners, HotCategoryHolder holder, int column, int row) {

        // With no banners the count is 0 and the pager and dots are left as they were.
        int pageCount = calcPageCount(banners.size(), column, row);
        List<View> viewpagerDatas = new ArrayList<View>();

        if (pageCount > 0) {

            viewpagerDatas.clear();
            // Old pages and dots are cleared before one page view and one dot per page are added
            // again.
            holder.categoryPager.removeAllViews();
            holder.dotsContainer.removeAllViews();

            // 只有一页时不显示点
            if (pageCount > 1) {
                holder.dotsContainer.setVisibility(View.VISIBLE);
            } else {
                holder.dotsContainer.setVisibility(View.GONE);
            }

            for (int index = 0; index < pageCount; index++) {
                View pageView = createCategoryPage(banners, holder, index, column, row);
                viewpagerDatas.add(pageView);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each dot's id is its page index; PageChangeListener selects dots by child index,
                // which matches because dots are added in page order.
                ImageView dot = createDotView(index);
                holder.dotsContainer.addView(dot, layoutParams);

            }

            if (viewpagerDatas.size() > 0) {
                CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(viewpagerDatas);
                holder.categoryPager.setAdapter(pagerAdapter);

                // A single wide page (more than one page's worth but less than two) gets 10dp more
                // height to fit the bottom scroll indicator.
                if (banners.size() > column * row && banners.size() < 2 * column * row) {
                    ViewGroup.LayoutParams params = holder.pagesContainer.getLayoutParams();
                    params.height += AppUtils.dpToPx(activity, 10);
                    holder.pagesContainer.setLayoutParams(params);
                }

                // Marks the first dot; later selection changes come from
                // PageChangeListener.onPageSelected.
                holder.dotsContainer.getChildAt(0).setSelected(true);
            }
        }
    }

    /**
     * 计算页数
     */
    private int calcPageCount(int total, int column, int row) {
        // More than one page's worth but less than two is shown as one horizontally scrolling
        // page. Otherwise this is a ceiling division: at 5 x 2, 14 items give 1, 10 give 1, 20
        // give 2, 23 give 3 and 0 give 0.
        if (total > column * row && total < 2 * column * row) {
            return 1;
        } else {
            return total % (column * row) == 0 ? total / (column * row) : total / (column * row) + 1;
        }
    }

    /**
     * 填充每一页，并构造Adapter
     *
     * @param banners  要显示的数据
     * @param pageNum  第几页，从0开始计数
     * @param cluPerpage 每页显示的列数，默认为5
     * @param rowPerpage 每页显示的行数，默认为2
     */
    private View createCategoryPage(LinkedList<BannerModel> banners, final HotCategoryHolder viewHolder,
                                    int pageNum, int cluPerpage, int rowPerpage) {

        // Each page is its own inflated RecyclerView with its own BannerAdapter and listeners.
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_main_category_recycleview, null);

        // 获取布局
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_main_category);
        GridLayoutManager gridLayoutManager = null;
        boolean isHoriScroll = false;
        int total = banners.size();
        // At least one full page of items across all banners gives a horizontal grid spanned by
        // rows; fewer gives a vertical grid spanned by columns. At 5 x 2, 10 items are horizontal
        // and 8 vertical.
        if (total >= cluPerpage * rowPerpage) {
            gridLayoutManager = new GridLayoutManager(activity, rowPerpage);
            gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            isHoriScroll = true;
        } else {
            gridLayoutManager = new GridLayoutManager(activity, cluPerpage);
            isHoriScroll = false;
        }

        recyclerView.setLayoutManager(gridLayoutManager);

        BannerAdapter adapter = BannerAdapter.create(activity);
        // Passes the adapter-wide expandable flag to each page's item adapter.
        adapter.setShowNumber(expandable);

        List<BannerModel> pageData;

        // The single wide page takes the whole list. Otherwise page pageNum gets its slice: at 5 x
        // 2 with 23 items, page 2 runs from 20 to 30, capped at 23.
        if (total > cluPerpage * rowPerpage && total < 2 * cluPerpage * rowPerpage) {
            pageData = banners;
        } else {
            int startPos = pageNum * cluPerpage * rowPerpage;
            int endPos = startPos + cluPerpage * rowPerpage;
            endPos = endPos > total ? total : endPos;
            pageData = banners.subList(startPos, endPos);
        }


        if (isHoriScroll) {
            float progressRatio = -1;
            // 底部线条滚动条
            int rowCount = pageData.size() / rowPerpage;
            if (pageData.size() % rowPerpage > 0) {
                rowCount = rowCount + 1;
            }
            // Returns the scroll-to-track ratio for the single wide page and -1 otherwise; the -1
            // case also hides the bottom line.
            progressRatio = layoutProgressBar(screenWidth, rowPerpage,
                    cluPerpage, total, rowCount, viewHolder);

            // The reordered list replaces pageData below; rowCount was already taken from the
            // unordered size, which is the same length.
            List<BannerModel> list = AppUtils.reorderForGrid(pageData, rowPerpage);

            // 横向滚动时同步底部滚动条进度
            final float[] offset = {0};
            final float finalProgressRatio = progressRatio;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Skipped whenever layoutProgressBar returned -1, so multi-page horizontal
                    // grids never move a progress bar.
                    if (finalProgressRatio > 0) {
                        // Progress is set from the offset gathered before this event, then this
                        // dx, divided by the ratio, is added.
                        viewHolder.progressBar.setProgress(offset[0]);
                        offset[0] = offset[0] + (dx * 1.0f) / finalProgressRatio;
                    }
                }
            });

            pageData = list;
        } else {
            // Vertical pages have no horizontal scroll, so the indicator is hidden.
            viewHolder.bottomLine.setVisibility(View.GONE);
        }

        // Cell width is an equal share of the screen per column: 1080 / 5 = 216.
        adapter.setItemWidth(screenWidth / cluPerpage);
        adapter.appendItems(pageData);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(
                new HeaderFooterAdapter.OnItemClickListener<BannerModel>() {
                    @Override
                    public void onItemClick(View itemView, int position, BannerModel data) {

                        // The clicked model is rebuilt from JSON text held in the item's
                        // tv_category_info view, not from the data argument.
                        TextView categoryInfoView = (TextView) itemView.findViewById(R.id.tv_category_info);
                        View flag = itemView.findViewById(R.id.v_flag);
                        if (categoryInfoView != null) {
                            try {
                                String categoryInfo = categoryInfoView.getText().toString();

                                JSONObject jsonObject = new JSONObject(categoryInfo);

                                BannerModel bannerModel = JsonUtils.parseJsonObject(jsonObject, BannerModel.class);

                                if (bannerModel != null) {
                                    // A flag of "4" hides the item's v_flag badge and records the
                                    // banner title through BannerUtils.markBannerShown.
                                    if ("4".equals(bannerModel.getBanner_flag()) && flag != null) {
                                        flag.setVisibility(View.GONE);
                                        BannerUtils.markBannerShown(activity, bannerModel.getBanner_title());
                                    }

                                    activity.trackEvent(activity, "home_hot_category", "热门分类", "type", bannerModel.getBanner_title());

                                    // Navigation gets a fresh bundle holding the page info.
                                    Bundle fromBundle = new Bundle();
                                    activity.copyPageInfo(pageBundle, fromBundle);
                                    activity.handleBannerClick(bannerModel, fromBundle);
                                }
                            } catch (Exception e) {
                                // Bad JSON or any other failure is swallowed; the trace is printed
                                // only in debug builds.
                                if (ConstData.QMM_PDD_DEBUG) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
        );

        return view;
    }

    /**
     * 创建点
     */
    private ImageView createDotView(int index) {
        // The 10px padding is set on the inflated root; the returned dot is looked up inside it
        // and given its page index as id.
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_home_dot_image, null);
        view.setPadding(10, 10, 10, 10);
        ImageView dot = (ImageView) view.findViewById(R.id.face_dot);
        dot.setId(index);
        return dot;
    }

    /**
     * 设置滚动条宽度和底线宽度
     */
    private float layoutProgressBar(int screenWidth, int rowsPerpage, int colsPerpage, int total, int count,
                                    HotCategoryHolder viewHolder) {

        int bottomWidth = 0;
        float progressRatio = -1f;

        // Applies only to the single wide page; every other layout hides the bottom line.
        if (total > rowsPerpage * colsPerpage
                && total < 2 * rowsPerpage * colsPerpage) {
            // Track width is 7/24 of the screen: 1080 gives 315.
            bottomWidth = screenWidth * 7 / 24;
            // 设置底线宽度及滚动条宽度
            ViewGroup.LayoutParams params = viewHolder.bottomLine.getLayoutParams();
            params.width = bottomWidth;
            viewHolder.bottomLine.setLayoutParams(params);

            int progressW1 = bottomWidth;
            int progressW2 = screenWidth;

            // Ratio of scrollable content to free track. At 1080px, 5 columns and 7 scroll
            // columns: 1080 * 7 / (5 * 315) = 4.8.
            progressRatio = progressW2 * count * 1.0f / (colsPerpage * progressW1);

            ViewGroup.LayoutParams params2 = viewHolder.progressBar.getLayoutParams();
            params2.width = progressW1;
            viewHolder.progressBar.setLayoutParams(params2);
            // Thumb width is screenWidth / ratio: 1080 / 4.8 = 225, which is 5/7 of the 315px
            // track. The 432px of scroll (1512 content - 1080 visible) over 4.8 moves the thumb
            // 90px, the free track left.
            viewHolder.progressBar.setProgressWidth(progressW2 * 1.0f / progressRatio);

            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLine.setVisibility(View.GONE);
        }

        // -1 tells the caller's scroll listener not to update progress.
        return progressRatio;

    }

    /**
     * 限时抢购
     */
    class TimeToBuyHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;

        public TimeToBuyHolder(View itemView) {
            super(itemView);

            // Only the container is kept; its content is rebuilt on every bind.
            bindTimeToBuyViews(this, itemView);
        }
    }

    /**
     * 初始化限时抢购相关views
     */
    private void bindTimeToBuyViews(TimeToBuyHolder holder, View itemView) {

        holder.container = (RelativeLayout) itemView.findViewById(R.id.rl_home_list);
    }

    /**
     * 限时抢购
     */
    private void fillTimeToBuy(TimeToBuyHolder holder, HomeModel homeData) {

        // A new TimeToBuyView is built and fed the HomeModel on each bind.
        TimeToBuyView childView = new TimeToBuyView(activity, pageBundle);
        childView.setViewData(homeData);
        // The previous child is removed so recycled holders never stack two lists.
        holder.container.removeAllViews();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.container.addView(childView, layoutParams);
    }

    /**
     * 首页分组1，3张图片
     */
    class SectionHolder extends RecyclerView.ViewHolder {

        View divider;
        BannerThreeImages bannerImages;

        public SectionHolder(View itemView) {
            super(itemView);
            bindSectionViews(this, itemView);
        }
    }

    /**
     * 初始化首页分组相关views
     */
    private void bindSectionViews(SectionHolder holder, View itemView) {
        holder.divider = itemView.findViewById(R.id.v_divider);
        holder.bannerImages = (BannerThreeImages) itemView.findViewById(R.id.bti_section);
    }

    /**
     * 首页分组1
     */
    private void fillSection(final SectionHolder viewHolder, HomeModel homeModel) {

        // Expects section content to be present, as it was when the type was chosen from it.
        String sectionParams = homeModel.getBannerSectionContent().getSection_params();

        // Hidden first, so a recycled holder shows the divider only when this row's show_divider
        // is the string "1".
        viewHolder.divider.setVisibility(View.GONE);

        if (!StringUtils.isBlankOrNull(sectionParams)) {
            // Unlike the slider and category rows, the params are read here as a string map
            // instead of a HomeSectionParamModel.
            HashMap paramsMap = JsonUtils.jsonToStringMap(sectionParams);

            if (paramsMap != null) {
                Object showDivider = paramsMap.get("show_divider");

                if ("1".equals(showDivider)) {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }
            }
        }

        // With an empty or null banner list the view is still made visible but not rebound.
        viewHolder.bannerImages.setVisibility(View.VISIBLE);
        List<BannerModel> bannerList = homeModel.getBannerList();
        if (bannerList != null && bannerList.size() > 0) {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            viewHolder.bannerImages.setLayoutParams(layoutParams);
            viewHolder.bannerImages.setHome(homeMode);
            // Clicks are tracked as "home_section" with empty labels, and no tip is passed.
            fillBannerImages(viewHolder.bannerImages, bannerList, "home_section", "", "", null);
        }
    }

    /**
     * 填充banner图片
     */
    private void fillBannerImages(BannerThreeImages bannerThreeImages, List<BannerModel> bannerModels,
                                  final String eventId, final String label,
                                  final String label1, String tip) {
        // The tip is passed through to BannerThreeImages unchanged.
        bannerThreeImages.bindBanners(bannerModels, tip);
        bannerThreeImages.setBannerOnClick(new BannerThreeImages.OnBannerClickListener() {
            @Override
            public void onBannerClick(View v, BannerModel bannerModels) {
                Bundle fromBundle = new Bundle();
                activity.copyPageInfo(pageBundle, fromBundle);
                activity.handleBannerClick(bannerModels, fromBundle);
                // Arguments go in as eventId, label1, then label, followed by the clicked banner
                // title.
                activity.trackEvent(activity, eventId, label1, label, bannerModels.getBanner_title());
            }
        });
    }

    /**
     * 九宫格
     */
    class GridItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageNetView gridImage;
        LinearLayout itemLayout;
        ImageNetView topImage;
        TextView itemCount;
        TextView agentAmountInfo;
        TextView title;
        TextView subtitle;
        TextView itemPrice;
        TextView realPrice;
        TextView saleText;
        TextView quanText;
        TextView fanliText;
        TextView shopName;
        TextView shopLocation;
        RelativeLayout shopLayout;
        TextView itemTip;
        /**
         * Separator under the cell; fillGridItem hides it on every bind.
         */
        View lineView;

        public GridItemHolder(View itemView) {
            super(itemView);
            bindGridViews(this, itemView);
        }
    }

    /**
     * 绑定商品布局views
     */
    private void bindGridViews(GridItemHolder holder, View itemView) {

        holder.root = (RelativeLayout) itemView.findViewById(R.id.rl_taoke_grid);
        holder.gridImage = (ImageNetView) itemView.findViewById(R.id.inv_taoke_grid_img);
        holder.itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_layout);
        holder.topImage = (ImageNetView) itemView.findViewById(R.id.inv_item_top_image);
        holder.itemCount = (TextView) itemView.findViewById(R.id.tv_item_count);
        holder.agentAmountInfo = (TextView) itemView.findViewById(R.id.tv_agent_amount_info);
        holder.title = (TextView) itemView.findViewById(R.id.tv_title);
        holder.subtitle = (TextView) itemView.findViewById(R.id.tv_title1);
        holder.realPrice = (TextView) itemView.findViewById(R.id.tv_real_price);
        holder.itemPrice = (TextView) itemView.findViewById(R.id.tv_item_price);
        holder.saleText = (TextView) itemView.findViewById(R.id.tv_sale);
        holder.quanText = (TextView) itemView.findViewById(R.id.tv_quan);
        holder.shopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
        holder.shopLocation = (TextView) itemView.findViewById(R.id.tv_shop_loc);
        holder.shopLayout = (RelativeLayout) itemView.findViewById(R.id.rl_shop);
        holder.fanliText = (TextView) itemView.findViewById(R.id.tv_fanli);
        holder.lineView = itemView.findViewById(R.id.v_line);
        holder.itemTip = (TextView) itemView.findViewById(R.id.tv_item_tip);


        // Read again through AppUtils, separately from the width kept at construction; a width
        // over 900px sets a 4dp side margin.
        int screenWidth = AppUtils.getScreenWidth(activity);
        if (screenWidth > 900) {
            sideMargin = AppUtils.dpToPx(activity, 4);
            itemSpacing = AppUtils.dpToPx(activity, 4);
        } else {
            sideMargin = AppUtils.dpToPx(activity, 0);
            itemSpacing = AppUtils.dpToPx(activity, 4);
        }
        // Half the width minus half the column gap. At 1080px and density 3: 540 - 6 = 534.
        int imageSize = this.screenWidth / 2 - itemSpacing / 2;

        RelativeLayout.LayoutParams imagelayoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        holder.topImage.setLayoutParams(imagelayoutParams);

        // The full-card thumbnail is 91dp taller than the square product image, matching the
        // card's text area below it.
        imagelayoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize + AppUtils.dpToPx(activity, 91));
        holder.gridImage.setLayoutParams(imagelayoutParams);
    }

    /**
     * 九宫格
     */
    private void fillGridItem(final GridItemHolder holder, final YouHuiListModel item, int position) {

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Columns alternate from firstGridPosition: an even distance takes the left column with
        // the gap on the right. Java's % keeps the sign, so positions before it at an odd distance
        // give -1 and use the right-column margins.
        if ((position - firstGridPosition) % 2 == 0) {
            layoutParams.setMargins(0, 0, itemSpacing / 2, itemSpacing);
        } else {
            layoutParams.setMargins(itemSpacing / 2, 0, 0, itemSpacing);
        }

        holder.root.setLayoutParams(layoutParams);

        // A thumbnail turns the whole cell into one image; the click listener is cleared because
        // holders are reused.
        if (!StringUtils.isBlankOrNull(item.getArticle_thumbnail())) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.gridImage.setVisibility(View.VISIBLE);
            holder.gridImage.setImageNetUrlWithDefaultHold(item.getArticle_thumbnail());
            holder.root.setOnClickListener(null);
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.gridImage.setVisibility(View.GONE);

            // Both labels are reset first so a recycled holder never shows last row's count or
            // amount.
            holder.itemCount.setVisibility(View.GONE);
            holder.agentAmountInfo.setVisibility(View.GONE);

            // Titles of items recorded under "save_taoka_history" with this article id are drawn
            // in the visited color.
            if (AdCloseUtil.isClosed(activity, "save_taoka_history", item.getArticle_id())) {
                // 设置浏览过的item标题颜色
                holder.title.setTextColor(activity.getResources().getColor(R.color.list_check_title_color));
                holder.subtitle.setTextColor(activity.getResources().getColor(R.color.list_check_title_color));
            } else {
                holder.title.setTextColor(Color.parseColor("#333333"));
                holder.subtitle.setTextColor(Color.parseColor("#333333"));
            }

            holder.topImage.setImageNetUrlWithDefaultHold(item.getArticle_pic());

            String itemCount = item.getArticle_collection_count();

            // A count is shown unless blank or "0"; otherwise the agent amount is shown if
            // present.
            if (!StringUtils.isBlankOrNull(itemCount) && !"0".equals(itemCount)) {

                holder.itemCount.setVisibility(View.VISIBLE);
                holder.itemCount.setText(itemCount);
            } else {
                String amountInfo = item.getAgent_amount_info();


                if (!StringUtils.isBlankOrNull(amountInfo)) {
                    holder.agentAmountInfo.setVisibility(View.VISIBLE);
                    holder.agentAmountInfo.setText(amountInfo);
                }
            }

            if (StringUtils.isBlankOrNull(item.getArticle_title())) {
                holder.title.setVisibility(View.GONE);
                holder.subtitle.setVisibility(View.GONE);
            } else {
                String articleMall = item.getArticle_mall();
                int icon;
                // Only three mall strings get an icon; any other value leaves icon at 0 and shows
                // plain text.
                if ("淘宝".equals(articleMall)) {
                    icon = R.mipmap.item_tb;
                } else if ("天猫".equals(articleMall)) {
                    icon = R.mipmap.item_tm;
                } else if ("拼多多".equals(articleMall)) {
                    icon = R.mipmap.item_pdd;
                } else {
                    icon = 0;
                }
                holder.title.setVisibility(View.VISIBLE);
                // The subtitle is hidden whenever there is a title.
                holder.subtitle.setVisibility(View.GONE);
                if (icon != 0) {
                    ImageSpan imageSpan = new ImageSpan(activity, icon);
                    // The leading "0" is a placeholder that the ImageSpan covers over index 0 to
                    // 1; the space keeps the icon apart from the title.
                    String text = "0 " + item.getArticle_title();
                    SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.title.setText(spannableString);
                } else {
                    holder.title.setText(item.getArticle_title());
                }
            }

            if (StringUtils.isBlankOrNull(item.getArticle_oldPrice())) {
                holder.itemPrice.setVisibility(View.GONE);
            } else {
                holder.itemPrice.setVisibility(View.VISIBLE);
                holder.itemPrice.setText(item.getArticle_oldPrice());
            }

            // The old price is drawn struck through on every bind.
            holder.itemPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // The price text gets a ¥ prefix and styling in setPriceText, and is hidden when
            // blank.
            setPriceText(item.getArticle_buyFee_title(), item.getArticle_buyFee(), holder.realPrice);
            if (StringUtils.isBlankOrNull(item.getArticle_price())) {
                holder.quanText.setVisibility(View.GONE);
            } else {
                holder.quanText.setVisibility(View.VISIBLE);
                holder.quanText.setText(item.getArticle_price());
            }

            // Opens the item with a fresh bundle of page info.
            holder.root.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle fromBundle = new Bundle();
                            activity.copyPageInfo(pageBundle, fromBundle);

                            activity.openYouHuiItem(item, fromBundle);
                        }
                    }
            );
        }

        // Shop details and the separator are hidden for every product cell.
        holder.shopLayout.setVisibility(View.GONE);

        holder.lineView.setVisibility(View.GONE);

        if (StringUtils.isBlankOrNull(item.getArticle_read_count_str())) {
            holder.saleText.setVisibility(View.GONE);
        } else {
            holder.saleText.setVisibility(View.VISIBLE);
            holder.saleText.setText(item.getArticle_read_count_str());
        }

        // 新用户提示
        if (StringUtils.isBlankOrNull(item.getXin_user_tip())) {
            holder.itemTip.setVisibility(View.GONE);
        } else {
            holder.saleText.setVisibility(View.GONE);
            holder.itemTip.setVisibility(View.VISIBLE);
            holder.itemTip.setText(item.getXin_user_tip());
        }

        // fanli
        if (StringUtils.isBlankOrNull(item.getArticle_fanli_amount())) {
            holder.fanliText.setVisibility(View.GONE);
        } else {
            holder.fanliText.setVisibility(View.VISIBLE);
            holder.fanliText.setText(item.getArticle_fanli_amount());
        }
    }

    /**
     * 设置样式文本
     */
    private void setPriceText(String prefix, String prices, TextView textView) {

        if (StringUtils.isBlankOrNull(prices)) {
            textView.setVisibility(View.GONE);
        } else {
            // Adds the currency sign when missing: "12.9" becomes "¥12.9"; "¥12.9" stays as is.
            if (!prices.startsWith("¥")) {
                prices = "¥" + prices;
            }

            int startPos = 0;
            int priceSymbolLength = "¥".length();

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);

            spannable.append(prices);
            // The one-character sign is drawn at 11sp and the rest in bold; at "¥12.9" the sign
            // covers 0 to 1 and bold covers 1 to 5.
            spannable.setSpan(new AbsoluteSizeSpan(AppUtils.spToPx(textView.getContext(), 11)), startPos,
                    startPos + priceSymbolLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(boldStyle, startPos + priceSymbolLength, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            textView.setText(spannable);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 赚金币任务描述
     */
    class CoinTaskHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageNetView image;

        TextView awardView;
        TextView titleView;
        View divider;

        public CoinTaskHolder(View itemView) {
            super(itemView);

            bindCoinTaskViews(this, itemView);
        }
    }

    /**
     * 初始化赚金币任务描述相关views
     */
    private void bindCoinTaskViews(CoinTaskHolder holder, View itemView) {

        holder.container = (LinearLayout) itemView.findViewById(R.id.ll_coin_task);
        holder.image = (ImageNetView) itemView.findViewById(R.id.inv_coin_task_img);
        holder.awardView = (TextView) itemView.findViewById(R.id.tv_coin_task_award);
        holder.titleView = (TextView) itemView.findViewById(R.id.tv_coin_task_title);
        holder.divider = itemView.findViewById(R.id.v_divider);
    }

    /**
     * 赚金币任务描述
     */
    private void fillCoinTask(final CoinTaskHolder holder, final YouHuiListModel item, int position) {

        // The cast assumes the image sits in a LinearLayout; the height is changed on the existing
        // params object.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();

        String spectRatio = item.getArticle_simpletitle();

        if (StringUtils.isBlankOrNull(spectRatio)) {
            layoutParams.height = coinImageHeight;
        } else {
            // article_simpletitle is read as a width-to-height ratio of the width less 20px (not
            // dp). At 1080px and "2": 1060 / 2 = 530.
            layoutParams.height = (int) ((screenWidth - 20) / Double.parseDouble(spectRatio));
        }
        holder.image.setImageNetUrlWithDefaultHold(item.getArticle_pic());
        holder.titleView.setText(item.getArticle_title());
        holder.awardView.setText(item.getArticle_buyFee());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle fromBundle = new Bundle();
                activity.copyPageInfo(pageBundle, fromBundle);
                // Marks the opened item as coming from a coin-task card.
                fromBundle.putString("isCoinTask", "1");
                activity.openYouHuiItem(item, fromBundle);
            }
        });

        // The card at firstGridPosition has no top divider; every later card shows one.
        if (position == firstGridPosition) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 超级会员item holder
     */
    class SuperVipHolder extends RecyclerView.ViewHolder {
        // 总容器
        LinearLayout container;
        // 超级会员总容器分割线 up
        View dividerUp;
        // 超级会员总容器分割线 bottom
        View dividerBottom;
        // 我的徒弟
        RelativeLayout apprenticeLayout;
        TextView apprenticeLabel;
        TextView apprenticeAmount;
        TextView apprenticeUnit;
        TextView inviteButton;
        // 超级会员整体
        LinearLayout downContainer;
        // 超级会员 one
        LinearLayout oneContainer;
        TextView titleOne;
        TextView viceTitleOne;
        View dividerOne;
        // 超级会员 two
        LinearLayout twoContainer;
        TextView titleTwo;
        TextView viceTitleTwo;
        View dividerTwo;
        // 超级会员 three
        LinearLayout threeContainer;
        TextView titleThree;
        TextView viceTitleThree;

        public SuperVipHolder(View itemView) {
            super(itemView);
            bindSuperVipViews(this, itemView);
        }
    }

    /**
     * 初始化 超级会员 相关 views
     */
    private void bindSuperVipViews(SuperVipHolder holder, View itemView) {
        holder.container = (LinearLayout) itemView.findViewById(R.id.ll_super_vip);
        holder.dividerUp = itemView.findViewById(R.id.v_divider_up);
        holder.dividerBottom = itemView.findViewById(R.id.v_divider_bottom);

        holder.apprenticeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_my_apprentice);
        holder.apprenticeLabel = (TextView) itemView.findViewById(R.id.tv_my_apprentice);
        holder.apprenticeAmount = (TextView) itemView.findViewById(R.id.tv_apprentice_amount);
        holder.apprenticeUnit = (TextView) itemView.findViewById(R.id.tv_apprentice_unit);
        holder.inviteButton = (TextView) itemView.findViewById(R.id.tv_invite_apprentice_btn);

        holder.downContainer = (LinearLayout) itemView.findViewById(R.id.ll_super_vip_down_all);
        holder.oneContainer = (LinearLayout) itemView.findViewById(R.id.ll_super_vip_one);
        holder.titleOne = (TextView) itemView.findViewById(R.id.tv_super_vip_title_one);
        holder.viceTitleOne = (TextView) itemView.findViewById(R.id.tv_super_vip_vice_title_one);
        holder.dividerOne = itemView.findViewById(R.id.v_super_vip_divider_one);

        holder.twoContainer = (LinearLayout) itemView.findViewById(R.id.ll_super_vip_two);
        holder.titleTwo = (TextView) itemView.findViewById(R.id.tv_super_vip_title_two);
        holder.viceTitleTwo = (TextView) itemView.findViewById(R.id.tv_super_vip_vice_title_two);
        holder.dividerTwo = itemView.findViewById(R.id.v_super_vip_divider_two);

        holder.threeContainer = (LinearLayout) itemView.findViewById(R.id.ll_super_vip_three);
        holder.titleThree = (TextView) itemView.findViewById(R.id.tv_super_vip_title_three);
        holder.viceTitleThree = (TextView) itemView.findViewById(R.id.tv_super_vip_vice_title_three);

    }

    /**
     * 填充 超级会员 数据
     */
    private void fillSuperVip(SuperVipHolder holder, HomeModel homeModel) {

        // 设置分割线显示
        BannerSectionModel section = homeModel.getBannerSectionContent();
        // Reads the key "showDivider", not the "show_divider" used by the other sections; with no
        // map or no key the dividers keep their current state.
        HashMap hashMap = JsonUtils.jsonToStringMap(section.getSection_params());
        if (hashMap != null && hashMap.containsKey("showDivider")) {
            String parameter = hashMap.get("showDivider").toString();
            // "1" shows the upper divider, "2" the lower one, "3" both, and any other value
            // neither.
            switch (parameter) {
                default:
                    holder.dividerUp.setVisibility(View.GONE);
                    holder.dividerBottom.setVisibility(View.GONE);
                    break;
                case "1":
                    holder.dividerUp.setVisibility(View.VISIBLE);
                    holder.dividerBottom.setVisibility(View.GONE);
                    break;
                case "2":
                    holder.dividerUp.setVisibility(View.GONE);
                    holder.dividerBottom.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    holder.dividerUp.setVisibility(View.VISIBLE);
                    holder.dividerBottom.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // 填充数据
        final List<BannerModel> bannerList = homeModel.getBannerList();
        if (bannerList != null && bannerList.size() > 0) {
            // 显示 超级会员 整体
            holder.container.setVisibility(View.VISIBLE);

            // All optional rows and dividers are reset before the fall-through switch turns on the
            // ones this list size needs.
            holder.downContainer.setVisibility(View.GONE);
            holder.oneContainer.setVisibility(View.GONE);
            holder.twoContainer.setVisibility(View.GONE);
            holder.threeContainer.setVisibility(View.GONE);

            holder.dividerOne.setVisibility(View.GONE);
            holder.dividerTwo.setVisibility(View.GONE);

            // 填充数据

            switch (bannerList.size()) {
                case 5:
                    fillVipRow(bannerList.get(4), holder.threeContainer, holder.titleThree, holder.viceTitleThree);
                    // The divider between rows two and three shows only when a fifth banner
                    // exists.
                    holder.dividerTwo.setVisibility(View.VISIBLE);
                case 4:
                    fillVipRow(bannerList.get(3), holder.twoContainer, holder.titleTwo, holder.viceTitleTwo);
                    holder.dividerOne.setVisibility(View.VISIBLE);
                case 3:
                    fillVipRow(bannerList.get(2), holder.oneContainer, holder.titleOne, holder.viceTitleOne);
                    // The lower block is shown once at least three banners exist.
                    holder.downContainer.setVisibility(View.VISIBLE);
                case 2:
                    // 邀请徒弟按钮
                    final BannerModel inviteBanner = bannerList.get(1);

                    // A blank title keeps whatever text the button already had.
                    if (!StringUtils.isBlankOrNull(inviteBanner.getBanner_title())) {
                        holder.inviteButton.setText(inviteBanner.getBanner_title());
                    }

                    holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle fromBundle = new Bundle();
                            activity.copyPageInfo(pageBundle, fromBundle);
                            activity.handleBannerClick(inviteBanner, fromBundle);
                        }
                    });
                case 1:
                    // 我的徒弟
                    final BannerModel firstBanner = bannerList.get(0);
                    // Title, count and unit come from the first banner's title, flag and vicetitle
                    // fields; blank title or flag keep the previous text.
                    if (!StringUtils.isBlankOrNull(firstBanner.getBanner_title())) {
                        holder.apprenticeLabel.setText(firstBanner.getBanner_title());
                    }

                    if (!StringUtils.isBlankOrNull(firstBanner.getBanner_flag())) {
                        holder.apprenticeAmount.setText(firstBanner.getBanner_flag());
                    }

                    if (StringUtils.isBlankOrNull(firstBanner.getBanner_vicetitle())) {
                        holder.apprenticeUnit.setVisibility(View.GONE);
                    } else {
                        holder.apprenticeUnit.setText(firstBanner.getBanner_vicetitle());
                        holder.apprenticeUnit.setVisibility(View.VISIBLE);
                    }

                    holder.apprenticeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle fromBundle = new Bundle();
                            activity.copyPageInfo(pageBundle, fromBundle);
                            activity.handleBannerClick(firstBanner, fromBundle);
                        }
                    });
                    // The only break, ending the fall-through chain.
                    break;


            }
        } else {
            // With no banners the whole panel is hidden.
            holder.container.setVisibility(View.GONE);
        }

    }

    /**
     * 填充超级会员数据
     */
    private void fillVipRow(final BannerModel bannerModel, LinearLayout rowContainer,
                            TextView titleView, TextView viceTitleView) {

        titleView.setText(bannerModel.getBanner_title());

        String viceTitle = bannerModel.getBanner_vicetitle();
        String values = bannerModel.getBanner_flag();

        // Without a vicetitle only the flag value is shown. Otherwise the vicetitle is drawn at
        // 14dp, converted to pixels, and the flag value follows at the view's own size.
        if (StringUtils.isBlankOrNull(viceTitle)) {
            viceTitleView.setText(values);
        } else {
            SpannableStringBuilder spannabledString = new SpannableStringBuilder();
            AbsoluteSizeSpan textSizeSpeed = new AbsoluteSizeSpan(AppUtils.dpToPx(activity, 14));
            spannabledString.append(viceTitle);
            spannabledString.setSpan(textSizeSpeed, 0, viceTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannabledString.append(values);

            viceTitleView.setText(spannabledString);
        }

        rowContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle fromBundle = new Bundle();
                activity.copyPageInfo(pageBundle, fromBundle);
                activity.handleBannerClick(bannerModel, fromBundle);
            }
        });

        // Shown only when filled, since fillSuperVip hid every row first.
        rowContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Span sizes only matter for a GridLayoutManager; other layout managers are left alone.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Grid product cells take one span and every other row takes the full span
                    // count, so product cells pair up while other rows fill the width.
                    return getItemViewType(i) == TYPE_GRID ? 1 : ((GridLayoutManager) layoutManager).getSpanCount();
                }
            });
        }
    }

    /**
     * Does nothing here; the carousel and category pager both call it with true when their pager
     * settles, so a subclass can override it to react.
     */
    protected void onIdleChanged(boolean i1) {

    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void onRefresh() {

    }

    /**
     * ViewPager页面改变监听
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Dots of the category pager this listener drives; it holds one dot per page.
         */
        private LinearLayout dotsContainer;

        public PageChangeListener(LinearLayout dotsContainer) {
            this.dotsContainer = dotsContainer;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Reports true only for SCROLL_STATE_IDLE, false while dragging or settling.
            HomeAdapter2.this.onIdleChanged(state == ViewPager.SCROLL_STATE_IDLE);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            for (int i = 0; i < dotsContainer.getChildCount(); i++) {
                dotsContainer.getChildAt(i).setSelected(false);
            }
            // Depends on one dot per page in page order, as fillCategoryPages creates them; all
            // dots are cleared first so only one stays selected.
            dotsContainer.getChildAt(position).setSelected(true);
        }
    }
}
