/*
 * One home-menu cell inflated from item_home_menu: a main icon, an alternative sign image, an
 * optional corner background image, a title and a flag marker. Binding runs bindItem,
 * bindItemDetails, bindItemFull, bindStyle and then setIconAndColor, each filling in defaults for
 * the next. The flag marker shows while flag is "1" and BannerUtils has no record for the title;
 * selecting the item records it so the marker stays hidden afterwards.
 */
package com.melredor.pdd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melredor.pdd.App;
import com.melredor.pdd.R;
import com.melredor.pdd.util.AppUtils;
import com.melredor.pdd.util.BannerUtils;
import com.melredor.pdd.util.PreferenceUtils;
import com.melredor.pdd.util.ScreenUtil;
import com.melredor.pdd.util.StringUtils;
import com.melredor.pdd.util.image.ImageLoader;

public class MenuItemView extends LinearLayout {

    /**
     * "1" enables the flag marker; setFlagVisible keeps this string and the marker's visibility in
     * step.
     */
    private String flag;
    private ImageNetView photoView;
    private View flagView;
    private Context context;
    private ImageNetView signImageView;
    private TextView nameView;
    private RequestOptions options = ImageLoader.createDefaultOptions(false);
    private ImageNetView bgImageView;

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as the root attaches the layout's children directly, so the
        // findViewById calls below work at once.
        LayoutInflater.from(context).inflate(R.layout.item_home_menu, this);
        photoView = (ImageNetView) findViewById(R.id.iv_photo);
        signImageView = (ImageNetView) findViewById(R.id.iv_sign_img);
        bgImageView = (ImageNetView) findViewById(R.id.iv_bg);
        nameView = (TextView) findViewById(R.id.tv_name);
        flagView = findViewById(R.id.v_flag);

