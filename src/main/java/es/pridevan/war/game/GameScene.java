package es.pridevan.war.game;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import es.pridevan.clock.StopWatch;
import es.pridevan.collections.DisposableList;
import es.pridevan.geometry.Position;
import es.pridevan.graphics.TextureManager;
import es.pridevan.input.TouchEvent;
import es.pridevan.math.MathUtils;
import es.pridevan.sprite.Sprite;
import es.pridevan.war.ScoreBoard;
import es.pridevan.war.defense.DefenseManager;
import es.pridevan.war.enemy.Ufo;
import es.pridevan.war.projectile.Bomb;
import es.pridevan.war.projectile.Bullet;
import es.pridevan.war.projectile.Missile;
import es.pridevan.war.projectile.Projectile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/** The game board: the city, its turrets and what flies over them */
public class GameScene
{
	/** Fade times in milliseconds */
	private static final int FADE_TIME = 500, HIT_TIME = 300;

	/** Every UFO_EVERY-th enemy of a wave is a UFO */
	private static final int UFO_EVERY = 5;

	/** Points for a UFO */
	private static final int UFO_VALUE = 100;

	/** Half the width of a bullet's explosion sprite */
	private static final float BLAST_RADIUS = 50;

	/** Half the size of the UFO sprite */
	private static final float UFO_HALF_WIDTH = 200, UFO_HALF_HEIGHT = 50;

	/** Rising speed of the point labels */
	private static final float LABEL_SPEED = 100;

	private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

	private Context context;

	private float spaceWidth, spaceHeight, topPadding;

	private Sprite background;

	private DefenseManager defense;

	private GameOverMenu gameOverMenu;

	/** Missiles and bombs, and the turrets' bullets, from launch until their end is over */
	private DisposableList enemies, bullets;

	/** Point labels */
	private DisposableList labels;

	/** Every UFO until it leaves the screen, with its position while it can still be hit */
	private HashMap ufos;

	/** Projectiles that have exploded */
	private HashSet exploded;

	/** Projectiles shot down, with the StopWatch time at which their fade is over */
	private HashMap wrecks;

	private boolean running, titleWanted, adShown;

	private int score, spawned;

	private long nextSpawnTime;

	private InterstitialAd ad;

	/** Constructor
	 * 
	 * @param context context that keeps the scores and shows the ad
	 * @param spaceWidth width of the scene's space
	 * @param spaceHeight height of the scene's space
	 * @param topPadding part of the space's top that the game leaves free */
	public GameScene(Context context, float spaceWidth, float spaceHeight, float topPadding)
	{
		this.context = context;
		this.spaceWidth = spaceWidth;
		this.spaceHeight = spaceHeight;
		this.topPadding = topPadding;

		background = new Sprite(new Position(spaceWidth / 2, spaceHeight / 2, 0),
			spaceWidth, spaceHeight, TextureManager.getTexture("background"));
		defense = new DefenseManager(context);
		gameOverMenu = new GameOverMenu(spaceWidth, spaceHeight - topPadding);

		enemies = new DisposableList();
		bullets = new DisposableList();
		labels = new DisposableList();
		ufos = new HashMap();
		exploded = new HashSet();
		wrecks = new HashMap();

		ad = new InterstitialAd(context);
		ad.setAdUnitId(AD_UNIT_ID);

		running = false;
		// The title menu is wanted from the start.
		titleWanted = true;
	}

	/** Moves the board on by one frame
	 * 
	 * @return true once whenever the board wants the title menu */
	public boolean update()
	{
		background.updateMatrix();

		if (defense.update() && running)
		{
			bullets.addAll(defense.getBullets());
		}

		if (running)
		{
			spawn();
		}

		// Bullets go first, so what a blast takes never lands in the same frame.
		for (Object bullet : step(bullets))
		{
			blast(((Bullet) bullet).getPosition());
		}

		// A missile or bomb that reaches the floor explodes by itself; one that falls on the
		// city explodes there.
		step(enemies);
		for (Object each : enemies)
		{
			Projectile enemy = (Projectile) each;

			if (isFlying(enemy) && defense.checkHit(enemy))
			{
				if (enemy instanceof Missile)
				{
					((Missile) enemy).explode();
				}
				else
				{
					((Bomb) enemy).explode();
				}
				exploded.add(enemy);
			}
		}

		for (Iterator it = ufos.keySet().iterator(); it.hasNext();)
		{
			Ufo ufo = (Ufo) it.next();

			if (ufo.update())
			{
				enemies.add(ufo.dropBomb());
			}

			if (ufo.isOffScreen())
			{
				it.remove();
			}
		}

		for (int i = labels.size() - 1; i >= 0; i--)
		{
			if (!((FadingLabel) labels.get(i)).update())
			{
				labels.remove(i);
			}
		}

		gameOverMenu.draw();

		if (running && defense.isDestroyed())
		{
			running = false;
			gameOverMenu.show(FADE_TIME);

			if (ad.isLoaded())
			{
				ad.show();
				adShown = true;
			}
		}

		boolean wanted = titleWanted;
		titleWanted = false;
		return wanted;
	}

	/** Launches the wave's next enemy when its time has come, and the next wave once this one
	 * is over */
	private void spawn()
	{
		if (spawned < Difficulty.getEnemyCount())
		{
			if (StopWatch.getElapsed() >= nextSpawnTime)
			{
				spawned++;

				if (spawned % UFO_EVERY == 0)
				{
					// Enters from the right edge, just below the top padding.
					Position position = new Position(spaceWidth + UFO_HALF_WIDTH,
						spaceHeight - topPadding - UFO_HALF_HEIGHT, 6);
					ufos.put(new Ufo(position), position);
				}
				else
				{
					enemies.add(new Missile(defense.getTargetPosition()));
				}

				nextSpawnTime = StopWatch.getElapsed() + Difficulty.getDelay();
			}
		}
		else if (enemies.isEmpty() && ufos.isEmpty())
		{
			Difficulty.nextWave();
			spawned = 0;
			nextSpawnTime = StopWatch.getElapsed() + Difficulty.getDelay();
		}
	}

