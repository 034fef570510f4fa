package com.elberen;

import static org.junit.Assert.assertEquals;

import Tools.encodage;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.CheckBox;

import communication.Message;

import org.andengine.entity.scene.menu.item.IMenuItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** Logging in through the main menu's form against the game server stand-in, and logging out with back. */
@RunWith(RobolectricTestRunner.class)
public class ConnexionTest {

	private static void menuAvec(int... items) {
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], ((IMenuItem) EnLigne.menu().menuChildScene.getChildByIndex(i)).getID());
		}
	}

	@Test
	public void mauvaisMotDePassePuisConnexionEtDeconnexion() throws Exception {
		GameServer serveur = EnLigne.serveur();
		try {
			String hash = encodage.SHA1("secret12");
			assertEquals(Message.CREATE_ACCOUNT_OK, Adversaire.creerCompte("alice", hash, "alice@ex.fr"));
			Jeu.demarrer();

			Jeu.toucherItem(0);
			EnLigne.valider("alice", "mauvais1", null);
			// The "Retour" button under the message brings the menu back.
			EnLigne.resultat("Erreur identification.", "Retour");

			// Logged in with "remember me" ticked.
			Jeu.toucherItem(0);
			((CheckBox) Jeu.activity.findViewById(R.id.checkBoxRememberMe)).setChecked(true);
			EnLigne.valider("alice", "secret12", null);
			Jeu.attendre(() -> Jeu.item(3) != null);
			assertEquals("Connexion réussi", ShadowToast.getTextOfLatestToast());
			// quick match, play a friend, add a friend, training
			menuAvec(3, 5, 4, 2);

			// Back asks to quit; Oui logs out: the offline menu comes back, and the server lets the account in again.
			Jeu.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			EnLigne.repondre("Voulez-vous quittez ?", AlertDialog.BUTTON_POSITIVE);
			Jeu.attendre(() -> Jeu.item(0) != null);
			// connection, create an account, training
			menuAvec(0, 1, 2);
			Adversaire autre = new Adversaire();
			assertEquals(Message.CONNECTION_VALIDEE, autre.connecter("alice", hash));
			autre.fermer();

			// The form shows the remembered pseudo and password; logging in from it reaches the online menu.
			Jeu.toucherItem(0);
			assertEquals("alice", EnLigne.vue(R.id.EditTextPseudo));
			assertEquals("secret12", EnLigne.vue(R.id.EditTextPassword));
			EnLigne.valider(null, null, null);
			Jeu.attendre(() -> Jeu.item(3) != null);
		} finally {
			serveur.close();
		}
	}
}
