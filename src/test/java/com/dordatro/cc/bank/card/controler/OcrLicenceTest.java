/*
 * Collects what the OCR managers post to a main-looper Handler and checks that both engines stop
 * at their licence check. The frame is a blank 320 by 240 buffer, and the locked check posts a
 * single message. The licence flags are static test hooks, so they are locked again after every
 * test. Picked pictures return their status directly instead of posting a message.
 */
package com.dordatro.cc.bank.card.controler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dordatro.android.engine.OcrEngine;
import com.dordatro.bankcard.ocr.NativeBcOcr;
import com.dordatro.cc.bank.card.vo.BankCardInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The OCR engines' licence check: the app ships no licence, so every recognition ends in the
 * licence error (Handler message 204 with the engine's code, which the camera pages show as
 * "授权失败"), for bank cards and ID cards, frames and picked pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OcrLicenceTest {
    /**
     * Each entry holds a message's what and its obj, with -1 when obj is null.
     */
    private final List<int[]> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(new int[]{msg.what, msg.obj == null ? -1 : (Integer) msg.obj});
        }
    };
    private final Rect rect = new Rect(10, 10, 300, 200);
    /**
     * 320 * 240 * 3 / 2 = 115200 bytes, the size of a 320 by 240 frame in a 4:2:0 YUV layout at
     * 1.5 bytes a pixel.
     */
    private final byte[] frame = new byte[320 * 240 * 3 / 2];

    @After
    public void relock() {
        // Both flags are static, so a licence granted in one test would otherwise reach the next.
        NativeBcOcr.licenseForTest(false);
        OcrEngine.licenseForTest(false);
    }

    private int[] onlyMessage() {
        // Idling delivers every posted message first. Exactly one message must then have arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    @Test
    public void bankCardFrameWithoutLicenceEndsInLicenceError() {
        new OcrManager(handler, RuntimeEnvironment.getApplication()).recognBC(frame, 320, 240, rect, rect);
        int[] msg = onlyMessage();
        assertEquals(OcrConstant.RECOGN_EG_LICENSE, msg[0]);
        assertEquals(NativeBcOcr.LICENSE_ERROR, msg[1]);
    }

    @Test
    public void idCardFrameWithoutLicenceEndsInLicenceError() {
        new com.dordatro.cc.idcard.controler.OcrManager(handler, RuntimeEnvironment.getApplication())
                .recognIDCard(frame, 320, 240, rect, 2, 1);
        int[] msg = onlyMessage();
        assertEquals(OcrConstant.RECOGN_EG_LICENSE, msg[0]);
        assertEquals(OcrEngine.LICENSE_ERROR, msg[1]);
    }

    @Test
    public void pickedPictureWithoutLicenceIsNotRecognised() {
        // Picked pictures return their result object directly rather than posting to the handler.
        BankCardInfo info = new OcrManager(handler, RuntimeEnvironment.getApplication()).recognBC("/tmp/card.jpg", "/tmp/out.jpg");
        assertEquals(NativeBcOcr.LICENSE_ERROR, info.getRecStatus());
        assertEquals(OcrEngine.LICENSE_ERROR, new OcrEngine().recognize(RuntimeEnvironment.getApplication(), "/tmp/id.jpg", "/tmp/a.jpg", "/tmp/b.jpg").getRecogStatus());
    }

    @Test
    public void licensedByTheTestTheFrameGoesOnWithNothingRecognised() {
        // Only the bank-card engine is unlocked here. A new byte array is all zeros, so the blank
        // frame passes the licence check, and the single message reports the line-in-rect state
        // rather than a recognised card.
        NativeBcOcr.licenseForTest(true);
        new OcrManager(handler, RuntimeEnvironment.getApplication()).recognBC(frame, 320, 240, rect, rect);
        assertEquals(OcrConstant.RECOGN_LINE_IN_RECT, onlyMessage()[0]);
    }
}
