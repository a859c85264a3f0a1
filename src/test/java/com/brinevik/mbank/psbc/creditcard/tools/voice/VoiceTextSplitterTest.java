/*
 * Checks that VoiceTextSplitter.split turns an amount string into the ordered clip names for
 * reading it aloud. It also checks that every clip name produced has a matching sound/<name>.mp3
 * asset. read joins the clips with spaces, so an expected reading can be written as one string.
 */
package com.brinevik.mbank.psbc.creditcard.tools.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceTextSplitterTest {

    private static String read(String amount) {
        return String.join(" ", VoiceTextSplitter.split(amount));
    }

    @Test
    public void anAmountIsReadAsChineseNumeralsWithItsDecimals() {
        // The zero hundreds digit is read as a single 0. The trailing decimal zero of .50 is
        // dropped, so only 5 follows dian.
        assertEquals(Arrays.asList("1", "qian", "2", "bai", "0", "3", "dian", "5", "yuan"),
                VoiceTextSplitter.split("1203.50"));
        assertEquals("shi 5 yuan", read("15"));
        assertEquals("shi wan 0 1 shi yuan", read("100010"));
        assertEquals("1 yi 0 1 wan yuan", read("100010000"));
        assertEquals("0 dian 0 5 yuan", read("0.05"));
        // A comma-grouped amount yields an empty list rather than a partial reading.
        assertTrue(VoiceTextSplitter.split("1,000").isEmpty());
    }

    @Test
    public void everyClipNameHasItsSoundAsset() throws Exception {
        // 9876543210 contains all ten digits with units up to yi, and the .12 adds dian. 100000000
        // adds the case of a bare yi.
        List<String> clips = new ArrayList<>(VoiceTextSplitter.split("9876543210.12"));
        clips.addAll(VoiceTextSplitter.split("100000000"));
        for (String clip : clips) {
            // open throws when the asset is missing, which fails the test; the stream is only
            // closed.
            InputStream in = RuntimeEnvironment.getApplication().getAssets().open("sound/" + clip + ".mp3");
            in.close();
        }
    }
}
