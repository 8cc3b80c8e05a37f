/*
 * Pairs one motion source with the sprite drawn for it: the sprite is built at the source's
 * position, update advances the motion, and draw refreshes the sprite's matrix.
 */
package es.pridevan.text.layout;

import es.pridevan.collections.Disposable;
import es.pridevan.graphics.Texture;
import es.pridevan.motion.MotionBase;
import es.pridevan.sprite.Color2;
import es.pridevan.sprite.Sprite;

public class TextLayer implements Disposable {
	private MotionBase source;
	private Sprite sprite;
	
	public TextLayer(MotionBase source, float width, float height, Texture texture, Color2 color) {
		this.source = source;
		sprite = new Sprite(this.source.getPosition(), width, height, texture, color);
	}
	
	protected void update() {
		source.update();
	}
	
	public void draw() {
		sprite.updateMatrix();
	}

	@Override
	public void dispose() {
		sprite.dispose();
	}

	@Override
	public boolean isFinished() {
		return false;
	}
}
