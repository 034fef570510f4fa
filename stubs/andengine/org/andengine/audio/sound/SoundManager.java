// Stand-in for AndEngine (no rendering): the engine's sound manager; keeps nothing.
package org.andengine.audio.sound;

public class SoundManager {
}
