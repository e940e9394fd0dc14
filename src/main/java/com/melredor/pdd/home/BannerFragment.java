/*
 * Base fragment that turns a successful response into ads laid over its own screen. The handler
 * created in onAttach passes each message to handleResponse, then to the onMessage hook that
 * subclasses override. handleResponse hands the slot-0 banners to the activity and calls showAds.
 * showAds dispatches each ad position to showHeadAd, the activity's popup dialog, showSideAd or
 * showNewUserHb. adViews, adAnimating, headerAdView and the newUserHb view and timer persist
 * across calls, so a repeat response replaces the existing views rather than stacking new ones on
 * top.
 */
package com.melredor.pdd.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.UserInfoModel;
import com.melredor.pdd.request.ResponseHandler;
import com.melredor.pdd.handler.WeakContextHandler;
import com.melredor.pdd.util.AdCloseUtil;
import com.melredor.pdd.util.AdShowHelper;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.DialogHelper;
import com.melredor.pdd.util.JsonUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.ImageNetView;
import com.melredor.pdd.wedget.headerviewpager.HeaderScrollable;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BannerFragment extends Fragment implements HeaderScrollable.HeaderPagerListener {

    public View rootView;
    /**
     * Created in onAttach, so it is null before the fragment is attached and onPause checks for
     * that.
     */
    protected WeakContextHandler handler;
    public int pageIndex = 1;
    public int tabIndex = 0;
    public String statusCode = "0";
    public boolean isRefreshing = false;
    private boolean isLoggedIn = false;

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Returns true for any string that StringUtils.isBlankOrNull treats as blank, and for null.
     */
    public boolean isEmpty(String str) {
        if (StringUtils.isBlankOrNull(str)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each message first goes through the shared ad handling, then through the subclass hook,
        // so subclasses see responses after their ads are already shown.
        handler = new WeakContextHandler(context) {
            @Override
            public void onMessage(Message msg) {
                handleResponse(msg);
                BannerFragment.this.onMessage(msg);
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the login state at creation so onResume can detect a login or logout that
        // happened while this fragment was in the background.
        isLoggedIn = UserInfoModel.isLogin(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name comes from the "currentpage" argument when arguments exist,
        // falling back to the class's simple name; onPause must use the same rule so start and end
        // events pair up.
        if (getArguments() != null) {
            MobclickAgent.onPageStart(getArguments().getString("currentpage", getClass().getSimpleName()));
        } else {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
        // When the login state has changed, this refreshes the stored flag first so the ads are
        // hidden only once per change. Fragments nested in a HomeBarFragment skip this check.
        if (isLoggedIn != UserInfoModel.isLogin(getContext()) && !(getParentFragment() instanceof HomeBarFragment)) {
            isLoggedIn = UserInfoModel.isLogin(getContext());
            hideAds();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Passing null drops every queued message and callback, so nothing queued before the
            // pause is handled while the fragment is paused.
            handler.removeCallbacksAndMessages(null);
        }
        if (getArguments() != null) {
            MobclickAgent.onPageEnd(getArguments().getString("currentpage", getClass().getSimpleName()));
        } else {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Uses reflection to null the support Fragment's private child-manager field after the
            // view is torn down. If no field has that name, the checked exception is rethrown
            // unchecked and view destruction crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headerAdView != null) {
            headerAdView = null;
        }
        if (newUserHbTimer != null) {
            // Cancelling stops further onTick calls, which would otherwise keep writing into the
            // countdown view after the fragment is gone.
            newUserHbTimer.cancel();
        }
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            // Dismisses any popup dialog that showAds may have created on the activity.
            DialogHelper.dismissDialogSafely(baseActivity.popupDialog);
        }
    }

    protected void onMessage(Message msg) {
        //Sub categories to override
    }

    /**
     * Ads are shown only when the bundle reports "requset_ok" as true and "error_code" as "0"; any
     * other response, or a detached fragment, is ignored here.
     */
    private void handleResponse(Message msg) {
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        Bundle extras = msg.getData();
        if (extras == null) {
            return;
        }
        if (extras.getBoolean("requset_ok") && extras.getString("error_code").equals("0")) {
            activity.showBannersForSlot(extras, 0);
            showAds(extras);
        }
    }

    public void onRefresh() {
        // Sub-fragments to override
    }

    public void reload() {
        // Sub-fragments to override
    }

    public boolean canShowAd() {
        // Sub-fragments to override
        return false;
    }

    public boolean isAdBlocked() {
        // Sub-fragments to override
        return false;
    }

    //Ads
    protected ImageNetView headerAdView;

    /**
     * Hides every corner ad and the newUserHb view but keeps them attached, so a later showAds or
     * showNewUserHb call can replace or reuse them.
     */
    public void hideAds() {
        for (ImageNetView adNetView : adViews) {
            if (adNetView != null) {
                adNetView.setVisibility(View.GONE);
            }
        }
        hideNewUserHb();

    }

    /**
     * Indexed by corner slot, not by ad position. showSideAd reads an entry to remove the old view
     * and stores its replacement here.
     */
    private ImageNetView[] adViews = new ImageNetView[4]; //0右下 1右上 2左上 3左下
    /**
     * True only while an ad's rotation phase is running; the click handler in showSideAd reads it
     * to decide between replaying the animation and opening the ad.
     */
    private boolean[] adAnimating = {false, false, false, false};

    /**
     * Works only when the fragment's root view is a RelativeLayout; otherwise no ad, not even the
     * popup, is shown.
     */
    public void showAds(Bundle args) {
        final BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        View rootView = getView();
        if (rootView instanceof RelativeLayout) {
            final RelativeLayout relativeLayout = (RelativeLayout) rootView;
            // Position index i picks the handling: 0 is the header ad, 1 the popup, 2 the
            // bottom-right corner or newUserHb view, and 3 to 5 the corner slots 1 to 3. Entries
            // named "head_ad" are skipped here.
            for (int i = 0; i < ResponseHandler.AD_POSITIONS.length; i++) {
                if ("head_ad".equals(ResponseHandler.AD_POSITIONS[i])) {
                    continue;
                }
                // Each position's banners arrive as a serialized list under the position name; a
                // missing or empty list, or a null first banner, leaves that position untouched.
                List<BannerModel> bannerList = (LinkedList<BannerModel>) args.getSerializable(ResponseHandler.AD_POSITIONS[i]);
                if (bannerList == null || bannerList.size() <= 0) {
                    continue;
                }
                BannerModel bannerModel = bannerList.get(0);
                if (bannerModel == null) {
                    continue;
                }
                // Existing views are hidden before they are replaced, so an ad from an earlier
                // response does not stay visible while the new one is set up.
                if (headerAdView != null && i == 0) {
                    headerAdView.setVisibility(View.GONE);
                }
                if (adViews[0] != null && i == 2) {
                    adViews[0].setVisibility(View.GONE);
                }
                switch (i) {
                    case 0:
                        // A HomeBarFragment skips the header ad. Other fragments attach it to the
                        // activity's content frame rather than to their own layout.
                        if (!(this instanceof HomeBarFragment)) {
                            showHeadAd(activity, bannerList, activity.getWindow().getDecorView().findViewById(android.R.id.content));
                        }
                        break;
                    case 1://首页广告弹框
                        // A banner flagged "-1" is acted on at once instead of being shown. The
                        // activity then finishes unless the banner params parse and set
                        // "needFinish" to "0"; params that fail to parse also finish it.
                        if ("-1".equals(bannerModel.getBanner_flag())) {
                            activity.handleBanner(bannerModel);
                            HashMap<String, String> param = JsonUtils.jsonToStringMap(bannerModel.getBanner_params());
                            if (param == null || !"0".equals(param.get("needFinish"))) {
                                activity.finish();
                            }
                            break;
                        } else if (activity.popupDialog == null || !activity.popupDialog.isShowing()) {
                            activity.popupDialog = DialogHelper.createBannerDialogFromList(activity, ScreenUtil.getScreenWidth(activity), bannerList, getArguments());
                            break;
                        }
                        break;
                    case 2://右下浮动广告
                        // Only the first banner decides between the newUserHb view and a normal
                        // corner ad, and the two are kept mutually exclusive in the bottom-right
                        // corner.
                        if (bannerList.get(0).isNewUserHB()) {
                            showNewUserHb(relativeLayout, bannerList.get(0));
                            if (adViews[0] != null) {
                                adViews[0].setVisibility(View.GONE);
                            }
                        } else {
                            hideNewUserHb();
                            showSideAd(relativeLayout, bannerList, 0, null);
                        }
                        break;
                    case 3://右上浮动广告
                        showSideAd(relativeLayout, bannerList, 1, null);
                        break;
                    case 4://左上浮动广告
                        showSideAd(relativeLayout, bannerList, 2, null);
                        break;
                    case 5://左下浮动广告
                        showSideAd(relativeLayout, bannerList, 3, null);
                        break;
                }
            }
        }
    }

    /**
     * 头部广告
     */
    private void showHeadAd(final BaseActivity activity, final List<BannerModel> bannerList, final View rootView) {
        // Returns without showing anything unless the given view is a FrameLayout.
        if ((rootView instanceof FrameLayout)) {
            FrameLayout layout = (FrameLayout) rootView;
            // The previous header ad is removed before a banner is picked, so if pickBanner
            // returns null no header ad remains.
            if (headerAdView != null) {
                layout.removeView(headerAdView);
            }
            final BannerModel banner = AdShowHelper.pickBanner(activity, bannerList, false);
            if (banner == null) {
                return;
            }
            headerAdView = new ImageNetView(activity);
            headerAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            headerAdView.loadImage(banner.getBanner_pic(), (com.bumptech.glide.request.RequestListener) null);
            FrameLayout.LayoutParams headAdParams;
            // From API 21 the height includes the status bar height, and the top margin uses the
            // activity's statusBarPadding. Below 21 only the title-bar height is used.
            if (Build.VERSION.SDK_INT >= 21) {
                headAdParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.title_bar_home_search_height), getResources().getDimensionPixelSize(R.dimen.title_bar_home_height_top) + ScreenUtil.getStatusBarHeight(activity));
            } else {
                headAdParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.title_bar_home_search_height), getResources().getDimensionPixelSize(R.dimen.title_bar_home_height_top));
            }
            headAdParams.setMargins(0, activity.statusBarPadding, getResources().getDimensionPixelSize(R.dimen.title_bar_height_img), 0);
            headAdParams.gravity = Gravity.TOP | Gravity.RIGHT;
            headerAdView.setLayoutParams(headAdParams);
            layout.addView(headerAdView);
            // A click tracks and opens the banner, marks it closed under "base_head_ad_list" and
            // records it as shown. One second later showHeadAd runs again with the same list,
            // removing this view and picking a banner anew.
            headerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.trackEvent(activity, "page_ad", "页面广告", "headad", banner.getBanner_title());
                    activity.handleBannerClick(banner, getArguments());
                    AdCloseUtil.markClosed(activity, "base_head_ad_list", banner.getArticle_id());
                    AdShowHelper.recordBannerShown(activity, banner);
                    headerAdView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHeadAd(activity, bannerList, rootView);
                        }
                    }, 1000);
                }
            });
            headerAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param slot 0右下 1右上 2左上 3左下
     */
    private void showSideAd(final RelativeLayout layout, final List<BannerModel> bannerList, final int slot, @Nullable ImageNetView oldAdView) {
        // side used for the animation direction, may be changed by "adgravity"
        int animSlot = slot;
        // Any exception while building the ad, such as a non-numeric admargin value, is printed
        // and the new view is never added to the layout.
        try {
            final BaseActivity activity = getBaseActivity();
            String curPageList = "fragment_right_ad_list";
            String adName = "xiaohongbao";
            // The slot selects both the close-list key passed to AdCloseUtil and the event name
            // used when the ad is clicked.
            switch (slot) {
                case 0://右下浮动广告
                    curPageList = "fragment_right_ad_list";
                    adName = "xiaohongbao";
                    break;
                case 1://右上浮动广告
                    curPageList = "fragment_right_top_ad_list";
                    adName = "right_top_ad";
                    break;
                case 2://左上浮动广告
                    curPageList = "fragment_left_top_ad_list";
                    adName = "left_top_ad";
                    break;
                case 3://左下浮动广告
                    curPageList = "fragment_left_bottom_ad_list";
                    adName = "left_bottom_ad";
                    break;
            }
            final String pageList = curPageList;
            final String finalAdName = adName;
            // A re-show triggered by a click passes its own view so exactly that view is removed;
            // otherwise the view stored for the slot is replaced.
            ImageNetView newAdView = oldAdView == null ? adViews[slot] : oldAdView;
            if (newAdView != null) {
                layout.removeView(newAdView);
            }
            final BannerModel banner = AdShowHelper.pickBanner(activity, bannerList, false);
            if (banner == null) {
                return;
            }
            final ImageNetView adView = new ImageNetView(activity);
            adView.setMaxWidth(AppUtils.dpToPx(activity, 80));
            adView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            adView.setAdjustViewBounds(true);
            adView.loadImage(banner.getBanner_pic(), (com.bumptech.glide.request.RequestListener) null);
            adViews[slot] = adView;
            // The ad is laid out 55dp wide with its height following the image, and its maximum
            // width is 80dp.
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(activity, 55), ViewGroup.LayoutParams.WRAP_CONTENT);
            HashMap<String, String> paramsMap = JsonUtils.jsonToStringMap(banner.getBanner_params());
            String needAnim;
            // Animation is enabled unless the params set "needAnim" to something other than "1".
            if (paramsMap.containsKey("needAnim")) {
                needAnim = paramsMap.get("needAnim");
            } else {
                needAnim = "1";
            }
            String adGravity = paramsMap.get("adgravity");
            // Without "adgravity", each slot gets a default corner with a 130dp margin from the
            // top or bottom edge.
            if (StringUtils.isBlankOrNull(adGravity)) {
                switch (slot) {
                    case 0:
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        adParams.setMargins(0, 0, 0, AppUtils.dpToPx(activity, 130));
                        break;
                    case 1:
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        adParams.setMargins(0, AppUtils.dpToPx(activity, 130), 0, 0);
                        break;
                    case 2:
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        adParams.setMargins(0, AppUtils.dpToPx(activity, 130), 0, 0);
                        break;
                    case 3:
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        adParams.setMargins(0, 0, 0, AppUtils.dpToPx(activity, 130));
                        break;
                }
            } else {
                // "adgravity" is a comma list of codes applied in order: 0 left, 1 top, 2 right, 3
                // bottom, 4 centred vertically. Unknown codes are ignored and no default margin is
                // set. For example, "2,3" gives bottom-right with animSlot 0. Codes 0 and 2 also
                // change the animation direction, so a right-slot ad moved left slides rightward.
                String[] gravity = adGravity.split(",");
                for (int i = 0; i < gravity.length; i++) {
                    switch (gravity[i]) {
                        case "0":
                            adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            animSlot = 2;
                            break;
                        case "1":
                            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            break;
                        case "2":
                            adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            animSlot = 0;
                            break;
                        case "3":
                            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            break;
                        case "4":
                            adParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            break;
                    }
                }
            }
            String admargin = paramsMap.get("admargin");
            if (!StringUtils.isBlankOrNull(admargin)) {
                // The four values are left, top, right and bottom, each a divisor of the screen
                // width, with "0" meaning no margin. On a 1080px screen, "0,4,0,0" gives a 270px
                // top margin. A list without exactly four parts is ignored.
                String[] margin = admargin.split(",");
                if (margin.length == 4) {
                    adParams.setMargins(!"0".equals(margin[0]) ? ScreenUtil.getScreenWidth(activity) / Integer.parseInt(margin[0]) : 0, !"0".equals(margin[1]) ? ScreenUtil.getScreenWidth(activity) / Integer.parseInt(margin[1]) : 0, !"0".equals(margin[2]) ? ScreenUtil.getScreenWidth(activity) / Integer.parseInt(margin[2]) : 0, !"0".equals(margin[3]) ? ScreenUtil.getScreenWidth(activity) / Integer.parseInt(margin[3]) : 0);
                }
            }
            adView.setLayoutParams(adParams);
            layout.addView(adView);
            if ("1".equals(needAnim)) {
                animateAd(adView, slot, animSlot);
            }
            final BannerModel bannerCopy = banner;
            final int finalSlot = animSlot;
            final String animFlag = needAnim;
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With animation on, a click made while the ad is not rotating replays the
                    // animation, including during its initial slide. Only a click during the
                    // rotation, or any click when animation is off, opens the ad. Opening it then
                    // re-shows the slot after one second.
                    if (!adAnimating[slot] && "1".equals(animFlag)) {
                        animateAd(v, slot, finalSlot);
                    } else {
                        activity.trackEvent(activity, "page_ad", "页面广告", finalAdName, bannerCopy.getBanner_title());
                        AdCloseUtil.markClosed(activity, pageList, bannerCopy.getArticle_id());
                        Bundle args = getArguments();
                        activity.handleBannerClick(bannerCopy, args);
                        AdShowHelper.recordBannerShown(activity, bannerCopy);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSideAd(layout, bannerList, slot, adView);
                            }
                        }, 1000);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 广告动画
     */
    private void animateAd(final View view, final int slot, final int finalSlot) {
        // The direction comes from finalSlot: 0 and 1 slide left by half the width, and any other
        // value slides right. A view 110px wide moves to -55 or +55. A view not yet laid out has
        // width 0, so the slide covers no distance.
        if (view == null) {
            return;
        }
        ObjectAnimator animator;
        if (finalSlot == 0 || 1 == finalSlot) {//右下右上 0，左下左上 2
            animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{0, -(view.getWidth() / 2)});
        } else {
            animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{0, view.getWidth() / 2});
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // 启动旋转动画
                adAnimating[slot] = true;
                ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(view, "rotation", -45f, 45f);
                rotateAnim.setRepeatCount(4);
                rotateAnim.setRepeatMode(ObjectAnimator.REVERSE);
                rotateAnim.setDuration(300);
                rotateAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // 移动回原来的位置
                        ObjectAnimator.ofFloat(view, "rotation", 45f, 0f).start();
                        if (finalSlot == 0 || 1 == finalSlot) {//右下右上 0，左下左上 2
                            ObjectAnimator.ofFloat(view, "translationX", new float[]{-(view.getWidth() / 2), 0}).start();
                        } else {
                            ObjectAnimator.ofFloat(view, "translationX", new float[]{view.getWidth() / 2, 0}).start();
                        }
                        adAnimating[slot] = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                rotateAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
        animator.start();
    }


    /**
     * The newUserHb view is inflated once and reused. Its R.id.ad_image tag holds the "in_date"
     * string it was built for, which tells showNewUserHb whether a banner is already shown.
     */
    private LinearLayout newUserHbView;
    private AdCountDownTimer newUserHbTimer;

    public void hideNewUserHb() {
        if (newUserHbView != null) {
            newUserHbView.setVisibility(View.GONE);
        }
    }

    /**
     * Parse or layout failures are swallowed silently, leaving the view in whatever state it had
     * reached.
     */
    public void showNewUserHb(final RelativeLayout layout, final BannerModel banner) {
        if (banner == null)
            return;
        try {
            final BaseActivity activity = getBaseActivity();
            if (activity == null) {
                return;
            }
            HashMap<String, String> paramsMap = JsonUtils.jsonToStringMap(banner.getBanner_params());
            if (newUserHbView != null) {
                Object tag = newUserHbView.getTag(R.id.ad_image);
                if (tag instanceof String) {
                    // The same "in_date" means the same ad, so the view is made visible again and
                    // its running timer continues. Anything else, including an untagged view,
                    // removes the view and cancels its timer before rebuilding.
                    if (paramsMap.containsKey("in_date") && paramsMap.get("in_date").equals(tag)) {
                        if (!newUserHbView.isShown()) {
                            newUserHbView.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                }
                //ad changed, need to remove and re-init
                layout.removeView(newUserHbView);
                if (newUserHbTimer != null) {
                    newUserHbTimer.cancel();
                }
            } else {
                newUserHbView = (LinearLayout) LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_new_user_hb, null);
            }
            ImageNetView bgImageView = (ImageNetView) newUserHbView.findViewById(R.id.inv_hb_bj);
            TextView moneyTextView = (TextView) newUserHbView.findViewById(R.id.tv_hb_money);
            TextView timeTextView = (TextView) newUserHbView.findViewById(R.id.tv_hb_count_time);
            String hongbaoMoney = paramsMap.get("hongbao");
            if (paramsMap.containsKey("hongbao") && !StringUtils.isBlankOrNull(hongbaoMoney)) {
                // The amount text is sized to fit 35dp; without a non-blank "hongbao" value it is
                // hidden.
                AppUtils.fitTextSize(moneyTextView, AppUtils.dpToPx(activity, 35), hongbaoMoney);
                moneyTextView.setVisibility(View.VISIBLE);
            } else {
                moneyTextView.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlankOrNull(banner.getBanner_pic())) {
                bgImageView.setImageNetUrl(banner.getBanner_pic());
                bgImageView.setVisibility(View.VISIBLE);
            } else {
                bgImageView.setVisibility(View.GONE);
            }
            if (paramsMap.containsKey("in_date") && !StringUtils.isBlankOrNull(paramsMap.get("in_date"))) {
                // "in_date" is an end time in yyyyMMddHHmmss form. With one second or less
                // remaining, the view is hidden and never re-added. Otherwise the text is set at
                // once and a one-second timer starts counting down to that moment.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = dateFormat.parse(paramsMap.get("in_date"));
                long ms = date.getTime() - System.currentTimeMillis();
                if (ms > 1000) {
                    updateCountdown(ms, timeTextView);

                    newUserHbTimer = new AdCountDownTimer(ms, 1000, timeTextView);
                    newUserHbTimer.start();
                    timeTextView.setVisibility(View.VISIBLE);
                } else {
                    hideNewUserHb();
                    return;
                }
            } else {
                timeTextView.setVisibility(View.GONE);
            }
            // Placement matches the default bottom-right slot, a 130dp margin above the bottom
            // edge.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(activity, 130));

            // Stores the end time, possibly null, so the next call can tell whether the ad
            // changed.
            newUserHbView.setTag(R.id.ad_image, paramsMap.get("in_date"));
            newUserHbView.setLayoutParams(layoutParams);
            newUserHbView.setVisibility(View.VISIBLE);
            layout.addView(newUserHbView);
            newUserHbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.handleBanner(banner);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss. For 3,725,400ms: 3725s, 1 hour, 125s left, 2 minutes and 5
     * seconds, giving "01:02:05". Hours are not wrapped, so 100 hours shows as "100:00:00".
     */
    public void updateCountdown(long time, TextView textView) {
        time = time / 1000; //秒
        long temp = time / 60;
        String t;
        long h = temp / 60;
        if (h < 10) {
            t = "0" + h + ":";
        } else {
            t = h + ":";
        }
        time = time % 3600;
        temp = time / 60;
        long m = temp;
        if (m < 10) {
            t += "0" + m + ":";
        } else {
            t += m + ":";
        }
        long s = time % 60;
        if (s < 10) {
            t += "0" + s;
        } else {
            t += s;
        }
        textView.setText(t);
    }

    /**
     * Ticks once per interval to rewrite the countdown text with the remaining time and hides the
     * newUserHb view when time runs out.
     */
    private class AdCountDownTimer extends CountDownTimer {
        private TextView timeText;

        public AdCountDownTimer(long millisInFuture, long countDownInterval, TextView timeText) {
            super(millisInFuture, countDownInterval);
            this.timeText = timeText;
        }

        /**
         * Leaves timeText unset; only the three-argument form is used in this fragment.
         */
        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            updateCountdown(l, this.timeText);
        }

        @Override
        public void onFinish() {
            hideNewUserHb();
        }
    }

    //Ads end

    @Override
    public View getHeaderView() {
        // This base fragment supplies no header view to the header pager.
        return null;
    }
}
