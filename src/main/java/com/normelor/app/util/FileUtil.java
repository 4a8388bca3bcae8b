/*
 * Copies a bundled asset out to a file path once, streaming it in 8 KB chunks and treating an
 * existing non-empty file as already copied.
 */
package com.normelor.app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies the asset to destPath (creating its folder) unless that file already exists.
     * Returns whether the file is there afterwards.
     */
    public static boolean assets2Sd(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        // An empty file at the path does not count as copied, so it gets overwritten by a fresh
        // copy.
        if (dest.exists() && dest.length() > 0) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed so that the size check above does not accept it on the
            // next call.
            dest.delete();
            return false;
        } finally {
            // Both streams are closed on success and on failure; either may still be null if
            // opening failed.
            IOUtils.safeClose(in);
            IOUtils.safeClose(out);
        }
    }
}
