// Stand-in for AndEngine (no rendering): a scene shown over the camera (named by the callers only).
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
