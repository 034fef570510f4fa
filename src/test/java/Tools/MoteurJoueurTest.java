package Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elberen.EntrainementTest;
import com.elberen.Jeu;
import com.elberen.scenes.TrainingScene;

import java.util.HashSet;
import java.util.LinkedList;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the player's grid (Moteurpere through MoteurTraining), on the running training scene
 * whose own timers are stopped, so that only these engines move.
 */
@RunWith(RobolectricTestRunner.class)
public class MoteurJoueurTest {
	static final float H = Constantes.CASE_HEIGHT_PLY, W = Constantes.CASE_WIDTH_PLY;

	/** Starts a Normal training whose pairs are all (eau, feu), then stops the scene's timers. */
	static TrainingScene entrainementArrete() {
		Jeu.demarrer();
		Jeu.toucherItem(2);
		Jeu.avancer(0.5);
		RessourcesManager.getInstance().setTab(blocs());
		Jeu.toucherItem(7);
		Jeu.avancer(0.8);
		TrainingScene scene = (TrainingScene) SceneManager.getInstance().getCurrentScene();
		scene.clearUpdateHandlers();
		return scene;
	}

	static LinkedList<Integer> blocs() {
		LinkedList<Integer> blocs = new LinkedList<Integer>();
		for (int i = 0; i < 500; i++) {
			blocs.add(i % 2);
		}
		return blocs;
	}

	/** A settled bulle of this type in the engine's grid. */
	static Bulle poser(Moteurpere m, TrainingScene scene, String type, int ligne, int col, float x0, float w, float h) {
		Bulle b = new Bulle(x0 + col * w, Constantes.MARGE_HAUTE + ligne * h, RessourcesManager.getInstance().bulle_eau,
				RessourcesManager.getInstance().vbom);
		b.setType(type);
		b.setLigne(ligne);
		b.setCol(col);
		m.getGrilleJoueur()[ligne][col].setType(b);
		m.getmInActivePlayer().add(b);
		scene.attachChild(b);
		return b;
	}

	/** Fills the grid but (0,3), (11,0) and (11,5): the bulles beside them reach them through the grid's edges. */
	static void remplir(Moteurpere m, TrainingScene scene, float x0, float w, float h) {
		for (int k = 0; k < 72; k++) {
			if (k != 3 && k != 66 && k != 71) {
				poser(m, scene, "vent", k / 6, k % 6, x0, w, h);
			}
		}
	}

	static String cases(LinkedList<Bulle> bulles) {
		String s = "";
		for (Bulle b : bulles) {
			s += b.ligne + "," + b.col + " ";
		}
		return s;
	}

	static MoteurTraining moteur(TrainingScene scene) throws Exception {
		return new MoteurTraining(scene, (Sprite) EntrainementTest.champ(scene, "postit"), scene.scoreText, blocs(), null);
	}

	private static Bulle poser(MoteurTraining m, TrainingScene scene, String type, int ligne, int col) {
		return poser(m, scene, type, ligne, col, Constantes.MARGE_GAUCHE_PLY, W, H);
	}

	private static void colonneEtLigne(Bulle b, int col, int ligne) {
		assertEquals(col, Moteurpere.get_colonne(b.getX()));
		assertEquals(ligne, Moteurpere.get_ligne(b.getY()));
	}

