// Stand-in for the native ID-card OCR engine (its native library cannot run here). The engine's
// licence check stays in force: without a licence every recognition call answers LICENSE_ERROR,
// which the app shows as a licence failure. No licence is shipped and no key is made; only a test
// may switch the stand-in to licensed (licenseForTest), where it answers that nothing was
// recognised.
package com.dordatro.android.engine;

import android.content.Context;
import android.os.Handler;

import com.dordatro.android.vo.IDCard;

public class OcrEngine {
    /** The engine's answer to an unlicensed call; the app treats codes above 15 as licence errors. */
    public static final int LICENSE_ERROR = 16;

    private static volatile boolean licensedForTest;

    private Handler handler;

    public OcrEngine() {
    }

    /** Results of frame recognition would be posted to this handler. */
    public OcrEngine(Handler handler) {
        this.handler = handler;
    }

    /**
     * TEST ONLY: puts the stand-in engine into the licensed state (true) or back behind the
     * licence check (false). The app never calls this.
     */
    public static void licenseForTest(boolean licensed) {
        licensedForTest = licensed;
    }

    /** Licensed: 0, nothing recognised; otherwise the licence error. */
    private int answer() {
        return licensedForTest ? 0 : LICENSE_ERROR;
    }

    /**
     * Recognises one camera frame (YUV) inside rect, for the given card side (1 front, 2 back).
     */
    public int recYuvImg(byte[] yuv, int width, int height, int[] rect, int type, int side, byte[] license) {
        return answer();
    }

    /**
     * Writes the last result as GBK JSON into json and saves the card and head images; returns
     * 1 when there was a result.
     */
    public int getResult(byte[] json, String imgPath, String headPath) {
        return answer();
    }

    /**
     * Recognises a picture file (the engine reads the app's licence itself); the card and head
     * images are saved to faceImage and headImage. Status 1 is a result.
     */
    public IDCard recognize(Context context, String picturePath, String faceImage, String headImage) {
        return new IDCard(answer());
    }
}
