// Stand-in for AndEngine (no rendering): changes particles over their life (kept, never applied: no particle exists).
package org.andengine.entity.particle.modifier;

public interface IParticleModifier<T> {
}
