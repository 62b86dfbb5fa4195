package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.talsalin.dapher.Constants;
import com.talsalin.dapher.listeners.Listener;

/**
 * Play menu: a task number button flanked by previous and next tap zones, plus difficulty and
 * encryption method labels, all faded in and out on the shared stage.
 */
public class PlayScreen extends BaseScreen {

    //------------Scene------------
    private Image bookImg, lampImg, lightImg, gameLogoImg;
    private Label mainMenuLabel, confirmationTextLabel;
    private Label.LabelStyle normalLabelStyle, smallLabelStyle, smallRedLabelStyle;

    //------------Play button------------
    public boolean tryTouched;
    private Listener listener;
    private BitmapFont largeFont, normalFont;
    private ImageTextButton taskNumControlBtn;
    private Drawable taskNumControlBtnFirstAndLastDrawable,
            taskNumControlBtnFirstDrawable, taskNumControlBtnLastDrawable, taskNumControlBtnAverageDrawable;
    private ImageTextButton.ImageTextButtonStyle taskNumControlBtnStyle;
    private Label preTaskLabel, nextTaskLabel;

    //------------After completing------------
    private boolean toNext;
    private Image theGameWasFinishedBackground;
    private Label theGameWasFinishedLabel;

    //------------New game------------
    private Label difficultyLabel;
    private Label difficultyLabelName, encryptionMethodLabel;
    private Label encryptionMethodLabelName;

    //------------All the menu------------
    //true while a menu animation is running
    public boolean menuAnimationStarted;
    //name of the item selected in the menu
    public String selectedMainMenuItem;
    //the last menu item name for the confirmation page
    public String lastMenuItemNameForConfirmation;

    //------------Other------------
    private String lang;
    /**
     * The show path uses S and the hide path uses H.
     */
    private float menuAnimationDurationS, menuAnimationDurationH;
    //the current task number
    public int taskNum;
    //number of the last open task
    public int lastOpenedTaskNum;

    private Stage stage;

