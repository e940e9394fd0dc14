/*
 * Shows one product's detail page: it loads the product by id, fills a scrolling list whose header
 * holds the image carousel, prices, coupon, recommendation text, shop scores and similar goods,
 * and appends detail images and recommended goods as list items. Network replies and timer ticks
 * all arrive as messages on the base activity's handler and are routed by handleMessage. The
 * header height is built up step by step while sections are shown or hidden, and that total drives
 * tab selection, header fading and tab jumps. Bottom-bar buttons open the coupon deep link or a
 * web page, request share info, or send the user to login. Pull-to-refresh and returning from the
 * coupon page both reload everything through resetAds.
 */
package com.melredor.pdd.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.adapter.ArticleListAdapter;
import com.melredor.pdd.adapter.HeaderFooterAdapter;
import com.melredor.pdd.adapter.HomeAdapter;
import com.melredor.pdd.activity.swipeback.SwipeBackActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.BaseModel;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.PddDetailImgModel;
import com.melredor.pdd.bean.PddDetailModel;
import com.melredor.pdd.bean.PddShareModel;
import com.melredor.pdd.bean.PddShopModel;
import com.melredor.pdd.bean.PddTicketModel;
import com.melredor.pdd.bean.RecommendReasonModel;
import com.melredor.pdd.bean.SearchUrlModel;
import com.melredor.pdd.bean.ShareModel;
import com.melredor.pdd.bean.UserInfoModel;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.menu.SlidingMenuHelper;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.network.NetworkRequest;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.util.AppUsageUtils;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.DialogHelper;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.ImageNetView;
import com.melredor.pdd.view.SuperSwipeRefreshLayout;
import com.melredor.pdd.wedget.viewimage.Animations.SliderAnimation;
import com.melredor.pdd.wedget.viewimage.Animations.SliderLayout;
import com.melredor.pdd.wedget.viewimage.Indicators.PagerIndicator;
import com.melredor.pdd.wedget.viewimage.slider.BannerSlideItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * PDD 商品详情页
 */
public class PddDetailActivity extends SwipeBackActivity implements SuperSwipeRefreshLayout.OnSwipeRefreshListener {
    /**
     * Posted from the timer thread every refreshInterval to advance the buy-tip ticker on the
     * handler's thread.
     */
    private static final int MSG_TICK = 0x06;//计时
    /**
     * Reply key for the detail request; the parser fills a PddDetailModel under "data" for it.
     */
    private static final int MSG_DETAIL_LOADED = 1;//请求详情数据
    /**
     * Sent once, 4 s after each resume, to restart the carousel cycle.
     */
    private static final int MSG_SLIDER_RESET = 2;//重置轮播图
    /**
     * Reply key for the feedback request; the server's "msg" text is shown as a toast.
     */
    private static final int MSG_TOAST = 3;//发送疑义，得到Toast提示
    /**
     * Reply key for the collect request; handleMessage lets it through without the success check.
     */
    private static final int MSG_COLLECT_DONE = 4;//收藏（取消）完成
    /**
     * Handled by the parser alongside MSG_COLLECT_DONE, which only marks the reply as successful.
     */
    private static final int MSG_FEEDBACK_DONE = 7;//反馈发送完成
    /**
     * Reply key for the share-info request; a failed reply still opens the default share dialog.
     */
    private static final int MSG_SHARE_DATA = 8;


    /**
     * Taken from the "postSysNo" extra; without it the page only shows an error toast and loads
     * nothing.
     */
    private String productId; //商品id

    /**
     * 优惠券标识
     */
    private String couponDetailSysNo;

    /**
     * Data
     **/
    private HeaderFooterAdapter adapter;
    /**
     * Holds the GridLayoutManager built in bindListViews; the tab jumps and scroll-to-top scroll
     * through it.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Error Page
     */
    private RelativeLayout progressBar;
    /**
     * Retries the detail request from the error page.
     */
    private Button tryAgainButton;
    private View errorPage;

    /**
     * head
     **/
    //头部标题栏整体布局
    private RelativeLayout headContent;
    //返回按钮
    private ImageView headBackIcon;
    //菜单按钮
    private ImageView headRightIcon;
    //中间商品栏目布局
    private LinearLayout headMiddle;
    //商品栏目
    private RelativeLayout goodsTab;
    //商品标题文案
    private TextView goodsTabText;
    //商品标题底下的选中光标
    private View goodsTabIndicator;
    //详情标题栏目
    private RelativeLayout detailTab;
    //详情文案
    private TextView detailTabText;
    //详情底下的选中光标
    private View detailTabIndicator;
    //推荐栏目
    private RelativeLayout recommendTab;
    //推荐文案
    private TextView recommendTabText;
    //推荐底下的选中光标
    private View recommendTabIndicator;

    /**
     * request
     **/
    private NetworkRequest request;
    /**
     * Each request field is replaced on every send, so it refers only to the latest request of its
     * kind.
     */
    private NetworkRequest feedbackRequest;
    private NetworkRequest collectRequest;


    /**
     * 收藏状态
     */
    private boolean collectedFlag;


    /**
     * head icon content
     **/
    //价格栏目1
    private TextView goodsPriceText;
    //价格栏目2
    private TextView gapPriceText;
    //商品标题文案
    private TextView titleText;
    //原价
    private TextView platformPriceText;
    //优惠券信息
    private TextView couponInfoText;
    //月销量
    private TextView monthSalesText;
    //原文章返利信息
    private TextView fanTipText;
    //返利说明
    private TextView fanStrText;
    //如何返利
    private TextView fanHowText;

    /**
     * 分享
     **/
    private Dialog shareDialog;
    /**
     * Built from each loaded detail and used whenever a share dialog has to be created on the
     * spot.
     */
    private ShareModel shareModel;


    /**
     * 申述错误信息
     */
    private Dialog errorDialog;


    /**
     * 卷标
     **/
    //优惠卷
    private LinearLayout ticketLayout;
    //价格文案
    private TextView ticketPriceText;
    //剩余数量
    private TextView ticketRestText;
    //优惠卷文案
    private TextView ticketText;

    /**
     * 购买信息显示
     **/
    //布局
    private LinearLayout buyTipLayout;
    //用户头像
    private ImageNetView buyTipPhoto;
    //购买信息
    private TextView buyTipText;
    //轮播间隔（毫秒）
    private long refreshInterval = 4 * 1000;
    //轮播id
    private int buyTipIndex = 0;
    //轮播状态
    private boolean buyTipsActive = false;
    //购买列表
    private List<SearchUrlModel> buyTips;

    /**
     * 轮播
     **/
    private Timer timer;
    /**
     * Each startTimer call creates a new timer and task; stopTimer cancels the current pair.
     */
    private TimerTask timerTask;

    /**
     * 头部轮播图
     **/
    private int sliderHeight;
    /**
     * Scroll distance, in px, at which the detail section starts. calculateHeights sets the base
     * value, and the show methods add or subtract section heights while the detail is bound.
     */
    private int headerHeight;
    /**
     * Scroll distance at which the recommended goods start, computed in showGoodsDetail from the
     * final headerHeight.
     */
    private int detailOffset;
    //轮播图
    private SliderLayout slider;
    //指示器
    private PagerIndicator sliderIndicator;
    //轮播图布局
    private RelativeLayout sliderContainer;
    //展切标识
    private TextView zqText;

    /**
     * 商铺
     **/
    //商铺信息整体评分信息布局
    private RelativeLayout shopLayout;
    //商铺图标
    private ImageNetView shopLogo;
    //商铺名
    private TextView shopNameText;
    //平台标识
    private ImageView platformLogo;
    //三项评分
    private TextView goodsDescribeText;
    private TextView shopServiceText;
    private TextView shopMoreText;
    private TextView bannerMoreText;
    private TextView goodsDistributionText;
    /**
     * Level icons in score order: description, seller service, delivery, matching the three parts
     * of the shop score string.
     */
    private ImageView[] levelIcons = new ImageView[3];
    //有星级的评分
    private LinearLayout shopEvaluateLayout;

    /**
     * 同类商品推荐
     **/
    //整体
    private LinearLayout similarGoodsLayout;
    private RecyclerView similarGoodsList;

    /**
     * 商品详情
     **/
    //详情图片放置
    private LinearLayout goodsDetailLayout;

    /**
     * 动画
     **/
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    /**
     * 推荐理由
     **/
    //上排文字
    private RelativeLayout recommendReasonLayout;
    private TextView recommendTitleText;
    private TextView recommendReasonText;

    /**
     * bottom Bar
     **/
    //分享按钮
    private LinearLayout bottomShareLayout;
    private TextView bottomShareText;
    private TextView bottomSharePriceText;
    //折扣卷按钮
    private LinearLayout bottomZkPriceLayout;
    private TextView bottomZkPriceText;
    private TextView bottomZkPriceValueText;
    private TextView bottomCommissionAgainText;
    private TextView bottomTipText;
    //新手提示
    private LinearLayout newUserTipsLayout;
    private TextView newUserTipsText;

    /**
     * Read once in initViews; the square carousel height, the detail image heights and the
     * similar-item widths all derive from it.
     */
    private int screenWidth;

    /**
     * 是否重新加载
     */
    private boolean needReload = false;

    /**
     * 菜单
     **/
    private PopupWindow menuPopup;

    /**
     * detail model
     **/
    private PddDetailModel detailModel;

