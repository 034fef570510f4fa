// Stand-in for AndEngine (no rendering): an image cut into columns x rows tiles; its size is one tile's.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITextureRegion {
	private final ITexture mTexture;
	private final float mTileWidth, mTileHeight;
	private final int mTileColumns, mTileRows;
	private final String mSource;

	public TiledTextureRegion(final ITexture pTexture, final float pWidth, final float pHeight, final int pTileColumns, final int pTileRows, final String pSource) {
		mTexture = pTexture;
		mSource = pSource;
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
		mTileWidth = pWidth / pTileColumns;
		mTileHeight = pHeight / pTileRows;
	}

	public int getTileCount() { return mTileColumns * mTileRows; }

	/** The image this region comes from. */
	@Override
	public String toString() { return mSource; }

	@Override
	public float getWidth() { return mTileWidth; }

	@Override
	public float getHeight() { return mTileHeight; }
}
