/*
 * Shows the splash background as a single sprite; back is ignored and the other hooks are empty.
 */
package com.elberen.scenes;

import Tools.BaseScene;
import Tools.SceneManager;

import org.andengine.entity.sprite.Sprite;

/**
 * The first scene: the splash image, shown while the menu loads.
 */
public class Splashscreen extends BaseScene {
	private Sprite splash;

	@Override
	public void createScene() {
		splash = new Sprite(0, 0, ressourcesManager.splash_background, vbom);
		attachChild(splash);
	}

	@Override
	public void onBackKeyPressed() {
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_SPLASH;
	}

	@Override
	public void disposeScene() {
		// The sprite is the scene's only child, so detaching it clears the scene when the scene is
		// disposed.
		splash.detachSelf();
	}

	@Override
	public void onSetContentView() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}
}
