// Stand-in for AndEngine (no rendering): particles would start on a circle's outline; keeps its centre and radius.
package org.andengine.entity.particle.emitter;

public class CircleOutlineParticleEmitter implements IParticleEmitter {
	public final float mCenterX, mCenterY, mRadius;

	public CircleOutlineParticleEmitter(final float pCenterX, final float pCenterY, final float pRadius) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
		mRadius = pRadius;
	}
}