    /**
     * open Flag
     **/
    private boolean openedPdd = false;
    /**
     * Start of the visit; onDestroy measures the time spent on the page against it.
     */
    private Date openTime;

    /**
     * Pull-down only reloads the page through onPullRefresh; the other listener callbacks do
     * nothing.
     */
    private SuperSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Shown once the scroll passes headerHeight and hidden again above it.
     */
    private ImageView goUpIcon;

    //当前滚动距离
    private int scrollOffset = 0;
    //是否是外部进入
    private boolean fromPush = false;

    //1已登录 0 未登录
    private int loginStatus = 0;


    /**
     * Views are bound and the first load starts only when a product id is present; the tab,
     * bottom-bar and dialog wiring happens later, once the detail arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_pdd_detail);

        // pageArgs is inherited; it is also copied into item clicks and used for analytics page
        // names.
        pageArgs = getIntent().getExtras();
        openTime = new Date();
        // Read only here; onDestroy's reading report and checkLogin rely on this snapshot of the
        // login state.
        loginStatus = PreferenceUtils.getInt(PddDetailActivity.this, "uer_login_flaSg", 0);
        if (pageArgs != null) {
            productId = pageArgs.getString("postSysNo");
            String isPush = pageArgs.getString("is_push");
            if (!StringUtils.isBlankOrNull(productId)) {
                setFromPush(isPush);
                initViews();
                calculateHeights();
            } else {
                showToast(this.getString(R.string.E_MSG_05));
            }
        } else {
            showToast(this.getString(R.string.E_MSG_05));
        }
    }

    /**
     * Central router for replies and ticks. Local messages (carousel reset, tick, collect, toast)
     * skip the success check; all others must carry requset_ok true and error_code "0", otherwise
     * the failure branch below runs.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        Bundle data = msg.getData();
        // Bundle.getBoolean returns false for a missing key, so a reply whose parser put nothing
        // falls to the failure branch before error_code is read.
        if (msg.what == MSG_SLIDER_RESET || msg.what == MSG_TICK || msg.what == MSG_COLLECT_DONE || msg.what == MSG_TOAST || (data.getBoolean("requset_ok") && data.getString("error_code").equals("0"))) {
            switch (msg.what) {
                case MSG_SLIDER_RESET:
                    if (slider != null) {
                        slider.resetCycle();
                    }
                    break;
                // Binding order matters: showGoodsDetail must run after the slider, price, reason,
                // shop and similar-goods steps, because it freezes detailOffset from the
                // headerHeight they have adjusted.
                case MSG_DETAIL_LOADED:
                    //初次 读取数据
                    detailModel = (PddDetailModel) data.getSerializable("data");
                    //是否跳转 H5
                    if (openWebDetail(detailModel)) {
                        finish();
                        break;
                    }
                    //刷新界面
                    if (needReload && recyclerView != null) {
                        layoutManager.scrollToPositionWithOffset(0, 0);
                        scrollOffset = 0;
                        onScrollOffsetChanged(scrollOffset);
                    }
                    // Cleared on success here and on failure below, so the next load uses the
                    // cache again unless resetAds runs.
                    needReload = false;
                    if (detailModel != null) {
                        couponDetailSysNo = detailModel.getCoupon_detail_sysno();
                        bindTabClicks();
                        showSliderImages(detailModel.getCover_pics());
                        showGoodsInfo(detailModel);
                        showRecommendReason(detailModel);
                        showShopInfo(detailModel);
                        showSimilarGoods(detailModel.getGoods());
                        showGoodsDetail(detailModel);
                        // Built before the bottom bar so that a share button tap can fall back to
                        // a dialog from this model.
                        shareModel = buildShareModel(detailModel);
                        showBottomBar(detailModel);
                        initErrorDialog();
                        loadBuyTips(detailModel);
                        //数据记录
                        BannerModel bannerModel = new BannerModel();
                        bannerModel.setClick_track(detailModel.getClick_track());
                        bannerModel.setShow_track(detailModel.getShow_track());
                        bannerModel.setBanner_title(detailModel.getTitle());
                        trackBannerBundle(bannerModel, null, false);
                    }
                    // Hidden even when the model is null; in that case the page stays empty with
                    // no error shown.
                    progressBar.setVisibility(View.GONE);
                    break;
                // The progress overlay here was made transparent by requestShareInfo, so it only
                // dims the page while waiting.
                case MSG_SHARE_DATA:
                    //隐藏loading
                    progressBar.setVisibility(View.GONE);
                    PddShareModel pddShareModel = (PddShareModel) data.getSerializable("data");
                    if (pddShareModel != null) {
                        //直接跳转到自定义页
                        openShareActivity(pddShareModel);
                    } else {
                        //显示默认的页面
                        showDialog(shareDialog);
                    }
                    break;
                case MSG_TICK:
                    //购买通知轮播
                    showNextBuyTip();
                    break;
                case MSG_TOAST:
                    String msgStr = data.getString("msg");
                    if (!StringUtils.isBlankOrNull(msgStr)) {
                        showToast(msgStr);
                    }
                    break;
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // A failed share request still offers sharing through the default dialog instead of
            // showing an error.
            if (msg.what == MSG_SHARE_DATA) {
                //显示默认的页面
                showDialog(shareDialog);
            } else {
                // arg1 carries the HTTP status set by the request; 404 shows the full error page
                // with its retry button, and any other failure only shows a toast.
                if (msg.arg1 == 404) {
                    errorPage.setVisibility(View.VISIBLE);
                } else {
                    showToast(data.getString("error_msg"));
                }
                needReload = false;
            }
        }

    }


    /**
     * 是否跳转 H5
     */
    private boolean openWebDetail(PddDetailModel model) {
        // A detail without article_id is treated as a web page: the banner handler opens
        // detail_url, and the caller finishes this activity.
        if (StringUtils.isBlankOrNull(model.getArticle_id())) {
            BannerModel bannerModel = new BannerModel();
            bannerModel.setClick_track(model.getClick_track());
            bannerModel.setShow_track(model.getShow_track());
            bannerModel.setBanner_title(model.getTitle());
            bannerModel.setSub_type("web");
            bannerModel.setSub_value(model.getDetail_url());
            bannerModel.setBanner_isv_code(model.getArticle_icode());
            handleBannerClick(bannerModel, null);
            return true;
        }
        return false;
    }

