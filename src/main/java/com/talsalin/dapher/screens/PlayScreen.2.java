package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.talsalin.dapher.Constants;
import com.talsalin.dapher.listeners.Listener;

/**
 * Game screen whose scroll wheel, task info, keyboard and in-game menu fade in and out through
 * stage actions and Timer tasks, so several methods finish their work after they return.
 */
public class PlayScreen extends BaseScreen {
    private ImageTextButton backspaceKey, commaKey, dotKey, info, spaceBarKey;
    private ImageTextButton [] keys;

    private Label cipherHeader, textHeader, openTheTaskLabel;
    private TextArea cipherTA, textTA, taskInfo;
    private TextField taskInfoHeader;

    private Label gameMenuContinueLabel, gameMenuMainMenuLabel, gameMenuSoundsLabel, gameMenuStartAgainLabel;
    private BitmapFont gameMenuFont;
    private Label.LabelStyle gameMenuStyle;

    /**
     * Whole seconds the wheel has stayed visible. Hiding starts once this reaches 5, so setting it
     * back below 5 while the wheel is shown postpones hiding.
     */
    public int scrollWheelDisplayTime;

    public boolean menuAnimationStarted, tryTouched;
    private boolean scrollWheelDisplayTimeOver;
    public boolean gameMenuRightPosition, gameMenuIsOpened, taskInfoIsOpened;

    private float menuAnimationDurationS, menuAnimationDurationH;

    private Label pauseLabel, nextTaskInfoLabel, prevTaskInfoLabel;

    private Image scrollWheel, fragmentImg, keyboardBackground, bookImg, lightImg, lampImg;
    private boolean rightPauseLabel;
    private Drawable [] scrollWheelMoveDrawables, scrollWheelDrawables;

    private String lang;
    private Stage stage;
    private GlyphLayout gl;
    private Listener listener;


    public void showTheScrollWheel(){

        // Acts only when the flag is true. It is set back to true only when the hiding animation
        // ends, so calls made while the wheel is showing or animating are ignored.
        if (scrollWheelDisplayTimeOver) {

            scrollWheelDisplayTimeOver = false;

            if (scrollWheel == null){

                // Index 0 stays empty, so frame files 1 to 18 map straight to slots 1 to 18.
                scrollWheelMoveDrawables = new Drawable[19];

                for (int i = 1; i < 19; i++){
                    scrollWheelMoveDrawables[i] = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "scrollWheelMove/" + i + ".png", Texture.class)));
                }

                // Index 0 stays empty here too; roll frames are slots 1 to 3.
                scrollWheelDrawables = new Drawable[4];

