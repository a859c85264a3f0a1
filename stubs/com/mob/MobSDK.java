// Stand-in for the share SDK's initialiser (the share service is not rebuilt here): keeps the context.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
