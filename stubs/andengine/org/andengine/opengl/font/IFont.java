// Stand-in for AndEngine (no rendering): a font as Text measures it.
package org.andengine.opengl.font;

public interface IFont {
	/** Width of one line of text, in pixels. */
	float measureText(String pLine);

	float getLineHeight();

	void load();
}
