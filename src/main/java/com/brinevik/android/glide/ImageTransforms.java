package com.brinevik.android.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.p.d.z;
import com.brinevik.basic.R;

import app.util.AppUtils;

public class ImageTransforms {
    /**
     * Both radii are read once, when the class is first loaded, so AppUtils must be able to
     * resolve dimension resources by then.
     */
    private static final int radius5dp = AppUtils.getDimensionPixels(R.dimen.basic_5dp);
    private static final int radius10dp = AppUtils.getDimensionPixels(R.dimen.basic_10dp);

    @NonNull
    public static com.bumptech.glide.o.a<?> applyRadius10dp(com.bumptech.glide.o.a<?> requestOptions) {
        return com.brinevik.basic.R(new z(radius10dp));
    }

    @NonNull
    public static com.bumptech.glide.o.a<?> applyRadius5dp(com.bumptech.glide.o.a<?> requestOptions) {
        return com.brinevik.basic.R(new z(radius5dp));
    }
}
