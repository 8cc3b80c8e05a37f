package es.pridevan.sprite;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import es.pridevan.geometry.Position;
import es.pridevan.graphics.Texture;
import es.pridevan.math.Angle;

/*
 * Facade para el conjunto de funcionalidades de pintado.
 * Cada imagen se registra en 'SceneView' al construirse.
 */
public class Sprite implements Drawable {

	private Color2 topLeft, bottomLeft, topRight, bottomRight;
	private boolean hasVertexColours;
	
	private float[] matrix = new float[16];
	
	private Position position;
	private Angle rotation;
	private float width, height, scale;
	
	private FloatBuffer vertexBuffer, texCoordBuffer, colourBuffer;
	
	private Texture texture;
	private boolean released;
		
	/*
	 * Define una figura rectangular con su centro en la posicion dada.
	 */
	public Sprite(Position position, float width, float height, Texture texture) {
		// Defaults to no rotation and a new white Color2.
		this(position, width, height, new Angle(), texture, new Color2());
	}
	

	public Sprite(Position position, float width, float height, Texture texture, Color2 color) {
		this(position, width, height, new Angle(), texture, color);
	}
	
	public Sprite(Position position, float width, float height, Angle rotation, Texture texture) {
		this(position, width, height, rotation, texture, new Color2());
	}

	/*
	 * Constructor principal. Todas las variantes redirigen a éste.
	 */	
	public Sprite(Position position, float width, float height, Angle rotation, Texture texture, Color2 color) {
		this.position = position;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
		scale = 1.0f;
		// 12 floats
		vertexBuffer = ByteBuffer
				.allocateDirect(12 * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		// 8 floats
		texCoordBuffer = ByteBuffer
				.allocateDirect(8 * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		// 16 floats
		colourBuffer = ByteBuffer
				.allocateDirect(16 * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		this.texture = texture;
		// Vertices read width and height, so those must be assigned above first.
		initVertices();
		initTexCoords();
		// Runs before updateMatrix, which reads the colours; they are still null here, so nothing is
		// released.
		setColor(color);		
		released = false;
		updateMatrix();
		// Registration comes last so the scene receives a fully built sprite.
		SceneView.addDrawable(this);
	}
	
	/*
	 * Los cuatro vertices necesarios por el procedimiento de dibujado:
	 * superior izquierdo, inferior izquierdo, superior derecho, inferior derecho.
	 */
	private void initVertices() {
		// Centred on the origin; e.g. width 4, height 2 gives corners at x ±2, y ±1.
		float vertices[] = { -width / 2.0f,  height / 2.0f, 0.0f,
							 -width / 2.0f, -height / 2.0f, 0.0f,
							  width / 2.0f,  height / 2.0f, 0.0f,
					          width / 2.0f, -height / 2.0f, 0.0f };
		vertexBuffer.clear();
		vertexBuffer.put(vertices);
	}

	private void releaseColours() {
		topLeft.dispose();
		if (hasVertexColours) {
			bottomLeft.dispose();
			topRight.dispose();
			bottomRight.dispose();
		}
	}
	
	/*
	 * Envia la descripcion de colores y transformacion a cada vertice.
	 */
	private void uploadColours() {
		colourBuffer.clear();
		// The four colour arrays share 16 floats; put throws BufferOverflowException if they hold
		// more.
		colourBuffer.put(topLeft.toArray());
		colourBuffer.put(bottomLeft.toArray());
		colourBuffer.put(topRight.toArray());
		colourBuffer.put(bottomRight.toArray());
	}
	
	private void initTexCoords() {
		// Pairs follow vertex order: top-left gets (0,0), bottom-right gets (1,1).
		float texCoords[] = { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f };
		texCoordBuffer.clear();
		texCoordBuffer.put(texCoords);
	}
	
	/*
	 * Animaciones:
	 */
	public void fadeTo(float alpha, int time) {
		topLeft.animateTo(alpha, time);
		if (hasVertexColours) {
			bottomLeft.animateTo(alpha, time);
			topRight.animateTo(alpha, time);
			bottomRight.animateTo(alpha, time);
		}
	}

	public void fadeIn(int time) {
		topLeft.fadeIn(time);
		if (hasVertexColours) {
			bottomLeft.fadeIn(time);
			topRight.fadeIn(time);
			bottomRight.fadeIn(time);
		}
	}

	public void fadeToColor(Color2 color, int time) {
		topLeft.animateToColor(color, time);
		if (hasVertexColours) {
			bottomLeft.animateToColor(color, time);
			topRight.animateToColor(color, time);
			bottomRight.animateToColor(color, time);
		}
	}
	
	public void setColor(Color2 color) {
		// Earlier colours are disposed before being replaced.
		if (topLeft != null) releaseColours();
		color.lock();
		hasVertexColours = false;
		topLeft = color;
		// Without vertex colours the other three corners alias the first, so each upload repeats its
		// values.
		bottomLeft = color;
		topRight = color;
		bottomRight = color;
		uploadColours();
	}
	/*
	 * Propiedades de la imagen:
	 */
	public void setPosition(Position position) {
		// The reference is kept; the model matrix changes only on the next updateMatrix.
		this.position = position;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}
	
	public void fadeOut(int time) {
		topLeft.fadeOut(time);
		if (hasVertexColours) {
			bottomLeft.fadeOut(time);
			topRight.fadeOut(time);
			bottomRight.fadeOut(time);
		}
	}
	
	@Override
	public boolean hasTexture() {
		// True only while some corner's alpha exceeds 0.005.
		return topLeft.getAlpha() > 0.005
			   || (hasVertexColours && (bottomLeft.getAlpha() > 0.005 || topRight.getAlpha() > 0.005 || bottomRight.getAlpha() > 0.005));
	}
	@Override
	public FloatBuffer getVertices() {
		return vertexBuffer;
	}

	@Override
	public FloatBuffer getColours() {
		return colourBuffer;
	}
	@Override
	public FloatBuffer getTexCoords() {
		return texCoordBuffer;
	}
	@Override
	public int getTextureId() {
		// Read on every call, so setTexture or an in-place upload shows on the next call.
		return texture.glId;
	}
	@Override
	public float[] getModelMatrix() {
		return matrix;
	}

	/*
	 * Dispose.
	 */
	@Override
	public void dispose() {
		releaseColours();
		// Only flags the sprite; isFinished reports it from now on.
		released = true;
	}
	
	@Override
	public boolean isFinished() {
		return released;
	}

	public void updateMatrix() {
		// Translate, rotate, scale: a vertex is scaled, then turned about its centre around z,
		// then moved.
		Matrix.setIdentityM(matrix, 0);
		Matrix.translateM(matrix, 0, position.x, position.y, 0.0f);
		Matrix.rotateM(matrix, 0, rotation.degrees, 0, 0, 1f);
		Matrix.scaleM(matrix, 0, scale, scale, 1.0f);
		if (hasVertexColours) {
			topLeft.update();
			bottomLeft.update();
			topRight.update();
			bottomRight.update();
			if (topLeft.isChanged() || bottomLeft.isChanged() || topRight.isChanged() || bottomRight.isChanged()) uploadColours();
		} else {
			topLeft.update();
			if (topLeft.isChanged()) uploadColours();
		}
	}
	
	@Override
	public int getPriority() {
		// Truncates toward zero, e.g. z 2.9 gives 2 and -0.5 gives 0.
		return (int) position.z;
	}
}
