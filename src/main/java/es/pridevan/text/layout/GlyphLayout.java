/*
 * Turns a string into one TextLayer per drawn character, each a sprite cut from one glyph atlas
 * and tied by a Mover to an offset from a parent Position. init must run first to fill the shared
 * static tables: glyphKeys and glyphBounds are parallel lists, so the bound at index i belongs to
 * the key at index i, and glyphBank loads the atlas from both. Both layout methods drop characters
 * that have no glyph and measure words with scaled glyph widths. They emit a line of layers when
 * the next glyph would pass the width or the text ends. layoutWrapped hangs lines down from the
 * parent with left, right, centred or justified alignment, while layoutCentered centres every line
 * and the whole block on the parent.
 */
package es.pridevan.text.layout;

import android.content.Context;
import android.content.res.Resources;

import es.pridevan.war.R;

import es.pridevan.geometry.Position;
import es.pridevan.graphics.TextureCache;
import es.pridevan.graphics.TextureManager;
import es.pridevan.math.Vector2;
import es.pridevan.motion.Mover;
import es.pridevan.sprite.Color2;

import java.util.ArrayList;

public class GlyphLayout {
	/**
	 * Set by init before initGlyphBounds reads the bound arrays through it.
	 */
	private static Resources resources;
	
	private static TextureCache glyphBank;
	/**
	 * Holds one int[] per glyph in glyphKeys order; a glyph's width is entry 2 minus entry 0 and
	 * its height entry 3 minus entry 1.
	 */
	private static ArrayList glyphBounds;
	private static ArrayList glyphKeys;
	/**
	 * Reference height that the font size is divided by; glyphHeight * scale therefore equals the
	 * font size, which is the height of each laid-out line.
	 */
	private static int glyphHeight;
	
	/**
	 * Does a linear search of glyphKeys by first character and returns the index shared with
	 * glyphBounds, or -1 for a character with no glyph; each lookup may pass over every key.
	 */
	private static int glyphIndex(char c) {
		String key;
		for(int i = 0; i < glyphKeys.size(); i++) {
			key = (String)glyphKeys.get(i);
			if(c == key.charAt(0)) return i;
		}
		return -1;
	}
	
	/**
	 * The text without the characters that have no glyph, so that every character that the
	 * layouts count and emit is one that they draw.
	 */
	private static String glyphText(String text) {
		StringBuilder glyphs = new StringBuilder();
		for(int i = 0; i < text.length(); i++) if(glyphIndex(text.charAt(i)) != -1) glyphs.append(text.charAt(i));
		return glyphs.toString();
	}
	
