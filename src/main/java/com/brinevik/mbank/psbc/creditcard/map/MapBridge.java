/*
 * Connects a WebView page to the native map screens. startMapBranch and startMapRoute turn a JSON
 * parameter string into intent extras and open a map activity. startMapSelect opens the location
 * picker for a result under request code 513 and remembers which JavaScript function to call back.
 * When that result arrives, onMapSelectResult builds a JSON object from the picked point off the
 * main thread and calls the remembered function in the WebView on the main thread. The single
 * process-wide instance holds both the callback name and the last subscription, so a select must
 * be started before its result is handled.
 */
package com.brinevik.mbank.psbc.creditcard.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerResult;

import app.util.LogUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MapBridge {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static MapBridge instance;

    private MapBridge() {
    }

    public static MapBridge getInstance() {
        if (instance == null) {
            synchronized (MapBridge.class) {
                if (instance == null) {
                    instance = new MapBridge();
                }
            }
        }
        return instance;
    }

    private String callbackName;
    /**
     * Only the latest result subscription is kept, and dispose() cancels that one.
     */
    private Disposable disposable;

    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void onMapSelectResult(WebView wv, int requestCode, int resultCode, Intent data) {
        if (data != null && data.getExtras() != null) {
            switch (requestCode) {
                // 513 matches the request code passed in startMapSelect.
                case 513:
                    disposable = Observable.just(data.getExtras())
                            .map(bundle -> {
                                // A missing LatLng extra or a JSON error in this step goes to the
                                // error logger below, and no callback is made.
                                LatLng latlng = bundle.getParcelable("LatLng");
                                String address = bundle.getString("address");
                                JSONObject object = new JSONObject();
                                object.put("address", address);
                                object.put("latitude", latlng.latitude);
                                object.put("longitude", latlng.longitude);
                                return object;
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(res -> {
                                        // escape the JSON text for a single-quoted JavaScript string literal
                                        String url = "javascript:" + callbackName + "('"
                                                + String.valueOf(res).replace("\\", "\\\\").replace("'", "\\'") + "')";
                                        // loadUrl runs on the main thread because of observeOn
                                        // above. Backslashes are escaped before quotes so that the
                                        // backslashes added for quotes are not doubled; an address
                                        // O'Neil becomes O\'Neil inside the literal.
                                        wv.loadUrl(url);
                                    }, e -> LogUtil.logDebug("onMapSelectActivityResult", e.getMessage())
                            );
                    break;
                default:
                    break;
            }
        }
    }

    public void startMapBranch(Activity act, String param) {
        try {
            JSONObject json = new JSONObject(param);
            // optString yields an empty string for a missing key, so the branch screen still
            // opens, with blank values.
            String city = json.optString("city");
            String address = json.optString("address");
            Intent intent = new Intent(act, MapBranchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("city", city);
            bundle.putString("address", address);
            intent.putExtras(bundle);
            act.startActivity(intent);
        } catch (JSONException e) {
            LogUtil.logDebug("startMapBranchActivity", e.getMessage());
        }
    }

    public void startMapRoute(Activity activity, String param) {
        Intent intent = new Intent(activity, MapRouteActivity.class);
        // Gson parsing is not inside a try, so any exception it throws reaches the caller.
        PreMerBean bean = new Gson().fromJson(param, PreMerBean.class);
        //构造添加数据参数
        ArrayList<PreMerBean> list = new ArrayList<>();
        list.add(bean);
        PreMerResult result = new PreMerResult();
        result.setLIST(list);
        intent.putExtra("MERCHANT_BEAN", result);
        activity.startActivity(intent);
    }

    public void startMapSelect(Activity activity, String param) {
        try {
            JSONObject json = new JSONObject(param);
            // getString throws when callBack is absent, so the picker is not opened and any
            // earlier callback name stays in place.
            callbackName = json.getString("callBack");
            activity.startActivityForResult(new Intent(activity, MapSelectActivity.class), 513);
        } catch (JSONException e) {
            LogUtil.logDebug("startMapSelectActivity", e.getMessage());
        }
    }
}
