// Stand-in for AndEngine (no rendering): makes fonts from typeface files in the assets.
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.ITexture;

public final class FontFactory {
	private static String sAssetBasePath = "";

	private FontFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** Fails with IllegalArgumentException when the asset cannot be opened. */
	public static Font createFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		final String path = sAssetBasePath + pAssetPath;
		try (InputStream in = pAssetManager.open(path)) {
			// only checks that the asset exists
		} catch (final IOException e) {
			throw new IllegalArgumentException("Font asset not found: " + path, e);
		}
		return new Font(pFontManager, pTexture, Typeface.createFromAsset(pAssetManager, path), pSize, pAntiAlias, pColor);
	}
}
