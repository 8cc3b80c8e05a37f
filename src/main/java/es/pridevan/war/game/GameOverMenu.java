package es.pridevan.war.game;

import es.pridevan.clock.StopWatch;
import es.pridevan.geometry.Position;
import es.pridevan.graphics.TextureManager;
import es.pridevan.sprite.Color2;
import es.pridevan.text.layout.TextBlock;
import es.pridevan.ui.Marker;

/** Shows a menu with the "GAME OVER" title and the restart and home buttons */
public class GameOverMenu
{
	/** Game Over label */
	private TextBlock title;

	/** Restart button */
	private Marker restartButton;

	/** Home screen button */
	private Marker homeButton;

	/** Timestamp indicating when input should start being accepted */
	private long enableTime;

	/** Indicates if input is being accepted */
	private boolean enabled;

	/** Constructor */
	public GameOverMenu(float screenWidth, float screenHeight)
	{
		// One Color2 instance is shared by the title and both buttons.
		Color2 color = new Color2(1, 1, 1, 0);

		title = new TextBlock("GAME OVER",
			new Position(screenWidth / 2f, screenHeight - 300, 10),
			screenWidth, 200, color);

		restartButton = new Marker(new Position(screenWidth / 4f, screenHeight - 600, 10),
			200, TextureManager.getTexture("restart"), color);

		homeButton = new Marker(new Position(3f * screenWidth / 4f, screenHeight - 600, 10),
			200, TextureManager.getTexture("home"), color);

		// enableTime stays 0 until show is called, so the enabled flag alone blocks clicks before
		// then.
		enabled = false;
	}

	/** Handles a player click. Only actually accepts input if the menu has been enabled already
	 * 
	 * @param clickPoint position where the player clicked
	 * @return 1 if the restart button was clicked, 2 if the home button was clicked, 0 otherwise */
	public int handleClick(Position clickPoint)
	{
		// Clicks are ignored until the delay given to show has passed, so taps during the fade-in
		// do nothing.
		if ((StopWatch.getElapsed() >= enableTime) && enabled)
		{
			// Restart wins if the point lies inside both buttons.
			if (restartButton.contains(clickPoint))
			{
				return 1;
			}
			else if (homeButton.contains(clickPoint))
			{
				return 2;
			}
		}

		return 0;
	}

	/** Draws the menu */
	public void draw()
	{
		title.show();
		restartButton.update();
		homeButton.update();
	}

	/** Shows the menu smoothly */
	public void show(int time)
	{
		title.fadeIn(time);
		// For example, show(500) accepts clicks from 500 ms after this call.
		enableTime = StopWatch.getElapsed() + time;
		enabled = true;
	}

	/** Hides the menu smoothly */
	public void hide(int time)
	{
		title.fadeOut(time);
		// Only the title is faded here. The buttons stay as they are and enableTime is not reset.
		enabled = false;
	}
}
