/*
 * Checks that FileOpener.getOpenIntent turns a downloaded file's path into a view intent with a
 * content Uri from the app's FileProvider, granting read access.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config.AppContext;
import com.brinevik.mbank.psbc.creditcard.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileOpenerTest {

    @Test
    public void theDownloadedFileGoesOutThroughTheAppsFileProviderForReading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.application = app;
        AppTestSupport.forgetFileProviderRoots();
        String path = Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + "app.apk";

        // The intent must use ACTION_VIEW, a content Uri whose authority is
        // AppContext.fileProviderClass, and the read-Uri grant flag.
        Intent intent = FileOpener.getOpenIntent(path);

        Uri uri = intent.getData();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", uri.getScheme());
        assertEquals(AppContext.fileProviderClass, uri.getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
