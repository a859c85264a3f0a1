/*
 * Sets an optional content layout in onCreate, then calls initGui, initAction and initData in that
 * order; subscriptions added to the shared CompositeDisposable end in onDestroy.
 */
package com.brinevik.android.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public abstract class YTBaseActivity extends AppCompatActivity {
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Deprecated
    protected abstract int getContentLayout();

    @Deprecated
    protected abstract void initGui();

    @Deprecated
    protected abstract void initAction();

    @Deprecated
    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An id of 0 skips setContentView; the hook is called twice, so it must return the same id
        // both times.
        if (getContentLayout() != 0) {
            setContentView(getContentLayout());
        }
        initGui();
        initAction();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }
}
