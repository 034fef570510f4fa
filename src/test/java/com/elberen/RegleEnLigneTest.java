package com.elberen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import Tools.Configuration;

import communication.Ping;

import org.junit.Test;

/** The online match's rules: the cell codes a grid travels as, and the ping's running average. */
public class RegleEnLigneTest {

	@Test
	public void codesDesCases() {
		Configuration conf = new Configuration(PartieEnLigneTest.grille("herbe", "feu", "vent", "eau", "malus", "vide"),
				250, 35.5f, new Integer[] { 3, 2, 1, 0, 3, 2 });
		assertArrayEquals(new Integer[] { 0, 1, 2, 3, 4, 9 }, conf.grilleJoueur[11]);
		assertArrayEquals(new Integer[] { 9, 9, 9, 9, 9, 9 }, conf.grilleJoueur[0]);
		assertArrayEquals(new Integer[] { 3, 2, 1, 0, 3, 2 }, conf.blocSuivant);
	}

	@Test
	public void moyenneDuPing() {
		Ping ping = new Ping();
		assertEquals(0, ping.getMoyenne(), 0f);
		ping.addValues(10);
		ping.addValues(30);
		assertEquals(20, ping.getMoyenne(), 0f);
		// Only the last ten values count.
		for (int i = 0; i < 10; i++) {
			ping.addValues(50);
		}
		assertEquals(50, ping.getMoyenne(), 0f);
		ping.addValues(20050);
		assertEquals(2050, ping.getMoyenne(), 0f);
		// Capped at 9999.
		for (int i = 0; i < 10; i++) {
			ping.addValues(20000);
		}
		assertEquals(9999, ping.getMoyenne(), 0f);
		// The one-way time is half the round trip.
		long envoi = Ping.getTime() - 4000;
		long aller = Ping.tempsEcoulee(envoi);
		assertEquals(2000, aller, 50);
	}
}
