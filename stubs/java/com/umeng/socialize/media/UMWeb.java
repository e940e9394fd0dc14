// Stand-in for Umeng social share's com.umeng.socialize.media.UMWeb, a shared web link (no registry
// serves the Umeng SDK).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
    }
}
