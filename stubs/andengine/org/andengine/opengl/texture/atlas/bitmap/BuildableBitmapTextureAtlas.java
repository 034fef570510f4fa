// Stand-in for AndEngine (no rendering): an atlas whose regions are placed by build(); nothing is packed or kept.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;

/**
 * build places nothing and never throws, unlike AndEngine, which packs the added sources and
 * throws TextureAtlasBuilderException when they do not fit.
 */
public class BuildableBitmapTextureAtlas implements ITexture {
	private final BitmapTextureAtlas mBitmapTextureAtlas;

	public BuildableBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		mBitmapTextureAtlas = new BitmapTextureAtlas(pTextureManager, pWidth, pHeight, pTextureOptions);
	}

	public BuildableBitmapTextureAtlas build(final ITextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pTextureAtlasBuilder) throws TextureAtlasBuilderException {
		return this;
	}

	@Override
	public void load() { mBitmapTextureAtlas.load(); }

	@Override
	public void unload() { mBitmapTextureAtlas.unload(); }
}
