// Stand-in for Umeng social share's com.umeng.socialize.media.BaseMediaObject, the common base of
// UMImage, UMWeb and UMMin (no registry serves the Umeng SDK). Nothing is shared, so title,
// description and thumb are not kept.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
