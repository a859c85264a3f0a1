// Stand-in for the native bank-card OCR engine (its native library cannot run here). The engine's
// licence check stays in force: without a licence every recognition call answers LICENSE_ERROR,
// which the app shows as a licence failure. No licence is shipped and no key is made; only a test
// may switch the stand-in to licensed (licenseForTest), where it answers that nothing was
// recognised.
package com.dordatro.bankcard.ocr;

import android.os.Handler;

public class NativeBcOcr {
    /** The engine's answer to an unlicensed call; the app treats codes above 15 as licence errors. */
    public static final int LICENSE_ERROR = 16;

    private static volatile boolean licensedForTest;

    private Handler handler;

    public NativeBcOcr() {
    }

    /** Results of frame recognition would be posted to this handler. */
    public NativeBcOcr(Handler handler) {
        this.handler = handler;
    }

    /**
     * TEST ONLY: puts the stand-in engine into the licensed state (true) or back behind the
     * licence check (false). The app never calls this.
     */
    public static void licenseForTest(boolean licensed) {
        licensedForTest = licensed;
    }

    /** Licensed: 0, nothing recognised (no line found); otherwise the licence error. */
    private int answer() {
        return licensedForTest ? 0 : LICENSE_ERROR;
    }

    public int Initialize() {
        return 0;
    }

    public int startOCR(long[] ppEngine, byte[] imgPath, byte[] configPath) {
        return answer();
    }

    public int RecYuvImg(byte[] yuv, int width, int height, int[] rect, int[] scanRect, byte[] license) {
        return answer();
    }

    public int RecYuvImg(byte[] yuv, int width, int height, int[] rect, int[] scanRect, byte[] license, byte[] lang) {
        return answer();
    }

    public int RecYuvImgVertical(byte[] yuv, int width, int height, int[] rect, int[] scanRect, byte[] license) {
        return answer();
    }

    public int RecognizeFile(byte[] imgFilePath, byte[] resultBuff, int buffLen, byte[] license) {
        return answer();
    }

    public int RecognizeFile(byte[] imgFilePath, byte[] resultBuff, int buffLen, byte[] license, byte[] lang) {
        return answer();
    }

    public int CheckTextBinInfo(byte[] txtJson, byte[] retTxt, int retLen) {
        return answer();
    }

    public int GetCardBinInfo(long engine, byte[] jsonTxt, int len) {
        return answer();
    }

    public int GetCardNum(byte[] retNum, int len) {
        return 0;
    }

    public int GetCardNumRectThread(int[] rect) {
        return 0;
    }

    public int GetCharInfoThread(int[] charInfo, int len) {
        return 0;
    }

    public long GetTrnImageThread() {
        return 0;
    }

    public void SaveImageJpg(long image, byte[] filePath) {
    }

    public int LicenseStr(byte[] licence) {
        return answer();
    }

    public long loadImageMem(long engine, long imgData, int dataSize, int width, int height) {
        return 0;
    }

    public int doLineOCR(long engine, long image, byte[] text, int len) {
        return 0;
    }

    public void freeImage(long engine, long[] ppImage) {
    }

    public void closeOCR(long[] ppEngine) {
    }
}
