package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Timer;
import com.talsalin.dapher.Constants;
import com.talsalin.dapher.Main;
import com.talsalin.dapher.Training;
import com.talsalin.dapher.listeners.Listener;

import java.util.ArrayList;

public class PlayScreen extends BaseScreen {
    private Stage stage;

    private Music bgMusic;

    private Image bookImg;
    private Image bgImg;
    private Image fragmentImg;

    private Label mainMenuLabel;
    private Label playLabel;
    private Label preTaskLabel;
    private Label nextTaskLabel;
    private Label openTheTaskLabel;
    private Label aboutLabel;
    private Label difficultyLabel;
    private Label difficultyLabelName;
    private Label encryptionMethodLabel;
    private Label encryptionMethodLabelName;
    private Label pauseLabel;
    private Label quitLabel;

    private boolean rightOpenTaskLabel;
    private boolean rightPauseLabel;

    private Label.LabelStyle normalLabelStyle;
    private Label.LabelStyle normalRedLabelStyle;
    private Label.LabelStyle largeRedLabelStyle;
    private Label.LabelStyle headerLabelStyle;
    private Label.LabelStyle smallLabelStyle;
    private Label.LabelStyle smallRedLabelStyle;
    private Label.LabelStyle gameMenuStyle;

    private TextField.TextFieldStyle infoStyle;
    private ImageTextButton.ImageTextButtonStyle infoDialogStyle;
    private ImageTextButton info;

    private TextField.TextFieldStyle textFieldStyle;

    private BitmapFont infoFont;
    private BitmapFont normalFont;
    private BitmapFont smallFont;
    private BitmapFont headerFont;
    private BitmapFont gameMenuFont;
    private BitmapFont largeFont;

    private Label lineLeftTop;
    private Label lineLeftBottom;
    private Label lineRightTop;
    private Label lineRightBottom;

    private Label gameMenuSoundsLabel;
    private Label gameMenuContinueLabel;
    private Label gameMenuStartAgainLabel;
    private Label gameMenuMainMenuLabel;
    private Slider soundEffectsSlider;
    private Label soundEffectsLabel;
    private Slider bgMusicSlider;
    private Label bgMusicLabel;
    private Image underSoundEffectsSliderFragment;
    private Image underBgMusicSliderFragment;
    private Image lampImg;
    private Drawable lampOnDrawable;
    private Drawable lampOffDrawable;
    private Label menuAnimationStartedTopAnimLabel;
    private Label menuAnimationStartedBottomAnimLabel;

    private Label langEngLabel;
    private Label langRusLabel;
    private Label langSlashLabel;

    private Label soundsLabel;

    private Image menuLabelAnim;
    private Texture[] menuLabelAnimTextures;
    private Image menuLabelAnim2;
    private Texture[] menuLabelAnim2Textures;
    private Image gameLogoImg;

    private int numForFiles;

    private Label confirmationTextLabel;
    private Label confirmationConfirmLabel;
    private Label confirmationDenyLabel;
    private Image confirmationAndAboutLabelAnim;
    private Texture[] confirmationAndAboutLabelAnimTextures;
    private String[] taskInfoParts;
    private String[] aboutParts;
    private int taskInfoSelectedPart;
    private Label prevTaskInfoLabel;
    private Label nextTaskInfoLabel;

    private ImageTextButton.ImageTextButtonStyle taskNumControlBtnStyle;
    private ImageTextButton taskNumControlBtn;
    private Drawable taskNumControlBtnFirstDrawable;
    private Drawable taskNumControlBtnAverageDrawable;
    private Drawable taskNumControlBtnLastDrawable;
    private Drawable taskNumControlBtnFirstAndLastDrawable;

    private Drawable[] scrollWheelDrawables;
    private Drawable[] scrollWheelMoveDrawables;
    private Image scrollWheel;

    private Label[] isDoneLabels;

    private Label theGameWasFinishedLabel;
    private Image theGameWasFinishedBackground;

    private Training training;

    private Sound keyTouchSound;
    private Sound menuItemTouchSound;
    private Sound menuItemTouchSound2;
    private Sound tryTouchSound;
    private Sound scrollSound;
    private Sound lightSwitchOffSound;
    private Sound doorSound;
    private Sound floorSound;
    private Sound lightSwitchOnSound;

