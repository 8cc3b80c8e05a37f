package es.pridevan.math;

import es.pridevan.geometry.Position;

/*
 * Geometrica en dos dimensiones.
 * Utilidades.
 */
public class MathUtils {
	
	public static float randomFloat(float max) { // min 0
		return (float) Math.random() * max;
	}
	
	/*
	 * Obtencion del angulo de un vector en base a sus 'x' e 'y'.
	 */
	public static float angleOf(float x, float y) {
		// Result in degrees in [0, 360): x -1, y 1 gives 135; x 0, y -1 gives 270.
		float tan = (float) (Math.atan(y / x) * 57.29577951308232);
		if (x < 0) tan += 180;
		return tan >= 0 ? tan : tan + 360;
	}
	
	/**
	 * Uses x and y only; z is ignored.
	 */
	public static float distance(Position a, Position b) {
		float distx = a.x - b.x;
		float disty = a.y - b.y;
		return (float) Math.sqrt(distx * distx + disty * disty);
	}
	
	public static int randomSign() {
		// Returns -1 or 1 with equal odds.
		return MathUtils.randomFloat(2) < 1 ? -1 : 1;
	}

	public static float sinDegrees(float degrees) {
		return (float)Math.sin(degrees * Math.PI / 180.0f);
	}

	public static float cosDegrees(float degrees) {
		return (float)Math.cos(degrees * Math.PI / 180.0f);
	}
}
