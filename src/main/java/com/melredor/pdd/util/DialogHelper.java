/*
 * Builds the app's dialogs, popups and overlay banners as static factories: most methods inflate a
 * layout, wrap it in a Dialog with the loading_dialog_tran style, fill text and click listeners
 * from arguments or model objects, and return the dialog unshown for the caller to show. The
 * interstitial path differs. createBannerDialogFromList picks a banner and routes it to one of
 * four displays: an in-window strip (showChapingBanner), a full-screen action on the host
 * activity, a WebView dialog shown when its page finishes, or an image dialog shown at once.
 * Share, update, task and reward dialogs take their content from models, with stored preferences
 * as fallbacks. The single static flag clearTbSelected is shared between createTbCallbackDialog's
 * toggle and its dismiss listener, and each call resets it to true. showDialogSafely,
 * dismissDialogSafely and dismissPopupSafely wrap show and dismiss in null and isShowing checks.
 */
package com.melredor.pdd.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.activity.LoginActivity;
import com.melredor.pdd.activity.WelcomeActivity;
import com.melredor.pdd.bean.AppUpdateInfo;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.ShareModel;
import com.melredor.pdd.bean.SharePlatFormModel;
import com.melredor.pdd.bean.UserInfoModel;
import com.melredor.pdd.bean.UserTaskModel;
import com.melredor.pdd.bean.YouHuiListModel;
import com.melredor.pdd.jsbridge.BridgeChromeClient;
import com.melredor.pdd.jsbridge.WebJsApiHandler;
import com.melredor.pdd.network.ApiRequest;
import com.melredor.pdd.view.CustomPopupWindow;
import com.melredor.pdd.view.ImageNetView;
import com.melredor.pdd.view.MyListView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state beyond one flag and has only static members, so everything is called directly on
 * the class.
 */
public class DialogHelper {
    //复制淘口令选择框状态
    private static boolean clearTbSelected = true;

