// Stand-in for the share SDK's entry point (share and sign-in services are not rebuilt here):
// hands out platforms and keeps, in order, what was shared through them, so a test can read it.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {
    private static final List<Platform.ShareParams> shared = new ArrayList<>();

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    static synchronized void record(Platform.ShareParams params) {
        shared.add(params);
    }

    /** What was shared so far, oldest first (the stand-in's record). */
    public static synchronized List<Platform.ShareParams> getSharedRecords() {
        return new ArrayList<>(shared);
    }

    public static synchronized void clearSharedRecords() {
        shared.clear();
    }
}
