package com.brinevik.android.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.n.j;
import com.bumptech.glide.o.h_2;

/**
 * Custom Glide RequestOptions class whose overrides return this type,
 * easy to chain invoke.
 */
public final class AppRequestOptions extends h_2 implements Cloneable {

    /**
     * Every override only narrows the return type to AppRequestOptions so chains keep this class.
     * The casts hold only while the superclass hands back an object of this runtime class; any
     * other result fails with ClassCastException.
     */
    @Override
    @NonNull
    public AppRequestOptions M() {
        // Unlike the other overrides, the superclass result is dropped and the receiver itself is
        // returned, so the call acts on this instance.
        super.M();
        return (AppRequestOptions) this;
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestOptions N() {
        return (AppRequestOptions) super.N();
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> AppRequestOptions Z(@NonNull com.bumptech.glide.load.h_2<Y> option, @NonNull Y value) {
        return (AppRequestOptions) super.Z(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions T(int width, int height) {
        return (AppRequestOptions) super.T(width, height);
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestOptions U(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.U(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestOptions V(@NonNull g_2 priority) {
        return (AppRequestOptions) super.V(priority);
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestOptions a0(@NonNull com.bumptech.glide.load.g_2 signature) {
        return (AppRequestOptions) super.a0(signature);
    }

    /**
     * sizeMultiplier must lie in 0.0 to 1.0, inclusive.
     */
    @CheckResult
    @Override
    @NonNull
    public AppRequestOptions b0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (AppRequestOptions) super.b0(sizeMultiplier);
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestOptions c0(boolean useAnimationPool) {
        return (AppRequestOptions) super.c0(useAnimationPool);
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestOptions d0(@NonNull com.bumptech.glide.load.m<Bitmap> transformation) {
        return (AppRequestOptions) super.d0(transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public AppRequestOptions h0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.h0(skipMemoryCache);
    }

    /**
     * The argument may be any options type; the result is still cast to AppRequestOptions.
     */
    @CheckResult
    @Override
    @NonNull
    public AppRequestOptions a(@NonNull com.bumptech.glide.o.a<?> other) {
        return (AppRequestOptions) super.a(other);
    }

    @Override
    @NonNull
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    /**
     * Relies on the superclass copy keeping the runtime class; otherwise the cast fails.
     */
    @Override
    @CheckResult
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions d(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.d(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions e(@NonNull j diskCacheStrategy) {
        return (AppRequestOptions) super.e(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions g(@NonNull com.bumptech.glide.load.p.d.m strategy) {
        return (AppRequestOptions) super.g(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions h(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.h(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions i(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.i(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions j(@NonNull com.bumptech.glide.load.b format) {
        return (AppRequestOptions) super.j(format);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestOptions R(@NonNull m<Bitmap> transformation) {
        return (AppRequestOptions) super.R(transformation);
    }
}
