// Stand-in for Umeng social share's com.umeng.socialize.media.UMMin, a WeChat mini-program card (no
// registry serves the Umeng SDK).
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    public UMMin(String url) {
    }

    public void setPath(String path) {
    }
}