    public boolean quit = false;
    public boolean menuAnimationStarted;
    public boolean menuAnimationStartedAnimationStarted;
    public boolean tryTouched = false;
    private boolean toNext;
    private boolean scrollWheelDisplayTimeOver;
    public boolean gameMenuRightPosition;
    public boolean gameMenuIsOpened;
    public boolean taskInfoIsOpened;
    public boolean trainingStarted;
    public boolean taskInfoLabelAnimationStarted;
    public boolean taskInfoLabelAnimationCanceled;
    public int aboutPageNum = 1;


    public String selectedMainMenuItem = "none";
    public String lastMenuItemNameForConfirmation = "none";
    private String lang;
    private float menuAnimationDurationS;
    private float menuAnimationDurationH;

    public int taskNum;
    public int lastOpenedTaskNum;

    private ArrayList selectedLabels;
    public int scrollWheelDisplayTime;

    private TextField.TextFieldStyle alphabetStyle;

    private BitmapFont keyFont;

    private Listener listener;
    private GlyphLayout gl;
    private String ciphersFromFile;
    private String textFromFile;
    private Label cipherHeader;
    private TextArea cipherTA;
    private Label textHeader;
    private TextArea textTA;
    private ImageTextButton.ImageTextButtonStyle keysStyle;
    private ImageTextButton.ImageTextButtonStyle lightKeysStyle;
    private ImageTextButton.ImageTextButtonStyle lightLargeKeysStyle;
    private ImageTextButton[] keys;
    private Drawable keyUpDrawable;
    private Drawable keyDownDrawable;
    private Drawable lightKeyUpDrawable;
    private Drawable lightKeyDownDrawable;
    private Drawable lightLargeKeyUpDrawable;
    private Drawable lightLargeKeyDownDrawable;
    private ImageTextButton spaceBarKey;
    private ImageTextButton backspaceKey;
    private ImageTextButton commaKey;
    private ImageTextButton dotKey;
    private TextArea leftAlphabet;
    private TextArea rightAlphabet;
    private Image lightImg;
    private Timer.Task taskForTheBackspace;
    private Drawable textAreaBackgroundDrawable;
    private String isDoneText;
    private TextField taskInfoHeader;
    private Image keyboardBackground;
    private TextArea taskInfo;
    private TextArea aboutText;
    private Label aboutHeaderLabel;
    private Label aboutPrevLabel;
    private Label aboutNextLabel;
    private ArrayList labelsMaybeNeedToBlack;


    private Timer.Task labelColorToWhiteTask;
    private Timer.Task labelColorToBlackTask;

    public PlayScreen(final Main main) {
        super(main);

        initializeTheMusic();

        scrollWheelDisplayTimeOver = true;

        // Preference defaults apply on first launch: English, and task 1 as both current and last
        // opened.
        lang = main.getPref().getString("lang", "eng");

        menuAnimationDurationS = 0.6f;
        menuAnimationDurationH = 0.3f;

        taskNum = main.getPref().getInteger("taskNum", 1);
        lastOpenedTaskNum = main.getPref().getInteger("lastOpenedTaskNum", 1);

        selectedLabels = new ArrayList();

        labelsMaybeNeedToBlack = new ArrayList();

        // Created before the stage exists; it does not depend on actors.
        initializeTheLabelColorToBlackTask();

        stage = new Stage();
        // The stage starts fully transparent and is faded in by startTheGame.
        stage.addAction(Actions.alpha(0));
        gl = new GlyphLayout(); //For calculating label width

        listener = new Listener(this);

        // Fonts must exist before the label styles are built from them.
        createFonts();
        createTheLabelStyles();

        initializeSoundEffects();
    }

    @Override
    public void show() {
        super.show();
        goIntoTheRoom();
        // Clears to black, so anything not covered by the background is black.
        Gdx.gl.glClearColor(0, 0, 0, 1);
    }

    public Main getMain() {
        return main;
    }

    /**
     * Music starts when the screen is constructed, before show(), and loops at the saved volume,
     * 0.75 by default.
     */
    private void initializeTheMusic() {
        bgMusic = main.getAssetManager().get("sounds/bgMusic.mp3", Music.class);
        bgMusic.setVolume(main.getPref().getFloat("bgMusicValue", 0.75f));
        bgMusic.setLooping(true);
        bgMusic.play();
    }

    public void initializeSoundEffects() {
        keyTouchSound = main.getAssetManager().get("sounds/keyTouchSound.wav", Sound.class);
        menuItemTouchSound = main.getAssetManager().get("sounds/menuItemTouchSound.wav", Sound.class);
        menuItemTouchSound2 = main.getAssetManager().get("sounds/menuItemTouchSound2.wav", Sound.class);
        tryTouchSound = main.getAssetManager().get("sounds/tryTouchSound.wav", Sound.class);
        scrollSound = main.getAssetManager().get("sounds/scrollSound.wav", Sound.class);
        lightSwitchOffSound = main.getAssetManager().get("sounds/lightSwitchOff.wav", Sound.class);
    }

