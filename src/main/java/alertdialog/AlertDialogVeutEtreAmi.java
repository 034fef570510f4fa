/*
 * Asks the user to accept or refuse a friend request and sends the scene ADD_AMI_DEMANDE_OK or
 * ADD_AMI_DEMANDE_ERREUR with the requester's nickname. Requests that arrive while a dialog is
 * open are queued with addNewFriends. After either button, the first queued name opens a new
 * instance, which shows its own dialog, and the rest of the queue is handed on to it, so requests
 * are answered one at a time in arrival order.
 */
package alertdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elberen.R;
import com.elberen.scenes.MainMenuScene;

import communication.Message;

import java.util.ArrayList;

public class AlertDialogVeutEtreAmi extends AlertDialog{

	private ArrayList<String> nextFriends = new ArrayList<String>();
	
	public AlertDialogVeutEtreAmi(final MainMenuScene scene, final Activity activity, final String pseudoDemandeur) {
		
		super(activity);

		final AlertDialog dialogue =  new AlertDialog.Builder(activity)
				.setIcon(R.drawable.feu)
				.setTitle(pseudoDemandeur+" veut être ton ami !")
				.setNegativeButton("Refuser",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								scene.sendMessage(new Message(Message.ADD_AMI_DEMANDE_ERREUR,pseudoDemandeur));
								if (nextFriends.size() > 0){
									// The constructor shows the new dialog itself; the rest of the queue goes with it.
									new AlertDialogVeutEtreAmi(scene, activity, nextFriends.remove(0)).nextFriends = nextFriends;
								}
							}
						})
				.setCancelable(false)
				.setPositiveButton("Accepter",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								scene.sendMessage(new Message(Message.ADD_AMI_DEMANDE_OK,pseudoDemandeur));
								if (nextFriends.size() > 0){
									new AlertDialogVeutEtreAmi(scene, activity, nextFriends.remove(0)).nextFriends = nextFriends;
								}
							}
						}).create();
		dialogue.show();
	}
	
	public void addNewFriends(String pseudoDemandeur){
		// Names are not checked for duplicates, so a name queued twice is asked about twice.
		nextFriends.add(pseudoDemandeur);
	}
}
