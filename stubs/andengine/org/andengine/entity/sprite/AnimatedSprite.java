// Stand-in for AndEngine (no rendering): a sprite over a tiled region (one tile's size) that steps through its tiles while animated.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private final int mTileCount;
	private long mFrameDurationMs;
	private float mFrameSeconds;
	private int mCurrentTileIndex;
	private boolean mAnimationRunning;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		mTileCount = pTiledTextureRegion.getTileCount();
	}

	/** Loops over all tiles, each shown for pFrameDurationEach milliseconds. */
	public void animate(final long pFrameDurationEach) {
		mFrameDurationMs = Math.max(1, pFrameDurationEach);
		mFrameSeconds = 0;
		mAnimationRunning = true;
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	public boolean isAnimationRunning() { return mAnimationRunning; }
	public int getCurrentTileIndex() { return mCurrentTileIndex; }

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (mAnimationRunning) {
			mFrameSeconds += pSecondsElapsed;
			final float frame = mFrameDurationMs / 1000f;
			while (mFrameSeconds >= frame) {
				mFrameSeconds -= frame;
				mCurrentTileIndex = (mCurrentTileIndex + 1) % mTileCount;
			}
		}
		super.onUpdate(pSecondsElapsed);
	}
}
