/*
 * Creates the key view for a given panel kind on behalf of KeyboardDialog. NUMBER, MONEY, IDCARD
 * and NUMBER_ABC all build a NumberKeyboard that receives the kind, while ABC_ALL, ABC_NUMBER and
 * SIGN_ABC each use their own view class; every view gets the enlarge, random-order and highlight
 * settings.
 */
package com.brinevik.android.widget.keyboard;

import android.content.Context;

import com.brinevik.android.widget.keyboard.view.AbcKeyboardView;
import com.brinevik.android.widget.keyboard.view.AbcNumberKeyboardView;
import com.brinevik.android.widget.keyboard.view.KeyboardBase;
import com.brinevik.android.widget.keyboard.view.NumberKeyboard;
import com.brinevik.android.widget.keyboard.view.SignKeyboard;

final class KeyboardViewFactory {

    /**
     * 根据键盘类型创建键盘视图
     *
     * @param kind    键盘类型
     */
    static KeyboardBase create(Context context, KeyboardBase.KeyboardKind kind, boolean enlargeEnabled, boolean randomEnabled, boolean highLight) {
        KeyboardBase keyboard;
        switch (kind) {
            case NUMBER:
                // The kind is passed on so the one number view class can tell the number kinds
                // apart.
                keyboard = new NumberKeyboard(context, enlargeEnabled, randomEnabled, highLight, kind);
                break;
            case MONEY:
                keyboard = new NumberKeyboard(context, enlargeEnabled, randomEnabled, highLight, kind);
                break;
            case IDCARD:
                keyboard = new NumberKeyboard(context, enlargeEnabled, randomEnabled, highLight, kind);
                break;
            case ABC_ALL:
                keyboard = new AbcKeyboardView(context, enlargeEnabled, randomEnabled, highLight);
                break;
            case ABC_NUMBER:
                keyboard = new AbcNumberKeyboardView(context, enlargeEnabled, randomEnabled, highLight);
                break;
            case NUMBER_ABC:
                keyboard = new NumberKeyboard(context, enlargeEnabled, randomEnabled, highLight, kind);
                break;
            case SIGN_ABC:
                keyboard = new SignKeyboard(context, enlargeEnabled, randomEnabled, highLight);
                break;
            // Kinds without a view return null, which KeyboardDialog.refreshKeyboardPanel treats
            // as keeping its current panel.
            default:
                keyboard = null;
                break;
        }
        return keyboard;
    }

}
