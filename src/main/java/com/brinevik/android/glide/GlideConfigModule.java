package com.brinevik.android.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.brinevik.basic.R;

/**
 * Sets options on the builder after super.applyOptions has run, so these are applied last.
 */
public class GlideConfigModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);

        // Default options for every request: colour placeholder and RGB_565 decoding
        builder.setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.color.basic_placeholder_color)
                        .format(DecodeFormat.PREFER_RGB_565)
        );
    }
}
