/*
 * Hosts the AndEngine game inside an XML layout and forwards lifecycle and back-key events to
 * whatever scene SceneManager holds. The engine calls the setup methods in turn: the camera made
 * in onCreateEngineOptions goes to RessourcesManager in onCreateResources, the splash scene is
 * created next, and a one-second timer then replaces it with the menu. Scenes set peutAfficherPub,
 * which lancerRecherchePub reads to decide whether to load an interstitial.
 */
package com.elberen.activity;

import Tools.RessourcesManager;
import Tools.SceneManager;

import ads.Interstitiel;

import android.view.KeyEvent;
import android.view.View;

import com.elberen.R;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.LayoutGameActivity;

public class GameActivity extends LayoutGameActivity {

	/** Set by a scene when the end of its game may show an interstitial. */
	public boolean peutAfficherPub;

	private Camera camera;

	@Override
	public EngineOptions onCreateEngineOptions() {
		RessourcesManager ressourcesManager = RessourcesManager.getInstance();
		// Kept in a field because onCreateResources, which runs after this method, passes the same
		// camera to RessourcesManager.
		camera = new Camera(0, 0, ressourcesManager.CAMERA_WIDTH, ressourcesManager.CAMERA_HEIGHT);
		// The ratio policy keeps the camera's aspect on any screen, so the view may be
		// letterboxed.
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(ressourcesManager.CAMERA_WIDTH, ressourcesManager.CAMERA_HEIGHT), camera);
		engineOptions.getAudioOptions().setNeedsSound(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) {
		// The manager must be prepared before the callback reports that it is finished, because
		// the splash scene built next draws its textures.
		RessourcesManager.prepareManager(mEngine, this, camera, getVertexBufferObjectManager());
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) {
		SceneManager.getInstance().createSplashScene(pOnCreateSceneCallback);
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) {
		mEngine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// The handler removes itself on its first tick, so the menu is created only once.
				mEngine.unregisterUpdateHandler(pTimerHandler);
				SceneManager.getInstance().createMenuScene();
			}
		}));
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.test;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.textbreakexample_rendersurfaceview;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is consumed here, so the default back handling never closes the activity,
			// and each scene decides what back does.
			SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// No scene may exist yet when the activity pauses early.
		if (SceneManager.getInstance().getCurrentScene() != null) {
			SceneManager.getInstance().getCurrentScene().onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SceneManager.getInstance().getCurrentScene() != null) {
			SceneManager.getInstance().getCurrentScene().onResume();
		}
	}

	/** Hides the system bars; a swipe shows them for a while. */
	public void goFullScreen() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/** At the end of a game, asks the ad service for an interstitial when one may be shown. */
	public void lancerRecherchePub() {
		if (peutAfficherPub) {
			Interstitiel.charger(this);
		}
	}
}