        // These options are used only for photoView's load in bindItem.
        options.error(R.drawable.small_loadpic_empty);
        options.placeholder(R.drawable.small_loadpic_empty);
    }

    public void bindItem(String title, final Drawable resource, String imageUrl, String textcolor) {

        if (!StringUtils.isBlankOrNull(imageUrl)) {
            // On failure both image views get the fallback drawable; returning false from either
            // callback leaves Glide's own failure and success handling in place.
            RequestListener listener = new RequestListener() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    photoView.setImageDrawable(resource);
                    signImageView.setImageDrawable(resource);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            };
            // The same URL loads into both views, but only photoView gets the options with the
            // placeholder and error drawables.
            signImageView.loadImage(imageUrl, listener);
            photoView.loadImage(imageUrl, listener, options);
        } else {
            photoView.setImageDrawable(resource);
        }
        // A blank title selects mode "0", which shows only the sign image; the null resource and
        // URL leave images untouched further down the chain, so only text color and flag state are
        // set.
        bindItemDetails(title, null, null, textcolor, false, null, StringUtils.isBlankOrNull(title) ? "0" : "1");
    }

    public void bindItemDetails(String title, Drawable resource, String imageUrl, String textcolor, boolean selected, String cornerImg, String mode) {
        bindItemFull(title, resource, imageUrl, textcolor, selected, cornerImg, mode, null);
    }

    public void bindItemFull(String title, Drawable resource, String imageUrl, String textcolor, boolean selected, String cornerImg, String mode, @Nullable String ratio) {

        // The corner image view is shown before loading and hidden again if the load fails; with a
        // blank cornerImg its visibility is left as it was.
        if (!StringUtils.isBlankOrNull(cornerImg)) {
            bgImageView.setVisibility(View.VISIBLE);

            RequestListener listener = new RequestListener() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    bgImageView.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            };
            bgImageView.loadImage(cornerImg, listener);
        }

        if ("1".equals(flag) && !BannerUtils.isBannerShown(context, title)) {
            flagView.setVisibility(VISIBLE);
        } else {
            flagView.setVisibility(GONE);
        }
        nameView.setText(title);

        // Only mode "0" changes these visibilities; other modes keep whatever an earlier bind set.
        if ("0".equals(mode)) {
            nameView.setVisibility(GONE);
            signImageView.setVisibility(VISIBLE);
            photoView.setVisibility(GONE);
        }

        // The icon is one fifth of the screen width wide and width / ratio high. Example: a 1080
        // px screen gives 216 px width; ratio "1.2" gives 180 px height, and the cell becomes 180
        // px plus 40 dp. A non-numeric ratio throws NumberFormatException.
        if (!StringUtils.isBlankOrNull(ratio)) {
            // LayoutParams here is LinearLayout.LayoutParams, so photoView's parent in the layout
            // must be a LinearLayout or the cast fails.
            LayoutParams layoutParams = (LayoutParams) photoView.getLayoutParams();
            layoutParams.width = ScreenUtil.getScreenWidth(context) / 5;
            float ratio_f = Float.parseFloat(ratio);
            layoutParams.height = (int) (ScreenUtil.getScreenWidth(context) / 5 / ratio_f);
            photoView.setLayoutParams(layoutParams);

            if (getLayoutParams() instanceof LayoutParams) {
                ((LayoutParams) getLayoutParams()).height = layoutParams.height + AppUtils.dpToPx(context, 40);
            }
        }

        bindStyle(resource, imageUrl, textcolor, selected);
    }

    public void bindStyle(final Drawable resource, String imageUrl, String textcolor, boolean selected) {
        setIconAndColor(resource, imageUrl, textcolor, selected, false);
    }

    public void setIconAndColor(final Drawable resource, String imageUrl, String textcolor, boolean selected, boolean notwriteReadFlag) {

        // Passing notwriteReadFlag as true lets a caller select the item without recording it as
        // seen.
        if (selected && !notwriteReadFlag && "1".equals(flag)) {
            flagView.setVisibility(GONE);
            BannerUtils.markBannerShown(context, nameView.getText().toString());
        }

        if (!StringUtils.isBlankOrNull(imageUrl)) {
            try {
                // URLs starting with "http" load from the network; anything else is treated as a
                // local file path.
                if (imageUrl.startsWith("http")) {
                    photoView.setImageNetUrlWithDefaultHold(imageUrl);
                    signImageView.setImageNetUrlWithDefaultHold(imageUrl);
                } else {
                    String localpath = imageUrl;

                    // A local file that yields no bitmap, like any exception in this block, resets
                    // the "save_first_bottom_menu_image_flag" preference to "0" and shows the
                    // fallback drawable in both views.
                    if (null == AppUtils.loadBitmapFromPath(localpath)) {
                        PreferenceUtils.saveString(App.getInstance(), "save_first_bottom_menu_image_flag", "0");
                        photoView.setImageDrawable(resource);
                        signImageView.setImageDrawable(resource);
                    } else {
                        photoView.setCategoryImageNetUrlWithDefaultHold(localpath);
                        signImageView.setCategoryImageNetUrlWithDefaultHold(localpath);
                    }
                }
            } catch (Exception e) {
                PreferenceUtils.saveString(App.getInstance(), "save_first_bottom_menu_image_flag", "0");
                photoView.setImageDrawable(resource);
                signImageView.setImageDrawable(resource);
            }
        } else {
            // Only photoView gets the fallback here; signImageView keeps its previous image.
            if (resource != null) {
                photoView.setImageDrawable(resource);
            }
        }

        if (StringUtils.isBlankOrNull(textcolor)) {
            if (selected) {
                nameView.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                nameView.setTextColor(getResources().getColor(R.color.gray));
            }
        } else {
            // Unlike the model colors elsewhere, this string must already be a full color such as
            // "#333333"; a bad value throws IllegalArgumentException.
            nameView.setTextColor(Color.parseColor(textcolor));
        }
    }

    public void setFlagVisible(int value_visible) {
        // Any value other than GONE, including INVISIBLE, sets the flag to "1".
        if (GONE == value_visible) {
            setFlag("0");
        } else {
            setFlag("1");
        }
        flagView.setVisibility(value_visible);
    }

    public String getText() {
        return nameView == null ? "" : nameView.getText().toString();
    }
}