    public void playScrollSound() {
        // The volume is read from preferences on every play, so slider changes take effect without
        // reloading the sounds.
        scrollSound.play(main.getPref().getFloat("soundEffectsValue", 0.75f));
    }

    public void playKeyTouchSound() {
        keyTouchSound.play(main.getPref().getFloat("soundEffectsValue", 0.75f));
    }

    public void playMenuItemTouchSound() {
        menuItemTouchSound.play(main.getPref().getFloat("soundEffectsValue", 0.75f));
    }

    public void playMenuItemTouchSound2() {
        menuItemTouchSound2.play(main.getPref().getFloat("soundEffectsValue", 0.75f));
    }

    public void playTryTouchSound() {
        tryTouchSound.play(main.getPref().getFloat("soundEffectsValue", 0.75f));
    }

    private void playLightSwitchOffSound() {
        lightSwitchOffSound.play(main.getPref().getFloat("bgMusicValue", 0.75f));
    }

    /**
     * Plays the entrance sequence only when the music volume is at least 0.1; quieter settings
     * skip straight to startTheGame. The stage is still at alpha 0 and has no input processor, so
     * nothing is shown or clickable until startTheGame runs.
     */
    private void goIntoTheRoom() {
        if (main.getPref().getFloat("bgMusicValue", 0.75f)>=0.1f) {

            doorSound = main.getAssetManager().get("sounds/doorSound.wav", Sound.class);
            floorSound = main.getAssetManager().get("sounds/floorSound.wav", Sound.class);
            lightSwitchOnSound = main.getAssetManager().get("sounds/lightSwitchOn.wav", Sound.class);

            doorSound.play(main.getPref().getFloat("bgMusicValue", 0.75f));
            // Timing: floor sound 2 s after the door, then light switch and game start 4 s later,
            // so the screen appears 6 s after show().
            stage.addAction(Actions.sequence(Actions.delay(2), Actions.run(new Runnable() {
                @Override
                public void run() {
                    floorSound.play(main.getPref().getFloat("bgMusicValue", 0.75f));
                }
            }), Actions.delay(4), Actions.run(new Runnable() {
                @Override
                public void run() {
                    lightSwitchOnSound.play(main.getPref().getFloat("bgMusicValue", 0.75f));
                    startTheGame();
                }
            })));
        } else startTheGame();
    }

    private void startTheGame() {
        Gdx.input.setInputProcessor(stage);
        // doorSound is only loaded when the entrance sequence ran, so a null here means there are
        // no door or floor sounds to stop and dispose.
        if (doorSound!=null) {
            doorSound.stop();
            doorSound.dispose();
            floorSound.stop();
            floorSound.dispose();
        }
        // Order matters: the background is added first so it draws beneath everything, and the
        // book must exist before setLines and the logo, which position themselves from bookImg.
        setBackground();
        createTheBook();
        setLines();
        initializeTheMenuLabelAnimation();
        initializeTheMenuLabelAnimation2();
        initializeTheConfirmationLabelAnimation();
        initializeThePauseAndTaskLabels();

        // Fades in the whole stage, which the constructor set to alpha 0.
        stage.addAction(Actions.alpha(1, 0.25f));

        showTheMainMenu();

        showTheLamp();

        // On first launch the menu is blocked at once by menuAnimationStarted, while Training is
        // created 1 s later. trainingFinished clears both flags.
        if (main.getPref().getBoolean("firstTime", true)) {
            menuAnimationStarted = true;
            trainingStarted = true;
            stage.addAction(Actions.delay(1, Actions.run(new Runnable() {
                @Override
                public void run() {
                    training = new Training(main, PlayScreen.this);
                }
            })));
        }
    }

