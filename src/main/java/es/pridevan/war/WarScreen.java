/*
 * Main game view driven by an integer state machine. Each menu transition starts fades, sets
 * stateDeadline from StopWatch and enters a timed state, which onUpdate leaves once the deadline
 * passes. Touches and the back and menu keys pick transitions, and a difficulty pick starts the
 * GameScene. When board.handleInput returns true, endGame records the score and the menu scrolls
 * back in; a true board.update starts the same scroll-in. Pausing the view during play shows play
 * and quit buttons over the board.
 */
package es.pridevan.war;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import es.pridevan.clock.StopWatch;
import es.pridevan.geometry.Position;
import es.pridevan.graphics.TextureManager;
import es.pridevan.input.TouchEvent;
import es.pridevan.sprite.Color2;
import es.pridevan.sprite.SceneView;
import es.pridevan.sprite.Sprite;
import es.pridevan.ui.Marker;
import es.pridevan.ui.TextGroup;
import es.pridevan.war.defense.BuildingImages;
import es.pridevan.war.game.Difficulty;
import es.pridevan.war.game.GameScene;

@SuppressLint("ViewConstructor")
public class WarScreen extends SceneView {

	/**
	 * INITIAL_STATE has no branch in onUpdate. The menus first appear only after board.update
	 * returns true or endGame runs, and both set MAIN_MENU_SCROLLING_IN.
	 */
	private static final int	INITIAL_STATE 					= -3,
								MAIN_MENU_SCROLLING_IN			= -2,
								MAIN_MENU_CHANGING_COLOR 		= -1,
								MAIN_MENU						= 0,
								CHANGING_MENUS					= 1,
								DIFFICULTY_MENU					= 2,
								HIGH_SCORES						= 3,
								MAIN_MENU_TO_DIFFICULTY			= 4,
								PLAYING							= 5;
	
	/**
	 * Durations in milliseconds, used both as fade lengths and as offsets for stateDeadline, so a
	 * timed state usually lasts as long as its fade.
	 */
	private static final int	MAIN_MENU_COLOR_CHANGE_TIME		= 200,
								SWITCH_MENU_TIME				= 300,
								MAIN_MENU_TO_DIFFICULTY_TIME 	= 500;
	
	// -------------------------------------------------------------------------
	// Variables.
	// -------------------------------------------------------------------------
	private int state, nextState;
	/**
	 * Absolute StopWatch time at which the current timed state ends; onUpdate compares against it
	 * with >=. When CHANGING_MENUS ends, the state becomes nextState.
	 */
	private long stateDeadline;
	
	/**
	 * Cleared before each move toward HIGH_SCORES, so the score columns are rebuilt from the file
	 * once, on the first CHANGING_MENUS frame.
	 */
	private boolean scoresLoaded;
	
	private Sprite	title;
	
	private Marker playButton;
	private Marker quitButton;
	
	private TextGroup mainMenu;
	private TextGroup difficultyMenu;
	/**
	 * One score column per difficulty, indexed like the rows returned by ScoreBoard.loadScores.
	 */
	private TextGroup[] scoreMenus;
	
	private GameScene board;
	
	// -------------------------------------------------------------------------
	// Constructor.
	// -------------------------------------------------------------------------
	public WarScreen(Context context, int width, int height) {
		super(context, width, height, 102, 211);
    	BuildingImages.load(getResources());
    	scoreMenus = new TextGroup[3];
    	Difficulty.setLevel(1);
		state		= INITIAL_STATE;
		scoresLoaded = false;
	}
	
	/**
	 * Resumes the view if it is paused, which also hides the overlay buttons. It then records the
	 * score, stops the board and starts the same title fade and scroll-in timing that onUpdate
	 * uses.
	 */
	private void endGame() {
		
		if (isPaused()) {
			resume();
		}
		
		// The current Difficulty level is the row index into the three-by-three score table.
		ScoreBoard.recordScore(getContext(), Difficulty.getLevel(), board.getScore());
		board.pause();
		title.fadeIn(MAIN_MENU_COLOR_CHANGE_TIME);
		stateDeadline = StopWatch.getElapsed() + MAIN_MENU_COLOR_CHANGE_TIME;
		state = MAIN_MENU_SCROLLING_IN;
	}
	
