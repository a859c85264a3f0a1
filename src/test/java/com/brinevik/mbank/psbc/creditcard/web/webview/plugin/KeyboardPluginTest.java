/*
 * Exercises the KeyboardJs bridge, which opens a native keyboard for a page field and reports
 * typing back as JavaScript calls that PluginPage collects. Keys are pressed by finding the shown
 * Button whose label matches each character, so the helpers work whether or not the keys are
 * shuffled. The password test checks the masked calls sent while typing. It then takes the cipher
 * from the final call and has BankServer open it back to the typed digits. Other tests cover
 * ordered password keys, the number, money, letter and id keyboards, opening with no focused view,
 * and the id keyboard variant that sends NoScroll notices.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinevik.basic.R;

import bankserver.BankServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** KeyboardJs: the native keyboard a page opens for one of its fields. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginPage.RecordingWebView.class)
public class KeyboardPluginTest {

    /**
     * The digit key ids in value order 0 to 9, so their labels read 0123456789 only when the keys
     * are not shuffled.
     */
    private static final int[] DIGIT_KEYS = {R.id.key_board_num_zero, R.id.key_board_num_one, R.id.key_board_num_two,
            R.id.key_board_num_three, R.id.key_board_num_four, R.id.key_board_num_five, R.id.key_board_num_six,
            R.id.key_board_num_seven, R.id.key_board_num_eight, R.id.key_board_num_nine};

    private PluginPage page;
    private KeyboardPlugin keyboardJs;

    @Before
    public void openPage() {
        page = PluginPage.webViewActivity();
        keyboardJs = page.js("KeyboardJs");
    }

    @After
    public void closePage() {
        page.close();
    }

    private void type(String text) {
        // Only keys inside the keyboard's content panel are searched, not the rest of the window.
        View panel = keyboardJs.keyboard.findViewById(R.id.flayout_keyboard_content);
        for (char c : text.toCharArray()) {
            // Each character is found by its label rather than by id, because the password tests
            // show digit labels do not stay on fixed ids.
            keyLabelled(panel, String.valueOf(c)).performClick();
        }
    }

    private static Button keyLabelled(View view, String label) {
        // Only shown buttons match, which keeps keys of a hidden layout out of the lookup.
        return AppTestSupport.findView(view, Button.class, b -> b.isShown() && label.equals(b.getText().toString()));
    }

    private String digitLabels() {
        StringBuilder labels = new StringBuilder();
        for (int id : DIGIT_KEYS) {
            // Reads each digit key's current label in DIGIT_KEYS order; a shuffled keyboard gives
            // some order other than 0123456789.
            labels.append(((Button) keyboardJs.keyboard.findViewById(id)).getText());
        }
        return labels.toString();
    }

    @Test
    public void aPasswordFieldGetsStarsWhileTypingAndTheEncryptedPasswordWhenTheKeyboardCloses() {
        keyboardJs.showTPwdKeyboard("{\"id\":\"pwd\",\"len\":6,\"callback\":\"onPwd\"}");
        assertEquals(List.of("Fw.Keyboard.onShow()"), page.calls());
        assertNotEquals("0123456789", digitLabels()); // the keys are shuffled unless the page says otherwise

        type("1357");
        // Closing the keyboard is what sends the encrypted value; while typing, the page only
        // receives stars.
        keyboardJs.keyboard.closeKeyboard();

        List<String> calls = page.calls();
        // While typing, the first argument stays '1' and the mask grows by one star per key, so
        // four keys give four calls.
        assertEquals(Arrays.asList("onPwd('1','*')", "onPwd('1','**')", "onPwd('1','***')", "onPwd('1','****')"), calls.subList(0, 4));
        // The regex keeps the first quoted argument of the fifth call, the cipher, and matches
        // only when the mask is four stars.
        String cipher = calls.get(4).replaceAll("^onPwd\\('([^']*)','\\*\\*\\*\\*'\\)$", "$1");
        assertEquals("1357", BankServer.openPassword(cipher));
        // onHidden repeats the cipher and the mask, which makes six calls in all.
        assertEquals("Fw.Keyboard.onHidden('" + cipher + "','****')", calls.get(5));
        assertEquals(6, calls.size());
    }

    /** The digit and letter keys of the keyboard showing, in layout order. */
    private String keyLabels() {
        StringBuilder labels = new StringBuilder();
        collectLabels(keyboardJs.keyboard.findViewById(R.id.flayout_keyboard_content), labels);
        return labels.toString();
    }

    /**
     * Walks the views depth-first in child order. A Button counts only if its label is a single
     * letter or digit, so other labelled keys are left out.
     */
    private static void collectLabels(View view, StringBuilder labels) {
        if (view instanceof Button && ((Button) view).getText().toString().matches("[0-9a-zA-Z]")) {
            labels.append(((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLabels(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }

    @Test
    public void aPageCanAskForThePasswordKeysInOrder() {
        keyboardJs.showLPwdKeyboard("{\"id\":\"pwd\",\"len\":8,\"callback\":\"onPwd\",\"random\":false}");
        // With random false, the letter keyboard lists its digit row first and then the three
        // letter rows in order.
        assertEquals("1234567890qwertyuiopasdfghjklzxcvbnm", keyLabels());

        keyboardJs.showTPwdKeyboard("{\"id\":\"pwd\",\"len\":6,\"callback\":\"onPwd\",\"random\":false}");
        assertEquals("0123456789", digitLabels());
    }

    @Test
    public void plainFieldsGetTheirTextAfterEachKey() {
        // The field starts with the text 12, so the first key already gives onNumber('123').
        keyboardJs.showNumberKeyboard("{\"id\":\"n\",\"len\":6,\"text\":\"12\",\"callback\":\"onNumber\"}");
        type("3");
        // Opening another keyboard closes the current one first, so the recorded order is
        // onHidden() and then the new onShow().
        keyboardJs.showMoneyKeyboard("{\"id\":\"m\",\"len\":9,\"callback\":\"onMoney\"}");
        // Typing '.' into an empty money field gives 0., and then 5 makes 0.5.
        type(".5");
        keyboardJs.showQwerKeyboard("{\"id\":\"q\",\"len\":9,\"callback\":\"onText\"}");
        type("ab");
        // The id field starts with 14 characters, and each key adds one, reaching 18 with the
        // final X.
        keyboardJs.showIDCKeyboard("{\"id\":\"c\",\"len\":18,\"text\":\"11010119900307\",\"callback\":\"onId\"}");
        type("123X");
        keyboardJs.keyboard.closeKeyboard();

        // Plain keyboards send the whole field text after every key, and their onHidden() carries
        // no arguments.
        assertEquals(Arrays.asList("Fw.Keyboard.onShow()", "onNumber('123')",
                "Fw.Keyboard.onHidden()", "Fw.Keyboard.onShow()", "onMoney('0.')", "onMoney('0.5')",
                "Fw.Keyboard.onHidden()", "Fw.Keyboard.onShow()", "onText('a')", "onText('ab')",
                "Fw.Keyboard.onHidden()", "Fw.Keyboard.onShow()", "onId('110101199003071')", "onId('1101011990030712')",
                "onId('11010119900307123')", "onId('11010119900307123X')", "Fw.Keyboard.onHidden()"), page.calls());
    }

    @Test
    public void aKeyboardOpensWhileNoViewHoldsTheFocus() {
        // With no focused view, the keyboard must still open and report its keys.
        shadowOf(page.activity).setCurrentFocus(null);
        keyboardJs.showNumberKeyboard("{\"id\":\"n\",\"len\":6,\"callback\":\"onNumber\"}");
        type("7");

        assertEquals(Arrays.asList("Fw.Keyboard.onShow()", "onNumber('7')"), page.calls());
    }

    @Test
    public void theIdKeyboardThatKeepsThePageStillTellsItSo() {
        keyboardJs.showIDCKeyboard2("{\"id\":\"c\",\"len\":18,\"callback\":\"onId\"}");
        type("1");
        keyboardJs.keyboard.closeKeyboard();

        assertEquals(Arrays.asList("Fw.Keyboard.onShowNoScroll()", "onId('1')", "Fw.Keyboard.onHiddenNoScroll()"), page.calls());
        // After closeKeyboard, the keyboard reports that it is no longer showing.
        assertTrue(!keyboardJs.keyboard.isShowing());
    }
}
