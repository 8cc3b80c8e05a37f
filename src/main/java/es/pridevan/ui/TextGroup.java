package es.pridevan.ui;

import es.pridevan.geometry.Position;
import es.pridevan.sprite.Color2;
import es.pridevan.text.layout.TextBlock;

/*
 * Columna de etiquetas de un menu, una linea bajo otra, ocultas hasta que se muestran.
 */
public class TextGroup {

	private static final int FONT_SIZE = 80;
	private static final float LINE_HEIGHT = 100.0f;

	private TextBlock[] labels;
	private int count;
	private float depth, x, y, width;

	public TextGroup(int depth, int capacity, float x, float y, float width) {
		labels = new TextBlock[capacity];
		count = 0;
		this.depth = depth;
		this.x = x;
		this.y = y;
		this.width = width;
	}

	public void addLabel(String text) {
		labels[count] = new TextBlock(text, new Position(x, y - count * LINE_HEIGHT, depth), width, FONT_SIZE, new Color2(1.0f, 1.0f, 1.0f, 0.0f));
		count++;
	}

	/**
	 * Fades every label in.
	 */
	public void fadeInAll(int time) {
		for (int i = 0; i < count; i++) labels[i].fadeIn(time);
	}

	/**
	 * Fades every label out.
	 */
	public void fadeOutAll(int time) {
		for (int i = 0; i < count; i++) labels[i].fadeOut(time);
	}

	public void updateAll() {
		for (int i = 0; i < count; i++) labels[i].show();
	}

	/**
	 * Index of the label whose line holds the point, or -1.
	 */
	public int indexAt(Position point) {
		if (Math.abs(point.x - x) > width / 2.0f) return -1;
		for (int i = 0; i < count; i++) {
			if (Math.abs(point.y - (y - i * LINE_HEIGHT)) <= LINE_HEIGHT / 2.0f) return i;
		}
		return -1;
	}

	public void reset() {
		for (int i = 0; i < count; i++) labels[i].dispose();
		count = 0;
	}
}
