package com.brinevik.android.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.o.h_2;
import com.brinevik.basic.R;

/**
 * Sets options on the builder after super.b has run, so these are applied last.
 */
public class GlideConfigModule extends com.bumptech.glide.m.a {
    @Override
    public void b(@NonNull Context context, @NonNull com.bumptech.glide.d_2 builder) {
        super.b(context, builder);

        // Default options for every request: colour placeholder and RGB_565 decoding
        builder.c(new h_2()
                        .U(R.color.basic_placeholder_color)
                        .j(com.bumptech.glide.load.b.PREFER_RGB_565)
        );
    }
}
