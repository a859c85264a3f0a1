/*
 * Shows a network-environment warning as a transient text banner. Subscribing to the chain from
 * checkNetworkSafe waits one second, then picks tips on an io thread through NetworkUtils. On the
 * main thread it shows the Wi-Fi tip and then the WAP tip, four seconds each, and then hides the
 * view. The two tips pass between steps through one captured array. The returned Disposable is the
 * caller's only handle to stop the sequence.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.NetworkUtils;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CheckNetWorkView extends AppCompatTextView implements DataView<String> {
    public CheckNetWorkView(Context context) {
        super(context);
        initView(context);
    }

    public CheckNetWorkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckNetWorkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
    }

    public Disposable checkNetworkSafe() {
        // [0]: WIFI tip, [1]: WAP tip; each non-empty tip is shown for 4 seconds in turn
        final String[] netWork = new String[2];
        // The chain carries a single item end to end, and each concatMap swaps it for one timer
        // tick, so the final subscriber runs once. With both tips set, the Wi-Fi tip shows at
        // about 1s, the WAP tip at about 5s, and the view hides at about 9s.
        return Observable.timer(1, TimeUnit.SECONDS)
                .map(aLong -> {
                    if (NetworkUtils.isWifi()) {
                        netWork[0] = "您当前处于WIFI网络环境，请确保在安全的网络环境下使用星海金融App。";
                    }
                    // The isEmpty check keeps equals from running on a null network type. A slot
                    // that is never filled stays null, and the later steps skip it.
                    if (!TextUtils.isEmpty(NetworkUtils.getNetworkType()) && NetworkUtils.getNetworkType().equals("WAP")) {
                        netWork[1] = "您当前处于WAP网络环境，请确保在安全的网络环境下使用星海金融App。";
                    }
                    return netWork;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(netName -> {
                    // An empty Wi-Fi slot makes the next timer 0 seconds. On WAP alone, the WAP
                    // tip therefore appears almost at once after the first second.
                    if (!TextUtils.isEmpty(netName[0])) {
                        setText(netName[0]);
                        setVisibility(View.VISIBLE);
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(s -> Observable.timer(TextUtils.isEmpty(s[0]) ? 0 : 4, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                        netName -> {
                            // The value passed in here is the timer's Long, not the array, so the
                            // WAP tip is read from the captured netWork array. With neither tip
                            // set, both timers are 0 and the view hides at about 1s without ever
                            // showing text.
                            if (!TextUtils.isEmpty(netWork[1])) {
                                setText(netWork[1]);
                                setVisibility(View.VISIBLE);
                            }
                        }
                )
                .observeOn(Schedulers.io())
                .concatMap(s -> Observable.timer(TextUtils.isEmpty(netWork[1]) ? 0 : 4, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> setVisibility(View.GONE),
                        throwable -> setVisibility(View.GONE));
    }


    /**
     * This is a no-op: this view gets its text only from checkNetworkSafe.
     */
    @Override
    public void setData(String data) {

    }
}
