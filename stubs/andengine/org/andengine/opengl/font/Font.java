// Stand-in for AndEngine (no rendering): a typeface at a size; measures text by approximation and draws no glyph.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

/** Each character is 0.6 x size wide and a line is 1.2 x size high, whatever the typeface. */
public class Font implements IFont {
	private final Typeface mTypeface;
	private final float mSize;
	private final int mColor;
	private boolean mLoaded;

	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		mTypeface = pTypeface;
		mSize = pSize;
		mColor = pColor;
	}

	public Typeface getTypeface() { return mTypeface; }
	public float getSize() { return mSize; }

	@Override
	public float measureText(final String pLine) {
		return pLine.length() * mSize * 0.6f;
	}

	@Override
	public float getLineHeight() {
		return mSize * 1.2f;
	}

	@Override
	public void load() {
		mLoaded = true;
	}
}