	// -------------------------------------------------------------------------
	// Regular Methods.
	// -------------------------------------------------------------------------
	@Override
	protected void onTouch(TouchEvent event) {
		
		// In the menus, only events with action 3 select items.
		if (state == MAIN_MENU) {
			if (event.action == 3) {
				int item = mainMenu.indexAt(event.point);
				// Indices follow the addLabel order in onCreateScene: 0 is play and 1 is scores.
				if (item == 0) {
					mainMenu.fadeOutAll(SWITCH_MENU_TIME);
					difficultyMenu.fadeInAll(SWITCH_MENU_TIME);
					stateDeadline = StopWatch.getElapsed() + SWITCH_MENU_TIME;
					nextState = DIFFICULTY_MENU;
					state = CHANGING_MENUS;
				} else if (item == 1) {
					scoresLoaded = false;
					mainMenu.fadeOutAll(SWITCH_MENU_TIME);
					stateDeadline = StopWatch.getElapsed() + SWITCH_MENU_TIME;
					nextState = HIGH_SCORES;
					state = CHANGING_MENUS;
				}
			}
		} else if (state == DIFFICULTY_MENU) {
			if (event.action == 3) {
				int item = difficultyMenu.indexAt(event.point);
				// indexAt returns -1 when the touch hits no label; 0 to 2 are easy, medium and
				// hard in addLabel order.
				if (item != -1) {
					
					String difficulty = "";
					if (item == 0) {
						difficulty = "easy";
					} else if (item == 1) {
						difficulty = "medium";
					} else if (item == 2) {
						difficulty = "hard";
					}
					
					// Sends one analytics event per game start, labelled with the chosen
					// difficulty.
					EasyTracker easyTracker = EasyTracker.getInstance(getContext());
					easyTracker.send(MapBuilder
				      .createEvent("ui_action",     // Event category (required)
				                   "game_start",  // Event action (required)
				                   difficulty,       // Event label
				                   null)            // Event value
				      .build()
				     );
					
					// The menu index is passed straight to board.startLevel.
					board.startLevel(item);
					board.loadAd();
					title.fadeOut(150);
					difficultyMenu.fadeOutAll(150);
					// The state lasts 500 ms while its fades take 150 ms, then onUpdate switches
					// to PLAYING.
					stateDeadline = StopWatch.getElapsed() + MAIN_MENU_TO_DIFFICULTY_TIME;
					state = MAIN_MENU_TO_DIFFICULTY;
				}
			}
		} else if (state == PLAYING) {
			// While paused, touches only reach the overlay buttons. Quit stops the board before
			// resuming the view, so the buttons hide and the board stays paused.
			if (isPaused()) {
				if (event.action == 3) {
					if (playButton.contains(event.point)) {
						resume();
					}
					
					if (quitButton.contains(event.point)) {
						board.pause();
						resume();
					}
				}
			} else if (board.handleInput(event)) {
				endGame();
			}
		}
	}
	
	// -------------------------------------------------------------------------
	// Other Methods.
	// -------------------------------------------------------------------------
	@Override
	protected void onSizeChanged() {
		
		// The keys here are the names later passed to TextureManager.getTexture, as in
		// onCreateScene. Every texture is updated again on each size change.
		TextureManager.updateTexture("background",				R.drawable.background);
		TextureManager.updateTexture("war",						R.drawable.war);
		TextureManager.updateTexture("leftTurret",				R.drawable.left_turret);
		TextureManager.updateTexture("damagedLeftTurret",		R.drawable.damaged_left_turret);
		TextureManager.updateTexture("brokenLeftTurret",		R.drawable.broken_left_turret);
    	TextureManager.updateTexture("leftCannon",				R.drawable.left_cannon);
    	TextureManager.updateTexture("rightTurret",				R.drawable.right_turret);
    	TextureManager.updateTexture("damagedRightTurret",		R.drawable.damaged_right_turret);
    	TextureManager.updateTexture("brokenRightTurret",		R.drawable.broken_right_turret);
    	TextureManager.updateTexture("rightCannon",				R.drawable.right_cannon);
    	TextureManager.updateTexture("leftBuilding0",			R.drawable.left_building_0);
    	TextureManager.updateTexture("leftBuilding1",			R.drawable.left_building_1);
    	TextureManager.updateTexture("leftBuilding2",			R.drawable.left_building_2);
    	TextureManager.updateTexture("centerBuilding0",			R.drawable.center_building_0);
    	TextureManager.updateTexture("centerBuilding1",			R.drawable.center_building_1);
    	TextureManager.updateTexture("centerBuilding2",			R.drawable.center_building_2);
    	TextureManager.updateTexture("rightBuilding0",			R.drawable.right_building_0);
    	TextureManager.updateTexture("rightBuilding1",			R.drawable.right_building_1);
    	TextureManager.updateTexture("rightBuilding2",			R.drawable.right_building_2);
    	TextureManager.updateTexture("circle",					R.drawable.circle32);
    	TextureManager.updateTexture("explosion",				R.drawable.explosion);
    	TextureManager.updateTexture("trail",					R.drawable.trail);
    	TextureManager.updateTexture("ufo",						R.drawable.ufo);
    	TextureManager.updateTexture("play",					R.drawable.play_icon);
    	TextureManager.updateTexture("quit",					R.drawable.quit_icon);
    	TextureManager.updateTexture("restart",					R.drawable.restart_icon);
    	TextureManager.updateTexture("home",					R.drawable.home_icon);
	}

