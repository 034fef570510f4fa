/*
 * Plays a training match end to end through the Jeu helpers. It opens training from the main menu,
 * checks the difficulty items and fixes the block sequence, then starts a match and checks each
 * move control against the pair's coordinates. After that it lets the computer play and forces the
 * player's loss. Engine fields are read by reflection, and the ad request count in Interstitiel is
 * compared before and after the end screen. The match is then replayed on a new scene and left for
 * the main menu.
 */
package com.elberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Tools.Bulle;
import Tools.Constantes;
import Tools.MoteurIA;
import Tools.Moteurpere;
import Tools.RessourcesManager;
import Tools.SceneManager;
import Tools.Statistique;

import ads.Interstitiel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.elberen.scenes.MainMenuScene;
import com.elberen.scenes.TrainingScene;

import java.util.LinkedList;

import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Training against the computer from the main menu, its end screen and the ad request. */
@RunWith(RobolectricTestRunner.class)
public class EntrainementTest {

	/** A private field of the game, read as the screen would show it. */
	public static Object champ(Object objet, String nom) throws Exception {
		// getDeclaredField looks only at the runtime class, so a field declared in a superclass
		// raises NoSuchFieldException.
		java.lang.reflect.Field f = objet.getClass().getDeclaredField(nom);
		f.setAccessible(true);
		return f.get(objet);
	}

	/** Pairs (eau, vent) and (feu, herbe) in turn: stacked where they spawn, they never make a group. */
	static void blocsSansGroupe() {
		LinkedList<Integer> blocs = new LinkedList<Integer>();
		for (int i = 0; i < 500; i++) {
			// The cycle 0, 2, 1, 3 repeats: index 5 gives 5 % 4 = 1, so the value 2. The list
			// replaces the one held by the RessourcesManager singleton, so it must be set before a
			// difficulty item starts a match.
			blocs.add(new int[] { 0, 2, 1, 3 }[i % 4]);
		}
		RessourcesManager.getInstance().setTab(blocs);
	}

	static TrainingScene entrainement() {
		return (TrainingScene) SceneManager.getInstance().getCurrentScene();
	}

	/** Touches the fast-fall zone until the end screen shows. */
	static void descentesRapidesJusquALaFin() {
		// At most 200 taps 0.3 s apart, about 60 s of engine time; the loop stops as soon as item
		// 4 of the end menu exists.
		for (int i = 0; i < 200 && Jeu.item(4) == null; i++) {
			float[] zone = { Constantes.MARGE_GAUCHE_PLY + 10, Constantes.CAMERA_HEIGHT - 10 };
			Jeu.scene().onSceneTouchEvent(TouchEvent.obtain(zone[0], zone[1], TouchEvent.ACTION_DOWN));
			Jeu.scene().onSceneTouchEvent(TouchEvent.obtain(zone[0], zone[1], TouchEvent.ACTION_UP));
			Jeu.avancer(0.3);
		}
	}

	@Test
	public void entrainementContreLOrdinateur() throws Exception {
		Jeu.demarrer();
		Jeu.toucherItem(2);
		Jeu.avancer(0.5);
		TrainingScene scene = entrainement();
		for (int id : new int[] { 9, 6, 7, 8 }) {
			assertNotNull("difficulty item " + id, Jeu.item(id));
		}
		blocsSansGroupe();
		Jeu.toucherItem(7);
		Jeu.avancer(0.75);
		Moteurpere joueur = (Moteurpere) champ(scene, "moteur");
		Moteurpere ordi = (Moteurpere) champ(scene, "moteurIA");
		Bulle b0 = joueur.getmActiveSprite().get(0);
		Bulle b1 = joueur.getmActiveSprite().get(1);
		float x0 = b0.getX(), y0 = b0.getY();
		Jeu.avancer(0.7);
		assertEquals("the pair falls one row", y0 + Constantes.CASE_HEIGHT_PLY, b0.getY(), 0.01);

		// Item 0 shifts the pair one cell right and item 1 brings it back. Item 2 turns b0 under
		// b1, and item 3 turns it back level with b1 at x0.
		Jeu.toucherItem(0);
		assertEquals(x0 + Constantes.CASE_WIDTH_PLY, b0.getX(), 0.01);
		Jeu.toucherItem(1);
		assertEquals(x0, b0.getX(), 0.01);
		Jeu.toucherItem(2);
		assertEquals("rotated under its partner", b1.getX(), b0.getX(), 0.01);
		assertEquals(b1.getY() + Constantes.CASE_HEIGHT_PLY, b0.getY(), 0.01);
		Jeu.toucherItem(3);
		assertEquals(x0, b0.getX(), 0.01);
		assertEquals(b1.getY(), b0.getY(), 0.01);

		activityBack();
		AlertDialog quitter = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Voulez-vous vraiment quitter l'entrainement ?", shadowOf(quitter).getTitle().toString());
		// The negative button declines to quit, so the training goes on for the rest of the test.
		quitter.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		Jeu.avancer(30);
		Statistique statOrdi = ((MoteurIA) ordi).stat;
		assertTrue("the computer moves and drops its pairs", statOrdi.getNombreDeplacement() > 0 && statOrdi.getNombreExplosion() >= 4);
		assertTrue("the speed rises", Jeu.affiche(scene, "Vitesse : 2"));
		assertNotNull(Jeu.texte(scene, "Temps : 0'3"));

		int demandes = Interstitiel.demandes;
		descentesRapidesJusquALaFin();
		assertTrue(Jeu.affiche(scene, "Défaite !"));
		IEntity tableauJoueur = (IEntity) champ(scene, "tableauJoueur");
		// The two moves and two rotations come from items 0 to 3 above; the fast falls count in
		// neither.
		assertTrue(Jeu.affiche(tableauJoueur, "Deplacement : 2"));
		assertTrue(Jeu.affiche(tableauJoueur, "Rotation : 2"));
		assertNotNull(Jeu.texte((IEntity) champ(scene, "tableauAdv"), "Explosion : "));
		assertEquals("the end of the game asks for an ad", demandes + 1, Interstitiel.demandes);

		Jeu.toucherItem(4);
		Jeu.avancer(0.5);
		assertTrue(entrainement() != scene);
		blocsSansGroupe();
		Jeu.toucherItem(6);
		descentesRapidesJusquALaFin();
		Jeu.toucherItem(5);
		Jeu.avancer(0.5);
		MainMenuScene menu = (MainMenuScene) SceneManager.getInstance().getCurrentScene();
		assertEquals(menu, Jeu.scene());
	}

	private static void activityBack() {
		Jeu.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
