/*
 * Checks the splash and title screens by building their activities under Robolectric and driving
 * their views through Host. Each test reads private state of the view by reflection: the menu
 * state number, and the alpha of the logo, the title or a menu's labels. Time passes only when a
 * test draws frames, and each tap already lets 600 ms pass, so the assertions after a tap see the
 * menus after they have changed. Back and Menu are sent to the activity and take effect on the
 * frames drawn after them.
 */
package es.pridevan.war;

import static es.pridevan.war.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.pridevan.sprite.SceneView;
import es.pridevan.sprite.Sprite;
import es.pridevan.ui.TextGroup;

/** The splash and the menus, from their activities. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** WarScreen's states. */
	static final int MAIN_MENU = 0, DIFFICULTY_MENU = 2, HIGH_SCORES = 3;

	/**
	 * Over the first 1100 ms the logo goes from alpha 0 to 1; by 4000 ms it is back at 0. The next
	 * screen starts between 4000 and 4500 ms. getNextStartedActivity takes the Intent out of the
	 * queue, so a null after another 500 ms means the splash started only one activity.
	 */
	@Test
	public void theSplashFadesTheLogoInAndOutThenStartsTheMainScreenOnce() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		SceneView view = show(splash);
		Sprite logo = (Sprite) field(view, "logo");
		assertEquals(0, alpha(logo), 0);
		run(view, 1100);
		assertEquals(1, alpha(logo), 0);
		run(view, 2900);
		assertEquals(0, alpha(logo), 0);
		assertNull(shadowOf(splash).getNextStartedActivity());
		run(view, 500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
		run(view, 500);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/**
	 * Both the title and the menu start fully transparent and are opaque after one second of
	 * frames.
	 */
	@Test
	public void theTitleAndItsMenuFadeIn() {
		MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		SceneView view = show(activity);
		Sprite title = (Sprite) field(view, "title");
		TextGroup menu = (TextGroup) field(view, "mainMenu");
		assertEquals(0, alpha(title), 0);
		assertEquals(0, alpha(menu, 0), 0);
		run(view, 1000);
		assertEquals(MAIN_MENU, state(view));
		assertEquals(1, alpha(title), 0);
		assertEquals(1, alpha(menu, 0), 0);
		assertEquals(1, alpha(menu, 1), 0);
	}

	/**
	 * Host flips y, so MENU_Y + LINE lies one line above the first label, where there is none;
	 * neither that tap nor the one 300 to the right of the second label changes the state.
	 */
	@Test
	public void aTapPicksTheLabelUnderItAndNoneBesideTheLabels() {
		SceneView view = view(mainScreen().get());
		tap(view, MENU_X + 300, MENU_Y - LINE);
		tap(view, MENU_X, MENU_Y + LINE);
		assertEquals(MAIN_MENU, state(view));
		// The second label opens the high scores.
		tap(view, MENU_X, MENU_Y - LINE);
		assertEquals(HIGH_SCORES, state(view));
	}

	@Test
	public void playFadesTheMainMenuOutAndTheDifficultyMenuIn() {
		SceneView view = view(mainScreen().get());
		tap(view, MENU_X, MENU_Y);
		assertEquals(DIFFICULTY_MENU, state(view));
		assertEquals(0, alpha((TextGroup) field(view, "mainMenu"), 0), 0);
		TextGroup difficulties = (TextGroup) field(view, "difficultyMenu");
		// All three difficulty labels are fully shown once the main menu has faded out.
		for (int label = 0; label < 3; label++) {
			assertEquals(1, alpha(difficulties, label), 0);
		}
	}

	@Test
	public void backOnTheDifficultyMenuReturnsToTheMainMenu() {
		MainScreenActivity activity = mainScreen().get();
		SceneView view = view(activity);
		tap(view, MENU_X, MENU_Y);
		// Back on the difficulty menu goes back a menu without finishing the activity.
		activity.onBackPressed();
		run(view, 600);
		assertEquals(MAIN_MENU, state(view));
		assertEquals(1, alpha((TextGroup) field(view, "mainMenu"), 0), 0);
		assertEquals(0, alpha((TextGroup) field(view, "difficultyMenu"), 0), 0);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backOnTheMainMenuFinishesTheActivity() {
		MainScreenActivity activity = mainScreen().get();
		// Back alone does not finish the activity; it finishes only on the next frame drawn.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		view(activity).onDrawFrame(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theMenuKeyOnTheScoresReturnsToTheMainMenu() {
		MainScreenActivity activity = mainScreen().get();
		SceneView view = view(activity);
		tap(view, MENU_X, MENU_Y - LINE);
		TextGroup easyScores = ((TextGroup[]) field(view, "scoreMenus"))[0];
		// The fourth label of the first score menu is fully shown before the Menu key and faded
		// out after it.
		assertEquals(1, alpha(easyScores, 3), 0);
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		run(view, 600);
		assertEquals(MAIN_MENU, state(view));
		assertEquals(0, alpha(easyScores, 3), 0);
	}
}