	@Override
	protected void onCreateScene() {
		
		float spaceWidth = getSpaceWidth();
		float spaceHeight = getSpaceHeight();
		float topPadding = getTopPadding();
		
		// The board gets the same space size and top padding that place the overlay and menus
		// below.
		board = new GameScene(getContext(), spaceWidth, spaceHeight, topPadding);
		
		// Play and quit sit 200 units left and right of the centre, halfway up the area below the
		// top padding, and start fully transparent.
		playButton = new Marker(
			new Position((spaceWidth / 2) - 200, (spaceHeight - topPadding) / 2, 10),
			200,
			TextureManager.getTexture("play"),
			new Color2(1, 1, 1, 0)
		);
		
		quitButton = new Marker(
			new Position((spaceWidth / 2) + 200, (spaceHeight - topPadding) / 2, 10),
			200,
			TextureManager.getTexture("quit"),
			new Color2(1, 1, 1, 0)
		);
		
		title = new Sprite(
			new Position(spaceWidth / 2, spaceHeight - topPadding - 250, 10),
			600, 300,
			TextureManager.getTexture("war"),
			new Color2(1, 1, 1, 0)
		);
		
		mainMenu = new TextGroup(10, 2, spaceWidth / 2, spaceHeight - topPadding - 450, spaceHeight - getTopPadding() - 300);
		difficultyMenu = new TextGroup(10, 3, spaceWidth / 2, spaceHeight - topPadding - 450, spaceHeight - topPadding - 300);
		// The three score columns sit at one quarter, one half and three quarters of the width.
		scoreMenus[0] = new TextGroup(10, 4, spaceWidth / 2 - spaceWidth / 4, spaceHeight - topPadding - 450, spaceHeight - topPadding - 300);
		scoreMenus[1] = new TextGroup(10, 4, spaceWidth / 2, spaceHeight - topPadding - 450, spaceHeight - topPadding - 300);
		scoreMenus[2] = new TextGroup(10, 4, spaceWidth / 2 + spaceWidth / 4, spaceHeight - topPadding - 450, spaceHeight - topPadding - 300);
		
		// The label order fixes the indices that onTouch compares against.
		mainMenu.addLabel(getResources().getString(R.string.play));
		mainMenu.addLabel(getResources().getString(R.string.scores));
		
		difficultyMenu.addLabel(getResources().getString(R.string.easy));
		difficultyMenu.addLabel(getResources().getString(R.string.medium));
		difficultyMenu.addLabel(getResources().getString(R.string.hard));
	}

	@Override
	protected void onUpdate() {
		
		// The pause overlay takes precedence: while the view is paused, only the buttons update
		// and the state machine is frozen.
		if (isPaused()) {
			playButton.update();
			quitButton.update();
		} else if (board.update()) {
			title.fadeIn(MAIN_MENU_COLOR_CHANGE_TIME);
			stateDeadline = StopWatch.getElapsed() + MAIN_MENU_COLOR_CHANGE_TIME;
			state = MAIN_MENU_SCROLLING_IN;
		} else if (state == MAIN_MENU_SCROLLING_IN) {
			
			title.updateMatrix();
			
			// With 200 ms per step, the title fades in for 200 ms, then the main menu fades in for
			// another 200 ms before MAIN_MENU accepts touches.
			if (StopWatch.getElapsed() >= stateDeadline) {
				mainMenu.fadeInAll(MAIN_MENU_COLOR_CHANGE_TIME);
				stateDeadline = StopWatch.getElapsed() + MAIN_MENU_COLOR_CHANGE_TIME;
				state = MAIN_MENU_CHANGING_COLOR;
			}
		} else if (state == MAIN_MENU_CHANGING_COLOR) {
			
			mainMenu.updateAll();
			
			if (StopWatch.getElapsed() >= stateDeadline) {
				state = MAIN_MENU;
			}
		} else if (state == CHANGING_MENUS) {
			
			// Each column gets a difficulty heading, then its three stored scores in file order,
			// best first.
			if (nextState == HIGH_SCORES && !scoresLoaded) {
				int[][] scores = ScoreBoard.loadScores(getContext());
				
				for (int i = 0; i < scores.length; i++) {
					scoreMenus[i].reset();
					if (i == 0) {
						scoreMenus[i].addLabel(getResources().getString(R.string.easy));
					} else if (i == 1) {
						scoreMenus[i].addLabel(getResources().getString(R.string.medium));
					} else if (i == 2) {
						scoreMenus[i].addLabel(getResources().getString(R.string.hard));
					}
					
					for (int j = 0; j < scores[i].length; j++) {
						scoreMenus[i].addLabel("" + scores[i][j]);
					}
					
					scoreMenus[i].fadeInAll(SWITCH_MENU_TIME);
				}
				
				scoresLoaded = true;
			}
			
			// Every group updates during a switch because any of them may be fading in or out.
			mainMenu.updateAll();
			difficultyMenu.updateAll();
			for (TextGroup menu : scoreMenus) {
				menu.updateAll();
			}
			
			// The deadline commits nextState; for example, DIFFICULTY_MENU starts 300 ms after
			// play was touched.
			if (StopWatch.getElapsed() >= stateDeadline) {
				state = nextState;
			}
		} else if (state == MAIN_MENU_TO_DIFFICULTY) {
			title.updateMatrix();
			difficultyMenu.updateAll();
			
			if (StopWatch.getElapsed() >= stateDeadline) {
				state = PLAYING;
			}
		}
	}
	
