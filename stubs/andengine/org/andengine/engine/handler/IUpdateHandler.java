// Stand-in for AndEngine (no rendering): something an engine or entity calls on every update.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
