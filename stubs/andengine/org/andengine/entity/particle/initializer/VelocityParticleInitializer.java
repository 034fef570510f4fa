// Stand-in for AndEngine (no rendering): particle start velocity range; keeps its values only.
package org.andengine.entity.particle.initializer;

public class VelocityParticleInitializer<T> implements IParticleInitializer<T> {
	public final float[] mValues;

	public VelocityParticleInitializer(final float pMinVelocityX, final float pMaxVelocityX, final float pMinVelocityY, final float pMaxVelocityY) {
		mValues = new float[] { pMinVelocityX, pMaxVelocityX, pMinVelocityY, pMaxVelocityY };
	}
}
