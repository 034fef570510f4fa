/*
 * Holds the logged-in player's persistent connection to the game server and turns incoming server
 * messages into Android broadcasts. init stores the credentials and starts run on a new thread.
 * run connects and sends the CONNECTION login. On CONNECTION_VALIDEE it clears the shared closed
 * flag, then loops reading one type byte plus its payload, updating RessourcesManager with
 * opponent names and block lists. Outgoing traffic goes through sendMessage on the same output
 * stream, while account creation and password recovery use their own sockets. When the loop ends,
 * CONNECTION_LOST is broadcast and the connection is closed.
 */
package communication;

import Tools.Amis;
import Tools.Configuration;
import Tools.RessourcesManager;
import Tools.Statistique;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedList;

public class TCPClient implements Runnable{



	private Socket clientSocket = null;
	private ObjectOutputStream os = null;
	private ObjectInputStream is = null;

	private String pseudo,mdp;

	/**
	 * True once run has opened the output stream and until the socket is closed; sendMessage
	 * writes to os directly, so call it only while this holds.
	 */
	public boolean isConnected(){
		return clientSocket != null && !clientSocket.isClosed() && os != null;
	}


	Context mCtx;


	public TCPClient(Context Ctx, String pseudo) {
		this.mCtx = Ctx;
		this.pseudo = pseudo;
	}

	/**
	 * Overwrites the pseudonym given to the constructor; the declared IOException is never thrown
	 * here, since connecting happens on the new thread.
	 */
	public void init(String pseudo,String mdp) throws IOException{
		this.pseudo = pseudo;
		this.mdp = mdp;
		new Thread(this).start();
	}

	/**
	 * Static, so it is shared by all instances: true until a login is validated, and set back by
	 * close; the read loop exits while it is true.
	 */
	static boolean closed = true;

	/**
	 * The game server's address: the system property elberen.serveur, else the server the game
	 * was made for.
	 */
	public static String adresseServeur(){
		return System.getProperty("elberen.serveur", "203.0.113.10");
	}


	/**
	 * Each call starts an independent thread and socket; the result arrives only as a broadcast.
	 */
	public void sendCreerCompte(String pseudo,String mdp,String mail)throws IOException{
		new Thread(new CreateCompte(pseudo,mdp,mail)).start();
	}

	public void sendMdpPerdu(String mail)throws IOException{
		new Thread(new MdpPerdu(mail)).start();
	}

	public Boolean isClosed(){
		return closed;
	}

	/**
	 * Synchronized on this client so whole messages from different threads do not interleave on
	 * the stream. A DECONNEXION message also broadcasts CONNECTION_LOST and closes the connection
	 * after being written.
	 */
	public synchronized void sendMessage(Message message)throws IOException{
		message.write(os);

		if(message.getType() == Message.DECONNEXION){
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.Elberen.action.CONNECTION_LOST");
			mCtx.sendBroadcast(broadcastIntent);
			close();
		}

	}


