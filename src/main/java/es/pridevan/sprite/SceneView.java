/*
 * Keeps a static, priority-ordered list of drawables and, while registered, draws each one that
 * has a texture every frame with one shader program, mapping a fixed-width scene space onto the
 * surface. Work from the UI thread, touches included, waits in a queue that onDrawFrame drains
 * before it calls onUpdate, so subclasses get onTouch and onUpdate on the drawing thread.
 * onSurfaceChanged derives the space's height and top padding from the surface's shape, and calls
 * onCreateScene once, after the first onSizeChanged.
 */
package es.pridevan.sprite;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import es.pridevan.clock.StopWatch;
import es.pridevan.collections.PriorityList;
import es.pridevan.geometry.Position;
import es.pridevan.graphics.TextureManager;
import es.pridevan.input.TouchEvent;
import es.pridevan.text.layout.GlyphLayout;

/*
 * Vista OpenGL ES 2 que es su propio Renderer y pinta cada figura registrada por orden de
 * prioridad (z). El espacio de la escena tiene el origen abajo a la izquierda y la y hacia arriba.
 */
public abstract class SceneView extends GLSurfaceView implements GLSurfaceView.Renderer {

	private static final String VERTEX_SHADER =
		"uniform mat4 uMatrix;" +
		"attribute vec4 aPosition;" +
		"attribute vec4 aColour;" +
		"attribute vec2 aTexCoord;" +
		"varying vec4 vColour;" +
		"varying vec2 vTexCoord;" +
		"void main() {" +
		"  gl_Position = uMatrix * aPosition;" +
		"  vColour = aColour;" +
		"  vTexCoord = aTexCoord;" +
		"}";

	/**
	 * The texel is multiplied by the interpolated vertex colour, so a colour alpha of 0 hides a
	 * textured sprite fully and 1 leaves the texture's own alpha.
	 */
	private static final String FRAGMENT_SHADER =
		"precision mediump float;" +
		"uniform sampler2D uTexture;" +
		"varying vec4 vColour;" +
		"varying vec2 vTexCoord;" +
		"void main() {" +
		"  gl_FragColor = texture2D(uTexture, vTexCoord) * vColour;" +
		"}";

	/**
	 * Static, so addDrawable needs no view; each new view and each unregister replace it with an
	 * empty list, and anything added to the old list goes with it.
	 */
	private static PriorityList drawables = new PriorityList();
	/**
	 * Counted up once per frame; Color2.update compares against it to skip a second update in the
	 * same frame.
	 */
	private static long frame;

	/**
	 * Filled from the UI thread and polled on the drawing thread, hence a concurrent queue.
	 */
	private final ConcurrentLinkedQueue events = new ConcurrentLinkedQueue();
	private final float height;
	private final int minTopPadding, maxTopPadding;
	private float spaceWidth, spaceHeight, topPadding;
	private int surfaceWidth, surfaceHeight;
	private final float[] projection = new float[16], matrix = new float[16];
	private int program, positionHandle, colourHandle, texCoordHandle, matrixHandle;
	private boolean sceneCreated = false, registered = true, paused = false;

	public SceneView(Context context, int width, int height) {
		this(context, width, height, 0, 0);
	}

	/**
	 * The space is width wide and as high as the view's shape makes it; the top padding is what
	 * that height has beyond height, kept between minTopPadding and maxTopPadding.
	 */
	public SceneView(Context context, int width, int height, int minTopPadding, int maxTopPadding) {
		super(context);
		spaceWidth = width;
		spaceHeight = height;
		this.height = height;
		this.minTopPadding = minTopPadding;
		this.maxTopPadding = maxTopPadding;
		// A new view starts an empty scene, not paused.
		drawables = new PriorityList();
		StopWatch.start();
		StopWatch.resume();
		// GLSurfaceView needs the client version set before setRenderer starts the rendering
		// thread.
		setEGLContextClientVersion(2);
		setRenderer(this);
	}

	public static void addDrawable(Drawable drawable) {
		drawables.add(drawable);
	}

	static long getFrame() {
		return frame;
	}

	public float getSpaceWidth() {
		return spaceWidth;
	}

	public float getSpaceHeight() {
		return spaceHeight;
	}

	public float getTopPadding() {
		return topPadding;
	}

