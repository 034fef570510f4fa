// Stand-in for AndEngine (no rendering): particle scale over a time span (from time, to time, from scale, to scale); keeps its values only.
package org.andengine.entity.particle.modifier;

public class ScaleParticleModifier<T> implements IParticleModifier<T> {
	public final float[] mValues;

	public ScaleParticleModifier(final float pFromTime, final float pToTime, final float pFromScale, final float pToScale) {
		mValues = new float[] { pFromTime, pToTime, pFromScale, pToScale };
	}
}
