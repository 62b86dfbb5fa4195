/*
 * Desktop entry point that builds an LWJGL3 window configuration, titled with the game's name and
 * sized 1280 by 720, then runs the game's root object in it.
 */
package com.talsalin.dapher;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** Starts the game in a desktop window */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(Constants.GAME_NAME);
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new Main(), config);
	}
}
