/*
 * Wraps a file from the app's assets in a FilterInputStream, so reads and close go to the asset
 * stream.
 */
package com.brinevik.safe.io;

import android.content.Context;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * 读取 assets 中的文件；文件不存在时抛出 UncheckedIOException
 */
public class AssetFileInputStream extends FilterInputStream {

    public AssetFileInputStream(Context context, String name) {
        // A static helper is needed because the call to super must come first; it rethrows
        // IOException unchecked.
        super(open(context, name));
    }

    private static InputStream open(Context context, String name) {
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
