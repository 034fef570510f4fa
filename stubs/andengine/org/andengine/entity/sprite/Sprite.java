// Stand-in for AndEngine (no rendering): an image entity sized from its texture region.
package org.andengine.entity.sprite;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Takes its size from its texture region; unlike AndEngine's Sprite, it draws nothing.
 */
public class Sprite extends Shape {
	private final ITextureRegion mTextureRegion;

	public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pVertexBufferObjectManager);
		mTextureRegion = pTextureRegion;
	}

	@Override
	public String toString() { return super.toString() + " " + mTextureRegion; }
}
