/*
 * Pops up a quick-match offer against the named opponent, with Accept and Refuse buttons and a
 * ten-second countdown in the title. The constructor shows the dialog at once and registers a
 * repeating one-second engine timer on the scene. Each button unregisters that timer through the
 * compteARebours field, then sends the matching accept or refuse message and notifies the scene.
 * If nobody answers, the timer dismisses the dialog, tells the scene it was refused and sends the
 * refuse message.
 */
package alertdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elberen.R;
import com.elberen.scenes.MainMenuScene;

import communication.Message;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class AlertDialogReponsePartieRapide extends AlertDialog {

	/**
	 * Kept as a field because the button listeners are built before the timer exists and must
	 * still reach it when clicked.
	 */
	private TimerHandler compteARebours;
	
	public AlertDialogReponsePartieRapide(final MainMenuScene scene, final Activity activity, final String pseudoAdv) {
		
		super(activity);

		final AlertDialog propPartie =  new AlertDialog.Builder(activity)
		.setIcon(R.drawable.feu)
		.setTitle("Partie trouvée contre "+pseudoAdv+" (10s) !")
		.setNegativeButton("Refuser",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						scene.unregisterUpdateHandler(compteARebours);
						scene.sendMessage(new Message(Message.PROPOSITION_PARTIE_RAPIDE_REFUSE));
						scene.partieRapideRefusee();
					}
				})
		.setCancelable(false)
		.setPositiveButton("Accepter",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
							
						scene.unregisterUpdateHandler(compteARebours);
						scene.sendMessage(new Message(Message.PROPOSITION_PARTIE_RAPIDE_OK));
						scene.partieRapideAcceptee(pseudoAdv);
					}
				}).create();
// On affiche la pop-up
		propPartie.show();
		
		// On rajoute un handler timer pour le compte à rebours de 10s
		scene.registerUpdateHandler(compteARebours = new TimerHandler(1, true, new ITimerCallback() {
			int count = 10;
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {


				// Timer ticks run on the engine thread, so the title change is handed to the UI
				// thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						propPartie.setTitle("Partie trouvée contre "+pseudoAdv+" ("+count+"s) !");
					}
				});
				
				// Ticks count 10, 9, down to 0, so the timeout comes on the eleventh tick, about
				// eleven seconds after the dialog appears.
				if (count == 0) {
					scene.unregisterUpdateHandler(pTimerHandler);
					propPartie.dismiss();
					scene.partieRapideRefusee();
					scene.sendMessage(new Message(Message.PROPOSITION_PARTIE_RAPIDE_REFUSE));
				}

				count--;
			}
		}));
	}
}
