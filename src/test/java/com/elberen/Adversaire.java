package com.elberen;

import communication.Message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/** A second player: a client of the game server stand-in, driven by a test through the protocol. */
public class Adversaire {
	private final Socket socket;
	private final ObjectOutputStream os;
	private final ObjectInputStream is;

	public Adversaire() throws IOException {
		socket = new Socket("127.0.0.1", 8000);
		socket.setSoTimeout(10000);
		os = new ObjectOutputStream(socket.getOutputStream());
		os.flush();
		is = new ObjectInputStream(socket.getInputStream());
	}

	/** Creates an account on its own connection; returns the server's answer code. */
	public static int creerCompte(String pseudo, String hash, String mail) throws IOException {
		Adversaire a = new Adversaire();
		a.os.write(Message.CREATE_ACCOUNT);
		a.os.writeUTF(pseudo);
		a.os.writeUTF(hash);
		a.os.writeUTF(mail);
		a.os.flush();
		int reponse = a.lire();
		a.socket.close();
		return reponse;
	}

	/** Logs in; returns the server's answer code. */
	public int connecter(String pseudo, String hash) throws IOException {
		os.write(Message.CONNECTION);
		os.writeUTF(pseudo);
		os.writeUTF(hash);
		os.flush();
		return lire();
	}

	/** Reads wait with no time limit (a reader thread that waits while the game stays silent). */
	public void sansDelai() throws IOException {
		socket.setSoTimeout(0);
	}

	public void envoyer(Message message) throws IOException {
		message.write(os);
	}

	/** The next code byte. */
	public int lire() throws IOException {
		return is.read();
	}

	/** Reads codes until this one; AMIS_CONNECTE lists met on the way are read and dropped. */
	public void attendre(int code) throws IOException, ClassNotFoundException {
		int lu;
		while ((lu = lire()) != code) {
			if (lu == Message.AMIS_CONNECTE) {
				lireObjet();
			} else if (lu == -1) {
				throw new IOException("connection closed while waiting for " + code);
			}
		}
	}

	public String lireUTF() throws IOException {
		return is.readUTF();
	}

	public int lireInt() throws IOException {
		return is.readInt();
	}

	public Object lireObjet() throws IOException, ClassNotFoundException {
		return is.readObject();
	}

	public void fermer() throws IOException {
		socket.close();
	}
}
