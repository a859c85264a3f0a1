/*
 * Numeric keypad panel whose ten digit keys are labelled 0 to 9, either in order or in a random
 * permutation; their presses go through the base click listener with preview. The extra keys
 * (clean, ABC switch, point, X and delete) go through a local listener that turns each id into an
 * action, switch or input. Which of the first four are shown depends on the KeyboardKind mode.
 */
package com.brinevik.android.widget.keyboard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.brinevik.basic.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class NumberKeyboard extends KeyboardBase {

	private Button btnChangeAbc, btnClean, btnPoint, btnX, btnDel;

	/**
	 * Order matters: the ordered layout labels the button at index i with digit i.
	 */
	private int[] digitIds = new int[] { R.id.key_board_num_zero, R.id.key_board_num_one, R.id.key_board_num_two, R.id.key_board_num_three,
			R.id.key_board_num_four, R.id.key_board_num_five, R.id.key_board_num_six, R.id.key_board_num_seven, R.id.key_board_num_eight,
			R.id.key_board_num_nine };

	private Button digitButtons[] = new Button[digitIds.length];

	/**
	 * 键盘显示模式
	 */
	private KeyboardKind mode;

	/**
	 * mode must be set before bindViews, which reads it, and super must set shuffled and
	 * highlighted first.
	 */
	public NumberKeyboard(Context context, boolean enablePreview, boolean shuffled, boolean highlighted, KeyboardKind mode) {
		super(context, enablePreview, shuffled, highlighted);
		this.mode = mode;
		bindViews();
	}

	private void bindViews() {
		// root
		rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_number, null);

		// 换abc
		btnChangeAbc = (Button) rootView.findViewById(R.id.btnNumBoardChangeAbc);

		// 清空
		btnClean = (Button) rootView.findViewById(R.id.btnNumBoardClean);

		// 点
		btnPoint = (Button) rootView.findViewById(R.id.btnNumBoardPoint);

		// X
		btnX = (Button) rootView.findViewById(R.id.btnNumX);

		// 删除
		btnDel = (Button) rootView.findViewById(R.id.btnNumBoardDel);

		// 绑定键盘显示逻辑
		btnChangeAbc.setOnClickListener(keyListener);
		btnClean.setOnClickListener(keyListener);
		btnPoint.setOnClickListener(keyListener);
		btnX.setOnClickListener(keyListener);
		btnDel.setOnClickListener(keyListener);
		// Delete sends DELETE on a tap and CLEAN on a long press.
		btnDel.setOnLongClickListener(longClickListener);

		// 根据键盘显示模式，判断显示和隐藏
		updateVisibility();

		// 模式1:乱序
		if (shuffled) {
			layoutDigitsShuffled();
		} else {// 模式2:0-9规则按键
			layoutDigits();
		}
	}

	/**
	 * 根据键盘显示模式，判断显示和隐藏
	 */
	private void updateVisibility() {
		// Every optional key is hidden first, so each mode turns on only its own key; a null mode,
		// or ABC_ALL, ABC_NUMBER or SIGN_ABC, shows none of them.
		btnClean.setVisibility(View.GONE);
		btnChangeAbc.setVisibility(View.GONE);
		btnPoint.setVisibility(View.GONE);
		btnX.setVisibility(View.GONE);
		if (mode == null)
			return;
		switch (mode) {
		case NUMBER:
			btnClean.setVisibility(View.VISIBLE);
			break;
		case NUMBER_ABC:
			btnClean.setVisibility(View.GONE);
			btnChangeAbc.setVisibility(View.VISIBLE);
			btnPoint.setVisibility(View.GONE);
			break;
		case MONEY:
			btnClean.setVisibility(View.GONE);
			btnChangeAbc.setVisibility(View.GONE);
			btnPoint.setVisibility(View.VISIBLE);
			break;
		case IDCARD:
			btnClean.setVisibility(View.GONE);
			btnChangeAbc.setVisibility(View.GONE);
			btnPoint.setVisibility(View.GONE);
			btnX.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 0-9按钮布局(有序)并绑定提示框
	 */
	public void layoutDigits() {
		for (int i = 0; i < digitButtons.length; i++) {
			digitButtons[i] = (Button) rootView.findViewById(digitIds[i]);

			setKeyBackground(digitButtons[i]);

			digitButtons[i].setText(i + "");
			if (digitButtons[i] != null) {
				digitButtons[i].setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * 0-9按钮布局(乱序)并绑定提示框
	 */
	public void layoutDigitsShuffled() {
		SecureRandom rand = new SecureRandom();
		List<Integer> digits = new ArrayList<Integer>();
		// Draws random indices and keeps only new ones until all ten are collected, giving a
		// permutation of 0 to 9.
		while (digits.size() < digitButtons.length) {
			int r = rand.nextInt(digitButtons.length);
			if (!digits.contains(r))
				digits.add(r);
		}

		for (int i = 0; i < digitIds.length; i++) {
			digitButtons[i] = (Button) rootView.findViewById(digitIds[i]);

			setKeyBackground(digitButtons[i]);

			// 添加Button焦点
			digitButtons[i].setFocusable(true);

			// Example: if digits starts 3, 7, the key_board_num_zero button shows 3 and the
			// key_board_num_one button shows 7; a press sends the label, so only the positions
			// change.
			digitButtons[i].setText(digits.get(i) + "");

			if (digitButtons[i] != null) {
				digitButtons[i].setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * 设置按键样式
	 * 
	 * @param button
	 */
	protected void setKeyBackground(Button button) {
		button.setBackgroundResource(highlighted ? R.drawable.key_number_bg_highlight_selector : R.drawable.key_number_bg_selector);
	}

	private View.OnClickListener keyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a listener the function keys do nothing.
			if (listener == null)
				return;
			// 获取id
			int id = ((Button) v).getId();

			if (id == R.id.btnNumBoardClean) {
				listener.onAction(Action.CLEAN);
			}
			// 换abc
			else if (id == R.id.btnNumBoardChangeAbc) {
				listener.onSwitch(PanelSwitch.CHANGE_ABC);
			}
			// 点
			else if (id == R.id.btnNumBoardPoint) {
				// Sends the text of the char_46 string resource.
				listener.onInput(context.getResources().getString(R.string.char_46));
			}
			// X
			else if (id == R.id.btnNumX) {
				listener.onInput("X");

			}
			// 删除
			else if (id == R.id.btnNumBoardDel) {
				listener.onAction(Action.DELETE);
			}
		}
	};
}
