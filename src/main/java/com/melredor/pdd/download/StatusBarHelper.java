package com.melredor.pdd.download;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark or light status-bar text on ROMs with their own switch for it (MIUI, Flyme); other
 * systems are left alone.
 */
public class StatusBarHelper {

	private final Window window;

	public StatusBarHelper(Activity activity) {
		this.window = activity.getWindow();
	}

	/**
	 * MIUI is tried first and Flyme only if that fails; if both fail, the status bar is left
	 * unchanged.
	 */
	public void apply(boolean darkText, Activity activity) {
		if (!applyMiui(darkText)) {
			applyFlyme(darkText);
		}
	}

	private boolean applyMiui(boolean darkText) {
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			// The field is static, so the object passed to getInt is not used.
			int darkFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
			Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
			// The second argument is the mask: only the dark-mode bit changes and other extra
			// flags are kept.
			setExtraFlags.invoke(window, darkText ? darkFlag : 0, darkFlag);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean applyFlyme(boolean darkText) {
		try {
			WindowManager.LayoutParams lp = window.getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			// The bit is a static field, so it is read with null.
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			// Only the dark-icon bit is set or cleared; the other meizuFlags bits are kept.
			meizuFlags.setInt(lp, darkText ? value | bit : value & ~bit);
			// The window only picks up the changed flags after setAttributes.
			window.setAttributes(lp);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
