/*
 * Drives the friend-request flow end to end. Three accounts are created with the same password
 * hash, bobby and carl log in on their own connections, and the app logs in as alice. alice's
 * requests to bobby go through the form, and carl's requests to alice arrive as dialogs that she
 * answers.
 */
package com.elberen;

import static org.junit.Assert.assertEquals;

import Tools.encodage;

import alertdialog.AlertDialogVeutEtreAmi;

import android.app.AlertDialog;

import communication.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** Adding a friend from the online menu, and answering other players' requests. */
@RunWith(RobolectricTestRunner.class)
public class AmiTest {

	@Test
	public void ajouterUnAmi() throws Exception {
		// The server is closed in the finally block, so a failed assertion does not leave it
		// running for the next test.
		GameServer serveur = EnLigne.serveur();
		try {
			String hash = encodage.SHA1("secret12");
			for (String p : new String[] { "alice", "bobby", "carl" }) {
				Adversaire.creerCompte(p, hash, p + "@ex.fr");
			}
			Adversaire bob = new Adversaire();
			Adversaire carl = new Adversaire();
			assertEquals(Message.CONNECTION_VALIDEE, bob.connecter("bobby", hash));
			assertEquals(Message.CONNECTION_VALIDEE, carl.connecter("carl", hash));
			Jeu.demarrer();
			EnLigne.seConnecter("alice", "secret12");

			Jeu.toucherItem(4);
			EnLigne.valider("bob", null, null);
			// Checked at once, with no wait, because a short pseudo is turned down before anything
			// is sent.
			assertEquals("Pseudo trop court.", EnLigne.vue(R.id.ErreurTxt));
			EnLigne.valider("zorro", null, null);
			Jeu.attendre(() -> "Le pseudo n'existe pas.".equals(EnLigne.vue(R.id.ErreurTxt)));

			EnLigne.valider("bobby", null, null);
			Jeu.attendre(() -> "Demande envoyée".equals(ShadowToast.getTextOfLatestToast()));
			// Skips other codes up to the request; the next field after the request is the
			// sender's pseudo.
			bob.attendre(Message.ADD_AMI_DEMANDE);
			assertEquals("alice", bob.lireUTF());
			Jeu.toucherItem(4);
			EnLigne.valider("bobby", null, null);
			Jeu.attendre(() -> "Vous avez déjà demandé ce pseudo en ami.".equals(EnLigne.vue(R.id.ErreurTxt)));
			// bobby accepts.
			bob.envoyer(new Message(Message.ADD_AMI_DEMANDE_OK, "alice"));
			Jeu.attendre(() -> "Ami ajouté".equals(ShadowToast.getTextOfLatestToast()));

			// carl asks; refused, he may ask again; accepted, he is told so.
			carl.envoyer(new Message(Message.ADD_FRIENDS, "alice"));
			EnLigne.repondre("carl veut être ton ami !", AlertDialog.BUTTON_NEGATIVE);
			// After the refusal carl asks again. He reads up to the second ADD_AMI_DEMANDE_SEND
			// before alice accepts, so ADD_AMI_OK answers that second request.
			carl.envoyer(new Message(Message.ADD_FRIENDS, "alice"));
			carl.attendre(Message.ADD_AMI_DEMANDE_SEND);
			carl.attendre(Message.ADD_AMI_DEMANDE_SEND);
			EnLigne.repondre("carl veut être ton ami !", AlertDialog.BUTTON_POSITIVE);
			carl.attendre(Message.ADD_AMI_OK);

			// Requests queued behind an open one are asked one after another.
			AlertDialogVeutEtreAmi demande = new AlertDialogVeutEtreAmi(EnLigne.menu(), Jeu.activity, "dave");
			demande.addNewFriends("emma");
			demande.addNewFriends("fred");
			for (String p : new String[] { "dave", "emma", "fred" }) {
				EnLigne.repondre(p + " veut être ton ami !", AlertDialog.BUTTON_NEGATIVE);
			}
		} finally {
			serveur.close();
		}
	}
}
