/*
 * Runs the game on one libGDX scene2d Stage. The parts are an intro of sounds, a book backdrop
 * with a flickering lamp, a staggered main menu with play, sounds, about and quit sub-pages, and
 * the puzzle. In the puzzle the player types on drawn keys until the normalized text matches an
 * answer read from files. Nearly every visible change is a chain of stage actions or Timer tasks,
 * so methods return at once and finish later in callbacks. The public flag menuAnimationStarted is
 * a busy lock that entry points check and set, and the last callback of each transition clears it;
 * selectedMainMenuItem, tryTouched, gameMenuIsOpened and taskInfoIsOpened record which page is up.
 * Widgets are built lazily on first show, reused afterwards and laid out from bookImg, so
 * createTheBook must run before any layout, while preferences hold progress, language, volumes and
 * label sides.
 */
package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;
import com.talsalin.dapher.Constants;
import com.talsalin.dapher.Main;
import com.talsalin.dapher.RainSound;
import com.talsalin.dapher.Training;
import com.talsalin.dapher.listeners.Listener;

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Game screen whose scroll wheel, task info, keyboard and in-game menu fade in and out through
 * stage actions and Timer tasks, so several methods finish their work after they return.
 *
 * Play menu: a task number button flanked by previous and next tap zones, plus difficulty and
 * encryption method labels, all faded in and out on the shared stage.
 *
 * Main-menu screen with its sounds and about sub-menus. selectedMainMenuItem names the item on
 * screen and decides which one a new selection hides first. menuAnimationStarted stays set while a
 * change is animating.
 *
 * Menu screen drawn with scene2d actors. menuAnimationStarted is set while a transition runs and
 * cleared at the end of each fade-in; the dash animation below keeps looping until it is cleared.
 *
 * Screen on a single Stage. Menu, confirmation and keyboard widgets are shown and hidden with
 * alpha actions, and touch is switched along with their visibility.
 */
public class PlayScreen extends BaseScreen {
    /**
     * Owns every actor of the screen and also serves as a scheduler. The delay/run action chains
     * added to it stand in for timers, so they advance only while render calls stage.act. Its root
     * alpha is set to 0 in the constructor and faded to 1 in startTheGame, so nothing built before
     * then is seen.
     */
    private Stage stage;

    /**
     * Looping background track fetched from the asset manager. Its volume starts from the
     * bgMusicValue preference, the music slider changes it live, and quit() ramps it down in small
     * steps before the app exits.
     */
    private Music bgMusic;

    /**
     * Anchor for nearly all layout. Positions use bookX + bookWidth/3.5 as the left page column
     * and bookX + bookWidth - bookWidth/3.5 as the right one; a book at x=258 that is 1404 wide
     * gives columns near 659 and 1261.
     */
    private Image bookImg;
    private Image bgImg;
    /**
     * Small touchable image in the top-right corner, beside the book when it fits, else against
     * the screen edge. The scroll wheel is placed right below it, and its width is kept free when
     * the pause and task labels sit on the right.
     */
    private Image fragmentImg;

    /**
     * MENU label placed under the raised logo after a solved task has moved the play menu on. Its
     * name, openTheMainMenu, is what makes showTheMenuLabelAnimation lead back to the main menu.
     */
    private Label mainMenuLabel;
    private Label playLabel;
    /**
     * Text-less labels laid over the left and right thirds of taskNumControlBtn, used as tap
     * zones. taskChangeAnimation and showThePlayMenu re-enable their touch when their animations
     * end.
     */
    private Label preTaskLabel;
    private Label nextTaskLabel;
    /**
     * The [TASK] label that opens the task info page. On a task's first try it blinks through
     * taskInfoLabelAnimation until taskInfoLabelAnimationCanceled is set.
     */
    private Label openTheTaskLabel;
    private Label aboutLabel;
    /**
     * Value labels refilled from the difficulty and encryption files for the current taskNum. Each
     * is paired with a fixed caption label (the ...Name fields), all centred on the right page
     * column.
     */
    private Label difficultyLabel;
    private Label difficultyLabelName;
    private Label encryptionMethodLabel;
    private Label encryptionMethodLabelName;
    /**
     * The [PAUSE] label that opens the in-game menu. Its user object string records whether it and
     * the task label are on screen, for both of them.
     */
    private Label pauseLabel;
    private Label quitLabel;

    /**
     * Which side of the book each label currently sits on. They mirror the rightOpenTaskLabel and
     * rightPauseLabel preferences, which moveThePauseAndTaskLabels rewrites when the lamp covers a
     * label.
     */
    private boolean rightOpenTaskLabel;
    private boolean rightPauseLabel;

    /**
     * Shared style objects. The colour tasks never edit them; they give a label a new LabelStyle
     * instead, so setting one of these back on a label resets its colour.
     */
    private Label.LabelStyle normalLabelStyle;
    private Label.LabelStyle normalRedLabelStyle;
    private Label.LabelStyle largeRedLabelStyle;
    private Label.LabelStyle headerLabelStyle;
    private Label.LabelStyle smallLabelStyle;
    private Label.LabelStyle smallRedLabelStyle;
    private Label.LabelStyle gameMenuStyle;

    /**
     * infoStyle is built lazily by whichever of the about page or task info opens first. info is
     * the sliding message built and animated by showInfo.
     */
    private TextField.TextFieldStyle infoStyle;
    private ImageTextButton.ImageTextButtonStyle infoDialogStyle;
    private ImageTextButton info;

    /**
     * Style of cipherTA and of the task-info header, created in showTheTextAreas; showTheTaskInfo
     * depends on it already existing.
     */
    private TextField.TextFieldStyle textFieldStyle;

    private BitmapFont infoFont;
    private BitmapFont normalFont;
    private BitmapFont smallFont;
    private BitmapFont headerFont;
    private BitmapFont gameMenuFont;
    private BitmapFont largeFont;

    /**
     * Dash rows above and below each page. They also bound the height of the about and task-info
     * text and carry the red dashes of the busy animation.
     */
    private Label lineLeftTop;
    private Label lineLeftBottom;
    private Label lineRightTop;
    private Label lineRightBottom;

    /**
     * In-game menu entries, created on the first showTheGameMenu. gameMenuSoundsLabel's user
     * object is "hidden" or "shown" and tracks its sounds sub-page.
     */
    private Label gameMenuSoundsLabel;
    private Label gameMenuContinueLabel;
    private Label gameMenuStartAgainLabel;
    private Label gameMenuMainMenuLabel;
    /**
     * Volume sliders and their captions, built once by showTheSoundsMenu and repositioned on each
     * show depending on where the menu was opened from.
     */
    private Slider soundEffectsSlider;
    private Label soundEffectsLabel;
    private Slider bgMusicSlider;
    private Label bgMusicLabel;
    /**
     * Invisible named images behind the sliders. Each is 1.4 slider widths wide and starts 0.2
     * widths further left, so it extends 0.2 widths past both ends and catches touches just beside
     * a slider.
     */
    private Image underSoundEffectsSliderFragment;
    private Image underBgMusicSliderFragment;
    /**
     * Lamp image and its two faces, swapped by lampAnimation. lightImg below it fades out or back
     * in with the same random choice.
     */
    private Image lampImg;
    private Drawable lampOnDrawable;
    private Drawable lampOffDrawable;
    /**
     * Red dashes that sweep along the dash rows while menuAnimationStarted is set;
     * startMenuAnimationStartedAnimation builds and drives them.
     */
    private Label menuAnimationStartedTopAnimLabel;
    private Label menuAnimationStartedBottomAnimLabel;

    /**
     * Language switch at the bottom right of the book. The current language's label uses the red
     * small style and the other the plain one.
     */
    private Label langEngLabel;
    private Label langRusLabel;
    private Label langSlashLabel;

    private Label soundsLabel;

    /**
     * Frame animation drawn behind the chosen main-menu or game-menu label. Its name, "firstTime"
     * or "notTheFirstTime", decides whether the old highlight fades out first. Its user object is
     * the label it last highlighted.
     */
    private Image menuLabelAnim;
    private Texture[] menuLabelAnimTextures;
    /**
     * Second highlight, used under the pause and task labels. Its user object is "none",
     * "underPauseLabel" or "underTaskLabel" so that a label move can carry it along.
     */
    private Image menuLabelAnim2;
    private Texture[] menuLabelAnim2Textures;
    private Image gameLogoImg;

    /**
     * 1-based index of the chosen variant entry in the cipher, text and author files. Task N owns
     * entries 3N-2 to 3N; task 2, for example, uses entry 4, 5 or 6.
     */
    private int numForFiles;

    private Label confirmationTextLabel;
    private Label confirmationConfirmLabel;
    private Label confirmationDenyLabel;
    /**
     * Highlight shared by the confirmation YES/NO labels and by the prev/next labels of the about
     * and task-info pages.
     */
    private Image confirmationAndAboutLabelAnim;
    private Texture[] confirmationAndAboutLabelAnimTextures;
    /**
     * Pages of the current task description, from getTaskInfoFromFile, and of the about text,
     * refreshed by every getAboutFromFile. taskInfoSelectedPart is the 1-based page on display.
     */
    private String[] taskInfoParts;
    private String[] aboutParts;
    private int taskInfoSelectedPart;
    private Label prevTaskInfoLabel;
    private Label nextTaskInfoLabel;

    /**
     * Big task-number button. Its background is one of four drawables chosen by the task's place
     * among unlocked tasks, and its inner label, named "try", carries the listener.
     */
    private ImageTextButton.ImageTextButtonStyle taskNumControlBtnStyle;
    private ImageTextButton taskNumControlBtn;
    private Drawable taskNumControlBtnFirstDrawable;
    private Drawable taskNumControlBtnAverageDrawable;
    private Drawable taskNumControlBtnLastDrawable;
    private Drawable taskNumControlBtnFirstAndLastDrawable;

    /**
     * Frames for the scroll wheel. The move set plays when it appears or hides, and the roll set
     * cycles while it is turned.
     */
    private Drawable[] scrollWheelDrawables;
    private Drawable[] scrollWheelMoveDrawables;
    private Image scrollWheel;

    /**
     * One label per character of the author line shown after solving, so the characters can fade
     * in one at a time.
     */
    private Label[] isDoneLabels;

    /**
     * Full-screen overlay and message shown once, when the last task is solved for the first time.
     */
    private Label theGameWasFinishedLabel;
    private Image theGameWasFinishedBackground;

    /**
     * First-run tutorial. It is non-null from one second after startTheGame until
     * trainingFinished.
     */
    private Training training;

    /**
     * Sound effects. Those played through the play* methods read the soundEffectsValue preference
     * on each call, so slider changes apply to the next sound without reloading.
     */
    private Sound keyTouchSound;
    private Sound menuItemTouchSound;
    private Sound menuItemTouchSound2;
    private Sound tryTouchSound;
    private Sound scrollSound;
    private Sound lightSwitchOffSound;
    private Sound doorSound;
    private Sound floorSound;
    private Sound lightSwitchOnSound;

    /**
     * Set only by quit(). Afterwards the lamp switches off for good and hideTheMainMenu's end
     * callback skips starting a task.
     */
    public boolean quit = false;
    /**
     * Busy lock. Input entry points return while it is set, each transition sets it, and the last
     * callback of the transition clears it. Every new transition that sets it needs a path that
     * clears it again.
     */
    public boolean menuAnimationStarted;
    /**
     * Guards the dash animation so that only one pair of dashes runs. The bottom dash clears it
     * after fading out.
     */
    public boolean menuAnimationStartedAnimationStarted;
    /**
     * True while the puzzle's text areas and keyboard are in front. BACK then opens the game menu,
     * the lamp flickers off far less often and the keyboard hides more slowly.
     */
    public boolean tryTouched = false;
    /**
     * Set by isDone after a solve. showThePlayMenu and nextTask consume it to advance to the next
     * task on their own.
     */
    private boolean toNext;
    /**
     * True while the scroll wheel is hidden and may be shown again.
     */
    private boolean scrollWheelDisplayTimeOver;
    /**
     * Copy of rightPauseLabel taken when the game menu opens. It puts the menu labels on the pause
     * label's page and the logo, sounds sub-page and confirmation on the other page.
     */
    public boolean gameMenuRightPosition;
    public boolean gameMenuIsOpened;
    public boolean taskInfoIsOpened;
    public boolean trainingStarted;
    /**
     * taskInfoLabelAnimationStarted keeps the task-label blink alive across label moves.
     * taskInfoLabelAnimationCanceled ends it at the end of the current cycle.
     */
    public boolean taskInfoLabelAnimationStarted;
    public boolean taskInfoLabelAnimationCanceled;
    /**
     * 1-based about page; getAboutFromFile indexes aboutParts with it.
     */
    public int aboutPageNum = 1;


    /**
     * Holds "none", "play", "sounds", "about" or "quit". A new selection reads it to decide which
     * sub-page to hide first.
     */
    public String selectedMainMenuItem = "none";
    /**
     * Last non-quit item, kept while the quit confirmation is up so that NO can reopen it.
     */
    public String lastMenuItemNameForConfirmation = "none";
    private String lang;
    /**
     * Show and hide fade times, 0.6 s and 0.3 s. isDoneSecondPart raises the show time to 1 s
     * until showThePlayMenu resets it, and a confirmed quit raises the hide time to 1 s.
     */
    private float menuAnimationDurationS;
    private float menuAnimationDurationH;

    /**
     * Current task number and highest unlocked task, both mirrored in preferences.
     */
    public int taskNum;
    public int lastOpenedTaskNum;

    /**
     * Raw lists of Labels. selectedLabels are brightening or held bright; labelsMaybeNeedToBlack
     * holds every label ever brightened and is never emptied, so the black task keeps visiting
     * them.
     */
    private ArrayList selectedLabels;
    /**
     * Seconds the scroll wheel has been visible, counted up to 5.
     */
    public int scrollWheelDisplayTime;

    private TextField.TextFieldStyle alphabetStyle;

    private BitmapFont keyFont;

    private Listener listener;
    /**
     * Shared GlyphLayout for measuring text. Many methods reuse it, so its width is always read
     * right after setText.
     */
    private GlyphLayout gl;
    /**
     * ciphersFromFile is the cipher shown on the left. textFromFile is the answer the typed text
     * is compared against, and also the source of the keyboard letters.
     */
    private String ciphersFromFile;
    private String textFromFile;
    private Label cipherHeader;
    private TextArea cipherTA;
    private Label textHeader;
    private TextArea textTA;
    private ImageTextButton.ImageTextButtonStyle keysStyle;
    private ImageTextButton.ImageTextButtonStyle lightKeysStyle;
    private ImageTextButton.ImageTextButtonStyle lightLargeKeysStyle;
    /**
     * Letter keys plus four fixed keys, all created once by showTheKeyboard; indices 0 to 21
     * receive positions.
     */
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
    /**
     * Repeating delete task. startTimerForTheBackspace replaces it with a new one on each call,
     * and delALetter cancels it when the text becomes correct.
     */
    private Timer.Task taskForTheBackspace;
    private Drawable textAreaBackgroundDrawable;
    private String isDoneText;
    /**
     * Task-info widgets, built fresh by each showTheTaskInfo and added to the stage.
     */
    private TextField taskInfoHeader;
    /**
     * keyboardBackground also gives showInfo the size of its message.
     */
    private Image keyboardBackground;
    private TextArea taskInfo;
    private TextArea aboutText;
    private Label aboutHeaderLabel;
    private Label aboutPrevLabel;
    private Label aboutNextLabel;
    private ArrayList labelsMaybeNeedToBlack;


    /**
     * Colour tasks. The white one is created on the first changeLabelColorToWhite and the black
     * one in the constructor; both repeat for the life of the app.
     */
    private Timer.Task labelColorToWhiteTask;
    private Timer.Task labelColorToBlackTask;

    public PlayScreen(final Main main) {
        super(main);

        // Music starts before any actor exists, so it already plays during the intro.
        initializeTheMusic();

        scrollWheelDisplayTimeOver = true;

        // Any stored value other than "eng" selects the second set of texts, since every text
        // choice tests lang.equals("eng").
        lang = main.getPref().getString("lang", "eng");

        menuAnimationDurationS = 0.6f;
        menuAnimationDurationH = 0.3f;

        // The defaults of 1 apply on a first run, with only task 1 unlocked.
        taskNum = main.getPref().getInteger("taskNum", 1);
        lastOpenedTaskNum = main.getPref().getInteger("lastOpenedTaskNum", 1);

        selectedLabels = new ArrayList();

        labelsMaybeNeedToBlack = new ArrayList();

        // Started here so that darkening works from the first frame; it ticks every 0.01 s.
        initializeTheLabelColorToBlackTask();

        stage = new Stage();
        // An instant alpha action takes effect on the first act, so the stage stays invisible
        // until startTheGame fades it in.
        stage.addAction(Actions.alpha(0));
        gl = new GlyphLayout(); //For calculating label width

        // The one Listener is attached to many actors, which are told apart by setName.
        listener = new Listener(this);

        // Fonts must be fetched before the styles, which wrap them.
        createFonts();
        createTheLabelStyles();

        initializeSoundEffects();
    }

    @Override
    public void show() {
        super.show();
        // goIntoTheRoom ends in startTheGame, which builds the actors; before that only the clear
        // colour is drawn.
        goIntoTheRoom();
        Gdx.gl.glClearColor(0, 0, 0, 1);
    }

    public Main getMain() {
        return main;
    }

    /**
     * Fetches an already-loaded asset; AssetManager.get throws if the asset has not been loaded.
     */
    private void initializeTheMusic() {
        bgMusic = main.getAssetManager().get("sounds/bgMusic.mp3", Music.class);
        bgMusic.setVolume(main.getPref().getFloat("bgMusicValue", 0.75f));
        bgMusic.setLooping(true);
        bgMusic.play();
    }

    /**
     * The door, floor and light-on sounds are fetched separately in goIntoTheRoom, and only when
     * the intro plays.
     */
    public void initializeSoundEffects() {
        keyTouchSound = main.getAssetManager().get("sounds/keyTouchSound.wav", Sound.class);
        menuItemTouchSound = main.getAssetManager().get("sounds/menuItemTouchSound.wav", Sound.class);
        menuItemTouchSound2 = main.getAssetManager().get("sounds/menuItemTouchSound2.wav", Sound.class);
        tryTouchSound = main.getAssetManager().get("sounds/tryTouchSound.wav", Sound.class);
        scrollSound = main.getAssetManager().get("sounds/scrollSound.wav", Sound.class);
        lightSwitchOffSound = main.getAssetManager().get("sounds/lightSwitchOff.wav", Sound.class);
    }

    public void playScrollSound() {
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

    /**
     * Uses the music volume, like the intro sounds, rather than the effects volume.
     */
    private void playLightSwitchOffSound() {
        lightSwitchOffSound.play(main.getPref().getFloat("bgMusicValue", 0.75f));
    }

    private void goIntoTheRoom() {
        // The intro plays only when the music volume is 0.1 or more; below that the game starts at
        // once.
        if (main.getPref().getFloat("bgMusicValue", 0.75f)>=0.1f) {

            doorSound = main.getAssetManager().get("sounds/doorSound.wav", Sound.class);
            floorSound = main.getAssetManager().get("sounds/floorSound.wav", Sound.class);
            lightSwitchOnSound = main.getAssetManager().get("sounds/lightSwitchOn.wav", Sound.class);

            doorSound.play(main.getPref().getFloat("bgMusicValue", 0.75f));
            // Door now, floor after 2 s, then the light switch and the game start after 4 s more,
            // 6 s in all. The chain is a stage action, so it follows stage time.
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

    /**
     * Builds the scene once the intro ends. The stage receives input from this point on.
     */
    private void startTheGame() {
        Gdx.input.setInputProcessor(stage);
        // doorSound is set only when the intro played. Door and floor are not used again, so they
        // are freed here, while lightSwitchOnSound waits for dispose.
        if (doorSound!=null) {
            doorSound.stop();
            doorSound.dispose();
            floorSound.stop();
            floorSound.dispose();
        }
        // Order matters: the background is added first so it is drawn first, the book before
        // anything measured from it, and the lamp after the menu so it overlaps it.
        setBackground();
        createTheBook();
        setLines();
        initializeTheMenuLabelAnimation();
        initializeTheMenuLabelAnimation2();
        initializeTheConfirmationLabelAnimation();
        initializeThePauseAndTaskLabels();

        // Fades in the stage root that the constructor set to alpha 0.
        stage.addAction(Actions.alpha(1, 0.25f));

        showTheMainMenu();

        showTheLamp();

        // On a first run the lock and trainingStarted keep the menus inert, and the tutorial is
        // built a second later; trainingFinished clears both.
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
     * render calls this on every frame BACK is held, so each branch sets the lock at once and
     * later frames fall through until the transition ends. From the main menu, with QUIT touchable
     * and quit not already chosen, it opens the quit confirmation. In the puzzle it opens the game
     * menu. Otherwise it closes the open game menu or task info page.
     */
    private void goBackIsTouched() {
            if(!menuAnimationStarted && !quit && !getToNext()) {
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

    /**
     * Stretched over the whole stage without keeping its aspect ratio.
     */
    private void setBackground() {
        //Set the background image
        bgImg = new Image(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "background.png", Texture.class));
        bgImg.setTouchable(Touchable.disabled);
        bgImg.setSize(stage.getWidth(), stage.getHeight());
        stage.addActor(bgImg);
    }

    /**
     * Builds the logo once as a square 1/2.5 of the book height; act applies the instant alpha(0)
     * so it never shows opaque for a frame.
     */
    private void showTheGameLogo(boolean onLeft, boolean afterCompleting) {
        if (gameLogoImg==null) {
            gameLogoImg = new Image(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "gameLogo.png", Texture.class));
            gameLogoImg.setTouchable(Touchable.disabled);
            gameLogoImg.setSize(bookImg.getHeight() / 2.5f, bookImg.getHeight() / 2.5f);
            gameLogoImg.addAction(Actions.alpha(0));
            gameLogoImg.act(Gdx.graphics.getDeltaTime());
            stage.addActor(gameLogoImg);
        }
        // The name records visibility, and hideThePlayMenu, changeTheLang and hideTheGameMenu read
        // it.
        gameLogoImg.setName("notHidden");
        // After a completed task the logo is raised by a tenth of its height, because the centre
        // minus h/2.5 replaces the centre minus h/2. A 432 px logo moves up 43 px, leaving room
        // for the MENU label below.
        if (!afterCompleting) gameLogoImg.setY(bookImg.getY() + bookImg.getHeight() / 2 - gameLogoImg.getHeight() / 2);
        else gameLogoImg.setY(bookImg.getY() + bookImg.getHeight() / 2 - gameLogoImg.getHeight() / 2.5f);
        if (onLeft) gameLogoImg.setX(bookImg.getX() + bookImg.getWidth() / 3.5f - gameLogoImg.getWidth() / 2);
        else gameLogoImg.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - gameLogoImg.getWidth() / 2);
        // Clearing cancels a pending hide fade, so a show right after a hide wins.
        gameLogoImg.clearActions();
        gameLogoImg.addAction(Actions.alpha(1, 2.5f));
    }

    /**
     * The name changes at once, so callers see the logo as hidden while it is still fading.
     */
    public void hideTheGameLogo() {
        if (gameLogoImg!=null) {
            gameLogoImg.setName("hidden");
            gameLogoImg.clearActions();
            gameLogoImg.addAction(Actions.alpha(0, menuAnimationDurationH));
        }
    }

    private void createTheLabelStyles() {
        smallLabelStyle = new Label.LabelStyle(smallFont, Color.valueOf("#0C0E1A"));
        smallRedLabelStyle = new Label.LabelStyle(smallFont, Color.valueOf("#4C0000"));
        headerLabelStyle = new Label.LabelStyle(headerFont, Color.valueOf("#7B7371"));
        gameMenuStyle = new Label.LabelStyle(gameMenuFont, Color.valueOf("#0C0E1A"));
        normalLabelStyle = new Label.LabelStyle(normalFont, Color.valueOf("#0C0E1A"));
        normalRedLabelStyle = new Label.LabelStyle(normalFont, Color.valueOf("#4C0000"));
        largeRedLabelStyle = new Label.LabelStyle(largeFont, Color.valueOf("#4C0000"));
    }

    /**
     * Each dash row is centred on its page column. The top rows sit 1.75 label heights below the
     * book top and the bottom rows 0.8 label heights above the book bottom. Calling act right
     * after the instant alpha(0) applies it before the first draw, a pattern used for every actor
     * here that fades in.
     */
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

    /**
     * Called when the tutorial ends. It stores firstTime=false so the tutorial never starts again
     * and unloads its screenshots for both languages. The paths are training/<lang>/<page>/<n>.png
     * with pages counted from 1 and the count arrays 0-based, hence i-1.
     */
    public void trainingFinished() {
        training = null;
        main.getPref().putBoolean("firstTime", false).flush();

        for (int i = 1; i<= Constants.TRAINING_PAGES_COUNT; i++) {
            int j;
            for (j = 1; j<= Constants.ENG_TRAINING_SCREENSHOT_IMG_COUNTS[i-1]; j++) {
                main.getAssetManager().unload(Constants.SELECTED_RES_PATH + "training/eng/"+ i +"/" + j + ".png");
            }
            for (j = 1; j<= Constants.RUS_TRAINING_SCREENSHOT_IMG_COUNTS[i-1]; j++) {
                main.getAssetManager().unload(Constants.SELECTED_RES_PATH + "training/rus/"+ i +"/" + j + ".png");
            }
        }
        // Releases the lock and flag set in startTheGame.
        trainingStarted = false;
        menuAnimationStarted = false;
    }


    /**
     * Re-entry does nothing until the wheel has fully hidden again.
     */
    public void showTheScrollWheel(){

        if (scrollWheelDisplayTimeOver) {

            scrollWheelDisplayTimeOver = false;

            // Built once; frame i is loaded from file i.png.
            if (scrollWheel == null){

                scrollWheelMoveDrawables = new Drawable[Constants.SCROLL_WHEEL_MOVE_ANIMATION_IMAGES_COUNT];

                for (int i = 1; i < Constants.SCROLL_WHEEL_MOVE_ANIMATION_IMAGES_COUNT; i++){
                    scrollWheelMoveDrawables[i] = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "scrollWheelMove/" + i + ".png", Texture.class)));
                }

                scrollWheelDrawables = new Drawable[Constants.SCROLL_WHEEL_ANIMATION_IMAGES_COUNT];

                for (int i = 1; i < Constants.SCROLL_WHEEL_ANIMATION_IMAGES_COUNT; i++){
                    scrollWheelDrawables[i] = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "scrollWheelRoll/" + i + ".png", Texture.class)));
                }

                scrollWheel = new Image(scrollWheelMoveDrawables[1]);
                scrollWheel.setTouchable(Touchable.disabled);
                scrollWheel.addAction(Actions.alpha(0));
                scrollWheel.act(Gdx.graphics.getDeltaTime());
                scrollWheel.setName("scrollWheel");
                scrollWheel.addListener(listener);
                // Height is stage height/3.8 and width that/1.69, about 284 by 168 px on a 1080 px
                // stage. It hangs right under fragmentImg and uses the same rule: beside the book
                // if it fits, else against the screen edge.
                scrollWheel.setSize(stage.getHeight() / 3.8f / 1.69f, stage.getHeight() / 3.8f);
                scrollWheel.setY(stage.getHeight() - fragmentImg.getHeight() - scrollWheel.getHeight());

