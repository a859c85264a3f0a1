/*
 * A UiView060c0000 with a DividerItemDecoration in HORIZONTAL orientation added; sizing, columns
 * and data binding are inherited.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;

public class UiView060d0000 extends UiView060c0000 {

    public UiView060d0000(@NonNull Context context) {
        super(context);
        // Added after super returns, when the adapter is already set; each constructor adds
        // exactly one decoration.
        DividerItemDecoration decor = new DividerItemDecoration(context,DividerItemDecoration.HORIZONTAL);
        addItemDecoration(decor);
    }

    public UiView060d0000(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        DividerItemDecoration decor = new DividerItemDecoration(context,DividerItemDecoration.HORIZONTAL);
        addItemDecoration(decor);
    }

    public UiView060d0000(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DividerItemDecoration decor=new DividerItemDecoration(context,DividerItemDecoration.HORIZONTAL);
        addItemDecoration(decor);
    }

}
