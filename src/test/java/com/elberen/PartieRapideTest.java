package com.elberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import Tools.SceneManager;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.elberen.scenes.GameScene;
import com.elberen.scenes.MainMenuScene;

import communication.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/**
 * The quick match search, its offer refused, accepted then refused by the other, refused by the other first,
 * and accepted by both.
 */
@RunWith(RobolectricTestRunner.class)
public class PartieRapideTest {

	private static int salon() {
		return Jeu.activity.findViewById(R.id.linearLayoutSalon).getVisibility();
	}

	/** The friends lists the game has received. */
	private static long listesRecues() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> MainMenuScene.AMIS_CONNECTE.equals(i.getAction())).count();
	}

	@Test
	public void partieRapide() throws Exception {
		GameServer serveur = EnLigne.serveur();
		try {
			Adversaire bob = EnLigne.aliceEtBobby();

			// Searching alone, with the timer; back leaves the search (the menu asks for the friends list after it).
			Jeu.toucherItem(3);
			Jeu.avancer(2.5);
			assertEquals(View.VISIBLE, salon());
			assertEquals("Recherche...", EnLigne.vue(R.id.TextViewSalonAdversaire));
			assertEquals("Recherche adv ... (0min 2s)", EnLigne.vue(R.id.textViewDureAttente));
			long listes = listesRecues();
			Jeu.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Jeu.attendre(() -> listesRecues() > listes && Jeu.item(3) != null);
			assertEquals(View.GONE, salon());
			bob.envoyer(new Message(Message.QUICK_PLAY));

			// The offer refused: back to the menu; bobby, accepting after, hears of it and searches again.
			Jeu.toucherItem(3);
			EnLigne.repondre("Partie trouvée contre bobby (10s) !", AlertDialog.BUTTON_NEGATIVE);
			Jeu.attendre(() -> Jeu.item(3) != null);
			assertEquals(View.GONE, salon());
			bob.attendre(Message.PROPOSITION_PARTIE_RAPIDE);
			assertEquals("alice", bob.lireUTF());
			bob.envoyer(new Message(Message.PROPOSITION_PARTIE_RAPIDE_OK));
			bob.attendre(Message.ATTENDRE_PARTIE);
			// The friends list opened then stays up past the offer's 10 s.
			Jeu.toucherItem(5);
			Jeu.avancer(11);
			assertEquals(View.VISIBLE, Jeu.activity.findViewById(R.id.linearLayoutAmis).getVisibility());
			Jeu.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Jeu.avancer(0.1);

			// A new search's timer starts at 0. Accepted, but bobby refuses: searching again, still after the offer's 10 s.
			Jeu.toucherItem(3);
			Jeu.attendre(() -> !EnLigne.vue(R.id.textViewDureAttente).endsWith("00s)"));
			assertEquals("Recherche adv ... (0min 1s)", EnLigne.vue(R.id.textViewDureAttente));
			EnLigne.repondre("Partie trouvée contre bobby (10s) !", AlertDialog.BUTTON_POSITIVE);
			bob.attendre(Message.PROPOSITION_PARTIE_RAPIDE);
			bob.envoyer(new Message(Message.PROPOSITION_PARTIE_RAPIDE_REFUSE));
			Jeu.attendre(() -> "bobby n'a pas accepté la partie.".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("Recherche...", EnLigne.vue(R.id.TextViewSalonAdversaire));
			Jeu.avancer(11);
			assertEquals(View.VISIBLE, salon());

			// Bobby refuses before the game answers (his friends list, asked after, tells the server has it):
			// accepting then shows his refusal and searches again.
			ShadowToast.reset();
			bob.envoyer(new Message(Message.QUICK_PLAY));
			bob.attendre(Message.PROPOSITION_PARTIE_RAPIDE);
			bob.envoyer(new Message(Message.PROPOSITION_PARTIE_RAPIDE_REFUSE));
			bob.envoyer(new Message(Message.GET_FRIENDS));
			bob.attendre(Message.AMIS_CONNECTE);
			bob.lireObjet();
			EnLigne.repondre("Partie trouvée contre bobby (10s) !", AlertDialog.BUTTON_POSITIVE);
			Jeu.attendre(() -> "bobby n'a pas accepté la partie.".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("Recherche...", EnLigne.vue(R.id.TextViewSalonAdversaire));

			// Both accept: the game scene follows the loading scene.
			bob.envoyer(new Message(Message.QUICK_PLAY));
			EnLigne.repondre("Partie trouvée contre bobby (10s) !", AlertDialog.BUTTON_POSITIVE);
			bob.attendre(Message.PROPOSITION_PARTIE_RAPIDE);
			bob.envoyer(new Message(Message.PROPOSITION_PARTIE_RAPIDE_OK));
			bob.attendre(Message.LANCER_PARTIE);
			assertNotNull(bob.lireObjet());
			Jeu.attendre(() -> SceneManager.getInstance().getCurrentScene() instanceof GameScene);
		} finally {
			serveur.close();
		}
	}
}
