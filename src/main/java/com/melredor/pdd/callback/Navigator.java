/*
 * Declares the navigation actions an implementer provides: the main screen, a search item, a URL
 * with optional title and extra text, or a path, each given a Bundle.
 */
package com.melredor.pdd.callback;

import android.content.Context;
import android.os.Bundle;

import com.melredor.pdd.bean.SearchUrlModel;

public interface Navigator {
	public void openMain(Context context);

	public void openSearch(SearchUrlModel item, Bundle bundle);

	public void openUrl(String url, Bundle bundle);

	public void openUrlWithTitle(String url, String title, Bundle bundle);

	public void openUrlWithExtra(String url, String title, String extra, Bundle bundle);

	public void openPath(String path, Bundle bundle);
}
