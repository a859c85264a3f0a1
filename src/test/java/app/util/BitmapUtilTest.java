/*
 * Checks BitmapUtil on real pixels in native graphics mode: the round head image, path lookup from
 * a content Uri, and compressing an image file to a size limit. The application is installed as
 * the app context before each test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;

import app.config.AppContext;

/**
 * Native graphics mode gives real pixel data and real encoded sizes, which getPixel and the
 * kilobyte limit depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void useThisTestsApplication() {
        AppContext.application = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theStoredRoundHeadImageDecodesToTheSamePixels() {
        Bitmap square = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);

        // From a 40×60 bitmap the round image is 40×40, the shorter side; after encoding and
        // decoding, the centre is still red and the corner still transparent, so the stored form
        // keeps alpha.
        Bitmap round = BitmapUtil.toRoundBitmap(square, 1.0f);
        Bitmap restored = BitmapUtil.decodeBitmap(BitmapUtil.encodeBitmap(round));

        assertEquals(40, restored.getWidth());
        assertEquals(40, restored.getHeight());
        assertEquals(Color.RED, restored.getPixel(20, 20));
        assertEquals(Color.TRANSPARENT, restored.getPixel(0, 0));
    }

    @Test
    public void aPictureFromAProviderWithoutTheDataColumnHasNoPath() {
        // a file-sharing app's provider answers only the columns it knows
        Uri uri = Uri.parse("content://com.example.files/shared/head.jpg");
        // The cursor offers only DISPLAY_NAME, so getPathFromUri finds no data column and must
        // return null rather than fail.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(List.of(OpenableColumns.DISPLAY_NAME));
        cursor.setResults(new Object[][]{{"head.jpg"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);

        assertNull(BitmapUtil.getPathFromUri(uri));
    }

    @Test
    public void compressImageFileKeepsThePictureWithinTheGivenKilobytes() throws Exception {
        // Random opaque noise hardly compresses, so the PNG is over 250 KB and the limit below has
        // work to do.
        Bitmap noise = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 600; y++) {
                noise.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        File file = tmp.newFile("image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 250 * 1024);

        // compressImageFile returns the JPEG as Base64, which must decode to at most 250 × 1024
        // bytes.
        byte[] jpeg = Base64.decode(BitmapUtil.compressImageFile(file.getAbsolutePath(), 250), Base64.DEFAULT);

        assertTrue(jpeg.length <= 250 * 1024);
    }
}
