package com.elberen;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import Tools.SceneManager;
import Tools.encodage;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.elberen.scenes.MainMenuScene;

import java.io.IOException;
import java.net.ServerSocket;

import org.andengine.entity.sprite.ButtonSprite;
import org.robolectric.shadows.ShadowAlertDialog;

import server.GameServer;

/** Helpers of the online menu tests: the server stand-in, the main menu's form and its dialogs. */
final class EnLigne {
	private EnLigne() {
	}

	static GameServer serveur() throws Exception {
		GameServer serveur = new GameServer(8000);
		serveur.start();
		return serveur;
	}

	/** Runs a request against a server on port 8000 that closes each connection it takes at once. */
	static void serveurQuiFerme(Runnable requete) throws Exception {
		try (ServerSocket serveur = new ServerSocket(8000)) {
			new Thread(() -> {
				try {
					serveur.accept().close();
				} catch (IOException e) {
					// The test ended first.
				}
			}).start();
			requete.run();
		}
	}

	static MainMenuScene menu() {
		return (MainMenuScene) SceneManager.getInstance().getCurrentScene();
	}

	static String vue(int id) {
		return ((TextView) Jeu.activity.findViewById(id)).getText().toString();
	}

	/** Fills the form's shown fields (null: left as it is) and presses its button. */
	static void valider(String pseudo, String mdp, String mail) {
		Jeu.avancer(0.1);
		String[] textes = { pseudo, mdp, mail };
		int[] ids = { R.id.EditTextPseudo, R.id.EditTextPassword, R.id.EditTextMail };
		for (int i = 0; i < 3; i++) {
			if (textes[i] != null) {
				((EditText) Jeu.activity.findViewById(ids[i])).setText(textes[i]);
			}
		}
		Jeu.activity.findViewById(R.id.CreeCompte).performClick();
		Jeu.avancer(0.1);
	}

	/** Logs in through the form and waits for the online menu. */
	static void seConnecter(String pseudo, String mdp) {
		Jeu.toucherItem(0);
		valider(pseudo, mdp, null);
		Jeu.attendre(() -> Jeu.item(3) != null);
	}

	/** Accounts alice and bobby; bobby logged in as a second client; the game started and logged in as alice. */
	static Adversaire aliceEtBobby() throws Exception {
		String hash = encodage.SHA1("secret12");
		Adversaire.creerCompte("alice", hash, "alice@ex.fr");
		Adversaire.creerCompte("bobby", hash, "bobby@ex.fr");
		Adversaire bob = new Adversaire();
		bob.connecter("bobby", hash);
		Jeu.demarrer();
		seConnecter("alice", "secret12");
		return bob;
	}

	/** Waits for the result shown on the menu, then touches the button under it ("Valider" or "Retour"). */
	static void resultat(String texte, String bouton) {
		Jeu.attendre(() -> Jeu.affiche(menu(), texte));
		Jeu.toucher((ButtonSprite) Jeu.texte(menu(), bouton).getParent());
	}

	/** Waits for a shown dialog with this title and presses one of its buttons. */
	static void repondre(String titre, int bouton) {
		Jeu.attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& titre.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(bouton).performClick();
		Jeu.avancer(0.1);
		assertFalse(dialog.isShowing());
	}
}
