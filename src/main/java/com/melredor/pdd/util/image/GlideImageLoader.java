/*
 * Serves the CmGame SDK's image requests through ImageLoader.displayCropped, using fitCenter
 * options with the default placeholder and the SDK's placeId as the error image.
 */
package com.melredor.pdd.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.IImageLoader;

/**
 * CmGame SDK 的 IImageLoader 接口实现
 */
public class GlideImageLoader implements IImageLoader {
    
    @Override
    public void loadImage(Context context, String path, ImageView imageView, int placeId) {
        ImageLoader.displayCropped(context, path, imageView, 
            ImageLoader.createPlaceholderOptions(false, placeId));
    }
}
