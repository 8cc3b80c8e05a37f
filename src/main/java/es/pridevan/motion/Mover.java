package es.pridevan.motion;

import es.pridevan.geometry.Position;
import es.pridevan.math.Vector2;

public class Mover extends MotionBase {
	private Position parent;
	private Vector2 offset;

	public Mover(Position parent, Vector2 offset) {
		this.parent 	= parent;
		this.offset 	= new Vector2(offset);
		// Fills the base position with parent plus offset, so getPosition() is set before any
		// update() call.
		update();
	}

	@Override
	public void update() {
		place(parent, offset);
	}
}
