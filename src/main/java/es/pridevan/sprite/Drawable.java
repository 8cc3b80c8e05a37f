package es.pridevan.sprite;

import java.nio.FloatBuffer;

import es.pridevan.collections.Disposable;
import es.pridevan.collections.Prioritized;

/*
 * Lo que SceneView necesita para pintar una figura: cuatro vertices en tira de triangulos,
 * sus colores RGBA, sus coordenadas de textura y su matriz de modelo.
 */
public interface Drawable extends Disposable, Prioritized {

	public boolean hasTexture();

	public FloatBuffer getVertices();

	public FloatBuffer getColours();

	public FloatBuffer getTexCoords();

	public int getTextureId();

	public float[] getModelMatrix();
}
