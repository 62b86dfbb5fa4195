/*
 * Drives the real game through the harness, starting from the room's main menu. Each test taps,
 * drags or presses the back key, renders enough frames for the animations to finish, then checks
 * what the stage shows. It also checks the volumes held by the fake music objects and the
 * preferences as flushed to disk. Shown and hidden mean an alpha of one and of zero. The helpers
 * find text fields by their text, press the back key for a single frame, and move a sound slider
 * to a chosen value.
 */
package com.talsalin.dapher.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.AdditionalMatchers.eq;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Timer;
import com.talsalin.dapher.Constants;
import java.security.Permission;
import org.junit.Test;

/** J6 and J14 to J19: the main menu, its settings, the lamp, the back key and what a restart keeps */
public class MenuTest {
	@Test
	public void theLanguageLabelsSwitchEveryShownTextAndSaveTheLanguage() {
		GameHarness game = new GameHarness().startInTheRoom();
		// The language labels sit on the about page, so the switch is tested from there.
		game.tapAndWait("about");
		game.tap("langRusLabel").frames(2f);
		// Read back through saved(), so the language must have been flushed to disk, not only set
		// in memory.
		assertEquals("rus", GameHarness.saved().getString("lang"));
		assertShows(game, "play", "ИГРАТЬ");
		assertShows(game, "sounds", "ЗВУКИ");
		assertShows(game, "about", "ОБ ИГРЕ");
		assertShows(game, "quit", "ВЫХОД");
		assertShows(game, "aboutNextLabel", "ВПЕРЕД");
		// The about page's first field must hold the Russian about file's text up to its first
		// '#'.
		assertShown(field(game, Gdx.files.internal("files/rus/about.txt").readString().split("#")[0]));

		game.tap("langEngLabel").frames(2f);
		assertEquals("eng", GameHarness.saved().getString("lang"));
		assertShows(game, "play", "PLAY");
		assertShown(field(game, Gdx.files.internal("files/eng/about.txt").readString().split("#")[0]));
	}

	@Test
	public void theSoundSlidersSetAndSaveTheVolumesAndTheClicksFollow() {
		GameHarness game = new GameHarness().startInTheRoom();
		game.tapAndWait("sounds");
		slide(game, "underBgMusicSliderFragment", 0.5f, 0.3f);
		// The tolerance allows for the whole pixel the finger lands on along a slider that runs
		// from 0 to 0.75.
		assertEquals(0.3f, game.musics.get(Constants.BACKGROUND_MUSIC_PATH).getVolume(), 0.006f);
		// The rain follows the music at a third of its volume: 0.3 / 3 = 0.1.
		assertEquals(0.1f, game.musics.get(Constants.RAIN_SOUND_PATH).getVolume(), 0.002f);
		assertEquals(0.3f, GameHarness.saved().getFloat("bgMusicValue", 0), 0.006f);

		slide(game, "underSoundEffectSliderFragment", 0.5f, 0.15f);
		assertEquals("the music stays", 0.3f, game.musics.get(Constants.BACKGROUND_MUSIC_PATH).getVolume(), 0.006f);
		assertEquals(0.15f, GameHarness.saved().getFloat("soundEffectsValue", 0), 0.006f);
		game.tap("about");
		// AdditionalMatchers.eq accepts any click volume within 0.006 of the 0.15 effects value.
		verify(game.sounds.get(Constants.MENU_ITEM_TOUCH_SOUND_PATH)).play(eq(0.15f, 0.006f));
	}

	@Test
	public void theAboutPagesComeFromAboutTxtAndTurnWithNextAndPrev() {
		GameHarness game = new GameHarness().startInTheRoom();
		// The pages are split on '#', and only the first two are turned through here.
		String[] pages = Gdx.files.internal("files/eng/about.txt").readString().split("#");
		game.tapAndWait("about");
		assertShown(field(game, pages[0]));
		assertShown(game.named("aboutNextLabel"));
		assertHidden(game.named("aboutPrevLabel"));

		game.tapAndWait("aboutNextLabel");
		assertShown(field(game, pages[1]));
		assertHidden(game.named("aboutNextLabel")); // the last page
		assertShown(game.named("aboutPrevLabel"));

		game.tapAndWait("aboutPrevLabel");
		assertShown(field(game, pages[0]));
		assertShown(game.named("aboutNextLabel"));
		assertHidden(game.named("aboutPrevLabel"));
	}

