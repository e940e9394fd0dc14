/*
 * Static entry point for image loading that hands each request to the loader returned by AppInfo.
 */
package com.cmcm.cmgame.image;

import android.content.Context;
import android.widget.ImageView;

import com.cmcm.cmgame.config.AppInfo;

public class ImageLoader {

    public static void loadImage(Context context , String str , ImageView imageView) {
        // A placeholder resource of 0 is passed when the caller gives none.
        loadImage(context, str, imageView, 0);
    }
    public static void loadImage(Context context , String str , ImageView imageView,int  placeHolderRes) {

        AppInfo.getImageLoader().loadImage(context, str , imageView, placeHolderRes);
    }
}