	// layoutWrapped: el texto se ajusta a los límites del ancho declarado.
	// alignment: 1 centrado, 2 a la derecha, 3 justificado; cualquier otro valor, a la izquierda.
	public static ArrayList layoutWrapped(Position parent, float width, String text, int fontSize,	int alignment, Color2 color) {
		ArrayList layers = new ArrayList();
		text = glyphText(text);
		char textChar;
		int glyphIndex;
		// Maps atlas sizes to the font size; for example, fontSize 44 gives 0.5, so a glyph 40
		// wide is laid out 20 wide.
		float scale = (float)fontSize / glyphHeight;
		// Width of the words already committed to the current line.
		float xLineOffset = 0;
		// Distance down from the parent to the top of the current line.
		float yLineOffset = 0;
		// One plus the spaces met on the current line; justification shares the slack by it.
		int blankCount = 1;
		// Index of the first character of the current line.
		int preliminaryCharCount = 0;
		// Exclusive end index of the characters committed for drawing; it only advances at spaces
		// and when a line is emitted.
		int blockCharCount = 0;
		// Characters of the current word, counting its leading space.
		int lineCharCount = 0;

		int[] glyphBound; // xMin, yMin, xMax, yMax.
		float glyphWidth;

		// Width of the current word, counting its leading space.
		float preliminaryWordWidth = 0;
		
		for(int i = 0; i < text.length(); i++) {
			// A space closes the word before it: that word's width and characters are committed,
			// and the space then starts the next word.
			if(text.charAt(i) == ' ') {
				blankCount++;
				xLineOffset += preliminaryWordWidth;
				preliminaryWordWidth = 0;
				blockCharCount += lineCharCount;
				lineCharCount = 0;
			}
			textChar = text.charAt(i);
			glyphIndex = glyphIndex(textChar);
			if(glyphIndex != -1) {
				glyphBound = (int[])glyphBounds.get(glyphIndex);
				glyphWidth = (glyphBound[2] - glyphBound[0]) * scale;
				preliminaryWordWidth += glyphWidth;
				lineCharCount++;
				if(xLineOffset + preliminaryWordWidth > width || i == text.length() - 1) {
					// The end of the text closes the last line, unless its last word overflows a
					// line that already holds words: then that word wraps.
					boolean lastLine = i == text.length() - 1
							&& (xLineOffset + preliminaryWordWidth <= width || xLineOffset == 0);
					if(lastLine) blockCharCount += lineCharCount;
					else {
						// On any line but the last, the current glyph goes back and i-- makes the
						// loop read it again for the next line, so its width is taken out here to
						// keep it from being counted twice.
						lineCharCount--;
						i--;
						preliminaryWordWidth -= glyphWidth;
					}
					// The space is one of the keys that initGlyphKeys adds, so this lookup finds
					// it.
					int[] singleSpaceBound = (int[])glyphBounds.get(glyphIndex(' '));
					float singleSpaceWidth = (singleSpaceBound[2] - singleSpaceBound[0]) * scale;
					// The line holds the committed words, and the last line the current word too.
					// A line after the first leaves out the space that starts it, and a wrapped
					// line the space before the word that it carries over.
					float lineWidth = xLineOffset + (lastLine ? preliminaryWordWidth : 0)
							- (preliminaryCharCount > 0 ? singleSpaceWidth : 0);
					// The space before the carried word leaves this line, so it no longer counts.
					if(!lastLine) blankCount--;
					// For example, width 300 with 240 used and 3 gaps widens each space by 20.
					if(alignment == 3 && blankCount > 1) {
						blankCount--;
						singleSpaceWidth += (width - lineWidth) / blankCount;
					}
					float blockOffset = 0;
					// Right alignment shifts the line by its whole slack and centring by half of
					// it: width 300 and lineWidth 240 give 60 and 30, while left and justified
					// lines start at 0.
					if(alignment == 2 || alignment == 1) {
						blockOffset = width - lineWidth;
						if(alignment == 1) blockOffset /= 2.0f;
					}
					// blockCharCount only grows at spaces, so a value no higher than the line's
					// start means no word was completed on this line: it ends where its glyphs do.
					if(blockCharCount <= preliminaryCharCount) {
						blockCharCount += lineCharCount;
						preliminaryWordWidth = 0;
						lineCharCount = 0;
					}
					xLineOffset = 0;
					// Emits one layer per committed character from the line start; each advances
					// xLineOffset by its drawn width, so when justifying, the spaces take the
					// widened width.
					for(int j = preliminaryCharCount; j < blockCharCount; j++) {
						textChar = text.charAt(j);
						if(textChar == ' ') {
							// Lines go down as negative y. Half the line height puts the glyph
							// centre mid-line.
							Vector2 offset = new Vector2(
								blockOffset + xLineOffset + singleSpaceWidth / 2.0f,
								-yLineOffset - glyphHeight / 2.0f * scale
							);
							Mover motion = new Mover(parent, offset);
							// Spaces use the space texture, stretched to singleSpaceWidth and to
							// the full line height.
							TextLayer layer = new TextLayer(motion, singleSpaceWidth, glyphHeight * scale, glyphBank.getTexture(" "), color);
							layers.add(layer);
							xLineOffset += singleSpaceWidth;
						} else {
							glyphIndex = glyphIndex(textChar);
							if(glyphIndex != -1) {
								glyphBound = (int[])glyphBounds.get(glyphIndex);
								float horizontalSize = (glyphBound[2] - glyphBound[0]) * scale;
								float verticalSize = (glyphBound[3] - glyphBound[1]) * scale;
								// x adds half the glyph width to reach the glyph's centre; each
								// glyph keeps its own height but is centred on the same line y.
								Vector2 offset = new Vector2(
									blockOffset + xLineOffset + horizontalSize / 2.0f,
									-yLineOffset - glyphHeight / 2.0f * scale
								);
								Mover motion = new Mover(parent, offset);
								TextLayer layer = new TextLayer(
										motion,
										horizontalSize,
										verticalSize,
										glyphBank.getTexture((String)glyphKeys.get(glyphIndex)),
										color
								);
								layers.add(layer);
								xLineOffset += horizontalSize;
							}
						}
					}
					xLineOffset = 0;
					// Reset for the next line; when a word wraps, preliminaryWordWidth and
					// lineCharCount still hold it.
					blankCount = 1;
					// The +1 skips the space that ended the line; a word broken at the width goes on
					// at its next character.
					preliminaryCharCount = blockCharCount < text.length() && text.charAt(blockCharCount) != ' ' ? blockCharCount : blockCharCount + 1;
					// Each line steps down by glyphHeight * scale, which equals the font size.
					yLineOffset += glyphHeight * scale;
				}
			}
		}

		// Empty text, or text in which no character has a glyph, yields an empty list.
		return layers;
	}
	
