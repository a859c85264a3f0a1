/*
 * Computes scroll positions over time for two kinds of motion. startScroll moves a fixed distance
 * over a fixed duration, eased by an interpolator. fling derives the distance and duration from a
 * starting velocity, using a friction model and a precomputed deceleration curve. Either call
 * records start, final and start-time state and sets mMode; computeScrollOffset is then polled and
 * getCurrY read. When a motion reaches its end, the scroller marks itself finished and calls the
 * OnFinishedListener given at construction, and a fling started during another can add the running
 * speed when directions agree.
 */
package com.brinevik.mbank.psbc.view.widget.datepicker;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

@SuppressWarnings("ALL")
public class FlingScroller {

    /**
     * 0 for startScroll and 1 for fling. It selects the branch in computeScrollOffset and in
     * getCurrVelocity.
     */
    private int mMode;
    private int mCurrX;
    private int mCurrY;

    private int mStartX;
    private int mStartY;
    private int mFinalX;
    private int mFinalY;

    private int mMinX;
    private int mMaxX;
    private int mMinY;
    private int mMaxY;

    /**
     * Fling speed in pixels per second, as of the last computeScrollOffset.
     */
    private float mCurrVelocity;

    private float mDeltaX;
    private float mDeltaY;
    /**
     * 1/mDuration, so the eased input is the elapsed time multiplied by this.
     */
    private float mDurationReciprocal;

    private float mVelocity;
    /**
     * Computed with a fixed friction of 0.84. Multiplied by mFlingFriction, it scales both the
     * fling distance and the fling duration.
     */
    private float mDeceleration;
    /**
     * Pixels per inch: display density times 160.
     */
    private final float mPpi;

    private int mDuration;

    private long mStartTime;

    private float mFlingFriction;

    /**
     * Equals ln 0.78 / ln 0.9, about 2.358. The duration and distance formulas use it through the
     * exponents 1/(e - 1) ≈ 0.736 and e/(e - 1) ≈ 1.736, where e is this value.
     */
    private static float decelerationExponent =
            (float) (Math.log(0.78) / Math.log(0.9));

    /**
     * Fraction of the fling distance covered at each of 101 evenly spaced time fractions i/100.
     * computeScrollOffset interpolates linearly between neighbouring entries.
     */
    private static final float [ ] splinePositions;

    static
    {
        splinePositions = new float[101];
        float[] splineVelocities = new float[101];

        // the lower bounds carry over from one sample to the next
        float lowPosition = 0f;
        float lowTime     = 0f;

        // Entries 0 to 99 come from bisection; entry 100 is set after the loop.
        for ( int i = 0; i < 100; ++ i )
        {
            float exactPosition  = i / 100f;
            float percentPeriod1 = 1f;
            float percentPeriod;
            float percentPeriodInverse;
            float bezierSlope;
            float cube;

            // bisection for the curve parameter whose position matches this sample
            while ( true )
            {
                // Each step halves the search interval. The expression is a cubic Bezier in the
                // parameter with inner control values 0.175 and 0.35, compared against the sample
                // value i/100.
                percentPeriod        = lowPosition + ( ( percentPeriod1 - lowPosition ) / 2f );
                percentPeriodInverse = 1f - percentPeriod;
                bezierSlope          = percentPeriod * 3f * percentPeriodInverse;
                cube                 = percentPeriod * percentPeriod * percentPeriod;
                float exactPosition1 = ( ( percentPeriodInverse * 0.175f ) + ( percentPeriod * 0.35000002f ) ) * bezierSlope + cube;

                if ( Math.abs( exactPosition1 - exactPosition ) < 1e-5 )
                    break;
                if ( exactPosition1 > exactPosition )
                    percentPeriod1 = percentPeriod;
                else
                    lowPosition    = percentPeriod;
            }
            // Evaluates a second cubic, with inner control values 0.5 and 1, at the parameter just
            // found, turning time sample i into a distance fraction.
            splinePositions[ i ] = bezierSlope * ( ( percentPeriodInverse * 0.5f ) + percentPeriod ) + cube;

            percentPeriod1 = 1f;

            // bisection for the curve parameter whose time matches this sample
            while ( true )
            {
                percentPeriod        = lowTime + ( ( percentPeriod1 - lowTime ) / 2f );
                percentPeriodInverse = 1f - percentPeriod;
                bezierSlope          = percentPeriod * 3f * percentPeriodInverse;
                cube                 = percentPeriod * percentPeriod * percentPeriod;
                float exactTime      = ( ( percentPeriodInverse * 0.5f ) + percentPeriod ) * bezierSlope + cube;

                if ( Math.abs( exactTime - exactPosition ) < 1e-5 )
                    break;
                if ( exactTime > exactPosition )
                    percentPeriod1 = percentPeriod;
                else
                    lowTime        = percentPeriod;
            }
            splineVelocities[ i ] = bezierSlope * ( ( percentPeriodInverse * 0.175f ) + ( percentPeriod * 0.35000002f ) ) + cube;
        }
        // Pins the last entry to the full distance, so index 99 interpolates toward it and the
        // curve ends exactly at 1.
        splineVelocities[100] = ( splinePositions[100] = 1f );
    }

