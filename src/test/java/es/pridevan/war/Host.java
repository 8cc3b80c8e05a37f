package es.pridevan.war;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.robolectric.shadows.ShadowSystemClock;

import es.pridevan.sprite.SceneView;

/** Does the host's part under Robolectric: the GL thread's calls on a view, and touches. */
public class Host {

	static final int WIDTH = 1280, HEIGHT = 720;

	static SceneView view(Activity activity) {
		return (SceneView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Creates the surface and draws the first frame. */
	static SceneView show(Activity activity) {
		SceneView view = view(activity);
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, WIDTH, HEIGHT);
		view.onDrawFrame(null);
		return view;
	}

	/** Moves the clock on by ms, drawing a frame every 16 ms. */
	static void run(SceneView view, long ms) {
		for (long t = 0; t < ms; t += 16) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			view.onDrawFrame(null);
		}
	}

	/** Touches the view at a point of its space, with MotionEvent's action. */
	static void touch(SceneView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action,
				x * WIDTH / view.getSpaceWidth(), (view.getSpaceHeight() - y) * HEIGHT / view.getSpaceHeight(), 0));
		view.onDrawFrame(null);
	}

	/** Presses and releases at a point, then lets the menus change. */
	static void tap(SceneView view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		run(view, 600);
	}
}
