/*
 * Shows a custom on-screen keyboard as a dialog anchored to the bottom of the screen and collects
 * keystrokes into an input buffer in place of the system input method. The constructor maps the
 * requested keyboard type to a panel kind, builds the matching buffer, inflates the panel and
 * wires its buttons, in that order; later panel switches rebuild only the key view through
 * KeyboardViewFactory. Key presses go through keyPressListener into the buffer, and each change is
 * pushed to the OnKeyInputListener, with the text withheld when encryption is on. Showing and
 * closing go through showKeyboard and dismissWithResult, which report to the
 * OnKeyboardStateListener.
 */
package com.brinevik.android.widget.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.config.AppContext;
import com.brinevik.android.widget.keyboard.input.CharInputBuffer;
import com.brinevik.android.widget.keyboard.input.InputBuffer;
import com.brinevik.android.widget.keyboard.input.MoneyInputBuffer;
import com.brinevik.android.widget.keyboard.view.KeyboardBase;
import com.brinevik.android.widget.keyboard.view.KeyboardShadowView;
import com.brinevik.basic.R;

public class KeyboardDialog extends Dialog {
    protected EditText targetEditText;
    private FrameLayout contentLayout;
    private FrameLayout titleLayout;
    private Context context;
    public static enum CloseResult {
        OK, CANCEL
    }

    /**
     * Type chosen by the caller; it stays fixed, whereas keyboardMode follows the panel currently
     * shown and changes when the user switches between letters, digits and signs.
     */
    protected KeyboardType keyboardType;
    protected KeyboardBase.KeyboardKind keyboardMode;
    /**
     * When true, listener callbacks receive an empty string instead of the typed text, together
     * with the buffer length, so only getRealText exposes the content.
     */
    protected boolean encrypted;
    protected boolean showEnlargeView;
    /**
     * Read by applyWindowLayout: non-modal windows let outside touches through and receive
     * ACTION_OUTSIDE, while modal ones cancel on an outside touch.
     */
    protected boolean modal;
    protected boolean randomKeys;
    protected boolean highlightKeys;
    protected IBinder windowToken;
    protected OnKeyboardStateListener visibilityListener;
    protected OnKeyInputListener inputListener;

    private View panelView;
    private Button cancelButton;
    private Button cancelNumberButton;
    private Button confirmNumberButton;
    /**
     * Null until the factory first returns a view; showKeyboard does not show the dialog while it
     * is null.
     */
    private KeyboardBase keyboardPanel;
    private InputBuffer inputBuffer;
    private KeyboardShadowView shadowView;
    /**
     * When true, showKeyboard creates the shadow view on first show and reuses it afterwards; both
     * close paths dismiss it.
     */
    private boolean hasShadow = false;

    public static enum KeyboardType {
        CHARACTER,
        ABC_NUMBER,
        NUMBER,
        MONEY,
        IDCARD
    }

    public KeyboardDialog(Context context, KeyboardType inputType, boolean encrypt, int maxInput, EditText target, IBinder windowToken) {
        this(context, inputType, false, encrypt, false, true, true, maxInput, target, false, windowToken);
    }

    public KeyboardDialog(Context context, KeyboardType inputType, boolean encrypt, int maxInput, EditText target, Boolean randomKeys, IBinder windowToken) {
        this(context, inputType, false, encrypt, false, randomKeys, true, maxInput, target, false, windowToken);
    }

    public KeyboardDialog(Context context, KeyboardType inputType, boolean isModal, boolean encrypt
            , boolean showEnlargeView, boolean randomKeys, boolean highLight, int maxInput, EditText target,
                          boolean hasShadow, IBinder windowToken) {
        super(context, R.style.TransparentNoFrameDialogStyle);
        this.context = context;
        this.keyboardType = inputType;
        this.modal = isModal;
        this.encrypted = encrypt;
        this.showEnlargeView = showEnlargeView;
        this.randomKeys = randomKeys;
        this.highlightKeys = highLight;
        this.targetEditText = target;
        this.windowToken = windowToken;
        this.hasShadow = hasShadow;
        // The system input method is hidden before any view is built, so it does not overlap the
        // custom panel.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
        // applyKeyboardType must run before initInputBuffer, which picks MoneyInputBuffer only
        // when keyboardMode is already MONEY; initViews must run before setupButtons because it
        // looks up the buttons that get listeners here.
        applyKeyboardType(inputType);
        initInputBuffer(maxInput);
        initViews();
        setupButtons();
    }

