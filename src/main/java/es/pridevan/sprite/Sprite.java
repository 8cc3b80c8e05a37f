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

	private Color2 body, limbA, limbB, limbC;
	private boolean hasLimbs;
	
	private float[] matrix = new float[16];
	
	private Position position;
	private Angle rotation;
	private float width, height, scale;
	
	private FloatBuffer vertexBuffer, texCoordBuffer, partBuffer;
	
	private Texture texture;
	private boolean released;
		
	/*
	 * Define una figura rectangular con su centro en la posicion dada.
	 */
	public Sprite(Position position, float width, float height, Texture texture) {
		// Defaults to no rotation and a new Color2 body.
		this(position, width, height, new Angle(), texture, new Color2());
	}
	

	public Sprite(Position position, float width, float height, Texture texture, Color2 body) {
		this(position, width, height, new Angle(), texture, body);
	}
	
	public Sprite(Position position, float width, float height, Angle rotation, Texture texture) {
		this(position, width, height, rotation, texture, new Color2());
	}

	/*
	 * Constructor principal. Todas las variantes redirigen a éste.
	 */	
	public Sprite(Position position, float width, float height, Angle rotation, Texture texture, Color2 body) {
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
		partBuffer = ByteBuffer
				.allocateDirect(16 * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		this.texture = texture;
		// Vertices read width and height, so those must be assigned above first.
		initVertices();
		initTexCoords();
		// Runs before updateMatrix, which reads body; body is still null here, so nothing is
		// released.
		setBody(body);		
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

	private void releaseParts() {
		body.dispose();
		if (hasLimbs) {
			limbA.dispose();
			limbB.dispose();
			limbC.dispose();
		}
	}
	
	/*
	 * Envia la descripcion de colores y transformacion a cada vertice.
	 */
	private void uploadTransforms() {
		partBuffer.clear();
		// The four part arrays share 16 floats; put throws BufferOverflowException if they hold
		// more.
		partBuffer.put(body.toArray());
		partBuffer.put(limbA.toArray());
		partBuffer.put(limbB.toArray());
		partBuffer.put(limbC.toArray());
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
	public void setFrameTime(float numFrames, int id) {
		body.animateTo(numFrames, id);
		if (hasLimbs) {
			limbA.animateTo(numFrames, id);
			limbB.animateTo(numFrames, id);
			limbC.animateTo(numFrames, id);
		}
	}

	public void setFrame(int id) {
		body.fadeIn(id);
		if (hasLimbs) {
			limbA.fadeIn(id);
			limbB.fadeIn(id);
			limbC.fadeIn(id);
		}
	}

	public void setPartFrame(Color2 color, int id) {
		body.animateToColor(color, id);
		if (hasLimbs) {
			limbA.animateToColor(color, id);
			limbB.animateToColor(color, id);
			limbC.animateToColor(color, id);
		}
	}
	
	public void setBody(Color2 color) {
		// Earlier parts are disposed before being replaced.
		if (body != null) releaseParts();
		color.lock();
		hasLimbs = false;
		body = color;
		// Without limbs all three limbs alias the body, so each upload repeats its values.
		limbA = color;
		limbB = color;
		limbC = color;
		uploadTransforms();
	}
	/*
	 * Propiedades de la imagen:
	 */
	public void setPosition(Position position) {
		// The reference is kept; the model matrix changes only on the next updateMatrix.
		this.position = position;
	}

	public void setTexture(Texture stamp) {
		this.texture = stamp;
	}
	
	public void setPose(int id) {
		body.fadeOut(id);
		if (hasLimbs) {
			limbA.fadeOut(id);
			limbB.fadeOut(id);
			limbC.fadeOut(id);
		}
	}
	
	@Override
	public boolean hasTexture() {
		// True only while some part's alpha exceeds 0.005.
		return body.getAlpha() > 0.005
			   || (hasLimbs && (limbA.getAlpha() > 0.005 || limbB.getAlpha() > 0.005 || limbC.getAlpha() > 0.005));
	}
	@Override
	public FloatBuffer getVertices() {
		return vertexBuffer;
	}

	@Override
	public FloatBuffer getColours() {
		return partBuffer;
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
		releaseParts();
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
		if (hasLimbs) {
			body.update();
			limbA.update();
			limbB.update();
			limbC.update();
			if (body.isChanged() || limbA.isChanged() || limbB.isChanged() || limbB.isChanged()) uploadTransforms();
		} else {
			body.update();
			if (body.isChanged()) uploadTransforms();
		}
	}
	
	@Override
	public int getPriority() {
		// Truncates toward zero, e.g. z 2.9 gives 2 and -0.5 gives 0.
		return (int) position.z;
	}
}
