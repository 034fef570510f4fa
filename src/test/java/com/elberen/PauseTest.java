package com.elberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Tools.Configuration;
import Tools.Statistique;

import android.app.AlertDialog;

import com.elberen.scenes.GameScene;

import communication.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pause and resume on either side (the game goes on after both), then the opponent's disconnection. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {

	@After
	public void arreterServeur() {
		Partie.serveur.close();
	}

	static int bulles(Configuration conf) {
		int n = 0;
		for (Integer[] ligne : conf.grilleJoueur) {
			for (Integer c : ligne) {
				n += c != 9 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void pausesPuisAdversaireDeconnecte() throws Exception {
		Partie.demarrerServeur();
		Jeu.demarrer();
		Partie.connecterJeu();
		Partie.Joueur bob = new Partie.Joueur();
		Partie.partieRapide(bob);
		GameScene scene = (GameScene) Jeu.scene();

		// The game pauses and resumes: bob is told both.
		assertEquals(2, bulles((Configuration) bob.attendre(Message.CONFIGURATION)));
		Jeu.controleur.pause();
		bob.attendre(Message.PAUSE);
		Jeu.controleur.resume();
		bob.attendre(Message.RESUME);

		// bob pauses while the game's pair is landing: the game waits for him...
		Partie.descenteRapide();
		Statistique stat = new Statistique();
		stat.pseudo = "bob";
		bob.envoyer(new Message(Message.PAUSE, stat));
		Jeu.attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog attente = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("En attente de l'adversaire (10s) !", shadowOf(attente).getTitle().toString());
		Jeu.avancer(2);

		// ...until he resumes; then the game goes on: the pair has landed and the next one comes.
		bob.envoyer(new Message(Message.RESUME));
		Jeu.attendre(() -> !attente.isShowing());
		Jeu.avancer(2);
		bob.vider();
		assertEquals(4, bulles((Configuration) bob.attendre(Message.CONFIGURATION)));

		// A second pause shows its own full countdown.
		bob.envoyer(new Message(Message.PAUSE, stat));
		Jeu.attendre(() -> attente.isShowing());
		Jeu.avancer(8);
		assertTrue(attente.isShowing());
		assertEquals("En attente de l'adversaire (3s) !", shadowOf(attente).getTitle().toString());
		bob.envoyer(new Message(Message.RESUME));
		Jeu.attendre(() -> !attente.isShowing());

		// bob disconnects: the game wins, his side marked "Déconnecté".
		bob.adv.fermer();
		Jeu.attendre(() -> Jeu.affiche(scene, "Victoire de alice") && Jeu.affiche(scene, "Déconnecté"));
		assertTrue(Jeu.affiche(scene, "alice "));
		assertFalse(Jeu.affiche(scene, "bob "));
	}
}
