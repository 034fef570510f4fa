// Stand-in for AndEngine (no rendering): particle acceleration (fixed or a range); keeps its values only.
package org.andengine.entity.particle.initializer;

public class AccelerationParticleInitializer<T> implements IParticleInitializer<T> {
	public final float[] mValues;

	public AccelerationParticleInitializer(final float pAccelerationX, final float pAccelerationY) {
		mValues = new float[] { pAccelerationX, pAccelerationY };
	}

	public AccelerationParticleInitializer(final float pMinAccelerationX, final float pMaxAccelerationX, final float pMinAccelerationY, final float pMaxAccelerationY) {
		mValues = new float[] { pMinAccelerationX, pMaxAccelerationX, pMinAccelerationY, pMaxAccelerationY };
	}
}