                if (bookImg.getX() + bookImg.getWidth() + fragmentImg.getWidth() <= stage.getWidth()) {
                    scrollWheel.setX(bookImg.getX() + bookImg.getWidth());
                }
                else scrollWheel.setX(stage.getWidth() - scrollWheel.getWidth());

                stage.addActor(scrollWheel);

                // The wheel was added last and would cover these, so they are raised above it
                // again in drawing order.
                fragmentImg.toFront();

                lightImg.toFront();
                lampImg.toFront();

                if (keyboardBackground != null) {
                    keyboardBackground.toFront();

                    for (int i = 0; i < Constants.KEYS_LETTERS_MAX_COUNT; i++){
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
                // Eighteen runs 0.025 s apart (repeat count 17) step through the move frames,
                // about 0.43 s from first to last.
                int i = 1;
                @Override
                public void run() {
                    scrollWheel.setDrawable(scrollWheelMoveDrawables[i++]);
                }
            }, 0f, 0.025f, 17);


            // Touch is on only while the wheel is shown, so a hidden wheel receives no input.
            scrollWheel.setTouchable(Touchable.enabled);

            // Starts the one-second counter and the poll that hides the wheel once the counter
            // reaches 5.
            increaseVarForHidingTheScrollWheel();

            checkForHidingTheScrollWheel();
        }
    }

    /**
     * Adds one per second while the wheel is shown and stops rescheduling at 5. A tick that finds
     * the wheel hidden, or the count already at 5, resets the count to 0. Setting
     * scrollWheelDisplayTime lower while the chain runs pushes the hide further away.
     */
    public void increaseVarForHidingTheScrollWheel(){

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

    /**
     * Polls every second. Both chains are stage actions added in the same order, so on the tick
     * where the counter reaches 5 the hide starts, roughly five seconds after the wheel appeared.
     */
    public void checkForHidingTheScrollWheel(){

        stage.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {

                if (scrollWheelDisplayTime >= 5){

                    // Touch goes off before the reverse frames run, so the wheel cannot be used
                    // mid-hide.
                    scrollWheel.setTouchable(Touchable.disabled);

                    // Plays the appearing animation backwards, then hides the wheel
                    Timer.schedule(new Timer.Task() {
                        // Counts down through the move frames at the same 0.025 s pace as the
                        // appearing animation.
                        int i = 18;
                        @Override
                        public void run() {
                            scrollWheel.setDrawable(scrollWheelMoveDrawables[i--]);

                            // After the last reverse frame the wheel is cleared for another
                            // showing.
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
     * Finds the roll frame on display by comparing drawable identity from index 1, then steps to
     * its neighbour, wrapping among frames 1 to 3. Turning down from 2 gives 1 and from 1 gives 3;
     * turning up from 3 gives 1.
     */
    public void ScrollWheelAnimation(boolean down){

        int i = 1;

        while (i < Constants.SCROLL_WHEEL_ANIMATION_IMAGES_COUNT && scrollWheel.getDrawable() != scrollWheelDrawables[i]) i++;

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

    /**
     * Opens the in-game menu. It marks the menu open at once, then fades away the task info if it
     * was up, the alphabet, keyboard, text areas, headers and any message. After that it shows the
     * menu labels on the pause label's page.
     */
    public void showTheGameMenu(){
        gameMenuIsOpened = true;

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

        for (int i = 0; i < Constants.KEYS_LETTERS_MAX_COUNT; i++){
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

        // Leaving puzzle mode makes BACK close this menu instead of reopening it.
        tryTouched = false;

        gameMenuRightPosition = rightPauseLabel;

        // hasActions means the message is still on screen or sliding, so it is sent back out to
        // the left.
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

        // With task info open the wait is its 0.3 s fade, otherwise a flat 0.5 s. Either way the
        // labels appear only after the page is clear.
        stage.addAction(Actions.delay(taskInfoIsOpened ? menuAnimationDurationH : 0, Actions.run(new Runnable() {
            @Override
            public void run() {

                stage.addAction(Actions.sequence(Actions.delay(taskInfoIsOpened ? 0 : 0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        // The task-info flag survives until here because the inner delay above was
                        // computed from it.
                        if (taskInfoIsOpened) taskInfoIsOpened = false;

                        // Built once. From top to bottom the order is CONTINUE, START AGAIN,
                        // SOUNDS and MAIN MENU, with SOUNDS just below the book's vertical centre.
                        if (gameMenuContinueLabel == null) {

                            gameMenuSoundsLabel = new Label(lang.equals("eng") ? "SOUNDS" : "ЗВУКИ", gameMenuStyle);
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
                            // A Label keeps the width it had at creation, so after a language
                            // change each is remeasured with gl before it is centred.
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

                        // Centres each label on the pause label's page column: the right column
                        // when gameMenuRightPosition is set, the left one otherwise.
                        gameMenuContinueLabel.setX(gameMenuRightPosition ? bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - gameMenuContinueLabel.getWidth() / 2
                                : bookImg.getX() + bookImg.getWidth() / 3.5f - gameMenuContinueLabel.getWidth() / 2);

                        gameMenuStartAgainLabel.setX(gameMenuRightPosition ? bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - gameMenuStartAgainLabel.getWidth() / 2
                                : bookImg.getX() + bookImg.getWidth() / 3.5f - gameMenuStartAgainLabel.getWidth() / 2);

                        gameMenuSoundsLabel.setX(gameMenuRightPosition ? bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - gameMenuSoundsLabel.getWidth() / 2
                                : bookImg.getX() + bookImg.getWidth() / 3.5f - gameMenuSoundsLabel.getWidth() / 2);

                        gameMenuMainMenuLabel.setX(gameMenuRightPosition ? bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - gameMenuMainMenuLabel.getWidth() / 2
                                : bookImg.getX() + bookImg.getWidth() / 3.5f - gameMenuMainMenuLabel.getWidth() / 2);

                        // The menu labels were added after these, so the lamp, light, keyboard and
                        // message are raised back over them.
                        lightImg.toFront();
                        lampImg.toFront();

                        keyboardBackground.toFront();

                        for (int i = 0; i < Constants.KEYS_LETTERS_MAX_COUNT; i++){
                            keys[i].toFront();
                        }

                        commaKey.toFront();
                        spaceBarKey.toFront();
                        dotKey.toFront();
                        backspaceKey.toFront();

                        if (info != null) info.toFront();

                        // The logo goes on the other page, because onLeft is true exactly when the
                        // menu is on the right.
                        showTheGameLogo(gameMenuRightPosition, false);

                        gameMenuContinueLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                        gameMenuContinueLabel.setTouchable(Touchable.enabled);

                        gameMenuStartAgainLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                        gameMenuStartAgainLabel.setTouchable(Touchable.enabled);

                        gameMenuSoundsLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                        gameMenuSoundsLabel.setTouchable(Touchable.enabled);

                        // Only the last label's fade releases the lock, so input stays blocked
                        // until all four are in.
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

    /**
     * Closes the in-game menu. The first flag (a confirmed choice or PAUSE touched again) and the
     * third (NO on the confirmation) skip the 0.3 s wait. The second flag, a confirmed return to
     * the main menu, keeps the lock held and puzzle mode off, and clears the typed text instead of
     * restoring the puzzle.
     */
    public void hideTheGameMenu(boolean ConfirmedOrPauseIsTouchedAgain, boolean fromConfirmationToMainMenu, boolean fromConfirmationDenyLabelTouched) {

        /**Дальше идет анимация закрытия главного и дополнительного (закрытие текущего проекта) меню.*/
        menuLabelAnim2.setUserObject("none");
        pauseLabel.clearActions();
        pauseLabel.addAction(Actions.alpha(1, menuAnimationDurationS));

        // Unselecting it lets the black task darken it.
        changeLabelColorToBlack(pauseLabel);

        stage.addAction(Actions.delay(ConfirmedOrPauseIsTouchedAgain || fromConfirmationDenyLabelTouched ? 0 : 0.3f, Actions.run(new Runnable() {
            @Override
            public void run() {

                menuLabelAnim2.clearActions();
                menuLabelAnim2.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        menuLabelAnim2.setName("firstTime");
                        menuLabelAnim.setName("firstTime");

                        // Both highlights are reset to firstTime so the next one appears without
                        // the fade-out step.
                        if (!fromConfirmationToMainMenu) tryTouched = true;//позволяет опять нажимать чтобы закрыть текущий проект (открыть меню)
                    }
                })));

                // Sub-pages that may be open on the other page are closed along with the menu.
                if (gameLogoImg.getName().equals("notHidden")) hideTheGameLogo();
                if (gameMenuSoundsLabel.getUserObject().toString().equals("shown")) {
                    hideTheSoundsMenu();
                }
                if (confirmationTextLabel != null && confirmationTextLabel.getUserObject().toString().equals("shown")) {
                    hideTheConfirmationPage(false, false, false);
                }

                menuLabelAnim.clearActions();
                menuLabelAnim.addAction(Actions.alpha(0, menuAnimationDurationH));

                gameMenuContinueLabel.clearActions();
                gameMenuContinueLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
                gameMenuContinueLabel.setTouchable(Touchable.disabled);//чтобы не было двойных событий

                gameMenuStartAgainLabel.clearActions();
                gameMenuStartAgainLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
                gameMenuStartAgainLabel.setTouchable(Touchable.disabled);

                gameMenuSoundsLabel.clearActions();
                gameMenuSoundsLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
                gameMenuSoundsLabel.setTouchable(Touchable.disabled);//чтобы не было двойных событий

                gameMenuMainMenuLabel.clearActions();
                gameMenuMainMenuLabel.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        // Styles are restored one hide time after the labels vanish, undoing any
                        // brightening while they are invisible. gameMenuIsOpened stays true until
                        // then.
                        stage.addAction(Actions.delay(menuAnimationDurationH, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                gameMenuContinueLabel.setStyle(gameMenuStyle);
                                gameMenuStartAgainLabel.setStyle(gameMenuStyle);
                                gameMenuSoundsLabel.setStyle(gameMenuStyle);
                                gameMenuMainMenuLabel.setStyle(gameMenuStyle);
                                gameMenuIsOpened = false;
                                if (!fromConfirmationToMainMenu) menuAnimationStarted = false;
                            }
                        })));

                        if (!fromConfirmationToMainMenu) {
                            // gameMenuIsOpened is still true at this point, so showTheTextAreas
                            // keeps the typed text and clears the flag itself. Passing true also
                            // stops the headers from replaying.
                            showTheTextAreas(true);

                            keyboardBackground.toFront();
                            keyboardBackground.clearActions();
                            keyboardBackground.addAction(Actions.alpha(1, menuAnimationDurationS));
                            keyboardBackground.setTouchable(Touchable.enabled);

                            for (int i = 0; i < Constants.KEYS_LETTERS_MAX_COUNT; i++) {
                                keys[i].toFront();
                                keys[i].clearActions();
                                keys[i].addAction(Actions.alpha(1, menuAnimationDurationS));
                                keys[i].setTouchable(Touchable.enabled);
                            }

                            commaKey.toFront();
                            commaKey.clearActions();
                            commaKey.addAction(Actions.alpha(1, menuAnimationDurationS));
                            commaKey.setTouchable(Touchable.enabled);

                            spaceBarKey.toFront();
                            spaceBarKey.clearActions();
                            spaceBarKey.addAction(Actions.alpha(1, menuAnimationDurationS));
                            spaceBarKey.setTouchable(Touchable.enabled);

                            dotKey.toFront();
                            dotKey.clearActions();
                            dotKey.addAction(Actions.alpha(1, menuAnimationDurationS));
                            dotKey.setTouchable(Touchable.enabled);

                            backspaceKey.toFront();
                            backspaceKey.clearActions();
                            backspaceKey.addAction(Actions.alpha(1, menuAnimationDurationS));
                            backspaceKey.setTouchable(Touchable.enabled);
                        } else {
                            // Going back to the main menu discards the attempt.
                            textTA.setText("");
                        }
                    }
                })));

                gameMenuMainMenuLabel.setTouchable(Touchable.disabled);

            }
        })));
    }

    /**
     * Clearing first means showTheTextAreas, which keeps text when returning from the menu,
     * reopens an empty area.
     */
    public void startAgainIsTouched() {
        textTA.setText("");
        gl.setText(smallFont, "A");
        hideTheGameMenu(false, false, false);
    }

    private void showTheLamp() {
        fragmentImg = new Image(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "fragment.png", Texture.class));
        fragmentImg.setTouchable(Touchable.enabled);
        fragmentImg.setName("fragmentImg");
        fragmentImg.addListener(listener);
        // The fragment is stage height/3.8/1.69 wide and that/2.13 tall, about 168 by 79 px on a
        // 1080 px stage. It sits in the book's top-right corner if it fits beside it, else at the
        // screen's right edge.
        fragmentImg.setSize(stage.getHeight() / 3.8f / 1.69f, stage.getHeight() / 3.8f / 1.69f / 2.13f);
        fragmentImg.setY(stage.getHeight() - fragmentImg.getHeight());
        if (bookImg.getX() + bookImg.getWidth() + fragmentImg.getWidth() <= stage.getWidth())
            fragmentImg.setX(bookImg.getX() + bookImg.getWidth());
        else fragmentImg.setX(stage.getWidth() - fragmentImg.getWidth());
        stage.addActor(fragmentImg);

        lampOnDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "lamp/lampOn.png", Texture.class)));
        lampOffDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "lamp/lampOff.png", Texture.class)));
        lampImg = new Image(lampOffDrawable);
        lampImg.setName("lampImg");
        lampImg.addListener(listener);
        // The lamp's size follows the book width: width/2.25 by width/5.96.
        lampImg.setSize(bookImg.getWidth() / 2.25f, bookImg.getWidth() / 5.96f);
        lampImg.setY(stage.getHeight() - lampImg.getHeight());
        // A saved position is a fraction of the screen width, so it scales with the window.
        // Without one the lamp is centred over the book.
        if (!main.getPref().contains("lampX"))
            lampImg.setX(bookImg.getX() + bookImg.getWidth() / 2 - lampImg.getWidth() / 2);
        else lampImg.setX(main.getPref().getFloat("lampX") * Gdx.graphics.getWidth());
        stage.addActor(lampImg);

        lightImg = new Image(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "light.png", Texture.class));
        lightImg.setTouchable(Touchable.disabled);
        lightImg.setOrigin(Align.top);
        // The light is a square three lamp widths wide. Its top edge is at lampY plus two lamp
        // heights, one lamp height above the lamp's own top, so it appears to hang from the lamp.
        lightImg.setSize(lampImg.getWidth() * 3, lampImg.getWidth() * 3);
        lightImg.setY(lampImg.getY() + lampImg.getHeight() * 2 - lightImg.getHeight());
        if (!main.getPref().contains("lightX"))
            lightImg.setX(bookImg.getX() + bookImg.getWidth() / 2 - lightImg.getWidth() / 2);
        else lightImg.setX(main.getPref().getFloat("lightX") * Gdx.graphics.getWidth());
        lightImg.addAction(Actions.alpha(0));
        lightImg.act(Gdx.graphics.getDeltaTime());
        stage.addActor(lightImg);
        // Raised again so the lamp is drawn over its own light.
        lampImg.toFront();
        lightImg.addAction(Actions.alpha(1, 0.03f));//анимация включения света

        // From here on the flicker task drives both images.
        lampAnimation();
    }

    private void initializeTheMenuLabelAnimation() {
        if (menuLabelAnimTextures == null) {
            menuLabelAnim = new Image();
            menuLabelAnim.setName("firstTime");
            menuLabelAnim.addAction(Actions.alpha(0));
            menuLabelAnim.act(Gdx.graphics.getDeltaTime());
            menuLabelAnim.setTouchable(Touchable.disabled);
            stage.addActor(menuLabelAnim);

            // Index i holds menuAnim/i.png, starting at 1.
            menuLabelAnimTextures = new Texture[Constants.MENU_LABEL_ANIMATION_IMAGES_COUNT];
            for (int i = 1; i < Constants.MENU_LABEL_ANIMATION_IMAGES_COUNT; i++) {
                menuLabelAnimTextures[i] = main.getAssetManager().get(Constants.SELECTED_RES_PATH + "menuAnim/" + i + ".png", Texture.class);
            }
        }
    }

    /**
     * Plays the menu highlight under label. fromChangeTheLang skips only unselecting the previous
     * label. fromRecursion also skips brightening the new one.
     */
    public void showTheMenuLabelAnimation(final Label label, boolean fromChangeTheLang, final boolean fromRecursion) {

        /**Добавляется анимация нажатия на кнопку.*/
        if (!label.getName().equals("continueLabel") && !label.getName().equals("startAgainLabel")) {
            // Starts the dash animation. It runs on the right dash rows for the game menu's SOUNDS
            // and MAIN MENU when that menu is on the right, and on the left rows otherwise;
            // CONTINUE and START AGAIN get none.
            if (gameMenuRightPosition && (label.getName().equals("gameMenuSoundsLabel") || label.getName().equals("mainMenuLabel"))) {
                startMenuAnimationStartedAnimation(false);
            } else {
                startMenuAnimationStartedAnimation(true);
            }
        }

        // Unselects the label highlighted before, so the black task darkens it.
        if (menuLabelAnim.getUserObject() != null && !fromChangeTheLang && !fromRecursion) {
            ((Label) menuLabelAnim.getUserObject()).clearActions();
            changeLabelColorToBlack(((Label) menuLabelAnim.getUserObject()));
        }

        menuLabelAnim.setUserObject(label);//чтобы потом могла проверить, нужно ли возвращать стандартный цвет

        menuLabelAnim.clearActions();
        // A highlight already shown fades out in 0.15 s before it moves; the first one, named
        // firstTime, moves at once.
        menuLabelAnim.addAction(Actions.sequence(Actions.alpha(0, menuLabelAnim.getName().equals("notTheFirstTime") ? 0.15f : 0), Actions.run(new Runnable() {
            @Override
            public void run() {

                if (!fromRecursion) changeLabelColorToWhite(label);

                menuLabelAnim.setName("notTheFirstTime");

                menuLabelAnim.setDrawable(new TextureRegionDrawable(new TextureRegion(menuLabelAnimTextures[1])));

                // The frame is 1.25 times the label's width and 1.2 times its height, shifted a
                // tenth of each left and down. A 100 by 40 label gets 125 by 48 at x-10, y-4.
                menuLabelAnim.setSize(label.getWidth() * 1.25f, label.getHeight() * 1.2f);
                menuLabelAnim.setPosition(label.getX() - label.getWidth() * 0.10f, label.getY() - label.getHeight() * 0.10f);

                menuLabelAnim.addAction(Actions.alpha(1));

                // Fifteen runs 0.01 s apart (repeat 14) step i through the frames.
                Timer.schedule(new Timer.Task() {
                    int i = 1;

                    @Override
                    public void run() {

                        menuLabelAnim.setDrawable(new TextureRegionDrawable(new TextureRegion(menuLabelAnimTextures[i++])));

                        //после последнего кадра открывается главное меню
                        if (label.getName().equals("openTheMainMenu") && i == Constants.MENU_LABEL_ANIMATION_IMAGES_COUNT) {
                            // When the touched label is the MENU label, the end of its frames
                            // fades the highlight out and replays it under PLAY as a recursion. It
                            // also starts bringing the main menu back.
                            menuLabelAnim.clearActions();
                            menuLabelAnim.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    showTheMenuLabelAnimation(playLabel, false, true);
                                }
                            })));
                            hideTheGameLogo();
                            hideMainMenuLabel();
                        }
                    }
                }, 0, 0.01f, 14);

                // Lamp and light go back above the newly placed highlight.
                lightImg.toFront();
                lampImg.toFront();
            }
        })));
    }

    /**
     * <p>Метка добавляется к выбранным, цвет которых постепенно осветляется, и к меткам, которые потом, возможно, нужно вернуть к черному.</p>
     *
     * @param label метка, которая выбрана и точно после может стать темной.
     */
    public void changeLabelColorToWhite(Label label) {

        // Normal labels are selected exclusively: picking one clears the rest. The game menu's
        // MAIN MENU and SOUNDS only clear each other, so the pause label stays bright. The six
        // prev/next and YES/NO labels join the list without clearing it.
        if (!label.getName().equals("confirmationYesLabel") && !label.getName().equals("confirmationNoLabel") &&
                !label.getName().equals("prevTaskInfoLabel") && !label.getName().equals("nextTaskInfoLabel") &&
                !label.getName().equals("aboutNextLabel") && !label.getName().equals("aboutPrevLabel")) {
            if (label == gameMenuMainMenuLabel || label == gameMenuSoundsLabel) {
                if (selectedLabels.contains(gameMenuMainMenuLabel)) selectedLabels.remove(gameMenuMainMenuLabel);
                if (selectedLabels.contains(gameMenuSoundsLabel)) selectedLabels.remove(gameMenuSoundsLabel);
            } else {
                selectedLabels.clear();
            }
        }

        if (!selectedLabels.contains(label)) selectedLabels.add(label);

        if (!labelsMaybeNeedToBlack.contains(label)) labelsMaybeNeedToBlack.add(label);

        // A single timer, started on first use, serves all labels every 0.025 s.
        if (labelColorToWhiteTask == null) {

            labelColorToWhiteTask = new Timer.Task() {
                @Override
                public void run() {
                    // Walks backwards because labels may be removed mid-loop.
                    for (int i = selectedLabels.size() - 1; i >= 0; i--) {

                        boolean nextFlag = false;

                        Color newColor = new Color(((Label) selectedLabels.get(i)).getStyle().fontColor);

                        // Each channel rises by 0.01 per tick, or 0.04 for the six quick labels,
                        // until it reaches 0.67. A channel at 0.05 needs 62 ticks (1.55 s)
                        // normally and 16 ticks (0.4 s) for a quick label.
                        if (newColor.r < 0.67f) {
                            if (!((Label) selectedLabels.get(i)).getName().equals("confirmationYesLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("confirmationNoLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("prevTaskInfoLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("nextTaskInfoLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("aboutNextLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("aboutPrevLabel")) {
                                newColor.r += 0.01f;
                            } else {
                                newColor.r += 0.04f;
                            }
                            nextFlag = true;
                        }
                        if (newColor.g < 0.67f) {
                            if (!((Label) selectedLabels.get(i)).getName().equals("confirmationYesLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("confirmationNoLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("prevTaskInfoLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("nextTaskInfoLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("aboutNextLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("aboutPrevLabel")) {
                                newColor.g += 0.01f;
                            } else {
                                newColor.g += 0.04f;
                            }
                            nextFlag = true;
                        }
                        if (newColor.b < 0.67f) {
                            if (!((Label) selectedLabels.get(i)).getName().equals("confirmationYesLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("confirmationNoLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("prevTaskInfoLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("nextTaskInfoLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("aboutNextLabel") &&
                                    !((Label) selectedLabels.get(i)).getName().equals("aboutPrevLabel")) {
                                newColor.b += 0.01f;
                            } else {
                                newColor.b += 0.04f;
                            }
                            nextFlag = true;
                        }

                        // A new LabelStyle with the label's own font is built so the shared style
                        // objects stay untouched.
                        if (nextFlag) {
                            ((Label) selectedLabels.get(i)).setStyle(new Label.LabelStyle(((Label) selectedLabels.get(i)).getStyle().font, newColor));
                        } else {
                            //эти метки убираются из списка, когда их цвет дошел до нужного
                            if (((Label) selectedLabels.get(i)).getName().equals("confirmationYesLabel") ||
                                    ((Label) selectedLabels.get(i)).getName().equals("confirmationNoLabel") ||
                                    ((Label) selectedLabels.get(i)).getName().equals("prevTaskInfoLabel") ||
                                    ((Label) selectedLabels.get(i)).getName().equals("nextTaskInfoLabel") ||
                                    ((Label) selectedLabels.get(i)).getName().equals("aboutNextLabel") ||
                                    ((Label) selectedLabels.get(i)).getName().equals("aboutPrevLabel")) {
                                // Once removed, a quick label is darkened again by the black task,
                                // so it only flashes.
                                selectedLabels.remove(i);
                            }
                        }
                    }
                }
            };
            Timer.schedule(labelColorToWhiteTask, 0, 0.025f);
        }
    }

    /**
     * Only drops the label from the selection; the black task does the fading.
     */
    private void changeLabelColorToBlack(final Label label) {

        if (selectedLabels.contains(label)) selectedLabels.remove(label);
    }

	// Gradually fades unselected labels toward black; confirmation and info labels fade faster.
	private void initializeTheLabelColorToBlackTask() {
		if (labelColorToBlackTask == null) {
			labelColorToBlackTask = new Timer.Task() {
				@Override
				public void run() {

					// Every 0.01 s each listed label that is not selected loses 0.01 per channel,
					// or 0.03 for the quick labels. Red and green stop at 0.05 or below and blue
					// at 0.1 or below. Red from 0.67 needs 62 ticks, about 0.62 s, or 21 ticks for
					// a quick label.
					for (int i = 0; i < labelsMaybeNeedToBlack.size(); i++) {

						if (!selectedLabels.contains(labelsMaybeNeedToBlack.get(i))) {

							boolean nextFlag = false;

							Color newColor = new Color(((Label) labelsMaybeNeedToBlack.get(i)).getStyle().fontColor);

							if (newColor.r > 0.05f) {

								if (!((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("confirmationYesLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("confirmationNoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("prevTaskInfoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("nextTaskInfoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("aboutNextLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("aboutPrevLabel")) {
									newColor.r -= 0.01f;
								} else {
									newColor.r -= 0.03f;
								}
								nextFlag = true;
							}

							if (newColor.g > 0.05f) {

								if (!((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("confirmationYesLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("confirmationNoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("prevTaskInfoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("nextTaskInfoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("aboutNextLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("aboutPrevLabel")) {
									newColor.g -= 0.01f;
								} else {
									newColor.g -= 0.03f;
								}
								nextFlag = true;
							}
							if (newColor.b > 0.1f) {

								if (!((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("confirmationYesLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("confirmationNoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("prevTaskInfoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("nextTaskInfoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("aboutNextLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("aboutPrevLabel")) {
									newColor.b -= 0.01f;
								} else {
									newColor.b -= 0.03f;
								}
								nextFlag = true;
							}

							// No new style is made once every channel has reached its floor.
							if (nextFlag) {
								((Label) labelsMaybeNeedToBlack.get(i)).setStyle(new Label.LabelStyle(((Label) labelsMaybeNeedToBlack.get(i)).getStyle().font, newColor));
							}
						}
					}
				}
			};
			Timer.schedule(labelColorToBlackTask, 0f, 0.01f);
		}
	}

	private void initializeTheMenuLabelAnimation2() {
		if (menuLabelAnim2 == null) {
			menuLabelAnim2 = new Image();
			menuLabelAnim2.setName("firstTime");
			menuLabelAnim2.setUserObject("none");
			menuLabelAnim2.addAction(Actions.alpha(0f));
			menuLabelAnim2.act(Gdx.graphics.getDeltaTime());
			menuLabelAnim2.setTouchable(Touchable.disabled);
			stage.addActor(menuLabelAnim2);

			// Index i holds gameMenuAndConfirmationAnim/i.png, starting at 1.
			menuLabelAnim2Textures = new Texture[Constants.GAME_MENU_AND_CONFIRMATION_LABEL_ANIMATION_IMAGES_COUNT];
			for (int i = 1; i < Constants.GAME_MENU_AND_CONFIRMATION_LABEL_ANIMATION_IMAGES_COUNT; i++) {
				menuLabelAnim2Textures[i] = main.getAssetManager().get(Constants.SELECTED_RES_PATH + "gameMenuAndConfirmationAnim/" + i + ".png", Texture.class);
			}
		}
	}

	/**
	 * Plays the highlight under the pause or task label and tags which one it sits under.
	 * afterLampMoving skips the 0.15 s fade-out and releases the lock at the last frame, because a
	 * label move had set it.
	 */
	public void showTheMenuLabelAnimation2(final Label label, final boolean afterLampMoving) {

		if (label.getName().equals("pause")) {
			menuLabelAnim2.setUserObject("underPauseLabel");
		} else if (label.getName().equals("openTheTask")) {
			menuLabelAnim2.setUserObject("underTaskLabel");
		}

		menuLabelAnim2.addAction(Actions.sequence(Actions.alpha(0f, menuLabelAnim2.getName().equals("notTheFirstTime") && !afterLampMoving ? 0.15f : 0f), Actions.run(new Runnable() {
			@Override
			public void run() {
				menuLabelAnim2.setName("notTheFirstTime");
				menuLabelAnim2.setDrawable(new TextureRegionDrawable(new TextureRegion(menuLabelAnim2Textures[1])));
				// The frame is 1.4 times the label's width and 1.5 times its height, shifted 0.2
				// of the width left and 0.3 of the height down.
				menuLabelAnim2.setSize(label.getWidth() * 1.4f, label.getHeight() * 1.5f);
				menuLabelAnim2.setPosition(label.getX() - label.getWidth() * 0.2f, label.getY() - label.getHeight() * 0.3f);
				menuLabelAnim2.addAction(Actions.alpha(1f));
				// Eleven runs 0.02 s apart step through the frames.
				Timer.schedule(new Timer.Task() {
					int i = 1;

					@Override
					public void run() {
						menuLabelAnim2.setDrawable(new TextureRegionDrawable(new TextureRegion(menuLabelAnim2Textures[i++])));
						if (i == Constants.GAME_MENU_AND_CONFIRMATION_LABEL_ANIMATION_IMAGES_COUNT && afterLampMoving) {
							menuAnimationStarted = false;
						}
					}
				}, 0f, 0.02f, 10);
			}
		})));
	}

	/**
	 * Loads the same frame files as initializeTheMenuLabelAnimation2 into an array of its own.
	 */
	private void initializeTheConfirmationLabelAnimation() {
		if (confirmationAndAboutLabelAnim == null) {
			confirmationAndAboutLabelAnim = new Image();
			confirmationAndAboutLabelAnim.setName("firstTime");
			confirmationAndAboutLabelAnim.addAction(Actions.alpha(0f));
			confirmationAndAboutLabelAnim.act(Gdx.graphics.getDeltaTime());
			confirmationAndAboutLabelAnim.setTouchable(Touchable.disabled);
			stage.addActor(confirmationAndAboutLabelAnim);

			confirmationAndAboutLabelAnimTextures = new Texture[Constants.GAME_MENU_AND_CONFIRMATION_LABEL_ANIMATION_IMAGES_COUNT];
			for (int i = 1; i < Constants.GAME_MENU_AND_CONFIRMATION_LABEL_ANIMATION_IMAGES_COUNT; i++) {
				confirmationAndAboutLabelAnimTextures[i] = main.getAssetManager().get(Constants.SELECTED_RES_PATH + "gameMenuAndConfirmationAnim/" + i + ".png", Texture.class);
			}
		}
	}

	/**
	 * Unlike the other highlights it jumps straight to the label without a fade-out. The frame is
	 * 1.6 times the label's width and 1.3 times its height, shifted 0.3 of the width left.
	 */
	public void showTheConfirmationAndOtherLabelAnimation(final Label label) {
		confirmationAndAboutLabelAnim.setDrawable(new TextureRegionDrawable(new TextureRegion(confirmationAndAboutLabelAnimTextures[1])));
		confirmationAndAboutLabelAnim.setSize(label.getWidth() * 1.6f, label.getHeight() * 1.3f);
		confirmationAndAboutLabelAnim.setPosition(label.getX() - label.getWidth() * 0.3f, label.getY() - label.getHeight() * 0.15f);
		confirmationAndAboutLabelAnim.addAction(Actions.alpha(1f));
		Timer.schedule(new Timer.Task() {
			int i = 1;
			@Override
			public void run() {
				confirmationAndAboutLabelAnim.setDrawable(new TextureRegionDrawable(new TextureRegion(confirmationAndAboutLabelAnimTextures[i++])));
			}
		}, 0f, 0.02f, 10);
	}

	// Makes the lamp flicker at random until the screen quits, then switches it off once.
	private void lampAnimation() {
		// Ticks every 0.15 s.
		Timer.schedule(new Timer.Task() {
			int n = 0;
			boolean animationStopped = false;

			@Override
			public void run() {
				if (!quit) {
					n++;
					// While the puzzle is up the lamp goes dark on 1 tick in 81, otherwise on 1 in
					// 6. When lit, the light returns to the brightness preference, default 1.
					if (MathUtils.random(0, tryTouched ? 80 : 5) == 0) {
						lampImg.setDrawable(lampOffDrawable);
						lightImg.addAction(Actions.alpha(0f, 0.075f));
					} else {
						lampImg.setDrawable(lampOnDrawable);
						lightImg.addAction(Actions.alpha(main.getPref().getFloat("brightness", 1f), 0.075f));
					}
				} else if (!animationStopped) {
					// After quit the lamp switches off once, with its sound, and then stays off.
					animationStopped = true;
					playLightSwitchOffSound();
					lampImg.setDrawable(lampOffDrawable);
					lightImg.addAction(Actions.alpha(0f, 0.075f));
				}
				// n counts only flicker ticks. At 1 000 000 000, the schedule's 999 999 999
				// repeats plus its first run, a new task takes over.
				if (n == 1000000000) {
					lampAnimation();
				}
			}
		}, 0f, 0.15f, 999999999);
	}

	/**
	 * Moves the play menu to the neighbouring task. n picks the button background (1 first, 2
	 * middle, 3 last unlocked), next gives the direction, and afterCompleting decides whether the
	 * logo and MENU label appear. The new number is saved and read back before anything animates.
	 */
	private void taskChangeAnimation(final int n, final boolean next, final boolean afterCompleting) {

		if (!next) {
			main.getPref().putInteger("taskNum", taskNum - 1).flush();
		} else {
			main.getPref().putInteger("taskNum", taskNum + 1).flush();
		}

		taskNum = main.getPref().getInteger("taskNum");

		// The button fades out for 0.25 s, jumps 1/14 of its width in the direction of travel,
		// then slides back to the page column while fading in; a 574 px button jumps 41 px.
		taskNumControlBtn.clearActions();

		taskNumControlBtn.addAction(Actions.sequence(Actions.alpha(0f, 0.25f), Actions.run(new Runnable() {
			@Override
			public void run() {

				if (!next) {
					// The instant move in the sequence runs before the timed move starts, so the
					// timed move slides from the shifted spot.
					taskNumControlBtn.addAction(Actions.sequence(Actions.moveTo(taskNumControlBtn.getX() - taskNumControlBtn.getWidth() / 14f, taskNumControlBtn.getY()), Actions.alpha(1f, 0.25f), Actions.run(new Runnable() {
						@Override
						public void run() {
							// The tap zones come back only once the number is fully in.
							preTaskLabel.setTouchable(Touchable.enabled);
							nextTaskLabel.setTouchable(Touchable.enabled);
						}
					})));

					taskNumControlBtn.addAction(Actions.moveTo(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - taskNumControlBtn.getWidth() / 2f, taskNumControlBtn.getY(), 0.25f));

				} else {
					taskNumControlBtn.addAction(Actions.sequence(Actions.moveTo(taskNumControlBtn.getX() + taskNumControlBtn.getWidth() / 14f, taskNumControlBtn.getY()), Actions.alpha(1f, 0.25f), Actions.run(new Runnable() {
						@Override
						public void run() {
							preTaskLabel.setTouchable(Touchable.enabled);
							nextTaskLabel.setTouchable(Touchable.enabled);
						}
					})));

					taskNumControlBtn.addAction(Actions.moveTo(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - taskNumControlBtn.getWidth() / 2f, taskNumControlBtn.getY(), 0.25f));
				}

				switch (n) {
				case 1:
					taskNumControlBtnStyle = new ImageTextButton.ImageTextButtonStyle(taskNumControlBtnFirstDrawable, null, null, largeFont);
					break;
				case 2:
					taskNumControlBtnStyle = new ImageTextButton.ImageTextButtonStyle(taskNumControlBtnAverageDrawable, null, null, largeFont);
					break;
				case 3:
					taskNumControlBtnStyle = new ImageTextButton.ImageTextButtonStyle(taskNumControlBtnLastDrawable, null, null, largeFont);
					break;
				}
				taskNumControlBtnStyle.fontColor = Color.valueOf("#ABABAB");

				taskNumControlBtn.setStyle(taskNumControlBtnStyle);

				taskNumControlBtn.setText("  " + String.valueOf(taskNum) + "  ");
			}
		})));

		difficultyLabel.clearActions();

		difficultyLabel.addAction(Actions.sequence(Actions.alpha(0f, 0.25f), Actions.run(new Runnable() {
			@Override
			public void run() {
				if (afterCompleting) {
					showTheGameLogo(true, true);
					showTheMainMenuLabel();
				}
				// getDifficultyFromFile also picks the variant for the new task, so the variant is
				// fixed before the task starts.
				difficultyLabel.setText(getDifficultyFromFile());
				gl.setText(smallFont, difficultyLabel.getText());
				difficultyLabel.setWidth(gl.width);
				difficultyLabel.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - difficultyLabel.getWidth() / 2f);
			}
		}), Actions.alpha(1f, 0.25f)));

		encryptionMethodLabel.clearActions();

		encryptionMethodLabel.addAction(Actions.sequence(Actions.alpha(0f, 0.25f), Actions.run(new Runnable() {
			@Override
			public void run() {
				encryptionMethodLabel.setText(getEncryptionMethodFromFile());
				gl.setText(smallFont, encryptionMethodLabel.getText());
				encryptionMethodLabel.setWidth(gl.width);
				encryptionMethodLabel.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - encryptionMethodLabel.getWidth() / 2f);
			}
		}), Actions.alpha(1f, 0.25f), Actions.run(new Runnable() {
			@Override
			public void run() {
				// The encryption label's fade is the last step and releases the lock.
				menuAnimationStarted = false;
			}
		})));
	}

	/**
	 * Task 2 steps back to task 1, which takes the first drawable; any other backward step lands
	 * in the middle.
	 */
	public void preTask() {
		if (!menuAnimationStarted) {
			menuAnimationStarted = true;
			if (taskNum == 2) {
				taskChangeAnimation(1, false, false);
			} else {
				taskChangeAnimation(2, false, false);
			}
		}
	}

	/**
	 * afterCompleting bypasses the lock, which the completion sequence still holds. Landing on the
	 * newest unlocked task, when taskNum is one below lastOpenedTaskNum, uses the last drawable. A
	 * pending toNext is consumed here and makes the logo and MENU label appear.
	 */
	public void nextTask(boolean afterCompleting) {
		if (!menuAnimationStarted || afterCompleting) {
			menuAnimationStarted = true;
			if (taskNum == lastOpenedTaskNum - 1) {
				if (toNext) {
					toNext = false;
					taskChangeAnimation(3, true, true);
				} else {
					taskChangeAnimation(3, true, false);
				}
			} else {
				if (toNext) {
					toNext = false;
					taskChangeAnimation(2, true, true);
				} else {
					taskChangeAnimation(2, true, false);
				}
			}
		}
	}

	public TextArea getTextTA() {
		return textTA;
	}

	/**
	 * Each font must already be loaded under these asset names; createTheLabelStyles wraps them.
	 */
	private void createFonts() {
		smallFont = main.getAssetManager().get("smallFont.ttf");
		infoFont = main.getAssetManager().get("infoFont.ttf");
		keyFont = main.getAssetManager().get("keyFont.ttf");
		headerFont = main.getAssetManager().get("headerFont.ttf");
		gameMenuFont = main.getAssetManager().get("gameMenuFont.ttf");
		normalFont = main.getAssetManager().get("normalFont.ttf");
		largeFont = main.getAssetManager().get("largeFont.ttf");
	}

	/**
	 * The book keeps a 1.3:1 ratio, full height on wider screens and full width otherwise,
	 * centred. On 1920 by 1080 it is 1404 by 1080 at x=258. On 1024 by 1024 it is 1024 by about
	 * 788 at y of about 118.
	 */
	private void createTheBook() {
		bookImg = new Image(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "book.png", Texture.class));
		bookImg.setTouchable(Touchable.disabled);
		if (stage.getWidth() / stage.getHeight() >= 1.3f) {
			bookImg.setSize(stage.getHeight() * 1.3f, stage.getHeight());
		} else {
			bookImg.setSize(stage.getWidth(), stage.getWidth() / 1.3f);
		}
		bookImg.setPosition(stage.getWidth() / 2f - bookImg.getWidth() / 2f, stage.getHeight() / 2f - bookImg.getHeight() / 2f);
		stage.addActor(bookImg);
	}

    // show the main menu
    public void showTheMainMenu() {
        // The labels are built once; later calls only replay the entrance.
        if (playLabel == null) {
            // NORMAL LABELS

            // first define and show all of them and after that run the animation
            soundsLabel = new Label(lang.equals("eng") ? "SOUNDS" : "ЗВУКИ", normalLabelStyle);
            soundsLabel.setTouchable(Touchable.disabled);
            soundsLabel.setName("sounds");

            // set up the i/o listener
            soundsLabel.addListener(listener);

            // SOUNDS sits at the book's vertical centre on the left page, PLAY one line above it,
            // and ABOUT and QUIT one and two lines below it.
            soundsLabel.setPosition(bookImg.getX() + bookImg.getWidth() / 3.5f - soundsLabel.getWidth() / 2,
                    bookImg.getY() + bookImg.getHeight() - bookImg.getHeight() / 2);
            soundsLabel.addAction(Actions.alpha(0));
            soundsLabel.act(Gdx.graphics.getDeltaTime());

            stage.addActor(soundsLabel);


            playLabel = new Label(lang.equals("eng") ? "PLAY" : "ИГРАТЬ", normalLabelStyle);
            playLabel.setTouchable(Touchable.disabled);
            playLabel.setName("play");

            playLabel.addListener(listener);

            playLabel.setPosition(bookImg.getX() + bookImg.getWidth() / 3.5f - playLabel.getWidth() / 2,
                    soundsLabel.getY() + playLabel.getHeight());
            playLabel.addAction(Actions.alpha(0));
            playLabel.act(Gdx.graphics.getDeltaTime());

            stage.addActor(playLabel);

            aboutLabel = new Label(lang.equals("eng") ? "ABOUT" : "ОБ ИГРЕ", normalLabelStyle);
            aboutLabel.setTouchable(Touchable.disabled);
            aboutLabel.setName("about");

            aboutLabel.addListener(listener);

            aboutLabel.setPosition(bookImg.getX() + bookImg.getWidth() / 3.5f - aboutLabel.getWidth() / 2,
                    soundsLabel.getY() - aboutLabel.getHeight());
            aboutLabel.addAction(Actions.alpha(0));
            aboutLabel.act(Gdx.graphics.getDeltaTime());

            stage.addActor(aboutLabel);

            quitLabel = new Label(lang.equals("eng") ? "QUIT" : "ВЫХОД", normalLabelStyle);
            quitLabel.setTouchable(Touchable.disabled);
            quitLabel.setName("quit");

            quitLabel.addListener(listener);

            quitLabel.setPosition(bookImg.getX() + bookImg.getWidth() / 3.5f - quitLabel.getWidth() / 2,
                    aboutLabel.getY() - quitLabel.getHeight());
            quitLabel.addAction(Actions.alpha(0));
            quitLabel.act(Gdx.graphics.getDeltaTime());

            stage.addActor(quitLabel);

            // bring the menu labels to the front
            aboutLabel.toFront();
            soundsLabel.toFront();
            playLabel.toFront();


            // ENGLISH AND RUSSIAN LABELS

            // put them on the stage, but don't show them this time,
            // they'll be shown after 4 menu labels
            langRusLabel = new Label("РУС", lang.equals("eng") ? smallLabelStyle : smallRedLabelStyle);
            // RUS is placed 3.5 of its own widths from the book's right edge, the slash left of it
            // and ENG left of the slash. The current language gets the red style.
            langRusLabel.setTouchable(Touchable.disabled);
            langRusLabel.setName("langRusLabel");

            langRusLabel.addListener(listener);

            langRusLabel.setPosition(bookImg.getX() + bookImg.getWidth() - langRusLabel.getWidth() * 3.5f,
                    bookImg.getY() + langRusLabel.getHeight());
            langRusLabel.addAction(Actions.alpha(0));
            langRusLabel.act(Gdx.graphics.getDeltaTime());

            stage.addActor(langRusLabel);

            langSlashLabel = new Label("/", smallRedLabelStyle);
            langSlashLabel.setTouchable(Touchable.disabled);

            langSlashLabel.addListener(listener);

            langSlashLabel.setPosition(langRusLabel.getX() - langSlashLabel.getWidth(),
                    bookImg.getY() + langSlashLabel.getHeight());
            langSlashLabel.addAction(Actions.alpha(0));
            langSlashLabel.act(Gdx.graphics.getDeltaTime());

            stage.addActor(langSlashLabel);

            langEngLabel = new Label("ENG", lang.equals("eng") ? smallRedLabelStyle : smallLabelStyle);
            langEngLabel.setTouchable(Touchable.disabled);
            langEngLabel.setName("langEngLabel");

            langEngLabel.addListener(listener);

            langEngLabel.setPosition(langSlashLabel.getX() - langEngLabel.getWidth(),
                    bookImg.getY() + langEngLabel.getHeight());
            langEngLabel.addAction(Actions.alpha(0));
            langEngLabel.act(Gdx.graphics.getDeltaTime());

            stage.addActor(langEngLabel);

        }

        // show the game logo
        showTheGameLogo(false, false);

        // LABEL ANIMATION

        playLabel.clearActions();
        soundsLabel.clearActions();
        aboutLabel.clearActions();
        quitLabel.clearActions();

        // animate
        playLabel.addAction(Actions.sequence(Actions.delay(menuAnimationDurationS), Actions.alpha(1, menuAnimationDurationS)));
        // Staggered entrance: PLAY starts after 0.6 s, SOUNDS after 1.2 s, ABOUT after 1.8 s and
        // QUIT after 2.4 s, each fading in over 0.6 s. PLAY is touchable at once, the others when
        // their fade begins, and the language labels (but not the slash) when QUIT's fade begins.
        playLabel.setTouchable(Touchable.enabled);
        soundsLabel.addAction(Actions.sequence(Actions.delay(menuAnimationDurationS * 2), Actions.run(new Runnable() {
            @Override
            public void run() {
                soundsLabel.setTouchable(Touchable.enabled);
            }
        }),
                Actions.alpha(1, menuAnimationDurationS)));
        aboutLabel.addAction(Actions.sequence(Actions.delay(menuAnimationDurationS * 3), Actions.run(new Runnable() {
            @Override
            public void run() {
                aboutLabel.setTouchable(Touchable.enabled);
            }
        }),
                Actions.alpha(1, menuAnimationDurationS)));
        quitLabel.addAction(Actions.sequence(Actions.delay(menuAnimationDurationS * 4), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        quitLabel.setTouchable(Touchable.enabled);

                        // show english and russian labels
                        langEngLabel.clearActions();
                        langEngLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                        langEngLabel.setTouchable(Touchable.enabled);

                        langSlashLabel.clearActions();
                        langSlashLabel.addAction(Actions.alpha(1, menuAnimationDurationS));

                        langRusLabel.clearActions();
                        langRusLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                        langRusLabel.setTouchable(Touchable.enabled);
                    }
                }), Actions.alpha(1, menuAnimationDurationS)));
    }

    // hide the main menu
    public void hideTheMainMenu() {
        // first we make the English and Russian labels invisible
        langEngLabel.clearActions();
        langEngLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
        langEngLabel.setTouchable(Touchable.disabled);

        langSlashLabel.clearActions();
        langSlashLabel.addAction(Actions.alpha(0, menuAnimationDurationH));

        langRusLabel.clearActions();
        langRusLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
        langRusLabel.setTouchable(Touchable.disabled);

        // THE NORMAL MENU LABELS
        playLabel.clearActions();
        soundsLabel.clearActions();
        aboutLabel.clearActions();
        quitLabel.clearActions();

        // make the menu label animation invisible too
        if (!quit) {
            // When quitting, quit() fades the highlight itself and exits after that fade.
            menuLabelAnim.addAction(Actions.alpha(0, .15f));
        }


        // disable touch and make them invisible
        playLabel.setTouchable(Touchable.disabled);
        soundsLabel.setTouchable(Touchable.disabled);
        aboutLabel.setTouchable(Touchable.disabled);
        quitLabel.setTouchable(Touchable.disabled);

        // The selection is cleared and the highlight's name is reset, so the next highlight
        // appears without the fade-out step.
        selectedMainMenuItem = "none";                  // neither one of the menu items is chosen
        lastMenuItemNameForConfirmation = "none";

        // reset the name of the menu label animation
        menuLabelAnim.setName("firstTime");

        // run the hide transition
        playLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
        soundsLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
        aboutLabel.addAction(Actions.alpha(0, menuAnimationDurationH));

        // append runnable to the sequence for restoring standard normalLabelStyle for menu labels
        // and starting the task
        quitLabel.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {

                if (!quit) {        // if the app doesn't quit
                    // Restores the colour of whichever menu label was brightened.
                    playLabel.setStyle(normalLabelStyle);
                    soundsLabel.setStyle(normalLabelStyle);
                    aboutLabel.setStyle(normalLabelStyle);
                    quitLabel.setStyle(normalLabelStyle);

                    // PLAY THE TASK

                    // first, read the task info from file
                    getTaskInfoFromFile();
                    // get the cipher from file
                    getCipherFromFile();
                    // get the task text
                    getTextFromFile();
                    // show the text areas
                    showTheTextAreas(false);

                    // reset the "canceled" state of the 'Task Info' label animation
                    taskInfoLabelAnimationCanceled = false;
                    // Clearing both blink flags lets the task label blink again if this task is
                    // tried for the first time.
                    taskInfoLabelAnimationStarted = false;

                    // show the pause and task labels
                    showThePauseAndTaskLabels();

                    // measure a letter in the small font
                    gl.setText(smallFont, "A");
                    // The steps above run in a fixed order. textFromFile must be read before
                    // showTheKeyboard builds keys from it, and numForFiles must already be chosen,
                    // which getDifficultyFromFile did when the play menu was built.
                    showTheKeyboard();              // show the keyboard
                }

            }
        })));
    }

    /**
     * Both labels share one y near the book top; their x is set each time they are shown.
     */
    private void initializeThePauseAndTaskLabels() {
        pauseLabel = new Label(lang.equals("eng") ? "[PAUSE]" : "[ПАУЗА]", gameMenuStyle);
        openTheTaskLabel = new Label(lang.equals("eng") ? "[TASK]" : "[ЗАДАЧА]", gameMenuStyle);

        // first, make the labels disabled
        pauseLabel.setTouchable(Touchable.disabled);
        openTheTaskLabel.setTouchable(Touchable.disabled);

        pauseLabel.setName("pause");
        pauseLabel.setY(bookImg.getY() + bookImg.getHeight() - pauseLabel.getHeight() * 1.5f);

        // set up the i/o listener
        pauseLabel.addListener(listener);

        pauseLabel.addAction(Actions.alpha(0));
        pauseLabel.act(Gdx.graphics.getDeltaTime());

        stage.addActor(pauseLabel);

        openTheTaskLabel.setName("openTheTask");

        // set up the i/o listener
        openTheTaskLabel.addListener(listener);

        openTheTaskLabel.setY(bookImg.getY() + bookImg.getHeight() - pauseLabel.getHeight() * 1.5f);
        openTheTaskLabel.addAction(Actions.alpha(0));
        openTheTaskLabel.act(Gdx.graphics.getDeltaTime());

        // This string on the pause label stands for both labels being hidden or shown, and
        // moveThePauseAndTaskLabels reads it.
        pauseLabel.setUserObject("pauseAndTaskLabelsAreHidden");


        stage.addActor(openTheTaskLabel);
    }

    private void showThePauseAndTaskLabels() {
        // The texts are refreshed and remeasured because the language may have changed since
        // creation.
        pauseLabel.setText(lang.equals("eng") ? "[PAUSE]" : "[ПАУЗА]");
        gl.setText(gameMenuFont, pauseLabel.getText());
        pauseLabel.setWidth(gl.width);

        openTheTaskLabel.setText(lang.equals("eng") ? "[TASK]" : "[ЗАДАЧА]");
        // update the label widths to fit the new text
        gl.setText(gameMenuFont, openTheTaskLabel.getText());
        openTheTaskLabel.setWidth(gl.width);

        // place the pause label on the right or on the left side of the book
        if (main.getPref().getBoolean("rightPauseLabel", false)) {
            // In the right layout the task label ends where fragmentImg's width begins, and the
            // pause label stands left of it by the task width plus 1.2 pause widths, a gap of 0.2
            // pause widths. In the left layout the pause label is at a tenth of the book width and
            // the task label follows after 1.2 pause widths. With a 1404 px book at x=258, the
            // left pause x is about 398.
            pauseLabel.setX(bookImg.getX() + bookImg.getWidth() -
                    (fragmentImg.getWidth() +
                            openTheTaskLabel.getWidth() +
                            pauseLabel.getWidth() * 1.2f));
            rightPauseLabel = true;
        }
        else {
            pauseLabel.setX(bookImg.getX() + bookImg.getWidth() * 0.1f);
            rightPauseLabel = false;
        }

        // place the task label, on the right side of the book by default
        if (main.getPref().getBoolean("rightOpenTaskLabel", true)) {
            openTheTaskLabel.setX(bookImg.getX() + bookImg.getWidth() -
                    (fragmentImg.getWidth() +
                            openTheTaskLabel.getWidth()));
            rightOpenTaskLabel = true;
        }
        else {
            openTheTaskLabel.setX(bookImg.getX() + bookImg.getWidth() * 0.1f +
                    pauseLabel.getWidth() * 1.2f);
            rightOpenTaskLabel = false;
        }

        pauseLabel.setUserObject("pauseAndTaskLabelsAreShown");
        // Half a second later, checks whether the lamp now covers either label.
        moveThePauseAndTaskLabels();

        // RUN THE ANIMATION
        pauseLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
        pauseLabel.setTouchable(Touchable.enabled);

        // if this task is played for the first time,
        // start the 'Task Info' label animation
        openTheTaskLabel.addAction(Actions.sequence(Actions.alpha(1, menuAnimationDurationS), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Task Info animation
                if (!main.getPref().getBoolean("task" + taskNum + "Tryed", false)) {
                    // Each task blinks only on its first try; the preference key is per task.
                    main.getPref().putBoolean("task" + taskNum + "Tryed", true).flush();

                    // make sure there aren't any actions for the 'Task Info' label left
                    openTheTaskLabel.clearActions();

                    taskInfoLabelAnimationStarted = true;

                    // start the animation by calling the 'taskInfoLabelAnimation' method
                    taskInfoLabelAnimation();

                    // the animation stops once taskInfoLabelAnimationCanceled is set
                }

            }
        })));

        openTheTaskLabel.setTouchable(Touchable.enabled);

    }

    private void hideThePauseAndTaskLabels() {
        pauseLabel.setTouchable(Touchable.disabled);
        openTheTaskLabel.setTouchable(Touchable.disabled);
        pauseLabel.setUserObject("pauseAndTaskLabelsAreHidden");

        pauseLabel.clearActions();
        pauseLabel.addAction(Actions.alpha(0, menuAnimationDurationH));

        openTheTaskLabel.clearActions();
        openTheTaskLabel.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                // after the labels are invisible, return them to the initial gameMenuStyle
                pauseLabel.setStyle(gameMenuStyle);
                openTheTaskLabel.setStyle(gameMenuStyle);
            }
        })));

    }


    // the blinking animation for the 'Task Info' label. It repeats until
    // it is canceled.
    private void taskInfoLabelAnimation() {
        // One blink takes 0.8 s. It reschedules itself until canceled, then clears
        // taskInfoLabelAnimationStarted.
        openTheTaskLabel.addAction(Actions.sequence(Actions.alpha(0, 0.4f), Actions.alpha(1, 0.4f),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                if (!taskInfoLabelAnimationCanceled) {
                    taskInfoLabelAnimation();
                }
                else {
                    taskInfoLabelAnimationStarted = false;
                }
            }
        })));

    }


    // Moves the pause and task labels to the side of the book away from the lamp
    public void moveThePauseAndTaskLabels()
    {
	// Runs after 0.5 s. A label moves to the other side when the lamp reaches over its span and is
	// closer to the label's current slot than to the opposite one. Pause and task are checked
	// separately, so both may move. Visible labels fade out and back in under the lock, hidden
	// ones just jump, and every move is saved to preferences.
	stage.addAction(Actions.delay(0.5f, Actions.run(new Runnable()
	{
	    @Override
	    public void run()
	    {
		if (pauseLabel.getUserObject().toString().equals("pauseAndTaskLabelsAreShown"))
		{
		    if (!rightPauseLabel && lampImg.getX() < bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() &&
			Math.abs(lampImg.getX() - (bookImg.getX() + bookImg.getWidth() * 0.1f)) < Math.abs(bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + openTheTaskLabel.getWidth() + pauseLabel.getWidth() * 0.2f) - (lampImg.getX() + lampImg.getWidth())))
		    {
			menuAnimationStarted = true;

			final boolean[] moveTheMenuLabelAnim2 = {false};

			// If the highlight sits under this label it fades and replays at the new spot, and
			// that replay releases the lock at its last frame. Otherwise the lock is released
			// right after the move.
			if (menuLabelAnim2.getUserObject().toString().equals("underPauseLabel"))
			{
			    moveTheMenuLabelAnim2[0] = true;
			    menuLabelAnim2.clearActions();
			    menuLabelAnim2.addAction(Actions.alpha(0, menuAnimationDurationH));
			}

			pauseLabel.clearActions();
			pauseLabel.addAction(Actions.sequence(
				Actions.alpha(0, menuAnimationDurationH),
				Actions.run(new Runnable()
				{
				    @Override
				    public void run()
				    {
					pauseLabel.setX(bookImg.getX() + bookImg.getWidth() - (fragmentImg.getWidth() + openTheTaskLabel.getWidth() + pauseLabel.getWidth() * 1.2f));
					rightPauseLabel = true;
					main.getPref().putBoolean("rightPauseLabel", true).flush();

					// With the game menu open the label takes a style with a fixed colour literal
					// rather than gameMenuStyle.
					if (gameMenuIsOpened)
					{
					    pauseLabel.setStyle(new Label.LabelStyle(pauseLabel.getStyle().font, Color.valueOf("#AAAAAA")));
					}
					else pauseLabel.setStyle(gameMenuStyle);

					pauseLabel.addAction(Actions.alpha(1, menuAnimationDurationS));

					if (moveTheMenuLabelAnim2[0]) showTheMenuLabelAnimation2(pauseLabel, true);
					else menuAnimationStarted = false;
				    }
				})));
		    }
		    else if (rightPauseLabel && lampImg.getX() + lampImg.getWidth() > bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + pauseLabel.getWidth() * 1.2f + openTheTaskLabel.getWidth()) &&
			Math.abs(lampImg.getX() - (bookImg.getX() + bookImg.getWidth() * 0.1f)) > Math.abs(bookImg.getX() +
			bookImg.getWidth() - (fragmentImg.getWidth() + openTheTaskLabel.getWidth() + pauseLabel.getWidth() * 0.2f) -
			(lampImg.getX() + lampImg.getWidth())))
		    {
			menuAnimationStarted = true;

			final boolean[] moveTheMenuLabelAnim2 = {false};

			if (menuLabelAnim2.getUserObject().toString().equals("underPauseLabel"))
			{
			    moveTheMenuLabelAnim2[0] = true;
			    menuLabelAnim2.clearActions();
			    menuLabelAnim2.addAction(Actions.alpha(0, menuAnimationDurationH));
			}

			pauseLabel.clearActions();
			pauseLabel.addAction(Actions.sequence(
				Actions.alpha(0, menuAnimationDurationH),
				Actions.run(new Runnable()
				{
				    @Override
				    public void run()
				    {
					pauseLabel.setX(bookImg.getX() + bookImg.getWidth() * 0.1f);
					rightPauseLabel = false;
					main.getPref().putBoolean("rightPauseLabel", false).flush();

					if (gameMenuIsOpened)
					{
					    pauseLabel.setStyle(new Label.LabelStyle(pauseLabel.getStyle().font, Color.valueOf("#AAAAAA")));
					}
					else pauseLabel.setStyle(gameMenuStyle);

					pauseLabel.addAction(Actions.alpha(1, menuAnimationDurationS));

					if (moveTheMenuLabelAnim2[0]) showTheMenuLabelAnimation2(pauseLabel, true);
					else menuAnimationStarted = false;
				    }
				})));
		    }
		    if (!rightOpenTaskLabel && lampImg.getX() < bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f +
			openTheTaskLabel.getWidth() && Math.abs(lampImg.getX() - (bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f)) <
			Math.abs(bookImg.getX() + bookImg.getWidth() - fragmentImg.getWidth() - (lampImg.getX() + lampImg.getWidth())))
		    {
			menuAnimationStarted = true;

			final boolean[] moveTheMenuLabelAnim2 = {false};

			if (menuLabelAnim2.getUserObject().toString().equals("underTaskLabel"))
			{
			    moveTheMenuLabelAnim2[0] = true;
			    menuLabelAnim2.clearActions();
			    menuLabelAnim2.addAction(Actions.alpha(0, menuAnimationDurationH));
			}

			openTheTaskLabel.clearActions();
			openTheTaskLabel.addAction(Actions.sequence(
				Actions.alpha(0, menuAnimationDurationH),
				Actions.run(new Runnable()
				{
				    @Override
				    public void run()
				    {
					openTheTaskLabel.setX(bookImg.getX() + bookImg.getWidth() - (fragmentImg.getWidth() + openTheTaskLabel.getWidth()));
					rightOpenTaskLabel = true;
					if (taskInfoIsOpened)
					{
					    openTheTaskLabel.setStyle(new Label.LabelStyle(openTheTaskLabel.getStyle().font, Color.valueOf("#AAAAAA")));
					}
					else openTheTaskLabel.setStyle(gameMenuStyle);
					main.getPref().putBoolean("rightOpenTaskLabel", true).flush();

					openTheTaskLabel.addAction(Actions.sequence(
						Actions.alpha(1, menuAnimationDurationS),
						Actions.run(new Runnable()
						{
						    @Override
						    public void run()
						    {
							// clearActions above stopped the blink, so it is restarted here if it
							// is still wanted.
							if (taskInfoLabelAnimationStarted) taskInfoLabelAnimation();
						    }
						})));

					if (moveTheMenuLabelAnim2[0]) showTheMenuLabelAnimation2(openTheTaskLabel, true);
					else menuAnimationStarted = false;
				    }
				})));
		    }
		    else if (rightOpenTaskLabel && lampImg.getX() + lampImg.getWidth() > bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + openTheTaskLabel.getWidth()) && Math.abs(lampImg.getX() -
			(bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f)) > Math.abs(bookImg.getX() +
			bookImg.getWidth() - fragmentImg.getWidth() - (lampImg.getX() + lampImg.getWidth())))
		    {
			menuAnimationStarted = true;

			final boolean[] moveTheMenuLabelAnim2 = {false};

			if (menuLabelAnim2.getUserObject().toString().equals("underTaskLabel"))
			{
			    moveTheMenuLabelAnim2[0] = true;
			    menuLabelAnim2.clearActions();
			    menuLabelAnim2.addAction(Actions.alpha(0, menuAnimationDurationH));
			}

			openTheTaskLabel.clearActions();
			openTheTaskLabel.addAction(Actions.sequence(
				Actions.alpha(0, menuAnimationDurationH),
				Actions.run(new Runnable()
				{
				    @Override
				    public void run()
				    {
					openTheTaskLabel.setX(bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f);
					rightOpenTaskLabel = false;
					if (taskInfoIsOpened)
					{
					    openTheTaskLabel.setStyle(new Label.LabelStyle(openTheTaskLabel.getStyle().font, Color.valueOf("#AAAAAA")));
					}
					else openTheTaskLabel.setStyle(gameMenuStyle);
					main.getPref().putBoolean("rightOpenTaskLabel", false).flush();

					openTheTaskLabel.addAction(Actions.sequence(
						Actions.alpha(1, menuAnimationDurationS),
						Actions.run(new Runnable()
						{
						    @Override
						    public void run()
						    {
							if (taskInfoLabelAnimationStarted) taskInfoLabelAnimation();
						    }
						})));

					if (moveTheMenuLabelAnim2[0]) showTheMenuLabelAnimation2(openTheTaskLabel, true);
					else menuAnimationStarted = false;
				    }
				})));
		    }
		}
		else
		{
		    // Hidden labels move instantly and without the lock, just saving their new side.
		    if (!rightPauseLabel && lampImg.getX() < bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() &&
			Math.abs(lampImg.getX() - (bookImg.getX() + bookImg.getWidth() * 0.1f)) < Math.abs(bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + openTheTaskLabel.getWidth() + pauseLabel.getWidth() * 0.2f) - (lampImg.getX() + lampImg.getWidth())))
		    {
			pauseLabel.setX(bookImg.getX() + bookImg.getWidth() - (fragmentImg.getWidth() + openTheTaskLabel.getWidth() + pauseLabel.getWidth() * 1.2f));
			rightPauseLabel = true;
			main.getPref().putBoolean("rightPauseLabel", true).flush();
		    }
		    else if (rightPauseLabel && lampImg.getX() + lampImg.getWidth() > bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + pauseLabel.getWidth() * 1.2f + openTheTaskLabel.getWidth()) &&
			Math.abs(lampImg.getX() - (bookImg.getX() + bookImg.getWidth() * 0.1f)) > Math.abs(bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + openTheTaskLabel.getWidth() + pauseLabel.getWidth() * 0.2f) - (lampImg.getX() + lampImg.getWidth())))
		    {
			pauseLabel.setX(bookImg.getX() + bookImg.getWidth() * 0.1f);
			rightPauseLabel = false;
			main.getPref().putBoolean("rightPauseLabel", false).flush();
		    }

		    if (!rightOpenTaskLabel && lampImg.getX() < bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f +
			openTheTaskLabel.getWidth() && Math.abs(lampImg.getX() - (bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f)) <
			Math.abs(bookImg.getX() + bookImg.getWidth() - fragmentImg.getWidth() - (lampImg.getX() + lampImg.getWidth())))
		    {
			openTheTaskLabel.setX(bookImg.getX() + bookImg.getWidth() - (fragmentImg.getWidth() + openTheTaskLabel.getWidth()));
			rightOpenTaskLabel = true;
			main.getPref().putBoolean("rightOpenTaskLabel", true).flush();
		    }
		    else if (rightOpenTaskLabel && lampImg.getX() + lampImg.getWidth() > bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + openTheTaskLabel.getWidth()) && Math.abs(lampImg.getX() -
			(bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f)) > Math.abs(bookImg.getX() +
			bookImg.getWidth() - fragmentImg.getWidth() - (lampImg.getX() + lampImg.getWidth())))
		    {
			openTheTaskLabel.setX(bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f);
			rightOpenTaskLabel = false;
			main.getPref().putBoolean("rightOpenTaskLabel", false).flush();
		    }
		}
	    }
	})));
    }

    /**
     * The method that changes the language
     */
    public void changeTheLang(boolean fromRusToEng, boolean fromBeginningToProcessTraining) {
        // Training passes fromBeginningToProcessTraining so it can switch while it holds the lock;
        // the lock is then also left alone at the end.
        if (menuAnimationStarted && !fromBeginningToProcessTraining) return; // If it's not the time to change the language
        // Else
        if (fromRusToEng) {
            // Choosing the current language returns before the lock is taken.
            if (lang.equals("eng")) return; // If the language was already set, do nothing
            // Else
            menuAnimationStarted = true;
            langRusLabel.setStyle(smallLabelStyle);
            langEngLabel.setStyle(smallRedLabelStyle);
            main.getPref().putString("lang", "eng").flush(); // Save the language settings, and change the lang UI
        } else {
            if (lang.equals("rus")) return; // If the language was already set, do nothing
            // Else
            menuAnimationStarted = true;
            langEngLabel.setStyle(smallLabelStyle);
            langRusLabel.setStyle(smallRedLabelStyle);
            main.getPref().putString("lang", "rus").flush(); // Save the language settings, and change the lang UI
        }

        // Get the language from the preferences
        lang = main.getPref().getString("lang");
        // A one-element array, so the anonymous Runnable can read the flag.
        final boolean[] gameLogoNeedToShow = {false};
        // If the game logo was shown
        if (gameLogoImg != null && gameLogoImg.getName().equals("notHidden")) {
            gameLogoNeedToShow[0] = true;
            hideTheGameLogo(); // Hide the game logo
        }
        // Everything that might be up is hidden here; which sub-page comes back is decided later
        // from selectedMainMenuItem.
        if (taskNumControlBtn != null) hideThePlayMenu(); // Hide the play menu
        if (soundEffectsLabel != null) hideTheSoundsMenu(); // Hide the sounds menu
        if (aboutHeaderLabel != null) hideTheAboutMenu(); // Hide the about menu
        if (confirmationTextLabel != null) { // If the confirmation menu exists
            // Hide the confirmation menu itself
            confirmationTextLabel.clearActions();
            confirmationTextLabel.addAction(alpha(0, menuAnimationDurationH));
            confirmationConfirmLabel.clearActions();
            confirmationConfirmLabel.addAction(alpha(0, menuAnimationDurationH));
            confirmationConfirmLabel.setTouchable(Touchable.disabled);
            confirmationDenyLabel.clearActions();
            confirmationDenyLabel.addAction(alpha(0, menuAnimationDurationH));
            confirmationDenyLabel.setTouchable(Touchable.disabled);
        }
        if (menuLabelAnim != null) { // If any of the menu labels were selected
            menuLabelAnim.addAction(alpha(0, menuAnimationDurationH)); // Hide the menu label
        }
        // Hide the main menu elements
        playLabel.setTouchable(Touchable.disabled);
        soundsLabel.setTouchable(Touchable.disabled);
        aboutLabel.setTouchable(Touchable.disabled);
        quitLabel.setTouchable(Touchable.disabled);
        playLabel.clearActions();
        soundsLabel.clearActions();
        aboutLabel.clearActions();
        quitLabel.clearActions();
        playLabel.addAction(alpha(0, menuAnimationDurationH));
        soundsLabel.addAction(alpha(0, menuAnimationDurationH));
        aboutLabel.addAction(alpha(0, menuAnimationDurationH));
        // After QUIT fades (0.3 s) plus another 0.3 s, the texts are swapped, remeasured with gl
        // and recentred, and the menu fades back in.
        quitLabel.addAction(sequence(alpha(0, menuAnimationDurationH), delay(0.3f), run(new Runnable() {
            public void run() { // When the invisible action ends
                playLabel.setStyle(normalLabelStyle);
                playLabel.setText(lang.equals("eng") ? "PLAY" : "ИГРАТЬ");
                gl.setText(normalFont, playLabel.getText());
                playLabel.setWidth(gl.width);
                playLabel.setX(bookImg.getX() + bookImg.getWidth() / 3.5f - playLabel.getWidth() / 2); // Set-up the main menu elements
                soundsLabel.setStyle(normalLabelStyle);
                soundsLabel.setText(lang.equals("eng") ? "SOUNDS" : "ЗВУКИ");
                gl.setText(normalFont, soundsLabel.getText());
                soundsLabel.setWidth(gl.width);
                soundsLabel.setX(bookImg.getX() + bookImg.getWidth() / 3.5f - soundsLabel.getWidth() / 2);
                aboutLabel.setStyle(normalLabelStyle);
                aboutLabel.setText(lang.equals("eng") ? "ABOUT" : "ОБ ИГРЕ");
                gl.setText(normalFont, aboutLabel.getText());
                aboutLabel.setWidth(gl.width);
                aboutLabel.setX(bookImg.getX() + bookImg.getWidth() / 3.5f - aboutLabel.getWidth() / 2);
                quitLabel.setStyle(normalLabelStyle);
                quitLabel.setText(lang.equals("eng") ? "QUIT" : "ВЫХОД");
                gl.setText(normalFont, quitLabel.getText());
                quitLabel.setWidth(gl.width);
                quitLabel.setX(bookImg.getX() + bookImg.getWidth() / 3.5f - quitLabel.getWidth() / 2);
                if (taskNumControlBtn != null) {
                    difficultyLabelName.setText(lang.equals("eng") ? "-DIFFICULTY-" : "-СЛОЖНОСТЬ-");
                    gl.setText(smallFont, difficultyLabelName.getText());
                    difficultyLabelName.setWidth(gl.width);
                    difficultyLabelName.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - difficultyLabelName.getWidth() / 2); // Set-up and reposition the play menu elements
                    // Re-reading the difficulty also draws the variant again through
                    // generateNewNumForFiles.
                    difficultyLabel.setText(getDifficultyFromFile());
                    gl.setText(smallFont, difficultyLabel.getText());
                    difficultyLabel.setWidth(gl.width);
                    difficultyLabel.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - difficultyLabel.getWidth() / 2);
                    encryptionMethodLabelName.setText(lang.equals("eng") ? "-ENCRYPTION METHOD-" : "-МЕТОД ШИФРОВАНИЯ-");
                    gl.setText(smallFont, encryptionMethodLabelName.getText());
                    encryptionMethodLabelName.setWidth(gl.width);
                    encryptionMethodLabelName.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - encryptionMethodLabelName.getWidth() / 2);
                    encryptionMethodLabel.setText(getEncryptionMethodFromFile());
                    gl.setText(smallFont, encryptionMethodLabel.getText());
                    encryptionMethodLabel.setWidth(gl.width);
                    encryptionMethodLabel.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - encryptionMethodLabel.getWidth() / 2);
                }
                if (soundEffectsLabel != null) {
                    soundEffectsLabel.setText(lang.equals("eng") ? "SOUND EFFECTS" : "ЗВУКОВЫЕ ЭФФЕКТЫ");
                    gl.setText(smallFont, soundEffectsLabel.getText());
                    soundEffectsLabel.setWidth(gl.width);
                    bgMusicLabel.setText(lang.equals("eng") ? "BACKGROUND MUSIC" : "ФОНОВАЯ МУЗЫКА");
                    gl.setText(smallFont, bgMusicLabel.getText());
                    bgMusicLabel.setWidth(gl.width);
                }
                if (aboutHeaderLabel != null) {
                    // Re-reads the about file in the new language for the same page number.
                    aboutText.setText(getAboutFromFile());
                    aboutNextLabel.setText(lang.equals("eng") ? "NEXT" : "ВПЕРЕД");
                    gl.setText(smallFont, aboutNextLabel.getText());
                    aboutNextLabel.setWidth(gl.width);
                    aboutNextLabel.setX(aboutText.getX() + aboutText.getWidth() - aboutNextLabel.getWidth());
                    aboutPrevLabel.setText(lang.equals("eng") ? "PREV." : "НАЗАД");
                    gl.setText(smallFont, aboutPrevLabel.getText());
                    aboutPrevLabel.setWidth(gl.width);
                    aboutPrevLabel.setX(aboutText.getX());
                }
                if (confirmationTextLabel != null) {
                    confirmationTextLabel.setText(lang.equals("eng") ? "ARE YOU SURE ?" : "ВЫ УВЕРЕНЫ ?");
                    gl.setText(smallFont, confirmationTextLabel.getText());
                    confirmationTextLabel.setWidth(gl.width);
                    confirmationConfirmLabel.setText(lang.equals("eng") ? "[YES]" : "[ДА]");
                    gl.setText(smallFont, confirmationConfirmLabel.getText());
                    confirmationConfirmLabel.setWidth(gl.width);
                    confirmationDenyLabel.setText(lang.equals("eng") ? "[NO]" : "[НЕТ]");
                    gl.setText(smallFont, confirmationDenyLabel.getText());
                    confirmationDenyLabel.setWidth(gl.width);
                    confirmationTextLabel.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - confirmationTextLabel.getWidth() / 2);
                    // YES and NO are centred as a group under the text, with a gap of a tenth of
                    // the text width.
                    confirmationConfirmLabel.setX(confirmationTextLabel.getX() + (confirmationTextLabel.getWidth() / 2 - (confirmationConfirmLabel.getWidth() + confirmationTextLabel.getWidth() * 0.1f + confirmationDenyLabel.getWidth()) / 2));
                    confirmationDenyLabel.setX(confirmationConfirmLabel.getX() + confirmationTextLabel.getWidth() * 0.1f + confirmationConfirmLabel.getWidth());
                }

                playLabel.clearActions();
                playLabel.addAction(alpha(1, menuAnimationDurationS));
                playLabel.setTouchable(Touchable.enabled);
                soundsLabel.clearActions();
                soundsLabel.addAction(alpha(1, menuAnimationDurationS));
                soundsLabel.setTouchable(Touchable.enabled);
                aboutLabel.clearActions();
                aboutLabel.addAction(alpha(1, menuAnimationDurationS));
                aboutLabel.setTouchable(Touchable.enabled);
                quitLabel.addAction(alpha(1, menuAnimationDurationS));
                quitLabel.setTouchable(Touchable.enabled);

                // The logo returns if it was showing; otherwise the selected sub-page fades back
                // in without its usual delay.
                if (gameLogoNeedToShow[0]) {
                    showTheGameLogo(false, false); // Shows the game logo
                } else if (selectedMainMenuItem.equals("play")) {
                    taskNumControlBtn.getLabel().setTouchable(Touchable.enabled);
                    taskNumControlBtn.setTouchable(Touchable.enabled);
                    preTaskLabel.setTouchable(Touchable.enabled);
                    nextTaskLabel.setTouchable(Touchable.enabled);
                    taskNumControlBtn.clearActions();
                    taskNumControlBtn.addAction(alpha(1, menuAnimationDurationS));
                    taskNumControlBtn.setTouchable(Touchable.enabled);
                    taskNumControlBtn.getLabel().setTouchable(Touchable.enabled);
                    difficultyLabel.clearActions();
                    difficultyLabel.addAction(alpha(1, menuAnimationDurationS));
                    difficultyLabelName.clearActions();
                    difficultyLabelName.addAction(alpha(1, menuAnimationDurationS));
                    encryptionMethodLabelName.clearActions();
                    encryptionMethodLabelName.addAction(alpha(1, menuAnimationDurationS));
                    encryptionMethodLabel.clearActions();
                    encryptionMethodLabel.addAction(alpha(1, menuAnimationDurationS));
                    showTheMenuLabelAnimation(playLabel, true, false); // Shows the play menu
                } else if (selectedMainMenuItem.equals("sounds")) {
                    showTheSoundsMenu(true, false, true); // Shows the sounds menu
                    showTheMenuLabelAnimation(soundsLabel, true, false);
                } else if (selectedMainMenuItem.equals("about")) {
                    aboutHeaderLabel.clearActions();
                    aboutHeaderLabel.addAction(alpha(1, menuAnimationDurationS));
                    aboutText.clearActions();
                    aboutText.addAction(alpha(1, menuAnimationDurationS));
                    if (aboutPageNum > 1) {
                        aboutPrevLabel.clearActions();
                        aboutPrevLabel.addAction(alpha(1, menuAnimationDurationS));
                        aboutPrevLabel.setTouchable(Touchable.enabled);
                    }
                    if (aboutPageNum < aboutParts.length) {
                        aboutNextLabel.clearActions();
                        aboutNextLabel.addAction(alpha(1, menuAnimationDurationS));
                        aboutNextLabel.setTouchable(Touchable.enabled);
                    }
                    showTheMenuLabelAnimation(aboutLabel, true, false); // Shows the about menu
                } else if (selectedMainMenuItem.equals("quit")) {
                    confirmationTextLabel.clearActions();
                    confirmationTextLabel.addAction(alpha(1, menuAnimationDurationS));
                    confirmationConfirmLabel.clearActions();
                    confirmationConfirmLabel.addAction(alpha(1, menuAnimationDurationS));
                    confirmationConfirmLabel.setTouchable(Touchable.enabled);
                    confirmationDenyLabel.clearActions();
                    confirmationDenyLabel.addAction(alpha(1, menuAnimationDurationS));
                    confirmationDenyLabel.setTouchable(Touchable.enabled);
                    showTheMenuLabelAnimation(quitLabel, true, false); // Shows the quit menu
                }
                // Unlock the menu once the appearing animation ends, unless called from the training
                stage.addAction(delay(menuAnimationDurationS, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The lock is released one show time after the fades start, unless
                        // training holds it.
                        if (!fromBeginningToProcessTraining)
                            menuAnimationStarted = false; // It's time for another action
                    }
                })));
            }
        })));
    }

    /**
     * Shows the play menu.
     *
     * @param fromConfirmation   - whether the menu is shown on return from the confirmation page
     * @param confirmationDenied - whether the confirmation was denied
     */
    public void showThePlayMenu(final boolean fromConfirmation, final boolean confirmationDenied) {
        // Coming from the confirmation, the lock is already held by that flow.
        if (!fromConfirmation) menuAnimationStarted = true;
        // Hides whatever was showing; coming from the confirmation, the quit page has already been
        // hidden.
        if (selectedMainMenuItem.equals("none") && !fromConfirmation) {
            hideTheGameLogo();
        } else if (selectedMainMenuItem.equals("sounds")) {
            hideTheSoundsMenu();
        } else if (selectedMainMenuItem.equals("about")) {
            hideTheAboutMenu();
        } else if (selectedMainMenuItem.equals("quit") && !fromConfirmation) {
            hideTheConfirmationPage(true, false, false);
        }
        selectedMainMenuItem = "play";
        lastMenuItemNameForConfirmation = "play";
        //the menu actors are created on the first show only
        if (taskNumControlBtn == null) {
            // The four backgrounds match the task's place among unlocked tasks: only one unlocked,
            // first, middle or last.
            taskNumControlBtnFirstAndLastDrawable = new TextureRegionDrawable(new TextureRegion(
                    main.getAssetManager().get(Constants.SELECTED_RES_PATH +
                            "tasksControl/firstAndLast.png", Texture.class)));
            taskNumControlBtnFirstDrawable = new TextureRegionDrawable(new TextureRegion(
                    main.getAssetManager().get(Constants.SELECTED_RES_PATH +
                            "tasksControl/first.png", Texture.class)));
            taskNumControlBtnLastDrawable = new TextureRegionDrawable(new TextureRegion(
                    main.getAssetManager().get(Constants.SELECTED_RES_PATH +
                            "tasksControl/last.png", Texture.class)));
            taskNumControlBtnAverageDrawable = new TextureRegionDrawable(new TextureRegion(
                    main.getAssetManager().get(Constants.SELECTED_RES_PATH +
                            "tasksControl/average.png", Texture.class)));

            //add and show the task number with start style
            taskNumControlBtnStyle = new ImageTextButton.ImageTextButtonStyle();
            taskNumControlBtnStyle.font = largeFont;
            taskNumControlBtn = new ImageTextButton("  " + String.valueOf(taskNum) + "  ", taskNumControlBtnStyle);
            taskNumControlBtn.setTouchable(Touchable.disabled);
            setTaskNumControlBtnStyle();

            // The button is a quarter of the book height tall and 2.125 times that wide, 270 by
            // about 574 on a 1080 px book, centred on the right page.
            taskNumControlBtn.setSize((bookImg.getHeight() / 4) * 2.125f, bookImg.getHeight() / 4);
            lightImg.toFront();
            lampImg.toFront();
            taskNumControlBtn.setPosition(bookImg.getX() + bookImg.getWidth() -
                            bookImg.getWidth() / 3.5f - taskNumControlBtn.getWidth() / 2,
                    bookImg.getY() + bookImg.getHeight() / 2 - taskNumControlBtn.getHeight() / 2);
            taskNumControlBtn.addAction(Actions.alpha(0));
            taskNumControlBtn.act(Gdx.graphics.getDeltaTime());
            taskNumControlBtn.padLeft(taskNumControlBtn.getWidth() * 0.025f);
            taskNumControlBtn.getLabel().addListener(listener);
            taskNumControlBtn.getLabel().setName("try");
            stage.addActor(taskNumControlBtn);

            // preTaskLabel and nextTaskLabel are empty labels, each a third of the button's width,
            // covering its left and right ends.
            preTaskLabel = new Label("", normalLabelStyle);
            preTaskLabel.setTouchable(Touchable.disabled);
            preTaskLabel.toFront();
            lightImg.toFront();
            lampImg.toFront();
            preTaskLabel.setSize(taskNumControlBtn.getWidth() / 3,
                    taskNumControlBtn.getHeight());
            preTaskLabel.setPosition(taskNumControlBtn.getX(),
                    taskNumControlBtn.getY());
            preTaskLabel.addAction(Actions.alpha(0));
            preTaskLabel.act(Gdx.graphics.getDeltaTime());
            preTaskLabel.setName("preTask");
            preTaskLabel.addListener(listener);
            stage.addActor(preTaskLabel);

            nextTaskLabel = new Label("", normalLabelStyle);
            nextTaskLabel.setTouchable(Touchable.disabled);
            nextTaskLabel.toFront();
            lightImg.toFront();
            lampImg.toFront();
            nextTaskLabel.setSize(taskNumControlBtn.getWidth() / 3,
                    taskNumControlBtn.getHeight());
            nextTaskLabel.setPosition(taskNumControlBtn.getX() +
                            taskNumControlBtn.getWidth() - nextTaskLabel.getWidth(),
                    taskNumControlBtn.getY());
            nextTaskLabel.addAction(Actions.alpha(0));
            nextTaskLabel.act(Gdx.graphics.getDeltaTime());
            nextTaskLabel.setName("nextTask");
            nextTaskLabel.addListener(listener);
            stage.addActor(nextTaskLabel);

            //add and show difficulty on the right side
            difficultyLabel = new Label(getDifficultyFromFile(), smallRedLabelStyle);
            // Above the button go the difficulty and then its caption; below it go the method
            // caption and then the method.
            difficultyLabel.setTouchable(Touchable.disabled);

            lightImg.toFront();
            lampImg.toFront();

            difficultyLabel.setPosition(bookImg.getX() + bookImg.getWidth() -
                            bookImg.getWidth() / 3.5f - difficultyLabel.getWidth() / 2,
                    taskNumControlBtn.getY() +
                            taskNumControlBtn.getHeight() / 1.5f + difficultyLabel.getHeight());
            difficultyLabel.addAction(Actions.alpha(0));
            difficultyLabel.act(Gdx.graphics.getDeltaTime());
            stage.addActor(difficultyLabel);

            //add and show the difficulty name
            difficultyLabelName = new Label(lang.equals("eng") ? "-DIFFICULTY-" : "-СЛОЖНОСТЬ-", smallLabelStyle);
            difficultyLabelName.setTouchable(Touchable.disabled);

            lightImg.toFront();
            lampImg.toFront();

            difficultyLabelName.setPosition(bookImg.getX() + bookImg.getWidth() -
                            bookImg.getWidth() / 3.5f - difficultyLabelName.getWidth() / 2,
                    difficultyLabel.getY() + difficultyLabelName.getHeight() / 1.25f);
            difficultyLabelName.addAction(Actions.alpha(0));
            difficultyLabelName.act(Gdx.graphics.getDeltaTime());
            stage.addActor(difficultyLabelName);

            //add and show the name of the encryption method
            encryptionMethodLabelName = new Label(lang.equals("eng") ?
                    "-ENCRYPTION METHOD-" : "-МЕТОД ШИФРОВАНИЯ-", smallLabelStyle);
            encryptionMethodLabelName.setTouchable(Touchable.disabled);

            lightImg.toFront();
            lampImg.toFront();

            encryptionMethodLabelName.setPosition(bookImg.getX() + bookImg.getWidth() -
                            bookImg.getWidth() / 3.5f - encryptionMethodLabelName.getWidth() / 2,
                    taskNumControlBtn.getY() - encryptionMethodLabelName.getHeight());
            encryptionMethodLabelName.addAction(Actions.alpha(0));
            encryptionMethodLabelName.act(Gdx.graphics.getDeltaTime());
            stage.addActor(encryptionMethodLabelName);

            //add and show the encryption method
            encryptionMethodLabel = new Label(getEncryptionMethodFromFile(), smallRedLabelStyle);
            encryptionMethodLabel.setTouchable(Touchable.disabled);

            lightImg.toFront();
            lampImg.toFront();

            encryptionMethodLabel.setPosition(bookImg.getX() + bookImg.getWidth() -
                            bookImg.getWidth() / 3.5f - encryptionMethodLabel.getWidth() / 2,
                    encryptionMethodLabelName.getY() - encryptionMethodLabel.getHeight() / 1.25f);
            encryptionMethodLabel.addAction(Actions.alpha(0));
            encryptionMethodLabel.act(Gdx.graphics.getDeltaTime());
            stage.addActor(encryptionMethodLabel);
        }
        // 0.2 s from the confirmation and 0.4 s otherwise, giving the old sub-page time to fade.
        stage.addAction(Actions.sequence(Actions.delay(fromConfirmation ? 0.2f : 0.4f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        taskNumControlBtn.clearActions();
                        taskNumControlBtn.addAction(Actions.alpha(1, menuAnimationDurationS));
                        taskNumControlBtn.setTouchable(Touchable.enabled);
                        taskNumControlBtn.getLabel().setTouchable(Touchable.enabled);

                        // While an automatic advance is pending the tap zones stay off;
                        // taskChangeAnimation enables them when it ends.
                        if (!toNext || taskNum == Constants.TASKS_COUNT) {
                            preTaskLabel.setTouchable(Touchable.enabled);
                            nextTaskLabel.setTouchable(Touchable.enabled);
                        }

                        difficultyLabel.clearActions();
                        difficultyLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                        difficultyLabelName.clearActions();
                        difficultyLabelName.addAction(Actions.alpha(1, menuAnimationDurationS));
                        encryptionMethodLabelName.clearActions();
                        encryptionMethodLabelName.addAction(Actions.alpha(1, menuAnimationDurationS));
                        encryptionMethodLabel.clearActions();
                        encryptionMethodLabel.addAction(Actions.sequence(Actions.alpha(1,
                                        menuAnimationDurationS),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!fromConfirmation) tryTouched = false;
                                        // The lock is released only for a normal open or after NO,
                                        // with no confirmation on screen and no advance pending;
                                        // otherwise the pending step releases it.
                                        if ((!fromConfirmation ||
                                                confirmationDenied) &&
                                                (confirmationTextLabel == null ||
                                                        (confirmationTextLabel != null &&
                                                                confirmationTextLabel.getUserObject().toString().equals("hidden"))) &&
                                                !toNext) {
                                            menuAnimationStarted = false;
                                        }
                                        // Undoes the 1 s show time set by isDoneSecondPart.
                                        menuAnimationDurationS = 0.6f;

                                        //after completing
                                        if (toNext && taskNum < Constants.TASKS_COUNT) {
                                            nextTask(true);
                                        } else if (toNext && taskNum == Constants.TASKS_COUNT) {
                                            // After the last task the logo and MENU label appear
                                            // and a new variant is drawn. The end message is shown
                                            // only once ever.
                                            toNext = false;

                                            showTheGameLogo(true, true);
                                            showTheMainMenuLabel();

                                            generateNewNumForFiles();

                                            if (!main.getPref().getBoolean("theGameWasFinished", false)) {
                                                main.getPref().putBoolean("theGameWasFinished",
                                                        true).flush();

                                                theGameWasFinishedBackground = new Image(
                                                        main.getAssetManager().get("blackBackground.png", Texture.class));
                                                theGameWasFinishedBackground.setTouchable(Touchable.enabled);
                                                theGameWasFinishedBackground.setName("theGameWasFinishedBg");
                                                // The user object gates closing. It becomes
                                                // "canClose" half a second after the overlay is
                                                // fully in, and the lock stays held until
                                                // hideTheGameWasFinishedBackground.
                                                theGameWasFinishedBackground.setUserObject("canNotClose");
                                                theGameWasFinishedBackground.addListener(listener);
                                                theGameWasFinishedBackground.setSize(stage.getWidth(),
                                                        stage.getHeight());
                                                theGameWasFinishedBackground.setPosition(0, 0);
                                                theGameWasFinishedBackground.addAction(Actions.alpha(0));
                                                theGameWasFinishedBackground.act(Gdx.graphics.getDeltaTime());
                                                stage.addActor(theGameWasFinishedBackground);

                                                theGameWasFinishedLabel = new Label(lang.equals("eng") ?
                                                        "A PERSON'S LIFE IS ALSO A GAME, THE END\nOF WHICH IS USUALLY NOT A VICTORY,\nYOU HAVE FINISHED THIS GAME WITH\nA VICTORY, CONGRATULATIONS." :
                                                        "ЖИЗНЬ ЧЕЛОВЕКА ТОЖЕ ИГРА, КОНЕЦ\nКОТОРОЙ ОБЫЧНО НЕ ПОБЕДА, ЭТУ ИГРУ\nТЫ ЗАКОНЧИЛ ПОБЕДОЙ, ПОЗДРАВЛЯЮ!",
                                                        new Label.LabelStyle(normalFont,
                                                                Color.valueOf("#B4AF98")));
                                                theGameWasFinishedLabel.setTouchable(Touchable.disabled);
                                                theGameWasFinishedLabel.setPosition(stage.getWidth() / 2 -
                                                                theGameWasFinishedLabel.getWidth() / 2,
                                                        stage.getHeight() / 2 -
                                                                theGameWasFinishedLabel.getHeight() / 2);
                                                theGameWasFinishedLabel.addAction(Actions.alpha(0));
                                                theGameWasFinishedLabel.act(Gdx.graphics.getDeltaTime());
                                                stage.addActor(theGameWasFinishedLabel);

                                                theGameWasFinishedBackground.addAction(Actions.sequence(Actions.alpha(1,
                                                                menuAnimationDurationS),
                                                        Actions.delay(0.5f),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                theGameWasFinishedBackground.setUserObject("canClose");
                                                            }
                                                        })));

                                                theGameWasFinishedLabel.addAction(Actions.alpha(1,
                                                        menuAnimationDurationS));
                                            } else {
                                                // Later completions of the last task only release
                                                // the lock.
                                                menuAnimationStarted = false;
                                            }
                                        }
                                    }
                                })));
                    }
                })));
    }

    /**
     * Hide the play menu.
     */
    public void hideThePlayMenu() {
        if (gameLogoImg.getName().equals("notHidden")) hideTheGameLogo();

        // The MENU label exists only after a completed task.
        if (mainMenuLabel != null) {
            mainMenuLabel.setTouchable(Touchable.disabled);
            mainMenuLabel.clearActions();
            mainMenuLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
        }

        taskNumControlBtn.getLabel().setTouchable(Touchable.disabled);
        taskNumControlBtn.setTouchable(Touchable.disabled);
        preTaskLabel.setTouchable(Touchable.disabled);
        nextTaskLabel.setTouchable(Touchable.disabled);

        taskNumControlBtn.clearActions();
        taskNumControlBtn.addAction(Actions.alpha(0, menuAnimationDurationH));

        difficultyLabel.clearActions();
        difficultyLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
        difficultyLabelName.clearActions();
        difficultyLabelName.addAction(Actions.alpha(0, menuAnimationDurationH));
        encryptionMethodLabelName.clearActions();
        encryptionMethodLabelName.addAction(Actions.alpha(0, menuAnimationDurationH));
        encryptionMethodLabel.clearActions();
        encryptionMethodLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
    }

    /**
     * Set the style of the number of the current task.
     */
    private void setTaskNumControlBtnStyle() {
        // Chooses the background from the task's place among unlocked tasks: firstAndLast when
        // only task 1 is open, first on task 1 with more open, average in between, last otherwise.
        // Task 3 with 5 unlocked gives average.
        if (taskNum == 1 && lastOpenedTaskNum == 1) {
            taskNumControlBtnStyle = new ImageTextButton.ImageTextButtonStyle(
                    taskNumControlBtnFirstAndLastDrawable, null, null, largeFont);
        } else if (taskNum == 1 && taskNum < lastOpenedTaskNum) {
            taskNumControlBtnStyle = new ImageTextButton.ImageTextButtonStyle(
                    taskNumControlBtnFirstDrawable, null, null, largeFont);
        } else if (taskNum > 1 && taskNum < lastOpenedTaskNum) {
            taskNumControlBtnStyle = new ImageTextButton.ImageTextButtonStyle(
                    taskNumControlBtnAverageDrawable, null, null, largeFont);
        } else {
            taskNumControlBtnStyle = new ImageTextButton.ImageTextButtonStyle(
                    taskNumControlBtnLastDrawable, null, null, largeFont);
        }
        taskNumControlBtnStyle.fontColor = Color.valueOf("#ABABAB");
        taskNumControlBtn.setStyle(taskNumControlBtnStyle);
    }

    /**
     * Shows the volume sliders. From the main menu it replaces the current sub-page and uses the
     * right page. From the game menu it marks gameMenuSoundsLabel shown and uses the page opposite
     * the menu. afterLangChanging drops the 0.4 s delay.
     */
    public void showTheSoundsMenu(boolean fromMainMenu, boolean fromConfirmation, boolean afterLangChanging) {
        if (fromMainMenu) {
            if (!fromConfirmation) menuAnimationStarted = true;

            if (selectedMainMenuItem.equals("none")) {
                hideTheGameLogo();
            } else if (selectedMainMenuItem.equals("play")) {
                hideThePlayMenu();
            } else if (selectedMainMenuItem.equals("about")) {
                hideTheAboutMenu();
            } else if (selectedMainMenuItem.equals("quit")&&!fromConfirmation){
                hideTheConfirmationPage(true, false, false);
            }

            selectedMainMenuItem = "sounds"; lastMenuItemNameForConfirmation = "sounds";
        } else {
            gameMenuSoundsLabel.setUserObject("shown");
        }

        if (soundEffectsSlider == null) {
            underSoundEffectsSliderFragment = new Image();
            underSoundEffectsSliderFragment.setName("underSoundEffectSliderFragment");
            underSoundEffectsSliderFragment.addAction(Actions.alpha(0));
            underSoundEffectsSliderFragment.act(Gdx.graphics.getDeltaTime());
            underSoundEffectsSliderFragment.addListener(listener);
            stage.addActor(underSoundEffectsSliderFragment);

            // The range is 0 to 0.75 in steps of 0.01, matching the 0.75 default volume; the knob
            // and bar sizes follow the book height.
            soundEffectsSlider = new Slider(0f, 0.75f, 0.01f, false, main.getSkin());
            soundEffectsSlider.getStyle().knob.setMinHeight(bookImg.getHeight()/20);
            soundEffectsSlider.getStyle().knob.setMinWidth(bookImg.getHeight()/40);
            soundEffectsSlider.getStyle().background.setMinHeight(bookImg.getHeight()/40);
            soundEffectsSlider.addAction(Actions.alpha(0));
            soundEffectsSlider.act(Gdx.graphics.getDeltaTime());
            soundEffectsSlider.setValue(main.getPref().getFloat("soundEffectsValue", 0.75f));
            soundEffectsSlider.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The effects volume is only stored; the play* methods read it each time they
                    // play.
                    main.getPref().putFloat("soundEffectsValue", soundEffectsSlider.getValue()).flush();
                }
            });
            soundEffectsSlider.setWidth(bookImg.getWidth()/3.5f); soundEffectsSlider.setHeight(bookImg.getHeight()/8);
            // From top to bottom: effects caption, effects slider just above the book centre,
            // music caption, music slider.
            soundEffectsSlider.setY(bookImg.getY() + bookImg.getHeight()/2 - soundEffectsSlider.getHeight()/4);
            stage.addActor(soundEffectsSlider);

            underSoundEffectsSliderFragment.setSize(soundEffectsSlider.getWidth()*1.4f, soundEffectsSlider.getHeight());
            underSoundEffectsSliderFragment.setY(soundEffectsSlider.getY());

            soundEffectsLabel = new Label(lang.equals("eng")?"SOUND EFFECTS":"ЗВУКОВЫЕ ЭФФЕКТЫ", smallLabelStyle);
            soundEffectsLabel.setTouchable(Touchable.disabled);
            soundEffectsLabel.addAction(Actions.alpha(0));
            soundEffectsLabel.act(Gdx.graphics.getDeltaTime());
            soundEffectsLabel.setY(soundEffectsSlider.getY() + soundEffectsLabel.getHeight());
            stage.addActor(soundEffectsLabel);

            bgMusicLabel = new Label(lang.equals("eng")?"BACKGROUND MUSIC":"ФОНОВАЯ МУЗЫКА", smallLabelStyle);
            bgMusicLabel.setTouchable(Touchable.disabled);
            bgMusicLabel.addAction(Actions.alpha(0));
            bgMusicLabel.act(Gdx.graphics.getDeltaTime());
            bgMusicLabel.setY(soundEffectsSlider.getY() - bgMusicLabel.getHeight()/1.5f);
            stage.addActor(bgMusicLabel);

            underBgMusicSliderFragment = new Image();
            underBgMusicSliderFragment.setName("underBgMusicSliderFragment");
            underBgMusicSliderFragment.addAction(Actions.alpha(0));
            underBgMusicSliderFragment.act(Gdx.graphics.getDeltaTime());
            underBgMusicSliderFragment.addListener(listener);
            stage.addActor(underBgMusicSliderFragment);

            bgMusicSlider = new Slider(0f, 0.75f, 0.01f, false, main.getSkin());
            bgMusicSlider.addAction(Actions.alpha(0));
            bgMusicSlider.act(Gdx.graphics.getDeltaTime());
            bgMusicSlider.setValue(main.getPref().getFloat("bgMusicValue", 0.75f));
            bgMusicSlider.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Rain follows at a third of the music volume, so 0.6 on the slider gives 0.2.
                    RainSound.rainSound.setVolume(bgMusicSlider.getValue()/3);
                    bgMusic.setVolume(bgMusicSlider.getValue());

                    main.getPref().putFloat("bgMusicValue", bgMusic.getVolume()).flush();
                }
            });
            bgMusicSlider.setWidth(bookImg.getWidth()/3.5f); bgMusicSlider.setHeight(bookImg.getHeight()/8);
            bgMusicSlider.setY(bgMusicLabel.getY() - bgMusicLabel.getHeight());
            stage.addActor(bgMusicSlider);

            underBgMusicSliderFragment.setSize(bgMusicSlider.getWidth()*1.4f, bgMusicSlider.getHeight());
            underBgMusicSliderFragment.setY(bgMusicSlider.getY());
        }

        if (!fromMainMenu && gameMenuRightPosition) {
            soundEffectsSlider.setX(bookImg.getX() + bookImg.getWidth()/3.5f - soundEffectsSlider.getWidth()/2);
            soundEffectsLabel.setX(bookImg.getX() + bookImg.getWidth()/3.5f - soundEffectsLabel.getWidth()/2);
            bgMusicLabel.setX(bookImg.getX() + bookImg.getWidth()/3.5f - bgMusicLabel.getWidth()/2);
            bgMusicSlider.setX(bookImg.getX() + bookImg.getWidth()/3.5f - bgMusicSlider.getWidth()/2);
        } else {
            soundEffectsSlider.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth()/3.5f - soundEffectsSlider.getWidth()/2);
            soundEffectsLabel.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth()/3.5f - soundEffectsLabel.getWidth()/2);
            bgMusicLabel.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth()/3.5f - bgMusicLabel.getWidth()/2);
            bgMusicSlider.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth()/3.5f - bgMusicSlider.getWidth()/2);
        }
        // The touch areas start 0.2 slider widths left of the sliders.
        underSoundEffectsSliderFragment.setX(soundEffectsSlider.getX() - soundEffectsSlider.getWidth()*0.2f);
        underBgMusicSliderFragment.setX(bgMusicSlider.getX() - bgMusicSlider.getWidth()*0.2f);

        // Pokazat' menu s nebolshoj animaciej
        stage.addAction(Actions.sequence(Actions.delay(afterLangChanging?0:0.4f), Actions.run(new Runnable() {
            @Override
            public void run() {
                soundEffectsLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                soundEffectsSlider.addAction(Actions.alpha(1, menuAnimationDurationS));
                soundEffectsSlider.setTouchable(Touchable.enabled);
                underSoundEffectsSliderFragment.setTouchable(Touchable.enabled);
                bgMusicLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                bgMusicSlider.addAction(Actions.sequence(Actions.alpha(1, menuAnimationDurationS), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // While the confirmation page is up the lock is left to its flow.
                        if (confirmationTextLabel == null || confirmationTextLabel != null && confirmationTextLabel.getUserObject().toString().equals("hidden")) {
                            menuAnimationStarted = false;
                        }
                    }
                })));
                bgMusicSlider.setTouchable(Touchable.enabled);
                underBgMusicSliderFragment.setTouchable(Touchable.enabled);
            }
        })));
    }

    public void hideTheSoundsMenu() {
        if (soundEffectsLabel != null) {
            soundEffectsLabel.setTouchable(Touchable.disabled);
            soundEffectsLabel.clearActions();
            soundEffectsLabel.addAction(Actions.alpha(0, menuAnimationDurationH));

            underSoundEffectsSliderFragment.setTouchable(Touchable.disabled);
            soundEffectsSlider.setTouchable(Touchable.disabled);
            soundEffectsSlider.clearActions();
            soundEffectsSlider.addAction(Actions.alpha(0, menuAnimationDurationH));

            bgMusicLabel.setTouchable(Touchable.disabled);
            bgMusicLabel.clearActions();
            bgMusicLabel.addAction(Actions.alpha(0, menuAnimationDurationH));

            underBgMusicSliderFragment.setTouchable(Touchable.disabled);
            bgMusicSlider.setTouchable(Touchable.disabled);
            bgMusicSlider.clearActions();
            bgMusicSlider.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Marked hidden only once the fade ends.
                    if (gameMenuSoundsLabel != null) gameMenuSoundsLabel.setUserObject("hidden");
                }
            })));
        }
    }

    /**
     * Unlike the other sub-pages it sets the lock even when coming from the confirmation.
     */
    public void showTheAboutMenu(boolean fromConfirmation) {
        menuAnimationStarted = true;

        if (selectedMainMenuItem.equals("none")) {
            hideTheGameLogo();
        } else if (selectedMainMenuItem.equals("play")) {
            hideThePlayMenu();
        } else if (selectedMainMenuItem.equals("sounds")) {
            hideTheSoundsMenu();
        } else if (selectedMainMenuItem.equals("quit")&&!fromConfirmation){
            hideTheConfirmationPage(true, false, false);
        }

        selectedMainMenuItem = "about"; lastMenuItemNameForConfirmation = "about";

        // Built once. The text box is a third of the book wide and spans from under the header
        // down to the right bottom dash row.
        if (aboutHeaderLabel == null) {
            aboutHeaderLabel = new Label("DAPHER", smallRedLabelStyle);
            aboutHeaderLabel.setTouchable(Touchable.disabled);
            aboutHeaderLabel.addAction(Actions.alpha(0));
            aboutHeaderLabel.act(Gdx.graphics.getDeltaTime());
            aboutHeaderLabel.setPosition(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth()/3.5f - aboutHeaderLabel.getWidth()/2, bookImg.getY() + bookImg.getHeight() - (lampImg.getHeight() + aboutHeaderLabel.getHeight()));
            stage.addActor(aboutHeaderLabel);

            if (infoStyle == null) infoStyle = new TextField.TextFieldStyle(infoFont, Color.valueOf("#0C0E1A"), null, null, null);

            aboutText = new TextArea(getAboutFromFile(), infoStyle);
            aboutText.setTouchable(Touchable.disabled);
            aboutText.setDisabled(true);
            aboutText.setSize(bookImg.getWidth()/3, aboutHeaderLabel.getY() - aboutHeaderLabel.getHeight()*0.5f - (lineRightBottom.getY() + lineRightBottom.getHeight()));
            aboutText.setPosition(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth()/9 - bookImg.getWidth()/3, aboutHeaderLabel.getY() - (aboutHeaderLabel.getY() - aboutHeaderLabel.getHeight()*0.75f - (lineRightBottom.getY() + lineRightBottom.getHeight()) + aboutHeaderLabel.getHeight()*0.5f));
            aboutText.addAction(Actions.alpha(0));
            aboutText.act(Gdx.graphics.getDeltaTime());
            stage.addActor(aboutText);

            aboutNextLabel = new Label(lang.equals("eng")?"NEXT":"ВПЕРЕД", smallLabelStyle);
            aboutNextLabel.setTouchable(Touchable.disabled);
            aboutNextLabel.setUserObject("shown"); aboutNextLabel.setName("aboutNextLabel");
            aboutNextLabel.addListener(listener);
            aboutNextLabel.addAction(Actions.alpha(0));
            aboutNextLabel.act(Gdx.graphics.getDeltaTime());
            aboutNextLabel.setPosition(aboutText.getX() + aboutText.getWidth() - aboutNextLabel.getWidth(), aboutText.getY() - aboutNextLabel.getHeight());
            stage.addActor(aboutNextLabel);

            aboutPrevLabel = new Label(lang.equals("eng")?"PREV.":"НАЗАД", smallLabelStyle);
            aboutPrevLabel.setTouchable(Touchable.disabled);
            aboutPrevLabel.setName("aboutPrevLabel");
            aboutPrevLabel.addListener(listener);
            aboutPrevLabel.addAction(Actions.alpha(0));
            aboutPrevLabel.act(Gdx.graphics.getDeltaTime());
            aboutPrevLabel.setPosition(aboutText.getX(), aboutText.getY() - aboutNextLabel.getHeight());
            stage.addActor(aboutPrevLabel);
        } else {
            // Reopening starts again at page 1 in the current language.
            aboutPageNum = 1;
            aboutText.setText(getAboutFromFile());
            aboutNextLabel.setText(lang.equals("eng")?"NEXT":"ВПЕРЕД");
            gl.setText(smallFont, aboutNextLabel.getText());
            aboutNextLabel.setWidth(gl.width);
            aboutNextLabel.setX(aboutText.getX() + aboutText.getWidth() - aboutNextLabel.getWidth());
            aboutPrevLabel.setText(lang.equals("eng")?"PREV.":"НАЗАД");
            gl.setText(smallFont, aboutPrevLabel.getText());
            aboutPrevLabel.setWidth(gl.width);
            aboutPrevLabel.setX(aboutText.getX());
        }

        // Pokazat' menu s nebolshoj animaciej
        stage.addAction(Actions.sequence(Actions.delay(0.4f), Actions.run(new Runnable() {
            @Override
            public void run() {
                aboutHeaderLabel.clearActions();
                aboutHeaderLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                aboutText.clearActions();
                aboutText.addAction(Actions.alpha(1, menuAnimationDurationS));
                aboutNextLabel.clearActions();
                // PREV stays hidden on page 1. NEXT fades in, and its fade releases the lock
                // unless the confirmation is showing.
                aboutNextLabel.addAction(Actions.sequence(Actions.alpha(1, menuAnimationDurationS), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (confirmationTextLabel == null || confirmationTextLabel != null && confirmationTextLabel.getUserObject().toString().equals("hidden"))
                        menuAnimationStarted = false;
                    }
                })));
                aboutNextLabel.setTouchable(Touchable.enabled);
            }
        })));
    }

    public void hideTheAboutMenu() {
        aboutHeaderLabel.clearActions();
        aboutHeaderLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
        aboutText.clearActions();
        aboutText.addAction(Actions.alpha(0, menuAnimationDurationH));
        aboutNextLabel.setTouchable(Touchable.disabled);
        aboutNextLabel.clearActions();
        aboutNextLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
        aboutPrevLabel.setTouchable(Touchable.disabled);
        aboutPrevLabel.clearActions();
        aboutPrevLabel.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                aboutNextLabel.setStyle(smallLabelStyle); aboutPrevLabel.setStyle(smallLabelStyle);
            }
        })));
    }

    /**
     * The page number changes at once. The text is swapped while invisible, NEXT goes away on the
     * last page and PREV appears when leaving page 1. The end of the fade-in releases the lock.
     */
    public void nextAboutPage() {
        aboutPageNum++;

        aboutText.clearActions();
        aboutText.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                aboutText.setText(getAboutFromFile());
                confirmationAndAboutLabelAnim.clearActions();
                confirmationAndAboutLabelAnim.addAction(Actions.alpha(0, menuAnimationDurationH));
                if (aboutPageNum == aboutParts.length) {
                    aboutNextLabel.setTouchable(Touchable.disabled);
                    aboutNextLabel.clearActions();
                    aboutNextLabel.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            aboutNextLabel.setStyle(smallLabelStyle);
                        }
                    })));
                }
            }
        }), Actions.alpha(1, menuAnimationDurationS), Actions.run(new Runnable() {
            @Override
            public void run() {
                menuAnimationStarted = false;
            }
        })));

        if (aboutPageNum == 2) {
            aboutPrevLabel.clearActions();
            aboutPrevLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
            aboutPrevLabel.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Mirror of nextAboutPage: PREV goes away on page 1, and NEXT returns when stepping back from
     * the last page.
     */
    public void prevAboutPage() {
        aboutPageNum--;

        // AboutText ============================================
        aboutText.clearActions();
        aboutText.addAction(Actions.sequence(
                Actions.alpha(0, menuAnimationDurationH),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        aboutText.setText(getAboutFromFile());

                        confirmationAndAboutLabelAnim.clearActions();
                        confirmationAndAboutLabelAnim.addAction(Actions.alpha(0, menuAnimationDurationH));

                        if (aboutPageNum == 1) {
                            aboutPrevLabel.setTouchable(Touchable.disabled);
                            aboutPrevLabel.clearActions();
                            aboutPrevLabel.addAction(Actions.sequence(
                                    Actions.alpha(0, menuAnimationDurationH),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            aboutPrevLabel.setStyle(smallLabelStyle);
                                        }
                                    })
                            ));
                        }
                    }
                }),
                Actions.alpha(1, menuAnimationDurationS),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        menuAnimationStarted = false;
                    }
                })
        ));

        // Buttons ============================================
        // Coming back from the last page
        if (aboutPageNum == aboutParts.length - 1) {
            aboutNextLabel.clearActions();
            aboutNextLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
            aboutNextLabel.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Starts the two red dashes once. toStart picks the left page's dash rows and false the right
     * page's.
     */
    public void startMenuAnimationStartedAnimation(boolean toStart) {
        if (!menuAnimationStartedAnimationStarted) {
            menuAnimationStartedAnimationStarted = true;

            // Built once: the bottom dash just above the bottom row and the top dash just below
            // the top row.
            if (menuAnimationStartedBottomAnimLabel == null) {
                menuAnimationStartedBottomAnimLabel = new Label("-", normalRedLabelStyle);
                menuAnimationStartedBottomAnimLabel.setTouchable(Touchable.disabled);
                menuAnimationStartedBottomAnimLabel.setY(lineLeftBottom.getY() + menuAnimationStartedBottomAnimLabel.getHeight() * .2f);
                menuAnimationStartedBottomAnimLabel.addAction(Actions.alpha(0));
                menuAnimationStartedBottomAnimLabel.act(Gdx.graphics.getDeltaTime());
                stage.addActor(menuAnimationStartedBottomAnimLabel);

                menuAnimationStartedTopAnimLabel = new Label("-", normalRedLabelStyle);
                menuAnimationStartedTopAnimLabel.setTouchable(Touchable.disabled);
                menuAnimationStartedTopAnimLabel.setY(lineLeftTop.getY() - menuAnimationStartedBottomAnimLabel.getHeight() * .2f);
                menuAnimationStartedTopAnimLabel.addAction(Actions.alpha(0));
                menuAnimationStartedTopAnimLabel.act(Gdx.graphics.getDeltaTime());
                stage.addActor(menuAnimationStartedTopAnimLabel);
            }

            // The bottom dash starts at its row's right end and sweeps toward the left end; the
            // top one starts at the left end and sweeps right.
            if (toStart) {
                menuAnimationStartedBottomAnimLabel.setX(lineLeftBottom.getX() + lineLeftBottom.getWidth() -
                        menuAnimationStartedBottomAnimLabel.getWidth());

                menuAnimationStartedTopAnimLabel.setX(lineLeftTop.getX());
            } else {
                menuAnimationStartedBottomAnimLabel.setX(lineRightBottom.getX() + lineRightBottom.getWidth() -
                        menuAnimationStartedBottomAnimLabel.getWidth());

                menuAnimationStartedTopAnimLabel.setX(lineRightTop.getX());
            }

            menuAnimationStartedBottomAnimLabel.clearActions();
            menuAnimationStartedBottomAnimLabel.addAction(Actions.alpha(1, .25f));
            menuAnimationStartedTopAnimLabel.clearActions();
            menuAnimationStartedTopAnimLabel.addAction(Actions.alpha(1, .25f));
            // Mutable one-element arrays shared with the anonymous callbacks; both parts scale the
            // same duration array.
            final float[] animationDuration = {.25f};

            final float[] BottomAnimFirstX = {menuAnimationStartedBottomAnimLabel.getX()};
            final float[] BottomAnimLastX = {toStart ? lineLeftBottom.getX() : lineRightBottom.getX()};

            final float[] TopAnimFirstX = {menuAnimationStartedTopAnimLabel.getX()};
            final float[] TopAnimLastX = {toStart ? lineLeftTop.getX() + lineLeftTop.getWidth() :
                    lineRightTop.getX() + lineRightTop.getWidth()};

            // Top anim =============================
            startMenuAnimationStartedTopAnimationPart(animationDuration, TopAnimFirstX, TopAnimLastX, new boolean[]{true}, toStart);

            // Bottom anim =============================
            startMenuAnimationStartedBottomAnimationPart(animationDuration, BottomAnimFirstX, BottomAnimLastX, new boolean[]{true}, toStart);
        }
    }

    /**
     * One back-and-forth sweep of the bottom dash, which then schedules the next one. The sweep
     * end moves 5 label widths per cycle, for example 50 px for a 10 px dash. Moving toward the
     * start (lowing) makes the sweep shorter and slower: this part and the top one each stretch
     * the shared time 1.2x at their turning point. Moving away makes it longer and
     * faster, until it passes the line's left end and the direction flips.
     */
    private void startMenuAnimationStartedBottomAnimationPart(final float[] animationDuration,
                                                              final float[] animFirstX,
                                                              final float[] animLastX,
                                                              final boolean[] lowing,
                                                              final boolean onTheLeftSide) {
        // finished stops the recursion after the current return sweep.
        final boolean[] finished = {false};
        menuAnimationStartedBottomAnimLabel.addAction(Actions.sequence(
                Actions.moveTo(animLastX[0], menuAnimationStartedBottomAnimLabel.getY(), animationDuration[0]),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // When lowing, the far end moves right, toward the start. Once one more
                        // step would pass the start, it flips to growing, which moves the end left
                        // until it would pass the row's left end.
                        if (lowing[0]) {
                            if (animLastX[0] + menuAnimationStartedTopAnimLabel.getWidth() * 5 > animFirstX[0]) {
                                lowing[0] = false;
                            } else {
                                animationDuration[0] *= 1.2f;
                                animLastX[0] += menuAnimationStartedTopAnimLabel.getWidth() * 5;
                            }
                        } else {
                            if ((onTheLeftSide && animLastX[0] - menuAnimationStartedTopAnimLabel.getWidth() * 5 < lineLeftBottom.getX()) ||
                                    (!onTheLeftSide && animLastX[0] - menuAnimationStartedTopAnimLabel.getWidth() * 5 < lineRightBottom.getX())) {
                                lowing[0] = true;
                            } else {
                                animationDuration[0] /= 1.2f;
                                animLastX[0] -= menuAnimationStartedBottomAnimLabel.getWidth() * 5;
                            }
                        }

                        // Only the bottom part fades both dashes, puts them back at their starts
                        // and clears the started flag; the top part merely stops.
                        if (!menuAnimationStarted) {
                            finished[0] = true;
                            menuAnimationStartedTopAnimLabel.addAction(Actions.alpha(0, .25f));
                            menuAnimationStartedBottomAnimLabel.addAction(Actions.sequence(
                                    Actions.alpha(0, .25f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            menuAnimationStartedTopAnimLabel.setX(onTheLeftSide ?
                                                    lineLeftTop.getX() : lineRightTop.getX());
                                            menuAnimationStartedBottomAnimLabel.setX(animFirstX[0]);
                                            menuAnimationStartedAnimationStarted = false;
                                        }
                                    })
                            ));
                        }
                    }
                }),
                Actions.moveTo(animFirstX[0], menuAnimationStartedBottomAnimLabel.getY(), animationDuration[0]),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (!finished[0]) {
                            startMenuAnimationStartedBottomAnimationPart(animationDuration, animFirstX,
                                    animLastX, lowing, onTheLeftSide);
                        }
                    }
                })
        ));
    }

    /**
     * Mirror of the bottom part. The far end starts at the top row's right end, lowing moves it
     * left toward the start, and growing moves it right until it would pass the row's right end.
     */
    private void startMenuAnimationStartedTopAnimationPart(final float[] animationDuration,
                                                           final float[] animFirstX,
                                                           final float[] animLastX,
                                                           final boolean[] lowing,
                                                           final boolean onTheLeftSide) {
        final boolean[] finished = {false};
        menuAnimationStartedTopAnimLabel.addAction(Actions.sequence(
                Actions.moveTo(animLastX[0], menuAnimationStartedTopAnimLabel.getY(), animationDuration[0]),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (lowing[0]) {
                            if (animLastX[0] - menuAnimationStartedTopAnimLabel.getWidth() * 5 < animFirstX[0]) {
                                lowing[0] = false;
                            } else {
                                animationDuration[0] *= 1.2f;
                                animLastX[0] -= menuAnimationStartedTopAnimLabel.getWidth() * 5;
                            }
                        } else {
                            if ((onTheLeftSide && animLastX[0] + menuAnimationStartedTopAnimLabel.getWidth() * 5 > lineLeftTop.getX() + lineLeftTop.getWidth()) ||
                                    (!onTheLeftSide && animLastX[0] + menuAnimationStartedTopAnimLabel.getWidth() * 5 > lineRightTop.getX() + lineRightTop.getWidth())) {
                                lowing[0] = true;
                            } else {
                                animationDuration[0] /= 1.2f;
                                animLastX[0] += menuAnimationStartedTopAnimLabel.getWidth() * 5;
                            }
                        }
                        // Stops after its return sweep; the bottom part handles the fading.
                        if (!menuAnimationStarted) {
                            finished[0] = true;
                        }
                    }
                }),
                Actions.moveTo(animFirstX[0], menuAnimationStartedTopAnimLabel.getY(), animationDuration[0]),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (!finished[0]) {
                            startMenuAnimationStartedTopAnimationPart(animationDuration, animFirstX,
                                    animLastX, lowing, onTheLeftSide);
                        }
                    }
                })
        ));
    }

    /**
     * Exit sequence: take the lock, mark quitting and hide the main menu, whose callback then
     * skips the task.
     */
    public void quit() {
        menuAnimationStarted = true;
        quit = true;
        hideTheMainMenu();

        // The music drops by a sixtieth of its set volume every 0.02 s for 61 runs, about 1.2 s.
        // At 0.75 each step is 0.0125, and the rain drops by a third of that.
        final float[] step = {main.getPref().getFloat("bgMusicValue", .75f) / 60f};
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (bgMusic.getVolume() > step[0]) {
                    bgMusic.setVolume(bgMusic.getVolume() - step[0]);

                    RainSound.rainSound.setVolume(RainSound.rainSound.getVolume() -
                            step[0] / 3f);
                }
            }
        }, 0, .02f, 60);
        // The exit comes after the highlight fade plus 0.2 s. After a confirmed quit the hide time
        // is 1 s, so the exit lines up with the volume ramp.
        menuLabelAnim.addAction(Actions.sequence(
                Actions.alpha(0, menuAnimationDurationH),
                Actions.delay(.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.exit();
                        System.exit(0);
                    }
                })
        ));
    }

    /**
     * Shows the quit question with YES and NO. From the main menu it replaces the current sub-page
     * on the right page. From the game menu it goes opposite the menu. Both paths wait one hide
     * time in total, before or after placing.
     */
    public void showTheConfirmationPage(final boolean fromMainMenu) {
        stage.addAction(Actions.delay(fromMainMenu ? 0 : menuAnimationDurationH, Actions.run(
                new Runnable() {
                    @Override
                    public void run() {
                        if (confirmationTextLabel == null) {
                            confirmationTextLabel = new Label(lang.equals("eng") ? "ARE YOU SURE ?" :
                                    "ВЫ УВЕРЕНЫ ?", smallRedLabelStyle);
                            confirmationTextLabel.setTouchable(Touchable.disabled);
                            confirmationTextLabel.addAction(Actions.alpha(0));
                            confirmationTextLabel.act(Gdx.graphics.getDeltaTime());
                            confirmationTextLabel.setY(bookImg.getY() + bookImg.getHeight() / 2f);
                            stage.addActor(confirmationTextLabel);

                            confirmationConfirmLabel = new Label(lang.equals("eng") ? "[YES]" : "[ДА]", smallLabelStyle);
                            confirmationConfirmLabel.setTouchable(Touchable.disabled);
                            confirmationConfirmLabel.setName("confirmationYesLabel");
                            confirmationConfirmLabel.addListener(listener);
                            confirmationConfirmLabel.addAction(Actions.alpha(0));
                            confirmationConfirmLabel.act(Gdx.graphics.getDeltaTime());
                            stage.addActor(confirmationConfirmLabel);

                            confirmationDenyLabel = new Label(lang.equals("eng") ? "[NO]" : "[НЕТ]", smallLabelStyle);
                            confirmationDenyLabel.setTouchable(Touchable.disabled);
                            confirmationDenyLabel.setName("confirmationNoLabel");
                            confirmationDenyLabel.addListener(listener);
                            confirmationDenyLabel.addAction(Actions.alpha(0));
                            confirmationDenyLabel.act(Gdx.graphics.getDeltaTime());
                            stage.addActor(confirmationDenyLabel);

                            lightImg.toFront();
                            lampImg.toFront();
                        }

                        // The user object is what other methods test to know the page is up.
                        confirmationTextLabel.setUserObject("shown");
                        if (!fromMainMenu && gameMenuRightPosition) {
                            confirmationTextLabel.setX(bookImg.getX() + bookImg.getWidth() / 3.5f -
                                    confirmationTextLabel.getWidth() / 2f);
                        } else {
                            confirmationTextLabel.setX(bookImg.getX() + bookImg.getWidth() -
                                    bookImg.getWidth() / 3.5f - confirmationTextLabel.getWidth() / 2f);
                            // Only the main-menu path hides the current sub-page and records quit;
                            // lastMenuItemNameForConfirmation is left untouched for NO.
                            if (fromMainMenu) {
                                if (selectedMainMenuItem.equals("play")) {
                                    hideThePlayMenu();
                                } else if (selectedMainMenuItem.equals("sounds")) {
                                    hideTheSoundsMenu();
                                } else if (selectedMainMenuItem.equals("about")) {
                                    hideTheAboutMenu();
                                } else if (gameLogoImg.getName().equals("notHidden")) {
                                    hideTheGameLogo();
                                }
                                selectedMainMenuItem = "quit";
                            }
                        }

                        // YES and NO are centred under the text with a gap of 0.1 text widths. A
                        // 300 px text with 60 and 50 px answers puts YES at text x + 80 and NO at
                        // text x + 170.
                        confirmationConfirmLabel.setPosition(confirmationTextLabel.getX() +
                                        (confirmationTextLabel.getWidth() / 2f -
                                                (confirmationConfirmLabel.getWidth() +
                                                        confirmationTextLabel.getWidth() * .1f +
                                                        confirmationDenyLabel.getWidth()) / 2f),
                                confirmationTextLabel.getY() - confirmationConfirmLabel.getHeight());

                        confirmationDenyLabel.setPosition(confirmationConfirmLabel.getX() + confirmationTextLabel.getWidth() * .1f +
                                        confirmationConfirmLabel.getWidth(),
                                confirmationTextLabel.getY() - confirmationDenyLabel.getHeight());

                        stage.addAction(Actions.delay(fromMainMenu ? menuAnimationDurationH : 0, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                confirmationTextLabel.clearActions();
                                confirmationTextLabel.addAction(Actions.alpha(1, menuAnimationDurationS));

                                confirmationConfirmLabel.clearActions();
                                confirmationConfirmLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                                confirmationConfirmLabel.setTouchable(Touchable.enabled);

                                confirmationDenyLabel.clearActions();
                                // The end of NO's fade releases the lock.
                                confirmationDenyLabel.addAction(Actions.sequence(
                                        Actions.alpha(1, menuAnimationDurationS),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                menuAnimationStarted = false;
                                            }
                                        })
                                ));
                                confirmationDenyLabel.setTouchable(Touchable.enabled);
                            }
                        })));
                    }
                }
        )));
    }

    /**
     * Closes the confirmation if it exists and is not hidden. Confirmed from the main menu it
     * quits; confirmed from the game menu it returns to the main menu and opens the play menu; NO
     * restores what was there before. A plain close with neither flag is immediate, otherwise it
     * waits 0.3 s.
     */
    public void hideTheConfirmationPage(final boolean fromMainMenu, final boolean confirmed, final boolean denyLabelTouched) {
        if ((confirmationTextLabel == null || !confirmationTextLabel.getUserObject().toString().equals("hidden")) && confirmationTextLabel != null) {
            if (!fromMainMenu && confirmed)
                taskInfoLabelAnimationCanceled = true;
            stage.addAction(Actions.delay((!denyLabelTouched && !confirmed) ? 0 : 0.3f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    // A 1 s hide time also paces the highlight fade in quit().
                    if (fromMainMenu && confirmed) menuAnimationDurationH = 1f;
                    confirmationTextLabel.clearActions();
                    confirmationTextLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
                    confirmationConfirmLabel.setTouchable(Touchable.disabled);
                    confirmationConfirmLabel.clearActions();
                    confirmationConfirmLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
                    confirmationDenyLabel.setTouchable(Touchable.disabled);
                    confirmationDenyLabel.clearActions();
                    confirmationDenyLabel.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    confirmationConfirmLabel.setStyle(smallLabelStyle);
                                    confirmationDenyLabel.setStyle(smallLabelStyle);
                                }
                            })));
                    confirmationTextLabel.setUserObject("hidden");
                    confirmationAndAboutLabelAnim.clearActions();
                    confirmationAndAboutLabelAnim.addAction(Actions.alpha(0, menuAnimationDurationH));

                    if (confirmed) {
                        if (fromMainMenu) {
                            quit();
                        } else {
                            hideTheGameMenu(true, true, false);
                            hideThePauseAndTaskLabels();
                            // The main menu fades back after one and a half hide times, and the
                            // lock is released 0.2 s after QUIT is fully in.
                            stage.addAction(Actions.sequence(Actions.delay(menuAnimationDurationH * 1.5f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    playLabel.clearActions();
                                    soundsLabel.clearActions();
                                    aboutLabel.clearActions();
                                    quitLabel.clearActions();

                                    playLabel.addAction(Actions.alpha(1, 0.75f));
                                    playLabel.setTouchable(Touchable.enabled);

                                    soundsLabel.addAction(Actions.alpha(1, 0.75f));
                                    soundsLabel.setTouchable(Touchable.enabled);

                                    aboutLabel.addAction(Actions.alpha(1, 0.75f));
                                    aboutLabel.setTouchable(Touchable.enabled);

                                    quitLabel.addAction(Actions.sequence(Actions.alpha(1, 0.75f),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    stage.addAction(Actions.sequence(Actions.delay(0.2f,
                                                            Actions.run(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    menuAnimationStarted = false;
                                                                }
                                                            }))));
                                                }
                                            })));
                                    quitLabel.setTouchable(Touchable.enabled);
                                    langEngLabel.clearActions();
                                    langEngLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                                    langEngLabel.setTouchable(Touchable.enabled);
                                    langSlashLabel.clearActions();
                                    langSlashLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                                    langRusLabel.clearActions();
                                    langRusLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                                    langRusLabel.setTouchable(Touchable.enabled);

                                    stage.addAction(Actions.sequence(Actions.delay(0.2f),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // PLAY is highlighted and the play menu opened as if
                                                    // PLAY had been chosen.
                                                    menuLabelAnim.setName("firstTime");
                                                    showTheMenuLabelAnimation(playLabel, false, false);
                                                    showThePlayMenu(true, false);
                                                }
                                            })));
                                }
                            })));
                        }
                    } else {
                        if (fromMainMenu && denyLabelTouched) {
                            // Reopens the item shown before the question; fromConfirmation keeps
                            // those methods from hiding the quit page again.
                            if (lastMenuItemNameForConfirmation.equals("play")) {
                                showTheMenuLabelAnimation(playLabel, false, false);
                                showThePlayMenu(true, true);
                            } else if (lastMenuItemNameForConfirmation.equals("sounds")) {
                                showTheMenuLabelAnimation(soundsLabel, false, false);
                                showTheSoundsMenu(true, true, false);
                            } else if (lastMenuItemNameForConfirmation.equals("about")) {
                                showTheMenuLabelAnimation(aboutLabel, false, false);
                                showTheAboutMenu(true);
                            } else {
                                // With nothing shown before, the quit highlight is dropped and the
                                // logo returns.
                                stage.addAction(Actions.delay(menuAnimationDurationH,
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                selectedMainMenuItem = "none";
                                                lastMenuItemNameForConfirmation = "none";
                                                menuLabelAnim.setName("firstTime");
                                                changeLabelColorToBlack(quitLabel);
                                                menuLabelAnim.clearActions();
                                                menuLabelAnim.addAction(Actions.alpha(0, menuAnimationDurationH));

                                                showTheGameLogo(false, false);
                                                stage.addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        menuAnimationStarted = false;
                                                    }
                                                })));
                                            }
                                        })));
                            }
                        } else if (!fromMainMenu && denyLabelTouched) {
                            hideTheGameMenu(false, false, true);
                        }
                    }
                }
            })));
        }
    }

    /**
     * Builds the letters. First come the distinct letters of the answer, skipping space, comma and
     * dot, in order of appearance; the rest are random alphabet letters not yet used. For the
     * answer "AB BA." the keys start with A and B and are then filled randomly.
     */
    private void showTheKeyboard() {
        char[] lettersForKeysFromText = new char[Constants.KEYS_LETTERS_MAX_COUNT];
        String alphabet;
        if (lang.equals("eng")) {
            alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        } else {
            alphabet = "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
        }
        int index = 0;
        for (int i = 0; i < textFromFile.length(); i++) {
            boolean theLetterHasAlreadyBeenAdded = false;
            for (int j = 0; j < Constants.KEYS_LETTERS_MAX_COUNT; j++) {
                if (textFromFile.charAt(i) == lettersForKeysFromText[j])
                    theLetterHasAlreadyBeenAdded = true;
            }
            if (!theLetterHasAlreadyBeenAdded && textFromFile.charAt(i) != ' ' &&
                    textFromFile.charAt(i) != ',' && textFromFile.charAt(i) != '.') {
                lettersForKeysFromText[index] = textFromFile.charAt(i);
                index++;
            }
        }
        // Fill the remaining keys with random letters of the alphabet that are not on the keyboard yet
        if (index < Constants.KEYS_LETTERS_MAX_COUNT) {
            for (int j = index; j < Constants.KEYS_LETTERS_MAX_COUNT; ) {
                boolean theLetterHasAlreadyBeenAdded = false;
                int randIndexForAlphabet = MathUtils.random(0, alphabet.length() - 1);
                for (int k = 0; k < Constants.KEYS_LETTERS_MAX_COUNT; k++) {
                    if (alphabet.charAt(randIndexForAlphabet) == lettersForKeysFromText[k])
                        theLetterHasAlreadyBeenAdded = true;
                }
                if (!theLetterHasAlreadyBeenAdded) {
                    lettersForKeysFromText[j] = alphabet.charAt(randIndexForAlphabet);
                    j++;
                }
            }
        }
        // Shuffle the letters
        char[] shuffledLetters = new char[Constants.KEYS_LETTERS_MAX_COUNT];
        // Picks random slots and skips any letter already placed in shuffledLetters. This finishes
        // only because the 22 letters are distinct, which the two loops above ensure.
        for (int i = 0; i < Constants.KEYS_LETTERS_MAX_COUNT; ) {
            boolean theLetterHasAlreadyBeenAdded = false;
            int randIndexForLetters = MathUtils.random(0, 21);
            for (int k = 0; k < Constants.KEYS_LETTERS_MAX_COUNT; k++) {
                if (shuffledLetters[k] == lettersForKeysFromText[randIndexForLetters]) theLetterHasAlreadyBeenAdded = true;
            }
            if (!theLetterHasAlreadyBeenAdded) {
                shuffledLetters[i] = lettersForKeysFromText[randIndexForLetters];
                i++;
            }
        }
        lettersForKeysFromText = shuffledLetters;
        if (keys == null) {
            // Keys are book height/8 square, and rows of 9 letters start 0.1 key from the
            // background's left. Keys 0-8 form row one and 9-17 row two. Row three holds 18 and
            // 19, then comma, the two-key-wide space, dot and delete, and letters 20 and 21 in the
            // last two columns under keys 16 and 17.
            float keySize = bookImg.getHeight() / 8;
            keyboardBackground = new Image(main.getAssetManager().get(Constants.SELECTED_RES_PATH +
                    "keyboardBackground.png", Texture.class));
            // The background is 9.2 by 3.2 keys, centred on the screen and aligned with the book
            // bottom.
            keyboardBackground.setSize(9.2f * keySize, 3.2f * keySize);
            keyboardBackground.setPosition(stage.getWidth() / 2 - keyboardBackground.getWidth() / 2,
                    bookImg.getY());
            keyboardBackground.addAction(Actions.alpha(0));
            keyboardBackground.act(Gdx.graphics.getDeltaTime());
            stage.addActor(keyboardBackground);
            keyUpDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(
                    Constants.SELECTED_RES_PATH + "keys/keyUp.png", Texture.class)));
            keyDownDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(
                    Constants.SELECTED_RES_PATH + "keys/keyDown.png", Texture.class)));
            keysStyle = new ImageTextButton.ImageTextButtonStyle(keyUpDrawable, keyDownDrawable, null, keyFont);
            keysStyle.fontColor = Color.valueOf("#B4AF98");
            keys = new ImageTextButton[Constants.KEYS_LETTERS_MAX_COUNT];
            Vector2 keyPosition = new Vector2(keyboardBackground.getX() + ((keyboardBackground.getWidth() -
                    9f * keySize) / 2),
                    keyboardBackground.getY() + keyboardBackground.getHeight() - 1.2f * keySize);
            int j = 1;
            for (int i = 0; i < Constants.KEYS_LETTERS_MAX_COUNT; i++) {
                keys[i] = new ImageTextButton("", keysStyle);
                keys[i].setSize(keySize, keySize);
                keys[i].getLabel().setTouchable(Touchable.disabled);
                keys[i].setName("letterKey");
                keys[i].addListener(listener);
                keys[i].addAction(Actions.alpha(0));
                keys[i].act(Gdx.graphics.getDeltaTime());
                if (i <= 19) {
                    keys[i].setPosition(keyPosition.x, keyPosition.y);
                    if (j % 9 == 0) {
                        keyPosition.x = keyboardBackground.getX() + ((keyboardBackground.getWidth() -
                                9f * keySize) / 2);
                        keyPosition.y -= keySize;
                        j = 1;
                    } else {
                        keyPosition.x += keySize;
                        j++;
                    }
                } else {
                    if (i == 20) {
                        keys[i].setPosition(keys[16].getX(), keyPosition.y);
                    } else if (i == 21) {
                        keys[i].setPosition(keys[17].getX(), keyPosition.y);
                    }
                }
                stage.addActor(keys[i]);
            }
            lightKeyUpDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(
                    Constants.SELECTED_RES_PATH + "keys/lightKeyUp.png", Texture.class)));
            lightKeyDownDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(
                    Constants.SELECTED_RES_PATH + "keys/lightKeyDown.png", Texture.class)));
            lightKeysStyle = new ImageTextButton.ImageTextButtonStyle(lightKeyUpDrawable, lightKeyDownDrawable, null, keyFont);
            lightKeysStyle.fontColor = Color.valueOf("#0C0E1A");

            commaKey = new ImageTextButton(",", lightKeysStyle);
            commaKey.setSize(keySize, keySize);
            commaKey.getLabel().setTouchable(Touchable.disabled);
            commaKey.setName("commaKey");
            commaKey.addListener(listener);
            commaKey.addAction(Actions.alpha(0));
            commaKey.act(Gdx.graphics.getDeltaTime());
            commaKey.setPosition(keyPosition.x, keyPosition.y);
            stage.addActor(commaKey);

            keyPosition.x += keySize;

            lightLargeKeyUpDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(
                    Constants.SELECTED_RES_PATH + "keys/lightLargeKeyUp.png", Texture.class)));
            lightLargeKeyDownDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(
                    Constants.SELECTED_RES_PATH + "keys/lightLargeKeyDown.png", Texture.class)));
            lightLargeKeysStyle = new ImageTextButton.ImageTextButtonStyle(lightLargeKeyUpDrawable, lightLargeKeyDownDrawable, null, keyFont);
            lightLargeKeysStyle.fontColor = Color.valueOf("#0C0E1A");

            spaceBarKey = new ImageTextButton(lang.equals("eng") ? "SPACE" : "ПРОБЕЛ", lightLargeKeysStyle);
            spaceBarKey.setSize(2 * keySize, keySize);
            spaceBarKey.getLabel().setTouchable(Touchable.disabled);
            spaceBarKey.setName("spaceKey");
            spaceBarKey.addListener(listener);
            spaceBarKey.addAction(Actions.alpha(0));
            spaceBarKey.act(Gdx.graphics.getDeltaTime());
            spaceBarKey.setPosition(keyPosition.x, keyPosition.y);
            stage.addActor(spaceBarKey);

            keyPosition.x += 2 * keySize;

            dotKey = new ImageTextButton(".", lightKeysStyle);
            dotKey.setSize(keySize, keySize);
            dotKey.getLabel().setTouchable(Touchable.disabled);
            dotKey.setName("dotKey");
            dotKey.addListener(listener);
            dotKey.addAction(Actions.alpha(0));
            dotKey.act(Gdx.graphics.getDeltaTime());
            dotKey.setPosition(keyPosition.x, keyPosition.y);
            stage.addActor(dotKey);

            keyPosition.x += keySize;

            backspaceKey = new ImageTextButton(lang.equals("eng") ? "CL." : "УД.", lightKeysStyle);
            backspaceKey.setSize(keySize, keySize);
            backspaceKey.getLabel().setTouchable(Touchable.disabled);
            backspaceKey.setName("backspaceKey");
            backspaceKey.addListener(listener);
            backspaceKey.addAction(Actions.alpha(0));
            backspaceKey.act(Gdx.graphics.getDeltaTime());
            backspaceKey.setPosition(keyPosition.x, keyPosition.y);
            stage.addActor(backspaceKey);
        } else {
            // Later tasks reuse the keys and only swap the language-dependent captions.
            spaceBarKey.setText(lang.equals("eng") ? "SPACE" : "ПРОБЕЛ");
            backspaceKey.setText(lang.equals("eng") ? "CL." : "УД.");
        }
        lightImg.toFront();
        lampImg.toFront();
        keyboardBackground.toFront();
        for (int i = 0; i < Constants.KEYS_LETTERS_MAX_COUNT; i++) {
            // Letters are reassigned on every call.
            keys[i].setText(String.valueOf(lettersForKeysFromText[i]));
            keys[i].toFront();
        }
        keyboardBackground.clearActions();
        keyboardBackground.addAction(Actions.alpha(1, 0.25f));
        keyboardBackground.setTouchable(Touchable.enabled);

        for (int i = 0; i < Constants.KEYS_LETTERS_MAX_COUNT; i++) {
            keys[i].clearActions();
            keys[i].addAction(Actions.alpha(1, 0.25f));
            keys[i].setTouchable(Touchable.enabled);
        }

        commaKey.toFront();
        commaKey.clearActions();
        commaKey.addAction(Actions.alpha(1, 0.25f));
        commaKey.setTouchable(Touchable.enabled);

        spaceBarKey.toFront();
        spaceBarKey.clearActions();
        spaceBarKey.addAction(Actions.alpha(1, 0.25f));
        spaceBarKey.setTouchable(Touchable.enabled);

        dotKey.toFront();
        dotKey.clearActions();
        dotKey.addAction(Actions.alpha(1, 0.25f));
        dotKey.setTouchable(Touchable.enabled);

        backspaceKey.toFront();
        backspaceKey.clearActions();
        backspaceKey.addAction(Actions.alpha(1, 0.25f));
        backspaceKey.setTouchable(Touchable.enabled);

        if (info != null) info.toFront();
    }

    /**
     * Hides over 1 s while the puzzle is flagged active, else over 0.5 s.
     */
    private void hideTheKeyboard() {
        keyboardBackground.setTouchable(Touchable.disabled);
        keyboardBackground.addAction(Actions.alpha(0, tryTouched ? 1 : 0.5f));
        for (int i = 0; i < Constants.KEYS_LETTERS_MAX_COUNT; i++) {
            keys[i].setTouchable(Touchable.disabled);
            keys[i].addAction(Actions.alpha(0, tryTouched ? 1 : 0.5f));
        }
        commaKey.setTouchable(Touchable.disabled);
        commaKey.addAction(Actions.alpha(0, tryTouched ? 1 : 0.5f));
        spaceBarKey.setTouchable(Touchable.disabled);
        spaceBarKey.addAction(Actions.alpha(0, tryTouched ? 1 : 0.5f));
        dotKey.setTouchable(Touchable.disabled);
        dotKey.addAction(Actions.alpha(0, tryTouched ? 1 : 0.5f));
        backspaceKey.setTouchable(Touchable.disabled);
        backspaceKey.addAction(Actions.alpha(0, tryTouched ? 1 : 0.5f));
    }

    /**
     * Reads the whole file on each call. '#' separates the pages, and aboutParts is refreshed so
     * that its length gives the page count.
     */
    private String getAboutFromFile(){
        FileHandle file;

        if(lang.equals("eng"))
            file = Gdx.files.internal("files/eng/about.txt");
        else
            file = Gdx.files.internal("files/rus/about.txt");

        aboutParts = file.readString().split("#");

        return aboutParts[(aboutPageNum-1)];
    }

    /**
     * Takes the numForFiles entry and drops its first two characters.
     */
    private void getCipherFromFile(){
        FileHandle file;

        if(lang.equals("eng"))
            file = Gdx.files.internal("files/eng/ciphers.txt");
        else
            file = Gdx.files.internal("files/rus/ciphers.txt");

        String[] allCiphers = file.readString().split("#");

        ciphersFromFile = allCiphers[numForFiles-1].substring(2, allCiphers[numForFiles-1].length());
    }

    /**
     * Takes the numForFiles entry and drops its first character. The result is compared verbatim
     * with the normalized input, so a match is possible only if it holds single spaces and no
     * commas, dots or edge spaces.
     */
    private void getTextFromFile(){
        FileHandle file;

        if(lang.equals("eng"))
            file = Gdx.files.internal("files/eng/texts.txt");
        else
            file = Gdx.files.internal("files/rus/texts.txt");



        String[] allTexts = file.readString().split("#");

        textFromFile = allTexts[numForFiles-1].substring(1, allTexts[numForFiles-1].length());
    }


    /**
     * Takes the numForFiles entry of the author file, dropping its first character.
     */
    private String getAuthorFromFile(){
        FileHandle file;

        if(lang.equals("eng"))
            file = Gdx.files.internal("files/eng/authors.txt");
        else
            file = Gdx.files.internal("files/rus/authors.txt");

        String[] allAuthors = file.readString().split("#");

        return allAuthors[numForFiles-1].substring(1,allAuthors[numForFiles-1].length());
    }

    /**
     * Picks one of the task's three variants from the task<N>Data preference, one character per
     * variant: '0' unused, '1' current, '2' solved (written by isDone). A current variant is
     * reused, so task 2 with "210" gives 2*3 - (3-2) = 5. When all three are solved, a random one
     * is taken and the string is reset to mark only it.
     */
    private void generateNewNumForFiles(){
        String taskData = main.getPref().getString("task" + taskNum +"Data", "000");

        if(!taskData.equals("222")) {
            for (int i = 0; i < 3; i++) {
                if (taskData.charAt(i) == '1') {
                    numForFiles = (taskNum * 3) - ((3 - (i + 1)));
                    return;
                }
            }
        }
        else{
            if(taskNum == 1){
                numForFiles = MathUtils.random(1,3);
            }
            else{
                numForFiles = MathUtils.random((taskNum*3) - 2, (taskNum) * 3);
            }

            char[] taskDataTmp = {'0','0','0'};
            taskDataTmp[numForFiles - 1 - ((taskNum-1)*3)] = '1';
            main.getPref().putString("task" + taskNum + "Data", String.valueOf(taskDataTmp));
            return;
        }


        // No '1' and not "222" means at least one '0' exists, so drawing until a free slot comes
        // up ends.
        int numForFilesTmp;
        do{
            if(taskNum == 1){
                numForFilesTmp = MathUtils.random(1,3);
            }
            else{
                numForFilesTmp = MathUtils.random((taskNum*3) - 2, (taskNum) * 3);
            }
        }
        while (taskData.charAt(numForFilesTmp - 1 - ((taskNum-1)*3)) != '0');

        char[] taskDataTmp = taskData.toCharArray();
        taskDataTmp[numForFilesTmp - 1 - ((taskNum-1)*3)] = '1';

        main.getPref().putString("task" + taskNum + "Data", String.valueOf(taskDataTmp));

        numForFiles = numForFilesTmp;

    }

    /**
     * Side effect: draws the variant for the current task before reading the difficulty, which is
     * indexed by task number.
     */
    private String getDifficultyFromFile(){
        generateNewNumForFiles();

        FileHandle file;

        if(lang.equals("eng"))
            file = Gdx.files.internal("files/eng/difficulties.txt");
        else
            file = Gdx.files.internal("files/rus/difficulties.txt");

        String[] all = file.readString().split("#");

        return all[taskNum-1].substring(2,all[taskNum-1].length());
    }

    // Breaks the task info into lines that fit the book width, joined with '&', and splits them
    private void getTaskInfoFromFile(){
        FileHandle file;

        if(lang.equals("eng"))
            file = Gdx.files.internal("files/eng/tasks.txt");
        else
            file = Gdx.files.internal("files/rus/tasks.txt");

        String[] all = file.readString().split("#");

        String currentTaskInfo = all[taskNum-1].substring(2, all[taskNum-1].length());

        String modifiedCurrentTaskInfo = "";

        // Grows a window one character at a time, measuring with infoFont, until it is as wide as
        // four text-area widths (4 × book/2.8, about 2006 px for a 1404 px book). The break goes
        // after the last space seen and the next window starts there, so each '&' part fills
        // roughly four wrapped lines of the box.
        int firstIndex = 0, lastIndex = 0, lastSpaceIndex = 0;

        while(true) {
            boolean innerLoopCondition = true ;

            while(currentTaskInfo.length() > lastIndex) {

                if(currentTaskInfo.charAt(lastIndex) == ' ') {
                    lastSpaceIndex = lastIndex ;
                }

                gl.setText(infoFont,currentTaskInfo.substring(firstIndex,lastIndex++)) ;

                innerLoopCondition = (gl.width < 4*bookImg.getWidth()/2.8f) ;

                if(!innerLoopCondition) {
                    break ;
                }
            }

            // The remainder fits, so it closes the text and the parts are split out.
            if(innerLoopCondition) {
                String tmpCurrentTaskInfo = modifiedCurrentTaskInfo + currentTaskInfo.substring(firstIndex,currentTaskInfo.length()) ;
                taskInfoParts = tmpCurrentTaskInfo.split("&");

                return ;
            }

            modifiedCurrentTaskInfo+=currentTaskInfo.substring(firstIndex,lastSpaceIndex + 1) + "&" ;

            firstIndex = lastIndex = lastSpaceIndex+1 ;

        }
    }


    private String getEncryptionMethodFromFile(){
        FileHandle file;

        if(lang.equals("eng"))
            file = Gdx.files.internal("files/eng/encryptionMethods.txt");
        else
            file = Gdx.files.internal("files/rus/encryptionMethods.txt");

        String[] all = file.readString().split("#");


        return all[taskNum-1].substring(2, all[taskNum-1].length());
    }


    /**
     * Built once: CIPHER over the left page and TEXT over the right, faded only to half opacity.
     */
    public void showTheTextAndCiphersHeaders(){
        if(cipherHeader == null) {
            cipherHeader = new Label(lang.equals("eng") ? "CIPHER" : "ШИФР",headerLabelStyle);
            cipherHeader.addAction(Actions.alpha(0f));
            cipherHeader.act(Gdx.graphics.getDeltaTime());
            cipherHeader.setTouchable(Touchable.disabled);

            cipherHeader.setPosition(bookImg.getX() + bookImg.getWidth()/3.5f - cipherHeader.getWidth()/2,
                    bookImg.getY() + bookImg.getHeight()/2 + cipherHeader.getHeight()/5);
            stage.addActor(cipherHeader);

            textHeader = new Label(lang.equals("eng") ? "TEXT" : "ТЕКСТ",headerLabelStyle);
            textHeader.addAction(Actions.alpha(0f));
            textHeader.act(Gdx.graphics.getDeltaTime());
            textHeader.setTouchable(Touchable.disabled);

            textHeader.setPosition(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth()/3.5f - textHeader.getWidth()/2,
                    bookImg.getY() + bookImg.getHeight()/2 + textHeader.getHeight()/5);
            stage.addActor(textHeader);
        }
        cipherHeader.addAction(Actions.alpha(0.5f, 0.75f));
        textHeader.addAction(Actions.alpha(0.5f, 0.75f));

    }

    private void hideTheTextAndCiphersHeaders(){
        if(cipherHeader != null) {
            cipherHeader.clearActions();
            textHeader.clearActions();
            cipherHeader.addAction(Actions.alpha(0.0f, 1f));
            textHeader.addAction(Actions.alpha(0.0f, 1f));
        }
    }

    /**
     * The headers appear after 0.25 s and leave two seconds later, unless the puzzle was left in
     * the meantime.
     */
    private void textAndCiphersHeadersAnimation(){
        stage.addAction(Actions.sequence(Actions.delay(0.25f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showTheTextAndCiphersHeaders();
                    }
                }),
                Actions.delay(2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if(tryTouched){
                            hideTheTextAndCiphersHeaders();
                        }
                    }
                })));
    }

    /**
     * Lays out and shows the cipher and answer areas. The headers play once ever, and never on
     * CONTINUE or START AGAIN.
     */
    public void showTheTextAreas(boolean continueOrStartAgainIsTouched){

        if(!main.getPref().getBoolean("headersAreShown", false) && !continueOrStartAgainIsTouched) {
            main.getPref().putBoolean("headersAreShown", true).flush();
            textAndCiphersHeadersAnimation();
        }

        if(cipherTA == null){
            textAreaBackgroundDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "textAreaBackground.png", Texture.class)));
            textFieldStyle = new TextField.TextFieldStyle(smallFont, Color.valueOf("#0C0E1A"), null, null, textAreaBackgroundDrawable);

            cipherTA = new TextArea("", textFieldStyle);
            cipherTA.addAction(Actions.alpha(0f));
            cipherTA.act(Gdx.graphics.getDeltaTime());
            cipherTA.setTouchable(Touchable.disabled);
            cipherTA.setDisabled(true);

            stage.addActor(cipherTA);


            // textTA takes its style from the skin, then changes font, colour and cursor width on
            // that style.
            textTA = new TextArea("", main.getSkin());
            textTA.getStyle().font = smallFont;
            textTA.getStyle().fontColor = Color.valueOf("#0C0E1A");
            textTA.getStyle().cursor.setMinWidth(bookImg.getWidth()/275f);
            textTA.setBlinkTime(0.75f);
            textTA.addAction(Actions.alpha(0f));
            textTA.act(Gdx.graphics.getDeltaTime());
            textTA.setName("textArea");
            textTA.addListener(listener);
            // An empty on-screen keyboard keeps the platform keyboard from opening; input comes
            // from the drawn keys.
            textTA.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show(boolean visible) {

                }
            });


            stage.addActor(textTA);
        }

        // These measurements are the sizes of the side alphabets shown from task 6, so that the
        // areas can shrink by them.
        gl.setText(infoFont, lang.equals("eng") ? "ABC\nDEF\nGHI\nJKL\nMN\n" : "АБВ\nГДЕ\nЁЖЗ\nИЙК\nЛМН\nОПР\n");
        Vector2 leftAlphabetSize = new Vector2(gl.width,gl.height);
        gl.setText(infoFont, lang.equals("eng") ? "OPQ\nRST\nUVW\nXYZ\n" : "СТУ\nФХЦ\nЧШЩ\nЪЫЬ\nЭЮЯ\n");
        Vector2 rightAlphabetSize = new Vector2(gl.width,gl.height);

        // Both areas are six lines tall and hang one lamp height below the book top.
        cipherTA.setHeight(cipherTA.getStyle().font.getLineHeight()*6);

        cipherTA.setY(bookImg.getY() + bookImg.getHeight() - (lampImg.getHeight() + cipherTA.getHeight()));
        textTA.setHeight(cipherTA.getHeight());
        textTA.setY(bookImg.getY() + bookImg.getHeight() - (lampImg.getHeight() + textTA.getHeight()));

        // From task 6 the areas narrow and shift inward to make room for the alphabets.
        if(taskNum<6) {
            cipherTA.setWidth(bookImg.getWidth() / 2.72f);
            cipherTA.setX(bookImg.getX() + bookImg.getWidth() / 10f );

            textTA.setWidth(bookImg.getWidth() / 2.65f);
            textTA.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 12f - textTA.getWidth());
        }
        else {
            cipherTA.setWidth((bookImg.getWidth() / 2.72f) - leftAlphabetSize.x);
            cipherTA.setX(bookImg.getX() + bookImg.getWidth() / 10f + leftAlphabetSize.x);

            textTA.setWidth((bookImg.getWidth() / 2.60f) -  rightAlphabetSize.x);
            textTA.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth()/12f - (textTA.getWidth() +  rightAlphabetSize.x));
        }

        cipherTA.clearActions();
        cipherTA.setText(ciphersFromFile);
        cipherTA.addAction(Actions.alpha(1f, 0.4f));



        // Returning from the game menu keeps the typed text and clears the flag here.
        if(!gameMenuIsOpened) textTA.setText("");
        else gameMenuIsOpened = false;
        textTA.clearActions();
        textTA.addAction(Actions.alpha(1f, 0.4f));
        textTA.setTouchable(Touchable.enabled);

        if(taskNum >= 6) showTheAlphabet(leftAlphabetSize, rightAlphabetSize);


        // Keyboard focus gives textTA the blinking cursor.
        stage.setKeyboardFocus(textTA);
    }

    private void hideTheTextAreas(){
        cipherTA.setTouchable(Touchable.disabled);
        cipherTA.clearActions();

        textTA.setTouchable(Touchable.disabled);
        textTA.clearActions();

        cipherTA.addAction(Actions.alpha(0f, 0.4f));
        textTA.addAction(Actions.alpha(0f, 0.4f));
    }

    @Override
    public void resize(int width, int height) {
        // Only the viewport is updated; actor positions computed at build time stay as they were.
        stage.getViewport().update(width, height, false);
    }

