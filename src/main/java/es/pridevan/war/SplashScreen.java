/*
 * Splash scene timed off the shared StopWatch. It notes the elapsed time when the scene is built
 * and fades the logo in after half a second. After three seconds it fades the background to black
 * and the logo out, and after 4.1 seconds it unregisters and starts MainScreenActivity.
 */
package es.pridevan.war;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import es.pridevan.clock.StopWatch;
import es.pridevan.geometry.Position;
import es.pridevan.graphics.TextureManager;
import es.pridevan.input.TouchEvent;
import es.pridevan.sprite.Color2;
import es.pridevan.sprite.SceneView;
import es.pridevan.sprite.Sprite;

@SuppressLint("ViewConstructor")
public class SplashScreen extends SceneView {
	
	/**
	 * StopWatch reading taken in onCreateScene; every delay in onUpdate is measured from it.
	 */
	private long	startTime;
	private boolean logoShown = false, fadeStarted = false;
	
	private Sprite background, logo;
	
	public SplashScreen(Context context, int width, int height) {
		super(context, width, height);
	}
	
	@Override
	protected void onTouch(TouchEvent event) {
		
	}
	
	@Override
	protected void onSizeChanged() {

		TextureManager.updateTexture("pridevan", R.drawable.pridevan);
	}

	@Override
	protected void onCreateScene() {
		background = new Sprite(
			new Position(getSpaceWidth() / 2, getSpaceHeight() / 2),
			getSpaceWidth() + 500, getSpaceHeight() + 500,
			TextureManager.getTexture(""),
			new Color2()
		);
		
		logo = new Sprite(
			new Position(getSpaceWidth() / 2, getSpaceHeight() / 2, 1),
			400, 400,
			TextureManager.getTexture("pridevan"),
			new Color2(1, 1, 1, 0)
		);
        
		startTime = StopWatch.getElapsed();
	}

	@Override
	protected void onUpdate() {
		background.updateMatrix();
		logo.updateMatrix();
		
		// onUpdate runs every frame, so the flags make each fade start only once.
		if (StopWatch.getElapsed() - startTime > 500 && !logoShown) {
			logo.fadeIn(500);
			logoShown = true;
		}
		
		if (StopWatch.getElapsed() - startTime > 3000 && !fadeStarted) {
			background.fadeToColor(new Color2(0, 0, 0, 1), 1000);
			logo.fadeOut(1000);
			fadeStarted = true;
		}
		
		// 4100 ms leaves 100 ms after the 1000 ms fades started at 3000 ms have finished.
		if (StopWatch.getElapsed() - startTime > 4100) {
			unregister();
			
			Intent intent = new Intent(getContext(), MainScreenActivity.class);
			getContext().startActivity(intent);
		}
	}
	
}