	/**
	 * Centres each line inside width and the whole block on parent: x runs from -width/2 to
	 * width/2, and a first pass finds the block height so that the block's middle lands on the
	 * parent's y. An overflowing glyph is not read again; it stays in the current word and moves
	 * on with it.
	 */
	public static ArrayList layoutCentered(Position parent, float width, String text, int fontSize, Color2 color) {
		int glyphIndex;
		text = glyphText(text);
		float scale = (float)fontSize / glyphHeight;
		// These are ints, so each += casts the sum with a scaled float width back to int and drops
		// its fraction; the same holds for the int widths in the second pass.
		int xLineOffset = 0;
		int glyphOffset = 0;
		float yLineOffset = 0;
		
		int[] glyphBound;
		float glyphSize;

		// Altura total del bloque, usada para centrarlo verticalmente.
		for(int i = 0; i < text.length(); i++) {
			if(text.charAt(i) == ' ') {
				xLineOffset += glyphOffset;
				glyphOffset = 0;
			}
			glyphIndex = glyphIndex(text.charAt(i));
			if(glyphIndex != -1) {
				glyphBound = (int[])glyphBounds.get(glyphIndex);
				glyphOffset += (glyphBound[2] - glyphBound[0]) * scale;
				// The block starts one glyph tall, measured on the first character.
				if(i == 0) yLineOffset = (glyphBound[3] - glyphBound[1]) * scale;
				// An overflow adds a line of the current glyph's height; glyphOffset is kept, so
				// the current word opens the next line.
				if(xLineOffset + glyphOffset > width) {
					yLineOffset += (glyphBound[3] - glyphBound[1]) * scale;
					xLineOffset = 0;
				}
			}
		}
		
		ArrayList layers = new ArrayList();
		
		float glyphVerticalOffset = 0;
		
		float verticalGlyphSize;
		
		// Characters of the current word, counting its leading space.
		int preliminaryCharCount = 0;
		// Exclusive end index of the characters committed to the current line.
		int charCount = 0;
		// Index of the first character of the current line.
		int lineStart = 0;
		int currentWordWidth = 0;
		int lineWidth = 0;

		for(int i = 0; i < text.length(); i++) {
			if(text.charAt(i) == ' ') {
				lineWidth += currentWordWidth;
				currentWordWidth = 0;
				charCount += preliminaryCharCount;
				preliminaryCharCount = 0;
			}
			glyphIndex = glyphIndex(text.charAt(i));
			if(glyphIndex != -1) {
				glyphBound = (int[])glyphBounds.get(glyphIndex);
				currentWordWidth += (glyphBound[2] - glyphBound[0]) * scale;
				preliminaryCharCount++;
				if(lineWidth + currentWordWidth > width || i == text.length() - 1) {
					// At the last character the current word joins this line, even when it
					// overflows.
					if(i == text.length() - 1) {
						charCount += preliminaryCharCount;
						lineWidth += currentWordWidth;
					}
					// A line that follows a space leaves out that space, which its first word carries.
					if(lineStart != 0 && text.charAt(lineStart - 1) == ' ') {
						int[] singleSpaceBound = (int[])glyphBounds.get(glyphIndex(' '));
						float singleSpaceWidth = (singleSpaceBound[2] - singleSpaceBound[0]) * scale;
						lineWidth -= singleSpaceWidth;
					}
					// caracteres de la palabra en curso que pasan a la línea siguiente
					int carriedCharCount;
					// No word was committed on this line, so the whole current word, overflowing
					// glyph included, is drawn here alone and nothing carries over.
					if(charCount == lineStart) {
						carriedCharCount = 0;
						charCount += preliminaryCharCount;
						lineWidth = currentWordWidth;
						currentWordWidth = 0;
					} else {
						// Otherwise the current word, overflowing glyph included, opens the next
						// line, and its width stays in currentWordWidth.
						carriedCharCount = preliminaryCharCount;
					}
					// For example, width 300 and lineWidth 240 leave 30 on each side.
					float lineOffset = (width - lineWidth) / 2.0f;
					int glyphHorizontalOffset = 0;
					for(int j = lineStart; j < charCount; j++) {
						glyphIndex = glyphIndex(text.charAt(j));
						if(glyphIndex != -1) {
							glyphBound = (int[])glyphBounds.get(glyphIndex);
							glyphSize = (glyphBound[2] - glyphBound[0]) * scale;
							verticalGlyphSize = (glyphBound[3] - glyphBound[1]) * scale;
							// x is measured from the block's left edge at -width/2, and y from its
							// top, half the measured block height above the parent.
							Vector2 offset = new Vector2(
								-width / 2.0f + lineOffset + glyphHorizontalOffset + glyphSize / 2.0f,
								yLineOffset / 2.0f - glyphVerticalOffset - verticalGlyphSize / 2.0f
							);
							Mover motion = new Mover(parent, offset);
							TextLayer layer = new TextLayer(
								motion,
								glyphSize,
								verticalGlyphSize,
								glyphBank.getTexture((String)glyphKeys.get(glyphIndex)),
								color
							);
							layers.add(layer);
							glyphHorizontalOffset += glyphSize;
						}
					}
					preliminaryCharCount = carriedCharCount;
					lineWidth = 0;
					// The next line starts after the space that ended this one, or that follows it;
					// a word broken at the width goes on at its next character.
					lineStart = carriedCharCount == 0 && text.charAt(charCount) != ' ' ? charCount : charCount + 1;
					// Each drawn line steps down by the font size, glyphHeight * scale.
					glyphVerticalOffset += glyphHeight * scale;
				}
			}
		}
		return layers;
	}
	