    /**
     * Back input is ignored while any menu animation runs, while quitting, or while moving to the
     * next task. Every branch sets menuAnimationStarted so repeated presses cannot start a second
     * animation.
     */
    private void goBackIsTouched() {
            if(!menuAnimationStarted && !quit && !getToNext()) {
                // Checked in priority order. With no try in progress, it opens the quit
                // confirmation, unless quit is already selected or its label is disabled. During a
                // try it opens the game menu. Otherwise it closes whichever of the game menu or
                // task info is open.
                if (!tryTouched && !gameMenuIsOpened && !taskInfoIsOpened && quitLabel!=null && !selectedMainMenuItem.equals("quit") && quitLabel.getTouchable() == Touchable.enabled) {
                    menuAnimationStarted = true;
                    playMenuItemTouchSound();
                    showTheMenuLabelAnimation(quitLabel, false, false);
                    showTheConfirmationPage(true);
                } else if (tryTouched && !gameMenuIsOpened && !taskInfoIsOpened && pauseLabel!=null) {
                    menuAnimationStarted = true;
                    playMenuItemTouchSound2();
                    showTheMenuLabelAnimation2(pauseLabel, false);
                    showTheGameMenu();
                } else if (gameMenuIsOpened) {
                    menuAnimationStarted = true;
                    playMenuItemTouchSound2();
                    hideTheGameMenu(true, false, false);
                } else if (taskInfoIsOpened) {
                    menuAnimationStarted = true;
                    playMenuItemTouchSound2();
                    hideTheTaskInfo();
                }
            }
    }

