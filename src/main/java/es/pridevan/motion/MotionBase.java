package es.pridevan.motion;

import es.pridevan.geometry.Position;
import es.pridevan.math.Vector2;

public abstract class MotionBase {
	
	private Position position;
	
	public abstract void update();
	
	public MotionBase () {
		position = new Position();
	}
	
	/**
	 * Writes parent plus offset into this object's own position; parent is only read.
	 */
	protected void place(Position parent, Vector2 offset) {
		position.x = parent.x + offset.x;
		position.y = parent.y + offset.y;
		position.z = parent.z + offset.z;
	}
	
	public Position getPosition() {
		return position;
	}	
}
