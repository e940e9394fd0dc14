/*
 * Builds a share screen for a product from a PddShareModel passed under "pddShareModle". The
 * screen has an optional commission banner, the title and taokouling_info text, a first image, a
 * grid of up to six more images and a fullscreen pager over the first seven. onCreate builds and
 * binds the views only when the model is present; otherwise it shows a toast and every view field
 * stays null. selectedIndex and selectedView track which image is ticked, and the share button
 * sends that image through a share dialog, falling back to the first. A successful share finishes
 * the activity, and doBack and onBackPressed first close the fullscreen pager if it is open.
 */
package com.melredor.pdd.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melredor.pdd.R;
import com.melredor.pdd.adapter.ShareImageAdapter;
import com.melredor.pdd.adapter.ViewPagerAdapter;
import com.melredor.pdd.activity.swipeback.SwipeBackActivity;
import com.melredor.pdd.bean.ConstData;
import com.melredor.pdd.bean.PddShareModel;
import com.melredor.pdd.bean.ShareModel;
import com.melredor.pdd.util.AdCloseUtil;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.DialogHelper;
import com.melredor.pdd.util.FileUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.view.ImageNetView;
import com.melredor.pdd.view.MyGridView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼多多创建分享
 */
public class PddShareActivity extends SwipeBackActivity {

    private TextView productTitleText;//商品标题
    private TextView productContentText;//商品内容
    private LinearLayout commissionLayout;//佣金布局
    private ImageNetView commissionLogo;//佣金左图
    private TextView commissionTitle;//佣金title
    private TextView commissionRuleText;//佣金规则
    private TextView commissionPrice;//佣金金额
    private View firstImageLayout;//第一张图片布局
    private ImageNetView firstImage;//第一张图片
    private ImageView firstImageSelect;//第一张图片是否点击
    private MyGridView picGrid;//展示的图片
    private TextView copyWordView;//复制文字
    private TextView sharePicView;//分享图片

    /**
     * Tick icon of the currently selected image, or null when nothing is selected.
     */
    private ImageView selectedView;
    /**
     * -1 means no image is selected; the share button then uses index 0.
     */
    private int selectedIndex = -1;
    private ShareImageAdapter picAdapter;
    /**
     * Pager page n shows productImages index n, and grid position i shows index i + 1.
     */
    private List<String> productImages;//商品图片缩略图

    private RelativeLayout fullscreenLayout;//全屏图片浏览
    private ViewPager imagePager;//图片Pager
    private TextView imageLocationText;//图片位置
    private TextView saveImageText;//保存图片

