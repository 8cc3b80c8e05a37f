/*
 * Runs the game from its splash under Robolectric and prints what each screen shows. The splash is
 * driven one simulated second at a time, for at most ten, until it asks to start another activity.
 * MainScreenActivity is then built from that Intent, shown, and given a second to fade its menu
 * in. The menu's two labels are read back as text from their glyphs' textures.
 */
package es.pridevan.war;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.pridevan.sprite.SceneView;

/** Starts the game with Robolectric as the host: mvn test -Dtest=StartExample */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		SceneView view = Host.show(splash);
		System.out.println("SplashActivity shows " + view.getClass().getSimpleName());
		Intent next = null;
		// The loop stops at the first second in which the splash has started an activity.
		for (int second = 1; next == null && second <= 10; second++) {
			Host.run(view, 1000);
			next = shadowOf(splash).getNextStartedActivity();
			System.out.println(second + " s: " + (next == null ? "splash" : "the splash starts " + next.getComponent().getShortClassName()));
		}
		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class, next).setup().get();
		view = Host.show(main);
		Host.run(view, 1000);
		// The labels of the main menu's TextGroup, each a text block that Host.text reads back.
		Object[] menu = (Object[]) Host.field(Host.field(view, "mainMenu"), "labels");
		System.out.println("MainScreenActivity shows " + view.getClass().getSimpleName() + ": the title menu, "
				+ Host.text(menu[0]) + " and " + Host.text(menu[1]));
	}
}
