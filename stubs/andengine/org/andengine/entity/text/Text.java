// Stand-in for AndEngine (no rendering): a text entity whose size is measured from its font (see Font) and its lines.
package org.andengine.entity.text;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Shape {
	private final IFont mFont;
	private final TextOptions mTextOptions;
	private CharSequence mText;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, new TextOptions(null), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		mFont = pFont;
		mTextOptions = pTextOptions;
		setText(pText);
	}

	public CharSequence getText() { return mText; }

	@Override
	public String toString() { return super.toString() + " \"" + mText + "\""; }

	/** Width of the longest line by height of all lines. */
	public void setText(final CharSequence pText) {
		mText = pText;
		final String[] lines = pText.toString().split("\n", -1);
		float width = 0;
		for (final String line : lines) {
			width = Math.max(width, mFont.measureText(line));
		}
		mWidth = width;
		mHeight = lines.length * mFont.getLineHeight();
	}

	/** Overrides the measured width until the next setText. */
	public void setWidth(final float pWidth) { mWidth = pWidth; }
}
