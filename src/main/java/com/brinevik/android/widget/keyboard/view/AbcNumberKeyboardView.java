package com.brinevik.android.widget.keyboard.view;

import android.content.Context;

/**
 * Letter pad with a digit row on top, so digits need no panel switch; symbols are one switch
 * away.
 */
public class AbcNumberKeyboardView extends AbcKeyboardView {

	public AbcNumberKeyboardView(Context context, boolean enablePreview, boolean shuffled, boolean highlighted) {
		super(context, enablePreview, shuffled, highlighted, true);
	}
}
