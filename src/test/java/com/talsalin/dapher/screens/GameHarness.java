package com.talsalin.dapher.screens;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.TimerClock;
import com.talsalin.dapher.Main;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the real game on libGDX's headless backend with a stand-in GL and a 1280x720 screen, one
 * frame at a time: the test thread renders, posts the timer's tasks and taps the stage.
 */
public class GameHarness {
	static final float FRAME = 1 / 30f;
	/** Under the home folder, one for each test run, so that runs side by side keep apart */
	static final String PREFS_DIR = ".dapher-test-prefs-" + ProcessHandle.current().pid() + "/";

	static {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteAll(new File(System.getProperty("user.home"), PREFS_DIR))));
	}

	final HeadlessApplication app;
	final Main main = new Main();
	final Input input = mock(Input.class);
	final Preferences prefs;
	/** Every sound and music the game made, by file path; the music keeps its volume */
	final Map<String, Sound> sounds = new ConcurrentHashMap<>();
	final Map<String, Music> musics = new ConcurrentHashMap<>();
	private boolean started;

	GameHarness() {
		this(1280, 720, false);
	}

	/** A fresh application, with the preferences of the last one or empty ones; nothing of the game is created yet */
	GameHarness(int width, int height, boolean keepThePreferences) {
		if (!keepThePreferences) deleteAll(new File(System.getProperty("user.home"), PREFS_DIR));
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1; // no loop of its own: the test renders
		config.preferencesDirectory = PREFS_DIR;
		final CountDownLatch ended = new CountDownLatch(1);
		app = new HeadlessApplication(new ApplicationAdapter() {
			@Override
			public void dispose() {
				ended.countDown();
			}
		}, config);
		try {
			ended.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		Gdx.gl = Gdx.gl20 = glThatCompiles();
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(width);
		when(graphics.getHeight()).thenReturn(height);
		when(graphics.getBackBufferWidth()).thenReturn(width);
		when(graphics.getBackBufferHeight()).thenReturn(height);
		when(graphics.getDeltaTime()).thenReturn(FRAME);
		when(graphics.getGL20()).thenReturn(Gdx.gl20);
		Gdx.graphics = graphics;
		Gdx.input = input;
		Audio audio = mock(Audio.class);
		when(audio.newSound(any())).thenAnswer(call -> {
			Sound sound = mock(Sound.class);
			sounds.put(((FileHandle) call.getArgument(0)).path(), sound);
			return sound;
		});
		when(audio.newMusic(any())).thenAnswer(call -> {
			Music music = mock(Music.class);
			float[] volume = { 1 };
			doAnswer(set -> volume[0] = set.getArgument(0)).when(music).setVolume(anyFloat());
			when(music.getVolume()).thenAnswer(get -> volume[0]);
			musics.put(((FileHandle) call.getArgument(0)).path(), music);
			return music;
		});
		Gdx.audio = audio;
		TimerClock.takeOver();
		prefs = app.getPreferences("appData");
	}

	private static GL20 glThatCompiles() {
		GL20 gl = mock(GL20.class, withSettings().stubOnly()); // records no calls: a test makes millions
		// Each program gets its own handle, and using one that was deleted fails the test.
		Set<Integer> deleted = ConcurrentHashMap.newKeySet();
		AtomicInteger programs = new AtomicInteger();
		when(gl.glCreateProgram()).thenAnswer(call -> programs.incrementAndGet());
		doAnswer(call -> deleted.add(call.getArgument(0))).when(gl).glDeleteProgram(anyInt());
		doAnswer(call -> {
			if (deleted.contains(call.<Integer>getArgument(0))) throw new IllegalStateException("a deleted shader program is used");
			return null;
		}).when(gl).glUseProgram(anyInt());
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		return gl;
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) deleteAll(child);
		file.delete();
	}

	/** Starts the game the way the launcher does */
	GameHarness start() {
		started = true;
		main.create();
		return this;
	}

	/** Starts the game, waits for the loading, the room and the main menu (training already seen) */
	GameHarness startInTheRoom() {
		if (!started) {
			if (!prefs.contains("firstTime")) prefs.putBoolean("firstTime", false).flush();
			start();
		}
		long limit = System.currentTimeMillis() + 120000;
		while (!(main.getScreen() instanceof PlayScreen)) {
			if (System.currentTimeMillis() > limit) throw new AssertionError("the play screen never came");
			frames(FRAME);
		}
		frames(10f); // door, steps and switch, then the menu fades in
		return this;
	}

	/** Renders frames for the given time of the game, moving the timer along */
	GameHarness frames(float seconds) {
		for (int i = 0; i < Math.ceil(seconds / FRAME - 0.001f); i++) {
			TimerClock.advance(Math.round(FRAME * 1000));
			app.executeRunnables();
			main.render();
		}
		return this;
	}

	/** The preferences as the game last flushed them to the disk */
	static Preferences saved() {
		return new HeadlessPreferences("appData", PREFS_DIR);
	}

	PlayScreen play() {
		return (PlayScreen) main.getScreen();
	}

	Stage stage() {
		return play().getStage();
	}

	/** The actor with this name, searched from the top of the stage as a touch would find it */
	Actor named(String name) {
		List<Actor> found = all(name);
		if (found.isEmpty()) throw new AssertionError("no actor named " + name);
		return found.get(found.size() - 1);
	}

	List<Actor> all(String name) {
		List<Actor> found = new ArrayList<>();
		collect(stage().getRoot(), name, null, found);
		return found;
	}

	/** The label on the stage that shows this text */
	Label labelWithText(String text) {
		List<Actor> found = new ArrayList<>();
		collect(stage().getRoot(), null, text, found);
		if (found.isEmpty()) throw new AssertionError("no label reads " + text);
		return (Label) found.get(found.size() - 1);
	}

	private static void collect(Group group, String name, String text, List<Actor> found) {
		for (Actor actor : group.getChildren()) {
			if (name != null && name.equals(actor.getName())) found.add(actor);
			if (text != null && actor instanceof Label && ((Label) actor).textEquals(text)) found.add(actor);
			if (actor instanceof Group) collect((Group) actor, name, text, found);
		}
	}

	/** Touches the middle of the actor through the stage, as a finger would, then lifts */
	GameHarness tap(Actor actor) {
		Vector2 screen = toScreen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		stage().touchDown((int) screen.x, (int) screen.y, 0, 0);
		stage().touchUp((int) screen.x, (int) screen.y, 0, 0);
		return this;
	}

	GameHarness tap(String name) {
		return tap(named(name));
	}

	/** Taps and lets the animations that follow run */
	GameHarness tapAndWait(String name) {
		return tap(name).frames(2f);
	}

	/** Presses the actor at its middle, moves the finger by dx, dy in steps, then lifts */
	GameHarness drag(Actor actor, float dx, float dy) {
		Vector2 from = toScreen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
		stage().touchDown((int) from.x, (int) from.y, 0, 0);
		int x = (int) from.x, y = (int) from.y;
		for (int step = 1; step <= 10; step++) {
			x = (int) (from.x + dx * step / 10);
			y = (int) (from.y - dy * step / 10);
			when(input.getX()).thenReturn(x);
			when(input.getY()).thenReturn(y);
			stage().touchDragged(x, y, 0);
			frames(FRAME);
		}
		stage().touchUp(x, y, 0, 0);
		return this;
	}

	Vector2 toScreen(Actor actor, float x, float y) {
		return stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
	}

	/** Types a text on the on-screen keyboard, commas and dots too, one key tap a character */
	GameHarness type(String text) {
		for (char c : text.toCharArray()) {
			Actor key = null;
			if (c == ' ') key = named("spaceKey");
			else if (c == ',' || c == '.') key = named(c == ',' ? "commaKey" : "dotKey");
			else for (Actor letter : all("letterKey"))
				if (((com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton) letter).getText().toString().equals(String.valueOf(c))) key = letter;
			if (key == null) throw new AssertionError("no key for " + c);
			tap(key);
			frames(FRAME);
		}
		return this;
	}
}
