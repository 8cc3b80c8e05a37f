package es.pridevan.graphics;

/*
 * Textura de OpenGL ES.
 */
public class Texture extends TextureBase {
	
	public int glId;
	
	public Texture(int glId) {
		// Always id 1, the value TextureCache.getTexture accepts.
		super(1);
		this.glId = glId;
	}
	
}
