// Stand-in for AndEngine (no rendering): the screen orientation asked for.
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED, PORTRAIT_FIXED
}
