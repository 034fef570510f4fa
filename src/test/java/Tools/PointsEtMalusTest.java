package Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The score of groups and combos (CalculPoint) and the offset of malus sent against malus waiting (Malus). */
public class PointsEtMalusTest {

	@Test
	public void scoreDUnGroupePuisDUnCombo() {
		CalculPoint p = new CalculPoint();
		p.setNombrePuyoExplosee(4);
		p.updateScore();
		assertEquals(40, p.getScoreDeLaChaine());
		p.reset();

		// As checkVoisin counts a chain: a group of 4, then a group of 5 as a combo.
		p.setNombrePuyoExplosee(4);
		p.setColorPlusPlus();
		p.NbrDeComboPlusPlus();
		p.setNombrePuyoExplosee(5);
		p.updateScore();
		// 5 * 10 * (colour 0 + group of 5: 2 + one combo: 8 + 9 bulles / 4)
		assertEquals(600, p.getScoreDeLaChaine());
		assertEquals(640, p.getScoreTotal());
		p.reset();
		assertEquals(0, p.getNbrDeCombo());
		assertEquals(640, p.getScoreTotal());
	}

	@Test
	public void malusEnvoyesEtMalusEnAttenteSeCompensent() {
		Malus m = new Malus();
		m.setnbrMalusASpawn(5);
		m.setnbrMalusASend(8);
		assertEquals(0, m.getnbrMalusASpawn());
		assertEquals(3, m.getnbrMalusASend());
		assertFalse(m.needToSpaw());

		m = new Malus();
		m.setnbrMalusASpawn(8);
		m.setnbrMalusASend(5);
		assertEquals(3, m.getnbrMalusASpawn());
		assertEquals(0, m.getnbrMalusASend());
		assertTrue(m.needToSpaw());

		m = new Malus();
		m.setnbrMalusASend(3);
		m.addNbrMalusASpawn(4);
		assertEquals(1, m.getnbrMalusASpawn());
		assertEquals(0, m.getnbrMalusASend());
	}
}
