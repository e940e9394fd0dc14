/*
 * Lists the share menu entries and builds the click action for each one. allPlatFormData returns
 * the entries, each with a display name, a code, an icon and a Umeng media target.
 * getPlatformClickAction binds an entry to a ShareModel and a dialog. On click, the code decides
 * between opening the link, saving the image or sharing through BaseActivity.
 */
package com.melredor.pdd.bean;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.melredor.pdd.R;
import com.melredor.pdd.activity.BaseActivity;
import com.melredor.pdd.util.FileUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

/**
 * 分享平台信息实体
 */
public class SharePlatFormModel extends BaseModel {

    private String platFormName;
    /**
     * Drawable resource id for the menu icon, as taken from R.mipmap in allPlatFormData.
     */
    private int platFromIcon;
    /**
     * Action selector read by the click handler: 7 opens the share link, 6 saves the image, and
     * any other value shares to share_media.
     */
    private int platFromCode;
    private SHARE_MEDIA share_media;


    public String getPlatFormName() {
        return platFormName;
    }

    public void setPlatFormName(String platFormName) {
        this.platFormName = platFormName;
    }

    public int getPlatFromIcon() {
        return platFromIcon;
    }

    public void setPlatFromIcon(int platFromIcon) {
        this.platFromIcon = platFromIcon;
    }

    public SHARE_MEDIA getShare_media() {
        return share_media;
    }

    public void setShare_media(SHARE_MEDIA share_media) {
        this.share_media = share_media;
    }

    public int getPlatFromCode() {
        return platFromCode;
    }

    public void setPlatFromCode(int platFromCode) {
        this.platFromCode = platFromCode;
    }

    public SharePlatFormModel() {
    }

    public SharePlatFormModel(String platFormName, int platFromCode, int platFromIcon, SHARE_MEDIA share_media) {
        this.platFormName = platFormName;
        this.platFromCode = platFromCode;
        this.platFromIcon = platFromIcon;
        this.share_media = share_media;
    }

    public View.OnClickListener getPlatformClickAction(final Context context, final ShareModel shareModel,
                                                       final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the context is not a BaseActivity the click does nothing, and the dialog
                // stays open.
                if (context instanceof BaseActivity) {
                    if (7 == platFromCode) {  //扫描二维码
                        ((BaseActivity) context).openUrl(shareModel.getUrl(), null);
                        if (dialog != null)
                            dialog.dismiss();
                    } else if (6 == platFromCode) { //保存图片
                        // Starts DownloadFilesTask with the single share image as its only input,
                        // targeting ConstData.DETAIL_IMAGES_LOCATION, with one message for success
                        // and one for failure.
                        String[] imgs = {shareModel.getImg()};
                        if (imgs != null && imgs.length > 0) {
                            new FileUtils.DownloadFilesTask(ConstData.DETAIL_IMAGES_LOCATION, context,
                                    "图片已保存至/QMM_PDD/Download/Image/文件夹", "图片保存失败，请重试").execute(imgs);
                        }
                        if (dialog != null)
                            dialog.dismiss();
                    } else {
                        ((BaseActivity) context).shareToPlatform(shareModel, share_media, shareModel.getShowMedia()); //将参数传递给友盟分享组件
                        if (dialog != null)
                            dialog.dismiss();
                    }

                }

            }
        };
    }

    //获取所有可选平台数据
    public static ArrayList<SharePlatFormModel> allPlatFormData() {
        ArrayList<SharePlatFormModel> platFormModels = new ArrayList<SharePlatFormModel>();

        // Codes 6 and 7 still carry WEIXIN, but the click handler checks the code first, so that
        // media value is not used for them.
        SharePlatFormModel platFormModel0 = new SharePlatFormModel("新浪微博", 0, R.mipmap.um_menu_sina, SHARE_MEDIA.SINA);
        SharePlatFormModel platFormModel1 = new SharePlatFormModel("微信好友", 1, R.mipmap.um_menu_wechat, SHARE_MEDIA.WEIXIN);
        SharePlatFormModel platFormModel2 = new SharePlatFormModel("微信朋友圈", 2, R.mipmap.um_menu_wechat_timeline, SHARE_MEDIA.WEIXIN_CIRCLE);
        SharePlatFormModel platFormModel4 = new SharePlatFormModel("QQ好友", 4, R.mipmap.um_menu_qq, SHARE_MEDIA.QQ);
        SharePlatFormModel platFormModel5 = new SharePlatFormModel("QQ空间", 5, R.mipmap.um_menu_qzone, SHARE_MEDIA.QZONE);
        SharePlatFormModel platFormModel6 = new SharePlatFormModel("保存图片", 6, R.mipmap.um_menu_save, SHARE_MEDIA.WEIXIN);
        SharePlatFormModel platFormModel7 = new SharePlatFormModel("识别二维码", 7, R.mipmap.um_menu_decode, SHARE_MEDIA.WEIXIN);

        platFormModels.add(platFormModel0);
        platFormModels.add(platFormModel1);
        platFormModels.add(platFormModel2);
        // An empty model fills slot 3, so every other entry sits at the list index equal to its
        // code, from 0 for the first to 7 for the last.
        platFormModels.add(new SharePlatFormModel());
        platFormModels.add(platFormModel4);
        platFormModels.add(platFormModel5);
        platFormModels.add(platFormModel6);
        platFormModels.add(platFormModel7);

        return platFormModels;
    }
}
