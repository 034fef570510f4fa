// Stand-in for AndEngine (no rendering): the engine's vertex buffer manager; keeps nothing.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
