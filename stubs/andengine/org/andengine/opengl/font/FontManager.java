// Stand-in for AndEngine (no rendering): the engine's font manager; keeps nothing.
package org.andengine.opengl.font;

public class FontManager {
}