	@Override
	protected void pause() {
		
		// The buttons appear only when a running game is paused. A paused board, as after quit or
		// endGame, shows no overlay.
		if (state == PLAYING && !board.isPaused()) {
			playButton.show();
			quitButton.show();
		}
		super.pause();
	}

	@Override
	protected void resume() {

		// The buttons are hidden only when the view really was paused; the base resume runs either
		// way.
		if (isPaused()) {
			playButton.hide();
			quitButton.hide();
		}
		
		super.resume();
	}
	
	// -------------------------------------------------------------------------
	// Event Methods.
	// -------------------------------------------------------------------------
	public boolean onBackKey() {
		
		// Returns true only in MAIN_MENU; every other state handles the key here and returns
		// false.
		if (state == MAIN_MENU) {
			return true;
		}
		
		if (state == DIFFICULTY_MENU) {
			difficultyMenu.fadeOutAll(SWITCH_MENU_TIME);
			mainMenu.fadeInAll(SWITCH_MENU_TIME);
			stateDeadline = StopWatch.getElapsed() + SWITCH_MENU_TIME;
			nextState = MAIN_MENU;
			state = CHANGING_MENUS;
		} else if (state == HIGH_SCORES) {
			for (TextGroup menu : scoreMenus) {
				menu.fadeOutAll(SWITCH_MENU_TIME);
			}
			mainMenu.fadeInAll(SWITCH_MENU_TIME);
			stateDeadline = StopWatch.getElapsed() + SWITCH_MENU_TIME;
			nextState = MAIN_MENU;
			state = CHANGING_MENUS;
		} else if (state == PLAYING) {
			// During a game the key toggles the view's pause, but it cannot pause the view while
			// the board itself is paused.
			if (isPaused()) {
				resume();
			} else if (!board.isPaused()) {
				pause();
			}
		}
		
		return false;
	}
	
	/**
	 * Same transitions as onBackKey, without a result and with no MAIN_MENU case.
	 */
	public void onMenuKey() {
		
		if (state == DIFFICULTY_MENU) {
			difficultyMenu.fadeOutAll(SWITCH_MENU_TIME);
			mainMenu.fadeInAll(SWITCH_MENU_TIME);
			stateDeadline = StopWatch.getElapsed() + SWITCH_MENU_TIME;
			nextState = MAIN_MENU;
			state = CHANGING_MENUS;
		} else if (state == HIGH_SCORES) {
			for (TextGroup menu : scoreMenus) {
				menu.fadeOutAll(SWITCH_MENU_TIME);
			}
			mainMenu.fadeInAll(SWITCH_MENU_TIME);
			stateDeadline = StopWatch.getElapsed() + SWITCH_MENU_TIME;
			nextState = MAIN_MENU;
			state = CHANGING_MENUS;
		} else if (state == PLAYING) {
			if (isPaused()) {
				resume();
			} else if (!board.isPaused()) {
				pause();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// During play the view resumes only when board.consumeAdShown returns true; in every other
		// state it always resumes.
		if (state == PLAYING) {
			if (board.consumeAdShown()) {
				resume();
			}
		} else {
			resume();
		}
	}
}
