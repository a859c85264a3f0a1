// Stand-in for the native ID-card OCR engine (its native library cannot run here). The engine's
// licence check stays in force: without a licence every recognition call answers LICENSE_ERROR,
// which the app shows as a licence failure. No licence is shipped and no key is made; only a test
// may switch the stand-in to licensed (licenseForTest), where it hands the frame or picture to
// tesseract (TesseractOcr, Chinese data, which reads the digits too) and maps what it reads: a front
// side by its 18-character number (birth date and sex follow from it), with the name, nation and
// address printed after their labels; a back side by its validity period, with the issuing
// authority after its label. A field not read stays empty.
package com.dordatro.android.engine;

import android.content.Context;
import android.os.Handler;

import com.dordatro.android.other.TesseractOcr;
import com.dordatro.android.vo.IDCard;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OcrEngine {
    /** The engine's answer to an unlicensed call; the app treats codes above 15 as licence errors. */
    public static final int LICENSE_ERROR = 16;

    private static volatile boolean licensedForTest;

    private static final Pattern NUMBER = Pattern.compile("\\d{6}(\\d{4})(\\d{2})(\\d{2})\\d{2}(\\d)[\\dX]");
    private static final Pattern PERIOD = Pattern.compile("\\d{4}\\.\\d{2}\\.\\d{2}-\\d{4}\\.\\d{2}\\.\\d{2}");
    private static final Pattern NAME = Pattern.compile("姓名(.+)");
    private static final Pattern NATION = Pattern.compile("民族(.+)");
    /** The address runs on over the next lines, up to the number's line. */
    private static final Pattern ADDRESS = Pattern.compile("住址(.+(?:\\n+(?!.*\\d{17}).+)*)");
    private static final Pattern AUTHORITY = Pattern.compile("签发机关(.+)");

    private Handler handler;

    /** The last card read from a frame and its image. */
    private volatile IDCard card;
    private volatile BufferedImage cardImage;

    public OcrEngine() {
    }

    /** A card read from a frame is announced to this handler (message 201). */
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

    /** Licensed: 0, otherwise the licence error. */
    private int answer() {
        return licensedForTest ? 0 : LICENSE_ERROR;
    }

    /** The card tesseract reads from the image, for side 1 (front), 2 (back) or 0 (either); null when none. */
    private static IDCard read(BufferedImage image, int side) {
        // tesseract puts spaces between Chinese characters: all are dropped, line breaks kept.
        String text = TesseractOcr.read(image, "chi_sim").replaceAll("\\h", "");
        Matcher number = NUMBER.matcher(text);
        if (side != 2 && number.find()) {
            String sex = Integer.parseInt(number.group(4)) % 2 == 1 ? "男" : "女";
            String birth = number.group(1) + "年" + Integer.parseInt(number.group(2)) + "月" + Integer.parseInt(number.group(3)) + "日";
            return new IDCard("正面", field(NAME, text), number.group(), sex, field(NATION, text), birth,
                    field(ADDRESS, text), null, null);
        }
        Matcher period = PERIOD.matcher(text);
        if (side != 1 && period.find()) {
            return new IDCard("背面", null, null, null, null, null, null, field(AUTHORITY, text), period.group());
        }
        return null;
    }

    /** What the text has after the label (its lines joined), null when it has none. */
    private static String field(Pattern label, String text) {
        Matcher field = label.matcher(text);
        return field.find() ? field.group(1).replace("\n", "") : null;
    }

    private static JSONObject value(String value) throws JSONException {
        return new JSONObject().put("value", value == null ? "" : value);
    }

    /**
     * Recognises one camera frame (YUV) inside rect, for the given card side (1 front, 2 back).
     */
    public int recYuvImg(byte[] yuv, int width, int height, int[] rect, int type, int side, byte[] license) {
        if (!licensedForTest) {
            return LICENSE_ERROR;
        }
        BufferedImage image = TesseractOcr.frame(yuv, width, height, rect);
        IDCard read = read(image, side);
        if (read != null && handler != null) {
            card = read;
            cardImage = image;
            handler.sendEmptyMessage(201);
        }
        return 0;
    }

    /**
     * Writes the last result as GBK JSON into json and saves the card and head images; returns
     * 1 when there was a result.
     */
    public int getResult(byte[] json, String imgPath, String headPath) {
        if (!licensedForTest || card == null) {
            return answer();
        }
        try {
            byte[] text = new JSONObject().put("Name", value(card.getName())).put("Num", value(card.getCardNo()))
                    .put("Sex", value(card.getSex())).put("Folk", value(card.getEthnicity()))
                    .put("Birt", value(card.getBirth())).put("Addr", value(card.getAddress()))
                    .put("Type", value(card.getType())).put("Cover", value(card.getCover()))
                    .put("Issue", value(card.getAuthority())).put("Valid", value(card.getPeriod()))
                    .toString().getBytes(Charset.forName("GBK"));
            System.arraycopy(text, 0, json, 0, Math.min(text.length, json.length));
        } catch (JSONException e) {
            return 0;
        }
        // No face finder here: only the card image is saved, not the head image.
        TesseractOcr.saveJpeg(cardImage, imgPath);
        return 1;
    }

    /**
     * Recognises a picture file (the engine reads the app's licence itself); the card and head
     * images are saved to faceImage and headImage. Status 1 is a result.
     */
    public IDCard recognize(Context context, String picturePath, String faceImage, String headImage) {
        if (!licensedForTest) {
            return new IDCard(LICENSE_ERROR);
        }
        BufferedImage image = TesseractOcr.load(picturePath);
        IDCard read = read(image, 0);
        if (read == null) {
            return new IDCard(0);
        }
        TesseractOcr.saveJpeg(image, faceImage);
        return read;
    }
}
