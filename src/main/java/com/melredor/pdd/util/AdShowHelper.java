package com.melredor.pdd.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melredor.pdd.bean.BannerModel;

import java.util.List;

/**
 * Rotation of ad banners: remembers when each banner was last shown and picks, among those whose
 * re-show interval (BannerModel.getSeparateTimeMillis) has passed, the one shown longest ago.
 */
public class AdShowHelper {

	private static final String PREFS_NAME = "ad_show_records";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String idOf(BannerModel banner) {
		// A banner without an article id is keyed by its picture, so banners sharing both values
		// share one record.
		return String.valueOf(StringUtils.isBlankOrNull(banner.getArticle_id()) ? banner.getBanner_pic() : banner.getArticle_id());
	}

	/** Picks a banner and records it as shown. */
	public static BannerModel pickBanner(Context context, List<BannerModel> banners) {
		return pickBanner(context, banners, true);
	}

	/**
	 * The banner due to be shown next, or null when none is due; recordShown records it as shown
	 * at once, otherwise the caller records it with recordBannerShown.
	 */
	public static BannerModel pickBanner(Context context, List<BannerModel> banners, boolean recordShown) {
		if (banners == null || banners.isEmpty()) {
			return null;
		}
		SharedPreferences prefs = prefs(context);
		long now = System.currentTimeMillis();
		BannerModel picked = null;
		long pickedTime = Long.MAX_VALUE;
		for (BannerModel banner : banners) {
			if (banner == null) {
				continue;
			}
			// A banner never shown reads 0, so it is always due and beats any banner already
			// shown. The strict < keeps the earlier banner in the list on a tie.
			long shownTime = prefs.getLong(idOf(banner), 0);
			// For example, with a separate time of 3,600,000 ms, a banner shown at 10:00 is due
			// again from 11:00.
			if (now - shownTime >= banner.getSeparateTimeMillis() && shownTime < pickedTime) {
				picked = banner;
				pickedTime = shownTime;
			}
		}
		// When recordShown is false, the caller can record the banner only once it is actually
		// displayed.
		if (picked != null && recordShown) {
			recordBannerShown(context, picked);
		}
		return picked;
	}

	public static void recordBannerShown(Context context, BannerModel banner) {
		if (banner != null) {
			prefs(context).edit().putLong(idOf(banner), System.currentTimeMillis()).apply();
		}
	}
}
