package es.pridevan.ui;

import es.pridevan.geometry.Position;
import es.pridevan.graphics.Texture;
import es.pridevan.sprite.Color2;
import es.pridevan.sprite.Sprite;

/*
 * Boton cuadrado centrado en una posicion.
 */
public class Marker extends Sprite {

	private static final int FADE_TIME = 300;

	private Position centre;
	private float size;

	public Marker(Position centre, float size, Texture texture, Color2 color) {
		super(centre, size, size, texture, color);
		this.centre = centre;
		this.size = size;
	}

	/**
	 * True when the point lies inside the square, edges included.
	 */
	public boolean contains(Position point) {
		return Math.abs(point.x - centre.x) <= size / 2.0f && Math.abs(point.y - centre.y) <= size / 2.0f;
	}

	public void update() {
		updateMatrix();
	}

	public void show() {
		fadeIn(FADE_TIME);
	}

	public void hide() {
		fadeOut(FADE_TIME);
	}
}
