/*
 * Shows a full-screen background and a centred loading label, starts the looping rain, picks the
 * resolution folder, and queues the game's textures, animation frames, sounds, music and fonts on
 * the shared asset manager. Each render advances the manager by one step and draws the stage. Once
 * the manager reports everything loaded, the screen installs the play screen and disposes its own
 * stage and font generator. The resolution folder must be chosen before anything is queued,
 * because every texture path except the black background is prefixed with it. The font loaders
 * must also be registered before the fonts are queued.
 */
package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.talsalin.dapher.Constants;
import com.talsalin.dapher.Main;
import com.talsalin.dapher.RainSound;

/**
 * Shows the loading background and label while every resource of the game is queued and loaded,
 * starts the rain, then hands over to the play screen.
 */
public class LoadingScreen extends BaseScreen {
	/**
	 * Created with the field, before the constructor body runs, so every size the constructor
	 * reads comes from this stage's default viewport, which takes the window size in pixels.
	 */
	Stage stage = new Stage();
	/**
	 * Kept as a field only so that dispose can release it; the label's font is generated from it
	 * once.
	 */
	FreeTypeFontGenerator loadingFontGenerator;
	/**
	 * Left package-visible, so the tests can read the label's text.
	 */
	Label loadingLabel;

	public LoadingScreen(Main m) {
		super(m);
		// Rounds the stage size and maps it to the name of the nearest supported image size,
		// written as width x height, such as 1280x720. That name picks the background file here
		// and, further down, the resolution folder.
		String screenSize = Main.GetImageNameFromScreenSize(Math.round(stage.getWidth()), Math.round(stage.getHeight()));
		// Both were queued by the logo screen, which closes only once they are loaded.
		Image loadingBackground = new Image(main.getAssetManager().get(Constants.LOADING_BACKGROUND_PATH + screenSize + ".png", Texture.class));
		loadingBackground.setTouchable(Touchable.disabled);
		// Stretched over the whole stage, whatever size the image itself has.
		loadingBackground.setSize(stage.getWidth(), stage.getHeight());
		stage.addActor(loadingBackground);

		loadingFontGenerator = new FreeTypeFontGenerator(Gdx.files.internal(Constants.FONT_PATH));
		FreeTypeFontGenerator.FreeTypeFontParameter loadingFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		// The label's font is a fifteenth of the stage height, so a 720 px screen gives 48 px
		// glyphs.
		loadingFontParameter.size = (int) (stage.getHeight() / 15f);
		loadingFontParameter.characters = Constants.FONT_CHARS;
		// With no saved language the English constant is the default, so the English text shows;
		// any other saved value selects the Russian text.
		boolean eng = main.getPref().getString("lang", Constants.LANG_ENG_FOR_PREF_AND_COMPARE).equals(Constants.LANG_ENG_FOR_PREF_AND_COMPARE);
		loadingLabel = new Label(eng ? Constants.ENG_LOADING_LABEL_TEXT : Constants.RUS_LOADING_LABEL_TEXT,
				new Label.LabelStyle(loadingFontGenerator.generateFont(loadingFontParameter), Color.WHITE));
		loadingLabel.setTouchable(Touchable.disabled);
		// Centred by the label's own preferred size, which is known as soon as the label is built
		// with its text and font.
		loadingLabel.setPosition(stage.getWidth() / 2 - loadingLabel.getWidth() / 2, stage.getHeight() / 2 - loadingLabel.getHeight() / 2);
		stage.addActor(loadingLabel);

		// The rain keeps playing on every screen after this one, at a third of the music volume.
		RainSound.rainSound = main.getAssetManager().get(Constants.RAIN_SOUND_PATH, Music.class);
		RainSound.rainSound.setLooping(true);
		// With no saved music volume the default 0.75 gives the rain 0.25; a saved 0.3 gives 0.1.
		RainSound.rainSound.setVolume(main.getPref().getFloat("bgMusicValue", 0.75f) / 3f);
		RainSound.rainSound.play();

		// Screens whose nearest supported width is below 1280 take the low resolution images.
		int width = Integer.parseInt(screenSize.split("x")[0]);
		Constants.SELECTED_RES_PATH = width < 1280 ? Constants.LOW_RES_PATH : Constants.HIGH_RES_PATH;
		// Must follow the line above, because every texture queued below is looked up under the
		// selected resolution folder.
		queueTheResources(stage.getHeight());
		// Black is what render clears to behind the stage on every frame.
		Gdx.gl.glClearColor(0, 0, 0, 1);
	}

