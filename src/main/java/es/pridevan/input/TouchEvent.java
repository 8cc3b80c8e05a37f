package es.pridevan.input;

import es.pridevan.geometry.Position;

/*
 * Toque en coordenadas del espacio de la escena.
 */
public class TouchEvent {

	/**
	 * 1 press, 2 move, 3 release.
	 */
	public int action;
	public Position point;

	public TouchEvent(int action, Position point) {
		this.action = action;
		this.point = point;
	}
}
