package alertdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elberen.R;
import com.elberen.scenes.MainMenuScene;

import communication.Message;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class AlertDialogReponse extends AlertDialog {

	/**
	 * Building this object shows the invitation straight away. The dialog on screen is the inner
	 * Builder dialog, not this instance.
	 */
	public AlertDialogReponse(final MainMenuScene scene, final Activity activity, final String pseudoAdv) {
		
		super(activity);

		final AlertDialog propPartie =  new AlertDialog.Builder(activity)
				.setIcon(R.drawable.feu)
				.setTitle(pseudoAdv+" veut jouer contre toi (10s) !")
				.setNegativeButton("Refuser",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								scene.sendMessage(new Message(Message.PROPOSITION_PARTIE_REFUSE));
								// Removing the countdown here stops it from sending a refusal
								// later at zero.
								scene.clearUpdateHandlers(); // On a refusé la partie : on supprime le update handler du Timer
							}
						})
				.setCancelable(false)
				.setPositiveButton("Accepter",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								scene.sendMessage(new Message(Message.PROPOSITION_PARTIE_OK));
								scene.clearUpdateHandlers(); // On a accepté la partie : on supprime le update handler du Timer
							}
						}).create();
		// On affiche la pop-up
		propPartie.show();
		
		// On rajoute un handler timer pour le compte à rebours de 10s
		scene.registerUpdateHandler(new TimerHandler(1, true, new ITimerCallback() {
			// Counts down from 10, one tick per second.
			int count = 10;
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {


				activity.runOnUiThread(new Runnable() {
					public void run() {
						propPartie.setTitle(pseudoAdv+" veut jouer contre toi ("+count+"s) !");
					}
				});
				
				// Timing out counts as a refusal. The handler removes itself and sends the same
				// message as the Refuser button.
				if (count == 0) {
					scene.unregisterUpdateHandler(pTimerHandler);
					propPartie.dismiss();
					scene.sendMessage(new Message(Message.PROPOSITION_PARTIE_REFUSE));
				}

				count--;
			}
		}));
	}
}
