/*
 * An edit field that bypasses the system input method: each instance owns a KeyboardDialog
 * configured from layout attributes and registers itself as that dialog's input and visibility
 * listener. A touch-down hides the system input method, focuses the field and shows the dialog;
 * every key change comes back through afterKeyInput, which shows either the text or one bullet per
 * character when encryption is on. The readable value lives in the dialog's buffer and is read
 * with getRealText, not from the displayed text. Show and hide events are passed on to an optional
 * KeyboardStateListener.
 */
package com.brinevik.android.widget.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.brinevik.basic.R;

public class YTSafeEditText extends AppCompatEditText implements KeyboardDialog.OnKeyInputListener, KeyboardDialog.OnKeyboardStateListener {

    private int mMaxInputLen;
    private boolean mIsEncrypt;
    private boolean mIsModalMode;
    private boolean mIsShowEnlargeView;
    private boolean mIsKeyRandom;
    private boolean mIsKeyHighlight;
    private KeyboardDialog.KeyboardType mKeyboardType;
    /**
     * Created during construction, so it exists before the field is attached to a window.
     */
    public KeyboardDialog mKeyboard;
    private String mShowText;

    public YTSafeEditText(Context context) {
        this(context, null);
    }

    public YTSafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public YTSafeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 布局设置的属性初始化
     *
     * @param context context
     * @param attrs   attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {

        // Without attributes the keyboard uses the same defaults as the layout attributes;
        // the keyboard and the touch handler are always set up.
        mKeyboardType = KeyboardDialog.KeyboardType.CHARACTER;
        mIsEncrypt = true;
        mIsKeyRandom = true;
        mIsKeyHighlight = true;
        mMaxInputLen = 18;
        if (attrs != null) {
            //型号，通用键盘，数字键盘，带小数点的数字键盘，身份证键盘
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SafeEditText);
            //设置输入类型
            mKeyboardType = KeyboardDialog.KeyboardType.CHARACTER;
            // Values 0 to 4 select the keyboard types; any other value keeps CHARACTER.
            int type = a.getInt(R.styleable.SafeEditText_keyboardType, 0);
            switch (type) {
                case 0:
                    mKeyboardType = KeyboardDialog.KeyboardType.CHARACTER;
                    break;
                case 1:
                    mKeyboardType = KeyboardDialog.KeyboardType.NUMBER;
                    break;
                case 2:
                    mKeyboardType = KeyboardDialog.KeyboardType.MONEY;
                    break;
                case 3:
                    mKeyboardType = KeyboardDialog.KeyboardType.IDCARD;
                    break;
                case 4:
                    mKeyboardType = KeyboardDialog.KeyboardType.ABC_NUMBER;
                    break;
            }
            // Modal and enlarge default to false and the others to true, matching the defaults
            // used when no attributes are given.
            mIsModalMode = a.getBoolean(R.styleable.SafeEditText_isModal, false);
            mIsEncrypt = a.getBoolean(R.styleable.SafeEditText_isEncrypt, true);
            mIsShowEnlargeView = a.getBoolean(R.styleable.SafeEditText_isShowEnlargeView, false);
            mIsKeyRandom = a.getBoolean(R.styleable.SafeEditText_isKeyRandom, true);
            mIsKeyHighlight = a.getBoolean(R.styleable.SafeEditText_isKeyHighlight, true);
            // 最大输入长度
            mMaxInputLen = a.getInt(R.styleable.SafeEditText_maxInputLen, 18);
            a.recycle();
        }
        //新建一个键盘实例进行初始化
        mKeyboard = new KeyboardDialog(getContext(),
                mKeyboardType, mIsModalMode,
                mIsEncrypt, mIsShowEnlargeView,
                mIsKeyRandom, mIsKeyHighlight,
                mMaxInputLen, this,
                false, getWindowToken());

        // Registering both listeners here is what connects the dialog's callbacks to the display
        // and to keyboardListener.
        mKeyboard.setInputListener(this);
        mKeyboard.setVisibilityListener(this);
        configAttachEditView();
    }


    private void configAttachEditView() {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the keyboard, so one touch gesture shows it once.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //强制隐藏Android输入法窗口
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    requestFocus();
                    mKeyboard.showKeyboard();
                }
                // Every touch is consumed, so the field's own handling such as cursor placement
                // never runs; focus is requested explicitly instead.
                return true;
            }
        });
    }

    private void setKeyboardText(String keyboardText,int lenght){
        mKeyboard.setInputText(keyboardText, lenght);
    }

    /**
     * When encrypting, the incoming text is ignored and len bullets are shown, e.g. len 3 gives
     * "•••"; the cursor is then moved to the end.
     */
    private void setShowText(String string, int len) {
        String showText = string;
        if (mIsEncrypt) {
            showText = "";
            for (int i = 0; i < len; i++) {
                showText = showText + "•";
            }
        }
        mShowText = showText;
        setText(showText);
        Selection.setSelection(getText(),getText().length());
    }

    @Override
    public void afterKeyInput(KeyboardDialog keyboard, String text, int length) {
        setShowText(text, length);
    }

    /**
     * Forwards the close result, CANCEL or OK, to the optional listener.
     */
    @Override
    public void onHideKeyboard(KeyboardDialog keyboard, KeyboardDialog.CloseResult result) {
        if (keyboardListener != null) {
            keyboardListener.onKeyboardHidden(this, result);
        }
    }

    @Override
    public void onShowKeyboard(KeyboardDialog keyboard) {
        if (keyboardListener != null) {
            keyboardListener.onKeyboardShown(this);
        }
    }

    public String getRealText() {
        return mKeyboard.getRealText();
    }

    /**
     * Loads the value into the dialog's buffer, then reads it back and displays it, e.g. "1234" in
     * encrypted mode shows four bullets. Restoring does not notify the input listener, so the
     * display is refreshed here.
     */
    public void setInputText(String string, int len) {
        setKeyboardText(string, len);
        String text = getRealText();
        setShowText(text, text.length());
    }



    /**
     * Optional; while null, show and hide events are dropped.
     */
    private KeyboardStateListener keyboardListener;

    public void setKeyboardStateListener(KeyboardStateListener kListener) {
        keyboardListener = kListener;
    }

    /**
     * 软键盘状态监听
     */
    public interface KeyboardStateListener {
        void onKeyboardHidden(View targetView, KeyboardDialog.CloseResult result);
        void onKeyboardShown(View targetView);
    }
}
