/*
 * Lays out a list of banner images in one of several arrangements and reports the pixel height it
 * picked. bindBanners checks the first banner's section model. Without one, layoutBanners builds
 * fixed rows or columns from the banner count and style. With one, it builds rows of weighted
 * widths (layoutRatioSections) or an absolute grid of merged cells (layoutCombinedSections) from
 * the section's row, column and ratio settings. Every image comes from createImageView and is
 * wrapped by wrapWithCountTimer, which may add a countdown overlay and records it so
 * onDetachedFromWindow can cancel it. All sizes derive from the screen width read once in init.
 */
package com.melredor.pdd.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BannerSectionModel;
import com.melredor.pdd.bean.CountTimerModel;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerThreeImages extends LinearLayout {
    private static String TAG = "BannerThreeImages";
    private Context context;
    /**
     * 间距
     */
    private int interval;
    /**
     * Screen width in pixels, read once in init; every width and height in the layouts is a
     * fraction of it.
     */
    private int screenWidth;
    /**
     * Every countdown overlay created by wrapWithCountTimer, kept so they can be cancelled
     * together on detach.
     */
    private List<CountTimerView> countTimerViews = new ArrayList<>();
    /**
     * 是否白底
     */
    private boolean useWhiteBackground;
    /**
     * Read at click time by each image's listener, so it can be set before or after bindBanners.
     */
    private OnBannerClickListener bannerClickListener;
    /**
     * Chooses which ImageNetView loading method createImageView uses; it is read while images are
     * built, so setHome must come before bindBanners to take effect.
     */
    private boolean home = false;

    public BannerThreeImages(Context context) {
        super(context);
        init(context);
    }

    public BannerThreeImages(Context context, AttributeSet as_) {
        super(context, as_);
        init(context);
    }

    public BannerThreeImages(Context context, AttributeSet as_, int i) {
        super(context, as_, i);
        init(context);
    }

    /**
     * The context is cast to Activity to read the screen width, so these constructors need an
     * Activity context; a different Context fails here with a ClassCastException.
     */
    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        interval = getResources().getDimensionPixelOffset(R.dimen.list_interval);
        this.screenWidth = ScreenUtil.getScreenWidth((Activity) context);
    }
    /**
     * Rebuilds all children from the banners and returns the height written into this view's
     * layout params, or -1 when the list is empty or an exception occurs; in both of those cases
     * the view is hidden.
     */
    @SuppressLint("ResourceType")
    public int bindBanners(List<BannerModel> banners, String section_layout_style) {
        try {
            if (banners == null || banners.size() == 0) {
                setVisibility(GONE);
                return -1;
            }
            // Children from an earlier bind are dropped so repeated calls do not stack images.
            removeAllViews();
            // 区块数
            int sections = banners.size();

            // The existing layout params are changed in place, so this view must already have them
            // (from XML or its parent); a null here ends up in the catch below and hides the view.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // Only the first banner's section model decides the mode; the other banners' section
            // models are not read.
            BannerSectionModel sectionModel = banners.get(0)
                    .getBannerSectionObject();
            if (sectionModel == null) {
                setVisibility(View.VISIBLE);
                layoutBanners(banners, section_layout_style, params, sections);
            } else {
                // Section layouts put cells edge to edge, so the gap is zeroed; it stays zero for
                // later binds on this instance.
                interval = 0;
                setOrientation(VERTICAL);
                // Hidden until a section layout finishes; each early return in those methods
                // leaves it hidden, even when params.height was already set before the failing
                // check.
                setVisibility(View.GONE);
                String section_combine = sectionModel.getSection_combine();
                if (StringUtils.isBlankOrNull(section_combine)) {
                    layoutRatioSections(sectionModel, banners, params, sections);
                } else {
                    layoutCombinedSections(sectionModel, banners, params,
                            sections);
                }
            }

            // With a non-null style other than a three-banner "littleBanner", no branch sets the
            // height, so the previous value is returned.
            return params.height;
        } catch (Exception e) {
            // 错误的数据根本不显示，不要有空的view
            Log.e(TAG, e.getMessage());
            // Number parsing, sublist ranges and null section fields all fail here, so bad data
            // hides the whole view instead of leaving it partly built.
            setVisibility(View.GONE);
        }
        return -1;
    }

    /**
     * Default arrangement used when the first banner has no section model; it adds a top gap of
     * one interval and turns on the white image background for every image created afterwards.
     */
    private void layoutBanners(List<BannerModel> banners,
                               String section_layout_style, ViewGroup.LayoutParams params, int sections)
            throws Exception {
        this.setPadding(0, this.interval, 0, 0);
        useWhiteBackground = true;
        if (section_layout_style == null) {
            // 大于3个就纵向排列，不大于3个横向排列
            if (sections > 3) {
                this.setOrientation(LinearLayout.VERTICAL);
                // With more than three banners they go in rows of two; bannerCount is the number
                // of full pairs.
                int bannerCount = sections / 2;
                if (sections % 2 == 0) {
                    // Each row is a fifth of the screen width tall; for example 4 banners on a
                    // 1080-pixel screen give 2 rows of 216, so 432 in total.
                    params.height = this.screenWidth / 5 * bannerCount;
                    for (int i = 0; i < bannerCount; i++) {
                        addRow(banners.subList(2 * i, 2 * i + 2),
                                this.screenWidth / 2, this.screenWidth / 5);
                    }
                } else {
                    // An odd count puts the first banner alone on the top row and pairs the rest;
                    // for example 5 banners give bannerCount 2 and 3 rows, 3 × 216 = 648 on a
                    // 1080-pixel screen, with pairs taken from indices 1–2 and 3–4.
                    params.height = (bannerCount + 1) * (this.screenWidth / 5);
                    addRow(banners.subList(0, 1), this.screenWidth / 2,
                            this.screenWidth / 5);
                    for (int i = 0; i < bannerCount; i++) {
                        addRow(banners.subList(2 * i + 1, 2 * i + 3),
                                this.screenWidth / 2, this.screenWidth / 5);
                    }
                }
            } else {
                // One to three banners share a single row of equal widths; three use a third of
                // the screen width as height (360 on 1080), one or two use a quarter (270).
                if (3 == sections) {
                    params.height = this.screenWidth / 3;
                } else {
                    params.height = this.screenWidth / 4;
                }
                this.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < banners.size(); i++) {
                    // Only the first image also gets a left margin; every image gets a right
                    // margin, so gaps of one interval appear at both edges and between images.
                    if (i == 0) {
                        // 第一个图
                        addBannerImage(banners.get(i), this.interval, 0, this.interval,
                                0, this.screenWidth / banners.size(),
                                params.height);
                    } else {
                        addBannerImage(banners.get(i), 0, 0, this.interval, 0,
                                this.screenWidth / banners.size(), params.height);
                    }
                }
            }
        } else {
            // Any other style or count adds no children, leaving this view empty.
            if (3 == sections && "littleBanner".equals(section_layout_style)) {
                layoutLittleBanner(banners, params);
            }
        }
    }

    /**
     * 布局区块，按照高度比布局
     */
    private void layoutRatioSections(BannerSectionModel sectionModel,
                                     List<BannerModel> banners, ViewGroup.LayoutParams params, int sections)
            throws Exception {
        // 横排列个数
        int section_column_count = Integer.parseInt(sectionModel
                .getSection_column_count());
        // 宽高比
        float[] ratios = sectionModel.getHeightRatio();
        // Each row needs a width-to-height ratio; with none there is nothing to size, so the view
        // stays hidden.
        if (ratios == null || ratios.length == 0) {
            return;
        }
        // 行数与高宽比是1:1的
        int ratioSections = ratios.length;
        // 行数
        int section_row_count = Integer.parseInt(sectionModel
                .getSection_row_count());
        // There must be one ratio per row, otherwise rows and heights cannot be matched.
        if (ratioSections == 0 || section_row_count != ratioSections) {
            Log.e(TAG, "行数与行数比不对称");
            return;
        }
        float[] heights = new float[ratioSections];
        float total_height = 0;

        for (int i = 0; i < ratioSections; i++) {
            // A ratio is width over height, so a row is screenWidth / ratio tall; on a 1080-pixel
            // screen ratios {2, 4} give rows of 540 and 270, 810 in total.
            heights[i] = (float) this.screenWidth / ratios[i];
            total_height += heights[i];
        }
        //设置高度
        params.height = (int) total_height;

        // 列比
        float[] column_ratios = sectionModel.getColumnWidthRatio();
        // One width ratio per column is required because addWeightedRow indexes the ratios by
        // column position.
        if (column_ratios.length != section_column_count) {
            Log.e(TAG, "列数与列比不对称");
            return;
        }

        float totalRatio = 0;
        for (int i = 0; i < section_column_count; i++) {
            totalRatio += column_ratios[i];
        }

        // The grid takes banners in row-major order and needs rows × columns of them; any banners
        // beyond that count are not shown.
        if (section_row_count * section_column_count > sections) {
            Log.e(TAG, "数据不够");
            return;
        }

        // Row r gets banners r·columns up to (r+1)·columns − 1, each as wide as its share of
        // totalRatio.
        for (int row = 0; row < section_row_count; row++) {
            this.addWeightedRow(
                    banners.subList(row * section_column_count, (row + 1)
                            * section_column_count), this.screenWidth,
                    (int) heights[row], totalRatio, column_ratios);

        }
        this.setVisibility(View.VISIBLE);
        loadBackground(this, sectionModel.getSection_bg_n());
    }

    /**
     * Places merged grid cells absolutely: each combine entry lists row-major cell indices, and
     * its first and last index mark the top-left and bottom-right cells of a rectangle that one
     * banner fills. Banner i goes to entry i.
     */
    private void layoutCombinedSections(BannerSectionModel sectionModel,
                                        List<BannerModel> banners, ViewGroup.LayoutParams params, int sections) {
        String[] combinedSections = sectionModel.getSectionCombineStr();
        // Each merged area needs its own banner, so there cannot be more entries than banners.
        if (combinedSections.length > sections) {
            Log.e(TAG, "数据不够，无法合并");
            return;
        }
        // 宽高比
        float[] heightRatio = sectionModel.getHeightRatio();
        if (heightRatio == null || heightRatio.length == 0)
            return;
        // 行数与高宽比是1:1的
        int heightRatioNum = heightRatio.length;
        // 行数
        int section_row_count = Integer.parseInt(sectionModel
                .getSection_row_count());
        if (heightRatioNum == 0 || section_row_count != heightRatioNum) {
            Log.e(TAG, "行数与行数比不对称");
            return;
        }
        int section_column_count = Integer.parseInt(sectionModel
                .getSection_column_count());
        // Merging only joins cells, so there cannot be more areas than grid cells.
        if (combinedSections.length > section_row_count
                * section_column_count) {
            Log.e(TAG, "合并后的区域数大于不合并的");
            return;
        }

        // 列比
        float[] columnRatios = sectionModel.getColumnWidthRatio();
        if (columnRatios.length != section_column_count) {
            Log.e(TAG, "列数与列比不对称");
            return;
        }

        float[] widths = new float[section_column_count];

        float totalWidthRatio = 0;
        for (int i = 0; i < section_column_count; i++) {
            totalWidthRatio += columnRatios[i];
        }
        for (int i = 0; i < section_column_count; i++) {
            // Column widths are shares of the screen width; for example ratios {1, 2} on 1080
            // pixels give 360 and 720.
            widths[i] = (screenWidth * columnRatios[i]) / totalWidthRatio;
        }

        float[] heights = new float[heightRatioNum];
        float total_height = 0;

        for (int i = 0; i < heightRatioNum; i++) {
            // Row heights follow the same width-over-height rule as layoutRatioSections.
            heights[i] = (float) this.screenWidth / heightRatio[i];
            total_height += heights[i];
        }
        params.height = (int) total_height;
        AbsoluteLayout layout = new AbsoluteLayout(context);

        // A malformed entry is skipped but i still advances, so banner i stays paired with entry i
        // and that banner is not shown.
        for (int i = 0; i < combinedSections.length; i++) {
            int[] params_str = StringUtils.splitToInts(",",
                    combinedSections[i]);
            if (params_str == null || params_str.length <= 0) {
                Log.e(TAG, "合并参数有误");
                continue;
            }

            int parameter_size = params_str.length;
            // 第一个点
            int startRow = params_str[0] / section_column_count;
            int startCol = params_str[0] % section_column_count;
            float imageWidth = 0;
            float imageHeight = 0;
            if (1 == parameter_size) {
                imageWidth = widths[startCol];
                imageHeight = heights[startRow];
            } else {
                // The area covers rows startRow..endRow and columns startCol..endCol. With 2
                // columns and entry "0,3", it runs from cell 0 (row 0, column 0) to cell 3 (row 1,
                // column 1), so it is the sum of both widths by the sum of both heights.
                int endRow = params_str[parameter_size - 1]
                        / section_column_count;
                int endCol = params_str[parameter_size - 1]
                        % section_column_count;
                for (int r = startRow; r <= endRow; r++) {
                    imageHeight += heights[r];
                }
                for (int c = startCol; c <= endCol; c++) {
                    imageWidth += widths[c];
                }
            }

            float topY = 0;
            float leftX = 0;
            // The top-left corner is the sum of the heights of the rows above and the widths of
            // the columns to the left.
            for (int r = startRow - 1; r >= 0; r--) {
                topY += heights[r];
            }
            for (int c = startCol - 1; c >= 0; c--) {
                leftX += widths[c];
            }

            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams((int) imageWidth, (int) imageHeight, (int) leftX,
                    (int) topY);
            layout.addView(wrapWithCountTimer(createImageView(banners.get(i), (int) imageWidth, (int) imageHeight), banners.get(i), (int) imageWidth, (int) imageHeight), lp);
        }
        addView(layout);
        setVisibility(View.VISIBLE);
        loadBackground(this, sectionModel.getSection_bg_n());
    }

    /**
     * Lays out three banners as two side-by-side columns, each half the screen wide and 4/9 of the
     * screen width tall (480 on 1080). The first banner fills the left column alone; banners 1 and
     * 2 are stacked in the right one.
     */
    private void layoutLittleBanner(List<BannerModel> banners,
                                    ViewGroup.LayoutParams params) {
        params.height = this.screenWidth * 4 / 9;
        this.setOrientation(LinearLayout.HORIZONTAL);
        // 第一图占一列
        addColumn(banners.subList(0, 1), this.screenWidth / 2, params.height,
                this.interval, 0, this.interval, this.interval);

        // The loop runs exactly once (i = 0), taking banners at indices 1 and 2.
        for (int i = 0; i < 1; i++) {
            addColumn(banners.subList(2 * i + 1, 2 * i + 3),
                    this.screenWidth / 2, params.height, 0, 0, this.interval,
                    this.interval);
        }
    }

    /**
     * 添加一个图，有边距
     *
     * @param banner
     */
    private void addBannerImage(BannerModel banner, int left, int top,
                                int right, int bottom, int width, int height) {
        // The image and countdown overlay are sized without the margins, while the layout params
        // below still fill the parent with weight 1.
        width = width - left - right;
        height = height - top - bottom;
        ImageView imageView = createImageView(banner, width, height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1);
        layoutParams.setMargins(left, top, right, bottom);
        addView(wrapWithCountTimer(imageView, banner, width, height), layoutParams);
    }

    /**
     * 添加一行，两个图，有边距
     */
    private void addRow(List<BannerModel> banners, int width, int height) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                height, 1);
        linearLayout.setGravity(Gravity.CENTER);

        for (int i = 0; i < banners.size(); i++) {
            LinearLayout.LayoutParams itemParams;
            // Even positions get margins on both sides and odd positions only on the right, so two
            // images in a row show three equal gaps of one interval; each item also gets a bottom
            // gap.
            if (i % 2 == 0) {
                itemParams = new LinearLayout.LayoutParams(width - 2
                        * interval, height, 1);
                itemParams.setMargins(interval, 0, interval, interval);
            } else {
                itemParams = new LinearLayout.LayoutParams(width - interval,
                        height, 1);
                itemParams.setMargins(0, 0, interval, interval);
            }
            linearLayout.addView(wrapWithCountTimer(createImageView(banners.get(i), width - interval, height), banners.get(i), width - interval, height),
                    itemParams);
        }
        addView(linearLayout, layoutParams);
    }

    /**
     * 添加一行，若干列
     */
    private void addWeightedRow(List<BannerModel> banners, int width, int height,
                                float ratio, float[] imageRatios) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                height, 1);
        linearLayout.setGravity(Gravity.CENTER);

        for (int i = 0; i < banners.size(); i++) {
            // Each width is the banner's share of the row; ratios {1, 2} on 1080 pixels give 360
            // and 720. A zero total falls back to equal integer shares.
            float subWidth = 0 == ratio ? width / banners.size() : (width * imageRatios[i]) / ratio;
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams((int) subWidth,
                    height, 1);
            linearLayout
                    .addView(
                            wrapWithCountTimer(createImageView(banners.get(i), (int) subWidth, height), banners.get(i), (int) subWidth, height),
                            itemParams);

        }
        addView(linearLayout, layoutParams);
    }

    /**
     * 添加一列，有边距
     */
    private void addColumn(List<BannerModel> banners, int width, int height,
                           int left, int top, int right, int bottom) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, height, 1);
        linearLayout.setGravity(Gravity.CENTER);
        // The margins are taken off the width for the children; each child's layout params keep
        // the full column height with weight 1 and share a single params object.
        width = width - (left + right);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, height, 1);
        itemParams.setMargins(left, top, right, bottom);

        for (BannerModel b : banners) {
            // The timer overlay and the image both use each image's share of the column height.
            linearLayout.addView(wrapWithCountTimer(createImageView(b, width, height / banners.size()), b, width, height / banners.size()),
                    itemParams);
        }
        addView(linearLayout, layoutParams);
    }

    /**
     * 新增一个图片
     *
     * @param banner
     * @param width
     * @param height
     * @return
     */
    private ImageView createImageView(BannerModel banner, int width,
                                      int height) {
        // Size is fixed here from the caller's computed pixels; CENTER_INSIDE keeps the picture
        // within them without cropping.
        ImageNetView imageView = new ImageNetView(context);
        imageView
                .setLayoutParams(new ViewGroup.LayoutParams(
                        width, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The flag is only set by layoutBanners, and nothing shown here clears it, so it stays set
        // on this instance after that.
        if (useWhiteBackground) {
            imageView.setBackgroundResource(R.color.white);
        }
        if (home) {
            imageView.setImageNetUrlForGlideWithDefaultHold(banner.getBanner_pic());
        } else {
            imageView.setImageNetUrlWithDefaultHold(banner.getBanner_pic());
        }
        // The banner is captured per image, so a click reports the model that built that image.
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bannerClickListener.onBannerClick(v, banner);
            }
        });
        return imageView;
    }

    public interface OnBannerClickListener {
        void onBannerClick(View v, BannerModel bannerModel);
    }

    /**
     * The listener is read when a click happens; clicks that arrive before it is set call a null
     * listener.
     */
    public void setBannerOnClick(OnBannerClickListener l) {
        this.bannerClickListener = l;
    }

    /**
     * Sets a white background at once when no URL is given; otherwise Glide loads the image in the
     * background and sets it when ready, or white if the load fails.
     */
    private void loadBackground(final LinearLayout layout, String ninepatch_url) {
        if (StringUtils.isBlankOrNull(ninepatch_url)) {
            if (null != context) {
                layout.setBackgroundColor(context.getResources().getColor(
                        R.color.white));
            }
            return;
        }
        // 加载背景
        Glide.with(context).load(ninepatch_url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
                        layout.setBackgroundDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        if (null != context) {
                            layout.setBackgroundColor(context
                                    .getResources().getColor(R.color.white));
                        }
                    }
                });
    };

    /**
     * 包装一层倒计时
     * @param imageView
     * @param banner
     * @return
     */
    private AbsoluteLayout wrapWithCountTimer(ImageView imageView, BannerModel banner, int width, int height) {
        // The image sits at the top-left of its own AbsoluteLayout so an overlay can be placed at
        // pixel coordinates over it.
        AbsoluteLayout absoluteLayout = new AbsoluteLayout(context);
        absoluteLayout.addView(imageView, width, height);
        try {
            // Countdown settings come from the banner's params JSON; if they cannot be parsed, or
            // parsing yields no model, only the image is returned.
            JSONObject tcdJsonObject = new JSONObject(banner.getBanner_params());
            CountTimerModel timerModel = JsonUtils.parseJsonObject(tcdJsonObject, CountTimerModel.class);
            if (null != timerModel) {
                //获得倒计时相对imageview中心的xy值
                float center_x = width * Float.parseFloat(timerModel.getTcd_xp());
                // The x and y fractions give the timer's centre as an offset from the image
                // centre, and the height fraction gives the text height.
                float center_y = height * Float.parseFloat(timerModel.getTcd_yp());
                float childTextHeight = height * Float.parseFloat(timerModel.getTcd_hp());
                CountTimerView countTimerView = new CountTimerView(context, timerModel, childTextHeight);
                countTimerView.setTextHeight((int) childTextHeight);

                //倒计时的宽高
                int vW = 0;
                // The box is the text height plus 10dp. Its width allows three text-heights plus
                // 30dp, or four plus 40dp when milliseconds are shown ("1").
                int vH = (int) childTextHeight + AppUtils.dpToPx(context, 10);
                if ("1".equals(timerModel.getTcd_showms())) {
                    vW = (int) childTextHeight * 4 + AppUtils.dpToPx(context, 40);
                } else {
                    vW = (int) childTextHeight * 3 + AppUtils.dpToPx(context, 30);
                }
                //左上角xy
                int t_x = (int) center_x + (width - vW) / 2;
                // The corner is the image centre plus the offset, minus half the box. For example,
                // a 360×360 image with x 0, y 0.25, height 0.1 and 10dp = 30px gives text 36, box
                // 198×66, and corner (81, 237).
                int t_y = (int) center_y + (height - vH) / 2;

                absoluteLayout.addView(countTimerView, new AbsoluteLayout.LayoutParams(vW, vH, t_x, t_y));
                // Recorded even on rebinds; timers are only stopped through onDetachedFromWindow.
                countTimerViews.add(countTimerView);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 倒计时参数有误时只显示图片
        }
        return absoluteLayout;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Timers are cancelled only when the host is a BaseActivity that is finishing; a detach
        // while the activity lives on keeps them running.
        if (context instanceof BaseActivity) {
            if (((BaseActivity) context).isFinishing()) {
                for (CountTimerView countTimerView : countTimerViews) {
                    countTimerView.cancelTimer();
                }
            }
        }
        super.onDetachedFromWindow();
    }

    public void setHome(boolean home) {
        this.home = home;
    }
}