    private void setBackground() {
        //Set the background image
        bgImg = new Image(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "background.png", Texture.class));
        bgImg.setTouchable(Touchable.disabled);
        bgImg.setSize(stage.getWidth(), stage.getHeight());
        stage.addActor(bgImg);
    }

    /**
     * Needs bookImg. The logo is a square 1/2.5 of the book height, e.g. a 500 px book gives 200 x
     * 200. It is centred at 1/3.5 of the book width from the left or right edge, the same column
     * as the lines, e.g. 200 px in on a 700 px book.
     */
    private void showTheGameLogo(boolean onLeft, boolean afterCompleting) {
        // Created once and reused. It starts at alpha 0, and the act() call applies that before
        // the first draw.
        if (gameLogoImg==null) {
            gameLogoImg = new Image(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "gameLogo.png", Texture.class));
            gameLogoImg.setTouchable(Touchable.disabled);
            gameLogoImg.setSize(bookImg.getHeight() / 2.5f, bookImg.getHeight() / 2.5f);
            gameLogoImg.addAction(Actions.alpha(0));
            gameLogoImg.act(Gdx.graphics.getDeltaTime());
            stage.addActor(gameLogoImg);
        }
        // The name is used as a visibility flag, paired with "hidden" in hideTheGameLogo.
        gameLogoImg.setName("notHidden");
        if (!afterCompleting) gameLogoImg.setY(bookImg.getY() + bookImg.getHeight() / 2 - gameLogoImg.getHeight() / 2);
        else gameLogoImg.setY(bookImg.getY() + bookImg.getHeight() / 2 - gameLogoImg.getHeight() / 2.5f);
        if (onLeft) gameLogoImg.setX(bookImg.getX() + bookImg.getWidth() / 3.5f - gameLogoImg.getWidth() / 2);
        else gameLogoImg.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - gameLogoImg.getWidth() / 2);
        // Clears any pending fade so an unfinished fade-out cannot override this fade-in.
        gameLogoImg.clearActions();
        gameLogoImg.addAction(Actions.alpha(1, 2.5f));
    }

    public void hideTheGameLogo() {
        if (gameLogoImg!=null) {
            gameLogoImg.setName("hidden");
            // Cleared so a running fade-in does not keep raising alpha during the fade-out.
            gameLogoImg.clearActions();
            gameLogoImg.addAction(Actions.alpha(0, menuAnimationDurationH));
        }
    }

    /**
     * Requires createFonts to have run, since every style takes one of its fonts.
     */
    private void createTheLabelStyles() {
        smallLabelStyle = new Label.LabelStyle(smallFont, Color.valueOf("#0C0E1A"));
        smallRedLabelStyle = new Label.LabelStyle(smallFont, Color.valueOf("#4C0000"));
        headerLabelStyle = new Label.LabelStyle(headerFont, Color.valueOf("#7B7371"));
        gameMenuStyle = new Label.LabelStyle(gameMenuFont, Color.valueOf("#0C0E1A"));
        normalLabelStyle = new Label.LabelStyle(normalFont, Color.valueOf("#0C0E1A"));
        normalRedLabelStyle = new Label.LabelStyle(normalFont, Color.valueOf("#4C0000"));
        largeRedLabelStyle = new Label.LabelStyle(largeFont, Color.valueOf("#4C0000"));
    }

    private void setLines() {
        //Set the lines
        lineLeftTop = new Label("--------------", normalLabelStyle);
        lineLeftTop.setTouchable(Touchable.disabled);
        lineLeftTop.addAction(Actions.alpha(0));
        lineLeftTop.act(Gdx.graphics.getDeltaTime());
        lineLeftTop.setPosition(bookImg.getX() + bookImg.getWidth()/3.5f-lineLeftTop.getWidth()/2, bookImg.getY() + bookImg.getHeight() - lineLeftTop.getHeight() * 1.75f);
        lineLeftTop.addAction(Actions.alpha(1, menuAnimationDurationS));
        stage.addActor(lineLeftTop);

        lineLeftBottom = new Label("--------------", normalLabelStyle);
        lineLeftBottom.setTouchable(Touchable.disabled);
        lineLeftBottom.addAction(Actions.alpha(0));
        lineLeftBottom.act(Gdx.graphics.getDeltaTime());
        lineLeftBottom.setPosition(bookImg.getX() + bookImg.getWidth()/3.5f-lineLeftBottom.getWidth()/2, bookImg.getY() + lineLeftBottom.getHeight() / 1.25f);
        lineLeftBottom.addAction(Actions.alpha(1, menuAnimationDurationS));
        stage.addActor(lineLeftBottom);

        lineRightTop = new Label("--------------", normalLabelStyle);
        lineRightTop.setTouchable(Touchable.disabled);
        lineRightTop.addAction(Actions.alpha(0));
        lineRightTop.act(Gdx.graphics.getDeltaTime());
        lineRightTop.setPosition(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth()/3.5f-lineRightTop.getWidth()/2, bookImg.getY() + bookImg.getHeight() - lineRightTop.getHeight() * 1.75f);
        lineRightTop.addAction(Actions.alpha(1, menuAnimationDurationS));
        stage.addActor(lineRightTop);

        lineRightBottom = new Label("--------------", normalLabelStyle);
        lineRightBottom.setTouchable(Touchable.disabled);
        lineRightBottom.addAction(Actions.alpha(0));
        lineRightBottom.act(Gdx.graphics.getDeltaTime());
        lineRightBottom.setPosition(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth()/3.5f-lineRightBottom.getWidth()/2, bookImg.getY() + lineRightBottom.getHeight() / 1.25f);
        lineRightBottom.addAction(Actions.alpha(1, menuAnimationDurationS));
        stage.addActor(lineRightBottom);
    }

    public Stage getStage() {
        return stage;
    }

    public Image getBookImg() {
        return bookImg;
    }

    public BitmapFont getInfoFont() {
        return infoFont;
    }

    public BitmapFont getNormalFont() {
        return normalFont;
    }

    public Image getLightImg() { return lightImg; }

    public Image getFragmentImg() {
        return fragmentImg;
    }

    public Label getPauseLabel() {
        return pauseLabel;
    }

    public Label getOpenTheTaskLabel() {
        return openTheTaskLabel;
    }

    public Label getGameMenuSoundsLabel() {
        return gameMenuSoundsLabel;
    }

    public Image getGameLogoImg() {
        return gameLogoImg;
    }

    public Label getConfirmationTextLabel() {
        return confirmationTextLabel;
    }

    public Timer.Task getTaskForTheBackspace() {
        return taskForTheBackspace;
    }

    public Slider getSoundEffectsSlider() {
        return soundEffectsSlider;
    }

    public Slider getBgMusicSlider() {
        return bgMusicSlider;
    }

    public Music getBgMusic() {
        return bgMusic;
    }

    public Image getMenuLabelAnim() {
        return menuLabelAnim;
    }

    public boolean getToNext() {
        return toNext;
    }

    public Label getQuitLabel() {
        return quitLabel;
    }

    public void trainingFinished() {
        training = null;
        // Flushed at once so a restart does not show the training again.
        main.getPref().putBoolean("firstTime", false).flush();

        // Unloads the training screenshots for sections 1 to 6 in both languages. Both count
        // arrays are indexed i-1, so each needs at least six entries. File numbers start at 1.
        for (int i = 1; i<=6; i++) {
            int j;
            for (j = 1; j<= Constants.ENG_TRAINING_SCREENSHOT_IMG_COUNTS[i-1]; j++) {
                main.getAssetManager().unload(Constants.SELECTED_RES_PATH + "training/eng/"+ i +"/" + j + ".png");
            }
            for (j = 1; j<= Constants.RUS_TRAINING_SCREENSHOT_IMG_COUNTS[i-1]; j++) {
                main.getAssetManager().unload(Constants.SELECTED_RES_PATH + "training/rus/"+ i +"/" + j + ".png");
            }
        }
        // Clearing these flags unblocks menu and back-button input held since startTheGame.
        trainingStarted = false;
        menuAnimationStarted = false;
    }

}
