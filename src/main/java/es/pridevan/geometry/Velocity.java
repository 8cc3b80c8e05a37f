/*
 * Mutable velocity vector whose polar constructor turns a speed and an Angle in degrees into x and
 * y components.
 */
package es.pridevan.geometry;

import es.pridevan.math.Angle;
import es.pridevan.math.MathUtils;

/*
 * Geometrica en dos o tres dimensiones.
 */
public class Velocity {

	public float x;
	public float y;
	public float z;

	public Velocity() {
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}
	
	public Velocity(float x, float y) {
		this.x = x;
		this.y = y;
		this.z = 0.0f;
	}
	
	/**
	 * Example: a speed of 2 at 90 degrees gives x of about 0 and y of 2, with z left at zero.
	 */
	public Velocity(float speed, Angle rotation) {
		x = MathUtils.cosDegrees(rotation.degrees) * speed;
		y = MathUtils.sinDegrees(rotation.degrees) * speed;
		z = 0.0f;
	}

	public float magnitude() {
		return (float) Math.sqrt(x*x + y*y + z*z);
	}
}
