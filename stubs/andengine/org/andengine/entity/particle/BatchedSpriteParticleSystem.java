// Stand-in for AndEngine (no rendering): a particle system entity that keeps its emitter, rates, initializers and modifiers but spawns and draws nothing.
package org.andengine.entity.particle;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BatchedSpriteParticleSystem extends Entity {
	private final IParticleEmitter mParticleEmitter;
	private final ITextureRegion mTextureRegion;
	private final float mRateMinimum, mRateMaximum;
	private final int mParticlesMaximum;
	private final List<IParticleInitializer<UncoloredSprite>> mParticleInitializers = new ArrayList<IParticleInitializer<UncoloredSprite>>();
	private final List<IParticleModifier<UncoloredSprite>> mParticleModifiers = new ArrayList<IParticleModifier<UncoloredSprite>>();
	private boolean mParticlesSpawnEnabled = true;

	/**
	 * pVertexBufferObjectManager is ignored here, as nothing is drawn.
	 */
	public BatchedSpriteParticleSystem(final IParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum, final int pParticlesMaximum, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		mParticleEmitter = pParticleEmitter;
		mRateMinimum = pRateMinimum;
		mRateMaximum = pRateMaximum;
		mParticlesMaximum = pParticlesMaximum;
		mTextureRegion = pTextureRegion;
	}

	public void addParticleInitializer(final IParticleInitializer<UncoloredSprite> pParticleInitializer) {
		mParticleInitializers.add(pParticleInitializer);
	}

	public void addParticleModifier(final IParticleModifier<UncoloredSprite> pParticleModifier) {
		mParticleModifiers.add(pParticleModifier);
	}

	/**
	 * Only stores the flag, which nothing reads; in AndEngine turning it off stops new particles
	 * from spawning.
	 */
	public void setParticlesSpawnEnabled(final boolean pParticlesSpawnEnabled) {
		mParticlesSpawnEnabled = pParticlesSpawnEnabled;
	}

	public List<IParticleInitializer<UncoloredSprite>> getParticleInitializers() { return mParticleInitializers; }
	public List<IParticleModifier<UncoloredSprite>> getParticleModifiers() { return mParticleModifiers; }
}
