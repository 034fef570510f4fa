// Stand-in for AndEngine (no rendering): maps elapsed time to the fraction of a modifier's way.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	float getPercentage(float pSecondsElapsed, float pDuration);
}
