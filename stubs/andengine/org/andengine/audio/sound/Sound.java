// Stand-in for AndEngine (no rendering): a sound loaded from an asset; play() makes no sound.
package org.andengine.audio.sound;

public class Sound {
	private final String mAssetPath;

	public Sound(final String pAssetPath) {
		mAssetPath = pAssetPath;
	}


	public void play() {
	}
}
