/*
 * Describes one client-server protocol message: a one-byte type code plus at most one payload
 * field chosen by type. Each constructor sets the type and the payload the sender needs. write
 * emits the type byte and then, depending on the type, a serialized object, a long, a byte or a
 * UTF string, flushing after each. The codes double as the reply bytes read directly by the
 * connection classes, so client and server must agree on each value and payload layout.
 */
package communication;

import Tools.Configuration;
import Tools.Statistique;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Message {
	//type de message envoye ou recue par le serveur
	public static final int CONNECTION = 0;
	public static final int CONNECTION_VALIDEE = 1;
	public static final int CONNECTION_ERREUR = 2;

	public static final int QUICK_PLAY = 3;
	public static final int LANCER_PARTIE = 4;
	public static final int ATTENDRE_PARTIE = 5;
	public static final int CONFIGURATION = 6;
	public static final int DECONNEXION = 7;
	public static final int BLOCS_SUIVANT = 8;
	public static final int MALUS = 9;
	public static final int DEFAITE = 10;
	public static final int VICTOIRE = 11;
	public static final int STAT = 12;
	public static final int REVANCHE_ACCEPTEE = 13;
	public static final int REVANCHE_REFUSEE = 14;
	public static final int ADV_DECO  = 15;
	public static final int LANCER_REVANCHE = 16;
	public static final int CREATE_ACCOUNT = 17;
	public static final int CREATE_ACCOUNT_OK = 18;
	public static final int CREATE_ACCOUNT_ECHEC = 19;
	public static final int ADD_FRIENDS = 20;
	public static final int ADD_AMI_OK = 21;
	public static final int ADD_AMI_ERREUR = 22;
	public static final int AMIS_CONNECTE = 23;
	public static final int MDP_FORGET = 24;
	public static final int MDP_FORGET_OK = 25;
	public static final int MDP_FORGET_ERREUR = 26;
	public static final int JEU_AMIS = 27;
	public static final int JEU_AMIS_OK = 28;
	public static final int JEU_AMIS_REFUSE = 29;
	public static final int JEU_AMIS_REFUSE_JOUE_DEJA = 30;
	public static final int PROPOSITION_PARTIE = 31;
	public static final int PROPOSITION_PARTIE_OK = 32;
	public static final int PROPOSITION_PARTIE_REFUSE = 33;
	public static final int PING = 34;
	public static final int ADD_AMI_DEMANDE = 35;
	public static final int ADD_AMI_DEMANDE_SEND = 36;
	public static final int ADD_AMI_DEMANDE_ERREUR = 37;
	public static final int ADD_AMI_DEMANDE_OK = 38;
	public static final int GET_FRIENDS = 39;
	public static final int TRAINING = 40;
	public static final int PROPOSITION_PARTIE_RAPIDE = 41;
	public static final int PROPOSITION_PARTIE_RAPIDE_OK = 42;
	public static final int PROPOSITION_PARTIE_RAPIDE_REFUSE = 43;
	public static final int PAUSE = 45;
	public static final int RESUME = 46;
	public static final int RETOUR_MENU = 47;
	public static final int DECONNEXION_AFK = 48;
	public static final int MESSAGE = 49;

	// les informations du message contenu dans l'objet
	private int type;
	/**
	 * Number of maluses to send; it is written as a single byte, so only the low eight bits reach
	 * the stream, e.g. 300 arrives as 44.
	 */
	private int nbrMalusAsend;
	private long ping;
	private Configuration conf;
	private Statistique stat;
	private String pseudo;

	public Message(int type){
		this.setType(type);
	}

	public Message(){

	}

	public Message(int type, Configuration conf){
		this.setType(type);
		this.conf = conf;
	}


	public Message(int type, int nbrMalusASend) {
		this.setType(type);
		nbrMalusAsend = nbrMalusASend;
	}

	public Message(int type,Statistique stat){
		this.setType(type);
		this.stat = stat;
	}

	public Message(int type,String pseudo) {
		this.setType(type);
		this.pseudo = pseudo;
	}

	public Message(int type, long time) {
		this.setType(type);
		this.ping = time;
	}

	/**
	 * Synchronized per message instance only; callers sharing a stream must serialize writes
	 * themselves, as TCPClient.sendMessage does. Types not listed send the type byte alone, e.g.
	 * DECONNEXION or QUICK_PLAY.
	 */
	public synchronized void write(ObjectOutputStream os)throws IOException{
		os.write(this.getType());
		os.flush();
		// PAUSE carries a Statistique payload like STAT, so a pause built without one writes a
		// null object after the type byte.
		if(getType() == STAT || getType() == PAUSE){
			os.writeObject(stat);
			os.flush();
		}else if(getType() == PING){
			os.writeLong(ping);
			os.flush();
		}else if(getType() == MALUS){
			os.write(nbrMalusAsend);
			os.flush();
		}else if(getType() == ADD_FRIENDS || getType() == MESSAGE){
			os.writeUTF(pseudo);
			os.flush();
		}else if(getType() == CONFIGURATION){
			os.writeObject(conf);
			os.flush();
		}else if(getType() == JEU_AMIS){
			os.writeUTF(pseudo);
			os.flush();
		}else if(getType() == Message.ADD_AMI_DEMANDE_ERREUR){
			os.writeUTF(pseudo);
			os.flush();
		}else if(getType() == Message.ADD_AMI_DEMANDE_OK){
			os.writeUTF(pseudo);
			os.flush();
		}
	}

	/**
	 * Reads only the type byte into this message; a -1 from end of stream becomes the type as is.
	 */
	public synchronized void read(ObjectInputStream is)throws IOException{
		int content = is.read();//on ne lit que le premier octet
		this.type = content;

		switch(content){
		
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}



}
