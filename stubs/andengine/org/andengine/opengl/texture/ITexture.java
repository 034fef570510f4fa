// Stand-in for AndEngine (no rendering): a texture that can be loaded and unloaded; holds no pixels.
package org.andengine.opengl.texture;

public interface ITexture {
	void load();

	void unload();
}
