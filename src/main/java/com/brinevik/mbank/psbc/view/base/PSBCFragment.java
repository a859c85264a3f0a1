/*
 * Fragment base that must be hosted by a PSBCActivity. It is registered with EventBus from
 * onCreate to onDestroy and clears its compositeDisposable on destroy.
 */
package com.brinevik.mbank.psbc.view.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brinevik.mbank.psbc.creditcard.data.event.LoginEvent;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class PSBCFragment extends Fragment {
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected PSBCActivity hostActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a PSBCActivity; hostActivity is
        // null again after onDetach.
        hostActivity = (PSBCActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // clear disposes the current subscriptions but, unlike dispose, leaves the composite
        // usable for later additions.
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        hostActivity = null;
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent e) {
    }
}
