/*
 * Touches menu item 2, waits half a second, then touches item 9 to open the tutorial; each page
 * advances when the scene's last child is touched, and the difficulty menu comes back after the
 * last page.
 */
package com.elberen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Tools.SceneManager;

import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial's pages from the difficulty menu, and back to that menu. */
@RunWith(RobolectricTestRunner.class)
public class TutorielTest {

	@Test
	public void pagesDuTutorielPuisMenuDesDifficultes() {
		Jeu.demarrer();
		Jeu.toucherItem(2);
		Jeu.avancer(0.5);
		Scene scene = SceneManager.getInstance().getCurrentScene();
		Jeu.toucherItem(9);
		assertTrue(Jeu.affiche(scene, "Déplacez vos bulles à l'aide des boutons"));
		// While the tutorial is open, item 6 of the difficulty menu is gone; the end of the test
		// checks that it returns.
		assertNull(Jeu.item(6));

		String[] pages = { "Faites rapidement tomber vos blocs", "Votre grille", "Réalisez des combos" };
		for (String page : pages) {
			// The test expects the scene's last child to be the control that moves to the next
			// page.
			Jeu.toucher(scene.getChildByIndex(scene.getChildCount() - 1));
			assertTrue(page, Jeu.affiche(scene, page));
		}
		// A fourth touch, after the last page, closes the tutorial.
		Jeu.toucher(scene.getChildByIndex(scene.getChildCount() - 1));
		assertNotNull("the difficulty menu is back", Jeu.item(6));
		assertTrue(Jeu.affiche(scene, "Difficulté :"));
		assertFalse(Jeu.affiche(scene, "Réalisez des combos"));
	}
}
