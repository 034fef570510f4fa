// Stand-in for AndEngine (no rendering): options of a Text (its horizontal alignment).
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	private final HorizontalAlign mHorizontalAlign;

	public TextOptions(final HorizontalAlign pHorizontalAlign) {
		mHorizontalAlign = pHorizontalAlign == null ? HorizontalAlign.LEFT : pHorizontalAlign;
	}
}
