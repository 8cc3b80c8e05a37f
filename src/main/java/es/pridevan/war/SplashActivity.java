package es.pridevan.war;

import android.app.Activity;
import android.os.Bundle;

/*
 * Lanzador: muestra SplashScreen, que abre MainScreenActivity al terminar.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new SplashScreen(this, 1600, 900));
	}
}
