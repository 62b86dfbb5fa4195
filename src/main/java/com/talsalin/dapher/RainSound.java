package com.talsalin.dapher;

import com.badlogic.gdx.audio.Music;

/** Holds the rain sound so that it can be reached from any screen */
public class RainSound {
	/**
	 * Static, so one Music object is shared across screens; starts null.
	 */
	public static Music rainSound;
}
