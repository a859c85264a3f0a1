/*
 * A loading dialog that cannot be cancelled. It shows a 64dp square ImageView, into which Glide
 * loads the progress drawable. The same drawable is set as the placeholder, so it is visible
 * before the load finishes.
 */
package com.brinevik.mbank.psbc.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.view.R;

import app.util.AppUtils;

public class MyProgressBar extends AlertDialog {
    public MyProgressBar(@NonNull Context context) {
        super(context, R.style.psbc_view_Custom_Dialog);
    }

    @Deprecated
    public static MyProgressBar createFor(Activity activity) {
        return new MyProgressBar(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                AppUtils.getDimensionPixels(R.dimen.basic_64dp),
                AppUtils.getDimensionPixels(R.dimen.basic_64dp)
        );

        ImageView view = new ImageView(getContext());
        view.setLayoutParams(layoutParams);
        setContentView(view);

        // Loading through Glide rather than setImageResource lets it handle the drawable, which
        // serves as its own placeholder.
        GlideProvider.withContext(getContext())
                .loadResourceId(R.drawable.psbc_view_progress_loading)
                .placeholder(R.drawable.psbc_view_progress_loading)
                .into(view);

        // Neither back nor an outside tap closes it; the caller must dismiss it when the work
        // ends.
        setCancelable(false);
    }
}
