package com.elberen;

import static org.junit.Assert.assertEquals;

import Tools.encodage;

import communication.CreateCompte;
import communication.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/** Creating an account through the main menu's form; then the same pseudo again, then the server off line. */
@RunWith(RobolectricTestRunner.class)
public class CompteTest {

	@Test
	public void creerCompte() throws Exception {
		GameServer serveur = EnLigne.serveur();
		try {
			Jeu.demarrer();
			Jeu.toucherItem(1);
			EnLigne.valider("bob", "secret12", "bob@ex.fr");
			assertEquals("Pseudo trop court (4+ caractères).", EnLigne.vue(R.id.ErreurTxt));

			EnLigne.valider("bobby", null, null);
			EnLigne.resultat("Création du compte réussi.", "Valider");
			// The account exists with the password's SHA-1.
			assertEquals(Message.CONNECTION_VALIDEE, new Adversaire().connecter("bobby", encodage.SHA1("secret12")));

			Jeu.toucherItem(1);
			EnLigne.valider("bobby", "autre123", "b2@ex.fr");
			EnLigne.resultat("Compte déjà existant.", "Retour");
		} finally {
			serveur.close();
		}
		// No server: the connection is refused at once.
		Jeu.toucherItem(1);
		EnLigne.valider("carole", "secret12", "carole@ex.fr");
		EnLigne.resultat("Serveur hors ligne.", "Retour");
		Jeu.attendre(() -> Jeu.item(1) != null);
		// A server that closes the connection before a word: the request ends without a crash.
		EnLigne.serveurQuiFerme(new CreateCompte("carole", "secret12", "carole@ex.fr"));
	}
}
