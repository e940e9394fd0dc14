// Stand-in for Umeng social share's com.umeng.socialize.media.UMImage (no registry serves the Umeng SDK).
// An image given as a drawable resource id or a URL; nothing is shared, so neither is kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
