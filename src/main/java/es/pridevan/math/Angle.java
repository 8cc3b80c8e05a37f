package es.pridevan.math;

/*
 * Geometrica de angulos en dos dimensiones.
 * Especificacion en grados.
 */
public class Angle {
	
	public float degrees;

	public Angle() {
		degrees = 0.0f;
	}
	
	public Angle(float degrees) {
		this();
		rotate(degrees);
	}
	
	/**
	 * Wraps by one turn at most, e.g. 350 + 20 gives 10.
	 */
	public void rotate(float degreesAdded) {
		degrees += degreesAdded;
		if (degrees < 0.0f) degrees += 360;
		else if (degrees >= 360) degrees -= 360;
	}
}
