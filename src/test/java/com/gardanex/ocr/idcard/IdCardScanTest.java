/*
 * Builds the ID-card scan activity for the front side, feeds it one drawn preview frame of a card
 * front, and checks each field of the IDCardBean in the activity's result Intent. It reuses card
 * and field from BankCardScanTest. The engine is licensed only inside the test and relocked
 * afterwards.
 */
package com.gardanex.ocr.idcard;

import static com.gardanex.ocr.bankcard.BankCardScanTest.card;
import static com.gardanex.ocr.bankcard.BankCardScanTest.field;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.dordatro.android.engine.OcrEngine;
import com.dordatro.cc.idcard.controler.CameraManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.Arrays;

/**
 * Behind the licence check (licensed by the test), the front of an ID card in a camera frame comes
 * back to the page with the fields the engine (tesseract, Chinese) could read: the number, the
 * birth date and sex it carries, and the name and address after their labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w720dp-h1280dp")
public class IdCardScanTest {

    @After
    public void relock() {
        OcrEngine.licenseForTest(false);
    }

    @Test
    public void frontSideFrameComesBackWithItsFields() throws Exception {
        OcrEngine.licenseForTest(true);
        // The IS_ID_CARD_FRONT extra set to true asks for the front side.
        IDCardCameraActivity scanner = Robolectric.buildActivity(IDCardCameraActivity.class,
                new Intent().putExtra(IDCardCameraActivity.IS_ID_CARD_FRONT, true)).setup().get();
        CameraManager cameraManager = field(scanner, "cameraManager");
        Camera camera = field(cameraManager, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] luma = ((DataBufferByte) front(size.width, size.height).getRaster().getDataBuffer()).getData();

        cameraManager.autoFocusAndPreviewCallback();
        // Zero padding to 1.5 times the luma length gives the size of a YUV 4:2:0 preview frame.
        shadowOf(camera).invokePreviewCallback(Arrays.copyOf(luma, luma.length * 3 / 2));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(IDCardCameraActivity.RESULT_CODE_SUCCESS, shadowOf(scanner).getResultCode());
        IDCardBean card = (IDCardBean) shadowOf(scanner).getResultIntent().getSerializableExtra(IDCardCameraActivity.ID_CARD_INFO);
        assertEquals("11010519491231002X", card.getNum());
        // Both values agree with the number: digits 7 to 14 are 19491231, and the 17th digit, 2,
        // is even.
        assertEquals("1949年12月31日", card.getBirt());
        assertEquals("女", card.getSex());
        assertEquals("张三", card.getName());
        assertEquals("北京市朝阳区建国路1号", card.getAddr());
    }

    /** A card front: its label lines in a Chinese font (Debian's fonts-wqy-microhei) mid-frame. */
    private static BufferedImage front(int width, int height) {
        // The front starts as a blank white card drawn from empty text.
        BufferedImage image = card("", width, height);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // The text height scales with the frame, so a 720-pixel-wide preview gives 27-point text.
        int size = width / 26;
        // AWT falls back to its Dialog font if no font of this family is installed.
        g.setFont(new Font("WenQuanYi Micro Hei", Font.PLAIN, size));
        String[] lines = {"姓名 张三", "性别 女  民族 汉", "出生 1949 年 12 月 31 日", "住址 北京市朝阳区建国路1号",
                "公民身份号码 11010519491231002X"};
        for (int i = 0; i < lines.length; i++) {
            // Rows are 1.5 text heights apart, with the third row on the vertical centre. At 27
            // points the offsets are -81, -40, 0, 40 and 81 pixels, because the integer division
            // truncates toward zero.
            g.drawString(lines[i], width / 5, height / 2 + (i - 2) * size * 3 / 2);
        }
        g.dispose();
        return image;
    }
}
