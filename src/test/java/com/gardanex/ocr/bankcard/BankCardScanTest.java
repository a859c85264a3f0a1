/*
 * Robolectric tests drive the bank-card scanner end to end: the page asks BankCardScanner to open
 * the camera, the Intent it emits builds BankCardCameraActivity, a picture reaches it through the
 * photo picker or as a drawn preview frame, and the activity's result goes back through
 * parseBankCard to give the string the page is called with. The helpers card, field and showFrame
 * are public static, and IdCardScanTest imports card and field. setUp licenses the engine and
 * moves RxJava's io work onto the calling thread, and tearDown undoes both.
 */
package com.gardanex.ocr.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import com.brinevik.mbank.psbc.creditcard.hwocr.R;
import com.dordatro.bankcard.ocr.NativeBcOcr;
import com.dordatro.cc.bank.card.controler.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import app.bankcard.BankCardScanner;
import app.config.AppContext;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Behind the licence check (licensed by the test), a picked picture of a bank card comes back to
 * the page's callback with the number the engine (tesseract) read (camera frames: CameraPageTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankCardScanTest {
    /**
     * The expected page call carries this number with its spaces removed: "6217001234567890".
     */
    private static final String PRINTED = "6217 0012 3456 7890";
    private Activity page;

    @Before
    public void setUp() throws Exception {
        AppContext.application = RuntimeEnvironment.getApplication();
        // A trampoline runs work scheduled on Schedulers.io() on the calling thread, so a
        // subscribe callback has already run when subscribe returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppTestSupport.forgetLastClick();
        NativeBcOcr.licenseForTest(true);
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The licence is switched off again so no other test finds the engine licensed.
        NativeBcOcr.licenseForTest(false);
        RxJavaPlugins.reset();
    }

    /** A white card with the text printed large in black (Robolectric's Canvas draws no text). */
    public static BufferedImage card(String text, int width, int height) {
        // TYPE_BYTE_GRAY keeps one byte per pixel, so the raster's bytes serve directly as a
        // camera luma plane.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        // The font width is shared out over the text: 640 pixels and 19 characters give 33 points.
        // With empty text the max stops a division by zero, and nothing is drawn, leaving the card
        // blank.
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, width / Math.max(1, text.length())));
        g.drawString(text, width / 5, height / 2);
        g.dispose();
        return image;
    }

    /**
     * Reads a private field declared on the owner's own class, not a superclass. The cast is
     * unchecked, so a wrong type shows up as a ClassCastException where the caller assigns the
     * result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** The scan page opened by the page's scanBankCard request. */
    private BankCardCameraActivity openScanner() {
        List<Intent> opened = new ArrayList<>();
        // The callback named in the JSON is the page function the result is later addressed to.
        BankCardScanner.getInstance().openCamera(page, "{\"callback\":\"cardRead\"}").subscribe(opened::add);
        // Idling the main looper lets any emission posted to the main thread reach the list before
        // get(0) reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not start the requested activity, so the scanner is built from the
        // captured Intent.
        return Robolectric.buildActivity(BankCardCameraActivity.class, opened.get(0)).setup().get();
    }

    /** What the page is called with once the scan page has given its result. */
    private String pageCall(BankCardCameraActivity scanner) {
        assertEquals(BankCardCameraActivity.RESULT_CODE_SUCCESS, shadowOf(scanner).getResultCode());
        List<String> calls = new ArrayList<>();
        BankCardScanner.getInstance().parseBankCard(shadowOf(scanner).getResultIntent(), page).subscribe(calls::add);
        shadowOf(Looper.getMainLooper()).idle();
        return calls.get(0);
    }

    /** Shows the scanner one camera frame of a card with the number printed on it. */
    public static void showFrame(BankCardCameraActivity scanner, String printed) throws Exception {
        CameraManager cameraManager = field(scanner, "cameraManager");
        Camera camera = field(cameraManager, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] luma = ((DataBufferByte) card(printed, size.width, size.height).getRaster().getDataBuffer()).getData();
        // This must come before the frame: ShadowCamera passes a frame only to a preview callback
        // that has been set.
        cameraManager.autoFocusAndPreviewCallback();
        // The grey bytes are padded by half their length with zeros, which gives the size of a YUV
        // 4:2:0 frame. For example, 640×480 gives 307200 luma bytes and a 460800-byte frame.
        shadowOf(camera).invokePreviewCallback(Arrays.copyOf(luma, luma.length * 3 / 2));
        // Runs whatever the preview callback posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A failed pick leaves the engine open for the next one. */
    @Test
    public void pickedPictureAfterAFailedPickComesBackToThePage() throws Exception {
        BankCardCameraActivity scanner = openScanner();
        File blank = File.createTempFile("blank", ".png");
        // A blank card is drawn from empty text, so its picture has nothing to read. Picking it
        // must raise the failure toast, not end the scan.
        ImageIO.write(card("", 640, 400), "png", blank);
        File picture = File.createTempFile("card", ".jpg");
        ImageIO.write(card(PRINTED, 640, 400), "jpg", picture);

        pick(scanner, blank);
        assertEquals("信息提取失败，暂不支持图像存储在外置存储卡",
                AppTestSupport.await(ShadowToast::getTextOfLatestToast, 60));
        pick(scanner, picture);
        // Returning null keeps await polling until the scanner finishes, which is the sign that a
        // result was set.
        AppTestSupport.await(() -> scanner.isFinishing() ? true : null, 60);

        assertTrue(pageCall(scanner).contains("\"Num\":\"6217001234567890\""));
    }

    /** Cancelling the picker shows no error, and the camera reads the card after it. */
    @Test
    public void cancelledPickLeavesTheCameraReading() throws Exception {
        BankCardCameraActivity scanner = openScanner();
        scanner.findViewById(R.id.iv_photo).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // A cancel arrives with no data Intent. The test checks that this neither shows a toast
        // nor stops frame reading.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_CANCELED, null);
        showFrame(scanner, PRINTED);

        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(pageCall(scanner).contains("\"Num\":\"6217001234567890\""));
    }

    private static void pick(BankCardCameraActivity scanner, File picture) {
        scanner.findViewById(R.id.iv_photo).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
