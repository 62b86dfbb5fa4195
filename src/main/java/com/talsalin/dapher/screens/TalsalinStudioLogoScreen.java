/*
 * Shows a studio logo sized to the screen while the loading screen's background and rain music are
 * queued in the asset manager, then hands over to LoadingScreen. The constructor builds the stage
 * and picks a branch; show starts the logo animations, and render polls for the moment to leave.
 * The logo fades in, and canClose is set two seconds later while the logo shrinks and fades. Once
 * assets are loaded and canClose is true, close fades the stage and swaps screens. If no logo file
 * matches the screen size, a message is shown instead and the screen never closes.
 */
package com.talsalin.dapher.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.talsalin.dapher.Main;

public class TalsalinStudioLogoScreen extends BaseScreen {
	float delta=0;
	boolean canClose=false;
	boolean firstTime=true;
	boolean notSupported=false;
	Texture logoTexture;
	Image logoImg;
	FreeTypeFontGenerator notSupportedFontGenerator;
	FreeTypeFontGenerator.FreeTypeFontParameter notSupportedFontParameter;
	Label notSupportedLabel;
	Stage stage = new Stage();
	public TalsalinStudioLogoScreen(Main m) {
		super(m);
		//load resources for loading screen
        main.getAssetManager().load("loadingBackground/"+Main.GetImageNameFromScreenSize(Math.round(stage.getWidth()), Math.round(stage.getHeight()))+".png",Texture.class);
        main.getAssetManager().load("sounds/rain.mp3",Music.class);
		// The name is split on "x" into two integers, e.g. "1920x1080" gives 1920 here and 1080
		// below; these give the logo's aspect ratio.
		float logoImgWidth = Integer.parseInt(Main.GetImageNameFromScreenSize(Math.round(stage.getWidth()), Math.round(stage.getHeight())).split("x")[0]);
		float logoImgHeight = Integer.parseInt(Main.GetImageNameFromScreenSize(Math.round(stage.getWidth()), Math.round(stage.getHeight())).split("x")[1]);
		try{
			logoTexture = new Texture(Gdx.files.internal("TalsalinStudioLogo/"+Main.GetImageNameFromScreenSize(Math.round(stage.getWidth()), Math.round(stage.getHeight()))+".png"));
		}
		catch (GdxRuntimeException e)
		{
			//no logo for this screen size: show a message instead
			notSupported=true;
			notSupportedFontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("font.ttf"));
			notSupportedFontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            // The font is one fifteenth of the stage width, e.g. 40 pixels on a 600-wide stage.
            notSupportedFontParameter.size= (int) (stage.getWidth()/15f);

			notSupportedLabel = new Label("SORRY, BUT THE SIZE OF THIS\n" +
                    "SCREEN IS UNAVAILABLE. PLEASE\n" +
                    "TRY AGAIN FROM ANOTHER DEVICE.",new Label.LabelStyle(notSupportedFontGenerator.generateFont(notSupportedFontParameter), Color.WHITE));
			notSupportedLabel.setTouchable(Touchable.disabled);
			notSupportedLabel.setPosition(stage.getWidth()/2-notSupportedLabel.getWidth()/2, stage.getHeight()/2-notSupportedLabel.getHeight()/2);
			// Applying alpha 0 right away keeps the label from flashing fully opaque on the first
			// frame before the 0.6 second fade-in.
			notSupportedLabel.addAction(alpha(0f));
			notSupportedLabel.act(Gdx.graphics.getDeltaTime());
			stage.addActor(notSupportedLabel);
			notSupportedLabel.addAction(alpha(1f,0.6f));
			Gdx.input.setCatchBackKey(false);
			return;
		}
		logoImg = new Image(logoTexture);
		// As with the label, the logo starts invisible; delta is still 0 here, so act only applies
		// the instant alpha action.
		logoImg.addAction(alpha(0f));
		logoImg.act(delta);
		//height=stage.getHeight() and width keeps the image's aspect ratio
		logoImg.setSize((logoImgWidth / logoImgHeight * stage.getHeight()), stage.getHeight());
		logoImg.setPosition(stage.getWidth() / 2 - logoImg.getWidth() / 2, 0);
		stage.addActor(logoImg);
		Gdx.gl.glClearColor(0.04f, 0.04f, 0.04f, 1);
	}
	@Override
	public void show() {
		super.show();
		if (!notSupported) {
		// canClose turns true after 0.5 + 1.5 = 2 seconds.
		logoImg.addAction(sequence(alpha(1f,0.5f),delay(1.5f),run(new Runnable() {
			@Override
			public void run() {
				canClose = true;
			}
		})));

			// The target is 80% of the full size, e.g. height 720 becomes 576 at y = (720 - 576) /
			// 2 = 72, so the logo shrinks about its centre.
			Vector2 logoTargetSize=new Vector2(0.8f*logoImg.getWidth(),0.8f*logoImg.getHeight());
			Vector2 logoTargetPosition=new Vector2((stage.getWidth()-logoTargetSize.x)/2,(logoImg.getHeight()-logoTargetSize.y)/2);
			// This fade-out starts at 0.75 seconds, alongside the fade-in sequence rather than
			// after it.
			logoImg.addAction(sequence(delay(0.75f),alpha(0f,8f)));
			logoImg.addAction(sizeTo(logoTargetSize.x,logoTargetSize.y,8f));
			logoImg.addAction(moveTo(logoTargetPosition.x,logoTargetPosition.y,8f));
		}
	}

	/**
	 fades out and switches to the loading screen
	*/
	private void close(){
		stage.addAction(sequence(alpha(0f, 0.5f),run(new Runnable() {
			@Override
			public void run() {
				// The 8-second shrink and fade may still be running and are stopped before the
				// switch.
				logoImg.clearActions();
				main.setScreen(new LoadingScreen(main));
				// This runs inside stage.act, and render still draws the stage after it, so the
				// screen is disposed only once this frame has ended.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						dispose();
					}
				});
			}
		})));
	}
	@Override
	public void resize(int w,int h ) {
		// false leaves the camera where it is rather than centring it.
		stage.getViewport().update(w, h, false);
	}
	@Override
	public void render(float delta) {
		this.delta=delta;
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (!notSupported)
		{
		// update() must be called every frame to advance loading; firstTime keeps close from being
		// queued again while its fade runs.
		if(main.getAssetManager().update() && canClose && firstTime) {
			firstTime = false;
			close();
		}
		}
		stage.act(delta);
		stage.draw();
	}
	@Override
	public void dispose() {
        super.dispose();
		// Which resources exist depends on the constructor's branch, hence the null checks.
		if(notSupportedFontGenerator!=null)
		notSupportedFontGenerator.dispose();
		if(notSupportedLabel!=null)
		notSupportedLabel.getStyle().font.dispose();
		if(logoTexture!=null)
		logoTexture.dispose();
		stage.dispose();
	}

}