    /**
     * Inflates the commit progress layout but uses only its rl_progressBar child as the content,
     * stretched to fill the dialog window. Outside taps do not close it; cancelable is left at the
     * Dialog default, so the back key still can.
     */
    public static Dialog createCommitProgressDialog(Context context) {
        // 加载loading图片
        View view = LayoutInflater.from(context).inflate(R.layout.page_progress_bar_commit, null);
        RelativeLayout spaceshipImage = view.findViewById(R.id.rl_progressBar);
        Dialog commitProgressDialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        commitProgressDialog.setCanceledOnTouchOutside(false);
        commitProgressDialog.setContentView(spaceshipImage, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return commitProgressDialog;
    }

    /**
     * Same construction as createCommitProgressDialog with the page_progress_bar layout; the
     * caller owns showing and dismissing it.
     */
    public static Dialog createProgressDialog(Context context) {
        // 加载loading图片
        View view = LayoutInflater.from(context).inflate(R.layout.page_progress_bar, null);
        RelativeLayout spaceshipImage = view.findViewById(R.id.rl_progressBar);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(spaceshipImage, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }


    /**
     * 通用全屏提示框
     *
     * @param context
     * @param msg
     * @param cancel
     * @param sure
     */
    public static Dialog createSureNoDialog(Context context, String msg, final String cancel, String sure,
                                            View.OnClickListener onClickCancelListener, View.OnClickListener onClickSureListener) {
        // Neither button dismisses the dialog by itself; both run only the caller's listeners, so
        // each listener must close the dialog when that is wanted. The title view is made visible
        // but gets no text here, so it shows whatever the layout holds.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sure_no, null);
        Dialog dialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        TextView tvMessage = view.findViewById(R.id.tv_msg);
        TextView tvContent1Cancel = view.findViewById(R.id.tv_cancel);
        TextView tvContent2Sure = view.findViewById(R.id.tv_sure);
        tvMessage.setText(msg);
        tvContent1Cancel.setText(cancel);
        tvContent2Sure.setText(sure);
        tvContent1Cancel.setOnClickListener(onClickCancelListener);
        tvContent2Sure.setOnClickListener(onClickSureListener);
        return dialog;
    }

    /**
     * Like createSureNoDialog but with its own layout and a caller-supplied title that is always
     * made visible; the buttons again leave dismissing to the given listeners.
     */
    public static Dialog createPermissionTipDialog(Context context, String msg, String title, final String cancel, String sure,
                                                   View.OnClickListener onClickCancelListener, View.OnClickListener onClickSureListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_tip, null);
        Dialog dialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView tvMessage = view.findViewById(R.id.tv_msg);
        TextView tvContent1Cancel = view.findViewById(R.id.tv_cancel);
        TextView tvContent2Sure = view.findViewById(R.id.tv_sure);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvMessage.setText(msg);
        tvContent1Cancel.setText(cancel);
        tvContent2Sure.setText(sure);
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        tvContent1Cancel.setOnClickListener(onClickCancelListener);
        tvContent2Sure.setOnClickListener(onClickSureListener);
        return dialog;
    }

    /**
     * Shrinks and fades the given layout over 700 ms toward a pivot, then dismisses the dialog
     * when the set ends. Pivot X is fixed at 80% of the parent width; pivot Y is end, a fraction
     * of the parent height. Example: screen height 2000 px, layout height 400 px and
     * translateYInDp 20 at 3 px per dp give (-(2000-400)/2 + 60)/2000 = (-800+60)/2000 = -0.37, a
     * pivot above the parent's top edge.
     */
    private static void animateAndDismiss(Context context, final Dialog dialog, RelativeLayout linearLayout, float translateYInDp) {
        float start = ScreenUtil.getScreenWidth(context) + AppUtils.dpToPx(context, 40);
        float end = -(ScreenUtil.getScreenHeight(context) - linearLayout.getHeight()) / 2.0f/*中心店距离屏幕中心*/
                + AppUtils.dpToPx(context, translateYInDp) /*距离屏幕底部多少*/;
        end = end / ScreenUtil.getScreenHeight(context);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_PARENT, 0.8f, Animation.RELATIVE_TO_PARENT, end);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        // Duration is set on the set, which applies it to both the alpha and the scale animation
        // so they finish together.
        animationSet.setDuration(700);
        linearLayout.startAnimation(animationSet);

        // The listener is attached after startAnimation, but the animation runs on later frames,
        // so onAnimationEnd is still delivered and performs the dismiss.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialog.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 通用全屏提示框，点击取消后隐藏
     *
     * @param context
     * @param msg
     * @param cancel
     * @param sure
     */
    public static Dialog createSureCancelDialog(final Context context, String msg, final String cancel, String sure,
                                                final View.OnClickListener onClickSureListener) {
        // Differs from createSureNoDialog only in the cancel button, which dismisses the dialog
        // itself; the sure button runs the caller's listener and leaves dismissal to it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sure_no, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        TextView tvMessage = view.findViewById(R.id.tv_msg);
        TextView tvContent1Cancel = view.findViewById(R.id.tv_cancel);
        TextView tvContent2Sure = view.findViewById(R.id.tv_sure);
        tvMessage.setText(msg);
        tvContent1Cancel.setText(cancel);
        tvContent2Sure.setText(sure);
        tvContent1Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvContent2Sure.setOnClickListener(onClickSureListener);
        return dialog;
    }

    /**
     * 退出框对话框,显示按钮
     *
     * @param activity
     * @param banner
     * @param btnRes0
     * @param btnRes1
     * @return
     */
    public static Dialog createExitDialog(final Activity activity, final BannerModel banner, View.OnClickListener btnRes0, View.OnClickListener btnRes1) {

        // Content width is three quarters of the screen width in integer math, e.g. 1080*3/4 = 810
        // px.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_exit, null);
        final Dialog dialog = new Dialog(activity, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ScreenUtil.getScreenWidth(activity) * 3 / 4, LayoutParams.MATCH_PARENT));
        TextView tvExitTitle = (TextView) view.findViewById(R.id.tv_exit_title);
        tvExitTitle.setText(banner.getBanner_title());
        TextView tvAction = (TextView) view.findViewById(R.id.tv_action);
        // An empty sub_name hides the action link. Otherwise the link shows the text, and only a
        // BaseActivity host gets a click handler, which passes the banner to handleBanner and then
        // closes the dialog; under any other Activity the link shows but has no handler.
        if (StringUtils.isEmpty(banner.getSub_name())) {
            tvAction.setVisibility(View.GONE);
        } else {
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText(banner.getSub_name());
            if (activity instanceof BaseActivity) {
                tvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) activity).handleBanner(banner);
                        dialog.dismiss();
                    }
                });
            }
        }
        // Cancel and confirm run only the caller's listeners; the dialog is not dismissed here.
        view.findViewById(R.id.tv_cancel).setOnClickListener(btnRes0);
        view.findViewById(R.id.tv_sure).setOnClickListener(btnRes1);
        return dialog;
    }

    /**
     * 添加了前台显示的提示
     *
     * @param activity
     * @param banner
     * @param btnText0
     * @param btnText1
     * @param btnRes0
     * @param btnRes1
     * @return
     */
    public static Dialog createExitDialogWithTip(final Activity activity, final BannerModel banner, @Nullable String message, @Nullable String btnText0, @Nullable String btnText1, View.OnClickListener btnRes0, View.OnClickListener btnRes1, boolean boldTitle) {

        // Same layout, width and action-link rule as createExitDialog. It adds an optional tip
        // message, optional button labels and an optional bold part of the title. An empty label
        // keeps the layout's own button text.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_exit, null);
        final Dialog dialog = new Dialog(activity, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                ScreenUtil.getScreenWidth(activity) * 3 / 4, LayoutParams.MATCH_PARENT));
        // An empty message leaves tv_exit_tip with its layout text.
        if (!StringUtils.isEmpty(message)) {
            TextView tvExitTip = (TextView) view.findViewById(R.id.tv_exit_tip);
            tvExitTip.setText(message);
        }
        TextView tvExitTitle = (TextView) view.findViewById(R.id.tv_exit_title);
        String bannerTitle = banner.getBanner_title();
        // An empty banner title leaves the title view untouched rather than clearing it.
        if (!StringUtils.isEmpty(bannerTitle)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            StyleSpan StyleSpan = new StyleSpan(Typeface.BOLD);
            builder.append(bannerTitle);
            // The bold span covers offsets 13 and 14 (end 15 is exclusive), so with boldTitle set
            // the title must be at least 15 characters for setSpan to accept the range; a
            // 20-character title gets its 14th and 15th characters bold.
            if (boldTitle) {
                builder.setSpan(StyleSpan, 13, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvExitTitle.setText(builder);
        }

        TextView tvAction = (TextView) view.findViewById(R.id.tv_action);
        if (StringUtils.isEmpty(banner.getSub_name())) {
            tvAction.setVisibility(View.GONE);
        } else {
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText(banner.getSub_name());
            if (activity instanceof BaseActivity) {
                tvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) activity).handleBanner(banner);
                        dialog.dismiss();
                    }
                });
            }
        }

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        if (!StringUtils.isEmpty(btnText0)) {
            tvCancel.setText(btnText0);
        }
        tvCancel.setOnClickListener(btnRes0);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        if (!StringUtils.isEmpty(btnText1)) {
            tvSure.setText(btnText1);
        }
        tvSure.setOnClickListener(btnRes1);
        return dialog;
    }

    /**
     * Wraps one banner in a one-element list so it goes through the same picking and routing as
     * createBannerDialogFromList; the result can be null.
     */
    public static Dialog createBannerDialog(Context context, int width, BannerModel bannerModel, Bundle bundle) {
        List<BannerModel> list = new ArrayList<>();
        list.add(bannerModel);
        return createBannerDialogFromList(context, width, list, bundle);
    }

    /**
     * 插屏
     *
     * @param context
     * @param bannerList
     * @return
     */
    public static Dialog createBannerDialogFromList(final Context context, int width, List<BannerModel> bannerList, final Bundle trackArgs) {
        // Each early exit returns null without building a dialog: inside WelcomeActivity, when
        // AdShowHelper.pickBanner yields nothing, when banner_flag is "2", when banner_params ask
        // for a top or bottom strip, when there is neither a picture nor a web sub-value, and when
        // a full-screen web banner is handed to showActionDialog.
        if (context instanceof WelcomeActivity) {
            return null;
        }
        final BannerModel banner = AdShowHelper.pickBanner(context, bannerList);
        if (banner == null) {
            return null;
        }
        if ("2".equals(banner.getBanner_flag())) {
            return null;
        }
        // A positive position (1 for "top", 2 for "bottom") means the banner is drawn as a strip
        // inside the current window instead of a dialog. The context is cast to BaseActivity for
        // this, so this path expects one.
        final int bannerPosition = getChapingPosition(banner.getBanner_params());
        if (bannerPosition > 0) {
            showChapingBanner((BaseActivity) context, banner, bannerPosition, width);
            return null;
        }
        final boolean webShow;
        HashMap<String, String> bannerParams = JsonUtils.jsonToStringMap(banner.getBanner_params());

        // A picture takes priority: with banner_pic set the dialog shows the image. Without it,
        // only a "web" sub_type with a non-empty sub_value gives a WebView dialog, and any other
        // banner yields no dialog.
        if (StringUtils.isEmpty(banner.getBanner_pic())) {
            if ("web".equals(banner.getSub_type()) && !StringUtils.isEmpty(banner.getSub_value())) {
                webShow = true;
            } else {
                return null;
            }
        } else {
            webShow = false;
        }

        // A web banner whose params set fullScreen to "1" goes to the host's showActionDialog
        // instead of this dialog, but only when the host is a BaseActivity.
        if (webShow && "1".equals(bannerParams.get("fullScreen")) && context instanceof BaseActivity) {
            ((BaseActivity) context).showActionDialog(banner);
            return null;
        }

        // need_close_action and need_redirect change the close and image-load behaviour further
        // down. bannerwidth and bannerheight are divisors applied to the given width.
        final String closeAction = bannerParams.get("need_close_action");
        final String redirectAction = bannerParams.get("need_redirect");
        final String widthHeight = bannerParams.get("bannerheight");
        final String widthWidth = bannerParams.get("bannerwidth");

        // Values that fail to parse are ignored and keep their defaults: height ratio 0, which
        // means square, and width ratio 1.43.
        float widthHeightF = 0F;
        if (!StringUtils.isEmpty(widthHeight)) {
            try {
                widthHeightF = Float.parseFloat(widthHeight);
            } catch (Exception e) {
            }
        }
        float widthWidthF = 1.43F;
        if (!StringUtils.isEmpty(widthWidth)) {
            try {
                widthWidthF = Float.parseFloat(widthWidth);
            } catch (Exception e) {
            }
        }
        // Both sizes are the given width divided by a ratio. Example: width 1000 px with no params
        // gives realWidth = (int)(1000/1.43) = 699 and realHeight 699; with bannerheight "2"
        // realHeight becomes 1000/2 = 500.
        int realWidth = (int) (width / widthWidthF);
        int realHeight = realWidth;
        if (widthHeightF > 0) {
            realHeight = (int) (width / widthHeightF);
        }

        if (!webShow) {
            // Image banners add 28 dp of height for the close icon, e.g. 699 + 84 = 783 px at 3 px
            // per dp; web banners do not.
            realHeight = realHeight + AppUtils.dpToPx(context, 28); //图片版需要额外增加一个28dip 的关闭图标
        }

        final View view = LayoutInflater.from(context).inflate(R.layout.page_holiday_action, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                realWidth, realHeight));

        // Window animation style comes from showType in banner_params, chosen by
        // getBannerWindowAnim.
        dialog.getWindow().setWindowAnimations(getBannerWindowAnim(banner.getBanner_params()));

        // Tracking is recorded when the dialog is built, before any image or page loads, and only
        // for a BaseActivity host that is not finishing.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (!activity.isFinishing()) {
                activity.trackBannerBundle(banner, trackArgs, false);
            }
        }

        // When either redirect or close action is present, the back key no longer closes the
        // dialog, so only the click paths below can close it.
        if (!StringUtils.isEmpty(redirectAction) || !StringUtils.isEmpty(closeAction)) {
            dialog.setCancelable(false);
        }

        // Web branch: the image and close icon are hidden, and the dialog is shown only from
        // onPageFinished, not at the end of this method.
        if (webShow) {
            view.findViewById(R.id.iv_action).setVisibility(View.GONE);
            view.findViewById(R.id.iv_close).setVisibility(View.GONE);
            WebView wvAction = (WebView) view.findViewById(R.id.wv_action);
            wvAction.setVisibility(View.VISIBLE);

            WebView wvContent = WebViewUtil.initWebView(wvAction, WebJsApiHandler.class, context);
            wvContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // A non-Activity context always shows the dialog. An Activity context shows it
                    // only while the activity is not finishing, since a dialog window needs a live
                    // activity window.
                    if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    if (url.startsWith("android://") && url.endsWith(".js")) {
                        InputStream is = null;
                        try {
                            Uri uri = Uri.parse(url);
                            String[] path = uri.getPath().split("/");
                            String lastPart = path[path.length - 1];
                            is = context.getAssets().open("js/" + lastPart);
                            return new WebResourceResponse("text/javascript", "UTF-8", is);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
            // The WebViewClient set above carries both the show-on-finish step and the asset
            // interception, so setting another client on this view later would replace both.
            wvContent.setWebChromeClient(new BridgeChromeClient());
            String url = banner.getSub_value();
            // resolveBannerUrl may return null after opening the login screen; then nothing is
            // loaded here.
            url = resolveBannerUrl(context, url);
            if (!StringUtils.isEmpty(url)) {
                wvContent.loadUrl(url);
            }
        } else {
            // Image branch: the close icon's behaviour follows need_close_action.
            ImageNetView imageNetView = view.findViewById(R.id.iv_action);
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // need_close_action "1" runs the banner click handler and closes. "2" runs the
                    // handler but keeps the dialog open. Any other value, or none, just closes.
                    // Both handler paths cast the context to BaseActivity.
                    if (closeAction != null) {
                        if ("1".equals(closeAction)) {
                            ((BaseActivity) context).handleBannerClick(banner, trackArgs);
                            dialog.dismiss();
                        } else if ("2".equals(closeAction)) {
                            ((BaseActivity) context).handleBannerClick(banner, trackArgs);
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Glide callbacks. A failed load dismisses the dialog, which the code below may
            // already have shown. Both methods return false, so Glide continues with its default
            // handling of the target.
            RequestListener requestListener = new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    dialog.dismiss();
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // need_redirect "1" or "2" fires the banner click as soon as the image is
                    // ready, without a tap.
                    if ("1".equals(redirectAction) || "2".equals(redirectAction)) {
                        ((BaseActivity) context).handleBannerClick(banner, trackArgs);
                    }
                    return false;
                }
            };
            imageNetView.loadImage(banner.getBanner_pic(), requestListener);
            imageNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap records the event and runs the click handler only for a BaseActivity
                    // host. need_redirect "2" keeps the dialog open after the tap; any other value
                    // closes it.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).trackEvent(context, "page_ad", "页面广告", "chaping", banner.getBanner_title());
                        ((BaseActivity) context).handleBannerClick(banner, trackArgs);
                        if (!"2".equals(redirectAction)) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
        // Image dialogs are shown right away, and only for a BaseActivity host that is not
        // finishing, while web dialogs wait for onPageFinished. The dialog is returned either way
        // so the caller holds a reference it can dismiss.
        if (!webShow && context instanceof BaseActivity && !((BaseActivity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Adds the common request parameters to banner URLs that ask for them; url must be non-null. A
     * URL containing needMobileInfo= always gets them, and that check comes first, so it wins when
     * both markers appear. A URL containing needUserToken= but not &usertoken= gets them only when
     * logged in; otherwise the login screen opens and null is returned. Any other URL comes back
     * unchanged.
     */
    private static String resolveBannerUrl(Context context, String url) {
        if (url.contains("needMobileInfo=")) {
            url = ApiRequest.buildUrlWithParams(context, url, new HashMap<String, String>());
        } else if (url.contains("needUserToken=")) {
            if (!url.contains("&usertoken=")) {
                if (!UserInfoModel.isLogin(context)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return null;
                } else {
                    url = ApiRequest.buildUrlWithParams(context, url, new HashMap<String, String>());
                }
            }
        }
        return url;
    }

    /**
     * Maps chapingshow in the banner params JSON to 1 for "top" and 2 for "bottom". A missing key,
     * any other value or an empty map gives -1, which createBannerDialogFromList treats as no
     * strip.
     */
    private static int getChapingPosition(String jsonStr) {
        HashMap<String, String> map = JsonUtils.jsonToStringMap(jsonStr);
        if (map.size() > 0 && map.containsKey("chapingshow")) {
            if ("top".equals(map.get("chapingshow"))) {
                return 1;
            }
            if ("bottom".equals(map.get("chapingshow"))) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * Chooses one of two window animation styles by showType. A missing or unparsable value gives
     * index 0, and any value of 2 or more is clamped to 1. Example: showType "5" selects
     * dialogWindowAnim2 and "0" selects dialogWindowAnim.
     */
    private static int getBannerWindowAnim(String jsonStr) {
        HashMap<String, String> map = JsonUtils.jsonToStringMap(jsonStr);
        int showType = 0;
        if (map.size() > 0 && map.containsKey("showType")) {
            try {
                showType = Integer.parseInt(map.get("showType"));
            } catch (Exception e) {
            }
        }
        int[] resIds = {R.style.dialogWindowAnim, R.style.dialogWindowAnim2};
        if (showType >= resIds.length) {
            showType = 1;
        }
        return resIds[showType];
    }

    /**
     * 底部分享对话框
     *
     * @param context
     */
    public static Dialog createShareDialog(Context context, ShareModel model, String share_channel) {
        // Builds a bottom sheet of share targets from the model's platform list, and tapping
        // outside dismisses it. The model is changed in place: an empty platform, showMedia or
        // shareUIShowFlag gets its stored preference value, or the given default when none is
        // stored.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_detail_share, null);
        final Dialog shareDialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(view, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        // With both titles empty, the whole title row and the close icon are hidden. Otherwise the
        // main title is set even when empty, the subtitle is hidden when empty, and tv_more_rule
        // is hidden in every case.
        if (StringUtils.isEmpty(model.getMenuTitle()) && StringUtils.isEmpty(model.getMenuSubTitle())) {
            view.findViewById(R.id.rl_title).setVisibility(View.GONE);
            view.findViewById(R.id.iv_close).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_title)).setText(model.getMenuTitle());
            TextView tvViceTitle = (TextView) view.findViewById(R.id.tv_vice_title);
            if (!StringUtils.isEmpty(model.getMenuSubTitle())) {
                tvViceTitle.setText(model.getMenuSubTitle());
            } else {
                tvViceTitle.setVisibility(View.GONE);
            }
            view.findViewById(R.id.tv_more_rule).setVisibility(View.GONE);

        }

        // allPlatFormData is indexed directly by the platform numbers below, so each number must
        // be a valid index into that list.
        ArrayList<SharePlatFormModel> allPlatFormList = SharePlatFormModel.allPlatFormData();

        //平台集合，未初始化前默认从sharedpreference 获取
        if (StringUtils.isEmpty(model.getPlatform())) {
            model.setPlatform(PreferenceUtils.getString(context, "app_share_platforms", "2,1"));
        }
        // The platform string is a comma list of integers, e.g. "2,1" gives [2, 1]. A non-numeric
        // entry ends parsing there and keeps the numbers read before it, so "2,x,1" gives [2].
        ArrayList<Integer> platList = new ArrayList<>();
        try {
            String[] str = model.getPlatform().split(",");
            if (str != null && str.length > 0) {
                for (int i = 0; i < str.length; i++) {
                    platList.add(Integer.parseInt(str[i]));
                }
            }
        } catch (Exception e) {
        }

        //追加分享平台
        if ("1".equals(share_channel)) {
            platList.add(6);
            platList.add(7);
        }

        if ("2".equals(share_channel)) {
            platList.add(6);
        }

        // An empty list falls back to [2, 1], so platKeys always holds at least one key from here
        // on.
        Integer[] platKeys = null;
        if (platList.size() > 0) {
            platKeys = platList.toArray(new Integer[platList.size()]);
        } else {
            platKeys = new Integer[]{2, 1};
        }
        //没有类型使用sharepreference配置的类型
        if (StringUtils.isEmpty(model.getShowMedia())) {
            model.setShowMedia(PreferenceUtils.getString(context, "app_share_type", "0"));
        }
        //分享flag是否显示自定义界面
        if (StringUtils.isEmpty(model.getShareUIShowFlag())) {
            model.setShareUIShowFlag(PreferenceUtils.getString(context, "app_share_ui_show_flag", "1"));
        }

        int size = platKeys.length;

        // A single platform with shareUIShowFlag "0" skips the sheet: on a BaseActivity host the
        // model goes straight to shareToPlatform and null is returned.
        if (1 == size && "0".equals(model.getShareUIShowFlag()) && context instanceof BaseActivity) {
            ((BaseActivity) context).shareToPlatform(model, allPlatFormList.get(platKeys[0]).getShare_media(), model.getShowMedia());
            return null;
        }

        // Slot views in layout order. Up to 4 keys use the first row only. With 5 or 6 keys the
        // second row is shown and the slot list is rebuilt without tv_save_circle. With 7 keys all
        // seven slots are used. Example: 5 keys fill the first five of the six rebuilt slots, and
        // the loop after the fill hides the sixth.
        TextView[] textViews = new TextView[]{view.findViewById(R.id.tv_weixin),
                view.findViewById(R.id.tv_weixin_circle),
                view.findViewById(R.id.tv_sina),
                view.findViewById(R.id.tv_save_circle),
                view.findViewById(R.id.tv_qq),
                view.findViewById(R.id.tv_qq_zone),
                view.findViewById(R.id.tv_decode_circle)};
        if (size <= 4) {
            view.findViewById(R.id.ll_second).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ll_second).setVisibility(View.VISIBLE);
            if (size < 7) {
                textViews = new TextView[]{view.findViewById(R.id.tv_weixin),
                        view.findViewById(R.id.tv_weixin_circle),
                        view.findViewById(R.id.tv_sina),
                        view.findViewById(R.id.tv_qq),
                        view.findViewById(R.id.tv_qq_zone),
                        view.findViewById(R.id.tv_decode_circle)};
            }
        }

        // Each used slot gets the platform name and its icon above the text at the icon's
        // intrinsic size; setCompoundDrawables needs the bounds set first. Its click action comes
        // from the platform model, which receives the context, share model and dialog.
        for (int i = 0; i < size; i++) {
            TextView textview = textViews[i];
            SharePlatFormModel platFormModel = allPlatFormList.get(platKeys[i]);
            textview.setText(platFormModel.getPlatFormName());
            Drawable drawable = context.getResources().getDrawable(platFormModel.getPlatFromIcon());
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textview.setCompoundDrawables(null, drawable, null, null);
            textview.setOnClickListener(platFormModel.getPlatformClickAction(context, model, shareDialog));
            textview.setVisibility(View.VISIBLE);
        }
        // Slots beyond the key count are hidden so leftover layout entries do not show.
        if (size < textViews.length) {
            for (int i = size; i < textViews.length; i++) {
                textViews[i].setVisibility(View.GONE);
            }
        }

        // The window is anchored at the bottom with the share animation, and for a BaseActivity
        // host it is stretched to the full screen width.
        Window window = shareDialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogShareAnim);
        if (context instanceof BaseActivity) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ScreenUtil.getScreenWidth(((BaseActivity) context));
            window.setAttributes(wl);
        }
        return shareDialog;
    }

    /**
     * 应用更新对话框
     *
     * @param context
     * @param updateInfo 更新信息
     * @param listener   更新按钮点击事件
     * @param dismiss    关闭按钮点击事件
     * @return
     */
    public static Dialog createAppUpdateDialog(Context context, AppUpdateInfo updateInfo, View.OnClickListener listener, View.OnClickListener dismiss) {
        // Neither the back key nor an outside tap closes this dialog. Its width is two thirds of
        // the screen, and the context is cast to Activity for that, so callers must pass an
        // Activity.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_auto_update, null);
        final Dialog autoUpdateDialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        autoUpdateDialog.setCanceledOnTouchOutside(false);
        autoUpdateDialog.setCancelable(false);
        autoUpdateDialog.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth((Activity) context) * 2 / 3, LayoutParams.MATCH_PARENT));
        TextView tvAutoUpdateMsg = (TextView) view.findViewById(R.id.tv_auto_update_message);
        TextView tvAutoUpdateBtn = (TextView) view.findViewById(R.id.tv_auto_update_btn);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

        // An empty change log gets a fixed fallback message; long text scrolls inside the view
        // because of the movement method.
        if (StringUtils.isEmpty(updateInfo.getAppChangeLog())) {
            tvAutoUpdateMsg.setText("下载新版本，更多精彩等着你");
        } else {
            tvAutoUpdateMsg.setText(updateInfo.getAppChangeLog());
        }
        tvAutoUpdateMsg.setMovementMethod(ScrollingMovementMethod.getInstance());

        tvAutoUpdateBtn.setText("立即更新");
        tvAutoUpdateBtn.setOnClickListener(listener);

        // Update flag 1 hides the close icon with INVISIBLE, which keeps its space, and leaves the
        // update button as the only control. Any other flag wires the icon to the dismiss
        // listener.
        if (1 == updateInfo.getAppUpdateFlag()) {
            ivClose.setVisibility(View.INVISIBLE);
        } else {
            ivClose.setOnClickListener(dismiss);
        }
        return autoUpdateDialog;
    }

    /**
     * 设置Activity窗口透明度
     *
     * @param f        透明度
     * @param activity
     */
    public static void setWindowAlpha(Float f, Activity activity) {
        // Sets the alpha of the whole activity window and turns on FLAG_DIM_BEHIND. The Float is
        // unboxed on assignment, so a null argument throws.
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = f;
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Writes title and value into one text view, the title at 12 sp and the value bold after a
     * space. Example: title "Price" and value "9.9" give "Price 9.9", with offsets 0 to 5 at 12 sp
     * and 5 to 9 bold, the space included. With no title the value alone is bold; with neither the
     * view is hidden; with a title but no value the bold span is empty.
     */
    public static void setStyledTitle(String title, String value, TextView tv) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        StyleSpan StyleSpan = new StyleSpan(Typeface.BOLD);
        if (StringUtils.isEmpty(title)) {
            if (StringUtils.isEmpty(value)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                builder.append(value);
                builder.setSpan(StyleSpan, 0, value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(builder);
            }
        } else {
            tv.setVisibility(View.VISIBLE);
            builder.append(title);
            if (!StringUtils.isEmpty(value)) {
                builder.append(" ");
                builder.append(value);
            }
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(AppUtils.spToPx(tv.getContext(), 12));
            builder.setSpan(absoluteSizeSpan, 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(StyleSpan, title.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        }
    }

    /**
     * @param context
     * @param parent
     * @param data            字符串数组
     * @param onItemClickLise ListItem点击事件
     */
    public static PopupWindow createPopupList(Context context, ViewGroup parent, List<String> data, AdapterView.OnItemClickListener onItemClickLise) {
        // Inflates against parent for layout params without attaching to it. The popup fills the
        // parent's size, takes focus and closes on outside touch. A background drawable is set,
        // which outside-touch dismissal relies on. Tapping the rl_pop area also closes it.
        View popupListLayout = LayoutInflater.from(context).inflate(R.layout.item_pop_list, parent, false);
        MyListView myListView = (MyListView) popupListLayout.findViewById(R.id.mlv_pop_list);
        PopupListAdapter mAdapter = new PopupListAdapter(context, data);
        myListView.setAdapter(mAdapter);
        myListView.setOnItemClickListener(onItemClickLise);

        final CustomPopupWindow window = new CustomPopupWindow(popupListLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new BitmapDrawable());//设置SelectPicPopupWindow弹出窗体的背景
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setAnimationStyle(R.style.popAnimation);

        // 点击事件
        popupListLayout.findViewById(R.id.rl_pop).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                window.dismiss();
            }
        });

        return window;
    }

    /**
     * Shows a progress dialog, then copies the images into DETAIL_IMAGES_LOCATION with an async
     * task. On success it inserts each copy into the media store and sends all of them to a fixed
     * share screen of another app with SEND_MULTIPLE. Returns true once the copy has started, and
     * false when there is nothing to copy or setup throws.
     */
    public static boolean showCircleShareDialog(final Context context, String[] urls, ShareModel shareModel) {
        try {
            final Dialog loadingDialog = DialogHelper.createSimpleProgressDialog(context);
            loadingDialog.show();
            // Null urls fall back to the model's single image, so the length check that follows
            // passes with one entry.
            if (urls == null) {
                urls = new String[]{shareModel.getImg()};
            }

            if (urls != null && urls.length > 0) {
                final ArrayList<String> localPaths = new ArrayList<>();
                // Each local path is the folder plus the part of the URL from its last slash, e.g.
                // a/b.jpg gives DETAIL_IMAGES_LOCATION + "/b.jpg". An entry with no slash makes
                // substring throw, and the outer catch turns that into false.
                for (String item : urls) {
                    String fileName = item.substring(item.lastIndexOf("/"));
                    String localPath = ConstData.DETAIL_IMAGES_LOCATION + fileName;
                    localPaths.add(localPath);
                }
                final ShareModel model = shareModel;
                FileUtils.CopyFilesTask.OnResultListener listener = new FileUtils.CopyFilesTask.OnResultListener() {

                    @Override
                    public void onResult(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent();
                            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            intent.setComponent(comp);
                            intent.setAction("android.intent.action.SEND_MULTIPLE");
                            intent.setType("image/*");
                            ArrayList<Uri> imageUris = new ArrayList<>();
                            for (String path : localPaths) {
                                String uri = insertShareImage(context, path, model);
                                if (StringUtils.isEmpty(uri)) {
                                    continue;
                                }
                                imageUris.add(Uri.parse(uri));
                            }

                            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", imageUris);

                            intent.putExtra("Kdescription", StringUtils.isEmpty(model.getUrl()) ? model.getText() : model.getText()
                                    + " 查看详情>> " + model.getUrl());
                            context.startActivity(intent);
                        } else {
                            ToastUtils.showToast(context, "此内容不支持分享");
                        }
                        loadingDialog.dismiss();
                    }
                };

                FileUtils.CopyFilesTask copyFilesTask = new FileUtils.CopyFilesTask(ConstData.DETAIL_IMAGES_LOCATION);
                copyFilesTask.setListener(listener);
                copyFilesTask.execute(urls);
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Adds the file at path to the image media store with the model's title and text, and returns
     * the resulting URI string. A missing file leaves the result as the initial empty string.
     */
    private static String insertShareImage(Context context, String path, ShareModel shareModel) {
        String url = "";
        try {
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, shareModel.getTitle(), shareModel.getText());
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }
        return url;
    }

    /**
     * Full-size plain progress dialog, used by showCircleShareDialog while copying; outside taps
     * do not close it.
     */
    public static Dialog createSimpleProgressDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.page_progress_simple_bar, null);
        Dialog dialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * Rule dialog three quarters of the screen wide, with 3 dp of extra line spacing in the
     * content. The action button only runs the caller's listener, while the close icon dismisses.
     */
    public static Dialog createShareRuleDialog(Context context, String title, String contents, String btnText, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_rule, null);

        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        TextView tvContent = view.findViewById(R.id.tv_dialog_content);
        tvContent.setText(contents);
        tvContent.setLineSpacing(AppUtils.dpToPx(context, 3), 1.0f);
        TextView tvBtn = view.findViewById(R.id.tv_share_now);
        tvBtn.setText(btnText);
        tvBtn.setOnClickListener(listener);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setContentView(view,
                new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(context) * 3 / 4, LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 淘宝加载提示页
     *
     * @param activity
     * @param skipAppLogo
     * @param title
     * @return
     */
    public static Dialog createSkipLoadingDialog(final BaseActivity activity, int defImageRes, String skipAppLogo, String title, final String close, final Runnable action, final boolean autoClose) {
        // Loading dialog whose dot slides across over 2500 ms. When the slide ends, action runs on
        // the UI thread and, if autoClose is set, the dialog closes. The slide distance is the
        // skip_to_tb_width dimension minus 7.5 dp; e.g. 240 px minus 22.5 px at 3 px per dp is
        // 217.5 px. A non-empty close only switches on the close icon.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_skip_loading, null);
        final Dialog dialog = new Dialog(activity, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setContentView(view,
                new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(activity) * 2 / 3, LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        if (!StringUtils.isEmpty(close)) {
            ImageView ivClose = view.findViewById(R.id.iv_close);
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel inside dismissDialogSafely also triggers the dismiss listener below,
                    // so closing here stops the animation too.
                    dismissDialogSafely(dialog);
                }
            });
        }
        ImageNetView skipImage = (ImageNetView) view.findViewById(R.id.inv_skip_app);
        if (!StringUtils.isEmpty(skipAppLogo)) {
            // A logo URL takes priority; without one, the local resource defImageRes is shown.
            skipImage.setImageNetUrlWithDefaultHold(skipAppLogo);
        } else {
            skipImage.setImageResource(defImageRes);
        }
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        titleTv.setText(title);

        ImageView loadingPoint = view.findViewById(R.id.iv_loading_point);
        final Dialog finalDialog = dialog;
        TranslateAnimation animation = new TranslateAnimation(0, activity.getResources().getDimension(R.dimen.skip_to_tb_width) - AppUtils.dpToPx(activity, 7.5f), 0, 0);
        animation.setDuration(2500);
        animation.setFillAfter(true);
        // setAnimation only attaches the animation, which starts when the view is first drawn,
        // that is once the dialog is shown; action therefore does not run for a dialog that is
        // never shown.
        loadingPoint.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With autoClose false the dialog stays up after action runs, and the caller must
                // close it.
                activity.runOnUiThread(action);
                if (autoClose) {
                    dismissDialogSafely(finalDialog);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Dismissing early detaches the listener and clears the animation, so action does not run
        // after the dialog is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (animation != null) {
                    animation.setAnimationListener(null);
                    loadingPoint.clearAnimation();
                }
            }
        });
        return dialog;
    }

    public static Dialog createCallbackDialog(Activity activity, String title, String message, String iconUrl, View.OnClickListener onGoBtnListener, View.OnClickListener onDismissBtnListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_callback_layout, null);
        final Dialog dialog = new Dialog(activity, R.style.loading_dialog_tran);// 创建自定义样式dialog
        // Width depends on the screen: above 900 px it is three fifths, otherwise two thirds; e.g.
        // 1080 px gives 648 px and 720 px gives 480 px.
        if (AppUtils.getScreenWidth(activity) > 900) {
            dialog.setContentView(view,
                    new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(activity) * 3 / 5, LayoutParams.WRAP_CONTENT));
        } else {
            dialog.setContentView(view,
                    new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(activity) * 2 / 3, LayoutParams.WRAP_CONTENT));
        }
        ImageNetView ivImage = (ImageNetView) view.findViewById(R.id.inv_image);
        ivImage.setImageNetUrl(iconUrl);
        ivImage.setMaxWidth(view.getWidth());
        // Image height is capped at half the screen height.
        ivImage.setMaxHeight(ScreenUtil.getScreenHeight(activity) / 2);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        // An empty title or message hides that view. Both buttons only run the caller's listeners.
        if (StringUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        TextView subTitle = (TextView) view.findViewById(R.id.tv_vice_title);
        if (StringUtils.isEmpty(message)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setText(message);
        }
        view.findViewById(R.id.tv_go_btn).setOnClickListener(onGoBtnListener);
        view.findViewById(R.id.iv_close).setOnClickListener(onDismissBtnListener);
        return dialog;
    }

    /**
     * Product callback dialog with a clipboard toggle. Each call resets clearTbSelected to true to
     * match the selected icon set below, and tapping ll_clear flips the icon and the flag
     * together. On dismiss the flag decides: true clears the clipboard, false saves the current
     * clipboard text under save_copy_tb_callback.
     */
    public static Dialog createTbCallbackDialog(final Activity activity, BannerModel bannerModel, final View.OnClickListener onGoBtnListener, View.OnClickListener onDismissBtnListener) {
        clearTbSelected = true;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tb_callback, null);
        final Dialog dialog = new Dialog(activity, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        if (StringUtils.isEmpty(bannerModel.getBanner_title())) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(bannerModel.getBanner_title());
        }
        ImageNetView image = (ImageNetView) view.findViewById(R.id.inv_image);
        TextView tvGoodsTitle = (TextView) view.findViewById(R.id.tv_goods_title);
        TextView tvManjianPrice = (TextView) view.findViewById(R.id.tv_manjian_price);
        TextView tvItemPrice = (TextView) view.findViewById(R.id.tv_item_price);
        TextView tvRealPrice = (TextView) view.findViewById(R.id.tv_real_price);
        TextView tvClose = (TextView) view.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(onDismissBtnListener);
        TextView tvBuy = (TextView) view.findViewById(R.id.tv_buy);
        // The buy button label comes from the banner's vice title when set, otherwise from the
        // layout. Buy and the close text run only the caller's listeners, while the close icon
        // dismisses.
        if (!StringUtils.isEmpty(bannerModel.getBanner_vicetitle())) {
            tvBuy.setText(bannerModel.getBanner_vicetitle());
        }
        tvBuy.setOnClickListener(onGoBtnListener);
        final ImageView ivClearTb = (ImageView) view.findViewById(R.id.iv_clear_tb);
        // The selected icon matches the flag's reset to true above; the two must stay in step
        // because the click handler flips both together.
        ivClearTb.setImageResource(R.mipmap.clear_tb_selected);
        LinearLayout llClear = (LinearLayout) view.findViewById(R.id.ll_clear);
        llClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearTbSelected) {
                    ivClearTb.setImageResource(R.mipmap.clear_tb_select);
                } else {
                    ivClearTb.setImageResource(R.mipmap.clear_tb_selected);
                }
                clearTbSelected = !clearTbSelected;
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // banner_postModel holds a JSON object parsed into YouHuiListModel, and each field hides
        // its view when empty. Malformed JSON is only logged, leaving every product view in its
        // layout state.
        String model_info = bannerModel.getBanner_postModel();
        if (!StringUtils.isEmpty(model_info)) {
            try {
                YouHuiListModel youHuiListModel = JsonUtils.parseJsonObject(new JSONObject(model_info), YouHuiListModel.class);
                if (StringUtils.isEmpty(youHuiListModel.getArticle_pic())) {
                    view.findViewById(R.id.fl_img).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.fl_img).setVisibility(View.VISIBLE);
                    image.setImageNetUrlWithDefaultHold(youHuiListModel.getArticle_pic());
                }
                if (StringUtils.isEmpty(youHuiListModel.getArticle_title())) {
                    tvGoodsTitle.setVisibility(View.GONE);
                } else {
                    tvGoodsTitle.setVisibility(View.VISIBLE);
                    tvGoodsTitle.setText(youHuiListModel.getArticle_title());
                }

                // Old price line: with a label it reads label, space, price, so label "Was" and
                // price "19" give "Was 19". Without a label it shows the price alone, or hides
                // when the price is empty too.
                if (StringUtils.isEmpty(youHuiListModel.getArticle_oldPrice_title())) {
                    if (StringUtils.isEmpty(youHuiListModel.getArticle_oldPrice())) {
                        tvItemPrice.setVisibility(View.GONE);
                    } else {
                        tvItemPrice.setVisibility(View.VISIBLE);
                        tvItemPrice.setText(youHuiListModel.getArticle_oldPrice());
                    }
                } else {
                    tvItemPrice.setVisibility(View.VISIBLE);
                    tvItemPrice.setText(youHuiListModel.getArticle_oldPrice_title() + " " + youHuiListModel.getArticle_oldPrice());
                }

                if (StringUtils.isEmpty(youHuiListModel.getArticle_price())) {
                    tvManjianPrice.setVisibility(View.GONE);
                } else {
                    tvManjianPrice.setVisibility(View.VISIBLE);
                    tvManjianPrice.setText(youHuiListModel.getArticle_price());
                }
                // The buy fee title and value go through setStyledTitle, which also covers their
                // empty cases.
                setStyledTitle(youHuiListModel.getArticle_buyFee_title(), youHuiListModel.getArticle_buyFee(), tvRealPrice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs on every close path, back key and cancel included. It reads the static flag at that
        // moment, so the value reflects the latest toggle or reset made through this method.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (clearTbSelected) {
                    AppUtils.clearClipboard(activity);
                } else {
                    PreferenceUtils.saveString(activity, "save_copy_tb_callback", AppUtils.getClipboardText(activity));
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns null for empty content, so callers must check. The back key closes it but outside
     * taps do not. The context is cast to Activity for the three-quarter width. The close icon is
     * invisible while still wired to onDismiss, and invisible views take no taps, so only
     * tv_dismiss and tv_search respond.
     */
    public static Dialog createSearchRecommendDialog(Context context, String recommendContent, View.OnClickListener goSearchListener, View.OnClickListener onDismiss) {
        if (StringUtils.isEmpty(recommendContent)) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_search_recommend, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth((Activity) context) * 3 / 4, LayoutParams.MATCH_PARENT));
        TextView tvRecommendContent = (TextView) view.findViewById(R.id.tv_recommend_content);
        tvRecommendContent.setText(recommendContent);
        tvRecommendContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView tvDismiss = (TextView) view.findViewById(R.id.tv_dismiss);
        TextView tvSearch = (TextView) view.findViewById(R.id.tv_search);
        ImageView closeImg = (ImageView) view.findViewById(R.id.iv_close);

        tvSearch.setOnClickListener(goSearchListener);
        tvDismiss.setOnClickListener(onDismiss);
        closeImg.setVisibility(View.INVISIBLE);//不显示关闭按钮
        closeImg.setOnClickListener(onDismiss);
        return dialog;
    }

    /**
     * Shows a local image resource with one action button and a close icon that dismisses. The
     * width divides before multiplying: 1080 px gives 1080/5*4 = 864 px, and 1082 px gives 216*4 =
     * 864 too, since the remainder is dropped.
     */
    public static Dialog createImageDialog(Activity context, int imageRid, View.OnClickListener onClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_red_pocket_result, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_tran);
        dialog.setContentView(view, new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(context) / 5 * 4, LayoutParams.WRAP_CONTENT));
        ImageNetView inv_bg = (ImageNetView) view.findViewById(R.id.inv_bg);
        inv_bg.setMaxWidth(ScreenUtil.getScreenWidth(context));
        inv_bg.setMaxHeight(ScreenUtil.getScreenHeight(context));
        inv_bg.setImageResource(imageRid);
        TextView tvBtn = (TextView) view.findViewById(R.id.iv_btn);
        tvBtn.setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Same as createImageDialog plus a second, visible button wired to dismissClickListener. The
     * caller's listeners do not close the dialog; only the close icon does.
     */
    public static Dialog createRedPocketDialogWithDismiss(Activity context, int imageRid, View.OnClickListener onClickListener, View.OnClickListener dismissClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_red_pocket_result, null);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_tran);
        dialog.setContentView(view, new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(context) / 5 * 4, LayoutParams.WRAP_CONTENT));
        ImageNetView inv_bg = (ImageNetView) view.findViewById(R.id.inv_bg);
        inv_bg.setMaxWidth(ScreenUtil.getScreenWidth(context));
        inv_bg.setMaxHeight(ScreenUtil.getScreenHeight(context));
        inv_bg.setImageResource(imageRid);
        TextView tvBtn = (TextView) view.findViewById(R.id.iv_btn);
        tvBtn.setOnClickListener(onClickListener);

        TextView tvDismiss = (TextView) view.findViewById(R.id.iv_dismiss_btn);
        tvDismiss.setVisibility(View.VISIBLE);
        tvDismiss.setOnClickListener(dismissClickListener);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * A non-empty title is shown. An empty title keeps the layout text when hasViceTitle is set
     * and is hidden otherwise, and hasViceTitle also reveals tv_title1. An empty moneyContent
     * hides the money line, and a null listener leaves the button without a handler. Width is
     * screen/3*2, e.g. 1080 px gives 720 px.
     */
    public static Dialog createShareAwardDialog(Context context, @Nullable String title, @Nullable String moneyContent, View.OnClickListener listener, boolean hasViceTitle) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_award_success, null);
        TextView tv = view.findViewById(R.id.tv_title);
        if (!StringUtils.isEmpty(title)) {
            tv.setText(title);
        } else if (!hasViceTitle) {
            tv.setVisibility(View.GONE);
        }
        if (hasViceTitle) {
            TextView tv1 = view.findViewById(R.id.tv_title1);
            tv1.setVisibility(View.VISIBLE);
        }
        TextView tvMoney = view.findViewById(R.id.tv_money);
        if (!StringUtils.isEmpty(moneyContent)) {
            tvMoney.setText(moneyContent);
        } else {
            tvMoney.setVisibility(View.GONE);
        }
        TextView tvBtn = view.findViewById(R.id.tv_sure);
        if (listener != null) {
            tvBtn.setOnClickListener(listener);
        }
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setContentView(view, new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(context) / 3 * 2, LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    /**
     * 简单的提示弹层
     *
     * @param context
     * @param model
     * @return
     */
    public static Dialog createUserTaskDialog(Context context, UserTaskModel model) {
        // Small result popup 120 dp wide. An empty message makes the title INVISIBLE, so it still
        // takes its space. Empty coins hide the whole coin row. The close icon dismisses.
        final View view = LayoutInflater.from(context).inflate(R.layout.toast_user_task_result, null);
        TextView tv = view.findViewById(R.id.tv_title);
        if (!StringUtils.isEmpty(model.getMsg())) {
            tv.setText(model.getMsg());
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
        LinearLayout llCoin = view.findViewById(R.id.ll_coins);
        if (!StringUtils.isEmpty(model.getCoins())) {
            TextView tvMoney = view.findViewById(R.id.tv_coins);
            tvMoney.setText(model.getCoins());
        } else {
            llCoin.setVisibility(View.GONE);
        }

        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_tran);// 创建自定义样式dialog
        dialog.setContentView(view, new RelativeLayout.LayoutParams(AppUtils.dpToPx(context, 120),
                LayoutParams.WRAP_CONTENT));
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Shows the dialog only when it, its context and its window all exist; it does not check
     * whether an owning activity is finishing.
     */
    public static void showDialogSafely(Dialog dialog) {
        if (null != dialog && null != dialog.getContext() && null != dialog.getWindow()) {
            dialog.show();
        }
    }

    /**
     * Uses cancel rather than dismiss, so a cancel listener runs as well as the dismiss listener.
     * It does nothing for null or for a dialog that is not showing.
     */
    public static void dismissDialogSafely(Dialog dialog) {
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

    /**
     * Closes the popup only when it is non-null and showing.
     */
    public static void dismissPopupSafely(PopupWindow popupWindow) {
        if (null != popupWindow) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * popupWIndow 使用的ListAdapter
     */
    private static class PopupListAdapter extends BaseAdapter {

        /**
         * The initial empty list is replaced in the constructor by the caller's list itself, so
         * the adapter reads that list directly rather than a copy.
         */
        private List<String> mList = new ArrayList<String>();
        private Context mContext;

        public PopupListAdapter(Context context, List<String> data) {
            this.mContext = context;
            this.mList = data;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the row position.
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder tag when one is passed in and inflates a new row
         * only otherwise, so findViewById runs once per row view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_list_item, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_list_click);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText(mList.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView label;
        }
    }


    /**
     * Adds a banner strip directly to the activity's content FrameLayout, slides it in, holds it,
     * slides it out and removes it; a tap runs handleBanner and removes it at once. It returns
     * null in every case. Any exception, including an unparsable bannerheight, is swallowed and
     * nothing is shown. Height is width / bannerheight, or 70 dp when unset; e.g. width 1080 and
     * bannerheight "5" give 216 px.
     */
    public static View showChapingBanner(final BaseActivity activity, final BannerModel bannerModel, final int bannerPosition, final int width) {
        try {
            View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // android.R.id.content is the activity's content container; the strip is added only
            // when that is a FrameLayout, otherwise nothing happens.
            if (view instanceof FrameLayout) {
                final FrameLayout decorView = (FrameLayout) view;
                String bannerWidthHeight = JsonUtils.getJsonValue(bannerModel.getBanner_params(), "bannerheight");
                float bannerHeightR = 0;
                if (!StringUtils.isEmpty(bannerWidthHeight)) {
                    bannerHeightR = Float.parseFloat(bannerWidthHeight);
                }
                final int height = bannerHeightR > 0 ? (int) (width / bannerHeightR) : AppUtils.dpToPx(activity, 70);
                final View bannerView = LayoutInflater.from(activity).inflate(R.layout.item_chaping_top, null);

                if (!StringUtils.isEmpty(bannerModel.getBanner_pic())) {
                    ImageNetView inv_pic = bannerView.findViewById(R.id.inv_pic);
                    ViewGroup.LayoutParams layoutParams = inv_pic.getLayoutParams();
                    // The picture is square at five sevenths of the strip height: 5*216/7 = 1080/7
                    // = 154 px in integer math.
                    layoutParams.height = 5 * height / 7;
                    layoutParams.width = layoutParams.height;
                    inv_pic.setLayoutParams(layoutParams);
                    inv_pic.setImageNetUrl(bannerModel.getBanner_pic());
                }
                if (!StringUtils.isEmpty(bannerModel.getBanner_bg())) {
                    ImageNetView inv_bg = bannerView.findViewById(R.id.inv_bg);
                    inv_bg.setImageNetUrl(bannerModel.getBanner_bg());
                }
                TextView textView = bannerView.findViewById(R.id.tv_title);
                // Text size scales 14 by the strip height over 70 dp, with integer division: at 3
                // px per dp, 14*216/210 = 3024/210 = 14.4, truncated to 14.
                textView.setTextSize(14 * height / AppUtils.dpToPx(activity, 70));
                textView.setText(bannerModel.getBanner_vicetitle());
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.handleBanner(bannerModel);
                        decorView.removeView(bannerView);
                    }
                });

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                final ObjectAnimator animator1;
                // Top position: slides over 1 s from fully above the top edge (-height) to 30 dp
                // down. After a 3 s pause it slides back up over 1 s and is removed.
                if (1 == bannerPosition) {
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    animator1 = ObjectAnimator.ofFloat(bannerView, "translationY", -height, AppUtils.dpToPx(activity, 30));
                    animator1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            final ObjectAnimator animator2 = ObjectAnimator.ofFloat(bannerView, "translationY", AppUtils.dpToPx(activity, 30), -height);
                            animator2.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    decorView.removeView(bannerView);
                                    animator2.cancel();
                                }
                            });
                            animator2.setDuration(1000).setStartDelay(3000);
                            animator2.start();
                            animator1.cancel();
                        }
                    });
                    animator1.setDuration(1000).start();
                } else if (2 == bannerPosition) {
                    layoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(activity, 55));
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    animator1 = ObjectAnimator.ofFloat(bannerView, "translationY", 0, 0);
                    animator1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            final ObjectAnimator animator2 = ObjectAnimator.ofFloat(bannerView, "translationY", 0, 0);
                            animator2.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    decorView.removeView(bannerView);
                                    animator2.cancel();
                                }
                            });
                            animator2.setDuration(1000).setStartDelay(3000);
                            animator2.start();
                            animator1.cancel();
                        }
                    });
                    animator1.setDuration(1000).start();
                }

                // Layout params are applied after the position branches. A position other than 1
                // or 2 adds the strip with default FrameLayout gravity and no animator, so it
                // stays until tapped.
                bannerView.setLayoutParams(layoutParams);
                decorView.addView(bannerView);
            }
        } catch (Exception e) {

        }
        return null;
    }
}
