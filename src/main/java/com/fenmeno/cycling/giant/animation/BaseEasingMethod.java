/*
 * Adapts an easing equation to Android's TypeEvaluator: subclasses supply calculate in terms of
 * elapsed time, start value, change and duration, and evaluate maps the animator's fraction onto
 * it.
 */
package com.fenmeno.cycling.giant.animation;

import android.animation.TypeEvaluator;

/** An animator's evaluator that follows an easing equation over the given duration. */
public abstract class BaseEasingMethod implements TypeEvaluator<Number>
{
    protected float mDuration;

    public BaseEasingMethod(float duration)
    {
        mDuration = duration;
    }

    public abstract Float calculate(float currentTime, float beginValue, float changeValue, float duration);

    @Override
    public final Float evaluate(float fraction, Number startValue, Number endValue)
    {
        float begin = startValue.floatValue();
        // The 0..1 fraction becomes elapsed time, and the change is passed instead of the end
        // value. For example, duration 300, fraction 0.5, start 10 and end 30 give calculate(150,
        // 10, 20, 300).
        return calculate(mDuration * fraction, begin, endValue.floatValue() - begin, mDuration);
    }
}
