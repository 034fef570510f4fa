// Stand-in for AndEngine (no rendering): an area of a texture; only its size is kept.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
