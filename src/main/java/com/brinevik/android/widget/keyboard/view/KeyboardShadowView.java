package com.brinevik.android.widget.keyboard.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Full-screen dim layer shown behind the keyboard dialog. It takes no touches, so the page and
 * the keyboard above it stay usable.
 */
public class KeyboardShadowView extends Dialog {

	public KeyboardShadowView(Context context, int themeResId) {
		super(context, themeResId);
		View shadow = new View(context);
		shadow.setBackgroundColor(0x66000000);
		setContentView(shadow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		getWindow().setAttributes(lp);
	}
}
