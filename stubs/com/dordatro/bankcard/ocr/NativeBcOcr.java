// Stand-in for the native bank-card OCR engine (its native library cannot run here). The engine's
// licence check stays in force: without a licence every recognition call answers LICENSE_ERROR,
// which the app shows as a licence failure. No licence is shipped and no key is made; only a test
// may switch the stand-in to licensed (licenseForTest), where it hands the frame or picture to
// tesseract (TesseractOcr) and takes the first run of 13 to 19 digits it reads as the card number.
package com.dordatro.bankcard.ocr;

import android.os.Handler;

import com.dordatro.android.other.TesseractOcr;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NativeBcOcr {
    /** The engine's answer to an unlicensed call; the app treats codes above 15 as licence errors. */
    public static final int LICENSE_ERROR = 16;

    private static volatile boolean licensedForTest;

    private static final Pattern CARD_NUMBER = Pattern.compile("\\d{13,19}");

    private Handler handler;

    /** The last card number read and the image it was read from. */
    private volatile String cardNum;
    private volatile BufferedImage cardImage;

    /** Set by closeOCR: a closed engine answers every recognition with an init failure (-1). */
    private volatile boolean closed;

    public NativeBcOcr() {
    }

    /** A card read from a frame is announced to this handler (message 201). */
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

    /** Licensed: 0, otherwise the licence error. */
    private int answer() {
        return licensedForTest ? 0 : LICENSE_ERROR;
    }

    /** Reads the image with tesseract and keeps the card number it finds; false when none. */
    private boolean read(BufferedImage image) {
        Matcher number = CARD_NUMBER.matcher(TesseractOcr.read(image).replace(" ", ""));
        if (!number.find()) {
            return false;
        }
        cardNum = number.group();
        cardImage = image;
        return true;
    }

    /**
     * One camera frame inside rect: 0 (no line position) once read, and a card number read from
     * it is announced as message 201 (OcrConstant.RECOGN_OK) to the handler.
     */
    private int recognizeFrame(byte[] yuv, int width, int height, int[] rect) {
        if (!licensedForTest) {
            return LICENSE_ERROR;
        }
        if (closed) {
            return -1;
        }
        if (read(TesseractOcr.frame(yuv, width, height, rect)) && handler != null) {
            handler.sendEmptyMessage(201);
        }
        return 0;
    }

    /** The bin information of the last card as GBK JSON; the stand-in knows the number only. */
    private void writeJson(byte[] json, int len) {
        byte[] text = ("{\"Num\":\"" + cardNum + "\",\"Cardtype\":\"\",\"Cardname\":\"\",\"Bankname\":\"\","
                + "\"Validdate\":\"\",\"Holdername\":\"\",\"name_code\":\"\"}").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, json, 0, Math.min(text.length, len));
    }

    public int Initialize() {
        closed = false;
        return 0;
    }

    public int startOCR(long[] ppEngine, byte[] imgPath, byte[] configPath) {
        return answer();
    }

    public int RecYuvImg(byte[] yuv, int width, int height, int[] rect, int[] scanRect, byte[] license) {
        return recognizeFrame(yuv, width, height, rect);
    }

    public int RecYuvImg(byte[] yuv, int width, int height, int[] rect, int[] scanRect, byte[] license, byte[] lang) {
        return recognizeFrame(yuv, width, height, rect);
    }

    public int RecYuvImgVertical(byte[] yuv, int width, int height, int[] rect, int[] scanRect, byte[] license) {
        return recognizeFrame(yuv, width, height, rect);
    }

    /** A picture file (zero-terminated UTF-16LE path): 1 with the JSON in resultBuff once read, else 0. */
    public int RecognizeFile(byte[] imgFilePath, byte[] resultBuff, int buffLen, byte[] license) {
        if (!licensedForTest) {
            return LICENSE_ERROR;
        }
        if (closed) {
            return -1;
        }
        if (!read(TesseractOcr.load(TesseractOcr.path(imgFilePath, "UTF-16LE")))) {
            return 0;
        }
        writeJson(resultBuff, buffLen);
        return 1;
    }

    public int RecognizeFile(byte[] imgFilePath, byte[] resultBuff, int buffLen, byte[] license, byte[] lang) {
        return RecognizeFile(imgFilePath, resultBuff, buffLen, license);
    }

    public int CheckTextBinInfo(byte[] txtJson, byte[] retTxt, int retLen) {
        return answer();
    }

    public int GetCardBinInfo(long engine, byte[] jsonTxt, int len) {
        if (licensedForTest && cardNum != null) {
            writeJson(jsonTxt, len);
        }
        return answer();
    }

    /** The last card number as ASCII bytes; returns its length. */
    public int GetCardNum(byte[] retNum, int len) {
        if (cardNum == null) {
            return 0;
        }
        byte[] num = cardNum.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(num, 0, retNum, 0, Math.min(num.length, len));
        return num.length;
    }

    public int GetCardNumRectThread(int[] rect) {
        return 0;
    }

    public int GetCharInfoThread(int[] charInfo, int len) {
        return 0;
    }

    /** A handle (1) to the image the last number was read from, 0 when there is none. */
    public long GetTrnImageThread() {
        return cardImage == null ? 0 : 1;
    }

    /** Saves that image as JPEG to the zero-terminated GBK path. */
    public void SaveImageJpg(long image, byte[] filePath) {
        if (image != 0 && cardImage != null) {
            TesseractOcr.saveJpeg(cardImage, TesseractOcr.path(filePath, "GBK"));
        }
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
        closed = true;
    }
}