                for (int i = 1; i < 4; i++){
                    scrollWheelDrawables[i] = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "scrollWheelRoll/" + i + ".png", Texture.class)));
                }

                scrollWheel = new Image(scrollWheelMoveDrawables[1]);
                scrollWheel.setTouchable(Touchable.disabled);
                // Acting once applies the zero alpha right away, so the first frame is never drawn
                // at full opacity.
                scrollWheel.addAction(Actions.alpha(0));
                scrollWheel.act(Gdx.graphics.getDeltaTime());
                scrollWheel.setName("scrollWheel");
                scrollWheel.addListener(listener);
                // Height is a fixed share of the stage height and width keeps the 1:1.69 ratio,
                // e.g. a 720 high stage gives about 189.5 by 112.1.
                scrollWheel.setSize(stage.getHeight() / 3.8f / 1.69f, stage.getHeight() / 3.8f);
                // Sits directly under fragmentImg at the top of the stage.
                scrollWheel.setY(stage.getHeight() - fragmentImg.getHeight() - scrollWheel.getHeight());

                // Placed beside the book when the book plus fragmentImg's width still fits on the
                // stage, otherwise against the right edge.
                if (bookImg.getX() + bookImg.getWidth() + fragmentImg.getWidth() <= stage.getWidth()) {
                    scrollWheel.setX(bookImg.getX() + bookImg.getWidth());
                }
                else scrollWheel.setX(stage.getWidth() - scrollWheel.getWidth());

                stage.addActor(scrollWheel);

                // The newly added wheel is on top, so these calls restore the layers meant to
                // cover it. Later toFront calls end up higher.
                fragmentImg.toFront();

                lightImg.toFront();
                lampImg.toFront();

                if (keyboardBackground != null) {
                    keyboardBackground.toFront();

                    for (int i = 0; i < 22; i++){
                        keys[i].toFront();
                    }

                    commaKey.toFront();
                    spaceBarKey.toFront();
                    dotKey.toFront();
                    backspaceKey.toFront();

                    if (info != null) info.toFront();
                }
            }

            scrollWheel.addAction(Actions.alpha(1));

            // Plays the appearing animation frame by frame
            Timer.schedule(new Timer.Task() {
                int i = 1;
                @Override
                public void run() {
                    scrollWheel.setDrawable(scrollWheelMoveDrawables[i++]);
                }
            }, 0f, 0.025f, 17);


            scrollWheel.setTouchable(Touchable.enabled);

            increaseVarForHidingTheScrollWheel();

            checkForHidingTheScrollWheel();
        }
    }

    public void increaseVarForHidingTheScrollWheel(){

        // Reschedules itself every second until the count reaches 5. It resets the count to 0 when
        // it finds the wheel already hidden.
        if (scrollWheelDisplayTime != 5)
            stage.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
                @Override
                public void run() {

                    if (!scrollWheelDisplayTimeOver && scrollWheelDisplayTime < 5) {
                        scrollWheelDisplayTime++;
                        increaseVarForHidingTheScrollWheel();
                    }
                    else scrollWheelDisplayTime = 0;
                }
            })));
    }

    public void checkForHidingTheScrollWheel(){

        // Polls once a second rather than reacting to the counter directly.
        stage.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {

                if (scrollWheelDisplayTime >= 5){

                    scrollWheel.setTouchable(Touchable.disabled);

                    // Plays the appearing animation backwards, then hides the wheel
                    Timer.schedule(new Timer.Task() {
                        int i = 18;
                        @Override
                        public void run() {
                            scrollWheel.setDrawable(scrollWheelMoveDrawables[i--]);

                            if (i == 0) {
                                scrollWheelDisplayTime = 0;
                                scrollWheelDisplayTimeOver = true;
                                scrollWheel.addAction(Actions.alpha(0));
                            }
                        }
                    }, 0f, 0.025f, 17);
                }
                else {
                    checkForHidingTheScrollWheel();
                }
            }
        })));
    }

    /**
     * Steps through roll frames 1, 2, 3. Scrolling up wraps from 3 to 1 and scrolling down wraps
     * from 1 to 3.
     */
    public void ScrollWheelAnimation(boolean down){

        int i = 1;

        while (i < 4 && scrollWheel.getDrawable() != scrollWheelDrawables[i]) i++;

        if (down) {

            if (i > 1) {
                scrollWheel.setDrawable(scrollWheelDrawables[i -1]);
            }
            else scrollWheel.setDrawable(scrollWheelDrawables[3]);
        }

        else {
            if (i < 3) {
                scrollWheel.setDrawable(scrollWheelDrawables[i + 1]);
            }
            else scrollWheel.setDrawable(scrollWheelDrawables[1]);
        }
    }

    public void showTheGameMenu(){
        gameMenuIsOpened = true;

        // Existing fades are cleared first so an unfinished fade-in cannot undo the fade-out.
        pauseLabel.clearActions();
        pauseLabel.addAction(Actions.alpha(1 ,menuAnimationDurationS));
        changeLabelColorToWhite(pauseLabel);

        if (taskInfoIsOpened){

            openTheTaskLabel.clearActions();
            changeLabelColorToBlack(openTheTaskLabel);

            taskInfoHeader.clearActions();
            taskInfoHeader.addAction(Actions.alpha(0, menuAnimationDurationH));
            taskInfo.clearActions();
            taskInfo.addAction(Actions.alpha(0, menuAnimationDurationH));

            // Disabled at once so the links cannot be pressed while they fade out.
            nextTaskInfoLabel.setTouchable(Touchable.disabled);
            nextTaskInfoLabel.clearActions();
            nextTaskInfoLabel.addAction(Actions.alpha(0, menuAnimationDurationH));

            prevTaskInfoLabel.setTouchable(Touchable.disabled);
            prevTaskInfoLabel.clearActions();
            prevTaskInfoLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
        }

        hideTheAlphabet();

        keyboardBackground.setTouchable(Touchable.disabled);
        keyboardBackground.addAction(Actions.alpha(0, menuAnimationDurationH));

        for (int i = 0; i < 22; i++){
            keys[i].setTouchable(Touchable.disabled);
            keys[i].addAction(Actions.alpha(0, menuAnimationDurationH));
        }

        commaKey.setTouchable(Touchable.disabled);
        commaKey.addAction(Actions.alpha(0, menuAnimationDurationH));

        spaceBarKey.setTouchable(Touchable.disabled);
        spaceBarKey.addAction(Actions.alpha(0, menuAnimationDurationH));

        dotKey.setTouchable(Touchable.disabled);
        dotKey.addAction(Actions.alpha(0, menuAnimationDurationH));

        backspaceKey.setTouchable(Touchable.disabled);
        backspaceKey.addAction(Actions.alpha(0, menuAnimationDurationH));

        cipherTA.setTouchable(Touchable.disabled);
        cipherTA.clearActions();

        textTA.setTouchable(Touchable.disabled);
        textTA.clearActions();

        cipherTA.addAction(Actions.alpha(0, menuAnimationDurationH));
        textTA.addAction(Actions.alpha(0, menuAnimationDurationH));

        tryTouched = false;

        // The menu side is fixed when the menu opens; later changes to rightPauseLabel do not move
        // an open menu.
        gameMenuRightPosition = rightPauseLabel;

        // A running action on info means it is still moving in. It is cleared, then faded and slid
        // half off the left in parallel, then put fully off screen.
        if (info != null && info.hasActions()) {

            info.clearActions();
            info.addAction(Actions.sequence(Actions.alpha(0, 0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    info.setX(- info.getWidth());
                }
            })));
            info.addAction(Actions.moveTo(- info.getWidth() / 2, info.getY(), 0.5f));
        }

        if (cipherHeader != null) {

            cipherHeader.clearActions();
            textHeader.clearActions();

            cipherHeader.addAction(Actions.alpha(0, 0.5f));
            textHeader.addAction(Actions.alpha(0, 0.5f));
        }

        // Labels appear only after the hiding fades end: menuAnimationDurationH when task info was
        // open, otherwise 0.5 s to match the header fades. The outer delay is chosen now, the
        // inner one when the outer fires, before the flag is cleared.
        stage.addAction(Actions.delay(taskInfoIsOpened ? menuAnimationDurationH : 0, Actions.run(new Runnable() {
            @Override
            public void run() {

                stage.addAction(Actions.sequence(Actions.delay(taskInfoIsOpened ? 0 : 0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        if (taskInfoIsOpened) taskInfoIsOpened = false;

                        // Labels are built on the first opening and reused after that.
                        if (gameMenuContinueLabel == null) {

                            gameMenuSoundsLabel = new Label(lang.equals("eng") ? "SOUNDS" : "ЗВУКИ", gameMenuStyle);
                            // From top to bottom: Continue, Start Again, Sounds, Main Menu. Sounds
                            // sits just below the book's middle and each label is offset by its
                            // own height.
                            gameMenuSoundsLabel.setY(bookImg.getY() + bookImg.getHeight() / 2 - gameMenuSoundsLabel.getHeight());

                            gameMenuSoundsLabel.setName("gameMenuSoundsLabel");
                            gameMenuSoundsLabel.addListener(listener);
                            gameMenuSoundsLabel.setUserObject("hidden");

                            gameMenuSoundsLabel.addAction(Actions.alpha(0));
                            gameMenuSoundsLabel.act(Gdx.graphics.getDeltaTime());

                            stage.addActor(gameMenuSoundsLabel);

                            gameMenuStartAgainLabel = new Label(lang.equals("eng") ? "START AGAIN" : "НАЧАТЬ ЗАНОВО", gameMenuStyle);
                            gameMenuStartAgainLabel.setY(gameMenuSoundsLabel.getY() + gameMenuStartAgainLabel.getHeight());

                            gameMenuStartAgainLabel.setName("startAgainLabel");
                            gameMenuStartAgainLabel.addListener(listener);

                            gameMenuStartAgainLabel.addAction(Actions.alpha(0));
                            gameMenuStartAgainLabel.act(Gdx.graphics.getDeltaTime());

                            stage.addActor(gameMenuStartAgainLabel);

                            gameMenuContinueLabel = new Label(lang.equals("eng") ? "CONTINUE" : "ПРОДОЛЖАТЬ", gameMenuStyle);
                            gameMenuContinueLabel.setY(gameMenuStartAgainLabel.getY() + gameMenuContinueLabel.getHeight());

                            gameMenuContinueLabel.setName("continueLabel");
                            gameMenuContinueLabel.addListener(listener);

                            gameMenuContinueLabel.addAction(Actions.alpha(0));
                            gameMenuContinueLabel.act(Gdx.graphics.getDeltaTime());

                            stage.addActor(gameMenuContinueLabel);

                            gameMenuMainMenuLabel = new Label(lang.equals("eng") ? "MAIN MENU" : "ГЛАВНАЯ МЕНЮ", gameMenuStyle);
                            gameMenuMainMenuLabel.setY(gameMenuSoundsLabel.getY() - gameMenuMainMenuLabel.getHeight());

                            gameMenuMainMenuLabel.setName("mainMenuLabel");
                            gameMenuMainMenuLabel.addListener(listener);

                            gameMenuMainMenuLabel.addAction(Actions.alpha(0));
                            gameMenuMainMenuLabel.act(Gdx.graphics.getDeltaTime());

                            stage.addActor(gameMenuMainMenuLabel);
                        }
                        else {
                            // setText does not resize the label, and the language may have changed
                            // since it was built. Widths are measured again because the X centring
                            // below uses them.
                            gameMenuSoundsLabel.setText(lang.equals("eng") ? "SOUNDS" : "ЗВУКИ");
                            gl.setText(gameMenuFont, gameMenuSoundsLabel.getText());
                            gameMenuSoundsLabel.setWidth(gl.width);

                            gameMenuStartAgainLabel.setText(lang.equals("eng") ? "START AGAIN" : "НАЧАТЬ ЗАНОВО");
                            gl.setText(gameMenuFont, gameMenuStartAgainLabel.getText());
                            gameMenuStartAgainLabel.setWidth(gl.width);

                            gameMenuContinueLabel.setText(lang.equals("eng") ? "CONTINUE" : "ПРОДОЛЖАТЬ");
                            gl.setText(gameMenuFont, gameMenuContinueLabel.getText());
                            gameMenuContinueLabel.setWidth(gl.width);

                            gameMenuMainMenuLabel.setText(lang.equals("eng") ? "MAIN MENU" : "ГЛАВНАЯ МЕНЮ");
                            gl.setText(gameMenuFont, gameMenuMainMenuLabel.getText());
                            gameMenuMainMenuLabel.setWidth(gl.width);
                        }

                        // Each label is centred on a point one 3.5th of the book width in from the
                        // book's right or left edge. For a book at x 100 and 700 wide, that point
                        // is x 600 or x 300.
                        gameMenuContinueLabel.setX(gameMenuRightPosition ? bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - gameMenuContinueLabel.getWidth() / 2
                                : bookImg.getX() + bookImg.getWidth() / 3.5f - gameMenuContinueLabel.getWidth() / 2);

                        gameMenuStartAgainLabel.setX(gameMenuRightPosition ? bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - gameMenuStartAgainLabel.getWidth() / 2
                                : bookImg.getX() + bookImg.getWidth() / 3.5f - gameMenuStartAgainLabel.getWidth() / 2);

                        gameMenuSoundsLabel.setX(gameMenuRightPosition ? bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - gameMenuSoundsLabel.getWidth() / 2
                                : bookImg.getX() + bookImg.getWidth() / 3.5f - gameMenuSoundsLabel.getWidth() / 2);

                        gameMenuMainMenuLabel.setX(gameMenuRightPosition ? bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - gameMenuMainMenuLabel.getWidth() / 2
                                : bookImg.getX() + bookImg.getWidth() / 3.5f - gameMenuMainMenuLabel.getWidth() / 2);

                        // New labels were added above everything, so the lamp, light and keyboard
                        // layers are raised over them again.
                        lightImg.toFront();
                        lampImg.toFront();

                        keyboardBackground.toFront();

                        for (int i = 0; i < 22; i++){
                            keys[i].toFront();
                        }

                        commaKey.toFront();
                        spaceBarKey.toFront();
                        dotKey.toFront();
                        backspaceKey.toFront();

                        if (info != null) info.toFront();

                        showTheGameLogo(gameMenuRightPosition, false);

                        gameMenuContinueLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                        // Touch is enabled at once, so the labels can be pressed while still
                        // fading in.
                        gameMenuContinueLabel.setTouchable(Touchable.enabled);

                        gameMenuStartAgainLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                        gameMenuStartAgainLabel.setTouchable(Touchable.enabled);

                        gameMenuSoundsLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                        gameMenuSoundsLabel.setTouchable(Touchable.enabled);

                        // menuAnimationStarted is cleared only when the last label's fade-in ends.
                        gameMenuMainMenuLabel.addAction(Actions.sequence(Actions.alpha(1, menuAnimationDurationS), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                menuAnimationStarted = false;
                            }
                        })));
                        gameMenuMainMenuLabel.setTouchable(Touchable.enabled);
                    }
                })));
            }
        })));
    }

}
