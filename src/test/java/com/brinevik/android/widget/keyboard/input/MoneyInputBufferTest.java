/*
 * Checks MoneyInputBuffer: a restored amount is kept and typing continues after it, and input
 * allows only one decimal point and at most two decimals.
 */
package com.brinevik.android.widget.keyboard.input;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoneyInputBufferTest {

    @Test
    public void aPresetAmountIsKeptAndTypingGoesOnAfterIt() {
        MoneyInputBuffer buffer = new MoneyInputBuffer(10);
        buffer.restore("12.3", 4);
        assertEquals("12.3", buffer.serialize(false));

        buffer.input("4");
        buffer.input("5");
        assertEquals("12.34", buffer.serialize(false));
        assertEquals(5, buffer.length());
    }

    @Test
    public void inputKeepsTwoDecimalsAndOnePoint() {
        MoneyInputBuffer buffer = new MoneyInputBuffer(10);
        // The second point and the third decimal "5" are dropped: 1, 2, ., 3 and 4 give "12.34".
        for (String c : new String[]{"1", "2", ".", "3", ".", "4", "5"}) {
            buffer.input(c);
        }
        assertEquals("12.34", buffer.serialize(false));
    }
}
