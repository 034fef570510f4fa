// Stand-in for AndEngine (no rendering): particle start alpha; keeps its values only.
package org.andengine.entity.particle.initializer;

public class AlphaParticleInitializer<T> implements IParticleInitializer<T> {
	public final float[] mValues;

	public AlphaParticleInitializer(final float pAlpha) {
		mValues = new float[] { pAlpha };
	}
}
