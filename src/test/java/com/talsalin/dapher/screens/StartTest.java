/*
 * Starts the game through the harness and follows it from the studio logo, through the loading
 * screen, into the room's main menu. Along the way it checks the logo's fade and shrink, the
 * chosen resolution folder, the rain and the entrance sounds. It also covers the apology shown on
 * an unsupported screen and the choice of the nearest image size.
 */
package com.talsalin.dapher.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.talsalin.dapher.Constants;
import com.talsalin.dapher.Main;
import org.junit.Test;

/** J1 to J4 and J20: from the launcher's Main to the main menu of the room */
public class StartTest {
	@Test
	public void theStudioLogoFadesInAndShrinksThenTheLoadingScreenComes() {
		GameHarness game = new GameHarness().start();
		TalsalinStudioLogoScreen logo = (TalsalinStudioLogoScreen) game.main.getScreen();
		float fullWidth = logo.logoImg.getWidth();
		// After 0.6 s the logo must be fully faded in, within 0.1.
		game.frames(0.6f);
		assertEquals(1f, logo.logoImg.getColor().a, 0.1f);
		// A second later it must have shrunk below its first width.
		game.frames(1f);
		assertTrue(logo.logoImg.getWidth() < fullWidth);
		game.frames(2f); // the harness fails if the closing frame draws with the disposed stage
		assertTrue(game.main.getScreen() instanceof LoadingScreen);
	}

	@Test
	public void aScreenWithoutALogoSizeShowsTheApologyAndStays() {
		// A 13000 px tall screen has no matching image size, so the logo screen shows its apology
		// and stays.
		GameHarness game = new GameHarness(1280, 13000, false).start().frames(5f);
		TalsalinStudioLogoScreen logo = (TalsalinStudioLogoScreen) game.main.getScreen();
		assertEquals(Constants.NOT_SUPPORTED_LABEL_TEXT, logo.notSupportedLabel.getText().toString());
		assertEquals(1f, logo.notSupportedLabel.getColor().a, 0.01f);
		// On that screen the back key is left to the system.
		verify(game.input).setCatchBackKey(false);
	}

	@Test
	public void theLoadingScreenStartsTheRainAndLoadsEverythingForThePlayScreen() {
		GameHarness game = new GameHarness().start();
		while (!(game.main.getScreen() instanceof LoadingScreen)) game.frames(GameHarness.FRAME);
		LoadingScreen loading = (LoadingScreen) game.main.getScreen();
		assertEquals("LOADING...", loading.loadingLabel.getText().toString());
		// A 1280 px wide screen takes the high resolution folder.
		assertEquals(Constants.HIGH_RES_PATH, Constants.SELECTED_RES_PATH);
		Music rain = game.musics.get(Constants.RAIN_SOUND_PATH);
		verify(rain).setLooping(true);
		verify(rain).play();
		// With no saved music volume the rain gets 0.75 / 3 = 0.25.
		assertEquals(0.75f / 3, rain.getVolume(), 0.001f);
		game.startInTheRoom();
		assertTrue(game.main.getScreen() instanceof PlayScreen);
		// With no firstTime preference the training frames are queued too, including frame 7 of
		// the sixth Russian page.
		assertTrue(game.main.getAssetManager().isLoaded(Constants.SELECTED_RES_PATH + "training/rus/6/7.png"));

		// A small screen takes the low resolution, and the saved language names the label.
		game = new GameHarness(800, 480, false);
		game.prefs.putString("lang", "rus").putFloat("bgMusicValue", 0.3f).flush();
		game.start();
		while (!(game.main.getScreen() instanceof LoadingScreen)) game.frames(GameHarness.FRAME);
		assertEquals("ЗАГРУЗКА...", ((LoadingScreen) game.main.getScreen()).loadingLabel.getText().toString());
		assertEquals(Constants.LOW_RES_PATH, Constants.SELECTED_RES_PATH);
		// The saved 0.3 gives the rain 0.3 / 3 = 0.1.
		assertEquals(0.1f, game.musics.get(Constants.RAIN_SOUND_PATH).getVolume(), 0.001f);
	}

	@Test
	public void enteringTheRoomPlaysTheDoorStepsAndSwitchThenShowsTheMainMenu() {
		GameHarness game = new GameHarness().startInTheRoom();
		// With the default music volume each entrance sound plays at 0.75.
		verify(game.sounds.get(Constants.DOOR_SOUND_PATH)).play(0.75f);
		verify(game.sounds.get(Constants.FLOOR_SOUND_PATH)).play(0.75f);
		verify(game.sounds.get(Constants.LIGHT_SWITCH_ON_SOUND_PATH)).play(0.75f);
		for (String name : new String[] { "play", "sounds", "about", "quit", "langEngLabel", "langRusLabel" })
			assertEquals(1f, game.named(name).getColor().a, 0.01f);
		assertEquals("PLAY", ((Label) game.named("play")).getText().toString());
		// The Russian label keeps its short form while English is selected.
		assertEquals("РУС", ((Label) game.named("langRusLabel")).getText().toString());

		// Below a music volume of 0.1 the room opens at once, without the entrance sounds.
		game = new GameHarness();
		game.prefs.putFloat("bgMusicValue", 0.05f).flush();
		game.startInTheRoom();
		// The door sound must not have played at any volume.
		verify(game.sounds.get(Constants.DOOR_SOUND_PATH), never()).play(anyFloat());
		assertEquals(1f, game.named("play").getColor().a, 0.01f);
	}

	@Test
	public void theNearestSupportedResolutionIsChosen() {
		// Among the supported sizes, 1000x700 is nearest to 960x640.
		assertEquals("960x640", Main.GetImageNameFromScreenSize(1000, 700));
		assertEquals("1280x720", Main.GetImageNameFromScreenSize(1280, 720));
		assertEquals("480x320", Main.GetImageNameFromScreenSize(100, 100));
		assertEquals("2560x1920", Main.GetImageNameFromScreenSize(4000, 3000));
		// 0x0 comes back when no size fits, the case the apology test relies on.
		assertEquals("0x0", Main.GetImageNameFromScreenSize(1280, 13000));
		// 1366x768 must not be matched to a 1280x768 name.
		assertFalse(Main.GetImageNameFromScreenSize(1366, 768).equals("1280x768"));
	}
}
