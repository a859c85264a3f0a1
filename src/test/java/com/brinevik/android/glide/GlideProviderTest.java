/*
 * Checks that GlideProvider's requests end on the app's placeholder colour: loading a file that
 * does not exist into an ImageView must leave a ColorDrawable of basic_placeholder_color. Glide is
 * torn down after each test so its singleton does not carry into the next one.
 */
package com.brinevik.android.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinevik.basic.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideProviderTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void loadShowsTheConfiguredPlaceholderColour() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView imageView = new ImageView(context);

        // A missing local file: the request never leaves the device and ends on the placeholder.
        GlideProvider.withContext(context)
                .load(new File(context.getCacheDir(), "missing.png").getPath())
                .into(imageView);
        // Glide sets its drawables through posted main-thread work, so the looper has to run
        // before the view is read.
        shadowOf(Looper.getMainLooper()).idle();

        Drawable drawable = imageView.getDrawable();
        // The message prints the drawable actually found when it is not a ColorDrawable.
        assertTrue(String.valueOf(drawable), drawable instanceof ColorDrawable);
        assertEquals(context.getColor(R.color.basic_placeholder_color), ((ColorDrawable) drawable).getColor());
    }
}
