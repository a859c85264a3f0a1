/*
 * A restore whose text, "345", does not match its stated length of 2 is not applied, so the typed
 * "12" stays readable and the length stays at 2.
 */
package com.brinevik.android.widget.keyboard.input;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharInputBufferTest {

    @Test
    public void plainTextOfAnotherLengthThanGivenLeavesTheTypedInputReadable() {
        CharInputBuffer buffer = new CharInputBuffer(10);
        buffer.input("1");
        buffer.input("2");

        buffer.restore("345", 2);

        assertEquals("12", buffer.serialize(false));
        assertEquals(2, buffer.length());
    }
}
