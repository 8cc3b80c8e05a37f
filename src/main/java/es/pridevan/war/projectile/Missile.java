package es.pridevan.war.projectile;

import es.pridevan.collections.Disposable;
import es.pridevan.geometry.Position;
import es.pridevan.geometry.Velocity;
import es.pridevan.clock.StopWatch;
import es.pridevan.graphics.TextureManager;
import es.pridevan.math.Angle;
import es.pridevan.math.MathUtils;
import es.pridevan.sprite.Sprite;
import es.pridevan.war.game.Difficulty;

/** Missile falling from the top of the screen toward a target point */
public class Missile extends Projectile implements Disposable
{
	/** Missile head position */
	private Position position;

	/** Missile trail position */
	private Position trailPosition;

	/** Missile velocity */
	private Velocity velocity;

	/** Missile head sprite */
	private Sprite headSprite;

	/** Missile trail sprite */
	private Sprite trailSprite;

	/** Last update timestamp */
	private long lastTime;

	/** Indicates if the missile is still alive or has been shot down */
	private boolean alive;

	/** Indicates if the missile has already exploded */
	private boolean exploded;

	/** Constructor
	 * 
	 * @param target missile target point */
	public Missile(Position target)
	{
		// A missile is worth 35 points.
		super(35);
		// The missile spawns at y 1100 with a random x from randomFloat(1600). The head uses depth
		// 8 and the trail uses depth 7.
		position = new Position(MathUtils.randomFloat(1600), 1100, 8);

		// The trail centre sits 100 units behind the head along the flight angle. For example, an
		// angle of -90 degrees puts the trail at the head's y plus 100.
		Angle angle = new Angle(MathUtils.angleOf(target.x - position.x, target.y - position.y));
		trailPosition = new Position(
			position.x - (MathUtils.cosDegrees(angle.degrees)) * 100,
			position.y - (MathUtils.sinDegrees(angle.degrees)) * 100,
			7);

		// getSpeed adds random jitter, so missiles in the same wave travel at different speeds.
		velocity = new Velocity(Difficulty.getSpeed(), angle);
		headSprite = new Sprite(position, 6, 3, angle, TextureManager.getTexture(""));
		trailSprite = new Sprite(trailPosition, 200, 5, angle, TextureManager.getTexture("trail"));
		lastTime = StopWatch.getElapsed();
		alive = true;
		exploded = false;
	}

	/** Explodes the missile on floor level */
	public void explode()
	{
		headSprite.dispose();
		position = new Position(position.x, position.y, 9);
		headSprite = new Sprite(position, 150, 150, TextureManager.getTexture("explosion"));
		headSprite.fadeOut(300);
		trailSprite.fadeOut(400);

		exploded = true;
	}

	/** Sets the missile to not alive */
	public void hit(int time)
	{
		alive = false;
		headSprite.fadeOut(time);
		trailSprite.fadeOut(time);
	}

	/** Updates the missile's state
	 * 
	 * @return return true if the missile's state is irrelevant and it can get destroyed */
	public boolean update()
	{
		if (exploded)
		{
			// lastTime is frozen at the explosion step, so this waits about 400 ms after it.
			if ((StopWatch.getElapsed() - lastTime) > 400)
			{
				return true;
			}
		}
		else
		{
			float time;

			time = (StopWatch.getElapsed() - lastTime) / 1000f;

			lastTime = StopWatch.getElapsed();
			// The head and the trail move by the same step, which keeps their 100-unit spacing.
			position.x += velocity.x * time;
			position.y += velocity.y * time;
			trailPosition.x += velocity.x * time;
			trailPosition.y += velocity.y * time;

			// This returns alive. A live missile explodes and reports true. A shot-down missile
			// does not explode and reports false.
			if (position.y <= 0)
			{
				if (alive == true)
				{
					explode();
				}
				headSprite.updateMatrix();
				trailSprite.updateMatrix();
				return alive;
			}
		}

		headSprite.updateMatrix();
		trailSprite.updateMatrix();
		return false;
	}

	@Override
	public Position getPosition()
	{
		return position;
	}

	@Override
	public void dispose()
	{
		headSprite.dispose();
		trailSprite.dispose();
	}

	@Override
	public boolean isFinished()
	{
		// This is always false. The return value of update decides removal.
		return false;
	}
}
