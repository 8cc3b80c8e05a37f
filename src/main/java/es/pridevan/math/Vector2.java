/*
 * Pair of public float coordinates plus a z field, which the two-argument constructor sets to
 * zero.
 */
package es.pridevan.math;

/*
 * Geometrica en dos dimensiones.
 */
public class Vector2 {

	public float x;
	public float y;
	public float z;
	
	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
		this.z = 0.0f;
	}
	
	public Vector2(Vector2 p) {
		this.x = p.x;
		this.y = p.y;
		this.z = p.z;
	}
}
