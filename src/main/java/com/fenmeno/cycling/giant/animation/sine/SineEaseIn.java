/*
 * Computes a sine ease-in value, begin + change·(1 − cos(t/d·π/2)), which starts slowly and
 * reaches begin plus change at t = d.
 */
package com.fenmeno.cycling.giant.animation.sine;

import com.fenmeno.cycling.giant.animation.BaseEasingMethod;

public class SineEaseIn extends BaseEasingMethod
{
	public SineEaseIn(float duration)
	{
		super(duration);
	}

	@Override
	public Float calculate(float currentTime, float beginValue, float changeValue, float duration)
	{
		return -changeValue * (float)Math.cos(currentTime/duration * (Math.PI/2)) + changeValue + beginValue;
	}
}
