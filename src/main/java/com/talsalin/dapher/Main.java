package com.talsalin.dapher;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.talsalin.dapher.screens.TalsalinStudioLogoScreen;

/**
 * Root game object that owns the skin, the asset manager and the preferences for every screen.
 */
public class Main extends Game {
	/**
	 * Everything loaded through this manager is released in dispose.
	 */
	private AssetManager assetManager; // a lot of game resources are loaded
										// in it
	private Skin skin; // the interface of the whole game
	private Preferences pref; // saved application data

	/**
	 * The skin and the asset manager are built before the first screen is set, so that screen
	 * finds them ready through the getters.
	 */
	@Override
	public void create() {
		// Saved data lives under the name "appData"; another name would read a separate, empty
		// store.
		pref = Gdx.app.getPreferences("appData");

		// On Android the back key then reaches the game's input instead of closing the app.
		Gdx.input.setCatchBackKey(true); // the back key is handled by the game
											// instead of exiting

		skin = new Skin(Gdx.files.internal(Constants.SKIN_JSON_PATH)); // loading
																		// the
																		// game
																		// interface

		assetManager = new AssetManager(); // initialization of the object for
											// the rest of the resources

		setScreen(new TalsalinStudioLogoScreen(this)); // launch the logo screen
	}


	/****************************************************Just Getters For Resources*********************************************************/
	public AssetManager getAssetManager() {
		return assetManager;
	}

	public Skin getSkin() {
		return skin;
	}

	public Preferences getPref() {
		return pref;
	}
	/*********************************************************End Of Getters***************************************************************/
	
	/** Picks the supported resolution nearest to the given width and height and returns it as "WIDTHxHEIGHT" */
	public static String GetImageNameFromScreenSize(int width, int height) { 
		// Candidate resolutions, sorted by width.
		int[][] resolution = { { 480, 320 }, { 480, 360 }, { 640, 360 }, { 720, 480 }, { 800, 480 }, { 800, 600 },
				{ 854, 480 }, { 960, 540 }, { 960, 640 }, { 1024, 600 }, { 1024, 768 }, { 1280, 720 }, { 1280, 768 },
				{ 1280, 800 }, { 1366, 768 }, { 1400, 900 }, { 1440, 900 }, { 1600, 900 }, { 1824, 1200 }, { 1920, 1080 },
				{ 1920, 1200 }, { 2048, 1536 }, { 2560, 1440 }, { 2560, 1600 }, { 2560, 1920 } };

		// Stays at 0x0 when no candidate passes the test, for example with a width above 10479.
		int[] nearestResolution = { 0, 0 };
		int minWidthDifference = 9999;
		int minHeightDifference = 9999;
		for (int i = 0; i < resolution.length; i++) {
			// A candidate wins only if it is no farther in width and in height at once, and "<="
			// lets a later entry take a tie. For 1000x700: 800x600 wins with differences of 200
			// and 100, then 960x640 wins with 40 and 60. 1024x600 is then skipped because its
			// height difference of 100 exceeds 60, so the result is "960x640".
			if (Math.abs(resolution[i][0] - width) <= minWidthDifference
					&& Math.abs(resolution[i][1] - height) <= minHeightDifference) {
				minWidthDifference = Math.abs(resolution[i][0] - width);
				minHeightDifference = Math.abs(resolution[i][1] - height);
				nearestResolution = resolution[i];
			}
		}
		return nearestResolution[0] + "x" + nearestResolution[1];
	}

	
	@Override
	public void dispose() {
		// Releases what the asset manager loaded, and the skin.
		assetManager.dispose();
		skin.dispose();
		
	}
}
