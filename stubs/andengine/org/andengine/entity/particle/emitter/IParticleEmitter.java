// Stand-in for AndEngine (no rendering): where particles would start.
package org.andengine.entity.particle.emitter;

public interface IParticleEmitter {
}
