package es.pridevan.war.game;

import es.pridevan.math.MathUtils;

/** Difficulty settings for the current match and wave */
public class Difficulty
{
	/**
	 * This state is static and shared by all objects. setLevel followed by nextWave must run
	 * before the wave getters return nonzero values.
	 */
	private static int level;
	private static int wave;
	private static int maxAmmo;
	private static float bulletSpeed;
	private static int cooldown;
	private static int enemyCount;
	private static float speed;
	private static float accuracy;
	private static int delay;
	private static float ufoSpeed;
	private static float bombSpeed;

	/** Returns the current difficulty level
	 * 
	 * @return current difficulty level */
	public static int getLevel()
	{
		return level;
	}

	/** Defines the difficulty level for the current match
	 * 
	 * @param newLevel difficulty level */
	public static void setLevel(int newLevel)
	{
		level = newLevel;
		wave = 0;

		// A level other than 0, 1 or 2 leaves the previous settings in place.
		if (level == 0)
		{
			maxAmmo = 30;
			bulletSpeed = 500;
			cooldown = 1000;
		}
		else if (level == 1)
		{
			maxAmmo = 20;
			bulletSpeed = 400;
			cooldown = 1500;
		}
		else if (level == 2)
		{
			maxAmmo = 15;
			bulletSpeed = 300;
			cooldown = 2000;
		}
	}

	/** Declares a next wave and updates difficulty level */
	public static void nextWave()
	{
		// The first call after setLevel gives wave 1, which keeps the log10 in delay above zero.
		// At wave 0, log10(0) would be negative infinity.
		wave++;

		if (level == 0)
		{
			// For example, level 0 wave 2 gives 15 enemies plus a random extra from
			// randomFloat(4).
			enemyCount = wave * 5 + 5 + (int) MathUtils.randomFloat(wave * 2);
			speed = 1.0f * wave * 10 + 70;
			// Accuracy is capped at 1.0. Level 0 reaches the cap at wave 16 and level 2 at wave 8.
			accuracy = (float) Math.min(0.20 + 0.05 * wave, 1.0);
			// At level 0, wave 1 gives 2000/log10(10) = 2000 ms, and wave 10 gives 2000/2 = 1000
			// ms.
			delay = (int) ((1.0f * 2000 / Math.log10(wave * 10)));
			ufoSpeed = 1.0f * wave * 15 + 60;
			bombSpeed = 1.0f * wave * 10 + 50;
		}
		else if (level == 1)
		{
			enemyCount = wave * 10 + 10 + (int) MathUtils.randomFloat(wave * 4);
			speed = 1.0f * wave * 20 + 120;
			accuracy = (float) Math.min(0.50 + 0.04 * wave, 1.0);
			delay = (int) ((1.0f * 1700 / Math.log10(wave * 12)));
			ufoSpeed = 1.0f * wave * 30 + 110;
			bombSpeed = 1.0f * wave * 20 + 100;
		}
		else if (level == 2)
		{
			enemyCount = wave * 15 + 15 + (int) MathUtils.randomFloat(wave * 10);
			speed = 1.0f * wave * 30 + 170;
			accuracy = (float) Math.min(0.80 + 0.025 * wave, 1.0);
			delay = (int) ((1.0f * 1500 / Math.log10(wave * 15)));
			ufoSpeed = 1.0f * wave * 45 + 160;
			bombSpeed = 1.0f * wave * 30 + 150;
		}
	}

	/** Returns how many rounds a turret holds
	 * 
	 * @return turret ammo capacity */
	public static int getMaxAmmo()
	{
		return maxAmmo;
	}

	/** Returns the speed of the bullets shot by the player
	 * 
	 * @return bullet speed */
	public static float getBulletSpeed()
	{
		return bulletSpeed;
	}

	/** Returns the cooldown time for missile launches
	 * 
	 * @return cooldown time span between launches */
	public static int getCooldown()
	{
		return cooldown;
	}

	/** Returns the number of units to spawn for this wave
	 * 
	 * @return number of units to spawn for this wave */
	public static int getEnemyCount()
	{
		return enemyCount;
	}

	/** Returns the speed of an enemy missile for this wave. Slightly randomized
	 * 
	 * @return flying speed for a new missile */
	public static float getSpeed()
	{
		// A random sign times a random amount gives jitter of up to about 15 at level 0 and 45 at
		// level 2.
		return speed + MathUtils.randomSign() * MathUtils.randomFloat(level * 15 + 15);
	}

	/** Returns a number in 0-1 scale specifying the accuracy of the enemy units for this wave
	 * 
	 * @return enemy unit accuracy value */
	public static float getAccuracy()
	{
		return accuracy;
	}

	/** Returns the delay between each UFO launch. Slightly randomized
	 * 
	 * @return delay between every UFO bomb drop */
	public static int getDelay()
	{
		// delay / 5 is integer division. For example, a delay of 2000 varies by up to 400 either
		// way.
		return delay + MathUtils.randomSign() * (int) MathUtils.randomFloat(delay / 5);
	}

	/** Returns the horizontal flying speed of the UFOs
	 * 
	 * @return UFO flying speed */
	public static float getUfoSpeed()
	{
		return ufoSpeed;
	}

	/** Returns the falling speed of the bombs dropped by UFOs
	 * 
	 * @return bomb falling speed */
	public static float getBombSpeed()
	{
		return bombSpeed;
	}
}
