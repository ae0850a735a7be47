package com.fenmeno.cycling.giant.animation.sine;

import com.fenmeno.cycling.giant.animation.BaseEasingMethod;

public class SineEaseInOut extends BaseEasingMethod
{
	public SineEaseInOut(float duration)
	{
		super(duration);
	}

	/**
	 * Easing equation function for sinusoidal (sin(t)) easing in/out: acceleration until halfway, then deceleration.
	 *
	 * @param currentTime   Current time.
	 * @param beginValue    Starting value.
	 * @param changeValue   Change in value.
	 * @param duration      Duration of animation.
	 * @return              The correct value.
	 */
	@Override
	public Float calculate(float currentTime, float beginValue, float changeValue, float duration)
	{
		return -changeValue/2 * ((float)Math.cos(Math.PI * currentTime/duration) - 1) + beginValue;
	}
}