    private void setupButtons() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
            }
        });
        cancelNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
            }
        });
        // Confirm reports the current text once more (empty when encrypted) with its length, then
        // closes through closeKeyboard, so the visibility listener receives CANCEL here; only the
        // panel's OK action reports OK.
        confirmNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    String inputText = "";
                    if (!encrypted) {
                        inputText = inputBuffer.serialize(encrypted);
                    }
                    inputListener.afterKeyInput(KeyboardDialog.this, inputText, inputBuffer.length());
                }
                closeKeyboard();
            }
        });
    }

    /**
     * Builds a fresh key view for the current mode and swaps it into contentLayout. If the factory
     * has no view for the mode, the previous panel and its content stay in place.
     */
    private void refreshKeyboardPanel() {
        KeyboardBase keyboard = KeyboardViewFactory.create(context, keyboardMode, showEnlargeView, randomKeys, highlightKeys);
        if (keyboard == null) {
            return;
        }

        keyboardPanel = keyboard;
        keyboard.setListener(keyPressListener);

        contentLayout.removeAllViews();
        contentLayout.addView(keyboardPanel.getRootView());
    }

    private KeyboardBase.KeyListener keyPressListener = new KeyboardBase.KeyListener() {

        @Override
        public void onInput(String chars) {
            boolean dotError = false;
            // Money rules apply only to readable input: a leading dot becomes "0.", a second dot
            // is rejected, and nothing more is accepted once two digits follow the dot.
            if (!encrypted && KeyboardBase.KeyboardKind.MONEY == keyboardMode) {
                String inputString = inputBuffer.serialize(encrypted);
                if (inputString == null || "".equals(inputString)) {
                    if (".".equals(chars)) {
                        chars = "0.";
                    }
                } else {
                    // For "12.3" the dot is at index 2 and length minus 2 is 2, so "4" is accepted
                    // giving "12.34"; for "12.34" index 2 is below 3, so any further key is
                    // dropped.
                    if (inputString.indexOf(".") != -1
                            && (".".equals(chars) || inputString.indexOf(".") < inputString
                            .length() - 2)) {
                        dotError = true;
                    }
                }
                // A lone "0" is replaced by the next digit, e.g. "0" then "5" gives "5", while "0"
                // then "." keeps the zero and gives "0.".
                if (!TextUtils.isEmpty(inputString) && inputString.equals("0") && !chars.equals(".")) {
                    inputBuffer.clear();
                }
            }
            if (!dotError) {
                inputBuffer.input(chars);
                notifyInputChanged();
            }

        }

        @Override
        public void onSwitch(KeyboardBase.PanelSwitch kind) {
            switch (kind) {
                case CHANGE_ABC:
                    if (keyboardType == KeyboardType.CHARACTER) {
                        keyboardMode = KeyboardBase.KeyboardKind.ABC_ALL;
                    } else if (keyboardType == KeyboardType.ABC_NUMBER) {
                        keyboardMode = KeyboardBase.KeyboardKind.ABC_NUMBER;
                    }
                    break;
                case CHANGE_NUMBER:

                    keyboardMode = KeyboardBase.KeyboardKind.NUMBER_ABC;
                    break;
                case CHANGE_SIGN:
                    keyboardMode = KeyboardBase.KeyboardKind.SIGN_ABC;
                    break;
                default:
                    break;
            }

            refreshKeyboardPanel();
        }

        @Override
        public void onAction(KeyboardBase.Action action) {
            if (action == KeyboardBase.Action.DELETE) {
                inputBuffer.delete();
            } else if (action == KeyboardBase.Action.CLEAN) {
                inputBuffer.clear();
            } else if (action == KeyboardBase.Action.OK) {
                if (shadowView != null) {
                    shadowView.dismiss();
                }
                dismissWithResult(KeyboardDialog.CloseResult.OK);
                return;
            } else {
                return;
            }
            notifyInputChanged();
        }
    };

    /**
     * The buffer class depends on keyboardMode, so the mode must already be set; maxInputLen is
     * handed to the buffer.
     */
    private void initInputBuffer(int maxInputLen) {
        this.inputBuffer = keyboardMode == KeyboardBase.KeyboardKind.MONEY ? new MoneyInputBuffer(
                maxInputLen) : new CharInputBuffer(maxInputLen);
    }

    /**
     * Anchors the dialog to the bottom edge at full width. The flags field is assigned, not
     * combined, so flags set earlier on the window attributes are replaced.
     */
    private void applyWindowLayout() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (!modal) {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the screen behind, and
            // FLAG_WATCH_OUTSIDE_TOUCH makes them arrive in onTouchEvent as ACTION_OUTSIDE.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        } else {
            lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            // In modal mode an outside touch cancels the dialog; Dialog.cancel ends in dismiss,
            // which this class routes to closeKeyboard.
            setCanceledOnTouchOutside(true);
        }

        getWindow().setAttributes(lp);
    }

    /**
     * Maps the public keyboard type to the panel kind the factory understands; an unmatched value
     * leaves keyboardMode unchanged.
     */
    private void applyKeyboardType(KeyboardType keyboardType) {
        KeyboardBase.KeyboardKind mode;

        switch (keyboardType) {
            case CHARACTER:
                mode = KeyboardBase.KeyboardKind.ABC_ALL;
                break;
            case NUMBER:
                mode = KeyboardBase.KeyboardKind.NUMBER;
                break;
            case MONEY:
                mode = KeyboardBase.KeyboardKind.MONEY;
                break;
            case IDCARD:
                mode = KeyboardBase.KeyboardKind.IDCARD;
                break;
            case ABC_NUMBER:
                mode = KeyboardBase.KeyboardKind.ABC_NUMBER;
                break;
            default:
                return;
        }

        this.keyboardMode = mode;
    }

    /**
     * Inflates the panel layout, installs it as the dialog content with its window animation, then
     * applies the window layout and builds the first key view.
     */
    private void initViews() {
        panelView = LayoutInflater.from(context).inflate(R.layout.keyboard_panel, null);
        //数字软键盘标题
        FrameLayout titleNumberLayout = (FrameLayout) panelView.findViewById(R.id.flayout_keyboard_title_number);

        //通用软键盘标题
        titleLayout = (FrameLayout) panelView.findViewById(R.id.flayout_keyboard_title);
        contentLayout = (FrameLayout) panelView.findViewById(R.id.flayout_keyboard_content);
        cancelButton = (Button) titleLayout.findViewById(R.id.btnBoardCancel);

        confirmNumberButton = (Button) panelView.findViewById(R.id.btnBoardConfirmNumber);
        cancelNumberButton = (Button) panelView.findViewById(R.id.btnBoardCancelNumber);
        TextView titleTvNumber = (TextView) panelView.findViewById(R.id.tvBoardTitleNumber);
        setContentView(panelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //进行动画部分的设置
        getWindow().setWindowAnimations(R.style.bottom_show_dialog_anim_style);
        View shadow = new View(context);
        shadow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        applyWindowLayout();
        refreshKeyboardPanel();
    }

    /**
     * Sends the current text and buffer length to the input listener after each change.
     */
    private void notifyInputChanged() {
        if (inputListener != null) {
            String text = "";
            if (!encrypted) {
                text = inputBuffer.serialize(encrypted);
            }
            //处理需要单独处理
            if (!encrypted && KeyboardBase.KeyboardKind.MONEY == keyboardMode && !TextUtils.isEmpty(text)) {
                // Readable money text is normalized before sending: the Long round trip drops
                // leading zeros in the integer part and an empty integer part becomes 0, e.g.
                // "007.5" gives "7.5" and ".5" gives "0.5".
                if (text.contains(".")) {
                    String decimal = text.substring(text.indexOf("."));
                    String integer = (String) text.subSequence(0, text.indexOf("."));
                    integer = TextUtils.isEmpty(integer) ? "0" : integer;
                    text = Long.valueOf(integer) + "" + decimal;
                } else {
                    text = Long.valueOf(text) + "";
                }
            }
            inputListener.afterKeyInput(this, text, inputBuffer.length());
        }
    }

    /**
     * Passes false to serialize regardless of the encrypted flag, unlike the listener callbacks,
     * which skip serialization entirely when encrypted.
     */
    public String getRealText() {
        return inputBuffer.serialize(false);
    }

    /**
     * Any plain dismiss, including one reached through cancel, is reported as CANCEL.
     */
    @Override
    public void dismiss() {
        closeKeyboard();
    }


    public void closeKeyboard() {
        if (shadowView != null) {
            shadowView.dismiss();
        }
        dismissWithResult(CloseResult.CANCEL);
    }

    /**
     * Closes the window first and only then calls onHideKeyboard, so the listener sees the dialog
     * already dismissed.
     */
    public void dismissWithResult(CloseResult result) {
        super.dismiss();

        if (visibilityListener != null) {
            visibilityListener.onHideKeyboard(this, result);
        }
    }

    /**
     * Loads text into the buffer without notifying the input listener; callers refresh their own
     * display.
     */
    public void setInputText(String inputText, int length) {
        inputBuffer.restore(inputText, length);
    }

    /**
     * Affects only later listener callbacks; the buffer and the current panel are left as they
     * are.
     */
    public void setEncryptEnabled(boolean encrypt) {
        this.encrypted = encrypt;
    }

    /**
     * The panel is rebuilt at once so the new key order setting takes effect.
     */
    public void setRandomKeys(boolean enabled) {
        this.randomKeys = enabled;
        refreshKeyboardPanel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //控制是否触碰屏幕执行关闭键盘操作
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // Outside touches that land on the target field keep the keyboard open; anywhere else
            // closes it. Without a target field every outside touch closes it.
            if (targetEditText != null) {
                int[] coordinate = new int[2];
                targetEditText.getLocationOnScreen(coordinate);
                // Bounds use the field's on-screen position, width and height in raw screen
                // coordinates, e.g. a field at (40, 300) sized 200 by 50 keeps touches with x from
                // 40 to 240 and y from 300 to 350.
                if ((event.getRawX() < coordinate[0] || event.getRawX() > coordinate[0] + targetEditText.getWidth())
                        || event.getRawY() < coordinate[1]
                        || event.getRawY() > (coordinate[1] + targetEditText
                        .getHeight())) {
                    closeKeyboard();
                }
            } else {
                closeKeyboard();
            }

        }
        return super.onTouchEvent(event);
    }


    public void setInputListener(OnKeyInputListener inputListener) {
        this.inputListener = inputListener;
    }


    public void setVisibilityListener(OnKeyboardStateListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Reapplies the window layout at once so the new mode also takes effect on an open dialog.
     */
    public void setModal(boolean isModal) {
        this.modal = isModal;
        applyWindowLayout();
    }

    /**
     * Receives the text after each change and on confirm; the text is empty when encryption is on,
     * while length still gives the typed count.
     */
    public interface OnKeyInputListener {
        void afterKeyInput(KeyboardDialog obj, String inputText, int length);
    }

    /**
     * {@link KeyboardDialog}在当前context弹出后的状态监听
     */
    public interface OnKeyboardStateListener {
        void onHideKeyboard(KeyboardDialog keyboard, CloseResult result);

        void onShowKeyboard(KeyboardDialog keyboard);
    }

    /**
     * 隐藏系统输入法并显示软键盘
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
        if (hasShadow) {
            if (shadowView == null) {
                shadowView = new KeyboardShadowView(context, R.style.keyboard_dialog_style);
            }
            shadowView.show();
        }

        // When no panel view could be built, nothing is shown and onShowKeyboard is not called.
        if (keyboardPanel != null) {
            super.show();
            if (visibilityListener != null) {
                visibilityListener.onShowKeyboard(this);
            }
        }
        //禁止截屏
        if (!AppContext.logEnabled) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Routes the standard show call through showKeyboard so the system input method is hidden and
     * listeners are notified.
     */
    @Override
    public void show() {
        this.showKeyboard();
    }
}
