package com.normelor.app.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes c when it is not null, ignoring any IOException.
     */
    public static void safeClose(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
