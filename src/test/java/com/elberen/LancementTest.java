/*
 * Builds GameActivity and checks that, right after setup, the splash scene is both the
 * SceneManager's current scene and the engine's scene. It then idles the main looper five seconds
 * and checks that the main menu took its place with its menu child scene attached. Back ends the
 * test on the quit dialog without answering it.
 */
package com.elberen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Tools.SceneManager;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.elberen.activity.GameActivity;
import com.elberen.scenes.MainMenuScene;
import com.elberen.scenes.Splashscreen;

import java.time.Duration;

import org.andengine.entity.scene.menu.item.IMenuItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash scene, then the main menu with its three items; back asks to quit. */
@RunWith(RobolectricTestRunner.class)
public class LancementTest {

	@Test
	public void splashPuisMenuPrincipal() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertTrue(SceneManager.getInstance().getCurrentScene() instanceof Splashscreen);
		assertEquals(SceneManager.getInstance().getCurrentScene(), activity.getEngine().getScene());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		MainMenuScene menu = (MainMenuScene) SceneManager.getInstance().getCurrentScene();
		assertEquals(menu, activity.getEngine().getScene());
		assertEquals(menu.menuChildScene, menu.getChildScene());
		// Exactly three items, with IDs 0, 1 and 2 in child order.
		assertEquals(3, menu.menuChildScene.getChildCount());
		for (int i = 0; i < 3; i++) {
			// connection, create account, training
			assertEquals(i, ((IMenuItem) menu.menuChildScene.getChildByIndex(i)).getID());
		}

		// Only the ACTION_DOWN event is sent. The dialog must already be showing when onKeyDown
		// returns, since no looper time passes before the check.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Voulez-vous quittez ?", shadowOf(dialog).getTitle().toString());
	}
}
