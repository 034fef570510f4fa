// Stand-in for AndEngine (no rendering): particle start rotation range; keeps its values only.
package org.andengine.entity.particle.initializer;

public class RotationParticleInitializer<T> implements IParticleInitializer<T> {
	public final float[] mValues;

	public RotationParticleInitializer(final float pMinRotation, final float pMaxRotation) {
		mValues = new float[] { pMinRotation, pMaxRotation };
	}
}
