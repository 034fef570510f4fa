// Stand-in for AndEngine (no rendering): whether the game needs sound.
package org.andengine.engine.options;

public class AudioOptions {
	private boolean mNeedsSound;

	public AudioOptions setNeedsSound(final boolean pNeedsSound) {
		mNeedsSound = pNeedsSound;
		return this;
	}
}
