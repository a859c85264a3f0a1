/*
 * Base for the keyboard panels. The subclasses inflate rootView and wire their buttons. Character
 * keys use clickListener, which previews the key and passes its text to the KeyListener, and a
 * long press sends CLEAN.
 */
package com.brinevik.android.widget.keyboard.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public abstract class KeyboardBase {

	public enum Action {
		OK, CANCEL, DELETE, CLEAN
	}

	public enum KeyboardKind {
		NUMBER, MONEY, IDCARD, ABC_ALL, ABC_NUMBER, NUMBER_ABC, SIGN_ABC
	};

	public enum PanelSwitch {
		CHANGE_NUMBER, CHANGE_ABC, CHANGE_SIGN
	}

	public interface KeyListener {
		public void onInput(String c);

		public void onAction(Action action);

		public void onSwitch(PanelSwitch ps);
	}

	protected Context context;
	/**
	 * 键盘的root
	 */
	protected View rootView;
	/**
	 * 预览
	 */
	protected KeyPreview previewPopup;
	/**
	 * 监听
	 */
	protected KeyListener listener;
	/**
	 * 是否是乱序
	 */
	protected boolean shuffled;
	/**
	 * 是否高亮显示
	 */
	protected boolean highlighted;

	/**
	 * The preview exists only when enabled, so clickListener checks it for null.
	 */
	public KeyboardBase(Context context, boolean enalbePreview, boolean shuffled, boolean highlighted) {
		this.context = context;

		if (enalbePreview)
			previewPopup = new KeyPreview(context);
		this.shuffled = shuffled;
		this.highlighted = highlighted;
	}

	public View getRootView() {
		return rootView;
	}

	public void setListener(KeyListener listener) {
		this.listener = listener;
	}

	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Assumes each view given this listener is a Button.
			Button b = (Button) v;
			if (previewPopup != null) {
				// Hiding first is needed because showPreview does nothing while a preview is still
				// attached.
				previewPopup.hidePreview();
				previewPopup.showPreviewTimed(b);
			}
			// 触发事件
			if (listener != null) {
				listener.onInput(b.getText().toString());
			}
		}
	};

	protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// 触发事件
			if (listener != null) {
				listener.onAction(Action.CLEAN);
			}
			// Returning true consumes the long press so no click follows.
			return true;
		}
	};
}