	/**
	 * Builds the keys in atlas order: a to z with ñ put before o when j reaches 14, the same for A
	 * to Z with Ñ, the digits 0 to 9, the vowels with acute, grave and diaeresis accents, then the
	 * space and punctuation. The order must match initGlyphBounds entry for entry, since both
	 * lists share indexes.
	 */
	private static void initGlyphKeys() {
		glyphKeys = new ArrayList();
		
		// 97 and 65 are the character codes of 'a' and 'A', so i walks the alphabet.
		char i = 97;
		for(int j = 0; j < 26; j++) {
			if(j == 14) glyphKeys.add("\u00f1");
			glyphKeys.add(String.valueOf(i));
			i++;
		}
		i = 65;
		for(int j = 0; j < 26; j++) {
			if(j == 14) glyphKeys.add("\u00d1");
			glyphKeys.add(String.valueOf(i));
			i++;
		}
		for(int j = 0; j < 10; j++) glyphKeys.add(String.valueOf(j));
		
		glyphKeys.add("\u00e1");
		glyphKeys.add("\u00e9");
		glyphKeys.add("\u00ed");
		glyphKeys.add("\u00f3");
		glyphKeys.add("\u00fa");
		
		glyphKeys.add("\u00e0");
		glyphKeys.add("\u00e8");
		glyphKeys.add("\u00ec");
		glyphKeys.add("\u00f2");
		glyphKeys.add("\u00f9");
		
		glyphKeys.add("\u00e4");
		glyphKeys.add("\u00eb");
		glyphKeys.add("\u00ef");
		glyphKeys.add("\u00f6");
		glyphKeys.add("\u00fc");

		glyphKeys.add(" ");
		glyphKeys.add("\"");
		glyphKeys.add("'");
		glyphKeys.add("#");
		glyphKeys.add("\u00bf");
		glyphKeys.add("?");
		glyphKeys.add("\u00a1");
		glyphKeys.add("!");
		glyphKeys.add("-");
		glyphKeys.add("_");
		glyphKeys.add(":");
		glyphKeys.add(";");
		glyphKeys.add(".");
		glyphKeys.add(",");
		glyphKeys.add("+");
	}

