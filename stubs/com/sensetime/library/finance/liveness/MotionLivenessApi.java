// Stand-in for the liveness SDK's detector (its native library cannot run here): it keeps the
// images of the last detection. The SDK's licence check stays in force: no licence is shipped and
// no key is made; only a test may switch the stand-in to licensed (licenseForTest).
package com.sensetime.library.finance.liveness;

import java.util.ArrayList;
import java.util.List;

public class MotionLivenessApi {
    private static final MotionLivenessApi instance = new MotionLivenessApi();
    private static volatile boolean licensedForTest;

    private List<byte[]> lastDetectImages;

    public static MotionLivenessApi getInstance() {
        return instance;
    }

    /**
     * TEST ONLY: puts the stand-in SDK into the licensed state (true) or back behind the licence
     * check (false). The app never calls this.
     */
    public static void licenseForTest(boolean licensed) {
        licensedForTest = licensed;
    }

    /** OK when licensed, otherwise the licence check failure. */
    public LivenessCode checkLicense() {
        return licensedForTest ? LivenessCode.OK : LivenessCode.ERROR_CHECK_LICENSE_FAIL;
    }

    public synchronized List<byte[]> getLastDetectImages() {
        return lastDetectImages;
    }

    synchronized void setLastDetectImage(byte[] image) {
        lastDetectImages = new ArrayList<>();
        lastDetectImages.add(image);
    }

    /** Called by the stand-in activity with the JPEG of the frame it took. */
    public static void detected(byte[] jpeg) {
        instance.setLastDetectImage(jpeg);
    }
}
