package es.pridevan.motion;

import es.pridevan.geometry.Position;
import es.pridevan.math.Vector2;

public class Mover extends MotionBase {
	private Position position;
	private Vector2 velocity;

	public Mover(Position startingPosition, Vector2 startingVelocity) {
		position 	= startingPosition;
		velocity 	= new Vector2(startingVelocity);
		// Fills the base position with start plus one velocity step, so getPosition() is set
		// before any update() call.
		update();
	}

	@Override
	public void update() {
		accumulate(position, velocity);
	}
}
