// Stand-in for AndEngine (no rendering): an area of a texture, sized from its image.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {
	private final ITexture mTexture;
	private final float mX, mY, mWidth, mHeight;
	private final String mSource;

	public TextureRegion(final ITexture pTexture, final float pX, final float pY, final float pWidth, final float pHeight, final String pSource) {
		mTexture = pTexture;
		mSource = pSource;
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}


	/** The image this region comes from. */
	@Override
	public String toString() { return mSource; }

	@Override
	public float getWidth() { return mWidth; }

	@Override
	public float getHeight() { return mHeight; }
}
