// Stand-in for AndEngine (no rendering): a source of pixels for an atlas (only named as a type argument here).
package org.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
}
