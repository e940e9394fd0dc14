package com.melredor.pdd;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.facebook.soloader.SoLoader;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric runs this in place of App: the JVM has no native library folder, so Fresco's SoLoader is put in test mode first,
 * and the app is pointed at the replacement server before it starts.
 * The JVM's HttpURLConnection sends an address's non-ASCII characters as raw bytes, which the replacement server answers with
 * 400; a device's HTTP client percent-encodes them (UTF-8), and so does the http handler set here.
 * FileProvider keeps the folders it read from the first test's external storage; Robolectric gives each test a new one, so
 * they are forgotten as each test's app starts.
 * <p>
 * Tests build screens with Robolectric.buildActivity(...).setup() and leave them open. Their Timer threads (bulletin, buy-tip)
 * would keep posting to the main looper, which the next test reuses, so old screens would run and be laid out during later
 * tests. Robolectric calls onTerminate at the end of every test: every activity still open is then paused, stopped and
 * destroyed through the app's own lifecycle code (which cancels those timers) and its window removed.
 */
public class TestApp extends App {

    /**
     * Latest lifecycle state of each open activity, so onTerminate knows which callbacks each
     * still needs.
     */
    private static final int CREATED = 1, STARTED = 2, RESUMED = 3;
    /**
     * Re-putting a key keeps its place, so the order is creation order and reverse iteration goes
     * newest first.
     */
    private final Map<Activity, Integer> open = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        encodeRequestAddresses();
        try {
            // Reflection on FileProvider's private static cache, which holds the folders read in
            // the first test.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Started before super.onCreate so the app's startup requests go to it.
        TestServer.start(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Paused maps back to STARTED and stopped to CREATED, mirroring where each callback
            // leaves the activity.
            @Override public void onActivityCreated(Activity a, Bundle b) { open.put(a, CREATED); }
            @Override public void onActivityStarted(Activity a) { open.put(a, STARTED); }
            @Override public void onActivityResumed(Activity a) { open.put(a, RESUMED); }
            @Override public void onActivityPaused(Activity a) { open.put(a, STARTED); }
            @Override public void onActivityStopped(Activity a) { open.put(a, CREATED); }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { open.remove(a); }
        });
        super.onCreate();
    }

    /** Set once per JVM (a later Robolectric sandbox finds it set); its connections are the JVM's own, to the encoded address. */
    private static void encodeRequestAddresses() {
        try {
            // Made before the factory is set, so it keeps the JVM's default handler. new
            // URL(jvmHttp, ...) reuses that handler and never calls back into this factory.
            final URL jvmHttp = new URL("http://127.0.0.1/");   // made before the factory: carries the JVM's http handler
            // Only http is replaced. Returning null leaves https and other protocols to the JVM
            // defaults.
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override protected URLConnection openConnection(URL u) throws IOException { return new URL(jvmHttp, encoded(u)).openConnection(); }
                @Override protected URLConnection openConnection(URL u, Proxy p) throws IOException { return new URL(jvmHttp, encoded(u)).openConnection(p); }
                @Override protected int getDefaultPort() { return 80; }
            });
        } catch (Error alreadySet) {
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Spaces, controls, quotes, angle brackets and non-ASCII characters as %XX of their UTF-8 bytes, the rest as it was. */
    private static String encoded(URL u) {
        StringBuilder out = new StringBuilder();
        u.toExternalForm().codePoints().forEach(c -> {
            // '%' passes through, so escapes already in the address are not encoded twice. "é"
            // becomes "%C3%A9".
            if (c > ' ' && c < 0x7f && "\"<>".indexOf(c) < 0) {
                out.append((char) c);
            } else {
                // Code points, not chars, so a surrogate pair is encoded as its four UTF-8 bytes.
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) out.append(String.format("%%%02X", b & 0xff));
            }
        });
        return out.toString();
    }

    @Override
    public void onTerminate() {
        // Copied because the destroy callbacks remove entries from the map during the loop.
        List<Activity> left = new ArrayList<>(open.keySet());
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Newest first, as the back stack would close them; a screen that fails to close must not fail the test.
        for (int i = left.size() - 1; i >= 0; i--) {
            Activity a = left.get(i);
            Integer state = open.get(a);
            if (state == null || a.isDestroyed()) continue;
            try {
                // Only the callbacks the activity has not had: a RESUMED one is paused, stopped
                // and destroyed, and a CREATED one is only destroyed.
                if (state == RESUMED) instrumentation.callActivityOnPause(a);
            } catch (Throwable ignored) { }
            try {
                if (state >= STARTED) instrumentation.callActivityOnStop(a);
            } catch (Throwable ignored) { }
            try {
                instrumentation.callActivityOnDestroy(a);
            } catch (Throwable ignored) { }
            try {
                View decor = a.getWindow().peekDecorView();
                // Detaching the window stops its views from being laid out and drawn in later
                // tests.
                if (decor != null && decor.isAttachedToWindow()) a.getWindowManager().removeViewImmediate(decor);
            } catch (Throwable ignored) { }
        }
        // Clears entries the destroy callbacks did not remove, for example when a destroy threw.
        open.clear();
        try {
            // What the closing posted (fragment removals, handler messages) runs now, in this test, not half-dropped.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable ignored) { }
        super.onTerminate();
    }
}
