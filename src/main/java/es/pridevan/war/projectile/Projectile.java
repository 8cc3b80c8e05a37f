package es.pridevan.war.projectile;

import es.pridevan.geometry.Position;

/** Base class for every projectile */
public abstract class Projectile
{
	/** Score obtained when this projectile is shot down */
	private int value;

	/** Creates a new projectile defining its score value
	 * 
	 * @param value projectile's score value */
	protected Projectile(int value)
	{
		// The score is set once here and never changed afterwards, so each subclass fixes its
		// value in its own constructor.
		this.value = value;
	}

	/** Returns the projectile's position
	 * 
	 * @return position of the projectile */
	abstract public Position getPosition();

	/** Gets the score value of this projectile
	 * 
	 * @return score value obtained when this projectile is destroyed */
	public int getValue()
	{
		return value;
	}
}
