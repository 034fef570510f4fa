package com.elberen;

import static org.junit.Assert.assertEquals;

import Tools.encodage;

import communication.Message;

import org.andengine.entity.scene.menu.item.IMenuItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** Job 6: logging in through the main menu's form against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnexionTest {

	@Test
	public void mauvaisMotDePassePuisConnexion() throws Exception {
		GameServer serveur = EnLigne.serveur();
		try {
			assertEquals(Message.CREATE_ACCOUNT_OK, Adversaire.creerCompte("alice", encodage.SHA1("secret12"), "alice@ex.fr"));
			Jeu.demarrer();

			Jeu.toucherItem(0);
			EnLigne.valider("alice", "mauvais1", null);
			// The "Retour" button under the message brings the menu back.
			EnLigne.resultat("Erreur identification.", "Retour");

			EnLigne.seConnecter("alice", "secret12");
			assertEquals("Connexion réussi", ShadowToast.getTextOfLatestToast());
			// quick match, play a friend, add a friend, training
			int[] items = { 3, 5, 4, 2 };
			for (int i = 0; i < items.length; i++) {
				assertEquals(items[i], ((IMenuItem) EnLigne.menu().menuChildScene.getChildByIndex(i)).getID());
			}
		} finally {
			serveur.close();
		}
	}
}
