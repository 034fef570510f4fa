/*
 * Three Robolectric tests, each checking one helper on its own: the hex SHA-1 from encodage, the
 * login that Preferences saves in the application context and reads back when a new instance is
 * made, and the friend rows that AmisAdapter builds and reuses.
 */
package com.elberen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Tools.Amis;
import Tools.Preferences;
import Tools.encodage;

import adapter.AmisAdapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the online jobs rest on: the password's SHA-1, the remembered login, the friends list's rows. */
@RunWith(RobolectricTestRunner.class)
public class RegleTest {

	@Test
	public void sha1EnHexadecimalDeLUtf8() {
		// 0x06 keeps its leading zero; é is hashed as its two UTF-8 bytes.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", encodage.SHA1("abc"));
		assertEquals("bf15be717ac1b080b4f1c456692825891ff5073d", encodage.SHA1("é"));
	}

	@Test
	public void loginRetenu() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Nothing has been saved yet, so a new Preferences gives an empty name and password.
		Preferences vide = new Preferences(ctx);
		assertEquals("", vide.pseudo);
		assertEquals("", vide.mdp);
		vide.changesPreferences("alice", "secret12");
		// A second instance reads back what the first one saved, so the values outlive the object
		// that wrote them.
		Preferences relue = new Preferences(ctx);
		assertEquals("alice", relue.pseudo);
		assertEquals("secret12", relue.mdp);
	}

	/**
	 * Builds a friend whose win, defeat and disconnection counts appear in that order in the row
	 * text, for example 5, 2, 1 gives "5V /2D /1Deco"; the first constructor argument is always 1.
	 */
	private static Amis ami(String pseudo, int etat, int v, int d, int deco) {
		Amis a = new Amis(1, v, d, deco);
		a.setPseudo(pseudo);
		a.setEtat(etat);
		return a;
	}

	private static void verifierLigne(View ligne, int icone, String pseudo, String scores) {
		// Compares the resource id the drawable was made from, as Robolectric's shadow records it,
		// so no pixels are compared.
		assertEquals(icone, shadowOf(((ImageView) ligne.findViewById(R.id.etatImageView)).getDrawable()).getCreatedFromResId());
		assertEquals(pseudo, ((TextView) ligne.findViewById(R.id.pseudoAmis)).getText().toString());
		assertEquals(scores, ((TextView) ligne.findViewById(R.id.VictDefDec)).getText().toString());
	}

	@Test
	public void lignesDesAmis() {
		Context ctx = RuntimeEnvironment.getApplication();
		AmisAdapter adapter = new AmisAdapter(ctx, new ArrayList<>());
		adapter.addAll(new ArrayList<>(List.of(ami("bobby", AmisAdapter.CONNECTE, 5, 2, 1), ami("carl", AmisAdapter.EN_JEU, 0, 3, 0))));
		FrameLayout parent = new FrameLayout(ctx);
		View ligne = adapter.getView(0, null, parent);
		// A connected friend gets the isfree icon.
		verifierLigne(ligne, R.drawable.isfree, "bobby", "5V /2D /1Deco");
		// A recycled row shows the other friend.
		assertEquals(ligne, adapter.getView(1, ligne, parent));
		// A friend in a game gets isplaying instead.
		verifierLigne(ligne, R.drawable.isplaying, "carl", "0V /3D /0Deco");

		// A new list replaces the old one.
		adapter.addAll(new ArrayList<>(List.of(ami("dora", AmisAdapter.TRAINING, 1, 1, 1))));
		assertEquals(1, adapter.getCount());
		// A friend in training gets the same isplaying icon as one in a game.
		verifierLigne(adapter.getView(0, null, parent), R.drawable.isplaying, "dora", "1V /1D /1Deco");
		// An empty list empties the adapter, because addAll replaces the rows instead of adding to
		// them.
		adapter.addAll(new ArrayList<>());
		assertEquals(true, adapter.isEmpty());
	}
}
