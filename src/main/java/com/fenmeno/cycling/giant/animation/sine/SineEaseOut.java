/*
 * Computes a sine ease-out value, begin + change·sin(t/d·π/2), which moves fastest at t = 0 and
 * settles on begin plus change at t = d.
 */
package com.fenmeno.cycling.giant.animation.sine;

import com.fenmeno.cycling.giant.animation.BaseEasingMethod;

public class SineEaseOut extends BaseEasingMethod
{
	public SineEaseOut(float duration)
	{
		super(duration);
	}

	@Override
	public Float calculate(float currentTime, float beginValue, float changeValue, float duration)
	{
		return changeValue * (float)Math.sin(currentTime/duration * (Math.PI/2)) + beginValue;
	}
}