	/**
	 * Drops every drawable and stops this view's updates.
	 */
	protected void unregister() {
		registered = false;
		drawables = new PriorityList();
	}

	/**
	 * Runs the event on the thread that draws, at the start of the next frame.
	 */
	@Override
	public void queueEvent(Runnable event) {
		events.add(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down maps to 1 and up to 3; every other masked action, move included, maps to 2.
		int action = event.getActionMasked() == MotionEvent.ACTION_DOWN ? 1
				: event.getActionMasked() == MotionEvent.ACTION_UP ? 3 : 2;
		// Scales pixels by space over surface and flips y, since view y grows downward and scene y
		// upward: on a 1280×720 surface the space is 1600×900, and pixel (640, 180) becomes (800,
		// 900 − 225) = (800, 675).
		final TouchEvent touch = new TouchEvent(action, new Position(
				event.getX() * spaceWidth / surfaceWidth,
				spaceHeight - event.getY() * spaceHeight / surfaceHeight));
		queueEvent(() -> onTouch(touch));
		// Returning true keeps the rest of the gesture, its moves and its up, coming to this view.
		return true;
	}

	protected void pause() {
		paused = true;
		StopWatch.pause();
	}

	protected void resume() {
		paused = false;
		StopWatch.resume();
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	public void onPause() {
		super.onPause();
		pause();
	}

	// -------------------------------------------------------------------------
	// Renderer.
	// -------------------------------------------------------------------------
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
		positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
		colourHandle = GLES20.glGetAttribLocation(program, "aColour");
		texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
		matrixHandle = GLES20.glGetUniformLocation(program, "uMatrix");
		// Standard alpha blending: each pixel becomes source × alpha + destination × (1 − alpha).
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		TextureManager.initialize(getContext());
		GlyphLayout.init(getContext());
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		surfaceWidth = width;
		surfaceHeight = height;
		// The width stays fixed and the height follows the surface's aspect: a 1600-wide space on
		// 2400×1200 pixels is 800 high.
		spaceHeight = spaceWidth * height / width;
		// The extra height, clamped: with height 900, limits 0 and 100 and a space 1200 high, the
		// padding is min(100, 300) = 100; a space 800 high gives max(0, −100) = 0.
		topPadding = Math.max(minTopPadding, Math.min(maxTopPadding, spaceHeight - this.height));
		Matrix.orthoM(projection, 0, 0, spaceWidth, 0, spaceHeight, -1, 1);
		onSizeChanged();
		// onSurfaceChanged runs again on every resize or new surface; the scene is built only the
		// first time.
		if (!sceneCreated) {
			sceneCreated = true;
			onCreateScene();
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Bumped before the events and onUpdate, so every colour update this frame sees the new
		// number.
		frame++;
		Runnable event;
		// Events run before onUpdate, so a touch or key is applied to the state that this same
		// frame updates and draws.
		while ((event = (Runnable) events.poll()) != null) {
			event.run();
		}
		if (registered) {
			onUpdate();
		}
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// After unregister the screen is only cleared to black.
		if (!registered) return;
		GLES20.glUseProgram(program);
		for (Iterator it = drawables.iterator(); it.hasNext();) {
			Drawable drawable = (Drawable) it.next();
			// Finished drawables leave the list during iteration; ones without a texture stay
			// listed but are not drawn.
			if (drawable.isFinished()) {
				it.remove();
			} else if (drawable.hasTexture()) {
				Matrix.multiplyMM(matrix, 0, projection, 0, drawable.getModelMatrix(), 0);
				GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, drawable.getTextureId());
				setAttribute(positionHandle, 3, drawable.getVertices());
				setAttribute(colourHandle, 4, drawable.getColours());
				setAttribute(texCoordHandle, 2, drawable.getTexCoords());
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			}
		}
	}

	private static int loadShader(int type, String code) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, code);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private static void setAttribute(int handle, int size, FloatBuffer buffer) {
		// glVertexAttribPointer reads from the buffer's current position, so it is rewound to the
		// first float; stride 0 means the floats are tightly packed.
		buffer.position(0);
		GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 0, buffer);
		GLES20.glEnableVertexAttribArray(handle);
	}

	protected abstract void onTouch(TouchEvent event);

	protected abstract void onSizeChanged();

	protected abstract void onCreateScene();

	protected abstract void onUpdate();
}
