// Stand-in for AndEngine (no rendering): an RGBA colour with components from 0 to 1.
package org.andengine.util.color;

/**
 * Its components are fixed at construction, unlike AndEngine's Color, whose setters change them in
 * place.
 */
public class Color {
	public static final Color WHITE = new Color(1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color RED = new Color(1, 0, 0);

	private final float mRed, mGreen, mBlue, mAlpha;

	public Color(final float pRed, final float pGreen, final float pBlue) {
		this(pRed, pGreen, pBlue, 1);
	}

	public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
		mAlpha = pAlpha;
	}

	public float getRed() { return mRed; }
	public float getGreen() { return mGreen; }
	public float getBlue() { return mBlue; }
	public float getAlpha() { return mAlpha; }

	@Override
	public boolean equals(final Object pOther) {
		return pOther instanceof Color && ((Color) pOther).mRed == mRed && ((Color) pOther).mGreen == mGreen
				&& ((Color) pOther).mBlue == mBlue && ((Color) pOther).mAlpha == mAlpha;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new float[] { mRed, mGreen, mBlue, mAlpha });
	}

	@Override
	public String toString() {
		return "Color(" + mRed + ", " + mGreen + ", " + mBlue + ", " + mAlpha + ")";
	}
}
