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

import java.awt.image.DataBufferByte;
import java.util.Arrays;

/**
 * Behind the licence check (licensed by the test), the front of an ID card in a camera frame comes
 * back to the page with the fields the engine (tesseract, English) could read: the number, and
 * the birth date and sex it carries.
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
        IDCardCameraActivity scanner = Robolectric.buildActivity(IDCardCameraActivity.class,
                new Intent().putExtra(IDCardCameraActivity.IS_ID_CARD_FRONT, true)).setup().get();
        CameraManager cameraManager = field(scanner, "cameraManager");
        Camera camera = field(cameraManager, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] luma = ((DataBufferByte) card("11010519491231002X", size.width, size.height).getRaster().getDataBuffer()).getData();

        cameraManager.autoFocusAndPreviewCallback();
        shadowOf(camera).invokePreviewCallback(Arrays.copyOf(luma, luma.length * 3 / 2));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(IDCardCameraActivity.RESULT_CODE_SUCCESS, shadowOf(scanner).getResultCode());
        IDCardBean card = (IDCardBean) shadowOf(scanner).getResultIntent().getSerializableExtra(IDCardCameraActivity.ID_CARD_INFO);
        assertEquals("11010519491231002X", card.getNum());
        assertEquals("1949年12月31日", card.getBirt());
        assertEquals("女", card.getSex());
    }
}
