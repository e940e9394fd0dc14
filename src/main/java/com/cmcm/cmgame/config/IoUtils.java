package com.cmcm.cmgame.config;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Null-safe close that ignores failures.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed. A runtime exception from close still propagates.
            closeable.close();
        } catch (IOException e) {
            // Ignore
        }
    }
}
