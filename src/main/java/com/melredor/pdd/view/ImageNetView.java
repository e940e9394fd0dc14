/*
 * Image view built on Fresco's SimpleDraweeView whose methods hand a URL, this view and its
 * context to one of two ImageLoader helpers, or give the URL to Fresco's setImageURI. Some paths
 * pick the helper by API level, with Lollipop as the split. Two option sets are built per
 * instance, one plain and one from createDefaultOptions(true), and serve as defaults for the
 * convenience setters.
 */
package com.melredor.pdd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melredor.pdd.R;
import com.melredor.pdd.util.image.ImageLoader;

public class ImageNetView extends SimpleDraweeView {

    /**
     * Both placeholder constants point at the same drawable.
     */
    public static final int emptyPlaceholder = R.drawable.small_loadpic_empty_listpage;
    public static final int errorPlaceholder = R.drawable.small_loadpic_empty_listpage;
    private Context context;

    /**
     * Built once per view, so every call that passes defaultOptions or circleOptions shares the
     * same object.
     */
    private RequestOptions defaultOptions = ImageLoader.createDefaultOptions(false);
    private RequestOptions circleOptions = ImageLoader.createDefaultOptions(true);

    public ImageNetView(Context context) {
        this(context, null);
    }

    public ImageNetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageNetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Chains to the three-argument loadImage with no listener and no options.
     */
    public void setImageNetUrl(String url) {
        this.loadImage(url, null);
    }

    public void loadImage(String url, RequestListener listener) {
        loadImage(url, listener, null);
    }

    public void loadImage(String url, RequestListener listener, RequestOptions g) {
        ImageLoader.displayWithListenerAndOptions(context, url, this, listener, g);
    }

    public void setImageNetUrlWithDefaultHold(String url) {
        loadImageWithOptions(url, defaultOptions);
    }

    public void setImageNetUrlForGlideWithDefaultHold(String url) {
        // API 21 and above go through the imported helper with defaultOptions; older devices use
        // the fully qualified image ImageLoader, which receives no options.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            loadNetImage(url, defaultOptions);
        } else {
            com.melredor.pdd.image.ImageLoader.loadImage(this, url, context);
        }
    }

    public void loadImageWithOptions(String url, RequestOptions options) {
        loadImageWithOptions(url, options, false);
    }

    public void loadImageWithOptions(String url, RequestOptions options, boolean b) {
        // On API 21 and above the flag b is forwarded to loadImageWithPlaceholder; older devices
        // fall back to Fresco's own setImageURI with the raw URL string.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            com.melredor.pdd.image.ImageLoader.loadImageWithPlaceholder(this, url, context, b);
        } else {
            setImageURI(url);
        }
    }

    public void setCategoryImageNetUrlWithDefaultHold(String url) {
        loadCategoryImageWithOptions(url, defaultOptions);
    }

    public void loadCategoryImage(String url, RequestOptions options) {
        loadCategoryImageWithOptions(url, options);
    }

    public void loadImageTransformed(String url, RequestOptions options) {
        ImageLoader.displayFullSize(context, url, this, options);
    }

    public void loadNetImage(String url, RequestOptions g) {
        ImageLoader.displayWithOptions(context, url, this, g);
    }

    public void loadCategoryImageWithOptions(String url, RequestOptions g) {
        ImageLoader.displayWithOptions(context, url, this, g);
    }

    /**
     * Uses the options built with createDefaultOptions(true) in the field initializer.
     */
    public void setCircleImage(String url) {
        ImageLoader.displayCropped(context, url, this, circleOptions);
    }

    public void loadCircleImage(String url, RequestOptions options) {
        ImageLoader.displayCropped(context, url, this, options);
    }

    public void loadRoundedImage(String url, RequestOptions options) {
        ImageLoader.displayCached(context, url, this, options);
    }

    /**
     * 回收Bitmap
     */
    public void recycleBitmap() {
        if (this == null)
            return;
        // Acts only when the current drawable is a BitmapDrawable whose bitmap is not yet
        // recycled. A recycled bitmap cannot be drawn again, so the drawable must be replaced
        // before this view next draws.
        Drawable d = this.getDrawable();
        if (d != null && d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }

}
