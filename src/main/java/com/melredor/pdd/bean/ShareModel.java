/*
 * Holds what one share needs and turns it into a Umeng ShareContent for a chosen platform.
 * getUmengShareContent fills a blank title and text with fixed defaults. It picks an image from a
 * remote URL, a local resource or a built-in icon. It then wraps that image as a mini program
 * card, a bare image or a web link. SharePlatFormModel's click handler passes this model on to
 * BaseActivity.shareToPlatform.
 */
package com.melredor.pdd.bean;

import android.content.Context;

import com.melredor.pdd.R;
import com.melredor.pdd.util.StringUtils;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享属性的model
 */
public class ShareModel extends BaseModel {


    private String title;
    private String url;
    private String text;
    private String img;
    /**
     * Drawable resource id used when img is blank. The default -1, like any negative value, falls
     * back to the built-in share icon.
     */
    private int localImg = -1;

    private String showMedia; //分享时是否显示图片标识
    private String menuSubTitle;
    private String menuTitle;
    private String platform;
    private String shareUIShowFlag;
    private String minAppName;
    private String minAppId;
    private String minAppSharePath;

    public String getMinAppId() {
        return minAppId;
    }

    public void setMinAppId(String minAppId) {
        this.minAppId = minAppId;
    }

    public String getShowMedia() {
        return showMedia;
    }

    public void setShowMedia(String showMedia) {
        this.showMedia = showMedia;
    }

    public String getMenuSubTitle() {
        return menuSubTitle;
    }

    public void setMenuSubTitle(String menuSubTitle) {
        this.menuSubTitle = menuSubTitle;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getShareUIShowFlag() {
        return shareUIShowFlag;
    }

    public void setShareUIShowFlag(String shareUIShowFlag) {
        this.shareUIShowFlag = shareUIShowFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }


    public int getLocalImg() {
        return localImg;
    }

    public void setLocalImg(int localImg) {
        this.localImg = localImg;
    }

    public String getMinAppSharePath() {
        return minAppSharePath;
    }

    public void setMinAppSharePath(String minAppSharePath) {
        this.minAppSharePath = minAppSharePath;
    }

    public String getMinAppName() {
        return minAppName;
    }

    public void setMinAppName(String minAppName) {
        this.minAppName = minAppName;
    }


    public ShareContent getUmengShareContent(Context context, SHARE_MEDIA share_media) {
        ShareContent mShareContent = new ShareContent();

        //分享标题
        if (StringUtils.isBlankOrNull(title)) {
            title = "大多多优惠券";
        }
        //分享内容
        if (StringUtils.isBlankOrNull(text)) {
            text = "优惠尽在大多多";
        }

        UMImage imagecontent;
        //分享图片
        if (StringUtils.isBlankOrNull(img)) {
            if (localImg < 0) {
                imagecontent = new UMImage(context, R.mipmap.share_icon);
            } else {
                imagecontent = new UMImage(context, localImg);
            }
        } else {
            imagecontent = new UMImage(context, img);
        }
        mShareContent.mText = text;


        // A mini program card is built only when minAppName is set and the target is exactly
        // WEIXIN. WEIXIN_CIRCLE and every other platform take the else branch even when minAppName
        // is set.
        if (!StringUtils.isBlankOrNull(minAppName) && SHARE_MEDIA.WEIXIN == share_media) {
            UMMin mMin = new UMMin(url);
            mMin.setThumb(imagecontent);
            mMin.setTitle(title);
            mMin.setDescription(text);
            if (!StringUtils.isBlankOrNull(minAppSharePath)) {
                mMin.setPath(minAppSharePath);
            }
            mShareContent.mMedia = mMin;
        } else {
            // Only the exact text "1" shares the image itself, using the same object as its own
            // thumbnail. Any other value, blank or null, builds a web link card from url with the
            // title, the text and the image as thumbnail.
            if (!StringUtils.isBlankOrNull(showMedia) && "1".equals(showMedia)) { //分享时是否显示图片标识
                imagecontent.setThumb(imagecontent);
                mShareContent.mMedia = imagecontent;
            } else {
                UMWeb web = new UMWeb(url);
                web.setTitle(title);
                web.setThumb(imagecontent);
                web.setDescription(text);
                mShareContent.mMedia = web;
            }
        }

        return mShareContent;
    }
}
