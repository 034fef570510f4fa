/*
 * Provides the common base for game scenes. The constructor copies the engine, activity, vertex
 * buffer manager and camera from the RessourcesManager singleton into protected fields and then
 * builds the scene. Subclasses supply the back-key, lifecycle, disposal and scene-type hooks.
 */
package Tools;

import com.elberen.activity.GameActivity;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseScene extends Scene{
    protected RessourcesManager ressourcesManager;
    protected Engine engine;
    protected GameActivity activity;
    protected VertexBufferObjectManager vbom;
    protected Camera camera;
	
    public BaseScene()
    {
    	ressourcesManager = RessourcesManager.getInstance();
        engine = ressourcesManager.engine;
        activity = ressourcesManager.activity;
        vbom = ressourcesManager.vbom;
        camera = ressourcesManager.camera;
        // createScene runs inside the superclass constructor, before any subclass field
        // initializers have run, so an override can rely only on the five fields assigned above.
        createScene();
    }

    public abstract void createScene();

    public abstract void onBackKeyPressed();

    public abstract SceneManager.SceneType getSceneType();

    public abstract void disposeScene();
    
    public abstract void onSetContentView();

    public abstract void onResume();

    public abstract void onPause();
}
