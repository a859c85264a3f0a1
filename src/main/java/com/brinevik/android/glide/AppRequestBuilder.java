package com.brinevik.android.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.i;
import com.bumptech.glide.j;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.p.d.m;
import com.bumptech.glide.o.g_2;

/**
 * Custom Glide RequestBuilder class, so we can extend custom extension methods,
 * easy to chain invoke, if we create it using {@link AppRequestManager#d(Class)}.
 */
public class AppRequestBuilder<TranscodeType> extends i<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders of this type are created inside this package, for example by
     * AppRequestManager.d(Class).
     */
    AppRequestBuilder(@NonNull com.bumptech.glide.c glide, @NonNull j requestManager,
                      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * All casts here are unchecked for TranscodeType; they only confirm the builder class at
     * runtime. Each holds only while the superclass returns an AppRequestBuilder.
     */
    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.o.a<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    /**
     * The result of ImageTransforms is cast back to this builder type, so the call succeeds only
     * when that method returns an AppRequestBuilder.
     */
    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> applyRadius10dp() {
        return (AppRequestBuilder<TranscodeType>) ImageTransforms.applyRadius10dp(this);
    }

    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> applyRadius5dp() {
        return (AppRequestBuilder<TranscodeType>) ImageTransforms.applyRadius5dp(this);
    }


    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> d(@NonNull Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.d(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> e(@NonNull com.bumptech.glide.load.n.j diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.e(diskCacheStrategy);
    }

    /**
     * Exposes super.f() under a readable name and narrows its result.
     */
    @NonNull
    @CheckResult
    public AppRequestBuilder<TranscodeType> withBaseTransition() {
        return (AppRequestBuilder<TranscodeType>) super.f();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> g(@NonNull m strategy) {
        return (AppRequestBuilder<TranscodeType>) super.g(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> h(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.h(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> i(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.i(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> j(@NonNull com.bumptech.glide.load.b format) {
        return (AppRequestBuilder<TranscodeType>) super.j(format);
    }

    /**
     * A null bitmap is accepted here.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> v0(@Nullable Bitmap bitmap) {
        return (AppRequestBuilder<TranscodeType>) super.v0(bitmap);
    }

    /**
     * Accepts either a drawable or a raw resource id, or null.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> w0(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.w0(resourceId);
    }

    /**
     * The superclass result is dropped and this builder is returned, so the model is set on the
     * receiver itself and chaining continues on the same object.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> x0(@Nullable Object model) {
        super.x0(model);
        return (AppRequestBuilder<TranscodeType>) this;
    }

    /**
     * The returned builder is always this instance, not the superclass result.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> y0(@Nullable String string) {
        super.y0(string);
        return (AppRequestBuilder<TranscodeType>) this;
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> N() {
        return (AppRequestBuilder<TranscodeType>) super.N();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> O() {
        return (AppRequestBuilder<TranscodeType>) super.O();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> P() {
        return (AppRequestBuilder<TranscodeType>) super.P();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> R(@NonNull com.bumptech.glide.load.m<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.R(transformation);
    }

    /**
     * Returns this builder itself; a null listener is accepted.
     */
    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> i0(@Nullable g_2<TranscodeType> requestListener) {
        super.i0(requestListener);
        return (AppRequestBuilder<TranscodeType>) this;
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> T(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.T(width, height);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> U(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.U(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> V(@NonNull com.bumptech.glide.g_2 priority) {
        return (AppRequestBuilder<TranscodeType>) super.V(priority);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> AppRequestBuilder<TranscodeType> Z(@NonNull h_2<Y> option, @NonNull Y value) {
        return (AppRequestBuilder<TranscodeType>) super.Z(option, value);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> a0(@NonNull com.bumptech.glide.load.g_2 signature) {
        return (AppRequestBuilder<TranscodeType>) super.a0(signature);
    }

    /**
     * sizeMultiplier must lie in 0 to 1, inclusive.
     */
    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> b0(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.b0(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> c0(boolean useAnimationPool) {
        return (AppRequestBuilder<TranscodeType>) super.c0(useAnimationPool);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> d0(@NonNull com.bumptech.glide.load.m<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.d0(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> h0(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.h0(skipMemoryCache);
    }
}
