package com.elberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import Tools.SceneManager;
import Tools.encodage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elberen.scenes.MainMenuScene;

import communication.Message;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** Job 6: logging in through the main menu's form against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnexionTest {
	private GameServer serveur;

	@Before
	public void demarrerServeur() throws Exception {
		System.setProperty("elberen.serveur", "127.0.0.1");
		serveur = new GameServer(8000);
		serveur.start();
	}

	@After
	public void arreterServeur() {
		serveur.close();
	}

	private static void seConnecter(String pseudo, String mdp) {
		Jeu.toucherItem(0);
		Jeu.avancer(0.1);
		EditText pseudoEditText = Jeu.activity.findViewById(R.id.EditTextPseudo);
		EditText passwordEditText = Jeu.activity.findViewById(R.id.EditTextPassword);
		Button valider = Jeu.activity.findViewById(R.id.CreeCompte);
		assertEquals(View.VISIBLE, Jeu.activity.findViewById(R.id.linearLayoutFormulaire).getVisibility());
		pseudoEditText.setText(pseudo);
		passwordEditText.setText(mdp);
		valider.performClick();
	}

	@Test
	public void mauvaisMotDePassePuisConnexion() throws Exception {
		assertEquals(Message.CREATE_ACCOUNT_OK, Adversaire.creerCompte("alice", encodage.SHA1("secret12"), "alice@ex.fr"));
		Jeu.demarrer();
		MainMenuScene menu = (MainMenuScene) SceneManager.getInstance().getCurrentScene();

		seConnecter("alice", "mauvais1");
		Jeu.attendre(() -> Jeu.affiche(menu, "Erreur identification."));
		// The "Retour" button under the message brings the menu back.
		ButtonSprite retour = (ButtonSprite) Jeu.texte(menu, "Retour").getParent();
		Jeu.toucher(retour);
		assertNotNull(Jeu.item(0));

		seConnecter("alice", "secret12");
		Jeu.attendre(() -> Jeu.item(Message.QUICK_PLAY) != null);
		assertEquals("Connexion réussi", ShadowToast.getTextOfLatestToast());
		// quick match, play a friend, add a friend, training
		int[] items = { 3, 5, 4, 2 };
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], ((IMenuItem) menu.menuChildScene.getChildByIndex(i)).getID());
		}
	}
}
