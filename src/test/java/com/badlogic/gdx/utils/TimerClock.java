package com.badlogic.gdx.utils;

/** Test helper: runs the game's Timer on simulated time instead of the wall clock. */
public class TimerClock {
	/** Takes the shared timer off its thread, so only advance() moves it. */
	public static void takeOver () {
		Timer.instance().stop();
	}

	/** Moves every scheduled task the given time closer and posts the ones that are due. */
	public static void advance (long millis) {
		Timer timer = Timer.instance();
		timer.delay(-millis);
		timer.update(System.nanoTime() / 1000000, Long.MAX_VALUE);
	}
}
