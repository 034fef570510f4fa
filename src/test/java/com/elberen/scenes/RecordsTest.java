/*
 * Checks that the six training records are saved to the database and read back. The training
 * scene's records field is read by name through EntrainementTest.champ. A second DataBaseHelper,
 * opened with the game's name and version, writes a record with today's date. The next training
 * scene loads that value, and opening the database at a higher version sets all six records back
 * to 0.
 */
package com.elberen.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import Tools.DataBaseHelper;
import Tools.Record;
import Tools.SceneManager;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.KeyEvent;

import com.elberen.EntrainementTest;
import com.elberen.Jeu;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The training records, kept by DataBaseHelper and held by TrainingScene. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/** The records of the shown training scene, as type -> value. */
	@SuppressWarnings("unchecked")
	private static int[] recordsDeLEntrainement() throws Exception {
		// Item 2, half a second, then item 6 opens a training scene, which is expected to load its
		// records when it starts.
		Jeu.toucherItem(2);
		Jeu.avancer(0.5);
		Jeu.toucherItem(6);
		ArrayList<Record> records = (ArrayList<Record>) EntrainementTest.champ(SceneManager.getInstance().getCurrentScene(), "records");
		assertNotNull("TrainingScene holds the records", records);
		return valeurs(records);
	}

	/**
	 * Stores each record at the index given by its type, so types must be 0 to 5; for example,
	 * Record(2, 150) puts 150 at index 2. A repeated type would overwrite an earlier one, and the
	 * size check would still pass.
	 */
	private static int[] valeurs(ArrayList<Record> records) {
		assertEquals(6, records.size());
		int[] valeurs = new int[6];
		for (Record r : records) {
			valeurs[r.getType()] = r.getValeur();
		}
		return valeurs;
	}

	@Test
	public void recordsCreesModifiesPuisRelus() throws Exception {
		Jeu.demarrer();
		assertEquals("[0, 0, 0, 0, 0, 0]", java.util.Arrays.toString(recordsDeLEntrainement()));

		// Uses the same name and version as the game, so it opens the game's own database, not a
		// new one.
		DataBaseHelper base = new DataBaseHelper(Jeu.activity, MainMenuScene.NOM, null, MainMenuScene.VERSION);
		base.updateRecord(new Record(2, 150));
		assertEquals("[0, 0, 150, 0, 0, 0]", java.util.Arrays.toString(valeurs(base.getRecords())));
		Cursor date = base.getReadableDatabase().rawQuery("select Date from Record where Type = ?", new String[] { "2" });
		date.moveToFirst();
		// Today's date, written as day, full month name and year in the default locale, must match
		// the stored Date text.
		assertEquals(String.format("%1$te-%1$tB-%1$tY", Calendar.getInstance()), date.getString(0));
		date.close();
		base.close();

		// Leave the training for the main menu, then start another one: it reads the new value.
		Jeu.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Confirms the quit dialog that back opens during training; the 3.5 s wait gives the main
		// menu time to return before the next touches.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jeu.avancer(3.5);
		assertEquals(150, recordsDeLEntrainement()[2]);

		// A new version of the base starts every record again at 0.
		base = new DataBaseHelper(Jeu.activity, MainMenuScene.NOM, null, MainMenuScene.VERSION + 1);
		// A higher version makes SQLiteOpenHelper run its upgrade step, and after that getRecords
		// gives six zeros again.
		assertEquals("[0, 0, 0, 0, 0, 0]", java.util.Arrays.toString(valeurs(base.getRecords())));
		base.close();
	}
}
