package com.elberen;

import static org.junit.Assert.assertEquals;

import Tools.Constantes;
import Tools.SceneManager;
import Tools.encodage;

import android.app.AlertDialog;

import com.elberen.scenes.GameScene;

import communication.Message;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.andengine.input.touch.TouchEvent;
import org.robolectric.shadows.ShadowAlertDialog;

import server.GameServer;

/** Shared steps of the online match tests: server, login through the form, opponent, quick match. */
final class Partie {
	static GameServer serveur;

	private Partie() {
	}

	/** Starts the server stand-in with the accounts alice (the game) and bob (the opponent). */
	static void demarrerServeur() throws Exception {
		serveur = EnLigne.serveur();
		Adversaire.creerCompte("alice", encodage.SHA1("secret12"), "alice@ex.fr");
		Adversaire.creerCompte("bob", encodage.SHA1("secret34"), "bob@ex.fr");
	}

	/** Logs the game in as alice through the form. */
	static void connecterJeu() {
		EnLigne.seConnecter("alice", "secret12");
	}

	/**
	 * Both ask for a quick match and accept it (well within the offer's 10 s); returns the block list the server
	 * sent once the game shows GameScene.
	 */
	@SuppressWarnings("unchecked")
	static LinkedList<Integer> partieRapide(Joueur bob) throws Exception {
		Jeu.toucherItem(Message.QUICK_PLAY);
		bob.envoyer(new Message(Message.QUICK_PLAY));
		assertEquals("alice", bob.attendre(Message.PROPOSITION_PARTIE_RAPIDE));
		Jeu.attendre(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		bob.envoyer(new Message(Message.PROPOSITION_PARTIE_RAPIDE_OK));
		LinkedList<Integer> blocs = (LinkedList<Integer>) bob.attendre(Message.LANCER_PARTIE);
		Jeu.attendre(() -> Jeu.scene() instanceof GameScene && SceneManager.getInstance().getCurrentScene() == Jeu.scene());
		return blocs;
	}

	/** Touches the fast-fall zone, the lower half of the player's grid. */
	static void descenteRapide() {
		float x = Constantes.MARGE_GAUCHE_PLY + 3 * Constantes.CASE_WIDTH_PLY, y = Constantes.CAMERA_HEIGHT * 0.75f;
		Jeu.scene().onSceneTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_DOWN));
		Jeu.scene().onSceneTouchEvent(TouchEvent.obtain(x, y, TouchEvent.ACTION_UP));
	}

	/** The opponent: an Adversaire logged in as bob, whose messages (with their payload) a thread reads. */
	static final class Joueur {
		final Adversaire adv;
		private final List<Object[]> recus = new ArrayList<>();

		Joueur() throws Exception {
			adv = new Adversaire();
			// The reader waits for as long as the game stays silent.
			adv.sansDelai();
			assertEquals(Message.CONNECTION_VALIDEE, adv.connecter("bob", encodage.SHA1("secret34")));
			Thread lecteur = new Thread(this::lire);
			lecteur.setDaemon(true);
			lecteur.start();
		}

		private void lire() {
			try {
				for (int code = adv.lire(); code != -1; code = adv.lire()) {
					Object contenu = null;
					switch (code) {
					case Message.CONFIGURATION: case Message.STAT: case Message.AMIS_CONNECTE:
					case Message.LANCER_PARTIE: case Message.LANCER_REVANCHE: case Message.BLOCS_SUIVANT:
						contenu = adv.lireObjet();
						break;
					case Message.MALUS:
						contenu = adv.lire();
						break;
					case Message.MESSAGE: case Message.PROPOSITION_PARTIE_RAPIDE:
						contenu = adv.lireUTF();
						break;
					default:
					}
					synchronized (recus) {
						recus.add(new Object[] { code, contenu });
					}
				}
			} catch (Exception e) {
				// closed
			}
		}

		void envoyer(Message message) throws Exception {
			adv.envoyer(message);
		}

		/** Lets the game run until a message with this code is there; takes the oldest and returns its payload. */
		Object attendre(int code) {
			Object[] trouve = new Object[1];
			Jeu.attendre(() -> {
				synchronized (recus) {
					for (int i = 0; trouve[0] == null && i < recus.size(); i++) {
						if ((Integer) recus.get(i)[0] == code) {
							trouve[0] = recus.remove(i);
						}
					}
				}
				return trouve[0] != null;
			});
			return ((Object[]) trouve[0])[1];
		}

		/** How many messages with this code came and were not yet taken. */
		int recu(int code) {
			synchronized (recus) {
				return (int) recus.stream().filter(m -> (Integer) m[0] == code).count();
			}
		}

		void vider() {
			synchronized (recus) {
				recus.clear();
			}
		}
	}
}
