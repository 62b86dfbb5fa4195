/*
 * Starts the room with firstTime set and checks that training is shown: choosing English shows the
 * first page of the English training file split on '#', NEXT and PREV. step between pages, and
 * FINISH ends it. Afterwards firstTime is saved as false, a training image is no longer loaded and
 * the menu animation has stopped.
 */
package com.talsalin.dapher.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.talsalin.dapher.Constants;
import org.junit.Test;

/** J5: the first launch shows the training until FINISH */
public class TrainingTest {
	@Test
	public void theFirstLaunchWalksThroughSixTrainingPagesAndSavesThatItWasShown() {
		GameHarness game = new GameHarness();
		game.prefs.putBoolean("firstTime", true).flush();
		game.startInTheRoom();
		assertTrue(game.play().menuAnimationStarted);
		// The Russian choice shows its own name.
		assertEquals("РУССКИЙ", game.labelWithText("РУССКИЙ").getText().toString());
		game.tap(game.labelWithText("ENGLISH")).frames(1.5f);
		String[] pages = Gdx.files.internal(Constants.ENG_TRAINING_FILE_PATH).readString().split("#");
		assertEquals(pages[0], shownText(game));
		// Five NEXT taps move from page 1 to page 6.
		for (int page = 2; page <= 6; page++) game.tap(game.labelWithText("NEXT")).frames(1.5f);
		assertEquals(pages[5], shownText(game));
		game.tap(game.labelWithText("PREV.")).frames(1.5f);
		assertEquals(pages[4], shownText(game));
		// Back to page 6, where FINISH appears.
		game.tap(game.labelWithText("NEXT")).frames(1.5f);
		game.tap(game.labelWithText("FINISH")).frames(1.5f);

		assertFalse(game.prefs.getBoolean("firstTime", true));
		assertFalse(game.main.getAssetManager().isLoaded(Constants.SELECTED_RES_PATH + "training/eng/3/10.png"));
		assertFalse(game.play().menuAnimationStarted);
	}

	private static String shownText(GameHarness game) {
		// Returns the first fully opaque, non-empty text area, or null; alpha is compared exactly
		// to 1.
		for (Actor actor : game.stage().getActors())
			if (actor instanceof TextArea && actor.getColor().a == 1f && !((TextArea) actor).getText().isEmpty())
				return ((TextArea) actor).getText();
		return null;
	}
}
