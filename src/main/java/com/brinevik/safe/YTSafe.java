/*
 * Keeps the application context in a static field once init runs; the class cannot be
 * instantiated.
 */
package com.brinevik.safe;

import android.content.Context;

/**
 * 安全模块初始化：记住应用上下文
 */
public final class YTSafe {

    private static Context context;

    private YTSafe() {
    }

    public static void init(Context ctx, boolean useNewApi) {
        context = ctx.getApplicationContext();
    }
}
