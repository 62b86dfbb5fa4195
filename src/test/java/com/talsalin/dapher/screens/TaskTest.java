/*
 * Drives the room screen through GameHarness taps, typing and frame steps, then checks the play
 * menu, a try, the typing rules, solving, the ending, the task description, the game menu and the
 * saved preferences. Each test first calls start, which builds a fresh harness and seeds and
 * flushes the preferences before the room starts, so the screen reads them on entry. Expected
 * texts come from entry, which reads the files/eng resources split on '#', so the tests follow
 * whatever those files hold. Helpers find actors by name, text, font or alpha, and press at screen
 * points taken from toScreen.
 */
package com.talsalin.dapher.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * J7 to J13: the play menu, a try, typing, solving, the ending, the task description and the game menu;
 * then the rules under them (the text check, the choice of variants, the description's pages) and a regression.
 */
public class TaskTest {
	/**
	 * Matched in full by labelWithText, line breaks included.
	 */
	private static final String ENDING = "A PERSON'S LIFE IS ALSO A GAME, THE END\nOF WHICH IS USUALLY NOT A VICTORY,\nYOU HAVE FINISHED THIS GAME WITH\nA VICTORY, CONGRATULATIONS.";
	/**
	 * Replaced by every call to start, so a test that starts twice drops the first harness.
	 */
	private GameHarness game;

	@Test
	public void thePlayMenuShowsTheTaskFromTheFilesAndItsArrowsMoveAmongOpenedTasksOnly() {
		// On task 2 with tasks up to 3 opened: next reaches 3 and then stops there, and back
		// reaches 1 and then stops there.
		start(2, 3);
		game.tapAndWait("play");
		assertThePlayMenuShows(2);
		game.tapAndWait("nextTask");
		assertThePlayMenuShows(3);
		game.tapAndWait("nextTask"); // task 4 is not opened yet
		assertThePlayMenuShows(3);
		game.tapAndWait("preTask").tapAndWait("preTask");
		assertThePlayMenuShows(1);
		game.tapAndWait("preTask");
		assertThePlayMenuShows(1);
	}

	@Test
	public void aTryShowsTheCipherAnEmptyTextTheKeyboardAndThePauseAndTaskLabels() {
		// Variant marker "100" puts the first variant of task 1 in play, so its cipher and text
		// are entry 1 of their files.
		start(1, 1, "task1Data", "100");
		tryTheTask();
		TextArea cipher = textAreas().get(0), text = game.play().getTextTA();
		assertEquals(entry("ciphers", 1), cipher.getText());
		assertEquals("", text.getText());
		assertShown(cipher);
		assertShown(text);
		assertTrue(cipher.getX() < text.getX());
		Set<String> letters = new HashSet<>();
		for (Actor key : game.all("letterKey")) {
			assertShown(key);
			letters.add(((ImageTextButton) key).getText().toString());
		}
		// Each letter of the plain text has a key, so the whole text can be typed from the
		// on-screen keyboard.
		assertEquals(22, letters.size());
		for (char c : entry("texts", 1).replace(" ", "").toCharArray()) assertTrue(letters.contains(String.valueOf(c)));
		for (String name : new String[] { "commaKey", "spaceKey", "dotKey", "backspaceKey", "pause" }) assertAnswers(game.named(name));
		assertEquals(Touchable.enabled, game.named("openTheTask").getTouchable()); // it blinks on a first try
		assertEquals("[PAUSE]", ((Label) game.named("pause")).getText().toString());
		assertEquals("[TASK]", ((Label) game.named("openTheTask")).getText().toString());
		// Below task 6 only the cipher page and the text page are text areas.
		assertEquals(2, textAreas().size());

		// From task 6 on, the alphabet stands in strips beside both pages.
		start(6, 6);
		tryTheTask();
		assertEquals(4, textAreas().size());
		assertShown(textAreaReading("ABC\nDEF\nGHI\nJKL\nMN\n"));
		assertShown(textAreaReading("OPQ\nRST\nUVW\nXYZ\n"));
	}

	@Test
	public void lettersGoInAtTheCursorBackspaceRepeatsWhileHeldAndASixthLineIsRefused() {
		start(1, 1, "task1Data", "100");
		tryTheTask();
		TextArea text = game.play().getTextTA();
		game.type("TIME IS");
		// A press deletes at 0, 0.25 and 0.5 s, so three characters go and "TIME IS" (7) becomes
		// "TIME" (4); the next frame check shows that nothing more is deleted after release.
		hold("backspaceKey", 0.6f); // at once, then every 0.25 s
		assertEquals("TIME", text.getText());
		game.frames(1f);
		assertEquals("TIME", text.getText());
		// With the cursor put before "TIME", the typed M goes in front rather than at the end.
		tapTheTextStart();
		game.type("M");
		assertEquals("MTIME", text.getText());

		// Appends words while the area reports five lines or fewer; the cap of 100 ends the loop
		// if the count never passes five.
		for (int i = 0; i < 100 && text.getLines() <= 5; i++) game.type("MOTE ");
		String full = text.getText();
		game.type("M");
		game.frames(0.5f);
		assertEquals(full, text.getText());
		Label notice = game.labelWithText("TEXT LENGTH IS\nUNAVAILABLE.");
		// The notice's parent must be fully opaque and at x 0 after half a second.
		assertEquals(1f, notice.getParent().getColor().a, 0.01f);
		assertEquals(0f, notice.getParent().getX(), 0.01f);
	}

	@Test
	public void theRightTextShowsTheAuthorLetterByLetterOpensTheNextTaskAndReturnsToThePlayMenu() {
		start(1, 1, "task1Data", "100");
		tryTheTask();
		game.type(entry("texts", 1));
		// Read before any frame passes.
		String savedAtOnce = GameHarness.saved().getString("task1Data"); // the window may be closed while the author shows
		String author = entry("authors", 1);
		// After 2 s only a proper prefix of the author shows; after 5.8 s all of it; after 10.8 s
		// the play menu is back on task 2.
		game.frames(2f);
		String shown = authorLettersShown();
		assertTrue(shown, shown.length() > 0 && shown.length() < author.length() && author.startsWith(shown));
		game.frames(3.8f);
		assertEquals(author, authorLettersShown());
		game.frames(5f);
		assertThePlayMenuShows(2);
		assertEquals(Touchable.enabled, game.named("try").getTouchable());
		assertEquals(2, game.play().lastOpenedTaskNum);
		assertEquals("2", GameHarness.saved().getString("lastOpenedTaskNum"));
		// In the variant data '0' marks an unsolved slot, '1' the one in play and '2' a solved
		// one, so "100" becomes "200".
		assertEquals("200", GameHarness.saved().getString("task1Data"));
		assertEquals("the solved variant is saved with the opened task", "200", savedAtOnce);
	}

	@Test
	public void solvingTheLastTaskTheFirstTimeShowsTheEndingThatATapClosesOnceItIsShown() {
		// Task 15 with variant 1 in play uses texts entry 3 × 15 − 2 + 0 = 43.
		start(15, 15, "task15Data", "100");
		tryTheTask();
		game.type(entry("texts", 43));
		// Steps single frames, at most 600, until the overlay actor exists.
		for (int i = 0; i < 600 && game.all("theGameWasFinishedBg").isEmpty(); i++) game.frames(GameHarness.FRAME);
		assertEquals("true", GameHarness.saved().getString("theGameWasFinished"));
		Actor overlay = game.named("theGameWasFinishedBg");
		Label words = game.labelWithText(ENDING);
		// After the lost tap and 1.5 s the overlay and words are still fully opaque.
		game.tap(overlay).frames(1.5f); // still fading in: the tap is lost
		assertEquals(1f, overlay.getColor().a, 0.01f);
		assertEquals(1f, words.getColor().a, 0.01f);
		game.tap(overlay).frames(1f);
		assertEquals(0f, overlay.getColor().a, 0.01f);
		assertEquals(0f, words.getColor().a, 0.01f);
		assertFalse(game.play().menuAnimationStarted);

		// Solving it again ends in the play menu, without the ending.
		tryTheTask();
		// The variant for the new try is read from the saved data rather than assumed.
		game.type(textInPlay(15));
		// Waits while the screen is still heading to the next task, then one more second for the
		// menu.
		for (int i = 0; i < 600 && game.play().getToNext(); i++) game.frames(GameHarness.FRAME);
		game.frames(1f);
		// An overlay, if one exists, must stay transparent.
		for (Actor black : game.all("theGameWasFinishedBg")) assertEquals(0f, black.getColor().a, 0.01f);
		assertFalse(game.play().menuAnimationStarted);
	}

	@Test
	public void taskShowsTheDescriptionNextAndPrevTurnItsPagesAndTaskAgainClosesIt() {
		start(1, 1, "task1Data", "100");
		tryTheTask();
		// Tapped, not waited on: the description needs 2 s to appear.
		game.tap("openTheTask").frames(2f);
		TextArea page = taskInfo();
		String description = entry("tasks", 1), first = page.getText();
		assertShown(page);
		// The first page is a leading part of the description, and the second page continues it
		// directly.
		assertTrue(description.startsWith(first));
		// Keys stop taking touches while the description is open.
		assertEquals(Touchable.disabled, game.named("letterKey").getTouchable());
		game.tapAndWait("nextTaskInfoLabel");
		assertTrue(description.startsWith(first + page.getText()));
		game.tapAndWait("prevTaskInfoLabel");
		assertEquals(first, page.getText());
		game.tap("openTheTask").frames(2f);
		assertFalse(game.play().taskInfoIsOpened);
		assertEquals(0f, page.getColor().a, 0.01f);
		assertShown(game.named("letterKey"));
	}

	@Test
	public void theGameMenuContinuesStartsAgainOpensTheSoundsAndAsksBeforeTheMainMenu() {
		start(1, 1, "task1Data", "100");
		tryTheTask();
		TextArea text = game.play().getTextTA();
		game.type("TIME");
		pause();
		// The four game menu items must be fully visible, and the keys stop taking touches.
		for (String name : new String[] { "continueLabel", "startAgainLabel", "gameMenuSoundsLabel", "mainMenuLabel" }) assertShown(game.named(name));
		assertEquals(Touchable.disabled, game.named("letterKey").getTouchable());
		game.tapAndWait("continueLabel");
		assertEquals("TIME", text.getText());
		assertShown(game.named("letterKey"));

		pause();
		game.tapAndWait("startAgainLabel");
		// Start again empties the typed text.
		assertEquals("", text.getText());
		assertShown(game.named("letterKey"));

		pause();
		game.tapAndWait("gameMenuSoundsLabel");
		assertShown(game.play().getBgMusicSlider());
		assertShown(game.play().getSoundEffectsSlider());
		// The confirmation prompt is reached from the sounds view as well.
		game.tapAndWait("mainMenuLabel");
		Label prompt = game.labelWithText("ARE YOU SURE ?");
		assertShown(prompt);
		game.tapAndWait("confirmationNoLabel");
		assertEquals(0f, prompt.getColor().a, 0.01f);
		assertShown(game.named("letterKey"));

		pause();
		// Yes leads to the play menu: play answers, the try group shows and the pause label is
		// hidden.
		game.tapAndWait("mainMenuLabel").tapAndWait("confirmationYesLabel").frames(2f);
		assertAnswers(game.named("play"));
		assertShown(game.named("try").getParent());
		assertEquals(0f, game.named("pause").getColor().a, 0.01f);
		assertFalse(game.play().menuAnimationStarted);
	}

	@Test
	public void commasDotsAndExtraSpacesAreIgnoredButAWrongTextIsNotAccepted() {
		start(1, 1, "task1Data", "100");
		tryTheTask();
		// One wrong letter in the last word does not open task 2.
		game.type("TIME IS MONET");
		assertEquals(1, game.play().lastOpenedTaskNum);
		// A 3.5 s hold makes about fifteen deletions, more than the 13 characters typed.
		hold("backspaceKey", 3.5f);
		assertEquals("", game.play().getTextTA().getText());
		// The leading T is missing, so the text is refused despite the ignored marks and spaces.
		game.type("IME,  IS. MONEY. ");
		assertEquals(1, game.play().lastOpenedTaskNum);
		tapTheTextStart();
		// The text becomes ", TIME,  IS. MONEY. ", which is accepted once the commas, dots and
		// extra spaces are ignored.
		game.type(", T");
		assertEquals(2, game.play().lastOpenedTaskNum);
	}

	@Test
	public void theVariantInPlayIsResumedAllSolvedStartAFreshRoundAndASolvedOneIsNeverDrawn() {
		// Task 1 has its second variant in play, task 2 has every variant solved and task 3 has
		// only its third left.
		start(1, 3, "task1Data", "010", "task2Data", "222", "task3Data", "220");
		game.tapAndWait("play");
		assertEquals("010", game.prefs.getString("task1Data"));
		game.tapAndWait("nextTask");
		String fresh = game.prefs.getString("task2Data");
		// A fresh round is three digits of 0 or 1 with at most one '1'.
		assertTrue(fresh, fresh.matches("[01]{3}") && fresh.indexOf('1') == fresh.lastIndexOf('1'));
		game.tapAndWait("nextTask");
		// Only the third slot is unsolved, so it is drawn: "220" becomes "221".
		assertEquals("221", game.prefs.getString("task3Data"));
		// Resets the slot and draws again, so a solved slot picked at random would show up.
		for (int i = 0; i < 5; i++) { // the draw is random: one slot left, again and again
			game.prefs.putString("task3Data", "220");
			game.tap("preTask").frames(0.7f).tap("nextTask").frames(0.7f);
			assertEquals("221", game.prefs.getString("task3Data"));
		}
		game.tapAndWait("preTask").tapAndWait("preTask").tapAndWait("try");
		assertEquals("010", game.prefs.getString("task1Data"));
		// "010" selects variant 2, so the cipher shown is ciphers entry 2.
		assertEquals(entry("ciphers", 2), textAreas().get(0).getText());
	}

	@Test
	public void theDescriptionIsCutAtSpacesIntoPagesThatFitTheBook() {
		// Task 14's description spans more than one page.
		start(14, 14, "task14Data", "100");
		tryTheTask();
		game.tap("openTheTask").frames(2f);
		TextArea page = taskInfo();
		StringBuilder read = new StringBuilder();
		int pages = 1;
		while (true) {
			String text = page.getText();
			// Each page's lines times the font line height must fit inside the area's height.
			assertTrue(text, page.getLines() * page.getStyle().font.getLineHeight() <= page.getHeight());
			read.append(text);
			// The last page is the one where next no longer takes touches.
			if (game.named("nextTaskInfoLabel").getTouchable() == Touchable.disabled) break;
			// Every page but the last ends in a space, so no word is split across pages.
			assertTrue(text, text.endsWith(" "));
			game.tapAndWait("nextTaskInfoLabel");
			pages++;
		}
		assertTrue(pages > 1);
		// The pages joined equal the description exactly: nothing is lost or repeated.
		assertEquals(entry("tasks", 14), read.toString());
	}

	/** [TASK] over the in-game ARE YOU SURE ? used to leave the hidden [YES] touchable, and a tap there froze every menu, key and back press */
	@Test
	public void taskOverTheMainMenuPromptLeavesItsHiddenYesUntouchable() {
		start(1, 1, "task1Data", "100");
		tryTheTask();
		pause();
		game.tapAndWait("mainMenuLabel");
		Label prompt = game.labelWithText("ARE YOU SURE ?");
		assertShown(prompt);
		// Opening the description hides the prompt.
		game.tap("openTheTask").frames(2f);
		assertEquals(0f, prompt.getColor().a, 0.01f);
		// A tap where the hidden yes sits must not start the menu animation.
		game.tap("confirmationYesLabel").frames(1f);
		assertFalse(game.play().menuAnimationStarted);
		game.tap("openTheTask").frames(2f);
		assertFalse(game.play().taskInfoIsOpened);
		// Both the description toggle and the keyboard still respond afterwards.
		game.type("T");
		assertEquals("T", game.play().getTextTA().getText());
	}

	/** A new game in the room on task n with tasks up to lastOpened opened, and more string preferences as name, value */
	private void start(int n, int lastOpened, String... more) {
		game = new GameHarness();
		// Taken from more as name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		game.prefs.putInteger("taskNum", n).putInteger("lastOpenedTaskNum", lastOpened);
		for (int i = 0; i < more.length; i += 2) game.prefs.putString(more[i], more[i + 1]);
		// Flushed before the room starts, so the screen reads these values.
		game.prefs.flush();
		game.startInTheRoom();
	}

	private void tryTheTask() {
		game.tapAndWait("play").tapAndWait("try");
	}

	private void pause() {
		game.tap("pause").frames(2f); // acts on touchDown
	}

	/** Entry i (from 1) of files/eng/<file>.txt without its throwaway characters */
	private static String entry(String file, int i) {
		// Entry i is piece i − 1 of the '#' split; texts and authors drop one leading character,
		// the other files two.
		String entry = Gdx.files.internal("files/eng/" + file + ".txt").readString("UTF-8").split("#")[i - 1];
		return entry.substring(file.equals("texts") || file.equals("authors") ? 1 : 2);
	}

	/** The plain text of the variant of task n marked '1' in task<n>Data */
	private String textInPlay(int n) {
		// For task 15 with "010", the index is 43 + 1 = 44.
		return entry("texts", 3 * n - 2 + game.prefs.getString("task" + n + "Data").indexOf('1'));
	}

	private void assertThePlayMenuShows(int n) {
		// The label text is trimmed before comparison.
		assertEquals(String.valueOf(n), ((Label) game.named("try")).getText().toString().trim());
		assertShown(game.named("try").getParent());
		assertShown(game.labelWithText(entry("difficulties", n)));
		assertShown(game.labelWithText(entry("encryptionMethods", n)));
		// Moving through the menu also saves the shown task number.
		assertEquals(n, game.prefs.getInteger("taskNum"));
	}

	private static void assertShown(Actor actor) {
		// Shown means alpha within 0.01 of 1.
		assertEquals(1f, actor.getColor().a, 0.01f);
	}

	/** Shown and taking touches */
	private static void assertAnswers(Actor actor) {
		assertShown(actor);
		assertEquals(Touchable.enabled, actor.getTouchable());
	}

	/** Presses the key and keeps the finger on it for the given time */
	private void hold(String name, float seconds) {
		Actor key = game.named(name);
		Vector2 at = game.toScreen(key, key.getWidth() / 2, key.getHeight() / 2);
		// Raw touchDown instead of a tap keeps the key pressed while frames run.
		game.stage().touchDown((int) at.x, (int) at.y, 0, 0);
		game.frames(seconds);
		game.stage().touchUp((int) at.x, (int) at.y, 0, 0);
	}

	/** Touches the right page at the start of its first line, which puts the cursor there */
	private void tapTheTextStart() {
		TextArea text = game.play().getTextTA();
		// One unit in from the left and two below the top, in local coordinates whose y grows
		// upward.
		Vector2 at = game.toScreen(text, 1, text.getHeight() - 2);
		game.stage().touchDown((int) at.x, (int) at.y, 0, 0);
		game.stage().touchUp((int) at.x, (int) at.y, 0, 0);
		// One frame lets the stage handle the touch.
		game.frames(GameHarness.FRAME);
	}

	private List<TextArea> textAreas() {
		List<TextArea> found = new ArrayList<>();
		// Only the stage root's direct children are searched; text areas inside groups are not
		// found.
		for (Actor actor : game.stage().getActors()) if (actor instanceof TextArea) found.add((TextArea) actor);
		return found;
	}

	private TextArea textAreaReading(String text) {
		for (TextArea area : textAreas()) if (area.getText().equals(text)) return area;
		throw new AssertionError("no text area reads " + text);
	}

	/** The page of the task description: the last text area in the info font without a background */
	private TextArea taskInfo() {
		TextArea page = null;
		// The last match wins; null if none matches.
		for (TextArea area : textAreas())
			if (area.getStyle().font == game.play().getInfoFont() && area.getStyle().background == null) page = area;
		return page;
	}

	/** The one-letter labels of the author that are fully shown, in order */
	private String authorLettersShown() {
		StringBuilder shown = new StringBuilder();
		for (Actor actor : game.stage().getActors())
			if (actor instanceof Label && ((Label) actor).getText().length == 1 && actor.getColor().a > 0.99f) shown.append(((Label) actor).getText());
		return shown.toString();
	}
}
