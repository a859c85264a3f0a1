/*
 * Shows custom on-screen keyboards for web page input fields and reports what is typed back to the
 * page by loading javascript: URLs into the WebView. Every show method runs on the UI thread,
 * cancels any visible keyboard, reads the request JSON and stores the element ID and callback name
 * in shared fields. It then builds a new KeyboardDialog with one input listener and one visibility
 * listener. Plain keyboards send the escaped text after each key. Password keyboards send only a
 * star mask per key; when hidden, they send the encrypted text plus a mask and then clear the
 * shared fields.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevik.android.widget.keyboard.KeyboardDialog;
import com.brinevik.android.widget.keyboard.crypto.CryptoUtil2;
import com.brinevik.mbank.psbc.creditcard.PSBCApplication;

import app.jsbridge.JsBridge;
import app.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardPlugin extends JsBridge {

    private Activity activity;
    private WebView webView;
    /**
     * Only one dialog is kept. Each show request cancels it if visible and replaces it with a new
     * one.
     */
    KeyboardDialog keyboard;
    String callbackName; // 回调函数名称
    String elementId; // 输入框 ID
    /**
     * Raw "random" value of the last letter-number or TPwd password request. It is read only in
     * the emptiness guard of passwordListener.
     */
    String randomKey;
    /**
     * Visibility listener for plain keyboards that let the page scroll. It only notifies the
     * Fw.Keyboard hooks and sends no text.
     */
    private KeyboardDialog.OnKeyboardStateListener scrollListener =
            new KeyboardDialog.OnKeyboardStateListener() {
                @Override
                public void onHideKeyboard(KeyboardDialog kb,
                    KeyboardDialog.CloseResult result) {
                    webView.loadUrl("javascript:Fw.Keyboard.onHidden()"); // 回调隐藏键盘
                }                

                @Override
                public void onShowKeyboard(KeyboardDialog kb) {
                    webView.loadUrl("javascript:Fw.Keyboard.onShow()");
                }
            };

    // 不滑动页面
    private KeyboardDialog.OnKeyboardStateListener noScrollListener = new KeyboardDialog.OnKeyboardStateListener() {
        // Same as scrollListener, but it calls the NoScroll variants of the page hooks.
        @Override
        public void onHideKeyboard(KeyboardDialog kb, KeyboardDialog.CloseResult result) {
            webView.loadUrl("javascript:Fw.Keyboard.onHiddenNoScroll()");
        }

        @Override
        public void onShowKeyboard(KeyboardDialog kb) {
            webView.loadUrl("javascript:Fw.Keyboard.onShowNoScroll()");
        }
    };
    /**
     * Visibility listener for password keyboards. It is the only place where the typed text leaves
     * the keyboard, and it leaves only in encrypted form.
     */
    private KeyboardDialog.OnKeyboardStateListener passwordListener =
            new KeyboardDialog.OnKeyboardStateListener() {
                @Override
                public void onHideKeyboard(KeyboardDialog kb,
                                             KeyboardDialog.CloseResult result) {
                    // Returns when all three fields are empty. That is the state left by the reset
                    // at the end of this method until a new show request sets them again.
                    if (TextUtils.isEmpty(elementId) && TextUtils.isEmpty(callbackName) && TextUtils
                            .isEmpty(randomKey)) {
                        return;
                    }
                    String passWord = "";
                    String mask = "";
                    String realText = kb.getRealText();
                    // Empty or null real text sends two empty strings. For example, "1234" sends
                    // the encrypted form of "1234" and the mask "****".
                    if (!TextUtils.isEmpty(realText)) {
                        passWord = CryptoUtil2.encrypt(PSBCApplication.getInstance(), realText);
                        for (int i = 0; i < realText.length(); i++) {
                            mask += "*";
                        }
                    }

                    String uri3 = "javascript:Fw.Keyboard.onHidden('" + passWord + "','" + mask + "')";
                    String uri2 = "javascript:" + callbackName + "('" + passWord + "','" + mask
                            + "')";
                    LogUtil.logVerbose("KeyboardPlugin", "onHideKeyboard(uri: %s)", uri3);
                    // The page's own callback runs before the Fw.Keyboard hook, and both get the
                    // same two arguments.
                    webView.loadUrl(uri2);
                    webView.loadUrl(uri3);// 加密密码回调
                    // Reset after reporting, so a second hide without a new request sends nothing.
                    elementId = "";
                    callbackName = "";
                    randomKey = "";
                }                

                @Override
                public void onShowKeyboard(KeyboardDialog kb) {
                    webView.loadUrl("javascript:Fw.Keyboard.onShow()"); // 回调显示键盘
                }
            };

    /**
     * Input listener for password keyboards. It reports only how many characters are entered,
     * never the characters themselves.
     */
    private KeyboardDialog.OnKeyInputListener maskedInputListener =
            new KeyboardDialog.OnKeyInputListener() {
                @Override
                public void afterKeyInput(KeyboardDialog kb, String input, int newKeyPos) {
                    String uri = "";
                    String starSting = "";
                    // newKeyPos sets the star count. For example, newKeyPos 3 builds "***" and the
                    // page receives callback('1','***'). The first argument is always '1'.
                    for (int i = 0; i < newKeyPos; ++i) {
                        starSting += "*"; // 密码回调字符串，默认为*号
                    }
                    uri = "javascript:" + callbackName + "('1','" + starSting + "')";
                    LogUtil.logVerbose("KeyboardPlugin", "afterKeyInput(uri: %s)", uri);
                    webView.loadUrl(uri); // 输入框依次回调输入字符数
                }
            };

    /**
     * Input listener for plain keyboards. After every key it sends the whole current input as one
     * JS string argument to the stored callback.
     */
    private KeyboardDialog.OnKeyInputListener normalInputListener =
            new KeyboardDialog.OnKeyInputListener() {
                @Override
                public void afterKeyInput(KeyboardDialog kb, String input, int newKeyPos) {
                    LogUtil.logInfo("KeyboardPlugin", "afterKeyInput-normalInputListener");
                    // 转义后放入 JS 字符串字面量
                    String text = input == null ? null : input.replace("\\", "\\\\").replace("'", "\\'");
                    String uri = "javascript:" + callbackName + "('" + text + "')";
                    LogUtil.logVerbose("KeyboardPlugin", "afterKeyInput(uri: %s)", uri);
                    webView.loadUrl(uri); // 输入框依次回调输入内容
                }
            };

    public KeyboardPlugin(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Hides the system soft keyboard for the WebView's window so it does not open alongside the
     * custom one. Any exception is printed and ignored, so the calling show method still goes on
     * to show its keyboard.
     */
    private void hideSystemKeyboard() {
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
            LogUtil.logInfo("KeyboardPlugin", "hideSystemKeyBoard-->hidesyskeyboard");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示身份证输入键盘
    @JavascriptInterface
    public void showIDCKeyboard(final String json) {
        LogUtil.logDebug("showIDCKeyboard", "------>" + json);

        if (activity.isFinishing()) {
            return;
        }

        // Posted to the UI thread because the dialog must be built and shown there, while bridge
        // calls arrive on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cancelling comes before JSON parsing. Malformed input therefore still closes
                    // the old keyboard, then shows nothing new.
                    if (keyboard != null && keyboard.isShowing()) {
                        keyboard.cancel();
                    }
                    hideSystemKeyboard();
                    JSONObject jsonObject = new JSONObject(json);
                    // optString and optInt give "" and 0 for absent keys instead of throwing, so
                    // only the JSONObject constructor can throw in this block.
                    String defaultText = jsonObject.optString("text"); // 默认内容
                    int maxLength = jsonObject.optInt("len");// 输入框最大长度
                    // These shared fields are read later by the listeners, so each new request
                    // redirects where keystrokes are reported.
                    elementId = jsonObject.optString("id");// 输入框 ID
                    callbackName = jsonObject.optString("callback");// 回调函数ID

                    // The third argument is false here, as for every keyboard that uses
                    // normalInputListener. It is true only for the masked password keyboards.
                    keyboard = new KeyboardDialog(activity, KeyboardDialog.KeyboardType.IDCARD, false,
                            maxLength, null,
                            webView.getApplicationWindowToken());
                    keyboard.setModal(true); // 模态键盘
                    keyboard.setRandomKeys(false); // 关闭键盘随机

                    // A missing or empty text leaves the keyboard blank.
                    if (!TextUtils.isEmpty(defaultText)) {
                        keyboard.setInputText(defaultText, defaultText.length());
                    }
                    keyboard.setInputListener(normalInputListener);// 输入监听
                    keyboard.setVisibilityListener(scrollListener);// 键盘显示、隐藏监听
                    keyboard.showKeyboard(); // 显示键盘
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 显示身份证输入键盘, 不滑动页面
    @JavascriptInterface
    public void showIDCKeyboard2(final String json) {
        LogUtil.logDebug("showIDCKeyboard2", "------>" + json);

        if (activity.isFinishing()) {
            return;
        }

        // Steps are identical to showIDCKeyboard apart from the visibility listener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (keyboard != null && keyboard.isShowing()) {
                        keyboard.cancel();
                    }
                    hideSystemKeyboard();
                    JSONObject jsonObject = new JSONObject(json);
                    String defaultText = jsonObject.optString("text"); // 默认内容
                    int maxLength = jsonObject.optInt("len");// 输入框最大长度
                    elementId = jsonObject.optString("id");// 输入框 ID
                    callbackName = jsonObject.optString("callback");// 回调函数ID

                    keyboard = new KeyboardDialog(activity, KeyboardDialog.KeyboardType.IDCARD, false,
                            maxLength, null,
                            webView.getApplicationWindowToken());
                    keyboard.setModal(true); // 模态键盘
                    keyboard.setRandomKeys(false); // 关闭键盘随机

                    if (!TextUtils.isEmpty(defaultText)) {
                        keyboard.setInputText(defaultText, defaultText.length());
                    }
                    keyboard.setInputListener(normalInputListener);// 输入监听
                    // This is the only difference from showIDCKeyboard: hide and show call the
                    // no-scroll page hooks.
                    keyboard.setVisibilityListener(noScrollListener);// 键盘显示、隐藏监听
                    keyboard.showKeyboard(); // 显示键盘
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 显示字母数字混合密码键盘
    @JavascriptInterface
    public void showLPwdKeyboard(final String json) {
        LogUtil.logDebug("showLPwdKeyboard", "------>" + json);

        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A password request also cancels any open keyboard first, so a half-typed
                    // entry in it is dropped.
                    if (keyboard != null && keyboard.isShowing()) {
                        keyboard.cancel();
                    }
                    hideSystemKeyboard();
                    JSONObject jsonObject = new JSONObject(json);
                    int maxLength = jsonObject.optInt("len");//输入框最大长度
                    elementId = jsonObject.optString("id");
                    callbackName = jsonObject.optString("callback");// 回调函数ID
                    // Kept only for the emptiness guard in passwordListener. The shuffle setting
                    // below reads the same key separately as a boolean.
                    randomKey = jsonObject.optString("random");

                    // ABC_NUMBER with a true third argument, as for every keyboard wired to the
                    // masked and password listeners.
                    keyboard = new KeyboardDialog(activity, KeyboardDialog.KeyboardType.ABC_NUMBER, true,
                            maxLength, null,
                            webView.getApplicationWindowToken());
                    keyboard.setModal(true);
                    // optBoolean defaults to true, so key order is shuffled unless the page passes
                    // random false.
                    keyboard.setRandomKeys(jsonObject.optBoolean("random", true)); // 页面可关闭键盘随机
                    // No default text is loaded. The page sees only masks while typing and the
                    // encrypted value on hide.
                    keyboard.setInputListener(maskedInputListener);
                    keyboard.setVisibilityListener(passwordListener);
                    keyboard.showKeyboard();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 金额输入键盘
    @JavascriptInterface
    public void showMoneyKeyboard(final String json) {
        LogUtil.logDebug("showMoneyKeyboard", "------>" + json);

        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (keyboard != null && keyboard.isShowing()) {
                        keyboard.cancel();
                    }
                    hideSystemKeyboard();
                    JSONObject jsonObject = new JSONObject(json);
                    String defaultText = jsonObject.optString("text"); // 默认内容
                    int maxLength = jsonObject.optInt("len");// 输入框最大长度
                    elementId = jsonObject.optString("id");// 输入框 ID
                    callbackName = jsonObject.optString("callback");// 回调函数ID

                    // Money and number keyboards use the constructor with an extra false argument
                    // before the window token.
                    keyboard = new KeyboardDialog(activity, KeyboardDialog.KeyboardType.MONEY, false,
                            maxLength, null, false,
                            webView.getApplicationWindowToken());
                    keyboard.setModal(true); // 模态键盘
                    keyboard.setRandomKeys(false); // 关闭键盘随机

                    // A prefilled amount is loaded only when the page sends non-empty text.
                    if (!TextUtils.isEmpty(defaultText)) {
                        keyboard.setInputText(defaultText, defaultText.length());
                    }
                    keyboard.setInputListener(normalInputListener);// 输入监听
                    keyboard.setVisibilityListener(scrollListener);// 键盘显示、隐藏监听
                    keyboard.showKeyboard(); // 显示键盘
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 数字输入键盘
    @JavascriptInterface
    public void showNumberKeyboard(final String json) {
        LogUtil.logDebug("showNumberKeyboard", "------>" + json);

        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (keyboard != null && keyboard.isShowing()) {
                        keyboard.cancel();
                    }
                    hideSystemKeyboard();

                    // Same flow as the money keyboard with the NUMBER type; every key sends
                    // readable digits to the callback.
                    JSONObject jsonObject = new JSONObject(json);
                    String defaultText = jsonObject.optString("text"); // 默认内容
                    int maxLength = jsonObject.optInt("len");// 输入框最大长度
                    elementId = jsonObject.optString("id");// 输入框 ID
                    callbackName = jsonObject.optString("callback");// 回调函数ID

                    keyboard = new KeyboardDialog(activity, KeyboardDialog.KeyboardType.NUMBER, false,
                            maxLength, null, false,
                            webView.getApplicationWindowToken());
                    keyboard.setModal(true); // 模态键盘
                    keyboard.setRandomKeys(false); // 关闭键盘随机

                    if (!TextUtils.isEmpty(defaultText)) {
                        keyboard.setInputText(defaultText, defaultText.length());
                    }
                    keyboard.setInputListener(normalInputListener);// 输入监听
                    keyboard.setVisibilityListener(scrollListener);// 键盘显示、隐藏监听

                    keyboard.showKeyboard(); // 显示键盘
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 显示数字密码键盘

    @JavascriptInterface
    public void showNumberPwdKeyboard(final String json) {
        LogUtil.logDebug("showNumberPwdKeyboard", "------>" + json);

        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike the other show methods, this one does not hide the system keyboard
                    // after cancelling.
                    if (keyboard != null && keyboard.isShowing()) {
                        keyboard.cancel();
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    int maxLength = jsonObject.optInt("len");// 输入框最大长度
                    // randomKey is not set by this request, so it keeps whatever value an earlier
                    // password request left.
                    elementId = jsonObject.optString("id");// 输入框 ID
                    callbackName = jsonObject.optString("callback");// 回调函数ID

                    keyboard = new KeyboardDialog(activity, KeyboardDialog.KeyboardType.NUMBER, true,
                            maxLength, null,
                            webView.getApplicationWindowToken());
                    keyboard.setModal(true); // 模态键盘
                    keyboard.setInputListener(maskedInputListener);// 输入监听
                    keyboard.setVisibilityListener(passwordListener);// 键盘显示、隐藏监听
                    // Shuffling is always on here; the page cannot turn it off.
                    keyboard.setRandomKeys(true);// 打开键盘随机

                    keyboard.showKeyboard(); // 显示键盘
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 显示字符和数字混合输入键盘
    @JavascriptInterface
    public void showQwerKeyboard(final String json) {
        LogUtil.logDebug("showQwerKeyboard", "------>" + json);

        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (keyboard != null && keyboard.isShowing()) {
                        keyboard.cancel();
                    }
                    hideSystemKeyboard();

                    JSONObject jsonObject = new JSONObject(json);
                    int maxLength = jsonObject.optInt("len");// 输入框最大长度
                    elementId = jsonObject.optString("id");// 输入框 ID
                    callbackName = jsonObject.optString("callback");// 回调函数ID

                    // CHARACTER keyboard with plain input: every key sends the readable text, and
                    // no default text is read from the request.
                    keyboard = new KeyboardDialog(activity, KeyboardDialog.KeyboardType.CHARACTER, false,
                            maxLength, null, false,
                            webView.getApplicationWindowToken());
                    keyboard.setModal(true); // 模态键盘
                    keyboard.setRandomKeys(false); // 关闭键盘随机

                    keyboard.setInputListener(normalInputListener);// 输入监听
                    keyboard.setVisibilityListener(scrollListener);// 键盘显示、隐藏监听

                    keyboard.showKeyboard(); // 显示键盘
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 显示数字密码键盘
    @JavascriptInterface
    public void showTPwdKeyboard(final String json) {
        LogUtil.logDebug("showTPwdKeyboard", "------>" + json);

        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (keyboard != null && keyboard.isShowing()) {
                        keyboard.cancel();
                    }
                    hideSystemKeyboard();

                    JSONObject jsonObject = new JSONObject(json);
                    int maxLength = jsonObject.optInt("len");// 输入框最大长度
                    elementId = jsonObject.optString("id");
                    callbackName = jsonObject.optString("callback");// 回调函数ID
                    // As in showLPwdKeyboard, the raw value feeds only passwordListener's guard.
                    randomKey = jsonObject.optString("random");

                    // Same as showLPwdKeyboard except for the NUMBER type; the page's random flag
                    // still controls shuffling, defaulting to on.
                    keyboard = new KeyboardDialog(activity, KeyboardDialog.KeyboardType.NUMBER, true,
                            maxLength, null,
                            webView.getApplicationWindowToken());
                    keyboard.setModal(true);
                    keyboard.setInputListener(maskedInputListener);
                    keyboard.setVisibilityListener(passwordListener);
                    keyboard.setRandomKeys(jsonObject.optBoolean("random", true)); // 页面可关闭键盘随机
                    keyboard.showKeyboard();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
