package com.cm.base.infoc;

import android.app.Application;
import android.content.ContentValues;

import com.cm.base.infoc.core.InfocBaseCallback;
import com.cm.base.infoc.core.InfocService;
import com.cm.base.infoc.core.InfocServiceHolder;
import com.cm.base.infoc.nativeload.InfocDelegate;
import com.cm.base.infoc.nativeload.InfocNative;

/**
 * Reporting core. Reporting is on once init has run; rows go to the bound reporting service
 * (InfocServiceHolder.service), which the native CMBaseInfoc library drains and uploads.
 */
public class InfocCore {
    /**
     * Created eagerly, so every caller shares this one instance before init runs.
     */
    private static final InfocCore instance = new InfocCore();

    private Application application;
    private boolean useProviderStorage;
    private InfocBaseCallback callback;

    public static InfocCore getInstance() {
        return instance;
    }

    /**
     * useProviderStorage keeps the settings in ProviderPrefs; otherwise they live in a multi-process
     * SharedPreferences file.
     */
    public void init(Application application, boolean useProviderStorage) {
        // The application is set after the callback and the service, because isEnabled checks it
        // and insert then uses both.
        this.useProviderStorage = useProviderStorage;
        this.callback = new InfocDelegate();
        InfocServiceHolder.service = new InfocService();
        this.application = application;
        InfocNative.init(callback);
    }

    public Application getApplication() {
        return application;
    }

    public boolean useProviderStorage() {
        return useProviderStorage;
    }

    /**
     * True only after init has stored a non-null Application. init with null keeps reporting off.
     */
    public static boolean isEnabled() {
        return instance.application != null;
    }

    /**
     * Queues one row with the reporting service. Returns false, dropping the row, when reporting is
     * off or not allowed.
     */
    public boolean insert(ContentValues values, boolean notifyService) {
        // isEnabled is checked first, since before init the callback is null.
        if (!isEnabled() || !callback.isReportAllowed()) {
            return false;
        }
        int result = callback.insert(values);
        if (notifyService) {
            callback.notifyService();
        }
        // A result of 0 or less counts as not queued.
        return result > 0;
    }
}
