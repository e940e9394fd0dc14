/*
 * Callback that hands an AppUpdateInfo to its implementer.
 */
package com.melredor.pdd.callback;

import com.melredor.pdd.bean.AppUpdateInfo;

public interface UpdateCallback {
	void onUpdateInfo(AppUpdateInfo info);
}
