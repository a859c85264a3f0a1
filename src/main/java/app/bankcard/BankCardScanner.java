/*
 * Bridges a bank card recognition screen and a web page. openCamera reads a JSON argument, stores
 * its callback name in static state and emits an Intent for the recognition activity.
 * parseBankCard later turns the result Intent into a javascript: URL that calls that stored
 * callback with the card as JSON. openCamera must succeed first, since callbackName starts empty
 * and is only set there. Both return cold Observables that do nothing until subscribed, and on
 * failure they show a Toast and complete without emitting.
 */
package app.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gardanex.ocr.bankcard.BankCardBean;

import app.config.AppContext;
import app.util.AppUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardScanner {

    /**
     * Shared across calls and written by openCamera; the latest successful openCamera wins, so
     * overlapping scans share one name.
     */
    private static String callbackName = "";

    private static volatile BankCardScanner instance;

    private BankCardScanner() {
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a partly
     * constructed instance.
     */
    public static BankCardScanner getInstance() {
        if (instance == null) {
            synchronized (BankCardScanner.class) {
                if (instance == null) {
                    instance = new BankCardScanner();
                }
            }
        }
        return instance;
    }

    // 将识别结果转换为调用js回调的脚本
    public Observable<String> parseBankCard(final Intent intent, final Activity activity) {
        return Observable.just(intent)
                .filter(new Predicate<Intent>() {
                    @Override
                    public boolean test(Intent intent) {
                        // A missing intent or extra drops the item, so subscribers get onComplete
                        // with no value rather than an error.
                        boolean result = intent != null && intent.hasExtra("bank_card_info");
                        if (!result) {
                            Toast.makeText(activity, "识别失败", Toast.LENGTH_SHORT).show();
                        }
                        return result;
                    }
                })
                .map(new Function<Intent, String>() {
                    @Override
                    public String apply(Intent param) {
                        // Reads the captured intent argument; a null result yields an empty
                        // string, which the subscriber receives in place of a script.
                        BankCardBean bankCardBean = (BankCardBean) intent.getSerializableExtra("bank_card_info");
                        if (bankCardBean == null) {
                            return "";
                        }
                        String json = new Gson().toJson(bankCardBean);
                        // With callbackName onCard the result is javascript:onCard('<json>'), the
                        // JSON passed as one single-quoted string argument.
                        return "javascript:" + callbackName + "('" + json + "')";
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 读取回调函数名并生成打开识别页面的Intent
    public Observable<Intent> openCamera(final Activity activity, final String info) {
        return Observable.just(activity)
                .filter(new Predicate<Activity>() {
                    @Override
                    public boolean test(Activity activity) {
                        // Drops the request if the activity is closing or AppUtils reports a rapid
                        // repeat click.
                        return !activity.isFinishing() && !AppUtils.isRapidClick();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<Activity>() {
                    @Override
                    public boolean test(Activity ac) throws JSONException {
                        // info must be a JSON object with a non-empty callback string, e.g.
                        // {"callback":"onCard"}; malformed JSON throws JSONException, which
                        // reaches the subscriber as onError instead of showing the Toast.
                        if (!TextUtils.isEmpty(info)) {
                            JSONObject jsonObject = new JSONObject(info);
                            callbackName = jsonObject.optString("callback");
                            if (!TextUtils.isEmpty(callbackName)) {
                                return true;
                            }
                        }
                        Toast.makeText(AppContext.application, "获取解析信息失败", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                })
                .map(new Function<Activity, Intent>() {
                    @Override
                    public Intent apply(Activity ac) {
                        // Targets the recognition activity by class name within the caller's own
                        // package, so the Intent resolves only if that class is present there.
                        return new Intent().setClassName(ac, "com.gardanex.ocr.bankcard.BankCardCameraActivity");
                    }
                });
    }
}
