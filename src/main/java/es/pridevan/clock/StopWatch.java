/*
 * Keeps one process-wide elapsed time in milliseconds that pause and resume freeze and continue.
 * Every call to getElapsed, pause or resume goes through tick first.
 */
package es.pridevan.clock;

public class StopWatch {

	private static long startTime;
	private static long elapsed;
	private static boolean started = false, paused = true;
	
	public static void start() {
		if (!started) {
			startTime = System.currentTimeMillis();
			elapsed = 0L;
			started = true;
			paused = false;
		}
	}

	public static long getElapsed() {
		tick();
		return elapsed;
	}

	public static void pause() {
		tick();
		paused = true;
	}

	public static void resume() {
		tick();
		paused = false;
	}
	
	private static synchronized void tick() {
		if (!started || paused) {
			// While the watch is stopped, startTime slides forward so that now minus startTime
			// stays equal to elapsed, and the stopped span is never counted.
			startTime = System.currentTimeMillis() - elapsed;
		} else {
			elapsed = System.currentTimeMillis() - startTime;
		}
	}
}
