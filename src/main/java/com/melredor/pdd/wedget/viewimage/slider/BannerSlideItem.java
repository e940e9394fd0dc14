package com.melredor.pdd.wedget.viewimage.slider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Slider page showing one network image, loaded at the given size.
 */
public class BannerSlideItem extends BaseSliderItem {

    private String url;
    private int width;
    private int height;

    public BannerSlideItem(Context context) {
        super(context);
    }

    /**
     * Must be called before getView. The values are read only when the view is built, so a later
     * call does not change a view already returned.
     */
    public void setImageUrl(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestOptions options = new RequestOptions().centerCrop();
        // Sizes of zero or less leave the size to the view.
        if (width > 0 && height > 0) {
            // Glide then decodes at exactly width by height pixels, for example 750 by 300,
            // instead of the view's measured size.
            options = options.override(width, height);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
        bindClick(imageView);
        return imageView;
    }
}