	/**
	 * Must run before any layout, and it sets resources before initGlyphBounds reads through it.
	 * The bank and the two tables are built only once, but the atlas is loaded again on every
	 * call.
	 */
	public static void init(Context context) {
		resources = context.getResources();
		if(glyphBank == null) glyphBank = TextureManager.createCache(context);
		if(glyphBounds == null) initGlyphBounds();
		if(glyphKeys == null) initGlyphKeys();
		glyphBank.loadAtlas(glyphKeys, glyphBounds, R.drawable.typo);
		glyphHeight = 88;
	}
	
	// NN = Ñ, nn = ñ
	private static void initGlyphBounds() {
		// Entries follow the order of initGlyphKeys exactly, with 94 in each list; adding or
		// moving an entry here without the same change there shifts every later glyph onto the
		// wrong bounds.
		glyphBounds = new ArrayList();
		glyphBounds.add(resources.getIntArray(R.array.a));
		glyphBounds.add(resources.getIntArray(R.array.b));
		glyphBounds.add(resources.getIntArray(R.array.c));
		glyphBounds.add(resources.getIntArray(R.array.d));
		glyphBounds.add(resources.getIntArray(R.array.e));
		glyphBounds.add(resources.getIntArray(R.array.f));
		glyphBounds.add(resources.getIntArray(R.array.g));
		glyphBounds.add(resources.getIntArray(R.array.h));
		glyphBounds.add(resources.getIntArray(R.array.i));
		glyphBounds.add(resources.getIntArray(R.array.j));
		glyphBounds.add(resources.getIntArray(R.array.k));
		glyphBounds.add(resources.getIntArray(R.array.l));
		glyphBounds.add(resources.getIntArray(R.array.m));
		glyphBounds.add(resources.getIntArray(R.array.n));
		glyphBounds.add(resources.getIntArray(R.array.nn));
		glyphBounds.add(resources.getIntArray(R.array.o));
		glyphBounds.add(resources.getIntArray(R.array.p));
		glyphBounds.add(resources.getIntArray(R.array.q));
		glyphBounds.add(resources.getIntArray(R.array.r));
		glyphBounds.add(resources.getIntArray(R.array.s));
		glyphBounds.add(resources.getIntArray(R.array.t));
		glyphBounds.add(resources.getIntArray(R.array.u));
		glyphBounds.add(resources.getIntArray(R.array.v));
		glyphBounds.add(resources.getIntArray(R.array.w));
		glyphBounds.add(resources.getIntArray(R.array.x));
		glyphBounds.add(resources.getIntArray(R.array.y));
		glyphBounds.add(resources.getIntArray(R.array.z));
		
		glyphBounds.add(resources.getIntArray(R.array.A));
		glyphBounds.add(resources.getIntArray(R.array.B));
		glyphBounds.add(resources.getIntArray(R.array.C));
		glyphBounds.add(resources.getIntArray(R.array.D));
		glyphBounds.add(resources.getIntArray(R.array.E));
		glyphBounds.add(resources.getIntArray(R.array.F));
		glyphBounds.add(resources.getIntArray(R.array.G));
		glyphBounds.add(resources.getIntArray(R.array.H));
		glyphBounds.add(resources.getIntArray(R.array.I));
		glyphBounds.add(resources.getIntArray(R.array.J));
		glyphBounds.add(resources.getIntArray(R.array.K));
		glyphBounds.add(resources.getIntArray(R.array.L));
		glyphBounds.add(resources.getIntArray(R.array.M));
		glyphBounds.add(resources.getIntArray(R.array.N));
		glyphBounds.add(resources.getIntArray(R.array.NN));
		glyphBounds.add(resources.getIntArray(R.array.O));
		glyphBounds.add(resources.getIntArray(R.array.P));
		glyphBounds.add(resources.getIntArray(R.array.Q));
		glyphBounds.add(resources.getIntArray(R.array.R));
		glyphBounds.add(resources.getIntArray(R.array.S));
		glyphBounds.add(resources.getIntArray(R.array.T));
		glyphBounds.add(resources.getIntArray(R.array.U));
		glyphBounds.add(resources.getIntArray(R.array.V));
		glyphBounds.add(resources.getIntArray(R.array.W));
		glyphBounds.add(resources.getIntArray(R.array.X));
		glyphBounds.add(resources.getIntArray(R.array.Y));
		glyphBounds.add(resources.getIntArray(R.array.Z));
		
		glyphBounds.add(resources.getIntArray(R.array.zero));
		glyphBounds.add(resources.getIntArray(R.array.one));
		glyphBounds.add(resources.getIntArray(R.array.two));
		glyphBounds.add(resources.getIntArray(R.array.three));
		glyphBounds.add(resources.getIntArray(R.array.four));
		glyphBounds.add(resources.getIntArray(R.array.five));
		glyphBounds.add(resources.getIntArray(R.array.six));
		glyphBounds.add(resources.getIntArray(R.array.seven));
		glyphBounds.add(resources.getIntArray(R.array.eight));
		glyphBounds.add(resources.getIntArray(R.array.nine));

		glyphBounds.add(resources.getIntArray(R.array.aa));
		glyphBounds.add(resources.getIntArray(R.array.ae));
		glyphBounds.add(resources.getIntArray(R.array.ai));
		glyphBounds.add(resources.getIntArray(R.array.ao));
		glyphBounds.add(resources.getIntArray(R.array.au));
		
		glyphBounds.add(resources.getIntArray(R.array.raa));
		glyphBounds.add(resources.getIntArray(R.array.rae));
		glyphBounds.add(resources.getIntArray(R.array.rai));
		glyphBounds.add(resources.getIntArray(R.array.rao));
		glyphBounds.add(resources.getIntArray(R.array.rau));
		
		glyphBounds.add(resources.getIntArray(R.array.da));
		glyphBounds.add(resources.getIntArray(R.array.de));
		glyphBounds.add(resources.getIntArray(R.array.di));
		glyphBounds.add(resources.getIntArray(R.array.d_o));
		glyphBounds.add(resources.getIntArray(R.array.du));

		glyphBounds.add(resources.getIntArray(R.array.space));
		glyphBounds.add(resources.getIntArray(R.array.inv_commas));
		glyphBounds.add(resources.getIntArray(R.array.apostrophe));
		glyphBounds.add(resources.getIntArray(R.array.hash));
		glyphBounds.add(resources.getIntArray(R.array.o_question));
		glyphBounds.add(resources.getIntArray(R.array.c_question));
		glyphBounds.add(resources.getIntArray(R.array.o_exclamation));
		glyphBounds.add(resources.getIntArray(R.array.c_exclamation));
		glyphBounds.add(resources.getIntArray(R.array.dash));
		glyphBounds.add(resources.getIntArray(R.array.underscore));
		glyphBounds.add(resources.getIntArray(R.array.colon));
		glyphBounds.add(resources.getIntArray(R.array.semicolon));
		glyphBounds.add(resources.getIntArray(R.array.dot));
		glyphBounds.add(resources.getIntArray(R.array.comma));
		glyphBounds.add(resources.getIntArray(R.array.plus));
	}
}
