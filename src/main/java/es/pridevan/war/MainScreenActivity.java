/*
 * Shows a WarScreen with a 1600-unit-wide space, passes pause and resume on to it, and sends Back
 * and Menu through the view's event queue.
 */
package es.pridevan.war;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/*
 * Pantalla del juego. Back y Menu llegan a la vista en el hilo que pinta.
 */
public class MainScreenActivity extends Activity {

	private WarScreen view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new WarScreen(this, 1600, 900);
		setContentView(view);
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	public void onBackPressed() {
		view.queueEvent(() -> {
			// The activity finishes only when onBackKey returns true, and finish is posted back to
			// the UI thread.
			if (view.onBackKey()) {
				runOnUiThread(this::finish);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			view.queueEvent(view::onMenuKey);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
