// Stand-in for AndEngine (no rendering): GL state, present only so that preDraw overrides compile.
package org.andengine.opengl.util;

public class GLState {
	public void enableDither() {
	}
}
