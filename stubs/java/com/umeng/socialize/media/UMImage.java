// Stand-in for Umeng social share's com.umeng.socialize.media.UMImage (no registry serves the Umeng SDK).
// Holds an image given as a drawable resource id or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    private int resId;
    private String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
