// Stand-in for AndEngine (no rendering): how the game's resolution would be fitted to the screen.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
