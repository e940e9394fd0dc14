/*
 * Wipes the app's web data in three steps: cookies and WebStorage are cleared through the imported
 * WebView SDK, then the app data directory is walked and its local storage files are deleted, then
 * a local broadcast announces the clear. The two cleaning steps catch and print their own
 * exceptions (RuntimeException and Exception respectively), so a failure of those kinds in one
 * step does not stop the later steps or the broadcast.
 */
package com.cmcm.cmgame.config

import android.content.Intent
import android.os.Build
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebStorage
import java.io.File

object DataCleanUtils {

    /**
     * Entry point for a full clear; delFlag is only logged.
     */
    @JvmStatic
    fun cleanWebViewCacheDatabases(delFlag: Byte) {
        Log.d("DataCleanUtils", "cleanWebViewCacheDatabases delFlag:" + delFlag)
        cleanCookieAndLocalStorage()
        val appDataDir = "/data/data/" + CmGameSdkConstant.getAppContext().getPackageName()
        val file = File(appDataDir)
        deleteLocalStorage(file)
        // LocalBroadcastManager delivers only within this process, so only receivers registered
        // with it for "clear_local_game_data" hear this.
        LocalBroadcastManager
            .getInstance(CmGameSdkConstant.getAppContext())
            .sendBroadcast(Intent("clear_local_game_data"))
    }

    // Recursively deletes WebView local storage files below the given directory
    @JvmStatic
    private fun deleteLocalStorage(dir: File?) {
        // Returns after logging on null, missing or non-directory input; recursive calls only pass
        // directories, so they do not stop here.
        if (dir == null || !dir.exists() || !dir.isDirectory) {
            Log.d("DataCleanUtils", "deleteFileByDirectory directory is null")
            return
        }

        // One exception ends the walk at this level, skipping the remaining siblings, though
        // errors in subdirectories are caught by their own calls.
        try {
            val files: Array<File>? = dir.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isFile) {
                        // Matching is by suffix only: "a.localstorage-journal" is deleted, while
                        // "a.localstorage.bak" is kept.
                        if (file.getName().endsWith(".localstorage") || file.getName()
                                .endsWith(".localstorage-journal")
                        ) {
                            Log.d(
                                "DataCleanUtils", "localstorage name: " + file.getParent()
                                        + " name2: " + file.getName()
                            )
                            // The result of delete is ignored, so a file that cannot be removed is
                            // passed over silently.
                            file.delete()
                        }

                    } else if (file.isDirectory) {
                        // Recursion depth follows how deeply the directories are nested.
                        deleteLocalStorage(file)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun cleanCookieAndLocalStorage() {
        try {
            // The sync call in the pre-21 branch relies on this instance having been created
            // first.
            CookieSyncManager.createInstance(CmGameSdkConstant.getAppContext())
            val cookieManager: CookieManager = CookieManager.getInstance()
            // Both branches remove the same cookies; they differ only in how the change is
            // persisted, flush on API 21 and above, sync below.
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.removeSessionCookies(null)
                cookieManager.removeAllCookie()
                cookieManager.flush()
            } else {
                cookieManager.removeSessionCookies(null)
                cookieManager.removeAllCookie()
                CookieSyncManager.getInstance().sync()
            }
            // WebStorage is cleared only if the cookie steps did not throw.
            WebStorage.getInstance().deleteAllData()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

    }
}
