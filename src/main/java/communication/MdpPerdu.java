/*
 * Sends one forgotten-password request for a mail address over a dedicated socket and reports the
 * answer by broadcast. run connects with a four-second timeout, writes the MDP_FORGET byte and the
 * mail as UTF, then reads one reply byte. MDP_FORGET_OK gives the OK broadcast. The error code,
 * any other byte and any connection or I/O failure all give MDP_FORGET_ERREUR. The socket is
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

public class MdpPerdu implements Runnable {

	private Socket clientSocket = null;
	private ObjectOutputStream os = null;
	private ObjectInputStream is = null;
	private String mail;
	private Context mCtx;

	public MdpPerdu(String mail) {
		this.mail = mail;
		// Requires the shared resource manager's activity to be set when this object is built.
		this.mCtx = RessourcesManager.getInstance().activity.getApplicationContext();
	}



	@Override
	public void run() {
		int port_number = 8000;
		String host = TCPClient.adresseServeur();
		try {
			clientSocket = new Socket();

			clientSocket.connect(new InetSocketAddress(host,port_number), 4*1000);
			os = new ObjectOutputStream(clientSocket.getOutputStream());
			is = new ObjectInputStream(clientSocket.getInputStream());

			if (clientSocket != null && os != null && is != null) {
				os.write(Message.MDP_FORGET);
				os.writeUTF(mail);
				os.flush();
				// A single unsigned byte; -1 at end of stream ends up in the generic error branch.
				int res = is.read();
				if(res == Message.MDP_FORGET_OK){
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.Elberen.action.MDP_FORGET_OK");
					mCtx.sendBroadcast(broadcastIntent);
				}else if(res == Message.MDP_FORGET_ERREUR){
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.Elberen.action.MDP_FORGET_ERREUR");
					mCtx.sendBroadcast(broadcastIntent);
				}else{
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.Elberen.action.MDP_FORGET_ERREUR");
					mCtx.sendBroadcast(broadcastIntent);
					close();
				}
			}
		} catch (UnknownHostException e) {
			System.err.println("Don't know about host " + host);
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.Elberen.action.MDP_FORGET_ERREUR");
			mCtx.sendBroadcast(broadcastIntent);
		} catch (IOException e) {
			System.err.println("Couldn't get I/O for the connection to the host "
					+ host);
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.Elberen.action.MDP_FORGET_ERREUR");
			mCtx.sendBroadcast(broadcastIntent);
		}

		close();

	}

	/**
	 * Closes the socket, then the output and input streams; the streams are closed only when a
	 * socket was opened.
	 */
	public void close(){
		try {
			if(clientSocket!=null){
				clientSocket.close();
				if(os!=null){
					os.close();
					if(is!=null){
						is.close();
					}
				}				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
