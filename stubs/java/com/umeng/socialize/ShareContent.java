// Stand-in for Umeng social share's com.umeng.socialize.ShareContent (no registry serves the Umeng SDK).
package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

public class ShareContent {

    public String mText;

    public BaseMediaObject mMedia;
}
