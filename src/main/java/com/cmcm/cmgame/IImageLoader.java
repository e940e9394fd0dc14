package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loading supplied by the host app, set through CmGameSdk.setImageLoader.
 */
public interface IImageLoader {
    /**
     * The app supplies GlideImageLoader as its implementation.
     */
    void loadImage(Context context, String url, ImageView imageView, int placeHolderRes);
}
