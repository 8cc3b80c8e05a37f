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
	 * Writes position plus velocity into this object's own position; the passed position is only
	 * read.
	 */
	protected void accumulate(Position position, Vector2 velocity) {
		this.position.x = position.x + velocity.x;
		this.position.y = position.y + velocity.y;
		this.position.z = position.z + velocity.z;
	}
	
	public Position getPosition() {
		return position;
	}	
}
