package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.talsalin.dapher.listeners.Listener;

public class PlayScreen extends BaseScreen {
    private Image bookImg;
    private Image fragmentImg;      // also used as a margin for the pause and the task labels

    private Image menuLabelAnim;

    // main menu labels
    private Label playLabel;
    private Label soundsLabel;
    private Label aboutLabel;
    private Label quitLabel;

    // language labels at the bottom-right
    private Label langEngLabel;
    private Label langSlashLabel;
    private Label langRusLabel;

    private Label.LabelStyle normalLabelStyle;  // standard label style (for all labels in the main menu)
    private Label.LabelStyle gameMenuStyle;     // the "pause" and the "task" label style
    private BitmapFont gameMenuFont;

    private boolean rightPauseLabel;            // is the pause label shown on the right side of the book
    private boolean rightOpenTaskLabel;         // is the task label shown on the right side of the book


    // TASK INFO LABEL ANIMATION THINGS
    public boolean taskInfoLabelAnimationCanceled;      // is the animation canceled
    public boolean taskInfoLabelAnimationStarted;

    public String selectedMainMenuItem;                 // is the sounds/play/about/quit chosen
    public String lastMenuItemNameForConfirmation;

    private String lang;                                        // current language
    private float menuAnimationDurationS;                       // animation duration while menu is showing
    private float menuAnimationDurationH;                       // animation duration while menu is hiding
    private BitmapFont smallFont;
    private Stage stage;

    private Label.LabelStyle smallLabelStyle;                   // small label styles, normal and red, for the
    private Label.LabelStyle smallRedLabelStyle;                // lang labels at the bottom-right
    public boolean quit;                                        // is the app quits after touching the quit label
    public int taskNum;

    private GlyphLayout gl;

    private Listener listener;

