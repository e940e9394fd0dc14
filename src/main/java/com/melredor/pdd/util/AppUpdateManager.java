/*
 * Decides whether to offer an app update and runs the prompt-and-download flow. checkUpdate
 * compares a version code stored in preferences with the installed one, parses cached update info,
 * and checks its md5 sign and version; it then either hands the info to a callback or shows the
 * update dialog. The dialog's confirm button checks the network, asks again on mobile data, and
 * calls startDownload, which saves the info as JSON and starts DownLoadService. The ignore button
 * records the version and today's date. Dialogs and the download intent sit in static fields, so
 * only the most recent prompt and download are tracked.
 */
package com.melredor.pdd.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melredor.pdd.R;
import com.melredor.pdd.bean.AppUpdateInfo;
import com.melredor.pdd.callback.UpdateCallback;
import com.melredor.pdd.network.NetUtil;
import com.melredor.pdd.service.DownLoadService;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * @ClassName: AppUpdateManager
 */

public class AppUpdateManager {
    /**
     * The click listeners read these static fields when they are clicked. A second
     * showUpdateDialog call therefore redirects the first dialog's buttons to the newer dialogs.
     */
    private static Dialog updateDialog;
    private static Intent downloadIntent;
    private static Dialog confirmDialog;
    
    
    public static void showUpdateDialog(final Context context, final AppUpdateInfo info) {
        // Two listeners are passed: the first handles confirming the upgrade, the second handles
        // "don't remind today".
        updateDialog = DialogHelper.createAppUpdateDialog(context, info, new View.OnClickListener() {//确定升级
            @Override
            public void onClick(View v) {
                if (NetUtil.isOnline(context)) {
                    if (NetUtil.isMobileNetwork(context)) {
                        // On mobile data a second dialog asks for confirmation. Only its continue
                        // button closes both dialogs and starts the download.
                        confirmDialog = DialogHelper.createSureNoDialog(
                                context,
                                "当前为移动网络，是否继续升级",
                                "取消",
                                "继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//取消
                                        confirmDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//继续升级
                                        confirmDialog.dismiss();
                                        updateDialog.dismiss();
                                        startDownload(context, info);
                                    }
                                });
                        confirmDialog.show();
                    } else {
                        updateDialog.dismiss();
                        startDownload(context, info);
                    }
                } else {
                    // When offline, the update dialog stays open so the user can try again.
                    Toast.makeText(context, context.getString(R.string.not_network), Toast.LENGTH_LONG).show();
                }
            }
        }, new View.OnClickListener() {//今天不再提示
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                // The value is the version code, "_" and today's yyyy-MM-dd date; for example,
                // version 12 gives "12_" followed by the date.
                PreferenceUtils.saveString(context, "save_auto_update_ignore_flag", info.getAppVersionCode() + "_" + DateUtils.formatNow("yyyy-MM-dd"));
            }
        });
        updateDialog.show();
        // The listener is attached after show. Any dismissal of the update dialog passes both
        // dialogs to DialogHelper.dismissDialogSafely, which covers a confirm dialog that is still
        // open.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogHelper.dismissDialogSafely(updateDialog);
                DialogHelper.dismissDialogSafely(confirmDialog);
            }
        });
    }
    
    public static void startDownload(final Context context, AppUpdateInfo info) {
        // The intent is kept in a static field so stopDownload can stop the same service later.
        downloadIntent = new Intent(context, DownLoadService.class);
        // The intent carries no extras; the update info goes to preferences under "update_info"
        // before the service is started.
        PreferenceUtils.saveString(context, "update_info", JsonUtils.toJson(info));
        context.startService(downloadIntent);
    }
    
    
    public static void checkUpdate(Context context) {
        // With a null callback, a passing check shows the dialog and every failed check does
        // nothing.
        checkUpdate(context, null);
    }
    
    
    /**
     * 检查是否有最新的版本
     *
     * @param context 上下文
     */
    public static void checkUpdate(Context context, UpdateCallback callback) {
        try {
            String appVersionCode = PreferenceUtils.getString(context, "android_version", "");
            if (!TextUtils.isEmpty(appVersionCode)) {
                // parseInt throws on a non-numeric stored value, and the catch below handles it.
                // For example, stored "12" against an installed 11 goes on, while 11 or lower
                // stops here.
                if (Integer.parseInt(appVersionCode) > AppUtils.getVersionCode(context)) {
                    //有新版本
                    if (NetUtil.isOnline(context)) {
                        String updateInfo = PreferenceUtils.getString(context, "pdd_app_update_info", "");
                        if (!TextUtils.isEmpty(updateInfo)) {
                            AppUpdateInfo info = JsonUtils.parseJsonObject(new JSONObject(updateInfo), AppUpdateInfo.class);
                            LinkedList<String> params = new LinkedList<>();
                            params.add(context.getPackageName());
                            params.add(info.getAppSize() + "");
                            params.add(info.getAppVersionName());
                            params.add(info.getAppPath());
                            // The sign is AppUtils.md5 over the package name, app size, version
                            // name and path, in that order. It must equal appMd5, and the stored
                            // code must match the info's code as text; for example, "12" equals 12
                            // + "".
                            String sign = AppUtils.md5(params);
                            if (sign.equals(info.getAppMd5()) && appVersionCode.equals(info.getAppVersionCode() + "")) {
                                if (callback != null) {
                                    callback.onUpdateInfo(info);
                                } else {
                                    showUpdateDialog(context, info);
                                }
                            } else if (callback != null) {
                                callback.onUpdateInfo(null);
                            }
                        } else if (callback != null) {
                            callback.onUpdateInfo(null);
                        }
                    } else if (callback != null) {
                        callback.onUpdateInfo(null);
                    }
                } else if (callback != null) {
                    callback.onUpdateInfo(null);
                }
            } else if (callback != null) {
                callback.onUpdateInfo(null);
            }
        } catch (Exception e) {
            // Any exception, including bad cached JSON, is reported to a non-null callback as
            // null.
            if (callback != null) {
                callback.onUpdateInfo(null);
            }
        }
        
    }
    
    /**
     * Does nothing until startDownload has set downloadIntent in this process.
     */
    public static void stopDownload(Context context) {
        try {
            if (downloadIntent != null) {
                context.stopService(downloadIntent);
            }
        } catch (Exception ignore) {
        }
    }
    
    
}
