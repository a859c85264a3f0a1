package com.brinevik.android.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.j;
import com.bumptech.glide.manager.h_2;
import com.bumptech.glide.manager.l;

/**
 * Custom Glide RequestManager class, so we can extend custom extension methods,
 * easy to chain invoke.
 */
public class AppRequestManager extends j {

    public AppRequestManager(@NonNull com.bumptech.glide.c glide, @NonNull h_2 requestTracker, @NonNull l treeNode, @NonNull Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    /**
     * The casts in j(), k(), r(), loadBitmap and loadResourceId hold only if the superclass
     * creates its builders through this method.
     */
    @NonNull
    @Override
    @CheckResult
    public <ResourceType> AppRequestBuilder<ResourceType> d(@NonNull Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Bitmap> j() {
        return (AppRequestBuilder<Bitmap>) super.j();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Drawable> k() {
        return (AppRequestBuilder<Drawable>) super.k();
    }

    /**
     * Named helper over super.p so a Bitmap load keeps the AppRequestBuilder type.
     */
    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        return (AppRequestBuilder<Drawable>) super.p(bitmap);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> loadResourceId(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.q(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Drawable> r(@Nullable String url) {
        return (AppRequestBuilder<Drawable>) super.r(url);
    }

    /**
     * Synchronized on this manager so concurrent calls run one at a time; returns this for
     * chaining.
     */
    @NonNull
    public synchronized AppRequestManager applyDefaultOptions(@NonNull com.bumptech.glide.o.h_2 requestOptions) {
        super.w(requestOptions);
        return this;
    }

    @Override
    protected void x(@NonNull com.bumptech.glide.o.h_2 requestOptions) {
        // An AppRequestOptions instance passes through unchanged; any other options type is
        // converted first, so the superclass always receives AppRequestOptions.
        if (!(requestOptions instanceof AppRequestOptions)){
            // Wrap plain options in our custom options class
            requestOptions = new AppRequestOptions().a(requestOptions);
        }
        super.x(requestOptions);
    }
}
