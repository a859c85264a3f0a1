/*
 * Returns the app's request manager for a context, view or activity, so chains start typed as
 * AppRequestManager and AppRequestBuilder. Each method casts what Glide.with returns; a plain
 * RequestManager there makes the cast throw ClassCastException.
 */
package com.brinevik.android.glide;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Custom Glide start utility class.
 */
public final class GlideProvider {
    @NonNull
    public static AppRequestManager withContext(@NonNull Context context) {
        return (AppRequestManager) Glide.with(context);
    }

    @NonNull
    public static AppRequestManager withView(@NonNull View view) {
        return (AppRequestManager) Glide.with(view);
    }

    @NonNull
    public static AppRequestManager withFragmentActivity(@NonNull FragmentActivity activity) {
        return (AppRequestManager) Glide.with(activity);
    }
}