    // show the main menu
    public void showTheMainMenu() {
        // The labels are built only once, on the first call. Later calls reuse them and only rerun
        // the fade-in. The first call needs bookImg, stage, listener, lang and the label styles to
        // be set already.
        if (playLabel == null) {
            // NORMAL LABELS

            // first define and show all of them and after that run the animation
            soundsLabel = new Label(lang.equals("eng") ? "SOUNDS" : "ЗВУКИ", normalLabelStyle);
            soundsLabel.setTouchable(Touchable.disabled);
            soundsLabel.setName("sounds");

            // set up the i/o listener
            soundsLabel.addListener(listener);

            // Centred on a point 1/3.5 of the book width from its left edge. The y is the vertical
            // middle of the book, since y + h - h/2 = y + h/2.
            soundsLabel.setPosition(bookImg.getX() + bookImg.getWidth() / 3.5f - soundsLabel.getWidth() / 2,
                    bookImg.getY() + bookImg.getHeight() - bookImg.getHeight() / 2);
            // A zero-duration alpha action followed by act() applies the transparency at once, so
            // the label never flashes visible for a frame before the stage acts.
            soundsLabel.addAction(Actions.alpha(0));
            soundsLabel.act(Gdx.graphics.getDeltaTime());

            stage.addActor(soundsLabel);


            playLabel = new Label(lang.equals("eng") ? "PLAY" : "ИГРАТЬ", normalLabelStyle);
            playLabel.setTouchable(Touchable.disabled);
            playLabel.setName("play");

            playLabel.addListener(listener);

            // Play, about and quit are stacked relative to soundsLabel's y, so sounds must be
            // positioned first.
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
            langRusLabel.setTouchable(Touchable.disabled);
            langRusLabel.setName("langRusLabel");

            langRusLabel.addListener(listener);

            // The language labels are laid out right to left: РУС first, then the slash to its
            // left, then ENG to the slash's left. Changing the creation order breaks the layout.
            langRusLabel.setPosition(bookImg.getX() + bookImg.getWidth() - langRusLabel.getWidth() * 3.5f,
                    bookImg.getY() + langRusLabel.getHeight());
            langRusLabel.addAction(Actions.alpha(0));
            langRusLabel.act(Gdx.graphics.getDeltaTime());

            stage.addActor(langRusLabel);

            langSlashLabel = new Label("/", smallRedLabelStyle);
            // The slash has no name and is never made touchable here.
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
        // Play is touchable at once, even while still transparent. The other labels become
        // touchable only when their fade starts.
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
            menuLabelAnim.addAction(Actions.alpha(0, .15f));
        }


        // disable touch and make them invisible
        playLabel.setTouchable(Touchable.disabled);
        soundsLabel.setTouchable(Touchable.disabled);
        aboutLabel.setTouchable(Touchable.disabled);
        quitLabel.setTouchable(Touchable.disabled);

        // "none" is the sentinel for "no item chosen".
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
                    // The styles are restored only once the labels are invisible, so the style
                    // change is never seen.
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
                    taskInfoLabelAnimationStarted = false;

                    // show the pause and task labels
                    showThePauseAndTaskLabels();

                    // measure a letter in the small font
                    gl.setText(smallFont, "A");
                    showTheKeyboard();              // show the keyboard
                }

            }
        })));
    }

    // "pause" and "task info" labels
    private Label pauseLabel;
    private Label openTheTaskLabel;

    /**
     * Both labels start transparent and untouchable. They share a y 1.5 label heights below the
     * top of the book.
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

        // The user object records whether the pause and task labels are shown. The show and hide
        // methods keep it in sync.
        pauseLabel.setUserObject("pauseAndTaskLabelsAreHidden");


        stage.addActor(openTheTaskLabel);
    }

    private void showThePauseAndTaskLabels() {
        // The text and width are set again because the language may have changed since the labels
        // were created. The task label's width must be measured before the pause label's x is
        // computed from it.
        pauseLabel.setText(lang.equals("eng") ? "[PAUSE]" : "[ПАУЗА]");
        gl.setText(gameMenuFont, pauseLabel.getText());
        pauseLabel.setWidth(gl.width);

        openTheTaskLabel.setText(lang.equals("eng") ? "[TASK]" : "[ЗАДАЧА]");
        // update the label widths to fit the new text
        gl.setText(gameMenuFont, openTheTaskLabel.getText());
        openTheTaskLabel.setWidth(gl.width);

        // place the pause label on the right or on the left side of the book
        if (main.getPref().getBoolean("rightPauseLabel", false)) {
            // This places the pause label left of a right-side task label, with a gap of 0.2 of
            // the pause width. The right margin is fragmentImg's width.
            pauseLabel.setX(bookImg.getX() + bookImg.getWidth() -
                    (fragmentImg.getWidth() +
                            openTheTaskLabel.getWidth() +
                            pauseLabel.getWidth() * 1.2f));
            rightPauseLabel = true;
        }
        else {
            // Left side: 10% of the book width in from the book's left edge.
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
            // This follows the left-placed pause label with the same 0.2 pause-width gap.
            openTheTaskLabel.setX(bookImg.getX() + bookImg.getWidth() * 0.1f +
                    pauseLabel.getWidth() * 1.2f);
            rightOpenTaskLabel = false;
        }

        pauseLabel.setUserObject("pauseAndTaskLabelsAreShown");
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

        // The task label is touchable immediately, while it is still fading in.
        openTheTaskLabel.setTouchable(Touchable.enabled);

    }

    private void hideThePauseAndTaskLabels() {
        // The state is marked hidden immediately, not when the fade ends.
        pauseLabel.setTouchable(Touchable.disabled);
        openTheTaskLabel.setTouchable(Touchable.disabled);
        pauseLabel.setUserObject("pauseAndTaskLabelsAreHidden");

        pauseLabel.clearActions();
        pauseLabel.addAction(Actions.alpha(0, menuAnimationDurationH));

        openTheTaskLabel.clearActions();
        // The styles are reset only after the labels have faded out.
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
        // One cycle lasts 0.8 s. Cancellation is checked only at the end of a cycle, so stopping
        // can lag by up to 0.8 s and always leaves the label fully opaque. Each rerun queues a new
        // action rather than recursing on the stack.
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

}