	/**
	 * Sets the shared closed flag first so the read loop stops, then closes the socket and
	 * streams; an IOException from one close skips the later ones.
	 */
	public void close(){
		try {
			
			closed = true;
			
			if(clientSocket!=null){
				clientSocket.close();
			}

			if(os!=null){				
				os.close();
			}

			if(is!=null){
				is.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void run() {
		int port_number = 8000;
		String host = TCPClient.adresseServeur();	
		clientSocket = new Socket();


		try {
			// Ten-second connect timeout; any failure before the streams exist broadcasts
			// SERVEUR_OFF_LINE and ends the thread.
			clientSocket.connect(new InetSocketAddress(host,port_number), 10*1000);

			// The ObjectOutputStream is created before the ObjectInputStream, because the input
			// constructor blocks until the peer's stream header arrives.
			os = new ObjectOutputStream(clientSocket.getOutputStream());
			is = new ObjectInputStream(clientSocket.getInputStream());
		} catch (IOException e ) {
			System.err.println("Couldn't get I/O for the connection to the host "
					+ host);
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.Elberen.action.SERVEUR_OFF_LINE");
			mCtx.sendBroadcast(broadcastIntent);
			close();
			return;
		}

		if (clientSocket != null && os != null && is != null) {


			int res;
			try {
				// Login frame: the CONNECTION byte, then the pseudonym and password as UTF
				// strings, then one reply byte.
				os.write(Message.CONNECTION);
				os.writeUTF(pseudo);
				os.flush();
				os.writeUTF(mdp);
				os.flush();

				res = is.read();
			} catch (IOException e) {
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.Elberen.action.SERVEUR_OFF_LINE");
				mCtx.sendBroadcast(broadcastIntent);
				close();
				return;
			}

			if(res == Message.CONNECTION_VALIDEE){
				closed = false;
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.Elberen.action.CONNECTION_OK");
				mCtx.sendBroadcast(broadcastIntent);
			}else{
				System.out.println("res = "+res);
				try {
					// A second byte is read as the refusal reason and passed on as
					// erreur_connection; Erreurs holds the login codes 0 and 1.
					int erreur = is.read();
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.Elberen.action.CONNECTION_ECHEC");
					broadcastIntent.putExtra("erreur_connection",erreur);
					mCtx.sendBroadcast(broadcastIntent);					
					close();
					return;
				} catch (IOException e) {
					// If reading the reason fails, closed is still true, so the loop below exits
					// at once and CONNECTION_LOST is broadcast.
					e.printStackTrace();
				}				
			}
		}

		// Each pass reads one type byte and then exactly the payload that type carries; reading
		// too little or too much would shift every later message.
		while (true) {
			if(!closed){

				if(clientSocket.isClosed()){
					close();
					break;
				}

				try {
					int type = is.read();
					// A new intent per message, sent after the switch even when no case set an
					// action, as for BLOCS_SUIVANT.
					Intent broadcastIntent = new Intent();


					switch(type){
					case Message.MESSAGE:
						broadcastIntent.putExtra("message", is.readUTF());
						broadcastIntent.setAction("com.Elberen.action.MESSAGE");
						break;
					case Message.PAUSE:{
						broadcastIntent.setAction("com.Elberen.action.PAUSE");
						break;
					}
					case Message.RESUME:{
						broadcastIntent.setAction("com.Elberen.action.RESUME");
						break;
					}
					case Message.PING:
						broadcastIntent.setAction("com.Elberen.action.PING");
						broadcastIntent.putExtra("time", is.readLong());
						break;
					case Message.PROPOSITION_PARTIE_RAPIDE:{
						broadcastIntent.setAction("com.Elberen.action.PROPOSITION_PARTIE_RAPIDE");
						String pseudoAdv = is.readUTF();
						broadcastIntent.putExtra("pseudo",pseudoAdv);
						// Records the opponent's pseudonym in RessourcesManager as well as in the
						// broadcast.
						RessourcesManager.getInstance().setPseudoAdv(pseudoAdv);
						break;
					}
					case Message.PROPOSITION_PARTIE:
						broadcastIntent.setAction("com.Elberen.action.PROPOSITION_PARTIE");
						String pseudoAdv = is.readUTF();
						broadcastIntent.putExtra("pseudo",pseudoAdv);
						RessourcesManager.getInstance().setPseudoAdv(pseudoAdv);
						break;
					case Message.JEU_AMIS_REFUSE_JOUE_DEJA:
						broadcastIntent.setAction("com.Elberen.action.JEU_AMIS_REFUSE_JOUE_DEJA");
						break;
					case Message.JEU_AMIS_REFUSE:
						broadcastIntent.setAction("com.Elberen.action.JEU_AMIS_REFUSE");
						break;						
					case Message.PROPOSITION_PARTIE_REFUSE:
						broadcastIntent.setAction("com.Elberen.action.JEU_AMIS_REFUSE");
						break;						
					case Message.JEU_AMIS_OK:
						broadcastIntent.setAction("com.Elberen.action.JEU_AMIS_OK");
						break;
					case Message.ADD_AMI_DEMANDE:{
						broadcastIntent.setAction("com.Elberen.action.ADD_AMI_DEMANDE");
						broadcastIntent.putExtra("pseudo",is.readUTF());
						break;
					}
					case Message.ADD_AMI_DEMANDE_SEND:{
						broadcastIntent.setAction("com.Elberen.action.ADD_AMI_DEMANDE_SEND");
						break;
					}
					case Message.ADD_AMI_DEMANDE_ERREUR:{
						broadcastIntent.setAction("com.Elberen.action.ADD_AMI_ERREUR");
						// Reads a four-byte int here, not the single byte used by the other codes.
						broadcastIntent.putExtra("typeErreur",is.readInt());
						break;
					}
					case Message.MDP_FORGET_OK:
						broadcastIntent.setAction("com.Elberen.action.MDP_FORGET_OK");
						break;
					case Message.MDP_FORGET_ERREUR:
						broadcastIntent.setAction("com.Elberen.action.MDP_FORGET_ERREUR");
						break;
					case Message.AMIS_CONNECTE:
						try {
							broadcastIntent.setAction("com.Elberen.action.AMIS_CONNECTE");
							// Deserializes the friends list; a ClassNotFoundException leaves the
							// intent with its action but no list.
							ArrayList<Amis> amis = (ArrayList<Amis>) is.readObject();
							broadcastIntent.putExtra("amis", amis);
						} catch (OptionalDataException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						break;
					case Message.ADD_AMI_ERREUR:
						broadcastIntent.setAction("com.Elberen.action.ADD_AMI_ERREUR");
						break;
					case Message.ADD_AMI_OK:
						broadcastIntent.setAction("com.Elberen.action.ADD_AMI_OK");
						break;
					case Message.CREATE_ACCOUNT_OK:
						broadcastIntent.setAction("com.Elberen.action.CREATION_COMPTE_OK");
						break;
					case Message.CREATE_ACCOUNT_ECHEC:
						broadcastIntent.setAction("com.Elberen.action.CREATION_COMPTE_ECHEC");
						break;
					case Message.LANCER_REVANCHE:
						try {
							broadcastIntent.setAction("com.Elberen.action.LANCER_REVANCHE");
							LinkedList<Integer> tab= (LinkedList<Integer>) is.readObject();
							RessourcesManager.getInstance().setTab(tab);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						break;
					case Message.ADV_DECO:
						broadcastIntent.setAction("com.Elberen.action.ADV_DECO");
						break;
					case Message.REVANCHE_REFUSEE:
						broadcastIntent.setAction("com.Elberen.action.REVANCHE_REFUSEE");
						break;
					case Message.REVANCHE_ACCEPTEE:
						broadcastIntent.setAction("com.Elberen.action.REVANCHE_ACCEPTEE");
						break;
					case Message.STAT:
						try {								
							broadcastIntent.setAction("com.Elberen.action.STAT");			
							broadcastIntent.putExtra("stat", (Statistique) is.readObject());
						} catch (OptionalDataException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						break;

					case Message.VICTOIRE:
						broadcastIntent.setAction("com.Elberen.action.VICTOIRE");
						break;
					case Message.DEFAITE:
						broadcastIntent.setAction("com.Elberen.action.DEFAITE");
						break;
					case Message.MALUS:
						try {
							broadcastIntent.setAction("com.Elberen.action.MALUS_RECU");
							broadcastIntent.putExtra("malus", is.read());

						} catch (OptionalDataException e) {
							e.printStackTrace();
						}
						break;
					case Message.BLOCS_SUIVANT:
						// Declared in this case and reused by LANCER_PARTIE below, since switch
						// cases share one scope.
						LinkedList<Integer> tab=null;
						try {
							tab = (LinkedList<Integer>) is.readObject();
							// Passed to addTab rather than setTab; no action is set, so the
							// broadcast that follows has none.
							RessourcesManager.getInstance().addTab(tab);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						break;
					case Message.LANCER_PARTIE:
						broadcastIntent.setAction("com.Elberen.action.TROUVE_ADV");

						try {
							tab=(LinkedList<Integer>) is.readObject();
							RessourcesManager.getInstance().setTab(tab);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						break;
					case Message.ATTENDRE_PARTIE:
						broadcastIntent.setAction("com.Elberen.action.ATTENTE_ADV");				
						break;
					case Message.CONFIGURATION:
						try {
							broadcastIntent.putExtra("conf", (Configuration) is.readObject());	
							broadcastIntent.setAction("com.Elberen.action.CONFIGURATION_RECU");	
						} catch (OptionalDataException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();	
						}

						break;
					// End of stream: close sets closed, so the next pass leaves the loop; the
					// action-less intent is still broadcast.
					case -1:
						close();

					}
					mCtx.sendBroadcast(broadcastIntent);
				} catch (IOException e1) {
					// Any read failure, including a socket closed by close on another thread, ends
					// the loop.
					e1.printStackTrace();
					break;
				}


			}else{

				break;
			}
		}

		// Broadcast whenever the loop ends, even after a logout that already sent one from
		// sendMessage.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.Elberen.action.CONNECTION_LOST");
		mCtx.sendBroadcast(broadcastIntent);
		close();
	}


	public String getPseudo() {
		return pseudo;
	}


	public void seDeconnecter() {
		close();
	}
}
