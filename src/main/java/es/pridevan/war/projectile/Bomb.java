package es.pridevan.war.projectile;

import es.pridevan.collections.Disposable;
import es.pridevan.geometry.Position;
import es.pridevan.geometry.Velocity;
import es.pridevan.clock.StopWatch;
import es.pridevan.graphics.TextureManager;
import es.pridevan.sprite.Sprite;
import es.pridevan.war.game.Difficulty;

/** Bomb dropped by a UFO */
public class Bomb extends Projectile implements Disposable
{
	/** Bomb position */
	private Position position;

	/** Bomb velocity */
	private Velocity velocity;

	/** Bomb sprite */
	private Sprite sprite;

	/** Indicates if the bomb has already exploded */
	private boolean exploded;

	/** Last update timestamp */
	private long lastTime;

	/** Constructor
	 * 
	 * @param start initial bomb position */
	public Bomb(Position start)
	{
		// A bomb is worth 50 points.
		super(50);
		position = new Position(start);
		// Negative y makes the bomb fall straight down at the wave's getBombSpeed rate, in units
		// per second.
		velocity = new Velocity(0, -Difficulty.getBombSpeed());
		sprite = new Sprite(position, 25, 25, TextureManager.getTexture("circle"));
		exploded = false;
		lastTime = StopWatch.getElapsed();
	}

	/** Explodes the bomb on floor level */
	public void explode()
	{
		sprite.dispose();
		position = new Position(position.x, position.y, 9);
		sprite = new Sprite(position, 200, 200, TextureManager.getTexture("explosion"));
		sprite.fadeOut(500);

		exploded = true;
	}

	/** Carries out all things necessary in case it is shot down */
	public void hit(int time)
	{
		sprite.fadeOut(time);
	}

	/** Updates the bomb's state
	 * 
	 * @return true if the bomb's state is irrelevant and it can get destroyed */
	public boolean update()
	{
		if (exploded)
		{
			// lastTime stops advancing once the bomb has exploded, so this waits about 500 ms
			// after the last movement step.
			if ((StopWatch.getElapsed() - lastTime) > 500)
			{
				return true;
			}
		}
		else
		{
			// Velocity is per second and the elapsed time is in milliseconds, hence the division
			// by 1000.
			position.y += (velocity.y * (StopWatch.getElapsed() - lastTime)) / 1000;

			lastTime = StopWatch.getElapsed();

			// This returns true at the moment of impact, so a caller that removes the bomb then
			// never reaches the 500 ms explosion branch.
			if (position.y <= 0)
			{
				explode();
				sprite.updateMatrix();
				return true;
			}
		}

		sprite.updateMatrix();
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
		sprite.dispose();
	}

	@Override
	public boolean isFinished()
	{
		// This is always false. Removal is signalled only by update returning true.
		return false;
	}
}