    /**
     * 绑定头部标签点击实践
     */
    private void bindTabClicks() {
        // Each tab jumps by giving scrollToPositionWithOffset a negative offset equal to the
        // target distance, so the header item's top sits that many px above the list top.
        // scrollOffset is then set by hand so header fading and tab state match at once, and later
        // onScrolled deltas add to it.
        goodsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutManager.scrollToPositionWithOffset(0, 0);
                scrollOffset = 0;
                onScrollOffsetChanged(scrollOffset);
            }
        });
        detailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list offset is negative so that the detail section lands at the top edge.
                layoutManager.scrollToPositionWithOffset(0, -headerHeight);
                scrollOffset = headerHeight;
                onScrollOffsetChanged(scrollOffset);
            }
        });
        recommendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detailOffset already includes headerHeight, the detail image heights and a fixed
                // 44 dp.
                layoutManager.scrollToPositionWithOffset(0, -detailOffset);
                scrollOffset = detailOffset;
                onScrollOffsetChanged(scrollOffset);
            }
        });

        //菜单
        headRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
    }


    /**
     * 绑定推荐理由
     */
    private void bindRecommendReasonViews(View headView) {
        recommendReasonLayout = (RelativeLayout) headView.findViewById(R.id.rl_pdd_reacommend_reason);
        recommendTitleText = (TextView) headView.findViewById(R.id.tv_pdd_recommend);
        recommendReasonText = (TextView) headView.findViewById(R.id.tv_pdd_recommend_reason);
    }

    /**
     * 显示推荐理由
     */
    private void showRecommendReason(PddDetailModel detail) {
        // When both title and text are present, the text starts with full-width spaces so its
        // first line leaves room for the title view placed over it.
        RecommendReasonModel rcmdModel = detail.getRecommend_info();
        if (rcmdModel != null) {
            String title = rcmdModel.getReason_text();
            String text = rcmdModel.getReason();
            if (!StringUtils.isBlankOrNull(text)) {
                recommendReasonLayout.setVisibility(View.VISIBLE);

                if (!StringUtils.isBlankOrNull(title)) {
                    //第一行标题
                    recommendTitleText.setText(title);
                    recommendTitleText.setVisibility(View.VISIBLE);
                    //缩进，为标题留出位置
                    recommendReasonText.setText("\u3000\u3000\u3000\u3000\u3000   " + text);

                } else {
                    recommendTitleText.setVisibility(View.GONE);
                    recommendReasonText.setText(text);
                }
                // The added height is two side paddings plus the text's line height times its line
                // count plus its vertical padding. Example: 4 lines of 40 px, padding 10 and 10,
                // and a dimension of 24 give 48 + 160 + 20 = 228 px.
                headerHeight += getResources().getDimensionPixelOffset(R.dimen.pdd_padding_left_right) * 2
                        + recommendReasonText.getLineHeight() * recommendReasonText.getLineCount() + recommendReasonText.getPaddingTop() + recommendReasonText.getPaddingBottom();
            } else {
                //理由为空
                recommendReasonLayout.setVisibility(View.GONE);
            }
        } else {
            //推荐理由
            recommendReasonLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shop
     */
    private void bindShopViews(View headView) {
        shopLogo = (ImageNetView) headView.findViewById(R.id.inv_shop_logo);
        shopNameText = (TextView) headView.findViewById(R.id.tv_shop_name);
        platformLogo = (ImageView) headView.findViewById(R.id.iv_platform_logo);
        goodsDescribeText = (TextView) headView.findViewById(R.id.tv_goods_describe);
        shopServiceText = (TextView) headView.findViewById(R.id.tv_shop_service);
        shopMoreText = (TextView) headView.findViewById(R.id.tv_shop_more);
        bannerMoreText = (TextView) headView.findViewById(R.id.tv_banner_more);
        goodsDistributionText = (TextView) headView.findViewById(R.id.tv_goods_distribution);
        shopEvaluateLayout = (LinearLayout) headView.findViewById(R.id.ll_shop_evaluate);
        shopLayout = (RelativeLayout) headView.findViewById(R.id.rl_shop);
        levelIcons[0] = (ImageView) headView.findViewById(R.id.iv_goods_describe_level);
        levelIcons[1] = (ImageView) headView.findViewById(R.id.iv_shop_service_level);
        levelIcons[2] = (ImageView) headView.findViewById(R.id.iv_goods_distribution_level);
    }

    /**
     * Each hidden part subtracts its fixed height from headerHeight: 45 dp for the score row, 130
     * dp for the whole shop block. Any exception hides the whole block the same way.
     */
    private void showShopInfo(PddDetailModel detail) {
        try {
            final PddShopModel shopModel = detail.getShop();
            // A shop without a name counts as no shop.
            if (shopModel != null && !StringUtils.isBlankOrNull(shopModel.getShop_name())) {
                final BannerModel shopModelAction = shopModel.getShop_action();
                if (shopModelAction != null && !StringUtils.isBlankOrNull(shopModelAction.getBanner_title())) {
                    shopMoreText.setText(shopModelAction.getBanner_title());
                    shopMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleBannerClick(shopModelAction, null);
                        }
                    });
                    shopMoreText.setVisibility(View.VISIBLE);
                } else {
                    shopMoreText.setVisibility(View.GONE);
                }
                final BannerModel bannerModel = shopModel.getBrand_action();
                if (bannerModel != null && !StringUtils.isBlankOrNull(bannerModel.getSub_type())) {
                    bannerMoreText.setText(bannerModel.getBanner_vicetitle());
                    bannerMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleBannerClick(bannerModel, null);
                        }
                    });
                    bannerMoreText.setVisibility(View.VISIBLE);
                } else {
                    bannerMoreText.setVisibility(View.GONE);
                }

                // Platform id "2" is the only one that shows the extra platform logo.
                if ("2".equals(detail.getPlatform_id())) {
                    //天猫
                    platformLogo.setVisibility(View.VISIBLE);
                } else {
                    platformLogo.setVisibility(View.GONE);
                }
                shopNameText.setText(shopModel.getShop_name());
                shopLogo.setImageNetUrlWithDefaultHold(shopModel.getShop_logo());
                String shopScore = shopModel.getShop_score();
                if (!StringUtils.isBlankOrNull(shopScore)) {
                    // The score arrives pipe-separated and must have exactly three parts, e.g.
                    // "4.8|4.7|4.9" sets the three score labels; any other count hides the score
                    // row.
                    String[] scs = shopScore.split("\\|");
                    if (3 == scs.length) {
                        shopEvaluateLayout.setVisibility(View.VISIBLE);
                        goodsDescribeText.setText("宝贝描述：" + scs[0]);
                        shopServiceText.setText("卖家服务：" + scs[1]);
                        goodsDistributionText.setText("物流服务：" + scs[2]);

                        String shopScoreLevel = shopModel.getShop_score_level();
                        if (!StringUtils.isBlankOrNull(shopScoreLevel)) {
                            String[] scsl = shopScoreLevel.split("\\|");
                            // Level strings follow the same pipe format. "0" hides that icon, and
                            // "1" to "3" pick the low, flat or high image. Any other value leaves
                            // the icon visible with its current image.
                            if (3 == scsl.length) {
                                for (int i = 0; i < scsl.length; i++) {
                                    levelIcons[i].setVisibility(View.VISIBLE);
                                    // Each icon is made visible first, so an icon hidden by an
                                    // earlier load can reappear.
                                    switch (scsl[i]) {
                                        case "0":
                                            levelIcons[i].setVisibility(View.GONE);
                                            break;
                                        case "1":
                                            levelIcons[i].setImageResource(R.mipmap.img_shop_store_level_low);
                                            break;
                                        case "2":
                                            levelIcons[i].setImageResource(R.mipmap.img_shop_store_level_flat);
                                            break;
                                        case "3":
                                            levelIcons[i].setImageResource(R.mipmap.img_shop_store_level_hight);
                                            break;
                                    }

                                }
                            }
                        }
                    } else {
                        shopEvaluateLayout.setVisibility(View.GONE);
                        // Same deduction as the blank-score case below: only the score row is
                        // removed.
                        headerHeight -= AppUtils.dpToPx(this, 45);
                    }
                } else {
                    shopEvaluateLayout.setVisibility(View.GONE);
                    headerHeight -= AppUtils.dpToPx(this, 45);
                }
            } else {
                // The whole shop area is gone: 130 dp is taken off once, covering the shop row and
                // the score row.
                shopLayout.setVisibility(View.GONE);
                shopEvaluateLayout.setVisibility(View.GONE);
                headerHeight -= AppUtils.dpToPx(this, 130);
            }
        } catch (Exception ex) {
            shopLayout.setVisibility(View.GONE);
            shopEvaluateLayout.setVisibility(View.GONE);
            headerHeight -= AppUtils.dpToPx(this, 130);
        }
    }

    /**
     * 价格区域
     */
    private void bindPriceViews(View headView) {
        gapPriceText = (TextView) headView.findViewById(R.id.tv_gapprice);
        titleText = (TextView) headView.findViewById(R.id.tv_title);
        platformPriceText = (TextView) headView.findViewById(R.id.iv_platform_price);
        couponInfoText = (TextView) headView.findViewById(R.id.tv_manjian_price);
        monthSalesText = (TextView) headView.findViewById(R.id.tv_month_sales);
        goodsPriceText = (TextView) headView.findViewById(R.id.tv_goods_price);
        fanTipText = (TextView) headView.findViewById(R.id.tv_fan_tip);
        fanStrText = (TextView) headView.findViewById(R.id.tv_fan_str);
        fanHowText = (TextView) headView.findViewById(R.id.tv_fan_how);

        ticketLayout = (LinearLayout) headView.findViewById(R.id.ll_ticket);
        ticketPriceText = (TextView) headView.findViewById(R.id.tv_coupon_price);
        ticketRestText = (TextView) headView.findViewById(R.id.tv_coupon_rest);
        ticketText = (TextView) headView.findViewById(R.id.tv_coupon_text);
    }

    /**
     * 显示信息
     */
    private void showGoodsInfo(final PddDetailModel detail) {

        // For platform ids "1", "2" and "3" the title gets two leading spaces, and the first one
        // is replaced by a platform badge through TicketImageSpan; the matching raw-price label is
        // set too. Other ids keep the plain title and leave the raw-price label as it was.
        SpannableString span = new SpannableString(detail.getTitle());
        if ("2".equals(detail.getPlatform_id())) {
            //天猫
            span = new SpannableString("  " + detail.getTitle());
            span.setSpan(new TicketImageSpan(this, R.mipmap.item_tm), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            platformPriceText.setText("天猫价 ¥" + detail.getRaw_price());
        } else if ("1".equals(detail.getPlatform_id())) {
            //淘宝
            span = new SpannableString("  " + detail.getTitle());
            span.setSpan(new TicketImageSpan(this, R.mipmap.item_tb), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            platformPriceText.setText("淘宝价 ¥" + detail.getRaw_price());
        } else if ("3".equals(detail.getPlatform_id())) {
            span = new SpannableString("  " + detail.getTitle());
            span.setSpan(new TicketImageSpan(this, R.mipmap.item_pdd), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            platformPriceText.setText("原价 ¥" + detail.getRaw_price());
        }

        // Each optional text below is shown only when the server sends a non-blank value and is
        // hidden otherwise, so a reload also clears what an earlier detail showed.
        if (!StringUtils.isBlankOrNull(detail.getCoupon_info())) {
            couponInfoText.setText(detail.getCoupon_info());
            couponInfoText.setVisibility(View.VISIBLE);
        } else {
            couponInfoText.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlankOrNull(detail.getZk_price_type_name())) {
            gapPriceText.setText(detail.getZk_price_type_name());
            gapPriceText.setVisibility(View.VISIBLE);
        } else {
            gapPriceText.setVisibility(View.GONE);
        }

        if (StringUtils.isBlankOrNull(detail.getArticle_fan_how_tip())) {

            fanHowText.setVisibility(View.GONE);
        } else {
            fanHowText.setVisibility(View.VISIBLE);
            fanHowText.setText(detail.getArticle_fan_how_tip());

            // The "how" line is only clickable when there is also a link for it.
            if (!StringUtils.isBlankOrNull(detail.getArticle_fan_how())) {
                fanHowText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUrl(detail.getArticle_fan_how(), (Bundle) null);
                    }
                });
            }
        }

        if (StringUtils.isBlankOrNull(detail.getArticle_fan_tip())) {
            fanTipText.setVisibility(View.GONE);
        } else {
            fanTipText.setVisibility(View.VISIBLE);
            fanTipText.setText(detail.getArticle_fan_tip());
        }

        if (StringUtils.isBlankOrNull(detail.getArticle_fan_str())) {
            fanStrText.setVisibility(View.GONE);
        } else {
            fanStrText.setVisibility(View.VISIBLE);
            fanStrText.setText(detail.getArticle_fan_str());
        }

        titleText.setText(span);
        // The title's measured height is added to the header total. Example: 2 lines of 48 px with
        // 8 px padding top and bottom give 112 px.
        int titleHeight = titleText.getLineHeight() * titleText.getLineCount() + titleText.getPaddingTop() + titleText.getPaddingBottom();
        headerHeight += titleHeight;
        monthSalesText.setText(detail.getMonth_sales());
        goodsPriceText.setText(detail.getZk_price());

        // The coupon block appears only when a coupon price is present; otherwise its 77 dp are
        // taken off headerHeight.
        final PddTicketModel ticketModel = detail.getTicket();
        if (ticketModel != null && !StringUtils.isBlankOrNull(ticketModel.getCoupon_price())) {
            ticketLayout.setVisibility(View.VISIBLE);
            ticketPriceText.setText(ticketModel.getCoupon_price());
            if (!StringUtils.isBlankOrNull(ticketModel.getCouponRest())) {
                ticketRestText.setText(ticketModel.getCouponRest());
                ticketRestText.setVisibility(View.VISIBLE);
            } else {
                ticketRestText.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlankOrNull(ticketModel.getTicket_url_text())) {
                ticketText.setText(ticketModel.getTicket_url_text());
            } else {
                ticketText.setText("立即领取");
            }
            ticketLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taking the coupon requires login; logged-out users go to the login page
                    // instead.
                    if (!UserInfoModel.isLogin(PddDetailActivity.this)) {
                        startPage(LoginActivity.class);
                    } else {
                        openCouponLink(detail, ticketModel.getTicket_url());
                    }

                }
            });
        } else {
            headerHeight -= AppUtils.dpToPx(this, 77);
            ticketLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 同类商品推荐
     */
    private void bindSimilarGoodsViews(View headView) {
        similarGoodsLayout = (LinearLayout) headView.findViewById(R.id.ll_similar_goods);
        similarGoodsList = (RecyclerView) headView.findViewById(R.id.rv_similar_goods);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        similarGoodsList.setLayoutManager(layoutManager);
        similarGoodsList.setFocusable(false);
    }

    /**
     * Adds 179 dp to headerHeight only when there are goods. Item width on a 1080 px screen: more
     * than three items gives 1080 * 4 / 13 = 332 px, so a fourth item peeks in; three or fewer
     * give 360 px each.
     */
    private void showSimilarGoods(List<YouHuiListModel> list) {

        if (list != null && list.size() > 0) {
            headerHeight += AppUtils.dpToPx(this, 179);
            int itemWidth;
            if (list.size() > 3) {
                itemWidth = screenWidth * 4 / 13;
            } else {
                itemWidth = screenWidth / 3;
            }
            List<BaseModel> temp = new ArrayList<>();
            temp.addAll(list);

            // The list is copied into a BaseModel list because the adapter takes that element
            // type.
            HomeAdapter similarAdapter = HomeAdapter.newInstance(this,itemWidth,"3");
            similarAdapter.appendItems(temp);

            similarGoodsList.setAdapter(similarAdapter);
            similarAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<BaseModel>() {
                @Override
                public void onItemClick(View view, int position, BaseModel model) {
                    if (model instanceof YouHuiListModel) {
                        YouHuiListModel m = (YouHuiListModel) model;
                        Bundle data = new Bundle();
                        copyPageInfo(pageArgs, data);
                        // Items flagged "-2" or "-3" are ignored on tap; "-3" is the flag
                        // showGoodsDetail gives its divider item.
                        if ("-2".equals(((YouHuiListModel) model).getArticle_flag())) {
                            return;
                        }
                        if ("-3".equals(((YouHuiListModel) model).getArticle_flag())) {
                            return;
                        }

                        openYouHuiItem(m, pageArgs);
                    }
                }
            });
            similarGoodsLayout.setVisibility(View.VISIBLE);
        } else {
            similarGoodsLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 绑定区域
     */
    private void bindBottomBarViews() {
        findViewById(R.id.include_pdd_detail_bottom).setVisibility(View.VISIBLE);
        bottomShareLayout = (LinearLayout) findViewById(R.id.ll_pdd_bottom_share);
        bottomShareText = (TextView) findViewById(R.id.tv_pdd_bottom_share);
        bottomSharePriceText = (TextView) findViewById(R.id.tv_pdd_bottom_share_price);
        bottomZkPriceLayout = (LinearLayout) findViewById(R.id.ll_pdd_bottom_zk_price);
        bottomZkPriceText = (TextView) findViewById(R.id.tv_pdd_bottom_zk_price);
        bottomZkPriceValueText = (TextView) findViewById(R.id.tv_pdd_bottom_zk_price_price);
        bottomCommissionAgainText = (TextView) findViewById(R.id.tv_pdd_bottom_commission_again);
        bottomTipText = (TextView) findViewById(R.id.tv_right_bottom_tip);

        newUserTipsLayout = (LinearLayout) findViewById(R.id.ll_new_user_tips);
        newUserTipsText = (TextView) findViewById(R.id.tv_new_user_tips);
    }


    /**
     * 显示信息
     */
    private void showBottomBar(final PddDetailModel detail) {

        // Each bottom-bar label is hidden when its value is blank, so the bar only shows what the
        // server sends.
        if (!StringUtils.isBlankOrNull(detail.getShare_commission_name())) {
            bottomShareText.setVisibility(View.VISIBLE);
            bottomShareText.setText(detail.getShare_commission_name());
        } else {
            bottomShareText.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlankOrNull(detail.getCommission())) {
            bottomSharePriceText.setVisibility(View.VISIBLE);
            bottomSharePriceText.setText(detail.getCommission());
        } else {
            bottomSharePriceText.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlankOrNull(detail.getArticle_zk_price_prefix())) {
            bottomZkPriceText.setVisibility(View.VISIBLE);
            bottomZkPriceText.setText(detail.getArticle_zk_price_prefix());
        } else {
            bottomZkPriceText.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlankOrNull(detail.getBottom_zk_price())) {
            bottomZkPriceValueText.setVisibility(View.VISIBLE);
            bottomZkPriceValueText.setText(detail.getBottom_zk_price());
        } else {
            bottomZkPriceValueText.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlankOrNull(detail.getCommission_again_name())) {
            bottomCommissionAgainText.setText(detail.getCommission_again_name());
            bottomCommissionAgainText.setVisibility(View.VISIBLE);
        } else {
            bottomCommissionAgainText.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlankOrNull(detail.getXin_user_tip())) {
            newUserTipsLayout.setVisibility(View.VISIBLE);
            newUserTipsText.setText(detail.getXin_user_tip());
        } else {
            newUserTipsLayout.setVisibility(View.GONE);
        }

        // Buying uses the coupon link without user data; logged-out users go to login first.
        bottomZkPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserInfoModel.isLogin(PddDetailActivity.this)) {
                    startPage(LoginActivity.class);
                } else {
                    openCouponLink(detail, detail.getDetail_url_no_user());
                }
            }
        });
        // With a detail bound, sharing first asks the server for share info; the reply comes back
        // as MSG_SHARE_DATA.
        bottomShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserInfoModel.isLogin(PddDetailActivity.this)) {
                    startPage(LoginActivity.class);
                } else {
                    if (detail != null) {
                        requestShareInfo();
                    } else {
                        //显示默认分享页
                        showDialog(shareDialog);
                    }
                }
            }
        });
    }

    /**
     * 优惠卷跳转
     */
    private void openCouponLink(final PddDetailModel detail, final String ticketUrl) {
        //标记拼多多标志
        openedPdd = true;
        // Passed to openUrl by every web fallback in this method.
        final Bundle bundle_no_user = new Bundle();

        //点击量
        BannerModel model = new BannerModel();
        // Records a click for this product before leaving the page.
        model.setClick_track(detail.getClick_track());
        model.setShow_track(detail.getShow_track());
        model.setBanner_title(detail.getTitle());
        trackBannerBundle(model, null, true);

        // The deep link is used only if it is present, starts with "pddopen" and the target app is
        // installed. In any other case the web URL opens with the isPddUrl flag.
        if (StringUtils.isBlankOrNull(ticketUrl) || !ticketUrl.startsWith("pddopen") || !AppUsageUtils.isAppInstalled(PddDetailActivity.this, "com.xunmeng.pinduoduo")) {
            bundle_no_user.putBoolean("isPddUrl", true);
            openUrl(detail.getUrl_no_user(), bundle_no_user);
            return;
        }
        try {
            // The dialog runs the runnable to start the deep link; if building or showing the
            // dialog throws, the catch below opens the web URL instead.
            pddDialog = DialogHelper.createSkipLoadingDialog(
                    PddDetailActivity.this,
                    R.mipmap.outer_pdd_logo,
                    null,
                    "领大额优惠券",
                    null,
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A failed start of the ACTION_VIEW intent, for example when
                                // nothing handles the URI, falls back to the web page.
                                Uri uri = Uri.parse(ticketUrl);
                                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent1);
                            } catch (Exception ex) {
                                openUrl(detail.getUrl_no_user(), bundle_no_user);
                            }

                        }
                    },
                    true);
            pddDialog.show();
        } catch (Exception e) {
            bundle_no_user.putBoolean("isPddUrl", true);
            openUrl(detail.getUrl_no_user(), bundle_no_user);
        }
    }


    /**
     * 用户购买提示
     */
    private void bindBuyTipViews() {
        buyTipLayout = (LinearLayout) findViewById(R.id.ll_buy_tip);
        buyTipLayout.setVisibility(View.GONE);
        buyTipPhoto = (ImageNetView) findViewById(R.id.inv_user_photo);
        buyTipText = (TextView) findViewById(R.id.tv_buy_tip);
    }


    /**
     * An index of -1 marks "no tips", so the next tick stops the timer. With tips, the index
     * starts at 0 and the animators are built against buyTipLayout.
     */
    private void loadBuyTips(PddDetailModel model) {
        buyTips = model.getBuy_tips();
        if (buyTips != null && buyTips.size() > 0) {
            buyTipsActive = true;
            buyTipIndex = 0;
            initShowAnimator();
            initHideAnimator();
        } else {
            buyTipsActive = false;
            buyTipIndex = -1;
        }
    }

    /**
     * Runs on each MSG_TICK. Ticks that arrive before a detail is loaded find buyTipsActive false
     * and do nothing. Example with 3 tips and the 500 ms delay and 4000 ms period: ticks at 0.5,
     * 4.5 and 8.5 s show tips 0 to 2, and the tick at 12.5 s hides the bar and stops the timer.
     */
    private void showNextBuyTip() {

        // A negative index means the loaded detail had no tips, so the timer is not needed.
        if (buyTipIndex >= 0) {
            if (buyTipsActive) {
                // buyTips is non-null here because only loadBuyTips sets buyTipsActive true, and
                // it does so only for a non-empty list.
                if (buyTipIndex < buyTips.size()) {
                    if (!buyTipLayout.isShown()) {
                        buyTipLayout.setVisibility(View.VISIBLE);
                    }
                    SearchUrlModel model = buyTips.get(buyTipIndex);
                    buyTipPhoto.setCircleImage(model.getPic());
                    buyTipText.setText(model.getName());
                    if (showAnimator != null) {
                        showAnimator.start();
                    }
                    buyTipIndex++;
                } else {
                    // Past the last tip the bar fades out once; buyTipsActive false keeps later
                    // ticks from animating again.
                    if (hideAnimator != null) {
                        hideAnimator.start();
                        buyTipsActive = false;
                    }
                    stopTimer();
                }
            }
        } else {
            stopTimer();
        }
    }

    /**
     * Plays over 500 ms: the layout moves to a 20 px offset while its alpha climbs from 0 to 1. A
     * single translationY value animates from the current value to it.
     */
    private void initShowAnimator() {
        showAnimator = new AnimatorSet();
        showAnimator.playTogether(
                ObjectAnimator.ofFloat(buyTipLayout, "translationY", 20),
                ObjectAnimator.ofFloat(buyTipLayout, "alpha", 0, 0.3f, 0.5f, 0.7f, 1.0f));
        showAnimator.setDuration(500);
    }

    /**
     * Plays over 500 ms: the layout moves to a 30 px offset and fades from 1 to 0.
     */
    private void initHideAnimator() {
        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(
                ObjectAnimator.ofFloat(buyTipLayout, "translationY", 30),
                ObjectAnimator.ofFloat(buyTipLayout, "alpha", 1.0f, 0.5f, 0));
        hideAnimator.setDuration(500);
    }


    /**
     * Must run before calculateHeights: screenWidth and the header views are needed for the
     * heights and for binding the first reply.
     */
    private void initViews() {
        screenWidth = AppUtils.getScreenWidth(this);
        bindErrorViews();
        //头部
        bindHeadTabViews();
        //列表界面
        bindListViews();
        //底部
        bindBottomBarViews();
        goUpIcon = (ImageView) findViewById(R.id.iv_go_up);
        goUpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });

        bindBuyTipViews();

    }

    /**
     * The layout manager is null when onCreate found no product id.
     */
    private void scrollToTop() {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
            scrollOffset = 0;
            onScrollOffsetChanged(scrollOffset);
        }
    }


    /**
     * 错误界面
     */
    private void bindErrorViews() {
        // The progress overlay is reset to opaque white here; requestShareInfo later makes it
        // transparent.
        errorPage = findViewById(R.id.include_net_error_page);
        progressBar = (RelativeLayout) findViewById(R.id.rl_progressBar);
        progressBar.setBackgroundResource(R.color.white);
        tryAgainButton = (Button) findViewById(R.id.bt_try_again);
        // A retry reloads with the current needReload value, which failures have left false, so
        // the cache may answer.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDetail();
            }
        });
    }

    /**
     * 列表
     */
    private void bindListViews() {
        // SlidingMenuHelper applies the shared refresh-layout settings; pulls come back to
        // onPullRefresh.
        swipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnSwipeRefreshListener(this);
        SlidingMenuHelper.getInstance().configureRefreshLayout(swipeRefreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // A two-column grid; the header view fills the top, and detail images and goods follow as
        // items.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The offset is summed from deltas, not read from the list, so every programmatic jump
        // must reset scrollOffset itself, as the tabs and scrollToTop do.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                onScrollOffsetChanged(scrollOffset);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        recyclerView.setHasFixedSize(false);

        // The adapter has no further pages, so the whole list comes from one detail reply.
        adapter = ArticleListAdapter.create(this);
        ((ArticleListAdapter) adapter).setHasMore(false);
        ((ArticleListAdapter) adapter).setPageSize(5);
        ((ArticleListAdapter) adapter).setItemWidth(screenWidth);
        //头部
        View headView = LayoutInflater.from(this).inflate(R.layout.item_head_pdd_detail, null);
        // All section views below are looked up inside this header, so it must be inflated and
        // added before the bind calls.
        adapter.addHeaderView(headView);
        recyclerView.setAdapter(adapter);

        // Taps on "-2" or "-3" flagged items, such as the divider, do nothing; other items open
        // through openYouHuiItem.
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener<YouHuiListModel>() {
            @Override
            public void onItemClick(View v, int pos, YouHuiListModel model) {

                if ("-2".equals(model.getArticle_flag())) {
                    return;
                }
                if ("-3".equals(model.getArticle_flag())) {
                    return;
                }
                openYouHuiItem(model, pageArgs);
            }
        });

        // Each bind method stores header views in fields that the show methods fill once the
        // detail arrives.
        bindSliderViews(headView);
        bindPriceViews(headView);
        bindRecommendReasonViews(headView);
        bindShopViews(headView);
        bindSimilarGoodsViews(headView);
        bindGoodsDetailView(headView);
    }

    /**
     * 轮播图
     */
    private void bindSliderViews(View headView) {
        // The carousel container is made square, its height set to screenWidth; sliderHeight in
        // calculateHeights uses the same value.
        slider = (SliderLayout) headView.findViewById(R.id.slider);
        sliderIndicator = (PagerIndicator) headView.findViewById(R.id.custom_indicator);

        sliderContainer = (RelativeLayout) headView.findViewById(R.id.rl_slider);

        ViewGroup.LayoutParams sliderParams = sliderContainer.getLayoutParams();
        sliderParams.height = screenWidth;
        sliderContainer.setLayoutParams(sliderParams);
        zqText = (TextView) headView.findViewById(R.id.tv_pdd_zq);
    }

    /**
     * 顶部标签
     */
    private void bindHeadTabViews() {
        headContent = (RelativeLayout) findViewById(R.id.rl_head_content);

        headBackIcon = (ImageView) findViewById(R.id.iv_quan_head_back);
        headRightIcon = (ImageView) findViewById(R.id.iv_head_right);
        headMiddle = (LinearLayout) findViewById(R.id.ll_head_middle);
        goodsTab = (RelativeLayout) findViewById(R.id.rl_goods);
        detailTab = (RelativeLayout) findViewById(R.id.rl_detail);
        recommendTab = (RelativeLayout) findViewById(R.id.rl_recommend);

        goodsTabText = (TextView) findViewById(R.id.tv_goods);
        detailTabText = (TextView) findViewById(R.id.tv_detail);
        recommendTabText = (TextView) findViewById(R.id.tv_recommend);

        goodsTabIndicator = findViewById(R.id.v_goods_selected);
        detailTabIndicator = findViewById(R.id.v_detail_selected);
        recommendTabIndicator = findViewById(R.id.v_recommend_selected);
    }

    /**
     * 商品详情
     */
    private void bindGoodsDetailView(View headView) {
        goodsDetailLayout = (LinearLayout) headView.findViewById(R.id.ll_goods_detail);
    }

    /**
     * Builds the list after the header: one item per detail image, keyed "img0", "img1" and so on,
     * then a divider item and the goods. It also sets detailOffset and shows or hides the detail
     * and recommend tabs.
     */
    private void showGoodsDetail(PddDetailModel detail) {
        List<PddDetailImgModel> detailPics = detail.getDesc_pics();
        List<YouHuiListModel> temp = new LinkedList<>();
        int goodsDetailCount = 0;
        if (detailPics != null) {
            // The header count covers the divider plus each image item, so the adapter treats them
            // as non-goods rows.
            goodsDetailCount = detailPics.size();
            if (goodsDetailCount > 0) {
                detailTab.setVisibility(View.VISIBLE);
                goodsDetailLayout.setVisibility(View.VISIBLE);
                int goodsDetailHeight = 0;

                for (int i = 0; i < detailPics.size(); i++) {
                    // Each detail image is scaled to screen width, and its height is added in
                    // proportion. Example: an 800x1200 image on a 1080 px screen adds 1620 px. An
                    // image without a positive width adds no height.
                    if (detailPics.get(i).getWidth() > 0) {
                        goodsDetailHeight += detailPics.get(i).getHeight() * screenWidth / detailPics.get(i).getWidth();
                    }
                    temp.add(detailPics.get(i).toYouHuiListModel("img" + i));
                }
                // Example: headerHeight 2000 px, image heights totalling 5000 px and 44 dp at
                // density 3 (132 px) give detailOffset 7132.
                detailOffset = headerHeight + goodsDetailHeight + AppUtils.dpToPx(this, 44);


            } else {
                // Without detail images the recommendations start right after the header.
                detailOffset = headerHeight;
                detailTab.setVisibility(View.GONE);
                goodsDetailLayout.setVisibility(View.GONE);
            }
        } else {
            detailOffset = headerHeight;
            detailTab.setVisibility(View.GONE);
            goodsDetailLayout.setVisibility(View.GONE);
        }

        List<YouHuiListModel> goods = detail.getGoods();
        if (goods != null) {
            if (goods.size() > 0) {
                recommendTab.setVisibility(View.VISIBLE);

                // The divider carries flag "-3", so item taps ignore it.
                YouHuiListModel text = new YouHuiListModel();
                text.setArticle_flag("-3");
                text.setArticle_id("text2");
                text.setArticle_title("相关推荐");
                temp.add(text);

                if (adapter instanceof ArticleListAdapter) {
                    ((ArticleListAdapter) adapter).setHeaderCount(1 + goodsDetailCount);
                }
                // Goods follow the divider; without goods the image items stay but no divider is
                // added.
                temp.addAll(goods);
            } else {
                recommendTab.setVisibility(View.GONE);
            }
        } else {
            recommendTab.setVisibility(View.GONE);
        }

        // The images, the divider and the goods replace what an earlier load showed, in that order.
        // The tab offsets assume exactly this order.
        adapter.replaceItems(temp);

    }

    /**
     * 计算头部高度
     */
    private void calculateHeights() {
        //高度
        sliderHeight = screenWidth;
        // Base header height: the square carousel plus 134 + 83 dp for the fixed blocks. The show
        // methods then adjust it per loaded detail, so it must be reset here before each load.
        headerHeight = sliderHeight + AppUtils.dpToPx(this, 134 + 83);
        //数据
        loadDetail();
    }

    /**
     * 显示
     *
     * @param scrollOffsetY
     */
    private void onScrollOffsetChanged(int scrollOffsetY) {

        // With neither detail images nor recommendations there is nothing to switch between, so
        // the header keeps its current look.
        if (recommendTab.getVisibility() == View.GONE && detailTab.getVisibility() == View.GONE) {
            //完全没有详情类型的图片 和 推荐
            return;
        }
        // Fade fraction: scroll distance over the carousel height. Example: 540 px on a 1080 px
        // carousel gives 0.5.
        float fraction = scrollOffsetY * 1.0f / sliderHeight;

        updateHeaderAlpha(fraction);

        // Example with headerHeight 2000 and detailOffset 7132: an offset of 1500 selects the
        // goods tab, 3000 selects the detail tab and 8000 selects the recommend tab; the go-up
        // button shows from 2000 on.
        if (scrollOffsetY < headerHeight) {
            //商品tag
            selectTab(R.id.v_goods_selected);
            if (goUpIcon.isShown()) {
                goUpIcon.setVisibility(View.GONE);
            }
        } else if (scrollOffsetY >= headerHeight) {
            if (!goUpIcon.isShown()) {
                goUpIcon.setVisibility(View.VISIBLE);
            }
            // detailOffset is the boundary between the detail and recommend tabs.
            if (scrollOffsetY < detailOffset) {
                //详情tag
                selectTab(R.id.v_detail_selected);
            } else {
                //同类tag
                selectTab(R.id.v_recommend_selected);
            }
        }
    }

    /**
     * Returns early when the wanted indicator already shows, so scroll events don't recolor the
     * tabs on every frame.
     */
    private void selectTab(int selector) {
        if (R.id.v_goods_selected == selector && goodsTabIndicator.isShown()) {
            return;
        }
        if (R.id.v_detail_selected == selector && detailTabIndicator.isShown()) {
            return;
        }
        if (R.id.v_recommend_selected == selector && recommendTabIndicator.isShown()) {
            return;
        }
        // All three tabs are reset to gray before the chosen one is made black with its indicator
        // shown.
        goodsTabIndicator.setVisibility(View.GONE);
        detailTabIndicator.setVisibility(View.GONE);
        recommendTabIndicator.setVisibility(View.GONE);
        goodsTabText.setTextColor(getResources().getColor(R.color.gray));
        detailTabText.setTextColor(getResources().getColor(R.color.gray));
        recommendTabText.setTextColor(getResources().getColor(R.color.gray));
        switch (selector) {
            case R.id.v_goods_selected:
                goodsTabText.setTextColor(getResources().getColor(R.color.black));
                goodsTabIndicator.setVisibility(View.VISIBLE);
                break;
            case R.id.v_detail_selected:
                detailTabText.setTextColor(getResources().getColor(R.color.black));
                detailTabIndicator.setVisibility(View.VISIBLE);
                break;
            case R.id.v_recommend_selected:
                recommendTabText.setTextColor(getResources().getColor(R.color.black));
                recommendTabIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Three states: above 1.1 or below 0 the header is solid white with white icons; up to 0.3 it
     * shows the background image with the tabs hidden and gray icons; in between it is white at
     * alpha equal to the fraction with tabs shown.
     */
    private void updateHeaderAlpha(float raw) {


        // The tag "0" marks the fading range; the solid state is applied only on leaving it and
        // then tagged "1", so repeated scroll events skip the work.
        if (raw > 1.1f || raw < 0) {
            if ("0".equals(headContent.getTag())) {
                headContent.setBackgroundColor(getResources().getColor(R.color.white));
                AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
                aa.setDuration(0);
                aa.setFillAfter(true);
                headContent.startAnimation(aa);
                headContent.setTag("1");
                headBackIcon.setImageResource(R.mipmap.head_arrow_back_white);
                headRightIcon.setImageResource(R.mipmap.head_detail_more_white);
            }
        } else {
            // Marks that the header is in the fading range so the next move past 1.1 applies the
            // solid state.
            if (!"0".equals(headContent.getTag())) {
                headContent.setTag("0");

            }

            // A zero-length AlphaAnimation with fillAfter holds the view at that alpha; here it
            // restores full opacity.
            if (raw <= 0.3f) {
                headContent.setBackgroundResource(R.mipmap.search_bg);
                AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
                aa.setDuration(0);
                aa.setFillAfter(true);
                headContent.startAnimation(aa);

                if (headMiddle.isShown()) {

                    headMiddle.setVisibility(View.GONE);
                    headBackIcon.setImageResource(R.mipmap.head_arrow_back_gray);
                    headRightIcon.setImageResource(R.mipmap.head_detail_more_gray);
                }
            } else {

                if (!headMiddle.isShown()) {
                    headMiddle.setVisibility(View.VISIBLE);
                    headBackIcon.setImageResource(R.mipmap.head_arrow_back_white);
                    headRightIcon.setImageResource(R.mipmap.head_detail_more_white);
                }
                headContent.setBackgroundColor(getResources().getColor(R.color.white));
                // Example: a fraction of 0.5 leaves the white header half transparent.
                AlphaAnimation ab = new AlphaAnimation(raw, raw);
                ab.setDuration(0);
                ab.setFillAfter(true);
                headContent.startAnimation(ab);
            }

        }
    }


    /**
     * 加载 详情
     */
    private void loadDetail() {

        //清除错误提示
        if (errorPage != null) {
            // A new load hides the error page and covers the list with the progress overlay until
            // the reply arrives.
            errorPage.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        //请求
        String url = buildDetailUrl();

        // The reply is parsed by DetailResponseParser and posted as MSG_DETAIL_LOADED; the URL
        // doubles as cache key under id 300.
        request = new DetailRequest(this, url, messageHandler, MSG_DETAIL_LOADED);
        request.setCache(new DetailResponseParser());
        // After a reset the cache is bypassed so a reload shows fresh data.
        request.setForceRefresh(needReload);
        request.setCacheKey(url);
        request.setCacheId(300);
        request.start2();
    }

    /**
     * The share model travels as a serializable extra under the key "pddShareModle", spelled as
     * given.
     */
    private void openShareActivity(PddShareModel model) {
        Bundle b = new Bundle();
        b.putSerializable("pddShareModle", model);
        startPageWithBundle(PddShareActivity.class, b, 0);
    }

    /**
     * 请求分享信息
     */
    private void requestShareInfo() {
        // The overlay is made transparent so the page stays visible under the loading spinner.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        String url = buildShareUrl(detailModel);
        // Share info is cached under its own URL, so repeat taps for the same product may reuse
        // the reply.
        NetworkRequest detailRequest = new DetailRequest(this, url, messageHandler, MSG_SHARE_DATA);
        detailRequest.setCache(new DetailResponseParser());
        detailRequest.setCacheKey(url);
        detailRequest.setCacheId(300);
        detailRequest.setForceRefresh(false);
        detailRequest.start2();
    }

    /**
     * 生成分享链接
     */
    private String buildShareUrl(PddDetailModel detailModel) {
        // Missing ids are sent as empty strings so each key is always present.
        HashMap<String, String> params = new HashMap<>();
        params.put("actionType", "getnewshareinfo");
        params.put("old_price", detailModel.getRaw_price());
        //最新的购买价格
        params.put("buy_price", detailModel.getBottom_zk_price());
        //返利价格
        params.put("fanli_price", detailModel.getZk_price());

        if (StringUtils.isBlankOrNull(productId)) {
            params.put("product_id", "");
        } else {
            params.put("product_id", productId + "");
        }

        if (!StringUtils.isBlankOrNull(detailModel.getArticle_src_pid())) {
            params.put("article_src_pid", detailModel.getArticle_src_pid());
        } else {
            params.put("article_src_pid", "");
        }

        if (!StringUtils.isBlankOrNull(detailModel.getArticle_agent_pid())) {
            params.put("article_agent_pid", detailModel.getArticle_agent_pid());
        } else {
            params.put("article_agent_pid", "");
        }

        if (!StringUtils.isBlankOrNull(detailModel.getArticle_relation_id())) {
            params.put("article_relation_id", detailModel.getArticle_relation_id());
        } else {
            params.put("article_relation_id", "");
        }


        // Cover image URLs are joined with commas, e.g. {"a","b","c"} becomes "a,b,c"; no covers
        // give an empty string.
        String imgs = "";
        String[] coverPics = detailModel.getCover_pics();

        if (coverPics != null) {
            for (int i = 0; i < coverPics.length; i++) {
                if (i == 0) {
                    imgs += coverPics[0];
                } else {
                    imgs += "," + coverPics[i];
                }
            }
        }

        params.put("product_images", imgs);
        params.put("is_tianmao", detailModel.getPlatform_id());

        // Commission is added only when present, unlike the id fields above.
        if (!StringUtils.isBlankOrNull(detailModel.getCommission())) {
            params.put("commission", detailModel.getCommission());
        }
        // Title and coupon link are URL-encoded because they may hold spaces, non-ASCII text or
        // URL characters; an encoding error leaves them out.
        try {
            if (!StringUtils.isBlankOrNull(detailModel.getTitle())) {
                params.put("product_title", URLEncoder.encode(detailModel.getTitle(), "utf-8"));
            }
            if (!StringUtils.isBlankOrNull(detailModel.getUrl())) {
                params.put("couponLink", URLEncoder.encode(detailModel.getUrl(), "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("actionType", "getshareinfo");

        return ApiRequest.buildUrlWithParams(this, ApiRequest.pddDetailUrl, params);
    }

    /**
     * The spinner is kept for a fixed 2 s, then the page reloads through resetAds; the menu popup
     * is closed first.
     */
    @Override
    public void onPullRefresh() {
        DialogHelper.dismissPopupSafely(menuPopup);
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                resetAds();
            }
        }, 2000);
    }


    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onSwipeStateChanged(boolean enable) {

    }


    /**
     * Thin subclass that binds a request to this activity, its handler and a reply key.
     */
    class DetailRequest extends NetworkRequest {
        public DetailRequest(BaseActivity activity, String url, Handler handler, int what) {
            super(activity, url, handler, what);
        }
    }


    /**
     * Runs for every reply and fills the message bundle by reply key; handleMessage reads "data",
     * "requset_ok", "error_msg" and "msg" from it.
     */
    class DetailResponseParser extends ResponseHandler {
        @Override
        public void parseExtraData(JSONObject json, Bundle data, int key) {
            switch (key) {
                // A null JSON body puts nothing, so requset_ok stays unset and the reply counts as
                // failed; a parse error also adds a message.
                case MSG_DETAIL_LOADED:
                    try {
                        if (json != null) {
                            PddDetailModel model = JsonUtils.parseJsonObject(json, PddDetailModel.class);
                            data.putSerializable("data", model);
                            data.putBoolean("requset_ok", true);
                        }
                    } catch (Exception ex) {
                        try {
                            data.putBoolean("requset_ok", false);
                            data.putString("error_msg", "数据解析异常");
                        } catch (Exception e) {
                            data.putString("error_msg", "数据解析异常");
                        }
                    }
                    break;
                case MSG_COLLECT_DONE:
                case MSG_FEEDBACK_DONE:
                    try {
                        data.putBoolean("requset_ok", true);
                    } catch (Exception e) {
                        data.putString("error_msg", "数据解析异常");
                    }
                    break;
                // A null body makes json.has throw, and the catch only sets an error message.
                case MSG_TOAST:

                    try {
                        String msg = null;
                        // A missing "msg" is stored as null, which handleMessage skips without a
                        // toast.
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                            data.putString("msg", msg);
                        } else {
                            data.putString("msg", null);
                        }
                        data.putBoolean("requset_ok", true);
                    } catch (Exception e) {
                        data.putString("error_msg", "数据解析异常");
                    }
                    break;
                // Unlike the detail case, a null body here is marked failed with a message, which
                // handleMessage turns into the default share dialog.
                case MSG_SHARE_DATA:
                    try {
                        if (json != null) {
                            PddShareModel model = JsonUtils.parseJsonObject(json, PddShareModel.class);
                            data.putSerializable("data", model);
                            data.putBoolean("requset_ok", true);
                        } else {
                            data.putBoolean("requset_ok", false);
                            data.putString("error_msg", "数据解析异常");
                        }
                    } catch (Exception ex) {
                        try {
                            data.putBoolean("requset_ok", false);
                            data.putString("error_msg", "数据解析异常");
                        } catch (Exception e) {
                            data.putString("error_msg", "数据解析异常");
                        }
                    }
                    break;
            }

        }
    }

    /**
     * A LinkedHashMap keeps the parameters in insertion order, so the URL, and with it the cache
     * key, stays stable for the same input.
     */
    private String buildDetailUrl() {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("actionType", "getDetailInfo");
        params.put("productid", productId);
        // The pid extra is forwarded only when the caller passed one.
        if (pageArgs != null && pageArgs.containsKey("pdd_pid")) {
            params.put("pdd_pid", pageArgs.getString("pdd_pid", ""));
        }
        return ApiRequest.buildUrlWithParams(this, ApiRequest.pddDetailUrl, params);
    }

    /**
     * The header back button and the hardware back key both leave through exitPage.
     */
    @Override
    public void doBack(View view) {
        super.doBack(view);
        exitPage();
    }

    private void exitPage() {
        // Opened from a push as the only activity in its task, finishing would leave no screen
        // behind, so the home page opens instead.
        if (fromPush && isTaskRoot()) {
            goHome((Bundle) null);
        } else {
            finish();
        }
    }

    /**
     * Back is consumed here so that exitPage decides between going home and finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitPage();
                return true;
        }
        return false;
    }

    /**
     * Releases the dialogs, popup, animators and share API, and may send a reading report.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogHelper.dismissDialogSafely(shareDialog);
        DialogHelper.dismissDialogSafely(errorDialog);
        DialogHelper.dismissPopupSafely(menuPopup);
        if (showAnimator != null) {
            showAnimator.end();
            showAnimator = null;
        }

        if (hideAnimator != null) {
            hideAnimator.end();
            hideAnimator = null;
        }
        //控制阅读数据上传
        long duration = System.currentTimeMillis() - openTime.getTime();
        // The report is sent only for users logged in at page open who stayed more than 4 s on a
        // page with a coupon id. It goes out on a new thread because postUserAction runs while the
        // activity is being destroyed.
        if (1 == loginStatus && duration > 4000 && !StringUtils.isBlankOrNull(couponDetailSysNo)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("postSysNo", couponDetailSysNo);
                    params.put("isSuperCoupon", "1");
                    postUserAction(params, "401");
                }
            }).start();
        }
        // Frees the share SDK's hold on this activity.
        UMShareAPI.get(this).release();
    }

    /**
     * Any non-blank "is_push" extra counts as coming from a push.
     */
    private void setFromPush(String isPush) {
        if (StringUtils.isBlankOrNull(isPush)) {
            fromPush = false;
        } else {
            fromPush = true;
        }
    }

    /**
     * Fills the square carousel with one slide per cover URL, each sized screenWidth by the
     * container height. With no covers, the carousel is hidden and its height is taken off
     * headerHeight.
     */
    private void showSliderImages(String[] pics) {
        try {
            if (pics != null && pics.length > 0) {
                sliderContainer.setVisibility(View.VISIBLE);
                // Old slides are cleared so a reload doesn't append a second set.
                slider.removeAllSliders();
                for (String model : pics) {
                    BannerSlideItem sliderItem = new BannerSlideItem(this);
                    sliderItem.setImageUrl(model, screenWidth, sliderContainer.getLayoutParams().height);
                    slider.addSlider(sliderItem);
                }
                slider.setPresetTransformer(SliderLayout.PresetTransformer.Default);
                slider.setCustomIndicator(sliderIndicator);
                slider.setCustomAnimation(new SliderAnimation());
            } else {
                sliderContainer.setVisibility(View.GONE);
                // Only this branch adjusts headerHeight; an exception hides the carousel but
                // leaves the height untouched.
                headerHeight -= sliderHeight;
            }
        } catch (Exception ex) {
            if (ConstData.QMM_PDD_DEBUG) {
                ex.printStackTrace();
            }
            sliderContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Stops the carousel and the tip ticker while the page is hidden and ends the analytics page,
     * named by the "currentpage" extra or the class name.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (slider != null) {
            slider.resetCycle();
        }
        stopTimer();
        if (pageArgs != null) {
            MobclickAgent.onPageEnd(pageArgs.getString("currentpage", this.getClass().getSimpleName()));
        } else {
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        }
    }

    /**
     * Every resume starts a new timer: first tick after 500 ms, then every refreshInterval.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The carousel restarts 4 s after the page returns.
        messageHandler.sendEmptyMessageDelayed(MSG_SLIDER_RESET, 4000);
        startTimer(500, refreshInterval);

        if (pageArgs != null) {
            MobclickAgent.onPageStart(pageArgs.getString("currentpage", this.getClass().getSimpleName()));
        } else {
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
        }
        // Returning after a coupon was opened reloads the page with fresh data.
        if (openedPdd) {
            resetAds();
        }
    }

    /**
     * A server-supplied share model is used only if it has an image; otherwise one is built from
     * the detail, with the bundled share icon and the default text as fallbacks.
     */
    private ShareModel buildShareModel(PddDetailModel detail) {

        ShareModel model = detail.getShareModle();
        if (model != null && !StringUtils.isBlankOrNull(model.getImg())) {
            return model;
        } else {
            model = new ShareModel();

            if (StringUtils.isBlankOrNull(detail.getShare_pic())) {
                model.setLocalImg(R.mipmap.share_icon);
            } else {
                model.setImg(detail.getShare_pic());
            }
            model.setTitle(detail.getTitle());

            if (StringUtils.isBlankOrNull(detail.getShare_content())) {
                model.setText(getResources().getString(R.string.share_content));
            } else {
                model.setText(detail.getShare_content());
            }
            //设置detail_url
            model.setUrl(detail.getShare_url());

            return model;
        }
    }

    /**
     * A non-null dialog is shown unless it is already showing.
     */
    private void showDialog(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
            dialog.show();
        } else {
            // For a null argument the comparison with shareDialog holds only while shareDialog is
            // null too; a new share dialog is then built from shareModel each time, if the page is
            // not finishing.
            if (this != null && !isFinishing()) {
                if (dialog == shareDialog && shareModel != null) {
                    Dialog dialog1 = DialogHelper.createShareDialog(this, shareModel, null);
                    if (dialog1 != null) {
                        if (this != null && !isFinishing()) {
                            dialog1.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * 错误反馈选项
     */
    private void initErrorDialog() {
        // The last entry closes the list without sending anything.
        final String[] items = new String[]{"优惠券无法使用", "优惠券已失效", "优惠券信息错误", "取消"};
        errorDialog = new AlertDialog.Builder(PddDetailActivity.this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen text itself is sent as the feedback content.
                String item = items[which];
                if (!"取消".equals(item)) {
                    sendFeedback(item);
                }
                dialog.dismiss();
            }
        }).create();
        errorDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Returns null without a coupon id. The action code flips with collectedFlag: "201" when not
     * collected, "200" when collected.
     */
    private String buildCollectUrl() {
        if (StringUtils.isBlankOrNull(couponDetailSysNo)) {
            return null;
        }
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("postSysNo", couponDetailSysNo);
        if (!collectedFlag) {
            params.put("actiontype", "201");
        } else {
            params.put("actiontype", "200");
        }
        return ApiRequest.buildUrlWithParams(this, ApiRequest.appZdmUserActionUrl, params);

    }

    /**
     * A null URL, when there is no coupon id, skips the request.
     */
    private void requestCollect() {
        String url = buildCollectUrl();
        if (StringUtils.isBlankOrNull(url)) {
            return;
        }

        collectRequest = new DetailRequest(this, url, messageHandler, MSG_COLLECT_DONE);
        collectRequest.setCache(new DetailResponseParser());
        collectRequest.start2();
    }

    /**
     * The text is URL-encoded because it is non-ASCII; any failure returns null and no request is
     * sent.
     */
    private String buildFeedbackUrl(String text) {
        if (StringUtils.isBlankOrNull(couponDetailSysNo)) {
            return null;
        }
        try {
            HashMap<String, String> params = new LinkedHashMap<>();
            params.put("postSysNo", couponDetailSysNo);
            params.put("content", URLEncoder.encode(text, "UTF-8"));
            params.put("FeedType", "1");
            return ApiRequest.buildUrlWithParams(this, ApiRequest.userFeedbackSubmitUrl, params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The reply is routed as MSG_TOAST, so the server's message is shown as a toast.
     */
    private void sendFeedback(String text) {
        String url = buildFeedbackUrl(text);
        if (StringUtils.isBlankOrNull(url)) {
            return;
        }
        feedbackRequest = new DetailRequest(this, url, messageHandler, MSG_TOAST);
        feedbackRequest.setCache(new DetailResponseParser());
        feedbackRequest.start2();

    }

    /**
     * 未登录时跳转登录页
     */
    private boolean checkLogin(int requestCode) {
        // Uses the login state read in onCreate, not a fresh check.
        if (loginStatus == 0) {
            startPageWithBundle(LoginActivity.class, null, requestCode);
            return false;
        }
        return true;
    }

    /**
     * The TimerTask runs on the timer's own thread, so it only posts MSG_TICK and the UI work
     * happens in handleMessage.
     */
    private void startTimer(long delay, long period) {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(MSG_TICK);
            }
        };
        timer.schedule(timerTask, delay, period);
    }

    /**
     * Both the task and the timer are cancelled; a cancelled Timer can't be reused, so startTimer
     * always builds a new one.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Image span that centers the platform badge vertically on the title's text line.
     */
    class TicketImageSpan extends ImageSpan {

        public TicketImageSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        /**
         * When font metrics are passed, they are rewritten so the line fits the badge. Example:
         * badge 40 px high, font 48 px high: top = 20 - 12 = 8 and bottom = 20 + 12 = 32, so
         * ascent becomes -32 and descent 8. The returned width is the drawable's right bound.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start,
                           int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }

        /**
         * Centers the badge in the line box: with a line from 0 to 60 and a badge bottom of 40,
         * transY = (60 - 40) / 2 + 0 = 10.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            int transY = 0;
            transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();

        }
    }

    /**
     * Adds nothing to the base handling of share results.
     */
    @Override
    public void onShareResult(SHARE_MEDIA media, boolean isSuccess) {
        super.onShareResult(media, isSuccess);
    }

    /**
     * Built lazily on the first menu tap. Each entry closes the popup after its action: search,
     * home, share, feedback and a home page opened with skipToPage 4.
     */
    private void initMenuPopup() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View menu = inflater.inflate(R.layout.item_menu_pdd_detail, null);
        menuPopup = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with setOutsideTouchable, a non-null background lets touches outside the popup
        // dismiss it.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        menu.findViewById(R.id.v_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismissPopupSafely(menuPopup);
            }
        });
        menu.findViewById(R.id.tv_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                startPageWithBundle(PddSearchActivity.class, bundle, 0);

                DialogHelper.dismissPopupSafely(menuPopup);
            }
        });
        menu.findViewById(R.id.tv_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome((Bundle) null);
                DialogHelper.dismissPopupSafely(menuPopup);
            }
        });
        menu.findViewById(R.id.tv_three).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailModel != null) {
                    requestShareInfo();
                } else {
                    showDialog(shareDialog);
                }
                DialogHelper.dismissPopupSafely(menuPopup);
            }
        });
        menu.findViewById(R.id.tv_four).setVisibility(View.GONE);
        menu.findViewById(R.id.tv_four).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(errorDialog);
                DialogHelper.dismissPopupSafely(menuPopup);
            }
        });

        menu.findViewById(R.id.tv_five).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // Passed to the home page as the page to open there.
                data.putInt("skipToPage", 4);
                goHome(data);
                DialogHelper.dismissPopupSafely(menuPopup);
            }
        });
    }

    /**
     * Places the popup just under the anchor: its screen y plus its height, minus 13 dp so the
     * popup overlaps the bar slightly.
     */
    private void showMenu(View anchor) {
        if (menuPopup == null) {
            initMenuPopup();
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        menuPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight() - AppUtils.dpToPx(this, 13));
    }

    /**
     * 重新加载页面数据
     */
    @Override
    public void resetAds() {
        // Full reload of the page. needReload makes the next reply bypass the cache and scroll to
        // the top.
        super.resetAds();
        needReload = true;
        openedPdd = false;
        // The ticker stops and the tip bar is hidden; loadBuyTips restarts the sequence when the
        // new detail arrives.
        stopTimer();
        if (buyTipLayout != null && buyTipLayout.isShown()) {
            buyTipLayout.setVisibility(View.GONE);
        }
        // Resets headerHeight to its base before the new reply adds and subtracts section heights
        // again, then starts the request.
        calculateHeights();
    }


}