    private final Interpolator mInterpolator;
    private boolean mFlywheel;
    private boolean mFinished;
    private OnFinishedListener mFinishedListener;
    private int mSplineDistance;

    /**
     * A null interpolator selects the default ViscousFluidInterpolator for startScroll.
     */
    public FlingScroller(Context context, OnFinishedListener listener) {
        this(context, null, listener);
    }

    public FlingScroller(Context context, Interpolator interpolator, OnFinishedListener listener) {
        // Velocity accumulation (flywheel) is on when the app targets Honeycomb or later.
        this(context, interpolator,
                context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB, listener);
    }

    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel, OnFinishedListener listener) {
        mFinishedListener = listener;
        mFinished = true;
        mInterpolator = interpolator == null ? new ViscousFluidInterpolator() : interpolator;
        mPpi = context.getResources().getDisplayMetrics().density * 160.0f;
        mFlingFriction = ViewConfiguration.getScrollFriction();
        // computeDeceleration reads mPpi, so mPpi must be assigned before these calls.
        mPhysicalCoeff = computeDeceleration(ViewConfiguration.getScrollFriction());

        mFlywheel = flywheel;
        mDeceleration = computeDeceleration(0.84f);
    }

    // 386.0878 is the earth's gravity in inches per second squared
    private float computeDeceleration(float friction) {
        // Multiplying by mPpi turns inches into pixels, so the result is in pixels per second
        // squared, scaled by the friction.
        return mPpi * 386.0878f * friction;
    }

    private double getSplineDeceleration(float velocity) {
        // Returns l = ln(|v| * 0.35 / (mFlingFriction * mDeceleration)). A zero velocity gives
        // negative infinity, which makes both the duration and the distance zero.
        return Math.log(Math.abs(velocity) * 0.35f / (mFlingFriction * mDeceleration));
    }

    /**
     * Distance = F*D*e^(1.736*l), with F*D = mFlingFriction*mDeceleration. Example: when |v| *
     * 0.35 equals F*D, l is 0 and the fling covers exactly F*D pixels in 1000 ms.
     */
    private double getSplineFlingDistance(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationExponent - 1.0;
        return mFlingFriction * mDeceleration * Math.exp(decelerationExponent / decelMinusOne * l);
    }

    /**
     * Duration in ms = 1000*e^(l/(e - 1)), which is about 1000*(|v|*0.35/(F*D))^0.736. Doubling
     * the velocity multiplies the duration by about 1.67 and the distance by about 3.33.
     */
    private int getSplineFlingDuration(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationExponent - 1.0;
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

    /**
     * Returns false only when the motion is already finished. The call that reaches the end sets
     * the final position, marks the scroller finished, calls the listener and still returns true,
     * so the caller sees one more true before false.
     */
    public boolean computeScrollOffset() {
        if (mFinished) {
            return false;
        }
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
        if (timePassed < mDuration) {
            switch (mMode) {
                case 0:
                    // Eased fraction of the elapsed time. If rounding reaches the final point
                    // early, the scroll finishes before the duration runs out.
                    final float sc = mInterpolator.getInterpolation(timePassed * mDurationReciprocal);
                    mCurrX = mStartX + Math.round(sc * mDeltaX);
                    mCurrY = mStartY + Math.round(sc * mDeltaY);
                    if (mCurrX != mFinalX || mCurrY != mFinalY) {
                        return true;
                    }
                    break;

                case 1:
                    // Example: 250 ms into a 1000 ms fling, t is 0.25 and index 25. The distance
                    // fraction is splinePositions[25], and the speed comes from the slope to
                    // splinePositions[26].
                    final float t = timePassed / (float) mDuration;
                    final int index = (int) (100.0f * t);
                    float distanceCoef = 1.0f;
                    float velocityCoef = 0.0f;
                    // Keeps index + 1 within the 101-entry table; otherwise the defaults give the
                    // full distance and zero speed.
                    if (index < 100) {
                        final float t_inf = index / 100.0f;
                        final float t_sup = (index + 1) / 100.0f;
                        final float d_inf = splinePositions[index];
                        final float d_sup = splinePositions[index + 1];
                        velocityCoef = (d_sup - d_inf) / (t_sup - t_inf);
                        distanceCoef = d_inf + (t - t_inf) * velocityCoef;
                    }
                    // The slope of distance fraction per time fraction, times the distance over
                    // the duration in ms, times 1000, gives pixels per second.
                    mCurrVelocity = velocityCoef * mSplineDistance / mDuration * 1000.0f;
                    mCurrX = mStartX +
                            Math.round((mFinalX - mStartX) * distanceCoef);
                    // Each position is clamped to the bounds given to fling.
                    mCurrX = Math.min(mCurrX, mMaxX);
                    mCurrX = Math.max(mCurrX, mMinX);

                    mCurrY = mStartY +
                            Math.round(distanceCoef * (mFinalY - mStartY));
                    mCurrY = Math.min(mCurrY, mMaxY);
                    mCurrY = Math.max(mCurrY, mMinY);

                    if (mCurrX != mFinalX || mCurrY != mFinalY) {
                        return true;
                    }
                    break;

                default:
                    return true;
            }
        } else {
            // Once the duration has passed, the position jumps to the final point.
            mCurrX = mFinalX;
            mCurrY = mFinalY;
        }
        mFinished = true;
        mFinishedListener.onFinished();
        return true;
    }

    /**
     * Starts a velocity-driven motion. The bounds limit both the end point and every intermediate
     * position.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {
        // While a fling is still running, its current speed is split along the old fling's
        // direction. It is added to the new velocity only when both axis signs match, so repeated
        // flings in one direction speed up.
        if (mFlywheel && !mFinished) {
            float oldVel = getCurrVelocity();

            float dx = (float) (mFinalX - mStartX);
            float dy = (float) (mFinalY - mStartY);
            float hyp = (float) Math.sqrt(dx * dx + dy * dy);

            float ndx = dx / hyp;
            float ndy = dy / hyp;

            float oldVelocityX = ndx * oldVel;
            float oldVelocityY = ndy * oldVel;
            if (Math.signum((float) velocityX) == Math.signum(oldVelocityX) &&
                    Math.signum((float) velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }
        mMode = 1;
        mFinished = false;
        float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        mVelocity = velocity;
        mDuration = getSplineFlingDuration(velocity);
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mStartX = startX;
        mStartY = startY;
        // With zero velocity the coefficients are 1 but the distance and duration are 0, so the
        // final point equals the start and the next computeScrollOffset finishes at once.
        float coeffX = velocity == 0 ? 1.0f : (float) velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : (float) velocityY / velocity;
        double totalDistance = getSplineFlingDistance(velocity);
        // velocity is a non-negative magnitude, so the sign factor is 1 or 0 and mSplineDistance
        // is the distance truncated to an int.
        mSplineDistance = (int) (totalDistance * Math.signum(velocity));

        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;

        // Example: startY 100 with velocityY -2000 and velocityX 0 gives coeffY -1, so mFinalY is
        // 100 minus the spline distance, clamped to minY.
        mFinalX = startX + (int) Math.round(totalDistance * (double) coeffX);
        mFinalX = Math.min(mFinalX, mMaxX);
        mFinalX = Math.max(mFinalX, mMinX);

        mFinalY = startY + (int) Math.round(totalDistance * (double) coeffY);
        mFinalY = Math.min(mFinalY, mMaxY);
        mFinalY = Math.max(mFinalY, mMinY);
    }

    /**
     * Easing curve for startScroll: it starts with zero slope, then approaches 1 exponentially.
     */
    static class ViscousFluidInterpolator implements Interpolator {
        private static final float VISCOUS_FLUID_SCALE = 8.0f;

        private static final float VISCOUS_FLUID_NORMALIZE;
        private static final float VISCOUS_FLUID_OFFSET;

        static {
            // scales the curve so that an input of 1 maps to 1
            VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
            VISCOUS_FLUID_OFFSET = 1.0f - VISCOUS_FLUID_NORMALIZE * viscousFluid(1.0f);
        }

        private static float viscousFluid(float x) {
            // The input is stretched by 8, so the first piece covers inputs below 1/8.
            x *= VISCOUS_FLUID_SCALE;
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                // The two pieces meet at x = 1. The first gives 1 - (1 - e^-1) = e^-1, and the
                // second starts at that value and rises toward e^-1 + (1 - e^-1) = 1.
                float start = 0.36787945f;// 1/e == exp(-1)
                x = 1.0f - (float) Math.exp(1.0f - x);
                x = x * 0.63212055f + start;
            }
            return x;
        }

        @Override
        public float getInterpolation(float input) {
            final float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
            // An input of 0 gives 0, which is returned without the offset.
            if (interpolated > 0) {
                return interpolated + VISCOUS_FLUID_OFFSET;
            }
            return interpolated;
        }
    }

    /**
     * Called when computeScrollOffset reaches the end of a motion; setFinished does not call it.
     */
    public interface OnFinishedListener {
        public void onFinished();
    }

    /**
     * Stops without moving to the final point or calling the listener, so the current position
     * keeps its last computed value.
     */
    public final void setFinished(boolean finished) {
        mFinished = finished;
    }

    /**
     * In fling mode this returns the speed from the last computeScrollOffset. Otherwise it
     * subtracts mPhysicalCoeff times the elapsed milliseconds over 2000 from mVelocity, which only
     * fling sets.
     */
    public float getCurrVelocity() {
        return mMode == 1 ? mCurrVelocity :
                mVelocity - mPhysicalCoeff * timePassed() / 2000.0f;
    }

    public final int getFinalY() {
        return mFinalY;
    }

    public final int getCurrY() {
        return mCurrY;
    }

    /**
     * Deceleration from the platform scroll friction; only getCurrVelocity reads it, outside fling
     * mode.
     */
    private float mPhysicalCoeff;

    public final boolean isFinished() {
        return mFinished;
    }

    /**
     * Starts an eased move by dx, dy over duration ms. A duration of 0 or less finishes on the
     * next computeScrollOffset, since the elapsed time is then never below it.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mMode = 0;
        mFinished = false;
        mDuration = duration;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mStartX = startX;
        mStartY = startY;
        mFinalX = startX + dx;
        mFinalY = startY + dy;
        mDeltaX = dx;
        mDeltaY = dy;
        mDurationReciprocal = 1.0f / mDuration;
    }

    /**
     * Milliseconds on the animation clock since the last startScroll or fling.
     */
    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
    }
}
