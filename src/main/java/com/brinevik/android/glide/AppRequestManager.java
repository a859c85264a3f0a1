package com.brinevik.android.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Custom Glide RequestManager class, so we can extend custom extension methods,
 * easy to chain invoke.
 */
public class AppRequestManager extends RequestManager {

    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle requestTracker, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    /**
     * The casts in asBitmap(), asDrawable(), load(String), loadBitmap and loadResourceId hold
     * only if the superclass creates its builders through this method.
     */
    @NonNull
    @Override
    @CheckResult
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * Named helper over super.load(Bitmap) so a Bitmap load keeps the AppRequestBuilder type.
     */
    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        return (AppRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> loadResourceId(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (AppRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Drawable> load(@Nullable String url) {
        return (AppRequestBuilder<Drawable>) super.load(url);
    }

    /**
     * Synchronized on this manager so concurrent calls run one at a time; returns this for
     * chaining.
     */
    @NonNull
    public synchronized AppRequestManager applyDefaultOptions(@NonNull RequestOptions requestOptions) {
        super.applyDefaultRequestOptions(requestOptions);
        return this;
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // An AppRequestOptions instance passes through unchanged; any other options type is
        // converted first, so the superclass always receives AppRequestOptions.
        if (!(requestOptions instanceof AppRequestOptions)){
            // Wrap plain options in our custom options class
            requestOptions = new AppRequestOptions().apply(requestOptions);
        }
        super.setRequestOptions(requestOptions);
    }
}
