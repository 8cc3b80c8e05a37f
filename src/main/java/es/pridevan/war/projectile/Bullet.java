package es.pridevan.war.projectile;

import es.pridevan.collections.Disposable;
import es.pridevan.geometry.Position;
import es.pridevan.geometry.Velocity;
import es.pridevan.clock.StopWatch;
import es.pridevan.graphics.TextureManager;
import es.pridevan.math.Angle;
import es.pridevan.math.MathUtils;
import es.pridevan.sprite.Color2;
import es.pridevan.sprite.Sprite;
import es.pridevan.war.game.Difficulty;

/** Ammunition that explodes when it reaches its destination point */
public class Bullet implements Disposable
{
	/** Point where the bullet explodes */
	private Position target;

	/** Current position */
	private Position position;

	/** Ammo velocity */
	private Velocity velocity;

	/** Bullet sprite */
	private Sprite sprite;

	/** Sprite marking the point where the bullet explodes */
	private Sprite markerSprite;

	/** Time of the last update */
	private long lastTime;

	/** Indicates whether the bullet is still in the air or has collided */
	private boolean alive;

	/** Indicates if the bullet already exploded */
	private boolean exploded;

	/** Constructor
	 * 
	 * @param target point where the bullet explodes
	 * @param start starting position of the bullet
	 * @param angle shooting angle */
	public Bullet(Position target, Position start, Angle angle)
	{
		// The bullet starts at start and flies until it reaches target, where it explodes.
		this.target = new Position(target);
		position = new Position(start);
		// The speed comes from getBulletSpeed, which is 500, 400 or 300 depending on the
		// difficulty level.
		velocity = new Velocity(Difficulty.getBulletSpeed(), angle);
		sprite = new Sprite(position, 10, 10, TextureManager.getTexture("circle"));
		markerSprite = new Sprite(this.target, 8, 8, TextureManager.getTexture("circle"), new Color2(0));
		lastTime = StopWatch.getElapsed();
		alive = true;
		exploded = false;
	}

	/** Gets the current position
	 * 
	 * @return position */
	public Position getPosition()
	{
		// This returns a copy, so callers cannot move the bullet through it.
		return new Position(position);
	}

	/** Marks the bullet as no longer alive */
	public void hit(int time)
	{
		alive = false;
		sprite.fadeOut(time);
		markerSprite.fadeOut(time);
	}

	/** Updates the bullet's state
	 * 
	 * @return returns true if the bullet's state is irrelevant and it can get destroyed */
	public boolean update()
	{
		float time;

		if (exploded)
		{
			// This waits 200 ms after the last movement step.
			if ((StopWatch.getElapsed() - lastTime) > 200)
			{
				return true;
			}
		}
		else
		{
			// Elapsed milliseconds are converted to seconds. At speed 400, a 16 ms step moves the
			// bullet 6.4 units.
			time = (StopWatch.getElapsed() - lastTime) / 1000.0f;
			lastTime = StopWatch.getElapsed();

			if (alive == true)
			{
				// The bullet explodes once the remaining distance fits in one step, so it does not
				// fly past target.
				if (MathUtils.distance(position, target) <= velocity.magnitude() * time)
				{
					// dispose releases both the moving sprite and the marker. Only the moving
					// sprite is rebuilt, and the marker is not updated again.
					dispose();
					position = new Position(target.x, target.y, 9);
					sprite = new Sprite(position, 100, 100, TextureManager.getTexture("explosion"));
					sprite.fadeOut(200);
					exploded = true;
					sprite.updateMatrix();
					// This reports true at the moment of explosion, just as Bomb does.
					return true;
				}
				else
				{
					position.x += velocity.x * time;
					position.y += velocity.y * time;
				}
			}
			else
			{
				// A bullet that has been hit keeps drifting along its path and never explodes.
				position.x += velocity.x * time;
				position.y += velocity.y * time;
			}

			markerSprite.updateMatrix();
		}

		sprite.updateMatrix();
		return false;
	}

	@Override
	public void dispose()
	{
		sprite.dispose();
		markerSprite.dispose();
	}

	@Override
	public boolean isFinished()
	{
		return false;
	}
}
