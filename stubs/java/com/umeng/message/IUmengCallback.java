// Stand-in for Umeng push's com.umeng.message.IUmengCallback (no registry serves the Umeng SDK).
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String code, String message);
}
