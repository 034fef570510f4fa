package com.elberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Tools.Statistique;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elberen.scenes.GameScene;

import communication.Message;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.ButtonSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The end screen: chat, rematch on both sides, the other side's refusal, quitting, and a second match. */
@RunWith(RobolectricTestRunner.class)
public class FinDePartieTest {
	private static final int REJOUER = 4, QUITTER = 5;

	@After
	public void arreterServeur() {
		Partie.serveur.close();
	}

	/** bob loses: the game shows its victory with both statistics, and its own statistics reach bob once. */
	static void bobPerd(Partie.Joueur bob, GameScene scene) throws Exception {
		bob.envoyer(new Message(Message.DEFAITE));
		Statistique stat = new Statistique();
		stat.pseudo = "bob";
		bob.envoyer(new Message(Message.STAT, stat));
		bob.attendre(Message.DEFAITE);
		assertEquals("alice", ((Statistique) bob.attendre(Message.STAT)).pseudo);
		Jeu.attendre(() -> Jeu.affiche(scene, "Victoire de alice") && Jeu.affiche(scene, "bob "));
		assertTrue(Jeu.affiche(scene, "alice "));
		Thread.sleep(300);
		Jeu.avancer(0.1);
		assertEquals(0, bob.recu(Message.STAT));
	}

	static ButtonSprite zoneMessage(GameScene scene) {
		for (int i = 0; i < scene.getChildCount(); i++) {
			IEntity enfant = scene.getChildByIndex(i);
			if (enfant instanceof ButtonSprite) {
				return (ButtonSprite) enfant;
			}
		}
		return null;
	}

	@Test
	public void messagesRevancheRefusEtSecondMatch() throws Exception {
		Partie.demarrerServeur();
		Jeu.demarrer();
		Partie.connecterJeu();
		Partie.Joueur bob = new Partie.Joueur();
		Partie.partieRapide(bob);
		GameScene premiere = (GameScene) Jeu.scene();
		bobPerd(bob, premiere);

		// Chat: the message zone opens, sends, and shows both sides' messages.
		Jeu.toucher(zoneMessage(premiere));
		View zone = Jeu.activity.findViewById(R.id.LinearLayoutMessageToAdv);
		Jeu.attendre(() -> zone.getVisibility() == View.VISIBLE);
		assertFalse(premiere.getChildScene().isVisible());
		((EditText) Jeu.activity.findViewById(R.id.editTextMessageToSend)).setText("bien joué");
		Jeu.activity.findViewById(R.id.buttonValiderEnvoi).performClick();
		assertEquals("alice: bien joué", bob.attendre(Message.MESSAGE));
		Jeu.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, zone.getVisibility());
		assertTrue(premiere.getChildScene().isVisible());
		bob.envoyer(new Message(Message.MESSAGE, "bob: merci"));
		ListView liste = Jeu.activity.findViewById(R.id.listMessages);
		Jeu.attendre(() -> liste.getAdapter().getCount() == 2);
		assertEquals("alice: bien joué", liste.getAdapter().getItem(0));
		assertEquals("bob: merci", liste.getAdapter().getItem(1));
		assertTrue(Jeu.affiche(premiere, "Message recu"));

		// Rematch: bob accepts (the game shows it), then the game: both get a new list, the game a new scene.
		bob.envoyer(new Message(Message.REVANCHE_ACCEPTEE));
		Jeu.attendre(() -> Jeu.affiche(premiere, "Accepte"));
		Jeu.toucherItem(REJOUER);
		bob.attendre(Message.REVANCHE_ACCEPTEE);
		bob.attendre(Message.LANCER_REVANCHE);
		Jeu.attendre(() -> Jeu.scene() instanceof GameScene && Jeu.scene() != premiere);
		GameScene revanche = (GameScene) Jeu.scene();
		bob.vider();
		bob.attendre(Message.CONFIGURATION);
		bobPerd(bob, revanche);

		// bob quits: the game sees "Refuse" and can no longer ask for a rematch; then it quits too.
		bob.envoyer(new Message(Message.REVANCHE_REFUSEE));
		Jeu.attendre(() -> Jeu.affiche(revanche, "Refuse"));
		assertFalse(((IEntity) Jeu.item(REJOUER)).isVisible());
		Jeu.toucherItem(QUITTER);
		Jeu.attendre(() -> Jeu.item(Message.QUICK_PLAY) != null);

		// A second match after leaving the first plays the same; "Rejouer" touched leaves the end menu, and when
		// the game then quits, bob gets the refusal.
		Partie.partieRapide(bob);
		GameScene seconde = (GameScene) Jeu.scene();
		bob.vider();
		bob.attendre(Message.CONFIGURATION);
		bobPerd(bob, seconde);
		Jeu.toucherItem(REJOUER);
		Jeu.avancer(0.1);
		assertNull(Jeu.item(REJOUER));
		Jeu.toucherItem(QUITTER);
		bob.attendre(Message.REVANCHE_REFUSEE);
		Jeu.attendre(() -> Jeu.item(Message.QUICK_PLAY) != null);
	}
}