	@Test
	public void quitAsksFirstNoGoesBackAndYesFadesTheSoundAndTheLightAndEndsTheProgram() {
		GameHarness game = new GameHarness().startInTheRoom();
		game.tapAndWait("quit");
		assertShown(game.labelWithText("ARE YOU SURE ?"));
		game.tapAndWait("confirmationNoLabel");
		assertHidden(game.labelWithText("ARE YOU SURE ?"));
		game.tapAndWait("about");
		// After No the menu works again: about opens and shows its NEXT label.
		assertShown(game.named("aboutNextLabel"));

		game.tapAndWait("quit").tap("confirmationYesLabel");
		// A security manager that permits everything but exit turns the game's System.exit into an
		// exception, so the test process survives; the finally block restores the old one.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			game.frames(5f);
			fail("the program did not end");
		} catch (RuntimeException thrown) { // scene2d wraps what an action throws
			Throwable exit = thrown;
			while (!(exit instanceof SecurityException) && exit.getCause() != null) exit = exit.getCause();
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
			Timer.instance().clear(); // the fade would go on to lower the next test's rain
		}
		Music music = game.musics.get(Constants.BACKGROUND_MUSIC_PATH), rain = game.musics.get(Constants.RAIN_SOUND_PATH);
		// Both volumes must have fallen below half of where they began: 0.75 for the music and
		// 0.25 for the rain.
		assertTrue("the music fades", music.getVolume() < 0.75f / 2);
		assertTrue("the rain fades", rain.getVolume() < 0.25f / 2);
		assertHidden(game.play().getLightImg());
	}

	@Test
	public void theLampMovesBetweenItsLimitsWithTheLightAndTheWheelSetsTheBrightness() {
		GameHarness game = new GameHarness().startInTheRoom();
		game.tap("fragmentImg").frames(1f);
		Actor wheel = game.named("scrollWheel");
		assertShown(wheel);
		game.drag(wheel, 0, -60); // ten steps down, 0.03 darker each
		// Ten drag steps lower the brightness from 1 by 0.03 each: 1 − 10 × 0.03 = 0.7. The value
		// must already be flushed to disk.
		assertEquals(0.7f, GameHarness.saved().getFloat("brightness", 1), 0.001f);
		// The wheel is still shown four seconds later, and three seconds after that it is gone.
		game.frames(4f);
		assertShown(wheel);
		game.frames(3f);
		assertHidden(wheel);

		Actor lamp = game.named("lampImg"), light = game.play().getLightImg();
		Actor book = game.play().getBookImg(), fragment = game.named("fragmentImg");
		float lampX = lamp.getX(), lightX = light.getX();
		// A 1000 px drag overshoots either way, so the lamp must stop at its limit.
		game.drag(lamp, -1000, 0);
		// The left limit is the book's left edge moved right by the distance the book's right edge
		// reaches past the fragment's left edge.
		float leftLimit = book.getX() + (book.getX() + book.getWidth() - fragment.getX());
		assertEquals(leftLimit, lamp.getX(), 0.5f);
		// The light moves a third as far as the lamp, so a lamp moved 90 px left moves the light
		// 30 px left.
		assertEquals(lightX - (lampX - leftLimit) / 3, light.getX(), 1f);
		assertSaved(lamp, light);

		game.drag(lamp, 1000, 0);
		// At the right limit the lamp's right edge meets the fragment's left edge.
		assertEquals(fragment.getX() - lamp.getWidth(), lamp.getX(), 0.5f);
		assertEquals(lightX + (lamp.getX() - lampX) / 3, light.getX(), 1f);
		assertSaved(lamp, light);
	}

	@Test
	public void thePauseLabelMovesOutFromUnderTheLamp() {
		GameHarness game = new GameHarness().startInTheRoom();
		game.tapAndWait("play").tap("try").frames(3f);
		Actor pause = game.named("pause");
		float leftX = pause.getX();
		// The lamp is pushed to its left limit, over the pause label's usual place.
		game.drag(game.named("lampImg"), -1000, 0);
		game.frames(2f);
		// The label must end up right of the lamp's right edge, and the chosen side must be saved.
		assertTrue(pause.getX() > game.named("lampImg").getX() + game.named("lampImg").getWidth());
		assertTrue(GameHarness.saved().getBoolean("rightPauseLabel", false));
		assertShown(pause);

		game.drag(game.named("lampImg"), 1000, 0);
		game.frames(2f);
		// The label goes back to its first place once the lamp moves away.
		assertEquals(leftX, pause.getX(), 0.5f);
		assertFalse(GameHarness.saved().getBoolean("rightPauseLabel", true));
	}

	@Test
	public void theBackKeyOpensTheQuitPageOrTheGameMenuAndClosesWhatIsOpen() {
		GameHarness game = new GameHarness().startInTheRoom();
		// In the main menu the back key opens the quit confirmation.
		back(game);
		assertShown(game.labelWithText("ARE YOU SURE ?"));

		game.tapAndWait("confirmationNoLabel").tapAndWait("play").tap("try").frames(3f);
		// During a task the back key opens the game menu and hides the keyboard; a second press
		// closes the menu again.
		back(game);
		assertShown(game.named("continueLabel"));
		assertHidden(game.named("spaceKey"));

		back(game);
		assertHidden(game.named("continueLabel"));
		assertShown(game.named("spaceKey"));

		// The task page shows its text; back closes the page and returns to the text area.
		game.tap("openTheTask").frames(2f);
		assertShown(field(game, "TASK 1"));
		back(game);
		assertHidden(field(game, "TASK 1"));
		assertShown(game.named("textArea"));
	}

	@Test
	public void aRestartShowsEverythingAsItWasLeft() {
		GameHarness game = new GameHarness();
		// Written before start, so the game reads it on its very first launch.
		game.prefs.putInteger("lastOpenedTaskNum", 3).flush(); // tasks 1 to 3 were solved before
		// start() runs before startInTheRoom could mark the training as seen, so the first-launch
		// training runs.
		game.start().startInTheRoom(); // with the first-launch training
		// The training is switched to Russian, turned through its five NEXT pages, then finished.
		game.tap(game.labelWithText("РУССКИЙ")).frames(3f);
		for (int page = 1; page < 6; page++) game.tap(game.labelWithText("ВПЕРЕД")).frames(2f);
		game.tap(game.labelWithText("ЗАВЕРШИТЬ")).frames(3f);
		game.tapAndWait("sounds");
		slide(game, "underBgMusicSliderFragment", 0.5f, 0.3f);
		slide(game, "underSoundEffectSliderFragment", 0.5f, 0.15f);
		game.tapAndWait("play").tapAndWait("nextTask");
		game.drag(game.named("lampImg"), -1000, 0);
		float lampX = game.named("lampImg").getX(), lightX = game.play().getLightImg().getX();
		game.tap("fragmentImg").frames(1f).drag(game.named("scrollWheel"), 0, -60);

		// A second harness on the same preferences folder, as a restart would find it.
		game = new GameHarness(1280, 720, true).start().startInTheRoom(); // start(): the training as saved
		// Having finished the training before is what keeps it from starting again.
		assertFalse(game.play().trainingStarted);
		assertShows(game, "play", "ИГРАТЬ");
		assertEquals(0.3f, game.musics.get(Constants.BACKGROUND_MUSIC_PATH).getVolume(), 0.006f);
		assertEquals(0.1f, game.musics.get(Constants.RAIN_SOUND_PATH).getVolume(), 0.002f);
		assertEquals(lampX, game.named("lampImg").getX(), 0.5f);
		assertEquals(lightX, game.play().getLightImg().getX(), 0.5f);
		float brightest = 0;
		// The light's alpha is sampled over 60 frames, two seconds, and the highest value is kept,
		// since any one frame may catch a flicker.
		for (int frame = 0; frame < 60; frame++) brightest = Math.max(brightest, game.frames(GameHarness.FRAME).play().getLightImg().getColor().a);
		assertEquals(0.7f, brightest, 0.001f); // the lamp flickers off now and then
		game.tapAndWait("play");
		verify(game.sounds.get(Constants.MENU_ITEM_TOUCH_SOUND_PATH)).play(eq(0.15f, 0.006f));
		// The try label's text is compared together with its padding spaces.
		assertEquals("  2  ", ((Label) game.named("try")).getText().toString());
		game.tapAndWait("nextTask").tapAndWait("nextTask");
		assertEquals("  3  ", ((Label) game.named("try")).getText().toString());
	}

	/**
	 * Only alpha is checked here, within 0.01; the actor's visible flag is not consulted.
	 */
	private static void assertShown(Actor actor) {
		assertEquals(1f, actor.getColor().a, 0.01f);
	}

	private static void assertHidden(Actor actor) {
		assertEquals(0f, actor.getColor().a, 0.01f);
	}

	private static void assertShows(GameHarness game, String name, String text) {
		Label label = (Label) game.named(name);
		assertEquals(text, label.getText().toString());
		assertShown(label);
	}

	private static void assertSaved(Actor lamp, Actor light) {
		// Positions are saved as a share of the 1280 px width, so a lamp at x = 640 is saved as
		// 0.5.
		assertEquals(lamp.getX() / 1280, GameHarness.saved().getFloat("lampX", -1), 0.001f);
		assertEquals(light.getX() / 1280, GameHarness.saved().getFloat("lightX", -1), 0.001f);
	}

	/** The text field or area on the stage that holds this text */
	private static TextField field(GameHarness game, String text) {
		TextField found = field(game.stage().getRoot(), text);
		if (found == null) throw new AssertionError("no text field holds " + text);
		return found;
	}

	/**
	 * Searches the actor tree depth first and returns the first field whose text matches exactly,
	 * or null if none does.
	 */
	private static TextField field(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof TextField && ((TextField) actor).getText().equals(text)) return (TextField) actor;
			if (actor instanceof Group) {
				TextField found = field((Group) actor, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Presses the back key for one frame, then lets what it started play out */
	private static void back(GameHarness game) {
		// The game polls the mocked input, so the key counts as held for exactly one rendered
		// frame.
		when(game.input.isKeyPressed(Input.Keys.BACK)).thenReturn(true);
		game.frames(GameHarness.FRAME);
		when(game.input.isKeyPressed(Input.Keys.BACK)).thenReturn(false);
		game.frames(2f);
	}

	/**
	 * Presses the fragment under a slider left of the slider (which covers the middle 1/1.4 of its
	 * width), at the given share of its height (a half: on the line of the knob), then drags the
	 * finger to where the slider, running from 0 to 0.75, shows the value
	 */
	private static void slide(GameHarness game, String fragmentName, float height, float value) {
		Actor fragment = game.named(fragmentName);
		// The slider spans the fragment's width divided by 1.4 and is centred, so it starts 0.2
		// slider widths in from the fragment's left edge.
		float slider = fragment.getWidth() / 1.4f, y = fragment.getHeight() * height;
		// The press lands 0.1 slider widths in, left of the slider itself.
		Vector2 from = game.toScreen(fragment, slider * 0.1f, y);
		// For a value of 0.3, the 0.2 lead-in plus 0.3 / 0.75 = 0.4 puts the finger 0.6 slider
		// widths from the fragment's left edge.
		Vector2 to = game.toScreen(fragment, slider * (0.2f + value / 0.75f), y);
		game.stage().touchDown(Math.round(from.x), Math.round(from.y), 0, 0);
		game.stage().touchDragged(Math.round(to.x), Math.round(to.y), 0);
		game.stage().touchUp(Math.round(to.x), Math.round(to.y), 0, 0);
		// One frame lets the game act on the slider's new value.
		game.frames(GameHarness.FRAME);
	}
}
