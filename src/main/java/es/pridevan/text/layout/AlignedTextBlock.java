package es.pridevan.text.layout;

import es.pridevan.geometry.Position;
import es.pridevan.sprite.Color2;

/**
 * Subclass of TextBlock that wraps text with an alignment: left, centred, right or justified.
 */
public class AlignedTextBlock extends TextBlock {
	private int alignment;
	
	public AlignedTextBlock(String text, Position position, float width, int fontSize, int alignment, Color2 style) {
		super(position, width, fontSize, style);
		
		// 1: centrado, 2: a la derecha, 3: justificado; cualquier otro valor alinea a la izquierda (0).
		if(alignment == 1 || alignment == 2 || alignment == 3) this.alignment = alignment;
		else this.alignment = 0;
		
		// Runs after alignment is set, because the protected super constructor does not call
		// setText.
		setText(text);
	}

	// el texto se ajusta a los límites del ancho declarado.
	@Override
	public void setText(String text) {
		if(blocks != null) dispose();
		blocks = GlyphLayout.layoutWrapped(position, width, text, fontSize, alignment, style);
	}
}
