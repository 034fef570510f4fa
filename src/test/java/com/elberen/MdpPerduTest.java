package com.elberen;

import static org.junit.Assert.assertEquals;

import Tools.encodage;

import android.view.View;

import communication.MdpPerdu;
import communication.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** The lost password form, from the login form's "Mot de passe perdu" link. */
@RunWith(RobolectricTestRunner.class)
public class MdpPerduTest {

	@Test
	public void motDePassePerdu() throws Exception {
		GameServer serveur = EnLigne.serveur();
		try {
			assertEquals(Message.CREATE_ACCOUNT_OK, Adversaire.creerCompte("carole", encodage.SHA1("secret12"), "carole@ex.fr"));
			Jeu.demarrer();
			Jeu.toucherItem(0);
			Jeu.avancer(0.1);
			Jeu.activity.findViewById(R.id.textViewMdpOublie).performClick();
			EnLigne.valider(null, null, "carole.ex.fr");
			assertEquals("Mail incorrect.", EnLigne.vue(R.id.ErreurTxt));

			EnLigne.valider(null, null, "personne@ex.fr");
			Jeu.attendre(() -> "Mail inconnu.".equals(EnLigne.vue(R.id.ErreurTxt)));
			assertEquals(View.VISIBLE, Jeu.activity.findViewById(R.id.linearLayoutFormulaire).getVisibility());

			EnLigne.valider(null, null, "carole@ex.fr");
			Jeu.attendre(() -> "Un email va vous être envoyé".equals(ShadowToast.getTextOfLatestToast()));
			// Back on the login form.
			Jeu.avancer(0.1);
			assertEquals("Se connecter", EnLigne.vue(R.id.CreeCompte));
			assertEquals(View.VISIBLE, Jeu.activity.findViewById(R.id.linearLayoutFormulaire).getVisibility());
		} finally {
			serveur.close();
		}
		// A server that closes the connection before a word: the request ends without a crash.
		EnLigne.serveurQuiFerme(new MdpPerdu("carole@ex.fr"));
	}
}
