/*
 * Draws the loading background with a "Chargement" label centred on the camera. Every lifecycle
 * hook is empty, so the back key does nothing and there is nothing to release.
 */
package com.elberen.scenes;

import Tools.BaseScene;
import Tools.Constantes;
import Tools.SceneManager;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

/**
 * Shown while one scene's resources are swapped for another's.
 */
public class Loading extends BaseScene {

	@Override
	public void createScene() {
		attachChild(new Sprite(0, 0, ressourcesManager.loading, vbom));
		Text chargement = new Text(0, 0, ressourcesManager.font_loading, "Chargement", vbom);
		// The label is centred by subtracting half its size: a text 200 wide on a camera 800 wide
		// starts at x 300.
		chargement.setPosition(Constantes.CAMERA_WIDTH / 2 - chargement.getWidth() / 2,
				Constantes.CAMERA_HEIGHT / 2 - chargement.getHeight() / 2);
		attachChild(chargement);
	}

	@Override
	public void onBackKeyPressed() {
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_LOADING;
	}

	@Override
	public void disposeScene() {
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
