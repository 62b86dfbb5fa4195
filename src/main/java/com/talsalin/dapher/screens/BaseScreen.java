package com.talsalin.dapher.screens;

import com.badlogic.gdx.Screen;
import com.talsalin.dapher.Main;

/**
 * Common base of the game's screens: keeps the root game object so a screen can reach the asset
 * manager, the skin and the preferences, and lets subclasses override only what they use.
 */
public class BaseScreen implements Screen {
	protected Main main;

	public BaseScreen(Main m) {
		main = m;
	}

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	// The screen that sets the next one disposes itself, so hiding releases nothing.
	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}
}
