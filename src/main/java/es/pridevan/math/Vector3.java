/*
 * Mutable three-component vector; copy and clone both return a new Vector3 with the same fields,
 * and toString prints them as (x, y, z).
 */
package es.pridevan.math;

/*
 * Geometrica en tres componentes.
 */
public class Vector3 {
	
	public float x;
	public float y;
	public float z;

	public Vector3() {
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}
	
	public Vector3(Vector3 p) {
		this.x = p.x;
		this.y = p.y;
		this.z = p.z;
	}
	
	public Vector3 copy() {
		return new Vector3(this);
	}

	@Override
	public Object clone() {
		return copy();
	}
	
	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
