// Stand-in for Umeng social share's com.umeng.socialize.bean.SHARE_MEDIA (no registry serves the Umeng SDK).
// Only the platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ,
    QZONE
}