	/** Updates each projectile of the list, and drops those whose explosion or fade is over
	 * 
	 * @return the projectiles that exploded by themselves in this frame */
	private ArrayList step(DisposableList projectiles)
	{
		ArrayList events = new ArrayList();

		for (int i = projectiles.size() - 1; i >= 0; i--)
		{
			Object projectile = projectiles.get(i);
			boolean over = projectile instanceof Missile ? ((Missile) projectile).update()
				: projectile instanceof Bomb ? ((Bomb) projectile).update()
				: ((Bullet) projectile).update();
			Long fadeEnd = (Long) wrecks.get(projectile);

			if (fadeEnd != null ? StopWatch.getElapsed() >= fadeEnd : over && exploded.contains(projectile))
			{
				wrecks.remove(projectile);
				exploded.remove(projectile);
				projectiles.remove(i);
			}
			else if (over && fadeEnd == null)
			{
				exploded.add(projectile);
				events.add(projectile);
			}
		}

		return events;
	}

	/** @return true while the projectile has neither exploded nor been shot down */
	private boolean isFlying(Object projectile)
	{
		return !exploded.contains(projectile) && !wrecks.containsKey(projectile);
	}

	/** Shoots down every missile, bomb and UFO within a bullet's blast
	 * 
	 * @param centre centre of the blast */
	private void blast(Position centre)
	{
		for (Object each : enemies)
		{
			Projectile enemy = (Projectile) each;

			if (isFlying(enemy) && MathUtils.distance(centre, enemy.getPosition()) <= BLAST_RADIUS)
			{
				shootDown(enemy, HIT_TIME);
				score(enemy.getPosition(), enemy.getValue());
			}
		}

		for (Object each : ufos.entrySet())
		{
			Map.Entry entry = (Map.Entry) each;
			Position position = (Position) entry.getValue();

			if (position != null && Math.abs(centre.x - position.x) <= UFO_HALF_WIDTH + BLAST_RADIUS
				&& Math.abs(centre.y - position.y) <= UFO_HALF_HEIGHT + BLAST_RADIUS)
			{
				((Ufo) entry.getKey()).hit(HIT_TIME);
				entry.setValue(null);
				score(position, UFO_VALUE);
			}
		}
	}

	/** Fades a missile, bomb or bullet out and drops it once the fade is over
	 * 
	 * @param projectile what is shot down
	 * @param time fade time */
	private void shootDown(Object projectile, int time)
	{
		if (projectile instanceof Missile)
		{
			((Missile) projectile).hit(time);
		}
		else if (projectile instanceof Bomb)
		{
			((Bomb) projectile).hit(time);
		}
		else
		{
			((Bullet) projectile).hit(time);
		}
		wrecks.put(projectile, StopWatch.getElapsed() + time);
	}

	/** Adds the points and shows them rising from where they were won */
	private void score(Position where, int points)
	{
		score += points;
		labels.add(new FadingLabel(new Position(where.x, where.y, 10), "" + points, LABEL_SPEED));
	}

	/** Handles a touch
	 * 
	 * @param event the touch
	 * @return true when the player wants the title menu */
	public boolean handleInput(TouchEvent event)
	{
		if (running)
		{
			defense.fireShot(event);
		}
		else if (event.action == 3)
		{
			int button = gameOverMenu.handleClick(event.point);

			if (button == 1)
			{
				ScoreBoard.recordScore(context, Difficulty.getLevel(), score);
				startLevel(Difficulty.getLevel());
				loadAd();
			}

			return button == 2;
		}

		return false;
	}

	/** Starts a game
	 * 
	 * @param level difficulty level */
	public void startLevel(int level)
	{
		Difficulty.setLevel(level);
		Difficulty.nextWave();
		score = 0;

		enemies.clear();
		bullets.clear();
		labels.clear();
		for (Object ufo : ufos.keySet())
		{
			((Ufo) ufo).dispose();
		}
		ufos.clear();
		exploded.clear();
		wrecks.clear();

		defense.reset(FADE_TIME);
		gameOverMenu.hide(FADE_TIME);

		spawned = 0;
		nextSpawnTime = StopWatch.getElapsed() + Difficulty.getDelay();
		running = true;
	}

	/** Ends the game without a result: everything fades out and the title menu is wanted */
	public void pause()
	{
		running = false;
		titleWanted = true;

		// Hides the city and the turrets.
		defense.hide(FADE_TIME);
		gameOverMenu.hide(FADE_TIME);

		for (Object each : enemies)
		{
			shootDown(each, FADE_TIME);
		}

		for (Object each : bullets)
		{
			shootDown(each, FADE_TIME);
		}

		for (Object each : ufos.entrySet())
		{
			((Ufo) ((Map.Entry) each).getKey()).hit(FADE_TIME);
			((Map.Entry) each).setValue(null);
		}
	}

	/** @return true whenever no game is being played */
	public boolean isPaused()
	{
		return !running;
	}

	public int getScore()
	{
		return score;
	}

	/** Loads the ad shown at game over */
	public void loadAd()
	{
		ad.loadAd(new AdRequest.Builder().build());
	}

	/** @return true, once, if an ad was shown since the last call */
	public boolean consumeAdShown()
	{
		boolean shown = adShown;
		adShown = false;
		return shown;
	}
}
