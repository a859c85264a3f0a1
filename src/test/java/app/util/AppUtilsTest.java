/*
 * Checks AppUtils helpers under Robolectric with this test's application as the app context. The
 * click-debounce window is driven by the shadow system clock. The other tests cover name masking,
 * dimension lookup with a fallback name, city section titles, and splitting and rejoining bytes
 * with ByteArrayUtil.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinevik.mbank.psbc.view.R;

import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import app.config.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    @Before
    public void useThisTestsApplication() {
        AppContext.application = RuntimeEnvironment.getApplication();
    }

    @Test
    public void isRapidClickRejectsASecondClickWithinItsWindow() {
        // past any click an earlier test made
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        assertFalse(AppUtils.isRapidClick());

        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        // 999 ms after the first click, the second is rejected.
        assertTrue(AppUtils.isRapidClick());

        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        // This click is 1000 ms after the first but only 1 ms after the rejected one and is
        // accepted, so the window, between 999 and 1000 ms long, runs from the last accepted
        // click.
        assertFalse(AppUtils.isRapidClick());
    }

    @Test
    public void maskMiddleKeepsOnlyTheFirstAndLastCharacter() {
        // Every character between the first and the last becomes *, and a two-character name keeps
        // only its first.
        assertEquals("张*丰", AppUtils.maskMiddle("张三丰"));
        assertEquals("欧**娜", AppUtils.maskMiddle("欧阳娜娜"));
        assertEquals("张*", AppUtils.maskMiddle("张三"));
    }

    @Test
    public void getDimenByNameFallsBackToTheDefaultName() {
        int px150 = AppUtils.getDimensionPixels(R.dimen.basic_150dp);

        // "50" finds basic_50dp; an empty or unknown name ("7777") falls back to the default name,
        // giving basic_150dp.
        assertEquals(AppUtils.getDimensionPixels(R.dimen.basic_50dp), AppUtils.getDimenByName("50", "150"));
        assertEquals(px150, AppUtils.getDimenByName("", "150"));
        assertEquals(px150, AppUtils.getDimenByName("7777", "150"));
    }

    @Test
    public void citySectionTitlesMatchTheSideBarLabels() {
        // "0" and "1" map to the fixed titles; any other name gives its first letter in upper
        // case.
        assertEquals("定位", AppUtils.getInitialLetter("0"));
        assertEquals("热门", AppUtils.getInitialLetter("1"));
        assertEquals("B", AppUtils.getInitialLetter("beijing"));
    }

    @Test
    public void chunksCutAndJoinedByByteArrayUtilGiveBackTheInput() {
        // Seed 1 makes the 250 bytes the same on every run.
        byte[] bytes = new byte[250];
        new Random(1).nextBytes(bytes);
        byte[] joined = null;
        // RsaEncryptor's loop: chunks of 100, 100 and 50
        for (int offset = 0; offset < bytes.length; offset += 100) {
            // At offset 200 the end is 300, past the array, so slice must stop at 250; concat with
            // a null first array returns the chunk alone.
            joined = ByteArrayUtil.concat(joined, ByteArrayUtil.slice(bytes, offset, offset + 100));
        }
        assertArrayEquals(bytes, joined);
    }
}
