package com.melredor.pdd.activity;

import static com.melredor.pdd.Poll.until;
import static com.melredor.pdd.activity.PddScreens.next;
import static com.melredor.pdd.activity.PddScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.UserInfoModel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PddShareActivityTest {

    @Test
    public void shareFromADetailCopiesTheTextSavesAPickedImageAndClosesOnceShared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The share flow runs signed in; the token and login status are written directly instead
        // of going through the login screen.
        UserInfoModel.setToken(context, "u1token");
        UserInfoModel.setLoginStatus(context, 1);
        PddScreens.main().handleBannerClick(PddScreens.banner("detail", "3006", "蓝牙耳机", "{}"), null);
        PddDetailActivity detail = next(PddDetailActivity.class);
        until(() -> texts(detail.getWindow().getDecorView()).contains("蓝牙耳机 真无线 降噪"));
        detail.findViewById(R.id.ll_pdd_bottom_share).performClick();

        PddShareActivity share = next(PddShareActivity.class);
        assertEquals("蓝牙耳机 真无线 降噪", ((TextView) share.findViewById(R.id.tv_share_title)).getText().toString());
        assertEquals("复制文案", ((TextView) share.findViewById(R.id.tv_copy_tb_word)).getText().toString());
        share.findViewById(R.id.tv_copy_tb_word).performClick();
        String copied = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the title, one newline, then the content text shown on the page.
        assertEquals("蓝牙耳机 真无线 降噪\n" + ((TextView) share.findViewById(R.id.tv_share_content)).getText(), copied);
        assertTrue(copied, copied.contains("打开大多多领券"));

        // The first image sits outside the grid, so tapping it shows 1 of 3.
        share.findViewById(R.id.include_share_first_image).findViewById(R.id.inv_share_image).performClick();   // the first image: no page change opens it
        assertEquals("1/3", ((TextView) share.findViewById(R.id.tv_image_location)).getText().toString());
        share.findViewById(R.id.tv_save_image).performClick();
        // The first image is saved under the product number alone; the others get a "-N" suffix,
        // e.g. "p3006-3.png" for image 3.
        until(new File(ConstData.DETAIL_IMAGES_LOCATION, "p3006.png")::isFile);
        share.findViewById(R.id.iv_quan_head_back).performClick();   // with the viewer open, the arrow closes it
        assertEquals(View.GONE, share.findViewById(R.id.rl_show_image_fullscreen).getVisibility());

        GridView pictures = share.findViewById(R.id.mgv_share_pic);
        // Grid position 1 opens image 3 of 3, so the grid holds the images after the first one.
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_show_image_fullscreen).getVisibility());
        assertEquals("3/3", ((TextView) share.findViewById(R.id.tv_image_location)).getText().toString());
        share.findViewById(R.id.tv_save_image).performClick();
        File saved = new File(ConstData.DETAIL_IMAGES_LOCATION, "p3006-3.png");
        // Waits for written bytes, not just for the file to exist.
        until(() -> saved.length() > 0);

        share.findViewById(R.id.tv_share_pic).performClick();
        // The latest dialog is the platform picker that tv_share_pic opened.
        Dialog platforms = ShadowDialog.getLatestDialog();
        assertEquals("微信朋友圈", ((TextView) platforms.findViewById(R.id.tv_weixin)).getText().toString());
        platforms.findViewById(R.id.tv_weixin_circle).performClick();
        // Picking a platform is enough to finish the share page.
        assertTrue(share.isFinishing());
    }
}
