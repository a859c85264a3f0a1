/*
 * Checks that CacheUtil.clearGlideCache empties Glide's photo cache so that CacheUtil.getCacheSize
 * then shows the formatted size of zero.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.text.format.Formatter;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheUtilTest {

    @Test
    public void clearingGlidesDiskCacheBringsTheShownSizeToZero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.application = app;
        File cacheDir = Glide.getPhotoCacheDir(app);
        // A 4096-byte file in Glide's cache directory gives a shown size other than zero.
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, "entry.0"))) {
            out.write(new byte[4096]);
        }
        // The size comes back as text, so it is compared with Formatter's own text for zero bytes.
        String zero = Formatter.formatFileSize(app, 0);
        assertNotEquals(zero, CacheUtil.getCacheSize());

        // Glide refuses to clear its disk cache on the main thread, as AppSetActivity's io() thread is not
        Thread clearer = new Thread(CacheUtil::clearGlideCache);
        clearer.start();
        // join waits for the clearing thread to finish before the size is read again.
        clearer.join();

        assertEquals(zero, CacheUtil.getCacheSize());
    }
}
