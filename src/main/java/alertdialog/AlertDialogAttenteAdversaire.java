package alertdialog;

import Tools.BaseScene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.elberen.R;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class AlertDialogAttenteAdversaire {

	private BaseScene scene;
	private AlertDialog dialogue;
	private Activity activity;
	private TimerHandler compteARebours;
	
	public AlertDialogAttenteAdversaire(BaseScene scene, Activity activity) {

		this.scene = scene;
		this.activity = activity;

		// Crée le dialogue sur le thread principal
		Handler mHandler = new Handler(Looper.getMainLooper());
		// The dialog is built later on the main looper, so dialogue stays null until this post
		// has run. show() and dismiss() depend on it having run.
		Runnable myRunnable = new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				
				dialogue =  new AlertDialog.Builder(activity)
				.setIcon(R.drawable.feu)
				.setTitle("En attente de l'adversaire (10s) !")
				.setCancelable(false)
				.create();
			}
		};
		mHandler.post(myRunnable);
	}
	
	public void show(){
		
		dialogue.setTitle("En attente de l'adversaire (10s) !");
		dialogue.show();
		
		// On rajoute un handler timer pour le compte à rebours de 10s
		scene.registerUpdateHandler(compteARebours = new TimerHandler(1, true, new ITimerCallback() {
			// Ticks once a second. The title shows count before it is decremented, so it reads 10,
			// 9, ... 0.
			int count = 10;
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {


				// The timer fires on the engine's update thread, so the title change is sent to
				// the UI thread, with the count of this tick.
				final int secondes = count;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						dialogue.setTitle("En attente de l'adversaire ("+secondes+"s) !");
					}
				});
				
				// At zero the handler removes itself and the dialog closes, but only if it is
				// still showing.
				if (count == 0 && dialogue.isShowing()) {
					scene.unregisterUpdateHandler(pTimerHandler);
					dialogue.dismiss();
				}

				count--;
			}
		}));
		
	}
	
	public void dismiss() {
		scene.unregisterUpdateHandler(compteARebours);
		dialogue.dismiss();
	}
}
