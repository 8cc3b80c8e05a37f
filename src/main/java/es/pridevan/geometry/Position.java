/*
 * Mutable point with public x, y and z coordinates; the two-argument constructor sets z to zero,
 * and the copy constructor duplicates all three fields.
 */
package es.pridevan.geometry;

/*
 * Geometrica en dos o tres dimensiones.
 */
public class Position {

	public float x;
	public float y;
	public float z;

	public Position() {
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}
	
	public Position(float x, float y) {
		this.x = x;
		this.y = y;
		this.z = 0.0f;
	}
	
	public Position(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public Position(Position p) {
		this.x = p.x;
		this.y = p.y;
		this.z = p.z;
	}
}
