// Stand-in for AndEngine (no rendering): sets a particle's start values (kept, never applied: no particle exists).
package org.andengine.entity.particle.initializer;

public interface IParticleInitializer<T> {
}
