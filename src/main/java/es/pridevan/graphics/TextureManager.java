package es.pridevan.graphics;

import android.content.Context;

import es.pridevan.war.R;

/*
 * Manager de texturas.
 * Texturas de OpenGL ES.
 * 
 * Singleton que da acceso a una cache de texturas con una textura
 * por defecto (un punto blanco).
 */
public class TextureManager {
	
	private static TextureCache instance;
	
	/*
	 * Singleton. Si ya existe, solo se vuelve a crear la textura por defecto.
	 */
	public static void initialize(Context context) {
		// initialize must run before getTexture or updateTexture. On a repeat call, cached entries
		// are kept and only the fallback is rebuilt.
		if (TextureManager.instance == null) {
			TextureManager.instance = new TextureCache(context, R.drawable.whitedot);
		} else {
			TextureManager.instance.setFallback(R.drawable.whitedot);
		}
	}
	
	public static Texture getTexture(String resourceName) {
		return TextureManager.instance.getTexture(resourceName);
	}
	
	public static TextureCache createCache(Context context) {
		// Separate from the singleton; its textures are not reachable through getTexture here.
		return new TextureCache(context, R.drawable.whitedot);
	}
	
	public static void updateTexture(String resourceName, int resource) {
		TextureManager.instance.updateTexture(resourceName, resource);
	}
}
