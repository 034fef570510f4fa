/*
 * Plays alice's friends screen against bobby, whose side runs on a raw Adversaire connection. Each
 * step sends one of bobby's messages and then waits for the UI to show the result: an empty list
 * with an add button, then bobby listed and refusing a match, then bobby shown busy in training,
 * and last bobby's invitation accepted into a GameScene. retour brings the menu back between
 * steps.
 */
package com.elberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import Tools.SceneManager;

import adapter.AmisAdapter;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.elberen.scenes.GameScene;

import communication.Message;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** The friends list (empty, then a free friend, then a busy one) and playing a friend. */
@RunWith(RobolectricTestRunner.class)
public class AmisJeuTest {

	/**
	 * Returns the first visible ButtonSprite among the menu's children, or null when none is
	 * visible; null makes the assertNotNull below fail.
	 */
	private static ButtonSprite boutonAjouterAmi() {
		for (int i = 0; i < EnLigne.menu().getChildCount(); i++) {
			IEntity e = EnLigne.menu().getChildByIndex(i);
			if (e instanceof ButtonSprite && e.isVisible()) {
				return (ButtonSprite) e;
			}
		}
		return null;
	}

	private static int visibilite(int id) {
		return Jeu.activity.findViewById(id).getVisibility();
	}

	private static void retour() {
		// The key goes through the activity's onKeyDown, as a real back key would, so the current
		// scene's onBackKeyPressed runs. The check on item 5 confirms that the menu is back.
		Jeu.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Jeu.avancer(0.1);
		assertNotNull(Jeu.item(5));
	}

	@Test
	public void jouerContreUnAmi() throws Exception {
		GameServer serveur = EnLigne.serveur();
		try {
			Adversaire bob = EnLigne.aliceEtBobby();

			// No friend yet: the empty list offers the add-friend button.
			Jeu.toucherItem(5);
			Jeu.avancer(0.1);
			assertEquals("Aucun ami connecté", EnLigne.vue(R.id.textViewAmisVide));
			assertEquals(View.VISIBLE, visibilite(R.id.textViewAmisVide));
			ButtonSprite ajouter = boutonAjouterAmi();
			assertNotNull("the add-friend button", ajouter);
			Jeu.toucher(ajouter);
			EnLigne.valider("bobby", null, null);
			bob.attendre(Message.ADD_AMI_DEMANDE);
			// bobby accepts with the pseudo read from the request itself, so the answer names the
			// sender.
			bob.envoyer(new Message(Message.ADD_AMI_DEMANDE_OK, bob.lireUTF()));
			Jeu.attendre(() -> "Ami ajouté".equals(ShadowToast.getTextOfLatestToast()) && Jeu.item(5) != null);

			// bobby, free, is listed; he refuses the match.
			ListView liste = Jeu.activity.findViewById(R.id.listAmis);
			AmisAdapter amis = (AmisAdapter) liste.getAdapter();
			Jeu.toucherItem(5);
			// This waits because the list fills from the server's answer, not at the moment of the
			// touch.
			Jeu.attendre(() -> liste.getVisibility() == View.VISIBLE && amis.getCount() == 1);
			assertEquals("bobby", amis.getItem(0).getPseudo());
			// A null view with position 0 selects the only row, which is bobby.
			liste.performItemClick(null, 0, 0);
			Jeu.avancer(0.1);
			assertEquals("Jouer contre bobby", EnLigne.vue(R.id.buttonValiderJouerAmis));
			Jeu.activity.findViewById(R.id.buttonValiderJouerAmis).performClick();
			Jeu.avancer(0.1);
			assertEquals(View.VISIBLE, visibilite(R.id.linearLayoutSalon));
			bob.attendre(Message.PROPOSITION_PARTIE);
			assertEquals("alice", bob.lireUTF());
			bob.envoyer(new Message(Message.PROPOSITION_PARTIE_REFUSE));
			// The wait ends once the cancel image for the opponent is visible after the refusal.
			Jeu.attendre(() -> visibilite(R.id.ImageViewCancelAdv) == View.VISIBLE);
			retour();

			// bobby in training is busy.
			bob.envoyer(new Message(Message.TRAINING));
			Jeu.toucherItem(5);
			// Waits until the list shows bobby in the TRAINING state sent just above.
			Jeu.attendre(() -> amis.getCount() == 1 && amis.getItem(0).getEtat() == AmisAdapter.TRAINING);
			liste.performItemClick(null, 0, 0);
			Jeu.avancer(0.1);
			assertEquals("bobby est occupé", ShadowToast.getTextOfLatestToast());
			retour();

			// bobby, back on his menu, invites; accepted, the match starts for both.
			bob.envoyer(new Message(Message.RETOUR_MENU));
			// bobby first reports that he is back on his menu, and then he sends the invitation
			// that alice accepts.
			bob.envoyer(new Message(Message.JEU_AMIS, "alice"));
			EnLigne.repondre("bobby veut jouer contre toi (10s) !", AlertDialog.BUTTON_POSITIVE);
			bob.attendre(Message.LANCER_PARTIE);
			Jeu.attendre(() -> SceneManager.getInstance().getCurrentScene() instanceof GameScene);
		} finally {
			serveur.close();
		}
	}
}
