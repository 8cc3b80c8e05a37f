package es.pridevan.war;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import es.pridevan.graphics.TextureCache;
import es.pridevan.sprite.SceneView;
import es.pridevan.sprite.Sprite;
import es.pridevan.text.layout.GlyphLayout;
import es.pridevan.ui.TextGroup;
import es.pridevan.war.game.GameScene;

/** Does the host's part under Robolectric: the GL thread's calls on a view, and touches. */
public class Host {

	public static final int WIDTH = 1280, HEIGHT = 720;

	/** Where the first label of WarScreen's menus stands, and how far apart they are. */
	static final float MENU_X = 800, MENU_Y = 348, LINE = 100;

	public static SceneView view(Activity activity) {
		return (SceneView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Creates the surface and draws the first frame. */
	public static SceneView show(Activity activity) {
		SceneView view = view(activity);
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, WIDTH, HEIGHT);
		view.onDrawFrame(null);
		return view;
	}

	/** Moves the clock on by ms, drawing a frame every 16 ms. */
	public static void run(SceneView view, long ms) {
		for (long t = 0; t < ms; t += 16) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			view.onDrawFrame(null);
		}
	}

	/** Touches the view at a point of its space, with MotionEvent's action, and draws a frame. */
	public static void touch(SceneView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action,
				x * WIDTH / view.getSpaceWidth(), (view.getSpaceHeight() - y) * HEIGHT / view.getSpaceHeight(), 0));
		view.onDrawFrame(null);
	}

	/** Presses and releases at a point, then lets the menus change. */
	public static void tap(SceneView view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		run(view, 600);
	}

	/** MainScreenActivity with its title menu shown. */
	static ActivityController<MainScreenActivity> mainScreen() {
		ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
		run(show(controller.get()), 1000);
		return controller;
	}

	/** Picks Play, then the level, and waits until the game is on. */
	static GameScene play(SceneView view, int level) {
		tap(view, MENU_X, MENU_Y);
		tap(view, MENU_X, MENU_Y - level * LINE);
		return (GameScene) field(view, "board");
	}

	static int state(SceneView view) {
		return (Integer) field(view, "state");
	}

	public static float alpha(Sprite sprite) {
		return sprite.getColours().get(3);
	}

	/** Alpha of the first glyph of a label of a menu. */
	static float alpha(TextGroup menu, int label) {
		return alpha(glyphs(((Object[]) field(menu, "labels"))[label]).get(0));
	}

	/** The glyph sprites of a TextBlock. */
	public static List<Sprite> glyphs(Object block) {
		List<Sprite> sprites = new java.util.ArrayList<Sprite>();
		for (Object layer : (List<?>) field(block, "blocks")) {
			sprites.add((Sprite) field(layer, "sprite"));
		}
		return sprites;
	}

	/** The text that a TextBlock shows, read back from its glyphs' textures. */
	public static String text(Object block) {
		TextureCache bank = (TextureCache) field(GlyphLayout.class, "glyphBank");
		StringBuilder text = new StringBuilder();
		for (Sprite glyph : glyphs(block)) {
			for (Object key : (List<?>) field(GlyphLayout.class, "glyphKeys")) {
				if (bank.getTexture((String) key).glId == glyph.getTextureId()) text.append(key);
			}
		}
		return text.toString();
	}

	/** A field of an object, or a static field of a class, whatever its access. */
	public static Object field(Object target, String name) {
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target instanceof Class ? null : target);
			} catch (NoSuchFieldException e) {
				// Looks in the superclass.
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
