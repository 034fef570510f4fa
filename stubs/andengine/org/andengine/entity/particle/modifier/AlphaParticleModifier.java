// Stand-in for AndEngine (no rendering): particle alpha over a time span (from time, to time, from alpha, to alpha); keeps its values only.
package org.andengine.entity.particle.modifier;

public class AlphaParticleModifier<T> implements IParticleModifier<T> {
	public final float[] mValues;

	public AlphaParticleModifier(final float pFromTime, final float pToTime, final float pFromAlpha, final float pToAlpha) {
		mValues = new float[] { pFromTime, pToTime, pFromAlpha, pToAlpha };
	}
}
