/*
 * Plays the game through MainScreenActivity under Robolectric, reading GameScene's private fields
 * to check difficulty, firing, damage, scoring, waves, game over, pausing and the ad. Helpers move
 * every missile and bomb by hand each frame so that hits land where a test needs them.
 */
package es.pridevan.war;

import static es.pridevan.war.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.google.android.gms.ads.AdActivity;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import es.pridevan.geometry.Position;
import es.pridevan.graphics.TextureManager;
import es.pridevan.sprite.SceneView;
import es.pridevan.sprite.Sprite;
import es.pridevan.text.layout.TextBlock;
import es.pridevan.ui.TextGroup;
import es.pridevan.war.defense.Building;
import es.pridevan.war.defense.Turret;
import es.pridevan.war.game.Difficulty;
import es.pridevan.war.game.GameScene;
import es.pridevan.war.projectile.Bomb;
import es.pridevan.war.projectile.Projectile;

/** The game, played from MainScreenActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Values of the view's state as the state helper returns them.
	 */
	static final int MAIN_MENU = 0, PLAYING = 5;

	/** Height of the game over menu's buttons, and of the pause buttons. */
	static final float GAME_OVER_BUTTON_Y = 198, PAUSE_BUTTON_Y = 399;

	@Test
	public void eachDifficultyStartsTheGameAtItsLevel() {
		// Starting ammo of a turret at levels 0, 1 and 2.
		int[] ammo = { 30, 20, 15 };
		for (int level = 0; level < 3; level++) {
			SceneView view = view(mainScreen().get());
			GameScene board = play(view, level);
			assertEquals(PLAYING, state(view));
			assertFalse(board.isPaused());
			assertEquals(level, Difficulty.getLevel());
			assertEquals(ammo[level], field(turrets(board)[0], "ammo"));
		}
	}

	@Test
	public void aTapInRangeFiresTheNearerTurretWhoseAmmoCountsDownThenReloads() {
		SceneView view = view(mainScreen().get());
		GameScene board = play(view, 0);
		Turret[] turrets = turrets(board);
		// (400, 600) is nearer the first turret, so only its count drops, to 29.
		touch(view, MotionEvent.ACTION_DOWN, 400, 600);
		assertEquals(1, list(board, "bullets").size());
		assertEquals("29", text(field(turrets[0], "ammoLabel")));
		assertEquals("30", text(field(turrets[1], "ammoLabel")));
		// After 1.1 s the first turret is back to full.
		run(view, 1100);
		assertEquals("30", text(field(turrets[0], "ammoLabel")));
	}

	@Test
	public void aMissileThatFallsOnABuildingDamagesIt() {
		SceneView view = view(mainScreen().get());
		GameScene board = play(view, 0);
		runUntil(view, () -> !list(board, "enemies").isEmpty());
		Building left = (Building) ((Object[]) field(field(board, "defense"), "buildings"))[0];
		// Held at (495, 300), the missile lands on the left building in the next frame.
		pin(board, 495, 300);
		view.onDrawFrame(null);
		// One fall is enough to change both the building's health and its texture.
		assertEquals(65, field(left, "health"));
		assertEquals(TextureManager.getTexture("leftBuilding1").glId, ((Sprite) field(left, "sprite")).getTextureId());
	}

	@Test
	public void aBlastOverAMissileScoresItsPointsShowsThemAndRemovesIt() {
		SceneView view = view(mainScreen().get());
		GameScene board = play(view, 0);
		Object missile = shootDown(view, board);
		// 35 points for the missile, also shown as a rising label.
		assertEquals(35, board.getScore());
		assertEquals("35", text(field(list(board, "labels").get(0), "label")));
		// 400 ms outlasts the 300 ms hit fade, so step drops the missile from enemies.
		run(view, 400);
		assertFalse(list(board, "enemies").contains(missile));
	}

	@Test
	public void aUfoDropsBombs() {
		SceneView view = view(mainScreen().get());
		GameScene board = play(view, 2);
		// A Bomb can enter enemies only through Ufo.dropBomb.
		runUntil(view, () -> list(board, "enemies").stream().anyMatch(enemy -> enemy instanceof Bomb));
		assertFalse(((Map<?, ?>) field(board, "ufos")).isEmpty());
	}

	@Test
	public void aClearedWaveStartsTheNext() {
		SceneView view = view(mainScreen().get());
		GameScene board = play(view, 0);
		runUntil(view, () -> {
			// Everything lands away from the city, and every UFO leaves.
			pin(board, 1500, 0);
			for (Object position : ((Map<?, ?>) field(board, "ufos")).values()) {
				// A null value is a UFO already hit, with no position left to move.
				if (position != null) ((Position) position).x = -300;
			}
			// startLevel leaves wave at 1, so 2 means spawn found the first wave cleared and
			// called nextWave.
			return field(Difficulty.class, "wave").equals(2);
		});
		assertFalse(board.isPaused());
	}

	@Test
	public void bothTurretsDownGiveGameOver() {
		SceneView view = view(mainScreen().get());
		GameScene board = play(view, 2);
		destroyTurrets(view, board);
		assertTrue(board.isPaused());
		// 600 ms outlasts the 500 ms fade, so the game over title is fully shown.
		run(view, 600);
		TextBlock title = (TextBlock) field(field(board, "gameOverMenu"), "title");
		assertEquals("GAME OVER", text(title));
		assertEquals(1, alpha(glyphs(title).get(0)), 0);
		// The view stays in its play state; only the board has stopped.
		assertEquals(PLAYING, state(view));
	}

	@Test
	public void restartPlaysTheLevelAgain() {
		SceneView view = view(mainScreen().get());
		GameScene board = play(view, 2);
		destroyTurrets(view, board);
		run(view, 600);
		// The left game over button, button 1, records the score and restarts at the same level,
		// wave 1, with both turrets up again.
		tap(view, 400, GAME_OVER_BUTTON_Y);
		assertFalse(board.isPaused());
		assertEquals(2, Difficulty.getLevel());
		assertEquals(1, field(Difficulty.class, "wave"));
		assertFalse(turrets(board)[0].isDestroyed());
		assertFalse(turrets(board)[1].isDestroyed());
	}

	@Test
	public void homeRecordsTheScoreThatTheScoresMenuShows() {
		SceneView view = view(mainScreen().get());
		GameScene board = play(view, 2);
		shootDown(view, board);
		destroyTurrets(view, board);
		run(view, 600);
		// The right button, button 2, makes handleInput return true, which takes the view to the
		// main menu.
		tap(view, 1200, GAME_OVER_BUTTON_Y);
		assertEquals(MAIN_MENU, state(view));
		// One line below the first main menu item opens the scores.
		tap(view, MENU_X, MENU_Y - LINE);
		Object[] hard = (Object[]) field(((TextGroup[]) field(view, "scoreMenus"))[2], "labels");
		assertEquals("Hard", text(hard[0]));
		// The 35 of the missile shot down before game over.
		assertEquals("35", text(hard[1]));
	}

	@Test
	public void backDuringPlayPausesWithPlayAndQuitThatResumeOrEndTheGame() {
		MainScreenActivity activity = mainScreen().get();
		SceneView view = view(activity);
		GameScene board = play(view, 0);
		Sprite playButton = (Sprite) field(view, "playButton");
		// Back goes through the view's queue and runs on its next frame.
		activity.onBackPressed();
		run(view, 400);
		assertTrue(view.isPaused());
		assertEquals(1, alpha(playButton), 0);
		assertEquals(1, alpha((Sprite) field(view, "quitButton")), 0);
		// The left pause button resumes play and stops drawing itself.
		tap(view, 600, PAUSE_BUTTON_Y);
		assertFalse(view.isPaused());
		assertFalse(playButton.hasTexture());
		assertFalse(board.isPaused());
		activity.onBackPressed();
		run(view, 400);
		// The right one ends the game and returns to the main menu.
		tap(view, 1000, PAUSE_BUTTON_Y);
		assertTrue(board.isPaused());
		assertEquals(MAIN_MENU, state(view));
	}

	@Test
	public void quittingWithADamagedTurretLeavesNoPartOfEitherTurretShowing() {
		MainScreenActivity activity = mainScreen().get();
		SceneView view = view(activity);
		GameScene board = play(view, 0);
		Turret[] turrets = turrets(board);
		runUntil(view, () -> !list(board, "enemies").isEmpty());
		Position pivot = turrets[0].getPosition();
		pin(board, pivot.x, pivot.y);
		// 32 ms is enough for the pinned missile to hit the first turret.
		run(view, 32);
		assertEquals(65, field(turrets[0], "health"));
		assertTrue(alpha((Sprite) field(turrets[0], "damagedSprite")) > 0);
		activity.onBackPressed();
		run(view, 400);
		tap(view, 1000, PAUSE_BUTTON_Y);
		assertEquals(MAIN_MENU, state(view));
		for (Turret turret : turrets) {
			for (String part : new String[] { "cannonSprite", "damagedSprite", "turretSprite" }) {
				// The part's name is the message, to tell which sprite still shows.
				assertEquals(part, 0, alpha((Sprite) field(turret, part)), 0);
			}
			assertEquals(0, alpha(glyphs(field(turret, "ammoLabel")).get(0)), 0);
		}
	}

	@Test
	public void leavingDuringPlayAndComingBackLeavesItPaused() {
		ActivityController<MainScreenActivity> controller = mainScreen();
		SceneView view = view(controller.get());
		play(view, 0);
		// Coming back after leaving does not resume play by itself.
		controller.pause().resume();
		run(view, 400);
		assertTrue(view.isPaused());
		assertEquals(1, alpha((Sprite) field(view, "playButton")), 0);
	}

	@Test
	public void afterTheGameOverAdTheGameResumes() {
		ActivityController<MainScreenActivity> controller = mainScreen();
		SceneView view = view(controller.get());
		destroyTurrets(view, play(view, 2));
		// Running the main looper's queued tasks lets the ad start its activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AdActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		controller.pause();
		assertTrue(view.isPaused());
		// Unlike a plain leave and return, coming back from the ad resumes the view.
		controller.resume();
		assertFalse(view.isPaused());
	}

	static List<?> list(GameScene board, String name) {
		return (List<?>) field(board, name);
	}

	static Turret[] turrets(GameScene board) {
		return (Turret[]) field(field(board, "defense"), "turrets");
	}

	/** Draws frames until done, for a minute of game time at most. */
	static void runUntil(SceneView view, BooleanSupplier done) {
		for (int frame = 0; !done.getAsBoolean(); frame++) {
			// 3750 frames of 16 ms make the minute.
			assertTrue("not done in a minute", frame < 60000 / 16);
			run(view, 16);
		}
	}

	/** Puts every missile and bomb at a point. */
	static void pin(GameScene board, float x, float y) {
		for (Object enemy : list(board, "enemies")) {
			((Projectile) enemy).getPosition().x = x;
			((Projectile) enemy).getPosition().y = y;
		}
	}

	/** Waits for a missile, fires at a point and keeps the missile there until the blast. */
	static Object shootDown(SceneView view, GameScene board) {
		runUntil(view, () -> !list(board, "enemies").isEmpty());
		// The first enemy is a missile, since the first UFO is the fifth enemy of a wave.
		Projectile missile = (Projectile) list(board, "enemies").get(0);
		touch(view, MotionEvent.ACTION_DOWN, 800, 600);
		runUntil(view, () -> {
			// Pinned at the target every frame until the bullet's blast scores it.
			missile.getPosition().x = 800;
			missile.getPosition().y = 600;
			return board.getScore() > 0;
		});
		return missile;
	}

	/** Brings every missile and bomb down on one turret, then on the other. */
	static void destroyTurrets(SceneView view, GameScene board) {
		for (Turret turret : turrets(board)) {
			Position pivot = turret.getPosition();
			runUntil(view, () -> {
				// Pinned every frame, so missiles launched meanwhile fall on the same turret.
				pin(board, pivot.x, pivot.y);
				return turret.isDestroyed();
			});
		}
	}
}
