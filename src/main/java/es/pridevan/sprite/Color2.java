package es.pridevan.sprite;

import android.os.SystemClock;

/*
 * Color RGBA que se anima en el tiempo y que varias figuras pueden compartir.
 * Los tiempos son milisegundos de un reloj que sigue corriendo en pausa.
 */
public class Color2 {

	private float[] value, from, to;
	private long startTime, duration;
	/**
	 * The value moves once per drawn frame, so every sprite that shares this colour sees
	 * isChanged() in the frame in which it moves, whichever updates it first.
	 */
	private long frame = -1;
	private boolean changed;

	public Color2() {
		this(1.0f, 1.0f, 1.0f, 1.0f);
	}

	public Color2(float v) {
		this(v, v, v, 1.0f);
	}

	public Color2(float r, float g, float b, float a) {
		value = new float[] { r, g, b, a };
		from = value.clone();
		to = value.clone();
	}

	public void fadeIn(int time) {
		animateTo(1.0f, time);
	}

	public void fadeOut(int time) {
		animateTo(0.0f, time);
	}

	public void animateTo(float alpha, int time) {
		animate(new float[] { to[0], to[1], to[2], alpha }, time);
	}

	public void animateToColor(Color2 color, int time) {
		animate(color.to.clone(), time);
	}

	private void animate(float[] target, int time) {
		for (int i = 0; i < 4; i++) {
			from[i] = current(i);
		}
		to = target;
		startTime = SystemClock.uptimeMillis();
		duration = time;
	}

	/**
	 * Component i at this moment of the animation.
	 */
	private float current(int i) {
		long elapsed = SystemClock.uptimeMillis() - startTime;
		return elapsed >= duration ? to[i] : from[i] + (to[i] - from[i]) * elapsed / duration;
	}

	public void update() {
		if (frame == SceneView.getFrame()) return;
		frame = SceneView.getFrame();
		changed = false;
		for (int i = 0; i < 4; i++) {
			float v = current(i);
			if (v != value[i]) {
				value[i] = v;
				changed = true;
			}
		}
	}

	public boolean isChanged() {
		return changed;
	}

	public float[] toArray() {
		return value.clone();
	}

	/**
	 * Read at this moment, so a sprite that is no longer updated still stops showing once its
	 * fade out is over.
	 */
	public float getAlpha() {
		return current(3);
	}

	/**
	 * Sprite locks a colour when it takes it and disposes it when it lets it go; a Color2 holds
	 * nothing to release, and stays usable by the other sprites that share it.
	 */
	public void lock() {
	}

	public void dispose() {
	}
}
