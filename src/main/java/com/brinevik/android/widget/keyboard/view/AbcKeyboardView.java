/*
 * Builds the whole pad in code as a vertical LinearLayout of rows, stored in rootView, and
 * assembles it once from the constructor. Character keys go to the inherited clickListener; shift,
 * delete, clean, OK and the panel switches go to keyListener, which flips case itself and forwards
 * the rest to listener as an Action or PanelSwitch. Case state is held in upperCase and applied by
 * relabelling the letter buttons.
 */
package com.brinevik.android.widget.keyboard.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import com.brinevik.basic.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Letter pad (qwerty rows, shift, delete, clean, OK) with keys that switch to the digit pad and
 * to the symbol pad. AbcNumberKeyboardView adds a digit row on top and drops the digit switch.
 */
public class AbcKeyboardView extends KeyboardBase {

	private static final String LETTERS = "qwertyuiopasdfghjklzxcvbnm";
	private static final String DIGITS = "1234567890";
	private static final int[] ROW_SIZES = new int[] { 10, 9, 7 };

	private final boolean withDigits;
	private final List<Button> letterButtons = new ArrayList<Button>();
	private Button btnShift, btnDel, btnClean, btnOk, btnChangeNumber, btnChangeSign;
	private boolean upperCase = false;

	public AbcKeyboardView(Context context, boolean enablePreview, boolean shuffled, boolean highlighted) {
		this(context, enablePreview, shuffled, highlighted, false);
	}

	protected AbcKeyboardView(Context context, boolean enablePreview, boolean shuffled, boolean highlighted, boolean withDigits) {
		super(context, enablePreview, shuffled, highlighted);
		// bindViews reads withDigits for the digit row and the 123 key, so it must be assigned
		// first.
		this.withDigits = withDigits;
		bindViews();
	}

	private void bindViews() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(3), dp(3), dp(3), dp(3));
		rootView = root;

		// 数字行
		if (withDigits) {
			LinearLayout row = addRow(root);
			for (String d : arrange(DIGITS)) {
				addCharKey(row, d);
			}
		}

		// 字母行，第二行两侧缩进半键，第三行两侧为大小写和删除
		List<String> letters = arrange(LETTERS);
		// When shuffled, letters is permuted as one list, so a letter can land in any row; start
		// walks it in slices of 10, 9 and 7, which together cover all 26 letters.
		int start = 0;
		for (int r = 0; r < ROW_SIZES.length; r++) {
			LinearLayout row = addRow(root);
			// Each letter row sums to 10 key widths: 0.5+9+0.5 here and 1.5+7+1.5 in the last row,
			// matching row 0's ten keys.
			if (r == 1) {
				addSpace(row, 0.5f);
			} else if (r == 2) {
				btnShift = addActionKey(row, "⇧", 1.5f);
			}
			for (int i = start; i < start + ROW_SIZES[r]; i++) {
				// Only letters are kept here, so toggleCase leaves digit keys unchanged.
				letterButtons.add(addCharKey(row, letters.get(i)));
			}
			start += ROW_SIZES[r];
			if (r == 1) {
				addSpace(row, 0.5f);
			} else if (r == 2) {
				btnDel = addActionKey(row, "删除", 1.5f);
				// A long press on delete goes to the inherited longClickListener; a tap still
				// reaches keyListener as DELETE.
				btnDel.setOnLongClickListener(longClickListener);
			}
		}

		// 功能行
		LinearLayout row = addRow(root);
		// With the digit row shown, btnChangeNumber stays null, so its branch in keyListener never
		// matches.
		if (!withDigits) {
			btnChangeNumber = addActionKey(row, "123", 1.5f);
		}
		btnChangeSign = addActionKey(row, "符", 1.5f);
		btnClean = addActionKey(row, "清空", 1.5f);
		btnOk = addActionKey(row, "确定", 2f);
	}

	/**
	 * The keys in layout order, or a random permutation of them when shuffled.
	 */
	private List<String> arrange(String keys) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < keys.length(); i++) {
			list.add(keys.substring(i, i + 1));
		}
		if (shuffled) {
			// A new SecureRandom per call, so the digit row and the letters get independent
			// orders.
			Collections.shuffle(list, new SecureRandom());
		}
		return list;
	}

	private LinearLayout addRow(LinearLayout root) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private void addSpace(LinearLayout row, float weight) {
		row.addView(new Space(context), new LinearLayout.LayoutParams(0, dp(48), weight));
	}

	private Button newKey(LinearLayout row, String label, float weight, float textSp) {
		Button b = new Button(context);
		b.setText(label);
		b.setAllCaps(false);
		b.setPadding(0, 0, 0, 0);
		b.setGravity(Gravity.CENTER);
		b.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
		b.setTextColor(0xFF333333);
		setKeyBackground(b);
		// Zero width with a weight makes LinearLayout share the row width by weight; the 48dp
		// height keeps all rows equal.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(48), weight);
		lp.setMargins(dp(2), dp(3), dp(2), dp(3));
		row.addView(b, lp);
		return b;
	}

	/**
	 * Character keys go through clickListener, which inputs the label as shown.
	 */
	private Button addCharKey(LinearLayout row, String label) {
		Button b = newKey(row, label, 1f, 20);
		b.setOnClickListener(clickListener);
		return b;
	}

	private Button addActionKey(LinearLayout row, String label, float weight) {
		Button b = newKey(row, label, weight, 15);
		b.setOnClickListener(keyListener);
		return b;
	}

	private void toggleCase() {
		upperCase = !upperCase;
		// Shift's selected state mirrors upperCase, so its drawable state reflects the current
		// case.
		btnShift.setSelected(upperCase);
		for (Button b : letterButtons) {
			String label = b.getText().toString();
			// Locale.ROOT keeps the mapping locale-independent, so 'i' becomes 'I' even on a
			// Turkish device.
			b.setText(upperCase ? label.toUpperCase(Locale.ROOT) : label.toLowerCase(Locale.ROOT));
		}
	}

	private int dp(int value) {
		// The float result is truncated: 3dp at density 2.625 gives 7.875, used as 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 设置按键样式
	 */
	protected void setKeyBackground(Button button) {
		button.setBackgroundResource(highlighted ? R.drawable.key_sign_bg_highlight_selector : R.drawable.key_sign_bg_selector);
	}

	private View.OnClickListener keyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shift works without a listener; the other function keys need one.
			if (v == btnShift) {
				toggleCase();
				return;
			}
			if (listener == null)
				return;
			if (v == btnDel) {
				listener.onAction(Action.DELETE);
			} else if (v == btnClean) {
				listener.onAction(Action.CLEAN);
			} else if (v == btnOk) {
				listener.onAction(Action.OK);
			} else if (v == btnChangeNumber) {
				listener.onSwitch(PanelSwitch.CHANGE_NUMBER);
			} else if (v == btnChangeSign) {
				listener.onSwitch(PanelSwitch.CHANGE_SIGN);
			}
		}
	};
}