	@Test
	public void reglesDeLaGrilleDuJoueur() throws Exception {
		TrainingScene scene = entrainementArrete();

		// A group of 4 explodes with the malus next to it; a group of 3 and a malus further away stay.
		MoteurTraining m = moteur(scene);
		for (int[] c : new int[][] { { 11, 0 }, { 11, 1 }, { 10, 0 }, { 10, 1 } }) {
			poser(m, scene, "eau", c[0], c[1]);
		}
		poser(m, scene, "malus", 11, 2);
		poser(m, scene, "malus", 9, 0);
		poser(m, scene, "malus", 11, 4);
		for (int ligne = 7; ligne <= 9; ligne++) {
			poser(m, scene, "feu", ligne, 1);
		}
		assertTrue(m.checkVoisin());
		for (int[] c : new int[][] { { 11, 0 }, { 11, 1 }, { 10, 0 }, { 10, 1 }, { 11, 2 }, { 9, 0 } }) {
			assertEquals("vide", m.getGrilleJoueur()[c[0]][c[1]].getType());
		}
		assertEquals("malus", m.getGrilleJoueur()[11][4].getType());
		assertEquals("feu", m.getGrilleJoueur()[9][1].getType());
		assertEquals(4, m.getmInActivePlayer().size());
		assertEquals(4, m.getPoint().getNbrOfPuyo());
		assertTrue(Jeu.affiche(scene, "X4"));
		// A second group in the same chain is a combo.
		poser(m, scene, "feu", 10, 1);
		assertTrue(m.checkVoisin());
		assertEquals(1, m.getPoint().getNbrDeCombo());
		assertTrue(Jeu.affiche(scene, "COMBOOO X2"));
		Jeu.avancer(0.5);
		assertEquals("gravity after the explosion", 2, m.getmState());

		// A bulle is accessible beside an empty cell of the first or last column, or below one of the top row.
		m = moteur(scene);
		remplir(m, scene, Constantes.MARGE_GAUCHE_PLY, W, H);
		assertEquals("0,4 0,2 1,3 11,4 11,1 ", cases(m.getBullesAccessibles()));

		// The first pair falls and lands; the second spawns with its landing ghost on the scene,
		// and the next pairs shown one player row apart.
		m = moteur(scene);
		Sprite postit = (Sprite) EntrainementTest.champ(scene, "postit");
		m.jouer();
		assertEquals(0, m.getmState());
		assertEquals(postit.getY() + 35 + H, m.mNextActiveSprite.get(0).getY(), 0.01);
		assertEquals(postit.getY() + 35 + 2 * H, m.mNextActiveSprite.get(2).getY(), 0.01);
		while (m.getmState() == 0) {
			m.jouer();
		}
		assertEquals(1, m.getmState());
		m.jouer();
		assertEquals(scene, m.mGhostSprite.get(0).getParent());
		assertEquals(scene, m.mGhostSprite.get(1).getParent());
		assertEquals(Constantes.MARGE_HAUTE + 10 * H, m.mGhostSprite.get(0).getY(), 0.01);

		// Moves stop at the walls; a turn against a wall pushes the pair away from it.
		Bulle b0 = m.getmActiveSprite().get(0), b1 = m.getmActiveSprite().get(1);
		for (int i = 0; i < 3; i++) {
			m.movePlayer(0);
		}
		colonneEtLigne(b1, 5, 0);
		m.faireTourner(false);
		colonneEtLigne(b0, 5, 1);
		m.faireTourner(false);
		colonneEtLigne(b1, 4, 0);
		colonneEtLigne(b0, 5, 0);
		assertEquals(3, b0.getOrientation());
		for (int i = 0; i < 5; i++) {
			m.movePlayer(1);
		}
		colonneEtLigne(b1, 0, 0);
		m.faireTourner(false);
		assertEquals("no turn above the top row", 3, b0.getOrientation());
		m.faireTourner(true);
		colonneEtLigne(b0, 0, 1);
		m.faireTourner(true);
		colonneEtLigne(b1, 1, 0);
		colonneEtLigne(b0, 0, 0);
		assertEquals(1, b0.getOrientation());
		assertEquals(6, m.getStat().getNombreDeplacement());

		// The malus split: whole rows first, one per call, then the rest on distinct columns.
		Malus malus = new Malus();
		malus.setnbrMalusASpawn(14);
		LinkedList<Bulle> tombent = new LinkedList<Bulle>();
		assertFalse(malus.spawnMalus(tombent, scene, RessourcesManager.getInstance().vbom, true));
		assertFalse(malus.spawnMalus(tombent, scene, RessourcesManager.getInstance().vbom, true));
		assertEquals(12, tombent.size());
		assertTrue(malus.spawnMalus(tombent, scene, RessourcesManager.getInstance().vbom, true));
		HashSet<Integer> colonnes = new HashSet<Integer>();
		for (Bulle b : tombent.subList(12, tombent.size())) {
			colonnes.add(b.getCol());
		}
		assertEquals(2, colonnes.size());

		// A taken spawn cell ends the game.
		poser(m, scene, "vent", 0, 2);
		m.setmState(1);
		m.jouer();
		assertTrue(m.isFinit());
		Jeu.avancer(3);
		assertTrue(Jeu.affiche(scene, "Défaite !"));
	}
}
