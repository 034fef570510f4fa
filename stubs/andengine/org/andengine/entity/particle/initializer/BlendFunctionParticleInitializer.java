// Stand-in for AndEngine (no rendering): particle blend function (source, destination); keeps its values only.
package org.andengine.entity.particle.initializer;

public class BlendFunctionParticleInitializer<T> implements IParticleInitializer<T> {
	public final float[] mValues;

	public BlendFunctionParticleInitializer(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		mValues = new float[] { pSourceBlendFunction, pDestinationBlendFunction };
	}
}
