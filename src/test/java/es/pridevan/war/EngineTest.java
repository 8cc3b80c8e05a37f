/*
 * Checks text layout, shared colour fades, touch conversion and StopWatch pausing, mostly through
 * the game's activities under Robolectric, finding where text lands from the glyph sprites' model
 * matrices and vertices.
 */
package es.pridevan.war;

import static es.pridevan.war.Host.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import es.pridevan.clock.StopWatch;
import es.pridevan.geometry.Position;
import es.pridevan.input.TouchEvent;
import es.pridevan.sprite.Color2;
import es.pridevan.sprite.SceneView;
import es.pridevan.sprite.Sprite;
import es.pridevan.text.layout.AlignedTextBlock;
import es.pridevan.text.layout.TextBlock;
import es.pridevan.ui.TextGroup;

/** The engine's rules, as the game's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/**
	 * Five words that the checks below expect to take two lines at width 200 and size 44.
	 */
	static final String WORDS = "aaa bb cccc dd e";

	@Test
	public void alignedTextWrapsAtItsWidthAlignedLeftCentredRightAndJustified() {
		show(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// Per alignment, the asserted edge: left at 100 for left, centre at 200 for centred, right
		// at 300 for right, and both 100 and 300 for justified; the block spans x 100 to 300.
		float[][] expected = { { 100, 0 }, { 0, 200 }, { 0, 300 }, { 100, 300 } };
		for (int alignment = 0; alignment < 4; alignment++) {
			Map<Float, float[]> lines = lines(new AlignedTextBlock(WORDS, new Position(100, 500), 200, 44, alignment, new Color2()));
			assertEquals(2, lines.size());
			for (float[] line : lines.values()) {
				assertTrue(line[0] >= 100 && line[1] <= 300);
				if (alignment == 0 || alignment == 3) assertEquals(expected[alignment][0], line[0], 0.01);
				if (alignment == 1) assertEquals(expected[alignment][1], (line[0] + line[1]) / 2, 0.01);
				if (alignment >= 2) assertEquals(expected[alignment][1], line[1], 0.01);
			}
		}
		// A last word that does not fit goes to a line of its own.
		Map<Float, float[]> lines = lines(new AlignedTextBlock("aaa bb cccc", new Position(100, 500), 200, 44, 0, new Color2()));
		assertEquals(2, lines.size());
		assertTrue(lines.values().stream().allMatch(line -> line[1] <= 300));
		// A word longer than the width breaks at it, line after line, and loses no character.
		AlignedTextBlock word = new AlignedTextBlock("aaa abcdefghijklmnop", new Position(100, 500), 200, 44, 0, new Color2());
		// Every letter of both words survives, in order, when the long word is split across lines.
		assertEquals("aaaabcdefghijklmnop", text(word));
		assertTrue(lines(word).values().stream().allMatch(line -> line[1] <= 300));
	}

	@Test
	public void aCharacterWithoutAGlyphLeavesEveryOtherGlyphInOrder() {
		show(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// The brackets have no glyph and drop out; the other characters keep their order.
		assertEquals("Fin 1", text(new TextBlock("Fin (1)", new Position(100, 500), 200, 44, new Color2())));
		assertEquals("Fin 1", text(new AlignedTextBlock("Fin (1)", new Position(100, 500), 200, 44, 0, new Color2())));
	}

	@Test
	public void textBlockCentresItsLinesOnItsPosition() {
		show(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Map<Float, float[]> lines = lines(new TextBlock(WORDS, new Position(100, 500), 200, 44, new Color2()));
		assertEquals(2, lines.size());
		for (float[] line : lines.values()) {
			assertEquals(100, (line[0] + line[1]) / 2, 1);
		}
		// The mean of the line heights is the block's y, so the lines are centred vertically too.
		assertEquals(500, lines.keySet().stream().mapToDouble(y -> y).average().getAsDouble(), 0.01);
	}

	@Test
	public void aCentredWordWiderThanItsWidthBreaksAndKeepsEveryCharacterInOrder() {
		show(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// Three characters at size 80 are wider than 60, so the word has to break.
		TextBlock block = new TextBlock("100", new Position(100, 500), 60, 80, new Color2());
		assertEquals("100", text(block));
		for (float[] line : lines(block).values()) {
			assertEquals(100, (line[0] + line[1]) / 2, 1);
		}
	}

	@Test
	public void everyGlyphOfAFadingLabelUploadsTheSameNewColour() {
		SceneView view = show(Robolectric.buildActivity(MainScreenActivity.class).setup().get());
		while (state(view) != -1) run(view, 16);
		// After 96 more ms the first main menu label must be partway through a fade.
		run(view, 96);
		Object play = ((Object[]) field((TextGroup) field(view, "mainMenu"), "labels"))[0];
		float alpha = alpha(glyphs(play).get(0));
		assertTrue(alpha > 0 && alpha < 1);
		for (Sprite glyph : glyphs(play)) {
			// Delta 0: every glyph must carry exactly the same alpha in the same frame, none a
			// frame behind.
			assertEquals(alpha, alpha(glyph), 0);
		}
	}

	@Test
	public void aTouchInPixelsReachesOnTouchInSpaceCoordinatesOnTheNextFrame() {
		// Built without an activity and sized by hand, so onSurfaceChanged alone sets the pixel to
		// space scale.
		Recorder view = new Recorder(RuntimeEnvironment.getApplication());
		view.onSurfaceChanged(null, WIDTH, HEIGHT);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			view.onTouchEvent(MotionEvent.obtain(0, 0, actions[i], 640, 180, 0));
			// Cleared so the assertion can only pass if this frame's queue delivered the touch.
			view.touch = null;
			view.onDrawFrame(null);
			assertEquals(i + 1, view.touch.action);
			assertEquals(800, view.touch.point.x, 0.01);
			// x and y share one scale, 1600 / WIDTH, since the space height follows the surface's
			// aspect; 800 means 1.25, and 675 = 900 − 180 × 1.25, a space 900 high.
			assertEquals(675, view.touch.point.y, 0.01);
		}
	}

	@Test
	public void pauseStopsTheStopWatchAndResumeGoesOnFromWhereItStopped() {
		ActivityController<MainScreenActivity> controller = mainScreen();
		controller.pause();
		long paused = StopWatch.getElapsed();
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		// Paused, a second of clock time adds nothing to the elapsed time.
		assertEquals(paused, StopWatch.getElapsed());
		controller.resume();
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		// After resume only the 100 ms since then count.
		assertEquals(paused + 100, StopWatch.getElapsed());
	}

	/** Each line of a text block, by height: its left and right edges. */
	static Map<Float, float[]> lines(TextBlock block) {
		// Keyed by height, so lines come out from the lowest up.
		Map<Float, float[]> lines = new TreeMap<Float, float[]>();
		for (Sprite glyph : glyphs(block)) {
			float[] matrix = glyph.getModelMatrix();
			// matrix[12] is the x translation in OpenGL's column-major layout; with three floats
			// per vertex, get(0) and get(6) are the x of the first and third vertex, taken as the
			// glyph's left and right.
			float left = matrix[12] + glyph.getVertices().get(0), right = matrix[12] + glyph.getVertices().get(6);
			// Glyphs are grouped by their y translation; the first on a line seeds both edges and
			// later ones widen them.
			float[] line = lines.computeIfAbsent(matrix[13], y -> new float[] { left, right });
			line[0] = Math.min(line[0], left);
			line[1] = Math.max(line[1], right);
		}
		return lines;
	}

	/** A scene that keeps the last touch it gets. */
	static class Recorder extends SceneView {
		TouchEvent touch;

		Recorder(Context context) {
			// The same 1600×900 design size as the game's screens.
			super(context, 1600, 900);
		}

		@Override
		protected void onTouch(TouchEvent event) {
			touch = event;
		}

		@Override
		protected void onSizeChanged() {
		}

		@Override
		protected void onCreateScene() {
		}

		@Override
		protected void onUpdate() {
		}
	}
}
