// Stand-in for AndEngine (no rendering): linear easing.
package org.andengine.util.modifier.ease;

/**
 * Caps at 1 and gives 1 for zero duration, unlike AndEngine's unclamped elapsed / duration.
 */
public class EaseLinear implements IEaseFunction {
	private static final EaseLinear INSTANCE = new EaseLinear();

	private EaseLinear() {
	}

	public static EaseLinear getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		return pDuration <= 0 ? 1 : Math.min(1, pSecondsElapsed / pDuration);
	}
}
