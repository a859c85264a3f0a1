package app.util;

import android.text.format.Formatter;

import com.bumptech.glide.Glide;

import java.io.File;

import app.config.AppContext;

/**
 * The cache shown and cleared in the settings: Glide's disk cache.
 */
public class CacheUtil {

    /** Size of Glide's disk cache, formatted for display (e.g. "1.20 MB"). */
    public static String getCacheSize() {
        return Formatter.formatFileSize(AppContext.application, sizeOf(Glide.getPhotoCacheDir(AppContext.application)));
    }

    /** Empties Glide's disk cache. Blocks: call it off the main thread. */
    public static void clearGlideCache() {
        Glide.get(AppContext.application).clearDiskCache();
    }

    private static long sizeOf(File file) {
        if (file == null) return 0;
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }
}
