/*
 * Builds GameActivity through Robolectric with the full lifecycle and prints the scene the
 * SceneManager singleton holds at once. It then idles the main looper five seconds and prints the
 * scene again, along with two indented trees: the visible AndEngine entities under the menu, and
 * the visible Android views under the content root. Both tree printers recurse depth-first, adding
 * two spaces of margin per level.
 */
package com.elberen;

import static org.robolectric.Shadows.shadowOf;

import Tools.SceneManager;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elberen.activity.GameActivity;
import com.elberen.scenes.MainMenuScene;

import java.time.Duration;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's start in its host: `mvn -q test -Dtest=Demarrage -Dsurefire.failIfNoSpecifiedTests=false`
 * (README). Creates GameActivity, lets its engine run until the main menu is up and prints what the
 * screen holds. Not one of the tests: its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Demarrage {

	@Test
	public void demarrer() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		System.out.println("Scène : " + SceneManager.getInstance().getCurrentScene().getClass().getSimpleName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The cast throws ClassCastException if five seconds were not enough for the menu to
		// replace the first scene.
		MainMenuScene menu = (MainMenuScene) SceneManager.getInstance().getCurrentScene();
		System.out.println("Scène : " + menu.getClass().getSimpleName());
		afficher(menu, "  ");
		System.out.println("Vues visibles :");
		afficher((View) activity.findViewById(android.R.id.content), "  ");
	}

	private static void afficher(IEntity entite, String marge) {
		for (int i = 0; i < entite.getChildCount(); i++) {
			IEntity enfant = entite.getChildByIndex(i);
			if (enfant.isVisible()) {
				System.out.println(marge + enfant);
				afficher(enfant, marge + "  ");
			}
		}
		// The child scene is reached through getChildScene rather than the child list, so it is
		// printed after the children, under a menu label.
		if (entite instanceof Scene && ((Scene) entite).getChildScene() != null) {
			System.out.println(marge + "menu : " + ((Scene) entite).getChildScene());
			afficher(((Scene) entite).getChildScene(), marge + "  ");
		}
	}

	private static void afficher(View vue, String marge) {
		// INVISIBLE and GONE views end the walk here, so nothing under them is printed either.
		if (vue.getVisibility() != View.VISIBLE) {
			return;
		}
		System.out.println(marge + vue.getClass().getSimpleName()
				+ (vue instanceof TextView ? " \"" + ((TextView) vue).getText() + "\"" : ""));
		if (vue instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
				afficher(((ViewGroup) vue).getChildAt(i), marge + "  ");
			}
		}
	}
}
