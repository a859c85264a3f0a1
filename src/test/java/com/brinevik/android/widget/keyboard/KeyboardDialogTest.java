/*
 * Drives KeyboardDialog by clicking its key buttons inside a Robolectric activity and reads what
 * reaches the input listener, which open records as "text/length" in shown[0]. Digit and letter
 * keys are found by their labels with AppTestSupport.findView under the keyboard content panel,
 * while the point and delete keys are found by id. The tests cover money entry limits, encryption
 * keeping text from the listener, and the letter panel's shift and digit switch.
 */
package com.brinevik.android.widget.keyboard;

import static org.junit.Assert.assertEquals;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brinevik.basic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardDialogTest {

    /**
     * A one-element array, so the listener lambda can write to it.
     */
    private final String[] shown = new String[1];

    private KeyboardDialog open(KeyboardDialog.KeyboardType type, boolean encrypt) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyboardDialog dialog = new KeyboardDialog(activity, type, encrypt, 10, new EditText(activity), Boolean.FALSE, null);
        dialog.setInputListener((kb, text, length) -> shown[0] = text + "/" + length);
        return dialog;
    }

    private static Button keyLabelled(View view, String label) {
        return AppTestSupport.findView(view, Button.class, b -> label.equals(b.getText().toString()));
    }

    @Test
    public void moneyKeysTypeIntoTheBufferAndDeleteTakesTheLastOff() {
        KeyboardDialog dialog = open(KeyboardDialog.KeyboardType.MONEY, false);
        View panel = dialog.findViewById(R.id.flayout_keyboard_content);
        keyLabelled(panel, "1").performClick();
        dialog.findViewById(R.id.btnNumBoardPoint).performClick();
        keyLabelled(panel, "5").performClick();
        keyLabelled(panel, "0").performClick();
        keyLabelled(panel, "7").performClick();
        // The 7 is refused as a third decimal, which leaves "1.50" with a length of 4 characters.
        assertEquals("1.50/4", shown[0]);

        dialog.findViewById(R.id.btnNumBoardDel).performClick();
        // Delete removes the last character, so "1.50" becomes "1.5".
        assertEquals("1.5", dialog.getRealText());

        // setInputText replaces the typed amount outright.
        dialog.setInputText("8.25", 4);
        assertEquals("8.25", dialog.getRealText());
    }

    @Test
    public void withEncryptionOffTheListenerGetsThePlainText() {
        KeyboardDialog dialog = open(KeyboardDialog.KeyboardType.NUMBER, true);
        View panel = dialog.findViewById(R.id.flayout_keyboard_content);
        keyLabelled(panel, "3").performClick();
        // With encryption on, the listener gets empty text but still the count, 1.
        assertEquals("/1", shown[0]);

        dialog.setEncryptEnabled(false);
        keyLabelled(panel, "9").performClick();
        // Once encryption is off, the listener sees both digits, including the 3 typed while it
        // was on.
        assertEquals("39/2", shown[0]);
    }

    @Test
    public void theLetterPanelTypesShiftedLettersAndSwitchesToDigits() {
        KeyboardDialog dialog = open(KeyboardDialog.KeyboardType.CHARACTER, false);
        View panel = dialog.findViewById(R.id.flayout_keyboard_content);
        keyLabelled(panel, "a").performClick();
        keyLabelled(panel, "⇧").performClick();
        // After shift the key is labelled in upper case, so it has to be found as "B".
        keyLabelled(panel, "B").performClick();
        assertEquals("aB/2", shown[0]);

        keyLabelled(panel, "123").performClick();
        keyLabelled(panel, "4").performClick();
        // Switching to the digit panel keeps the letters already typed.
        assertEquals("aB4", dialog.getRealText());
    }
}
