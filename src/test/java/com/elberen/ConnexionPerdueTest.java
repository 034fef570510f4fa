package com.elberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.elberen.scenes.GameScene;
import com.elberen.scenes.MainMenuScene;

import communication.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The connection lost during a match, back to the menu, then a new match once the server is back. */
@RunWith(RobolectricTestRunner.class)
public class ConnexionPerdueTest {

	@After
	public void arreterServeur() {
		Partie.serveur.close();
	}

	@Test
	public void connexionPerduePuisNouveauMatch() throws Exception {
		Partie.demarrerServeur();
		Jeu.demarrer();
		Partie.connecterJeu();
		Partie.partieRapide(new Partie.Joueur());

		// The server goes away: the game says so, and its "Ok" returns to the menu, offline.
		// Holding the stand-in's monitor keeps bob's closing session from telling the game first (ADV_DECO).
		synchronized (Partie.serveur) {
			Partie.serveur.close();
			Jeu.attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
		AlertDialog perdue = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Vous avez été déconnecté !", shadowOf(perdue).getTitle().toString());
		perdue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jeu.avancer(3);
		assertEquals(MainMenuScene.class, Jeu.scene().getClass());
		assertNull(Jeu.item(Message.QUICK_PLAY));

		// The server is back: log in again and play; the left match's scene no longer answers.
		Partie.demarrerServeur();
		Partie.connecterJeu();
		Partie.Joueur bob = new Partie.Joueur();
		Partie.partieRapide(bob);
		bob.attendre(Message.CONFIGURATION);
		FinDePartieTest.bobPerd(bob, (GameScene) Jeu.scene());
	}
}
