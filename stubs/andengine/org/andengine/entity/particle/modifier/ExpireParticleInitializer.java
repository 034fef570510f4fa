// Stand-in for AndEngine (no rendering): particle lifetime in seconds; keeps its values only.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.particle.initializer.IParticleInitializer;

public class ExpireParticleInitializer<T> implements IParticleInitializer<T> {
	public final float[] mValues;

	public ExpireParticleInitializer(final float pLifeTime) {
		mValues = new float[] { pLifeTime };
	}
}
