/*
 * Holds the TextLayers of one block of text, laid out around a private copy of the given Position,
 * and drives them. setText builds the layers, show draws them under the shared colour style, and
 * translate moves the copied position and updates every layer.
 */
package es.pridevan.text.layout;

import es.pridevan.collections.Disposable;
import es.pridevan.geometry.Position;
import es.pridevan.sprite.Color2;

import java.util.ArrayList;

public class TextBlock implements Disposable {
	protected ArrayList blocks;
	
	protected Position position;
	
	protected float width;
	protected int fontSize;
	protected Color2 style;
	
	/**
	 * Leaves layout to the subclass; calling the overridable setText here would run it before the
	 * subclass has set its own fields.
	 */
	protected TextBlock(Position position, float width, int fontSize, Color2 style) {
		this.position = new Position(position);
		
		this.width = width;
		this.fontSize = fontSize;
		
		this.style = style;
	}
	
	public TextBlock(String text, Position position, float width, int fontSize, Color2 style) {
		this.position = new Position(position);
		
		this.width = width;
		this.fontSize = fontSize;
		
		this.style = style;

		setText(text);
	}
	
	public void show() {
		style.update();
		
		TextLayer layer;
		for(Object each : blocks) {
			layer = (TextLayer)each;
			layer.draw();
		}
	}
	
	public void translate(float x, float y) {
		position.x += x;
		position.y += y;
		
		for(Object each : blocks) ((TextLayer)each).update();
	}
	
	public void fadeOut(int time) {
		style.fadeOut(time);
	}
	
	// el texto se ajusta a los límites del ancho declarado.
	public void setText(String text) {
		if(blocks != null) dispose();
		blocks = GlyphLayout.layoutCentered(position, width, text, fontSize, style);
		for(Object each : blocks) ((TextLayer)each).update();
	}

	public void fadeIn(int time) {
		style.fadeIn(time);
	}

	@Override
	public void dispose() {
		// Disposes each layer but keeps the list, which setText then replaces.
		for(Object each : blocks) ((TextLayer)each).dispose();
	}

	@Override
	public boolean isFinished() {
		return false;
	}
}
