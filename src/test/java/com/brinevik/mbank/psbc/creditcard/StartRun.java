package com.brinevik.mbank.psbc.creditcard;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.mbank.psbc.creditcard.data.ServerUrlConfig;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.dialog.callback.PermissionDialog;
import com.brinevik.mbank.psbc.view.view.GuideView;
import com.brinevik.mbank.psbc.view.view.PrivacyView;

import app.util.SecurePrefs;
import bankserver.BankServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not part of the test run (surefire's default includes don't match
 * the name): {@code mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false}.
 * It starts the bank-server stand-in on loopback, points SERVICE_URL / RESOURCE_URL at it and
 * starts the launcher activity that the manifest names (Robolectric made the manifest's application
 * already). It plays a first start as a user would (agree to the privacy policy, skip the
 * permission tips, skip the guide), starts each activity the app starts, and writes a PNG of every
 * screen it reaches to target/start/. Robolectric's default (legacy) graphics draws only some
 * shapes and no text, so this runs in native graphics; WebView content (the privacy text) is not
 * drawn there either.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private final File out = new File("target/start");
    private int shots;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = BankServer.start(0);
        try {
            SecurePrefs.putSecureString("SERVICE_URL", base);
            SecurePrefs.putSecureString("RESOURCE_URL", base + "/resources");
            ServerUrlConfig.configureServer();
            out.mkdirs();

            Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            Class<?> launcher = activity.getClass();
            String seen = "";
            long seenSince = System.currentTimeMillis();
            boolean shot = false;
            for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    activity = start(next);
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && !dialog.isShowing()) {
                    dialog = null;
                }
                View screen = dialog != null ? dialog.getWindow().getDecorView() : topView(activity);
                String name = activity.getClass().getSimpleName() + (dialog != null ? "-" + dialog.getClass().getSimpleName()
                        : screen != null ? "-" + screen.getClass().getSimpleName() : "");
                if (!name.equals(seen)) {
                    seen = name;
                    seenSince = System.currentTimeMillis();
                    shot = false;
                } else if (!shot && System.currentTimeMillis() - seenSince > 1500) {
                    // A screen that stayed 1.5 s: its picture, then what a user does there.
                    shoot(activity, dialog, name);
                    shot = true;
                    if (activity.getClass() != launcher) {
                        break;
                    } else if (dialog instanceof PermissionDialog) {
                        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
                    } else if (screen instanceof PrivacyView) {
                        screen.findViewById(R.id.tv_yes).performClick();
                    } else if (screen instanceof GuideView) {
                        screen.findViewById(R.id.v_skip).performClick();
                    }
                }
            }
            assertNotEquals("the start stayed on " + seen, launcher, activity.getClass());
        } finally {
            BankServer.stop();
        }
    }

    /** Starts the activity the intent names, as Android would: created, started, resumed and visible. */
    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("StartRun: starting " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The last child of the content view's first child (the screen a single-view activity shows), or null. */
    private static View topView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0 || !(content.getChildAt(0) instanceof ViewGroup)) {
            return null;
        }
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        return root.getChildCount() == 0 ? null : root.getChildAt(root.getChildCount() - 1);
    }

    /** The activity's window, with a showing dialog's window dimmed over it in the middle, as a PNG. */
    private void shoot(Activity activity, Dialog dialog, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File(out, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("StartRun: " + file);
    }
}
