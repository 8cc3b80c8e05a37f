package es.pridevan.war.enemy;

import es.pridevan.clock.StopWatch;
import es.pridevan.geometry.Position;
import es.pridevan.geometry.Velocity;
import es.pridevan.graphics.TextureManager;
import es.pridevan.math.Vector2;
import es.pridevan.sprite.Sprite;
import es.pridevan.war.game.Difficulty;
import es.pridevan.war.projectile.Bomb;

/** Enemy unit that flies over the playable area launching bombs */
public class Ufo
{
	/** Current position */
	private Position position;

	/** X axis position that indicates if the ship should drop a bomb or not */
	private int dropX;

	/** Flying height */
	private float height;

	/** Horizontal flying velocity */
	private Velocity velocity;

	/** Ship sprite */
	private Sprite sprite;

	/** Position of the point that launches bombs */
	private Vector2 offset;

	/** False if the ship is destroyed */
	private boolean alive;

	/** True when the ship has passed the dropX position */
	private boolean passed;

	/** Last update timestamp */
	private long lastTime;

	/** Constructor
	 * 
	 * @param position initial position */
	public Ufo(Position position)
	{
		// The caller's Position object is kept and moved directly.
		this.position = position;
		// The first drop point is 150 units left of the start, and each dropBomb moves it another
		// 150 units left.
		dropX = (int) position.x - 150;
		height = 100;

		// The ship flies leftward at getUfoSpeed and does not move vertically.
		velocity = new Velocity(-Difficulty.getUfoSpeed(), 0);

		sprite = new Sprite(this.position, 400, 100, TextureManager.getTexture("ufo"));

		offset = new Vector2(75, -15);

		this.alive = true;
		passed = false;

		lastTime = StopWatch.getElapsed();
	}

	/** Method invoked when the ufo has been shot
	 * 
	 * @param time time of when the ufo has been hit */
	public void hit(int time)
	{
		alive = false;
		sprite.fadeOut(time);
	}

	/** Updates the ship's state
	 * 
	 * @return true if the ship should drop a bomb */
	public boolean update()
	{
		float deltaX = velocity.x * (StopWatch.getElapsed() - lastTime) / 1000f;

		lastTime = StopWatch.getElapsed();
		position.x += deltaX;

		// Once the launch point reaches x 50, the ship stops reporting drops but keeps flying.
		if ((position.x + offset.x) <= 50)
		{
			alive = false;
		}

		// passed stays true until dropBomb resets it, so update keeps returning true until a bomb
		// is taken.
		if ((position.x + offset.x) <= dropX)
		{
			passed = true;
		}

		sprite.updateMatrix();

		return (alive & passed);
	}

	/** Creates a bomb in the air
	 * 
	 * @return a bomb in the air */
	public Bomb dropBomb()
	{
		// The bomb starts at dropX, not at the ship's x, and 15 units below the ship. For example,
		// a ship starting at x 1000 has dropX 850 and drops once x reaches 775.
		Bomb bomb = new Bomb(new Position(dropX, position.y + offset.y, 8));

		dropX -= 150;
		passed = false;

		return bomb;
	}

	/** Checks if the ufo has traveled really far away and disposes itself
	 * 
	 * @return true if the ufo has drifted too far away */
	public boolean isOffScreen()
	{
		// Only a ship moving left can leave the screen. The sprite is disposed here whenever this
		// returns true.
		if (velocity.x < 0 && position.x < -200)
		{
			sprite.dispose();
			return true;
		}

		return false;
	}

	/** Disposes the object */
	public void dispose()
	{
		sprite.dispose();
	}
}
