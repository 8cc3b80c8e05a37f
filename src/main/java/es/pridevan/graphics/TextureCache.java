package es.pridevan.graphics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Manager de texturas.
 * Texturas de OpenGL ES.
 */
public class TextureCache {
	
	private TextureLoader loader;
	/**
	 * Keys are resource names, values Texture objects.
	 */
	private HashMap textures;
	private Texture fallback;


	TextureCache(Context context, int fallbackResource) {
		loader = new TextureLoader(context);
		textures = new HashMap();
		fallback = loader.createTexture(fallbackResource);
	}
	
	private boolean containsTexture(String resourceName) {
		return textures.containsKey(resourceName);
	}
	
	/*
	 * Obtener la textura. Si no existe, se devuelve la textura por defecto.
	 */
	public Texture getTexture(String resource) {
		// Entries whose id is not 1 also get the fallback.
		TextureBase t = (TextureBase)textures.get(resource);
		if (t != null && t.getId() == 1) {
			return (Texture)t;
		} else {
			return fallback;
		}
	}
	
	/*
	 * Crea de nuevo la textura por defecto desde el recurso.
	 */
	protected void setFallback(int fallbackResource) {
		fallback = loader.createTexture(fallbackResource);
	}
	
	public void updateTexture(String resourceName, int resource) {
		// Caso en que el stamp debe recien anadirse
		if (!containsTexture(resourceName)) {
			textures.put(resourceName, loader.createTexture(resource));
		
		// Caso en que se debe actualizar la textura existente
		} else {
			// Updates in place, keeping the glId other holders already use.
			loader.uploadToTexture(resource, getTexture(resourceName).glId);
		}
	}
	
	public void loadAtlas(ArrayList regionNames, ArrayList regionBoundaries,
			int resource) {
		// Suponemos que los nombres de las regiones estan en el mismo orden
		// que el arreglo boundaries.
				
		// Carga del atlas y de sus regiones.
		loader.loadBitmap(resource);
		// regionBoundaries must have at least as many entries as regionNames, matched by index.
		for (int i = 0; i < regionNames.size(); i++) {
			// -- Caso en que la region debe recien anadirse.
			if (!containsTexture((String)regionNames.get(i))) {
				textures.put(regionNames.get(i), loader.createRegionTexture((int[]) regionBoundaries.get(i)));
			// -- Caso en que se debe actualizar la region de la textura.
			} else {
				loader.uploadRegionToTexture(((int[])regionBoundaries.get(i)),
						((Texture)textures.get(regionNames.get(i))).glId);
			}
		}
		// After this, region calls on the loader return without work until another atlas is
		// loaded.
		loader.releaseBitmap();
	}

}
