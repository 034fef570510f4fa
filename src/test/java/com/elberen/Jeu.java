package com.elberen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Tools.SceneManager;

import android.os.Looper;

import com.elberen.activity.GameActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the game as a player does: starts it, lets engine time pass, touches what the screen shows. */
public final class Jeu {
	public static GameActivity activity;
	/** The game's controller, for pause and resume. */
	public static ActivityController<GameActivity> controleur;

	private Jeu() {
	}

	/** Starts GameActivity and runs its engine until the main menu is up. */
	public static GameActivity demarrer() {
		controleur = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controleur.get();
		avancer(5);
		return activity;
	}

	/** Lets engine time pass (the engine ticks on the main looper). */
	public static void avancer(double secondes) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (secondes * 1000)));
	}

	/** Waits, in real time for the network and in engine time for the game, until the condition holds. */
	public static void attendre(BooleanSupplier condition) {
		long fin = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited 10 s in vain", System.currentTimeMillis() < fin);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			avancer(0.02);
		}
	}

	public static Scene scene() {
		return activity.getEngine().getScene();
	}

	/** Touches the centre of an entity of the shown scene: down, then up. */
	public static void toucher(IEntity entite) {
		float[] centre = entite.convertLocalToSceneCoordinates(entite.getWidth() / 2, entite.getHeight() / 2);
		scene().onSceneTouchEvent(TouchEvent.obtain(centre[0], centre[1], TouchEvent.ACTION_DOWN));
		scene().onSceneTouchEvent(TouchEvent.obtain(centre[0], centre[1], TouchEvent.ACTION_UP));
		avancer(0.05);
	}

	/** The item of the shown menu (the current scene's child scene) with this ID, or null. */
	public static IMenuItem item(int id) {
		Scene menu = SceneManager.getInstance().getCurrentScene().getChildScene();
		for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
			if (menu.getChildByIndex(i) instanceof IMenuItem && ((IMenuItem) menu.getChildByIndex(i)).getID() == id) {
				return (IMenuItem) menu.getChildByIndex(i);
			}
		}
		return null;
	}

	public static void toucherItem(int id) {
		toucher(item(id));
	}

	/** Whether a visible Text with this text is shown under the entity. */
	public static boolean affiche(IEntity entite, String texte) {
		for (int i = 0; i < entite.getChildCount(); i++) {
			IEntity enfant = entite.getChildByIndex(i);
			if (enfant.isVisible() && ((enfant instanceof Text && ((Text) enfant).getText().toString().equals(texte))
					|| affiche(enfant, texte))) {
				return true;
			}
		}
		return false;
	}

	/** The visible Text under the entity whose text starts with this prefix, or null. */
	public static Text texte(IEntity entite, String debut) {
		for (int i = 0; i < entite.getChildCount(); i++) {
			IEntity enfant = entite.getChildByIndex(i);
			if (!enfant.isVisible()) {
				continue;
			}
			if (enfant instanceof Text && ((Text) enfant).getText().toString().startsWith(debut)) {
				return (Text) enfant;
			}
			Text trouve = texte(enfant, debut);
			if (trouve != null) {
				return trouve;
			}
		}
		return null;
	}
}