	/**
	 * Only queues; the loading itself happens a slice at a time in render. The height passed in
	 * sizes the fonts.
	 */
	private void queueTheResources(float height) {
		AssetManager manager = main.getAssetManager();
		String[] textures = { Constants.BACKGROUND_IMAGE_PATH, Constants.BOOK_IMAGE_PATH, Constants.GAME_LOGO_IMAGE_PATH,
				Constants.FRAGMENT_IMAGE_PATH, Constants.LIGHT_IMAGE_PATH, Constants.LAMP_ON_IMAGE_PATH,
				Constants.LAMP_OFF_IMAGE_PATH, Constants.KEYBOARD_BACKGROUND_IMAGE_PATH, Constants.TEXT_AREA_BACKGROUND_PATH,
				Constants.INFO_IMAGE_PATH, Constants.KEY_UP_IMAGE_PATH, Constants.KEY_DOWN_IMAGE_PATH,
				Constants.LIGHT_KEY_UP_IMAGE_PATH, Constants.LIGHT_KEY_DOWN_IMAGE_PATH, Constants.LIGHT_LARGE_KEY_UP_IMAGE_PATH,
				Constants.LIGHT_LARGE_KEY_DOWN_IMAGE_PATH, Constants.TASK_NUM_FIRST_BACKGROUND_PATH,
				Constants.TASK_NUM_LAST_BACKGROUND_PATH, Constants.TASK_NUM_AVERAGE_BACKGROUND_PATH,
				Constants.TASK_NUM_FIRST_AND_LAST_BACKGROUND_PATH };
		// Each listed texture is fetched from the selected resolution folder.
		for (String texture : textures)
			manager.load(Constants.SELECTED_RES_PATH + texture, Texture.class);
		// The black background has a single path, shared by both resolutions.
		manager.load(Constants.BLACK_BACKGROUND_IMAGE, Texture.class);
		queueTheAnimation(Constants.MENU_LABEL_ANIMATION_IMAGES_PATH, Constants.MENU_LABEL_ANIMATION_IMAGES_COUNT);
		queueTheAnimation(Constants.GAME_MENU_AND_CONFIRMATION_LABEL_ANIMATION_IMAGES_PATH, Constants.GAME_MENU_AND_CONFIRMATION_LABEL_ANIMATION_IMAGES_COUNT);
		queueTheAnimation(Constants.SCROLL_WHEEL_MOVE_ANIMATION_IMAGES_PATH, Constants.SCROLL_WHEEL_MOVE_ANIMATION_IMAGES_COUNT);
		queueTheAnimation(Constants.SCROLL_WHEELS_ANIMATION_IMAGES_PATH, Constants.SCROLL_WHEEL_ANIMATION_IMAGES_COUNT);
		// The training screenshots are needed only until the training is finished once.
		if (main.getPref().getBoolean("firstTime", true)) {
			for (int page = 1; page <= Constants.TRAINING_PAGES_COUNT; page++) {
				// One is added to each count because queueTheAnimation stops below its count, so a
				// page's frames 1 up to the listed count are queued. Both languages are queued,
				// whatever language is saved.
				queueTheAnimation(Constants.TRAINING_SCREENSHOTS_PATH + Constants.LANG_ENG_FOR_PREF_AND_COMPARE + "/" + page + "/", Constants.ENG_TRAINING_SCREENSHOT_IMG_COUNTS[page - 1] + 1);
				queueTheAnimation(Constants.TRAINING_SCREENSHOTS_PATH + Constants.LANG_RUS_FOR_PREF_AND_COMPARE + "/" + page + "/", Constants.RUS_TRAINING_SCREENSHOT_IMG_COUNTS[page - 1] + 1);
			}
		}

		manager.load(Constants.BACKGROUND_MUSIC_PATH, Music.class);
		String[] sounds = { Constants.KEY_TOUCH_SOUND_PATH, Constants.MENU_ITEM_TOUCH_SOUND_PATH, Constants.MENU_ITEM_TOUCH_SOUND2_PATH,
				Constants.TRY_TOUCH_SOUND_PATH, Constants.SCROLL_SOUND_PATH, Constants.LIGHT_SWITCH_OFF_SOUND_PATH,
				Constants.DOOR_SOUND_PATH, Constants.FLOOR_SOUND_PATH, Constants.LIGHT_SWITCH_ON_SOUND_PATH };
		for (String sound : sounds)
			manager.load(sound, Sound.class);

		// These loaders let BitmapFont assets ending in .ttf be generated by FreeType. They are
		// set before queueTheFont because the manager looks up a loader when an asset is queued
		// and fails if there is none.
		InternalFileHandleResolver resolver = new InternalFileHandleResolver();
		manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
		manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
		// Sizes follow the screen height: 720 px gives 23, 21, 24, 35, 26, 40 and 45. Labels of the
		// small font space the two sound sliders apart, and the normal font's lines keep the about
		// page's NEXT above the language labels.
		queueTheFont("smallFont.ttf", height / 31f);
		queueTheFont("infoFont.ttf", height / 34f);
		queueTheFont("keyFont.ttf", height / 30f);
		queueTheFont("normalFont.ttf", height / 20.5f);
		queueTheFont("gameMenuFont.ttf", height / 28f);
		queueTheFont("headerFont.ttf", height / 18f);
		queueTheFont("largeFont.ttf", height / 16f);
	}

	/** Queues the frames 1 to count - 1 of the folder under the selected resolution */
	private void queueTheAnimation(String folder, int count) {
		// A count of 3 queues 1.png and 2.png; a count of 1 or less queues nothing.
		for (int i = 1; i < count; i++)
			main.getAssetManager().load(Constants.SELECTED_RES_PATH + folder + i + ".png", Texture.class);
	}

	/**
	 * The name is only the key the font is stored and fetched under. Every font is generated from
	 * the same font file and character set, at the size rounded to whole pixels.
	 */
	private void queueTheFont(String name, float size) {
		FreetypeFontLoader.FreeTypeFontLoaderParameter font = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		font.fontFileName = Constants.FONT_PATH;
		font.fontParameters.size = Math.round(size);
		font.fontParameters.characters = Constants.FONT_CHARS;
		main.getAssetManager().load(name, BitmapFont.class, font);
	}

	@Override
	public void resize(int w, int h) {
		// Refits the viewport to the new window without re-centring the camera; the stage keeps
		// its world size.
		stage.getViewport().update(w, h, false);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Each call loads part of the queue and returns true only once everything queued is
		// loaded, so the hand-over happens on the first frame after the last asset arrives.
		if (main.getAssetManager().update()) {
			main.setScreen(new PlayScreen(main));
			// Disposed right after the new screen is set, and the return keeps the disposed stage
			// from drawing in this frame.
			dispose();
			return;
		}
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void dispose() {
		super.dispose();
		// The generator is released here, since only this screen used it.
		loadingFontGenerator.dispose();
		stage.dispose();
	}
}
