/*
 * Keeps one shared instance that owns the game's scenes, hands the chosen one to the AndEngine
 * engine and records it as current. The splash scene is built first through the engine's creation
 * callback. createMenuScene or createTrainingScene then replace and dispose it. Later moves
 * between menu, game and training follow one pattern: show the loading scene, unload the old
 * textures, then after a 0.1 second engine timer load the new resources and switch to the target
 * scene.
 */
package Tools;

import com.elberen.scenes.GameScene;
import com.elberen.scenes.Loading;
import com.elberen.scenes.MainMenuScene;
import com.elberen.scenes.Splashscreen;
import com.elberen.scenes.TrainingScene;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.ui.IGameInterface;

public class SceneManager {
	
	public BaseScene currentScene = null;
	/**
	 * Read once when INSTANCE is built at class initialization, so RessourcesManager must already
	 * hold its engine before SceneManager is first used.
	 */
	private Engine engine = RessourcesManager.getInstance().engine;
			
	//---------------------------------------------
	// VARIABLES
	//---------------------------------------------
	
	private static final SceneManager INSTANCE = new SceneManager();
	
	/**
	 * Starts as the splash type because createSplashScene sets currentScene directly and never
	 * updates this field.
	 */
	private SceneType currentSceneType = SceneType.SCENE_SPLASH;
	
	//Scènes
	private BaseScene splashScene;
	private BaseScene menuScene;
	private BaseScene gameScene;
	private BaseScene loginScene;
	private BaseScene loadingScene;
	private BaseScene trainingScene;
	 
	//---------------------------------------------
	// CLASS LOGIC
	//---------------------------------------------
	
	public void setScene(BaseScene scene)
	{
		// The engine displays the scene and the two fields below keep the getters in step with it;
		// scene must not be null since its type is read.
		engine.setScene(scene);
		currentScene = scene;
		currentSceneType = scene.getSceneType();
	}
	
	public void setScene(SceneType sceneType)
	{
		// The field for the requested type must already hold a scene; a type with no case leaves
		// the current scene unchanged.
		switch (sceneType)
		{
			case SCENE_SPLASH: setScene(splashScene); break;
			case SCENE_LOGIN: setScene(loginScene); break;
			case SCENE_MENU: setScene(menuScene); break;
			case SCENE_GAME: setScene(gameScene); break;
			case SCENE_LOADING: setScene(loadingScene); break;
			case SCENE_TRAINING: setScene(trainingScene); break;
			
			default: break;
		}
	}
	
	//--SceneSplash--------------------------------
	
	public void createSplashScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
	{
		RessourcesManager.getInstance().loadSplashScreen();
		splashScene = new Splashscreen();
		RessourcesManager.getInstance().loadLoadingResources();
		// Only recorded here: the engine receives this scene through the callback, not through
		// setScene.
		currentScene = splashScene;
		pOnCreateSceneCallback.onCreateSceneFinished(splashScene);
	}
	
	private void disposeSplashScene()
	{
		RessourcesManager.getInstance().unloadSplashScreen();
		splashScene.disposeScene();
		splashScene = null;
	}
	
	//--MenuScene---------------------------------
	
	public void createMenuScene()
	{
		RessourcesManager.getInstance().loadMenuRessources();
		menuScene = new MainMenuScene();
		loadingScene = new Loading();
		setScene(menuScene);
		// Disposed only after the menu is displayed; the splash scene must still exist, since
		// disposeSplashScene dereferences it and then clears the field.
		disposeSplashScene();
	}
	
	public void returnMenuScene(final Engine mEngine)
	{
		setScene(loadingScene);
		RessourcesManager.getInstance().unloadGameTextures();
		// After 0.1 seconds of engine updates the callback unregisters itself so it runs once,
		// then builds a new menu scene with freshly loaded resources while the loading scene stays
		// visible.
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() 
		{
   			public void onTimePassed(final TimerHandler pTimerHandler) 
   			{
   	    		mEngine.unregisterUpdateHandler(pTimerHandler);
   	    		RessourcesManager.getInstance().loadMenuRessources();
   	    		menuScene = new MainMenuScene();
   	    		setScene(menuScene);
   			}
		}));
	}
	
	public void createTrainingScene()
	{
		RessourcesManager.getInstance().loadGameResources();
		trainingScene = new TrainingScene();
		loadingScene = new Loading();
		setScene(trainingScene);
		disposeSplashScene();
	}
	
	public void loadGameScene(final Engine mEngine)
	{
		setScene(loadingScene);
		RessourcesManager.getInstance().unloadMenuTextures();
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() 
		{
   			public void onTimePassed(final TimerHandler pTimerHandler) 
   			{
   	    		mEngine.unregisterUpdateHandler(pTimerHandler);
   	    		RessourcesManager.getInstance().loadGameResources();
   	    		gameScene = new GameScene();
   	    		setScene(gameScene);
   			}
		}));
	}
	
	/**
	 * Leaves the loading scene displayed; the caller must set the next scene afterwards.
	 */
	public void unloadGameScene()
	{
		setScene(loadingScene);
		RessourcesManager.getInstance().unloadGameTextures();
	}
	
	public void loadMenuScene(final Engine mEngine)
	{
		setScene(loadingScene);
		// Reuses the existing menuScene and only reloads its textures, unlike returnMenuScene
		// which builds a new one; the game and training scenes are disposed but their fields keep
		// the references.
		if (gameScene != null) 
		{
			gameScene.disposeScene();
		}
		if(trainingScene != null)
		{
			trainingScene.disposeScene();
		}
		RessourcesManager.getInstance().unloadGameTextures();
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() 
		{
   			public void onTimePassed(final TimerHandler pTimerHandler) 
   			{
   	    		mEngine.unregisterUpdateHandler(pTimerHandler);
   	    		RessourcesManager.getInstance().loadMenuTextures();
   	    		setScene(menuScene);
   			}
		}));
	}
	
	public void loadTrainingScene(final Engine mEngine)
	{
		setScene(loadingScene);
		RessourcesManager.getInstance().unloadMenuTextures();
		mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() 
		{
   			public void onTimePassed(final TimerHandler pTimerHandler) 
   			{
   	    		mEngine.unregisterUpdateHandler(pTimerHandler);
   	    		RessourcesManager.getInstance().loadGameResources();
   	    		trainingScene = new TrainingScene();
   	    		setScene(trainingScene);
   			}
		}));
	}
	
	//---------------------------------------------
	// GETTER & SETTER
	//---------------------------------------------
	
	public static SceneManager getInstance()
	{
		return INSTANCE;
	}
	
	public SceneType getCurrentSceneType()
	{
		return currentSceneType;
	}
	
	public BaseScene getCurrentScene()
	{
		return currentScene;
	}

	//---------------------------------------------
	// ENUM
	//---------------------------------------------
	
	public enum SceneType
	{
		SCENE_SPLASH,
		SCENE_LOGIN,
		SCENE_MENU,
		SCENE_GAME,
		SCENE_LOADING,
		SCENE_TRAINING
	}
}
