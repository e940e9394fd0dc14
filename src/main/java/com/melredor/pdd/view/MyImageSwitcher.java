/*
 * Rotates banner pictures from a list of BannerModel objects inside an ImageSwitcher. showBanner
 * loads the picture at currentIndex into the next child view, flips to it and, when there is more
 * than one banner, posts message 0 after intervalMs; the handler then advances the index, wrapping
 * to 0, and calls showBanner again. needChange gates that loop: stopAutoPlay and detaching clear
 * it, while startAutoPlay and attaching set it again and post the next message.
 */
package com.melredor.pdd.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.melredor.pdd.R;
import com.melredor.pdd.bean.BannerModel;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.image.ImageLoader;

import java.util.List;

public class MyImageSwitcher extends ImageSwitcher {
    private Context context;
    private List<BannerModel> bannerList;
    private int currentIndex = 0;
    private int lastIndex = 0;
    private boolean needChange = true;
    /**
     * Rotation period in milliseconds; both constructors replace it from the
     * "app_home_header_img_change_second" preference, read in seconds, so "3" gives 3000 ms, and a
     * non-integer string throws NumberFormatException.
     */
    private int intervalMs = 5000;

    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // Messages arriving after rotation stops or before a list is set are ignored.
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing here.
            if (msg.what == 0 && needChange && bannerList != null) {
                currentIndex++;
                if (currentIndex == bannerList.size()) {
                    currentIndex = 0;
                }
                showBanner();
            }
            return false;
        }
    });

    public MyImageSwitcher(Context context) {
        super(context);
        this.context = context;
        intervalMs = Integer.parseInt(PreferenceUtils.getString(context, "app_home_header_img_change_second", "5")) * 1000;
    }

    public MyImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        intervalMs = Integer.parseInt(PreferenceUtils.getString(context, "app_home_header_img_change_second", "5")) * 1000;
    }


    public List<BannerModel> getBulletinModles() {
        return bannerList;
    }

    /**
     * Setting the list starts nothing; a caller has to call showBanner for the first picture.
     */
    public void setBulletinModles(List<BannerModel> bulletinModles) {
        this.bannerList = bulletinModles;
    }


    public int getBulletinIndex() {
        return currentIndex;
    }

    /**
     * The index is not checked here; showBanner stops rotation when it meets an index it cannot
     * use.
     */
    public void setBulletinIndex(int bulletinIndex) {
        this.currentIndex = bulletinIndex;
    }


    public int getBulletinSize() {
        return bannerList != null ? bannerList.size() : 0;
    }

    public boolean isNeedChange() {
        return needChange;
    }

    public void setNeedChange(boolean needChange) {
        this.needChange = needChange;
    }

    /**
     * 展示广告位
     */
    public void showBanner() {
        try {
            if (bannerList != null) {
                int size = bannerList.size();
                if (size > 0) {
                    if (currentIndex >= 0 && currentIndex <= size) {
                        String img_url = bannerList.get(currentIndex).getBanner_pic();

                        // A blank picture URL skips the flip but still schedules the next
                        // rotation.
                        if (getNextView() != null && !StringUtils.isBlankOrNull(img_url)) {
                            if (getNextView() instanceof ImageNetView) {
                                RequestOptions options = ImageLoader.createDefaultOptions(false);
                                options.placeholder(R.mipmap.home_title_qmm_load);
                                options.error(R.mipmap.home_title_qmm_load);
                                options.centerInside();

                                ((ImageNetView) this.getNextView()).setAdjustViewBounds(true);
                                ((ImageNetView) this.getNextView()).loadImageWithOptions(img_url, options);
                                showNext();
                            } else {
                                // For a plain ImageView, ImageSwitcher.setImageURI sets the image
                                // on the next view and flips to it, so no separate showNext is
                                // needed.
                                Uri bannerUri = Uri.parse(img_url);

                                ((ImageView) this.getNextView()).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                this.setImageURI(bannerUri);
                            }
                        }

                        if (size > 1) {
                            // Removing before sending keeps at most one pending rotation message.
                            handler.removeMessages(0);
                            handler.sendEmptyMessageDelayed(0, intervalMs);
                        }
                    } else {
                        needChange = false;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while loading stops the rotation until startAutoPlay runs again.
            needChange = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    public void startAutoPlay() {
        // Acts only when rotation is stopped and there is more than one banner; on the first
        // attach needChange is already true, so the loop starts from showBanner instead.
        if (!needChange && handler != null && bannerList != null && bannerList.size() > 1) {
            needChange = true;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, intervalMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    public void stopAutoPlay() {
        this.needChange = false;
        if (handler != null) {
            handler.removeMessages(0);
        }
    }
}
