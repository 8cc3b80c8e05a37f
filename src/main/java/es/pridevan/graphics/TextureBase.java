package es.pridevan.graphics;

/*
 * Base de texturas.
 * Texturas de OpenGL ES.
 */
public abstract class TextureBase {
	
	private int id;
	
	protected TextureBase(int id) {
		this.id = id;
	}
	
	/**
	 * TextureCache.getTexture returns only entries whose id is 1.
	 */
	public int getId() {
		return id;
	}
}
