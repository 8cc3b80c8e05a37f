package es.pridevan.war.game;

import es.pridevan.clock.StopWatch;
import es.pridevan.collections.Disposable;
import es.pridevan.geometry.Position;
import es.pridevan.sprite.Color2;
import es.pridevan.text.layout.TextBlock;

/** Label that fades out as it is being moved around */
public class FadingLabel implements Disposable
{
	/** Graphical label */
	private TextBlock label;

	/** Movement speed */
	private float speed;

	/** Timestamp of the creation of the label */
	private long startTime;

	/** Timestamp of the last update */
	private long lastTime;

	/** Indicates if the label has already started fading out */
	private boolean fading;

	/** Constructor
	 * 
	 * @param position starting position
	 * @param text label's text
	 * @param speed movement speed */
	public FadingLabel(Position position, String text, float speed)
	{
		label = new TextBlock(text, position, 60, 80, new Color2());
		this.speed = speed;
		startTime = StopWatch.getElapsed();
		lastTime = startTime;
		fading = false;
	}

	/** Updates the label's position and alpha value
	 * 
	 * @return return true unless it is no longer needed and can be disposed */
	public boolean update()
	{
		float time = (StopWatch.getElapsed() - lastTime) / 1000f;
		lastTime = StopWatch.getElapsed();

		// After 400 ms the fade starts with fadeOut(350). After 800 ms the label disposes itself.
		if (!fading)
		{
			if ((lastTime - startTime) > 400)
			{
				label.fadeOut(350);
				fading = true;
			}
		}
		else if ((lastTime - startTime) > 800)
		{
			// The label is already disposed when false is returned, so it should not be shown
			// again.
			label.dispose();
			return false;
		}

		// time is in seconds. At speed 100, a 16 ms step moves the label 1.6 units along y.
		label.translate(0, time * speed);
		label.show();

		return true;
	}

	@Override
	public void dispose()
	{
		label.dispose();
	}

	@Override
	public boolean isFinished()
	{
		return false;
	}
}
