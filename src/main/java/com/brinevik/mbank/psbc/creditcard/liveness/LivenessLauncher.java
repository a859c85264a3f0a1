/*
 * Prepares and reads back a face liveness-detection session. prepareLivenessIntent emits an Intent
 * aimed by class name at the liveness activity, with extras copied from a checked XML parameter
 * string by parseLivenessParams and a result folder path on external storage. handleResult takes
 * that activity's result code and either shows a mapped error dialog or emits the first image kept
 * by MotionLivenessApi as a Base64 string. Both chains run checks and toasts on the main thread
 * and parsing, file and image work on the io scheduler, then deliver on the main thread. The only
 * shared state is the static pendingValue, written during preparation.
 */
package com.brinevik.mbank.psbc.creditcard.liveness;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.sensetime.library.finance.liveness.LivenessCode;
import com.sensetime.library.finance.liveness.MotionLivenessApi;
import com.techshino.TESOlivenesslibrary.LivenessActivity;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.view.dialog.DialogSure;

import app.config.AppContext;
import app.util.AppUtils;
import app.util.FileUtil;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LivenessLauncher {
    /**
     * volatile makes a thread that sees a non-null instance also see it fully constructed, which
     * double-checked locking in getInstance relies on.
     */
    private volatile static LivenessLauncher instance;
    /**
     * Set by prepareLivenessIntent once the XML null check passes and before parsing starts, so
     * each later prepare call overwrites it even if parsing then fails.
     */
    public static String pendingValue;

    private LivenessLauncher() {

    }

    public static LivenessLauncher getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LivenessLauncher.class) {
                if (instance == null) {
                    instance = new LivenessLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * 从XML字符串中解析初始化参数值
     *
     * @param initXML         参数XML字符串
     * @return 如果成功解析则返回解析后的Intent，若
     * initXML的参数错误则返回null
     */
    private Intent parseLivenessParams(Activity mActivity, Intent mLivenessIntent, String initXML) {
        /**
         * 解析xml中参数
         */
        try {
            // A new pull parser is built on every call, so no parser state carries over between
            // sessions.
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(initXML));
            int eventType = parser.getEventType();
            // Only START_TAG events are acted on, and tags with names not listed below pass
            // through untouched. The first bad value returns null at once, but extras already put
            // on the passed Intent stay on it; the caller drops that Intent.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        try {
                            if ("timeOut".equals(nodeName)) {
                                // Integer.valueOf throws NumberFormatException on empty or
                                // non-numeric text, caught below as null. Example:
                                // <timeOut>30</timeOut> stores 30, while 0 or 91 returns null.
                                int time = Integer.valueOf(parser.nextText());
                                if (time <= 0 || time > 90) {//超时范围不正确则返回null，1-90s是正确的范围
                                    return null;
                                } else {
                                    mLivenessIntent.putExtra("timeOut", time);
                                }
                            }

                            // The 0/1 text becomes a boolean extra: 1 gives true, 0 gives false,
                            // and any other number such as 2 rejects the whole XML.
                            if ("isAudio".equals(nodeName)) {
                                int isAudio = Integer.valueOf(parser.nextText());
                                if (isAudio == 0 || isAudio == 1) {
                                    if (isAudio == 1) {
                                        mLivenessIntent.putExtra("soundNotice", true);
                                    } else {
                                        mLivenessIntent.putExtra("soundNotice", false);
                                    }
                                } else {
                                    return null;
                                }
                            }

                            // Only 0 to 3 are accepted and stored as the same int.
                            if ("detectLiveDifficulty".equals(nodeName)) {
                                int difficulty = Integer.valueOf(parser.nextText());
                                if (difficulty == 0 || difficulty == 1 || difficulty == 2 || difficulty == 3) {
                                    mLivenessIntent.putExtra("detectLiveDifficulty", difficulty);
                                } else {
                                    return null;
                                }
                            }

                            // Only 1 to 4 are accepted; unlike the other int fields, 0 is rejected
                            // here.
                            if ("action".equals(nodeName)) {
                                int action = Integer.valueOf(parser.nextText());
                                if (action == 1 || action == 2 || action == 3 || action == 4) {
                                    mLivenessIntent.putExtra("action", action);
                                } else {
                                    return null;
                                }
                            }

                            // 0 and 1 are stored unchanged as ints; any other value returns null.
                            if ("imageType".equals(nodeName)) {
                                int imageType = Integer.valueOf(parser.nextText());
                                if (imageType == 0 || imageType == 1) {
                                    if (imageType == 1) {
                                        mLivenessIntent.putExtra("imageType", 1);
                                    } else {
                                        mLivenessIntent.putExtra("imageType", 0);
                                    }
                                } else {
                                    return null;
                                }
                            }

                            if ("cryptType".equals(nodeName)) {
                                int cryptType = Integer.valueOf(parser.nextText());
                                if (cryptType == 0 || cryptType == 1) {
                                    if (cryptType == 1) {
                                        mLivenessIntent.putExtra("cryptType", 1);
                                    } else {
                                        mLivenessIntent.putExtra("cryptType", 0);
                                    }
                                } else {
                                    return null;
                                }
                            }

                            // An empty element yields an empty string from nextText, caught by the
                            // equals check; text of 1 to 10 characters is kept, so an 11-character
                            // version returns null.
                            if ("version".equals(nodeName)) {
                                String version = parser.nextText();
                                if (version == null) {
                                    return null;
                                } else {
                                    if (version.equals("")) {
                                        return null;
                                    }
                                    if (version.length() > 10) {
                                        return null;
                                    }
                                    mLivenessIntent.putExtra("version", version);
                                }
                            }

                            // Inclusive range 0 to 5, so 0 is accepted here although timeOut
                            // rejects it.
                            if ("postponeTime".equals(nodeName)) {
                                int postponeTime = Integer.valueOf(parser.nextText());
                                if (postponeTime < 0 || postponeTime > 5) {
                                    return null;
                                }
                                mLivenessIntent.putExtra("postponeTime", postponeTime);
                            }

                            // The tag and the extra key are both spelled termialNum, so XML and
                            // the reading activity must use that exact spelling.
                            if ("termialNum".equals(nodeName)) {
                                String terminal_code = parser.nextText();
                                if (terminal_code == null) {
                                    return null;
                                } else {
                                    if (terminal_code.equals("")) {
                                        return null;
                                    }
                                    mLivenessIntent.putExtra("termialNum", terminal_code);
                                }
                            }

                            if ("tokenNum".equals(nodeName)) {
                                String token = parser.nextText();
                                if (token == null) {
                                    return null;
                                } else {
                                    if (token.equals("")) {
                                        return null;
                                    }
                                    mLivenessIntent.putExtra("tokenNum", token);
                                }
                            }

                        } catch (NumberFormatException e) {//初始化参数失败
                            return null;
                        }
                        break;
                    default:
                        break;
                }
                // After nextText the parser sits on the element's END_TAG, so next() moves on to
                // the following event without skipping a sibling tag.
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            //初始化参数失败
            if (mActivity != null && !mActivity.isFinishing()) {
                // This method runs on an io thread inside prepareLivenessIntent, and a Toast must
                // be shown from the main thread, hence runOnUiThread; the finishing check avoids
                // posting to a closing activity.
                mActivity.runOnUiThread(() ->
                        Toast.makeText(AppContext.application, "参数错误，请检查是否有非法参数或是参数越界", Toast.LENGTH_SHORT).show());
            }
            return null;
        } catch (Exception e) {
            //初始化参数失败
            if (mActivity != null && !mActivity.isFinishing()) {
                // Covers any other runtime failure during parsing with the same message and a null
                // result.
                mActivity.runOnUiThread(() ->
                        Toast.makeText(AppContext.application, "参数错误，请检查是否有非法参数或是参数越界", Toast.LENGTH_SHORT).show());
            }
            return null;
        }
        // The same Intent object passed in is returned, now carrying every validated extra.
        return mLivenessIntent;
    }

    private void showErrorDialog(String s, Activity mActivity) {
        // Builds a one-button notice whose confirm action only dismisses it; it must be called on
        // the main thread, as handleResult does.
        DialogSure dialog = new DialogSure(mActivity);
        dialog.setTitleText("温馨提示");
        dialog.setMessageText(s);
        dialog.setConfirmText("确 定");
        dialog.show();
        dialog.setConfirmListener(dialog::dismiss);
    }


    /**
     * Maps a result code name to a localized message: fixed MESSAGE_ strings or LivenessCode
     * constant names compared through name(). A null, empty or unlisted code gives "", which makes
     * handleResult show no dialog.
     */
    private String toErrorMessage(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        String message = "";
        int resId = -1;
        if ("MESSAGE_CANCELED".equals(code)) {
            resId = R.string.psbc_tcface_txt_error_canceled;
        } else if ("MESSAGE_ERROR_CAMERA".equals(code)) {
            resId = R.string.psbc_tcface_txt_error_camera;
        } else if ("MESSAGE_ERROR_NO_PERMISSIONS".equals(code)) {
            resId = R.string.psbc_tcface_txt_error_permission;
        } else if ("MESSAGE_ERROR_TIMEOUT".equals(code)) {
            resId = R.string.psbc_tcface_txt_error_timeout;
        }  else if ("MESSAGE_ACTION_OVER".equals(code)) {
            resId = R.string.psbc_tcface_txt_error_action_over;
        } else if (LivenessCode.ERROR_MODEL_FILE_NOT_FOUND.name().equals(code)) {
            resId = R.string.psbc_tcface_txt_error_model_not_found;
        } else if (LivenessCode.ERROR_LICENSE_FILE_NOT_FOUND.name().equals(code)) {
            resId = R.string.psbc_tcface_txt_error_license_not_found;
        } else if (LivenessCode.ERROR_CHECK_CONFIG_FAIL.name().equals(code)) {
            resId = R.string.psbc_tcface_txt_error_config;
        } else if (LivenessCode.ERROR_CHECK_LICENSE_FAIL.name().equals(code)) {
            resId = R.string.psbc_tcface_txt_error_license;
        } else if (LivenessCode.ERROR_CHECK_MODEL_FAIL.name().equals(code)) {
            resId = R.string.psbc_tcface_txt_error_model;
        } else if (LivenessCode.ERROR_LICENSE_EXPIRE.name().equals(code)) {
            resId = R.string.psbc_tcface_txt_error_license_expire;
        } else if (LivenessCode.ERROR_LICENSE_PACKAGE_NAME_MISMATCH.name().equals(code)) {
            resId = R.string.psbc_tcface_txt_error_license_package_name;
        } else if (LivenessCode.ERROR_WRONG_STATE.name().equals(code)) {
            resId = R.string.psbc_tcface_txt_error_state;
        }
        // -1 marks that no branch matched, so no resource lookup is made.
        if (resId != -1) {
            message = AppContext.application.getString(resId);
        }
        return message;
    }

    /**
     * Emits nothing and completes for a non-OK result, after showing a dialog when the code maps
     * to a message; for RESULT_OK it emits one Base64 image.
     */
    public Observable<String> handleResult(int resultCode, Intent data, Activity mActivity) {
        return Observable.just(resultCode).observeOn(AndroidSchedulers.mainThread()).filter(code -> {
            // The error path reads extra_message from data's extras, so it runs only when the
            // result is not RESULT_OK.
            if (Activity.RESULT_OK != code) {
                String errorCode = data.getExtras().getString("extra_message");
                String errorMessage = toErrorMessage(errorCode);
                if (!TextUtils.isEmpty(errorMessage)) {
                    showErrorDialog(errorMessage, mActivity);
                }
            }
            return code == Activity.RESULT_OK;
                }).observeOn(Schedulers.io()).map(code -> {
                    //获取算法留下的图片
                    List<byte[]> imgs = MotionLivenessApi.getInstance().getLastDetectImages();
                    // A null or empty image list becomes an onError carrying the message below
                    // rather than an empty emission.
                    if (imgs == null || imgs.size() < 1) {
                        //检测失败或者活体检测被取消
                        throw new Exception("图像缺失");
                    }
                    //将字节数组转为base64字符串
                    String image = Base64.encodeToString(imgs.get(0), Base64.NO_WRAP);
                    return image;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 准备Intent
     */
    public Observable<Intent> prepareLivenessIntent(Activity activity, String initStringXML, String pendingValue) {
        // subscribeOn(io) makes just() emit on an io thread, so the first filter runs there; a
        // finishing activity or a call rejected by AppUtils.isRapidClick ends the chain with no
        // emission.
        return Observable.just(activity).filter(current -> !current.isFinishing() && !AppUtils.isRapidClick()).observeOn(AndroidSchedulers.mainThread()).filter(current -> {
                    //获取参数失败
                    if (initStringXML == null) {
                        // This filter runs after observeOn(mainThread), so the Toast can be shown
                        // directly here.
                        Toast.makeText(AppContext.application, "获取解析信息失败", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Qualified with the class name because the parameter has the same name as the
                    // static field.
                    LivenessLauncher.pendingValue = pendingValue;
                    return true;
                }).observeOn(Schedulers.io()).map(current -> new Intent()
                        .setClassName(current, "com.techshino.TESOlivenesslibrary.LivenessActivity"))
                .filter(intent -> {
                    // parseLivenessParams fills the Intent in place; null means some value was
                    // invalid, and malformed XML can show its own toast before this second one.
                    Intent result = parseLivenessParams(activity, intent, initStringXML);
                    if (result == null) {
                        if (!activity.isFinishing()) {
                            // Still on the io thread here, so the Toast is posted to the UI
                            // thread.
                            activity.runOnUiThread(() -> Toast.makeText(AppContext.application, "参数解析异常", Toast.LENGTH_SHORT).show());
                        }
                    }
                    return result != null;
                }).doOnNext(intent -> {
                    // The folder path ends with a separator and points at a liveness directory
                    // under the external storage root.
                    String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator + "liveness" + File.separator;
                    File file = new File(imgPath);
                    // The directory is created first when missing, then FileUtil.deleteRecursively
                    // is called on the same path before the activity is given it.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    FileUtil.deleteRecursively(imgPath);
                    // The activity receives this folder path through its EXTRA_RESULT_PATH extra,
                    // and the finished Intent is delivered on the main thread.
                    intent.putExtra(LivenessActivity.EXTRA_RESULT_PATH, imgPath);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
