package Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elberen.EntrainementTest;
import com.elberen.Jeu;
import com.elberen.scenes.TrainingScene;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The computer's side of training: MoteurIA, its move search and the copies of the grid it plans on. */
@RunWith(RobolectricTestRunner.class)
public class OrdinateurTest {

	private static void vider(Moteurpere m) {
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < 6; j++) {
				m.getGrilleJoueur()[i][j] = new Case("vide");
			}
		}
		m.getmInActivePlayer().clear();
	}

	private static Bulle poserOrdi(MoteurIA m, TrainingScene scene, String type, int ligne, int col) {
		return MoteurJoueurTest.poser(m, scene, type, ligne, col, Constantes.MARGE_GAUCHE_ADV, Constantes.CASE_WIDTH_ADV,
				Constantes.CASE_HEIGHT_ADV);
	}

	@Test
	public void reglesDeLOrdinateur() throws Exception {
		TrainingScene scene = MoteurJoueurTest.entrainementArrete();
		MoteurIA ordi = (MoteurIA) EntrainementTest.champ(scene, "moteurIA");
		assertEquals(0, ordi.getmState());

		// A pair dropped fast is followed by the next one at the short interval, not a whole fall interval.
		Bulle premiere = ordi.getmActiveSprite().get(0);
		// Its queue emptied as after some six minutes of play: the next pair still comes, and the queue refills.
		@SuppressWarnings("unchecked")
		LinkedList<Integer> codes = (LinkedList<Integer>) EntrainementTest.champ(ordi, "blocSuivants");
		codes.clear();
		ordi.setmStateAdv(7);
		ordi.fallPlayerFast();
		for (int i = 0; i < 100 && ordi.getmState() != 1; i++) {
			Jeu.avancer(0.02);
		}
		scene.timerHandlerFallActiveIA.reset();
		scene.registerUpdateHandler(scene.timerHandlerFallActiveIA);
		Jeu.avancer(0.15);
		scene.unregisterUpdateHandler(scene.timerHandlerFallActiveIA);
		assertEquals(0, ordi.getmState());
		assertNotSame(premiere, ordi.getmActiveSprite().get(0));
		assertEquals(398, codes.size());

		// Its landing ghosts leave the scene once it looks for groups.
		assertEquals(scene, ordi.mGhostSprite.get(0).getParent());
		ordi.checkVoisin();
		assertNull(ordi.mGhostSprite.get(0).getParent());
		assertNull(ordi.mGhostSprite.get(1).getParent());

		// Malus the computer earns go to the player's grid on its next fall tick.
		ordi.malus.setnbrMalusASend(7);
		scene.registerUpdateHandler(scene.timerHandlerFallActiveIA);
		Jeu.avancer(0.8);
		scene.unregisterUpdateHandler(scene.timerHandlerFallActiveIA);
		assertEquals(7, ((Moteurpere) EntrainementTest.champ(scene, "moteur")).getMalus().getnbrMalusASpawn());
		assertEquals(0, ordi.malus.getnbrMalusASend());

		// A cell emptied by setType(null) stays empty in the copies the computer plans on.
		Case c = new Case("vide");
		c.setType(premiere);
		assertEquals("eau", c.clone().getType());
		c.setType(null);
		assertEquals("vide", c.clone().getType());

		// The search picks the pair (eau, feu) stacked in column 0, eau on top: one clockwise turn.
		vider(ordi);
		poserOrdi(ordi, scene, "feu", 11, 0);
		poserOrdi(ordi, scene, "herbe", 11, 1);
		poserOrdi(ordi, scene, "vent", 10, 1);
		poserOrdi(ordi, scene, "eau", 9, 1);
		poserOrdi(ordi, scene, "vent", 8, 1);
		ordi.movePlayer(2);
		new ChercherCoupSuivant(scene, ordi).chercherChemin();
		assertEquals(4, ordi.getmActiveSprite().get(0).getOrientation());

		// Its twin on the player's engine: (eau, feu) side by side, swapped: two counter-clockwise turns.
		MoteurTraining joueur = MoteurJoueurTest.moteur(scene);
		joueur.jouer();
		joueur.movePlayer(2);
		MoteurJoueurTest.poser(joueur, scene, "feu", 11, 0, Constantes.MARGE_GAUCHE_PLY, MoteurJoueurTest.W,
				MoteurJoueurTest.H);
		MoteurJoueurTest.poser(joueur, scene, "eau", 11, 1, Constantes.MARGE_GAUCHE_PLY, MoteurJoueurTest.W,
				MoteurJoueurTest.H);
		ChercherCoupSuivantTest iaBis = new ChercherCoupSuivantTest(scene, joueur);
		iaBis.chercherChemin();
		iaBis.chercherChemin();
		assertEquals(3, joueur.getmActiveSprite().get(0).getOrientation());

		// A pair best stacked in the last column, feu below: one clockwise turn, then there.
		joueur = MoteurJoueurTest.moteur(scene);
		joueur.jouer();
		joueur.movePlayer(2);
		for (String[] p : new String[][] { { "feu", "11", "5" }, { "vent", "11", "4" }, { "herbe", "10", "4" },
				{ "eau", "9", "4" }, { "vent", "8", "4" } }) {
			MoteurJoueurTest.poser(joueur, scene, p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]),
					Constantes.MARGE_GAUCHE_PLY, MoteurJoueurTest.W, MoteurJoueurTest.H);
		}
		iaBis = new ChercherCoupSuivantTest(scene, joueur);
		for (int i = 0; i < 4; i++) {
			iaBis.chercherChemin();
		}
		assertEquals(4, joueur.getmActiveSprite().get(0).getOrientation());
		assertEquals(5, Moteurpere.get_colonne(joueur.getmActiveSprite().get(0).getX()));

		// Its accessible bulles include those reached through the grid's edges.
		vider(ordi);
		MoteurJoueurTest.remplir(ordi, scene, Constantes.MARGE_GAUCHE_ADV, Constantes.CASE_WIDTH_ADV,
				Constantes.CASE_HEIGHT_ADV);
		assertEquals("0,4 0,2 1,3 11,4 11,1 ", MoteurJoueurTest.cases(ordi.getBullesAccessibles()));
		vider(ordi);

		// The computer's spawn cell taken: the player wins.
		poserOrdi(ordi, scene, "vent", 0, 3);
		ordi.setmStateAdv(1);
		ordi.jouer();
		Jeu.avancer(3);
		assertTrue(Jeu.affiche(scene, "Victoire !"));
	}
}
