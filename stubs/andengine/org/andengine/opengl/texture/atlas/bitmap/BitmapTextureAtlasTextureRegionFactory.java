// Stand-in for AndEngine (no rendering): makes texture regions sized from asset images (bounds only; no pixels are kept).
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Decodes only each asset image's width and height to size a region and puts no pixels into the
 * atlas, unlike AndEngine, which loads the image into the atlas at the given position; the tiled
 * method also ignores pX and pY.
 */
public final class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	private BitmapTextureAtlasTextureRegionFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath) {
		return region(pAtlas, pContext.getAssets(), pAssetPath, 0, 0);
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pX, final int pY) {
		return region(pAtlas, pContext.getAssets(), pAssetPath, pX, pY);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas, final AssetManager pAssetManager, final String pAssetPath, final int pX, final int pY, final int pTileColumns, final int pTileRows) {
		final int[] size = imageSize(pAssetManager, pAssetPath);
		return new TiledTextureRegion(pAtlas, size[0], size[1], pTileColumns, pTileRows, sAssetBasePath + pAssetPath);
	}

	private static TextureRegion region(final ITexture pAtlas, final AssetManager pAssetManager, final String pAssetPath, final int pX, final int pY) {
		final int[] size = imageSize(pAssetManager, pAssetPath);
		return new TextureRegion(pAtlas, pX, pY, size[0], size[1], sAssetBasePath + pAssetPath);
	}

	/** Width and height of the image at base path + pAssetPath; a missing or unreadable image throws IllegalArgumentException. */
	private static int[] imageSize(final AssetManager pAssetManager, final String pAssetPath) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pAssetManager.open(path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Image asset not found: " + path, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Image asset has no size: " + path);
		}
		return new int[] { options.outWidth, options.outHeight };
	}
}