    /**
     * Shows the play menu.
     *
     * @param fromConfirmation   - whether the menu is shown on return from the confirmation page
     * @param confirmationDenied - whether the confirmation was denied
     */
    public void showThePlayMenu(final boolean fromConfirmation, final boolean confirmationDenied) {
        if (!fromConfirmation) menuAnimationStarted = true;
        // With "none", the logo is hidden only on a fresh entry. With "quit", the confirmation
        // page is hidden unless the call comes back from that page.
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
            // Two spaces on each side of the number widen the label area.
            taskNumControlBtn = new ImageTextButton("  " + String.valueOf(taskNum) + "  ", taskNumControlBtnStyle);
            taskNumControlBtn.setTouchable(Touchable.disabled);
            setTaskNumControlBtnStyle();

            // The button is a quarter of the book's height tall and 2.125 times that wide. For
            // example, a 400 px book gives a 100 × 212.5 px button.
            taskNumControlBtn.setSize((bookImg.getHeight() / 4) * 2.125f, bookImg.getHeight() / 4);
            lightImg.toFront();
            lampImg.toFront();
            // The button is centred on a column a 3.5th of the book's width in from its right
            // edge. For example, a book at x 0 and 700 wide puts the centre at x 500. The labels
            // below reuse this column.
            taskNumControlBtn.setPosition(bookImg.getX() + bookImg.getWidth() -
                            bookImg.getWidth() / 3.5f - taskNumControlBtn.getWidth() / 2,
                    bookImg.getY() + bookImg.getHeight() / 2 - taskNumControlBtn.getHeight() / 2);
            // Actions.alpha(0) has zero duration, so the act call just below applies it at once
            // and the actor is invisible before its first draw. The same pair is used for every
            // actor built here.
            taskNumControlBtn.addAction(Actions.alpha(0));
            taskNumControlBtn.act(Gdx.graphics.getDeltaTime());
            // Left padding is 2.5% of the button width.
            taskNumControlBtn.padLeft(taskNumControlBtn.getWidth() * 0.025f);
            taskNumControlBtn.getLabel().addListener(listener);
            // The name "try" lets the shared listener tell this label apart from the other actors.
            taskNumControlBtn.getLabel().setName("try");
            stage.addActor(taskNumControlBtn);

            preTaskLabel = new Label("", normalLabelStyle);
            preTaskLabel.setTouchable(Touchable.disabled);
            preTaskLabel.toFront();
            lightImg.toFront();
            lampImg.toFront();
            // The previous and next labels each cover one third of the button, at its left and
            // right ends, and act as tap zones over it. For example, a 212.5 px button gives zones
            // about 70.8 px wide.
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
            difficultyLabel.setTouchable(Touchable.disabled);

            lightImg.toFront();
            lampImg.toFront();

            // Sits on the button's column, above its top by a 1.5th of the button height plus the
            // label's own height.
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
        // The fade-in starts after 0.2 s on return from the confirmation page and after 0.4 s
        // otherwise.
        stage.addAction(Actions.sequence(Actions.delay(fromConfirmation ? 0.2f : 0.4f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first cancels any running fade-out, so repeated shows start one
                        // alpha action instead of stacking them.
                        taskNumControlBtn.clearActions();
                        taskNumControlBtn.addAction(Actions.alpha(1, menuAnimationDurationS));
                        taskNumControlBtn.setTouchable(Touchable.enabled);
                        taskNumControlBtn.getLabel().setTouchable(Touchable.enabled);

                        // While auto-advancing to the next task, the previous and next tap zones
                        // stay untouchable. Task 15 is the exception, since there is no next task
                        // to chain into.
                        if (!toNext || taskNum == 15) {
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
                                        // menuAnimationStarted is cleared only when every
                                        // condition holds. The show must not come from the
                                        // confirmation page, or it must come from a denied
                                        // confirmation. The confirmation label must be absent or
                                        // tagged "hidden". No auto-advance may be pending. If
                                        // confirmationTextLabel exists, it must carry a user
                                        // object.
                                        if ((!fromConfirmation ||
                                                confirmationDenied) &&
                                                (confirmationTextLabel == null ||
                                                        (confirmationTextLabel != null &&
                                                                confirmationTextLabel.getUserObject().toString().equals("hidden"))) &&
                                                !toNext) {
                                            menuAnimationStarted = false;
                                        }
                                        // Any other show duration set before this call lasts for
                                        // one show only. It is reset to 0.6 s once the fade-in
                                        // ends.
                                        menuAnimationDurationS = 0.6f;

                                        //after completing
                                        if (toNext && taskNum < 15) {
                                            nextTask(true);
                                        } else if (toNext && taskNum == 15) {
                                            toNext = false;

                                            showTheGameLogo(true, true);
                                            showTheMainMenuLabel();

                                            generateNewNumForFiles();

                                            // The preference flag limits the end-of-game overlay
                                            // to the first completion. Later completions only
                                            // clear menuAnimationStarted.
                                            if (!main.getPref().getBoolean("theGameWasFinished", false)) {
                                                main.getPref().putBoolean("theGameWasFinished",
                                                        true).flush();

                                                theGameWasFinishedBackground = new Image(
                                                        main.getAssetManager().get("blackBackground.png", Texture.class));
                                                theGameWasFinishedBackground.setTouchable(Touchable.enabled);
                                                theGameWasFinishedBackground.setName("theGameWasFinishedBg");
                                                // The overlay's user object reads "canNotClose"
                                                // until it has faded in and held for a further 0.5
                                                // s. Only then does it switch to "canClose".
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
        // The logo's name is its visibility tag, so it is only hidden while named "notHidden".
        if (gameLogoImg.getName().equals("notHidden")) hideTheGameLogo();

        // mainMenuLabel stays null until the main menu label has been shown once.
        if (mainMenuLabel != null) {
            mainMenuLabel.setTouchable(Touchable.disabled);
            mainMenuLabel.clearActions();
            mainMenuLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
        }

        // Touch is turned off before the fade-out so taps made during it are ignored.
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
        // The background follows taskNum against lastOpenedTaskNum. The final branch takes every
        // remaining case, including taskNum equal to lastOpenedTaskNum.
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
        // A new style object is built on every call, and this replaces the button's style.
        taskNumControlBtn.setStyle(taskNumControlBtnStyle);
    }
}