    private Dialog shareDialog;//分享dialog
    private Dialog ruleDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_pdd_share);
        setStatusBarViews(findViewById(R.id.head_layout),findViewById(R.id.rl_head_content));
        extras = getIntent().getExtras();
        // A missing bundle and a missing model both give the same E_MSG_05 toast and leave the
        // screen unbound.
        if(extras != null){
            PddShareModel model = (PddShareModel) extras.getSerializable("pddShareModle");
            if(model != null){
                initViews();
                bindShareModel(model);
            }else{
                showToast(getString(R.string.E_MSG_05));
            }
        }else{
            showToast(getString(R.string.E_MSG_05));
        }
    }

    private void initViews() {
        ((TextView)findViewById(R.id.tv_title_recent)).setText("创建分享");
        initCommissionViews();
        initShareTextViews();
        initImageViews();
        initCopyAndShareViews();

        fullscreenLayout = (RelativeLayout) findViewById(R.id.rl_show_image_fullscreen);
        imagePager = (ViewPager) findViewById(R.id.vp_show_image);
        imageLocationText = (TextView) findViewById(R.id.tv_image_location);
        saveImageText = (TextView) findViewById(R.id.tv_save_image);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Shows the 1-based position over the page count, so the third of 7 pages reads
                // "3/7".
                imageLocationText.setText((position + 1) + "/" + imagePager.getAdapter().getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The save button saves the image shown.
        saveImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pager views were built from productImages in order, so the current page
                // number is also the list index of the URL to download.
                new FileUtils.DownloadFilesTask(ConstData.DETAIL_IMAGES_LOCATION, PddShareActivity.this, "图片已保存至/DealBox/Download/Image/文件夹", "图片保存失败，请重试")
                        .execute(productImages.get(imagePager.getCurrentItem()));
            }
        });
    }

    /***
     * 初始化佣金view
     */
    private void initCommissionViews() {
        commissionLayout = (LinearLayout) findViewById(R.id.ll_commission);
        commissionLogo = (ImageNetView) findViewById(R.id.inv_commission_logo);
        commissionTitle = (TextView) findViewById(R.id.tv_commission_title);
        commissionPrice = (TextView) findViewById(R.id.tv_commission_price);
        commissionRuleText = (TextView) findViewById(R.id.tv_commission_rule);
    }

    /**
     * 初始化文字相关的view
     */
    private void initShareTextViews() {
        productTitleText = (TextView) findViewById(R.id.tv_share_title);
        productContentText = (TextView) findViewById(R.id.tv_share_content);
    }

    /**
     * 初始化图片相关的view
     */
    private void initImageViews() {
        firstImageLayout = findViewById(R.id.include_share_first_image);
        firstImage = (ImageNetView) firstImageLayout.findViewById(R.id.inv_share_image);
        LinearLayout.LayoutParams paramsFirst = (LinearLayout.LayoutParams) firstImage.getLayoutParams();
        // The first image takes half of the screen width left after 30 dp is taken off. For
        // example, a 1080 px screen where 30 dp is 90 px gives (1080 - 90) / 2 = 495 px.
        paramsFirst.width = (ScreenUtil.getScreenWidth(this) - AppUtils.dpToPx(this, 30f)) / 2;
        firstImageSelect = (ImageView) firstImageLayout.findViewById(R.id.iv_img_select);
        picGrid = (MyGridView) findViewById(R.id.mgv_share_pic);
        picAdapter = ShareImageAdapter.newInstance(this);
        picGrid.setAdapter(picAdapter);
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (productImages != null && productImages.size() > 0) {
                    // 网格从第二张图片开始，对应 Pager 的 i + 1 页
                    if (productImages.size() > (i + 1)) {
                        // Jumps straight to the page without a smooth scroll, then shows the
                        // overlay. setFullscreen gets false when the overlay opens and true when
                        // it closes.
                        imagePager.setCurrentItem(i + 1, false);
                        fullscreenLayout.setVisibility(View.VISIBLE);
                        setFullscreen(false);
                    }
                }
            }
        });

    }

    /**
     * 初始化copy和share的View
     */
    private void initCopyAndShareViews() {
        copyWordView = (TextView)findViewById(R.id.tv_copy_tb_word);
        copyWordView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_pdd_detail_bottom_share_frame));
        sharePicView = (TextView)findViewById(R.id.tv_share_pic);
    }

    /**
     * 绑定分享数据，model
     * @param model
     */
    private void bindShareModel(final PddShareModel model) {
        // A blank commission hides the whole banner. Otherwise the logo is shown only when its URL
        // is non-blank.
        if (StringUtils.isBlankOrNull(model.getCommission())) {
            commissionLayout.setVisibility(View.GONE);

        } else {
            commissionLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlankOrNull(model.getCommission_logo())) {
                commissionLogo.setVisibility(View.VISIBLE);
                commissionLogo.setImageNetUrl(model.getCommission_logo());
            } else {
                commissionLogo.setVisibility(View.GONE);
            }

            commissionTitle.setText(model.getCommission_text());
            commissionPrice.setText(model.getCommission());
            commissionRuleText.setText(model.getCommission_rule_text());
            commissionRuleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on each tap and kept in ruleDialog, so its own button
                    // and onDestroy can dismiss it.
                    ruleDialog = DialogHelper.createShareRuleDialog(PddShareActivity.this, model.getCommission_rule_name(), model.getCommission_rule_title(), "知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ruleDialog != null) {
                                ruleDialog.dismiss();
                            }
                        }
                    });
                    ruleDialog.show();
                }
            });
        }


        productTitleText.setText(model.getProduct_title());
        productContentText.setText(model.getTaokouling_info());


        productImages = model.getProduct_image();
        if (productImages != null && productImages.size() > 0) {
            firstImageLayout.setVisibility(View.VISIBLE);
            // Only values starting with "http" are loaded from the network; anything else shows
            // the login_image resource.
            if (productImages.get(0).startsWith("https") || productImages.get(0).startsWith("http")) {
                firstImage.setImageNetUrl(productImages.get(0));
            } else {
                firstImage.setImageResource(R.mipmap.login_image);
            }
            firstImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imagePager.setCurrentItem(0);
                    fullscreenLayout.setVisibility(View.VISIBLE);
                    setFullscreen(false);
                }
            });
            // The first image starts out selected, so sharing without any tap uses index 0.
            selectedIndex = 0;
            selectedView = firstImageSelect;
            firstImageSelect.setImageResource(R.mipmap.post_right_selest);
            firstImageSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectImage(0, firstImageSelect);
                }
            });

            // The grid skips the first image and holds at most six. With 10 images it gets indexes
            // 1 to 6, with 3 images indexes 1 and 2, and a single image leaves it empty.
            if (productImages.size() > 7) {
                picAdapter.addImages(productImages.subList(1, 7));
            } else {
                picAdapter.addImages(productImages.subList(1, productImages.size()));
            }


            List<View> viewList = new ArrayList<View>();
            for (String url : productImages) {
                ImageNetView view = new ImageNetView(this);
                if (url.startsWith("https") || url.startsWith("http")) {
                    view.setImageNetUrl(url);
                } else {
                    view.setImageResource(R.mipmap.login_image);
                }
                // Tapping a page closes the overlay and resets the pager to its first page, the
                // same as going back.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fullscreenLayout.setVisibility(View.GONE);
                        setFullscreen(true);
                        imagePager.setCurrentItem(0);
                    }
                });
                viewList.add(view);
                // The check runs after each add, so the loop stops once 7 views exist. With 10
                // URLs the pager gets indexes 0 to 6, which are the first image plus the six grid
                // items.
                if (viewList.size() > 6) {
                    break;
                }
            }

            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this,viewList);
            imagePager.setAdapter(viewPagerAdapter);
            if (viewList.size() > 0) {
                // Sets the label for the first page, e.g. "1/7" for seven pages.
                imageLocationText.setText("1" + "/" + viewList.size());
            }
        } else {
            firstImageLayout.setVisibility(View.GONE);
        }

        // The button keeps its layout text unless copywriting_info is non-blank.
        if (!StringUtils.isBlankOrNull(model.getCopywriting_info())) {
            copyWordView.setText(model.getCopywriting_info());
        }
        copyWordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copied text is always the title, a newline and taokouling_info.
                // copywriting_tips replaces the default 复制成功 as the third argument only when it is
                // non-blank.
                if (StringUtils.isBlankOrNull(model.getCopywriting_tips())) {
                    AppUtils.copyToClipboard(PddShareActivity.this, model.getProduct_title() + "\n" + model.getTaokouling_info(), "复制成功");
                } else {
                    AppUtils.copyToClipboard(PddShareActivity.this, model.getProduct_title() + "\n" + model.getTaokouling_info(), model.getCopywriting_tips());
                }
                // Passes the clipboard content read back after the copy, under the key
                // save_copy_callback_flag.
                AdCloseUtil.markClosed(PddShareActivity.this, "save_copy_callback_flag", AppUtils.getClipboardText(PddShareActivity.this));
            }
        });

        sharePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing ticked, selectedIndex is -1 and the first image is shared. The size
                // check skips sharing when there are no images.
                int selectIndex = selectedIndex < 0 ? 0 : selectedIndex;
                if (productImages != null && productImages.size() > selectIndex) {
                    showShareDialog(selectIndex);
                }
            }
        });


    }

    private void showShareDialog(final int selectIndex) {
        ShareModel model = new ShareModel();
        // The share model carries the chosen image URL plus fixed platform and media settings.
        model.setPlatform("2,1");
        model.setImg(productImages.get(selectIndex));
        model.setShowMedia("1");
        shareDialog = DialogHelper.createShareDialog(this, model, null);
        // The dialog is shown only if one was created and the activity is not finishing.
        if (shareDialog != null && this != null && !isFinishing()) {
            shareDialog.show();
        }
    }

    @Override
    public void onShareResult(SHARE_MEDIA share_media, boolean b) {
        super.onShareResult(share_media, b);
        // The activity closes only when the result flag is true; on false the screen stays open.
        if (b) {
            finish();
        }
    }

    /**
     * 选择展示的图片
     * @param index
     * @param selectView
     */
    public void selectImage(final int index, ImageView selectView) {
        // Clears the old tick whenever something was selected, then either moves the selection or
        // turns it off when the same index comes in again. For example, with image 0 selected,
        // selectImage(0, ...) sets selectedIndex to -1 and shows no tick.
        if(-1 != selectedIndex){
            if(selectedView!= null)
            selectedView.setImageResource(R.mipmap.post_right_unselect);
        }
        if (selectedIndex != index) {
            selectedIndex = index;
            selectView.setImageResource(R.mipmap.post_right_selest);
            selectedView = selectView;
        } else {
            selectedIndex = -1;
            selectView.setImageResource(R.mipmap.post_right_unselect);
            selectedView = null;
        }
    }

    @Override
    public void doBack(View v) {
        // fullscreenLayout is null when onCreate found no model, so this falls through to the
        // normal back handling.
        if (fullscreenLayout != null && fullscreenLayout.getVisibility() == View.VISIBLE) {
            fullscreenLayout.setVisibility(View.GONE);
            setFullscreen(true);
            imagePager.setCurrentItem(0);
        } else {
            super.doBack(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Same as doBack: back first closes an open pager and resets it to page 0 rather than
        // leaving the screen.
        if (fullscreenLayout != null && fullscreenLayout.getVisibility() == View.VISIBLE) {
            fullscreenLayout.setVisibility(View.GONE);
            imagePager.setCurrentItem(0);
            setFullscreen(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either dialog may still be null if it was never opened.
        DialogHelper.dismissDialogSafely(ruleDialog);
        DialogHelper.dismissDialogSafely(shareDialog);
    }

}
