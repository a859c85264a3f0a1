/*
 * Holds two rounded-corner radii, read once in pixels from dimension resources when the class
 * loads, and applies them as optional RoundedCorners transforms to any Glide options or builder,
 * returning the object the options call returns.
 */
package com.brinevik.android.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.brinevik.basic.R;

import app.util.AppUtils;

public class ImageTransforms {
    private static final int radius5dp = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
    private static final int radius10dp = AppUtils.getDimensionPixels(R.dimen.basic_10dp);

    @NonNull
    public static BaseRequestOptions<?> applyRadius10dp(BaseRequestOptions<?> requestOptions) {
        return requestOptions.optionalTransform(new RoundedCorners(radius10dp));
    }

    @NonNull
    public static BaseRequestOptions<?> applyRadius5dp(BaseRequestOptions<?> requestOptions) {
        return requestOptions.optionalTransform(new RoundedCorners(radius5dp));
    }
}
