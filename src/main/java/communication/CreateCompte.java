/*
 * Runs one account-creation request on its own short-lived socket and reports the outcome by
 * Android broadcast. The constructor captures the pseudonym, password, mail and application
 * context. run connects, sends a CREATE_ACCOUNT byte and then three UTF strings, and reads a
 * single reply byte. That byte maps to CREATION_COMPTE_OK, CREATION_COMPTE_ECHEC or
 * SERVEUR_OFF_LINE. Any connection or I/O failure also yields SERVEUR_OFF_LINE, and the socket is
 * closed before run returns.
 */
package communication;

import Tools.RessourcesManager;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class CreateCompte implements Runnable {

	private Socket clientSocket = null;
	private ObjectOutputStream os = null;
	private ObjectInputStream is = null;
	private String pseudo,mdp,mail;
	private Context mCtx;

	public CreateCompte(String pseudo,String mdp,String mail) {
		this.pseudo = pseudo;
		this.mdp = mdp;
		this.mail= mail;
		// Taken from the shared resource manager, so its activity must already be set when this
		// object is built.
		mCtx = RessourcesManager.getInstance().activity.getApplicationContext();
	}



	@Override
	public void run() {
		int port_number = 8000;
		String host = TCPClient.adresseServeur();
		try {
			clientSocket = new Socket();

			// Four-second connect timeout; a failure here throws IOException and ends in the
			// offline broadcast.
			clientSocket.connect(new InetSocketAddress(host,port_number), 4*1000);
			os = new ObjectOutputStream(clientSocket.getOutputStream());
			is = new ObjectInputStream(clientSocket.getInputStream());

			if (clientSocket != null && os != null && is != null) {
				os.write(Message.CREATE_ACCOUNT);
				os.writeUTF(pseudo);
				os.flush();
				os.writeUTF(mdp);
				os.flush();
				os.writeUTF(mail);
				os.flush();
				// read returns one unsigned byte, or -1 at end of stream, which falls to the
				// offline branch.
				int res = is.read();
				if(res == Message.CREATE_ACCOUNT_OK){
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.Elberen.action.CREATION_COMPTE_OK");
					mCtx.sendBroadcast(broadcastIntent);
				}else if(res == Message.CREATE_ACCOUNT_ECHEC){
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.Elberen.action.CREATION_COMPTE_ECHEC");
					mCtx.sendBroadcast(broadcastIntent);
				}else{
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.Elberen.action.SERVEUR_OFF_LINE");
					mCtx.sendBroadcast(broadcastIntent);
					close();
				}
			}
		} catch (UnknownHostException e) {
			System.err.println("Don't know about host " + host);
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.Elberen.action.SERVEUR_OFF_LINE");
			mCtx.sendBroadcast(broadcastIntent);
		} catch (IOException e) {
			System.err.println("Couldn't get I/O for the connection to the host "
					+ host);
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.Elberen.action.SERVEUR_OFF_LINE");
			mCtx.sendBroadcast(broadcastIntent);
		}

		close();

	}

	/**
	 * Nulls the socket reference after closing, so the second call made by run after the else
	 * branch does nothing.
	 */
	public void close(){
		try {
			if(clientSocket!=null){
				clientSocket.close();
				clientSocket=null;
				if(os!=null){
					os.close();
					if(is!=null){
						is.close();
					}
					os=null;
				}				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
