// Stand-in for AndEngine (no rendering): the engine's texture manager; keeps nothing.
package org.andengine.opengl.texture;

public class TextureManager {
}