/**
 * Refuses input with a message beyond five lines, since the area is six lines tall. Otherwise the
 * letter is inserted at the cursor: "ABD" with the cursor at 2 and "C" becomes "ABCD" with the
 * cursor at 3. Each change is checked against the answer.
 */
public void writeALetter(String letter){
    if (textTA.getLines() > 5) {
        showInfo(lang.equals("eng") ? "TEXT LENGTH IS\nUNAVAILABLE." : "ВЕЛИЧИНА ТЕКСТА\nНЕПОЗВОЛИТЕЛЬНА.");
    }
    else {
        int lastCursorPosition = textTA.getCursorPosition();

        String textAfterCursor = textTA.getText().substring(textTA.getCursorPosition(), textTA.getText().length());

        textAfterCursor = letter + textAfterCursor;

        textTA.setText(textTA.getText().substring(0, textTA.getCursorPosition()) + textAfterCursor);
         textTA.setCursorPosition(lastCursorPosition + 1);


        if (optimizeAndCheckTheText()) isDone();
    }
}

    private void initializeTaskForTheBackspace(){
        taskForTheBackspace = new Timer.Task() {
            @Override
            public void run() {
                delALetter();
            }
        };
    }

    /**
     * Deletes at once and then every 0.25 s until canceled.
     */
    public void startTimerForTheBackspace() {
        initializeTaskForTheBackspace();

        Timer.schedule(taskForTheBackspace, 0, 0.25f, 999999999);
    }

    /**
     * Deletes the character before the cursor and does nothing at position 0. "ABCD" with the
     * cursor at 3 becomes "ABD" with it at 2. A correct result stops the repeat and finishes the
     * task.
     */
    public void delALetter(){
        if (textTA.getCursorPosition() != 0){

            int lastCursorPosition = textTA.getCursorPosition();

            String textBeforeCursor = textTA.getText().substring(0, textTA.getCursorPosition() - 1);

            textTA.setText(textBeforeCursor + textTA.getText().substring(
                    textTA.getCursorPosition(), textTA.getText().length()));

            textTA.setCursorPosition(lastCursorPosition - 1);

            if(optimizeAndCheckTheText()) {
                taskForTheBackspace.cancel();
                isDone();
            }
        }
    }


    /**
     * Sliding message, built once at the top-left and sized from keyboardBackground, so the
     * keyboard must exist. It slides in from off-screen left in 0.25 s and stays 3 s. It then
     * fades over 0.5 s while moving half out and jumps fully off-screen; a new call restarts the
     * timing.
     */
    private void showInfo(String text){
        if(info == null) {
            infoDialogStyle = new ImageTextButton.ImageTextButtonStyle(new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "infoDialogBackground.png", Texture.class))), null, null, infoFont);
            infoDialogStyle.fontColor = Color.valueOf("#E9D8C8");

            info = new ImageTextButton("", infoDialogStyle);
            info.setTouchable(Touchable.disabled);
            info.addAction(Actions.alpha(0f));

            info.setSize(keyboardBackground.getHeight() * 1.5f, keyboardBackground.getHeight() / 2.25f);
            info.setPosition(-info.getWidth(),
                    stage.getHeight() - info.getHeight() * 1.05f);




            stage.addActor(info);
        }
        else info.clearActions();


        info.setText(text);
        info.toFront();

        info.addAction(Actions.alpha(1f, 0.25f));
        info.addAction(Actions.moveTo(0, info.getY(), 0.25f));

        info.addAction(Actions.sequence(Actions.delay(3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                info.addAction(Actions.sequence(Actions.alpha(0f, 0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        info.setX(-info.getWidth());
                    }
                })));
                info.addAction(Actions.moveTo(-info.getWidth()/2, info.getY(), 0.5f));
            }
        })));
    }

    /**
     * Opens the task info page over the right half. It stops the blink, closes the game menu if
     * open and hides the keyboard and answer area, then builds the header, text and prev/next
     * labels. The cipher stays, and is faded back in if the game menu had hidden it.
     */
    public void showTheTaskInfo() {
        taskInfoIsOpened = true;

        taskInfoLabelAnimationCanceled = true;
        openTheTaskLabel.clearActions();
        openTheTaskLabel.addAction(Actions.alpha(1.0f, menuAnimationDurationS));
        changeLabelColorToWhite(openTheTaskLabel);

        if (gameMenuIsOpened) {
            pauseLabel.clearActions();
            changeLabelColorToBlack(pauseLabel);

            menuLabelAnim.clearActions();
            menuLabelAnim.addAction(Actions.alpha(0, menuAnimationDurationH));
            menuLabelAnim.setName("firstTime");

            gameMenuContinueLabel.clearActions();
            gameMenuContinueLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
            gameMenuContinueLabel.setTouchable(Touchable.disabled);

            gameMenuStartAgainLabel.clearActions();
            gameMenuStartAgainLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
            gameMenuStartAgainLabel.setTouchable(Touchable.disabled);

            gameMenuSoundsLabel.clearActions();
            gameMenuSoundsLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
            gameMenuSoundsLabel.setTouchable(Touchable.disabled);

            gameMenuMainMenuLabel.clearActions();
            gameMenuMainMenuLabel.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
                @Override
                public void run() {
                    gameMenuContinueLabel.setStyle(gameMenuStyle);
                    gameMenuStartAgainLabel.setStyle(gameMenuStyle);
                    gameMenuSoundsLabel.setStyle(gameMenuStyle);
                    gameMenuMainMenuLabel.setStyle(gameMenuStyle);
                }
            })));
            gameMenuMainMenuLabel.setTouchable(Touchable.disabled);

            hideTheGameLogo();

            if (gameMenuSoundsLabel.getUserObject().toString().equals("shown")) {
                hideTheSoundsMenu();
            }

            if (confirmationTextLabel != null) {
                if (confirmationAndAboutLabelAnim != null) {
                    confirmationAndAboutLabelAnim.clearActions();
                    confirmationAndAboutLabelAnim.addAction(Actions.alpha(0, menuAnimationDurationH));
                }
                confirmationConfirmLabel.setTouchable(Touchable.disabled);
                confirmationConfirmLabel.clearActions();
                confirmationConfirmLabel.addAction(Actions.alpha(0, menuAnimationDurationH));

                confirmationDenyLabel.setTouchable(Touchable.disabled);
                confirmationDenyLabel.clearActions();
                confirmationDenyLabel.addAction(Actions.alpha(0, menuAnimationDurationH));

                confirmationTextLabel.setUserObject("hidden");
                confirmationTextLabel.clearActions();
                confirmationTextLabel.addAction(Actions.alpha(0, menuAnimationDurationH));

                confirmationAndAboutLabelAnim.clearActions();
                confirmationAndAboutLabelAnim.addAction(Actions.alpha(0, menuAnimationDurationH));
            }
        }
        // Waits for the game menu's fade when the menu was open.
        stage.addAction(Actions.delay(gameMenuIsOpened ? menuAnimationDurationH : 0f, Actions.run(new Runnable() {
            @Override
            public void run() {
                tryTouched = false;

                if (info != null && info.hasActions()) {
                    info.clearActions();
                    info.addAction(Actions.sequence(Actions.alpha(0f, 0.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            info.setX(-info.getWidth());
                        }
                    })));
                    info.addAction(Actions.moveTo(-info.getWidth() / 2f, info.getY(), 0.5f));
                }

                hideTheKeyboard();
                textTA.setTouchable(Touchable.disabled);
                textTA.clearActions();
                textTA.addAction(Actions.alpha(0, menuAnimationDurationH));
                if (taskNum >= 6) {
                    rightAlphabet.clearActions();
                    rightAlphabet.addAction(Actions.alpha(0, menuAnimationDurationH));
                }
                if (cipherHeader != null) {
                    cipherHeader.clearActions();
                    textHeader.clearActions();
                    cipherHeader.addAction(Actions.alpha(0, 0.5f));
                    textHeader.addAction(Actions.alpha(0, 0.5f));
                }
                // From the puzzle it waits 0.5 s for the keyboard to fade; from the game menu the
                // content is already gone.
                stage.addAction(Actions.delay(!gameMenuIsOpened ? 0.5f : 0f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (gameMenuIsOpened) {
                            cipherTA.clearActions();
                            cipherTA.addAction(Actions.alpha(1, menuAnimationDurationS));
                            if (taskNum >= 6) {
                                leftAlphabet.clearActions();
                                leftAlphabet.addAction(Actions.alpha(1, menuAnimationDurationS));
                            }
                        }
                        gameMenuIsOpened = false;

                        // Uses textFieldStyle, which showTheTextAreas has created by this point.
                        taskInfoHeader = new TextField("" + (lang.equals("eng") ? "TASK" : "ЗАДАЧА") + " " + taskNum, textFieldStyle);
                        gl.setText(smallFont, "" + (lang.equals("eng") ? "TASK" : "ЗАДАЧА") + " " + taskNum);
                        taskInfoHeader.setSize(gl.width, gl.height);
                        taskInfoHeader.setY(bookImg.getY() + bookImg.getHeight() - (lampImg.getHeight() + taskInfoHeader.getHeight()));
                        taskInfoHeader.setTouchable(Touchable.disabled);
                        taskInfoHeader.setDisabled(true);
                        taskInfoHeader.addAction(Actions.alpha(0));
                        taskInfoHeader.act(0f);
                        stage.addActor(taskInfoHeader);

                        if (infoStyle == null)
                            infoStyle = new TextField.TextFieldStyle(infoFont, Color.valueOf("#0C0E1A"), null, null, null);

                        // Page 1 of taskInfoParts. The box is book width/2.8 wide, the same width
                        // getTaskInfoFromFile measured against.
                        taskInfoSelectedPart = 1;
                        taskInfo = new TextArea(taskInfoParts[taskInfoSelectedPart - 1], infoStyle);
                        taskInfo.setTouchable(Touchable.disabled);
                        taskInfo.setDisabled(true);
                        taskInfo.setSize(bookImg.getWidth() / 2.8f, taskInfoHeader.getY() - taskInfoHeader.getHeight() - (lineRightBottom.getY() + lineRightBottom.getHeight()));
                        taskInfo.setPosition(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 9f - bookImg.getWidth() / 2.8f, taskInfoHeader.getY() - (taskInfo.getHeight() + taskInfoHeader.getHeight() * 0.5f));
                        taskInfoHeader.setX(taskInfo.getX() + taskInfo.getWidth() / 2f - taskInfoHeader.getWidth() / 2f);
                        taskInfo.addAction(Actions.alpha(0));
                        taskInfo.act(Gdx.graphics.getDeltaTime());
                        stage.addActor(taskInfo);

                        nextTaskInfoLabel = new Label(lang.equals("eng") ? "NEXT" : "ВПЕРЕД", smallLabelStyle);
                        nextTaskInfoLabel.setTouchable(Touchable.disabled);
                        nextTaskInfoLabel.setPosition(taskInfo.getX() + taskInfo.getWidth() - nextTaskInfoLabel.getWidth() * 1.5f, taskInfo.getY() - nextTaskInfoLabel.getHeight());
                        nextTaskInfoLabel.setName("nextTaskInfoLabel");
                        nextTaskInfoLabel.addListener(listener);
                        nextTaskInfoLabel.addAction(Actions.alpha(0));
                        nextTaskInfoLabel.act(Gdx.graphics.getDeltaTime());
                        stage.addActor(nextTaskInfoLabel);

                        prevTaskInfoLabel = new Label(lang.equals("eng") ? "PREV." : "НАЗАД", smallLabelStyle);
                        prevTaskInfoLabel.setTouchable(Touchable.disabled);
                        prevTaskInfoLabel.setPosition(taskInfo.getX() + nextTaskInfoLabel.getWidth() * 0.5f, taskInfo.getY() - nextTaskInfoLabel.getHeight());
                        prevTaskInfoLabel.setName("prevTaskInfoLabel");
                        prevTaskInfoLabel.addListener(listener);
                        prevTaskInfoLabel.addAction(Actions.alpha(0));
                        prevTaskInfoLabel.act(Gdx.graphics.getDeltaTime());
                        stage.addActor(prevTaskInfoLabel);

                        taskInfoHeader.clearActions();
                        taskInfoHeader.addAction(Actions.alpha(1, menuAnimationDurationS));
                        taskInfo.clearActions();
                        // The lock is released 0.4 s after the text is fully in.
                        taskInfo.addAction(Actions.sequence(Actions.alpha(1, menuAnimationDurationS), Actions.delay(0.4f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                menuAnimationStarted = false;
                            }
                        })));
                        // NEXT appears only when there are further pages; PREV appears from page 2
                        // on.
                        if (taskInfoParts.length > 1) {
                            nextTaskInfoLabel.clearActions();
                            nextTaskInfoLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                            nextTaskInfoLabel.setTouchable(Touchable.enabled);
                        }

                        lightImg.toFront();
                        lampImg.toFront();
                        keyboardBackground.toFront();
                        for (int i = 0; i < Constants.KEYS_LETTERS_MAX_COUNT; i++)
                            keys[i].toFront();
                        commaKey.toFront();
                        spaceBarKey.toFront();
                        dotKey.toFront();
                        backspaceKey.toFront();
                        if (info != null)
                            info.toFront();
                    }
                })));
            }
        })));
    }

    /**
     * Returns to the puzzle. The page fades out, then the keyboard and answer area fade back, and
     * the end of the answer area's fade restores puzzle mode and releases the lock.
     */
    public void hideTheTaskInfo() {
        openTheTaskLabel.clearActions();
        openTheTaskLabel.addAction(Actions.alpha(1f, menuAnimationDurationS));
        changeLabelColorToBlack(openTheTaskLabel);

        menuLabelAnim2.clearActions();
        menuLabelAnim2.addAction(Actions.alpha(0, menuAnimationDurationH));
        menuLabelAnim2.setName("firstTime");
        menuLabelAnim2.setUserObject("none");

        taskInfoHeader.clearActions();
        taskInfoHeader.addAction(Actions.alpha(0f, menuAnimationDurationH));

        taskInfo.clearActions();
        nextTaskInfoLabel.setTouchable(Touchable.disabled);
        nextTaskInfoLabel.clearActions();
        nextTaskInfoLabel.addAction(Actions.alpha(0, menuAnimationDurationH));

        prevTaskInfoLabel.setTouchable(Touchable.disabled);
        prevTaskInfoLabel.clearActions();
        prevTaskInfoLabel.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                nextTaskInfoLabel.setStyle(smallLabelStyle);
                prevTaskInfoLabel.setStyle(smallLabelStyle);
            }
        })));

        taskInfo.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                keyboardBackground.clearActions();
                keyboardBackground.addAction(Actions.alpha(1, menuAnimationDurationS));
                keyboardBackground.setTouchable(Touchable.enabled);
                for (int i = 0; i < Constants.KEYS_LETTERS_MAX_COUNT; i++) {
                    keys[i].clearActions();
                    keys[i].addAction(Actions.alpha(1, menuAnimationDurationS));
                    keys[i].setTouchable(Touchable.enabled);
                }
                commaKey.toFront();
                commaKey.clearActions();
                commaKey.addAction(Actions.alpha(1, menuAnimationDurationS));
                commaKey.setTouchable(Touchable.enabled);
                spaceBarKey.toFront();
                spaceBarKey.clearActions();
                spaceBarKey.addAction(Actions.alpha(1, menuAnimationDurationS));
                spaceBarKey.setTouchable(Touchable.enabled);
                dotKey.toFront();
                dotKey.clearActions();
                dotKey.addAction(Actions.alpha(1, menuAnimationDurationS));
                dotKey.setTouchable(Touchable.enabled);
                backspaceKey.toFront();
                backspaceKey.clearActions();
                backspaceKey.addAction(Actions.alpha(1, menuAnimationDurationS));
                backspaceKey.setTouchable(Touchable.enabled);

                if (taskNum >= 6) {
                    rightAlphabet.clearActions();
                    rightAlphabet.addAction(Actions.alpha(1, menuAnimationDurationS));
                }
                textTA.addAction(Actions.sequence(Actions.alpha(1, menuAnimationDurationS), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        taskInfoIsOpened = false;
                        tryTouched = true;
                        menuAnimationStarted = false;
                    }
                })));
                textTA.setTouchable(Touchable.enabled);
                stage.setKeyboardFocus(textTA);
            }
        })));

    }

    /**
     * Same paging as the about page: the index changes first, the text swaps while invisible, NEXT
     * hides on the last page and PREV appears on page 2.
     */
    public void nextTaskInfo() {
        taskInfoSelectedPart++;
        taskInfo.clearActions();
        taskInfo.addAction(sequence(alpha(0f, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                taskInfo.setText(taskInfoParts[taskInfoSelectedPart - 1]);
                confirmationAndAboutLabelAnim.clearActions();
                confirmationAndAboutLabelAnim.addAction(alpha(0f, menuAnimationDurationH));
                if (taskInfoSelectedPart == taskInfoParts.length) {
                    nextTaskInfoLabel.setTouchable(Touchable.disabled);
                    nextTaskInfoLabel.clearActions();
                    nextTaskInfoLabel.addAction(sequence(alpha(0f, menuAnimationDurationH), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            nextTaskInfoLabel.setStyle(smallLabelStyle);
                        }
                    })));
                }
                taskInfo.addAction(sequence(alpha(1f, menuAnimationDurationS), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        menuAnimationStarted = false;
                    }
                })));
            }
        })));
        if (taskInfoSelectedPart == 2) {
            prevTaskInfoLabel.clearActions();
            prevTaskInfoLabel.addAction(alpha(1f, menuAnimationDurationS));
            prevTaskInfoLabel.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Mirror of nextTaskInfo: PREV hides on page 1, and NEXT returns when stepping back from the
     * last page.
     */
    public void prevTaskInfo() {
        taskInfoSelectedPart--;
        taskInfo.clearActions();
        taskInfo.addAction(sequence(alpha(0f, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                taskInfo.setText(taskInfoParts[taskInfoSelectedPart - 1]);
                confirmationAndAboutLabelAnim.clearActions();
                confirmationAndAboutLabelAnim.addAction(alpha(0f, menuAnimationDurationH));
                if (taskInfoSelectedPart == 1) {
                    prevTaskInfoLabel.setTouchable(Touchable.disabled);
                    prevTaskInfoLabel.clearActions();
                    prevTaskInfoLabel.addAction(sequence(alpha(0f, menuAnimationDurationH), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            prevTaskInfoLabel.setStyle(smallLabelStyle);
                        }
                    })));
                }
                taskInfo.addAction(sequence(alpha(1f, menuAnimationDurationS), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        menuAnimationStarted = false;
                    }
                })));
            }
        })));
        if (taskInfoSelectedPart == taskInfoParts.length - 1) {
            nextTaskInfoLabel.clearActions();
            nextTaskInfoLabel.addAction(alpha(1f, menuAnimationDurationS));
            nextTaskInfoLabel.setTouchable(Touchable.enabled);
        }
    }

    /**
     * Normalizes the typed text and compares it with the answer. Leading spaces, commas and dots
     * are dropped, commas and dots become spaces, trailing spaces are cut and runs of spaces
     * collapse to one, so " HELLO,  WORLD." becomes "HELLO WORLD". Texts under three characters
     * never match.
     */
    private boolean optimizeAndCheckTheText() {
        if (textTA.getText().length() >= 3) {
            String firstOptimizedText = textTA.getText();
            String secondOptimizedText = new String();

            int j = 0, i;

            for (i = 0; i < firstOptimizedText.length() && (firstOptimizedText.charAt(i) == ' ' || firstOptimizedText.charAt(i) == ',' || firstOptimizedText.charAt(i) == '.'); i++) {
                j++;
            }

            firstOptimizedText = firstOptimizedText.substring(j, firstOptimizedText.length());

            for (i = 0; i < firstOptimizedText.length(); i++) {
                if (firstOptimizedText.charAt(i) == ',' || firstOptimizedText.charAt(i) == '.') {
                    firstOptimizedText = firstOptimizedText.substring(0, i) + " " + firstOptimizedText.substring(i + 1, firstOptimizedText.length());
                }
            }

            for (i = firstOptimizedText.length() - 1; i >= 0 && (firstOptimizedText.charAt(firstOptimizedText.length() - 1) == ' ' || firstOptimizedText.charAt(i) == ',' || firstOptimizedText.charAt(i) == '.'); i--) {
                firstOptimizedText = firstOptimizedText.substring(0, firstOptimizedText.length() - 1);
            }

            boolean found = false;

            // found remembers that the last kept character was a space, so further spaces are
            // skipped.
            for (i = 0; i < firstOptimizedText.length(); i++) {
                if (!found || firstOptimizedText.charAt(i) != ' ') {
                    secondOptimizedText += String.valueOf(firstOptimizedText.charAt(i));
                    if (firstOptimizedText.charAt(i) == ' ') {
                        found = true;
                    } else {
                        found = false;
                    }
                }
            }

            return secondOptimizedText.equals(textFromFile);
        }
        return false;
    }

    /**
     * Finishes the solve. The author letters fade, and a second later the strings are cleared, the
     * areas and headers hidden and the play menu shown with a 1 s show time. toNext then advances
     * to the next task.
     */
    private void isDoneSecondPart() {
        final boolean[] firstTime = {true};
        stage.addAction(sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                hideIsDoneLabels();
            }
        }), delay(1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (firstTime[0]) {
                    firstTime[0] = false;
                    textFromFile = "";
                    ciphersFromFile = "";
                    hideTheTextAndCiphersHeaders();
                    hideTheTextAreas();
                    menuAnimationDurationS = 1f;
                    showThePlayMenu(false, false);
                }
            }
        })));
    }

    /**
     * Built once under the logo; its name tells showTheMenuLabelAnimation to lead back to the main
     * menu.
     */
    private void showTheMainMenuLabel() {
        if (mainMenuLabel == null) {
            mainMenuLabel = new Label(lang.equals("eng") ? " MENU" : " МЕНЮ", normalLabelStyle);
            mainMenuLabel.setName("openTheMainMenu");
            mainMenuLabel.addListener(listener);
            mainMenuLabel.setTouchable(Touchable.disabled);
            mainMenuLabel.addAction(alpha(0));
            mainMenuLabel.act(Gdx.graphics.getDeltaTime());
            mainMenuLabel.setY(gameLogoImg.getY() - mainMenuLabel.getHeight() * 1.1f);
            stage.addActor(mainMenuLabel);
            lightImg.toFront();
            lampImg.toFront();
        }
        mainMenuLabel.setText(lang.equals("eng") ? " MENU" : " МЕНЮ");
        gl.setText(normalFont, mainMenuLabel.getText());
        mainMenuLabel.setWidth(gl.width);
        mainMenuLabel.setX(gameLogoImg.getX() + gameLogoImg.getWidth() / 2 - mainMenuLabel.getWidth() / 2);
        mainMenuLabel.addAction(alpha(1f, 2.5f));
        mainMenuLabel.setTouchable(Touchable.enabled);
    }

    /**
     * Creates new alphabet areas on each call: the left one beside the cipher and the right one
     * beside the answer, both top-aligned with the areas.
     */
    private void showTheAlphabet(Vector2 leftAlphabetSize, Vector2 rightAlphabetSize) {
        if (alphabetStyle == null)
            alphabetStyle = new TextField.TextFieldStyle(infoFont, Color.valueOf("#4C0000"), null, null, textAreaBackgroundDrawable);

        leftAlphabet = new TextArea(lang.equals("eng") ? "ABC\nDEF\nGHI\nJKL\nMN\n" : "АБВ\nГДЕ\nЁЖЗ\nИЙК\nЛМН\nОПР\n", alphabetStyle);
        leftAlphabet.setTouchable(Touchable.disabled);
        leftAlphabet.setDisabled(true);
        leftAlphabet.addAction(alpha(0f));
        leftAlphabet.act(Gdx.graphics.getDeltaTime());
        leftAlphabet.setSize(leftAlphabetSize.x, leftAlphabetSize.y);
        leftAlphabet.setPosition(cipherTA.getX() - leftAlphabet.getWidth(), cipherTA.getY() + cipherTA.getHeight() - leftAlphabet.getHeight());
        stage.addActor(leftAlphabet);

        rightAlphabet = new TextArea(lang.equals("eng") ? "OPQ\nRST\nUVW\nXYZ\n" : "СТУ\nФХЦ\nЧШЩ\nЪЫЬ\nЭЮЯ\n", alphabetStyle);
        rightAlphabet.setTouchable(Touchable.disabled);
        rightAlphabet.setDisabled(true);
        rightAlphabet.addAction(alpha(0f));
        rightAlphabet.act(Gdx.graphics.getDeltaTime());
        rightAlphabet.setSize(rightAlphabetSize.x, rightAlphabetSize.y);
        rightAlphabet.setPosition(textTA.getX() + textTA.getWidth(), textTA.getY() + textTA.getHeight() - rightAlphabet.getHeight());
        stage.addActor(rightAlphabet);


        leftAlphabet.clearActions();
        leftAlphabet.addAction(alpha(1f, menuAnimationDurationS));
        rightAlphabet.clearActions();
        rightAlphabet.addAction(alpha(1f, menuAnimationDurationS));
    }

    /**
     * Alphabets exist only from task 6.
     */
    private void hideTheAlphabet() {
        if (taskNum >= 6) {
            leftAlphabet.clearActions();
            leftAlphabet.addAction(alpha(0f, menuAnimationDurationH));
            rightAlphabet.clearActions();
            rightAlphabet.addAction(alpha(0f, menuAnimationDurationH));
        }
    }

    /**
     * Brings the main menu back after the MENU label. The lock holds until QUIT has faded in, and
     * PLAY is brightened to match the highlight replayed on it.
     */
    private void hideMainMenuLabel() {
        menuAnimationStarted = true;
        mainMenuLabel.setTouchable(Touchable.disabled);
        mainMenuLabel.clearActions();
        mainMenuLabel.addAction(sequence(alpha(0f, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                playLabel.clearActions();
                soundsLabel.clearActions();
                aboutLabel.clearActions();
                quitLabel.clearActions();
                playLabel.addAction(alpha(1f, 0.75f));
                playLabel.setTouchable(Touchable.enabled);
                soundsLabel.addAction(alpha(1f, 0.75f));
                soundsLabel.setTouchable(Touchable.enabled);
                aboutLabel.addAction(alpha(1f, 0.75f));
                aboutLabel.setTouchable(Touchable.enabled);
                quitLabel.addAction(sequence(alpha(1f, 0.75f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        menuAnimationStarted = false;
                    }
                })));
                quitLabel.setTouchable(Touchable.enabled);
                langEngLabel.clearActions();
                langEngLabel.addAction(alpha(1, menuAnimationDurationS));
                langEngLabel.setTouchable(Touchable.enabled);
                langSlashLabel.clearActions();
                langSlashLabel.addAction(alpha(1, menuAnimationDurationS));
                langRusLabel.clearActions();
                langRusLabel.addAction(alpha(1, menuAnimationDurationS));
                langRusLabel.setTouchable(Touchable.enabled);
                changeLabelColorToWhite(playLabel);
            }
        })));
    }

    /**
     * Runs on a correct answer. It unlocks the next task if this was the newest (up to
     * TASKS_COUNT), marks this variant '2', restyles the number button, sets toNext and hides the
     * keyboard. Then it spells the author line letter by letter.
     */
    private void isDone() {
        taskInfoLabelAnimationCanceled = true;
        hideThePauseAndTaskLabels();
        hideTheAlphabet();
        if (menuLabelAnim2 != null)
            menuLabelAnim2.addAction(alpha(0f, menuAnimationDurationH));
        if (taskNum == lastOpenedTaskNum && taskNum < Constants.TASKS_COUNT) {
            lastOpenedTaskNum++;
            main.getPref().putInteger("lastOpenedTaskNum", lastOpenedTaskNum).flush();
        }
        String taskData = main.getPref().getString("task" + taskNum + "Data");
        char taskDataTmp[] = taskData.toCharArray();
        taskDataTmp[numForFiles - 1 - (taskNum - 1) * 3] = '2';
        main.getPref().putString("task" + taskNum + "Data", String.valueOf(taskDataTmp)).flush();
        setTaskNumControlBtnStyle();
        toNext = true;
        hideTheKeyboard();

        isDoneText = getAuthorFromFile();
        gl.setText(smallFont, isDoneText);
        // gl now holds the whole line's width, which is used below to centre it; the loops in
        // between do not touch gl.
        isDoneLabels = new Label[isDoneText.length()];

        int i;
        for (i = 0; i < isDoneText.length(); i++) {
            isDoneLabels[i] = new Label(String.valueOf(isDoneText.charAt(i)), smallLabelStyle);
            isDoneLabels[i].setTouchable(Touchable.disabled);
            isDoneLabels[i].addAction(alpha(0f));
            isDoneLabels[i].act(Gdx.graphics.getDeltaTime());
            stage.addActor(isDoneLabels[i]);
            lightImg.toFront();
            lampImg.toFront();
        }

        // Moves the cursor past any text and fires a synthetic key down and key up at the area.
        // The pooled event is returned in finally even if a listener throws.
        textTA.setCursorPosition(999);
        InputEvent simulateTextTAEvent = Pools.obtain(InputEvent.class);
        simulateTextTAEvent.reset();
        simulateTextTAEvent.setButton(Input.Buttons.LEFT);
        simulateTextTAEvent.setRelatedActor(textTA);
        try {
            simulateTextTAEvent.setType(InputEvent.Type.keyDown);
            textTA.fire(simulateTextTAEvent);
            simulateTextTAEvent.setType(InputEvent.Type.keyUp);
            textTA.fire(simulateTextTAEvent);
        } finally {
            Pools.free(simulateTextTAEvent);
        }

        // The letters sit side by side just above the right bottom dash row, the first at the
        // right column minus half the line width.
        for (i = 0; i < isDoneText.length(); i++) {
            isDoneLabels[i].setY(lineRightBottom.getY() + lineRightBottom.getHeight());
            if (i == 0) {
                isDoneLabels[i].setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - gl.width / 2);
            } else {
                isDoneLabels[i].setX(isDoneLabels[i - 1].getX() + isDoneLabels[i - 1].getWidth());
            }
            lightImg.toFront();
            lampImg.toFront();
            keyboardBackground.toFront();
            for (int j = 0; j < Constants.KEYS_LETTERS_MAX_COUNT; j++)
                keys[j].toFront();
            commaKey.toFront();
            spaceBarKey.toFront();
            dotKey.toFront();
            backspaceKey.toFront();
            if (info != null)
                info.toFront();

        }

        // A second later the letters start appearing, 0.25 s each, so a 20-letter line takes 5 s.
        stage.addAction(sequence(delay(1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                showIsDoneLabels(0);
            }
        })));
    }

    /**
     * The end of each letter's fade starts the next one; after the last comes isDoneSecondPart.
     */
    private void showIsDoneLabels(final int i) {
        isDoneLabels[i].addAction(sequence(alpha(1f, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (i < isDoneText.length() - 1)
                    showIsDoneLabels(i + 1);
                else
                    isDoneSecondPart();
            }
        })));
    }

    /**
     * All letters wait 0.5 s and then fade over 0.5 s together.
     */
    private void hideIsDoneLabels() {
        for (int i = 0; i < isDoneText.length(); i++)
            isDoneLabels[i].addAction(sequence(delay(.5f), alpha(0f, 0.5f)));
    }

    /**
     * Closes the end overlay. It becomes unclosable at once, and the lock held since the last task
     * ends once the message is gone.
     */
    public void hideTheGameWasFinishedBackground() {
        theGameWasFinishedBackground.setUserObject("canNotClose");
        theGameWasFinishedBackground.clearActions();
        theGameWasFinishedBackground.addAction(sequence(alpha(0f, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                theGameWasFinishedBackground.setTouchable(Touchable.disabled);
                theGameWasFinishedBackground = null;
            }
        })));
        theGameWasFinishedLabel.clearActions();
        theGameWasFinishedLabel.addAction(sequence(alpha(0f, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                theGameWasFinishedLabel = null;
                menuAnimationStarted = false;
            }
        })));
    }

    @Override
    public void pause() {
        // Drops touch focus so no widget stays pressed across a pause.
        stage.cancelTouchFocus();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Polled on each frame while the key is held; the lock in goBackIsTouched filters the
        // repeats.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            goBackIsTouched();
        }
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void dispose() {
        super.dispose();
        stage.dispose();
        bgMusic.dispose();
        // The rain sound is a shared static and is freed here too. Door and floor were freed in
        // startTheGame, and lightSwitchOnSound exists only if the intro played.
        RainSound.rainSound.dispose();
        scrollSound.dispose();
        if (lightSwitchOnSound != null) lightSwitchOnSound.dispose();
        lightSwitchOffSound.dispose();
        menuItemTouchSound.dispose();
        menuItemTouchSound2.dispose();
        keyTouchSound.dispose();
        tryTouchSound.dispose();
    }

}
