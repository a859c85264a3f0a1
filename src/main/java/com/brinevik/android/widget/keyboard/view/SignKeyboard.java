/*
 * Symbol keypad of 32 keys split over two panels, only one visible at a time, switched by up and
 * down buttons with slide animations. Labels come from string resources, in order or in a random
 * permutation. Symbol presses go through the base click listener with preview, while up, down,
 * delete and ABC go through a local listener.
 */
package com.brinevik.android.widget.keyboard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinevik.basic.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class SignKeyboard extends KeyboardBase {

	private LinearLayout panelOne, panelTwo;
	private Button btnSignDel, btnSignUp, btnSignDown, btnSignChangeAbc;

	/**
	 * Button ids in panel order; index i here fills index i of signButtons.
	 */
	private int[] signIds = new int[] { R.id.key_pad_sign_1, R.id.key_pad_sign_2, R.id.key_pad_sign_3, R.id.key_pad_sign_4, R.id.key_pad_sign_5, R.id.key_pad_sign_6,
			R.id.key_pad_sign_7, R.id.key_pad_sign_8, R.id.key_pad_sign_9, R.id.key_pad_sign_10, R.id.key_pad_sign_11, R.id.key_pad_sign_12,
			R.id.key_pad_sign_13, R.id.key_pad_sign_14, R.id.key_pad_sign_15, R.id.key_pad_sign_16, R.id.key_pad_sign_17, R.id.key_pad_sign_18,
			R.id.key_pad_sign_19, R.id.key_pad_sign_20, R.id.key_pad_sign_21, R.id.key_pad_sign_22, R.id.key_pad_sign_23, R.id.key_pad_sign_24,
			R.id.key_pad_sign_25, R.id.key_pad_sign_26, R.id.key_pad_sign_27, R.id.key_pad_sign_28, R.id.key_pad_sign_29, R.id.key_pad_sign_30,
			R.id.key_pad_sign_31, R.id.key_pad_sign_32 };

	private Button signButtons[] = new Button[signIds.length];

	/**
	 * Parallel to signIds, with 32 entries each; in the ordered layout the button at index i gets
	 * resource i.
	 */
	private int[] signResIds = new int[] { R.string.char_60, R.string.char_62, R.string.char_123, R.string.char_125, R.string.char_40, R.string.char_41,
			R.string.char_91, R.string.char_93, R.string.char_36, R.string.char_61, R.string.char_92, R.string.char_124, R.string.char_38, R.string.char_37,
			R.string.char_94, R.string.char_96, R.string.char_44, R.string.char_46, R.string.char_63, R.string.char_33, R.string.char_58, R.string.char_59,
			R.string.char_64, R.string.char_126, R.string.char_95, R.string.char_45, R.string.char_34, R.string.char_39, R.string.char_47, R.string.char_35,
			R.string.char_42, R.string.char_43 };

	/**
	 * super must run first, since bindViews reads shuffled and highlighted.
	 */
	public SignKeyboard(Context context, boolean enablePreview, boolean shuffled, boolean highlighted) {
		super(context, enablePreview, shuffled, highlighted);
		bindViews();
	}

	private void bindViews() {
		// root
		rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_sign, null);

		// panelOne
		panelOne = (LinearLayout) rootView.findViewById(R.id.linearLayoutSignBoardOne);

		// panelTwo
		panelTwo = (LinearLayout) rootView.findViewById(R.id.linearLayoutSignBoardTwo);

		// 向上
		btnSignUp = (Button) rootView.findViewById(R.id.btnSignBoardUp);

		// 向下
		btnSignDown = (Button) rootView.findViewById(R.id.btnSignBoardDown);

		// 删除
		btnSignDel = (Button) rootView.findViewById(R.id.btnSignBoardDel);

		// 更换ABC
		btnSignChangeAbc = (Button) rootView.findViewById(R.id.btnSignBoardChangeAbc);

		// 绑定键盘显示逻辑
		btnSignUp.setOnClickListener(keyListener);
		btnSignDown.setOnClickListener(keyListener);
		btnSignDel.setOnClickListener(keyListener);
		// A long press on delete sends CLEAN through the base listener.
		btnSignDel.setOnLongClickListener(longClickListener);
		btnSignChangeAbc.setOnClickListener(keyListener);

		// 显示第一面板
		showFirstPanel();

		// 模式1:乱序
		if (shuffled) {
			layoutSignsShuffled();
		}
		// 模式2:规则按键
		else {
			layoutSigns();
		}
	}

	/**
	 * 显示第一面板
	 */
	private void showFirstPanel() {
		// Starting state: panel one is shown, its up button is selected and unclickable so the
		// active panel cannot be requested again, and down stays clickable.
		panelOne.setVisibility(View.VISIBLE);
		panelTwo.setVisibility(View.GONE);
		btnSignUp.setSelected(true);
		btnSignUp.setClickable(false);
		btnSignDown.setSelected(false);
		btnSignDown.setClickable(true);
	}

	/**
	 * 符号按钮布局(有序)并绑定提示框
	 */
	protected void layoutSigns() {
		for (int i = 0; i < signButtons.length; i++) {
			signButtons[i] = (Button) rootView.findViewById(signIds[i]);

			setKeyBackground(signButtons[i]);

			signButtons[i].setText(context.getResources().getString(signResIds[i]));
			if (signButtons[i] != null) {
				signButtons[i].setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * 符号按钮布局(乱序)并绑定提示框
	 */
	protected void layoutSignsShuffled() {
		SecureRandom rand = new SecureRandom();

		List<Integer> signs = new ArrayList<Integer>();
		// Rejection sampling over 0 to 31: duplicates are dropped until each index appears once,
		// which takes about 130 draws on average.
		while (signs.size() < signButtons.length) {
			int r = rand.nextInt(signButtons.length);
			if (!signs.contains(r))
				signs.add(r);
		}

		// 遍历所有按键
		for (int i = 0; i < signIds.length; i++) {
			// Button i gets label signResIds[signs.get(i)], e.g. if signs starts 5, 0, the first
			// button gets signResIds[5] and the second gets signResIds[0].
			signButtons[i] = (Button) rootView.findViewById(signIds[i]);

			setKeyBackground(signButtons[i]);

			// 赋值
			signButtons[i].setText(context.getResources().getString(signResIds[signs.get(i)]));
			if (signButtons[i] != null) {
				signButtons[i].setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * 设置按键样式
	 * 
	 * @param button
	 */
	protected void setKeyBackground(Button button) {
		// highlighted chooses the highlight or the plain selector drawable.
		button.setBackgroundResource(highlighted ? R.drawable.key_sign_bg_highlight_selector : R.drawable.key_sign_bg_selector);
	}

	/**
	 * 按键监听
	 */
	private View.OnClickListener keyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = ((Button) v).getId();
			// 向上
			if (id == R.id.btnSignBoardUp) {
				// Up brings panel one back: it animates in from the top while panel two goes out
				// at the bottom, and the button states end as in showFirstPanel.
				Animation animUp = AnimationUtils.loadAnimation(context, R.anim.keyboard_sign_top_in);
				Animation animDown = AnimationUtils.loadAnimation(context, R.anim.keyboard_sign_bottom_out);

				panelOne.startAnimation(animUp);
				panelTwo.startAnimation(animDown);
				panelOne.setVisibility(View.VISIBLE);
				panelTwo.setVisibility(View.GONE);
				btnSignUp.setSelected(true);
				btnSignUp.setClickable(false);
				btnSignDown.setSelected(false);
				btnSignDown.setClickable(true);
			}
			// 向下
			else if (id == R.id.btnSignBoardDown) {
				// Down is the mirror: panel one leaves at the top, panel two enters from the
				// bottom, and only up stays clickable.
				Animation animUp = AnimationUtils.loadAnimation(context, R.anim.keyboard_sign_top_out);
				Animation animDown = AnimationUtils.loadAnimation(context, R.anim.keyboard_sign_bottom_in);

				panelOne.startAnimation(animUp);
				panelTwo.startAnimation(animDown);
				panelOne.setVisibility(View.GONE);
				panelTwo.setVisibility(View.VISIBLE);
				btnSignUp.setSelected(false);
				btnSignUp.setClickable(true);
				btnSignDown.setSelected(true);
				btnSignDown.setClickable(false);
			}
			// 删除
			else if (id == R.id.btnSignBoardDel) {
				// Panel switching works without a listener; only delete and ABC need one.
				if (listener != null)
					listener.onAction(Action.DELETE);
			} else if (id == R.id.btnSignBoardChangeAbc) {// ABC
				if (listener != null)
					listener.onSwitch(PanelSwitch.CHANGE_ABC);
			}
		}
	};

}
