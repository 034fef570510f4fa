// Stand-in for AndEngine (no rendering): horizontal text alignment.
package org.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
