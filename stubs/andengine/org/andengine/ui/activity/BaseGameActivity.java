// Stand-in for AndEngine (no rendering): an Activity that makes the Engine, runs the game's create steps and starts/stops the engine with resume/pause.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

public abstract class BaseGameActivity extends Activity implements IGameInterface {
	protected Engine mEngine;

	/**
	 * Makes the Engine from onCreateEngineOptions(), calls onSetContentView(), then
	 * onCreateResources, onCreateScene (the engine shows the scene given to its callback) and
	 * onPopulateScene, each started by the previous one's callback.
	 */
	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
		onSetContentView();
		try {
			onCreateResources(new OnCreateResourcesCallback() {
				@Override
				public void onCreateResourcesFinished() {
					try {
						onCreateScene(new OnCreateSceneCallback() {
							@Override
							public void onCreateSceneFinished(final Scene pScene) {
								mEngine.setScene(pScene);
								try {
									onPopulateScene(pScene, new OnPopulateSceneCallback() {
										@Override
										public void onPopulateSceneFinished() {
										}
									});
								} catch (final IOException e) {
									throw new UncheckedIOException(e);
								}
							}
						});
					} catch (final IOException e) {
						throw new UncheckedIOException(e);
					}
				}
			});
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** No view by default; LayoutGameActivity sets its layout. */
	protected void onSetContentView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEngine.stop();
	}

	@Override
	protected void onDestroy() {
		mEngine.stop();
		super.onDestroy();
	}

	public Engine getEngine() { return mEngine; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }
	public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
	public FontManager getFontManager() { return mEngine.getFontManager(); }

	public void runOnUpdateThread(final Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}
}
