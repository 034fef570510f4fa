package com.elberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Tools.Case;
import Tools.Configuration;
import Tools.Constantes;
import Tools.RessourcesManager;
import Tools.Statistique;

import com.elberen.scenes.GameScene;

import communication.Message;

import java.util.LinkedList;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A match between the game and a second client. Each side's grid, score and next blocks reach the
 * other, the game shows its own ping, malus cross over, the game loses and both see both statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class PartieEnLigneTest {
	/** A block value's type (value % 4: eau, feu, vent, herbe) as its cell code (herbe 0, feu 1, vent 2, eau 3). */
	static int code(int bloc) {
		return new int[] { 3, 1, 2, 0 }[bloc % 4];
	}

	/** A grid of empty cells with these types on its bottom row. */
	static Case[][] grille(String... basse) {
		Case[][] g = new Case[12][6];
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < 6; j++) {
				g[i][j] = new Case(i == 11 && j < basse.length ? basse[j] : "vide");
			}
		}
		return g;
	}

	static boolean image(IEntity e, Object region) {
		return e.toString().endsWith(" " + region);
	}

	@After
	public void arreterServeur() {
		Partie.serveur.close();
	}

	@Test
	public void partieJusquaLaDefaite() throws Exception {
		Partie.demarrerServeur();
		Jeu.demarrer();
		Partie.connecterJeu();
		Partie.Joueur bob = new Partie.Joueur();
		LinkedList<Integer> blocs = Partie.partieRapide(bob);
		GameScene scene = (GameScene) Jeu.scene();
		RessourcesManager rm = RessourcesManager.getInstance();

		// The game's grid: its first pair at the top, then the next six blocks, as the list gave them...
		Configuration conf = (Configuration) bob.attendre(Message.CONFIGURATION);
		assertEquals(code(blocs.get(0)), (int) conf.grilleJoueur[0][2]);
		assertEquals(code(blocs.get(1)), (int) conf.grilleJoueur[0][3]);
		assertEquals(9, (int) conf.grilleJoueur[11][0]);
		for (int k = 0; k < 6; k++) {
			assertEquals(code(blocs.get(2 + k)), (int) conf.blocSuivant[k]);
		}
		assertEquals(0, conf.score);
		// ... sent each second.
		bob.vider();
		Jeu.avancer(3.5);
		Jeu.attendre(() -> bob.recu(Message.CONFIGURATION) >= 3);
		Thread.sleep(200);
		assertTrue(bob.recu(Message.CONFIGURATION) <= 4);
		// The game's own ping, measured on the server's echoes, shows at the top left.
		assertTrue(((Text) EntrainementTest.champ(scene, "zonePing")).getText().toString().matches("Ping : \\d+\\.0ms"));

		// The opponent's grid, score, ping and next blocks: codes 0 to 4 drawn, 9 left blank; malus has no preview.
		bob.envoyer(new Message(Message.CONFIGURATION, new Configuration(
				grille("herbe", "feu", "vent", "eau", "malus", "vide"), 120, 42, new Integer[] { 0, 1, 2, 3, 4, 0 })));
		Jeu.attendre(() -> Jeu.affiche(scene, "Score : 120"));
		assertTrue(Jeu.affiche(scene, "Ping : 42.0ms"));
		assertEquals(5, scene.fondGrilleAdv.getChildCount());
		Object[] images = { rm.bulle_herbe_adv, rm.bulle_feu_adv, rm.bulle_vent_adv, rm.bulle_eau_adv, rm.bulle_malus_adv };
		for (int j = 0; j < 5; j++) {
			IEntity bulle = scene.fondGrilleAdv.getChildByIndex(j);
			assertTrue(image(bulle, images[j]));
			assertEquals(j * Constantes.CASE_WIDTH_ADV, bulle.getX(), 0.01);
			assertEquals(11 * Constantes.CASE_HEIGHT_ADV, bulle.getY(), 0.01);
		}
		assertEquals(5, scene.fondGrilleAdvNextBloc.getChildCount());
		assertTrue(image(scene.fondGrilleAdvNextBloc.getChildByIndex(3), rm.bulle_eau));
		// The next grid replaces the last one.
		bob.envoyer(new Message(Message.CONFIGURATION, new Configuration(grille("eau"), 130, 40, new Integer[] { 1, 1, 1, 1, 1, 1 })));
		Jeu.attendre(() -> Jeu.affiche(scene, "Score : 130"));
		assertEquals(1, scene.fondGrilleAdv.getChildCount());
		assertEquals(6, scene.fondGrilleAdvNextBloc.getChildCount());

		// A queue running low asks the server for the next blocks of the shared sequence.
		LinkedList<Integer> file = rm.getTab();
		while (file.size() > 40) {
			file.removeLast();
		}
		Partie.descenteRapide(); // the pair lands, the next one comes
		bob.envoyer(new Message(Message.BLOCS_SUIVANT));
		@SuppressWarnings("unchecked")
		LinkedList<Integer> suite = (LinkedList<Integer>) bob.attendre(Message.BLOCS_SUIVANT);
		Jeu.attendre(() -> file.size() > 500);
		assertEquals(suite, file.subList(file.size() - 500, file.size()));

		// Malus received: shown waiting, then spawned into the grid the game sends.
		bob.envoyer(new Message(Message.MALUS, 72));
		Jeu.attendre(() -> Jeu.affiche(scene, "72 X"));
		Partie.descenteRapide();
		Jeu.avancer(6);
		bob.vider();
		// Grids sent before the malus landed may still be on their way: take grids until one holds them.
		int malus = 0;
		for (int essai = 0; malus < 12 && essai < 10; essai++) {
			Configuration avecMalus = (Configuration) bob.attendre(Message.CONFIGURATION);
			malus = 0;
			for (Integer[] ligne : avecMalus.grilleJoueur) {
				for (Integer c : ligne) {
					malus += c == 4 ? 1 : 0;
				}
			}
		}
		assertTrue(malus >= 12);

		// The grid fills up: the game loses, the opponent wins, and both see both statistics.
		Jeu.avancer(12);
		bob.attendre(Message.VICTOIRE);
		Statistique stat = new Statistique();
		stat.pseudo = "bob";
		stat.setNombreDeplacement(7);
		bob.envoyer(new Message(Message.STAT, stat));
		assertEquals("alice", ((Statistique) bob.attendre(Message.STAT)).pseudo);
		Jeu.attendre(() -> Jeu.affiche(scene, "Victoire de bob") && Jeu.affiche(scene, "bob "));
		assertTrue(Jeu.affiche(scene, "alice "));
		assertTrue(Jeu.affiche(scene, "Deplacement : 7"));
		assertTrue(Jeu.item(4) != null && Jeu.item(5) != null); // Rejouer, Quitter
	}
}
