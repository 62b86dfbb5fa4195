package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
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
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.talsalin.dapher.Constants;
import com.talsalin.dapher.listeners.Listener;

import java.util.ArrayList;

public class PlayScreen extends BaseScreen {

    private Listener listener;

    private Stage stage;

    private Image fragmentImg;

    private Image lampImg;

    private Drawable lampOnDrawable;

    private Drawable lampOffDrawable;

    private Image lightImg;

    private BitmapFont smallFont;

    private GlyphLayout gl;

    private Timer.Task labelColorToWhiteTask;

    private Image gameLogoImg;

    private Label gameMenuMainMenuLabel;

    private Label gameMenuSoundsLabel;

    private Label gameMenuContinueLabel;

    private Label gameMenuStartAgainLabel;

    private Label.LabelStyle gameMenuStyle;

    private Label confirmationTextLabel;

    private Image bookImg;

    public boolean menuAnimationStarted;

    public boolean tryTouched;

    public boolean gameMenuRightPosition;

    public boolean gameMenuIsOpened;

    private ImageTextButton[] keys;

    private float menuAnimationDurationS;

    private float menuAnimationDurationH;

    private Image menuLabelAnim;

    private Image menuLabelAnim2;

    private Texture[] menuLabelAnimTextures;

    private Image keyboardBackground;

    private ImageTextButton commaKey;

    private ImageTextButton spaceBarKey;

    private ImageTextButton dotKey;

    private ImageTextButton backspaceKey;

    private TextArea textTA;

    private Label pauseLabel;

    private Label playLabel;

    private ArrayList selectedLabels;

    private ArrayList labelsMaybeNeedToBlack;

    public void hideTheGameMenu(boolean ConfirmedOrPauseIsTouchedAgain, boolean fromConfirmationToMainMenu, boolean fromConfirmationDenyLabelTouched) {

        /**Дальше идет анимация закрытия главного и дополнительного (закрытие текущего проекта) меню.*/
        menuLabelAnim2.setUserObject("none");
        pauseLabel.clearActions();
        pauseLabel.addAction(Actions.alpha(1, menuAnimationDurationS));

        changeLabelColorToBlack(pauseLabel);

        // The close waits 0.3 s unless it was confirmed, pause was touched again or deny was
        // touched.
        stage.addAction(Actions.delay(ConfirmedOrPauseIsTouchedAgain || fromConfirmationDenyLabelTouched ? 0 : 0.3f, Actions.run(new Runnable() {
            @Override
            public void run() {

                menuLabelAnim2.clearActions();
                menuLabelAnim2.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        // Resetting to "firstTime" makes the next showTheMenuLabelAnimation start
                        // without the 0.15 s fade-out.
                        menuLabelAnim2.setName("firstTime");
                        menuLabelAnim.setName("firstTime");

                        // Going from confirmation to the main menu leaves tryTouched and
                        // menuAnimationStarted unchanged and does not bring the keyboard back.
                        if (!fromConfirmationToMainMenu) tryTouched = true;//позволяет опять нажимать чтобы закрыть текущий проект (открыть меню)
                    }
                })));

                // getName() and getUserObject() must already be set here, or these checks throw.
                if (gameLogoImg.getName().equals("notHidden")) hideTheGameLogo();
                if (gameMenuSoundsLabel.getUserObject().toString().equals("shown")) {
                    hideTheSoundsMenu();
                }
                // confirmationTextLabel may still be null here, so it is checked before its user
                // object is read.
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

                        // Styles are reset and gameMenuIsOpened cleared only one more
                        // menuAnimationDurationH after the labels have faded out, so they never
                        // change color while still visible.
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
                            showTheTextAreas(true);

                            keyboardBackground.toFront();
                            keyboardBackground.clearActions();
                            keyboardBackground.addAction(Actions.alpha(1, menuAnimationDurationS));
                            keyboardBackground.setTouchable(Touchable.enabled);

                            // Assumes keys holds at least 22 letter keys. Each is brought to front
                            // after keyboardBackground so it is drawn above it.
                            for (int i = 0; i < 22; i++) {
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
                            // Returning to the main menu clears the typed text instead of showing
                            // the keyboard.
                            textTA.setText("");
                        }
                    }
                })));

                gameMenuMainMenuLabel.setTouchable(Touchable.disabled);

            }
        })));
    }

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
        // Width is stage height / 3.8 / 1.69 and height is that width / 2.13. A 1080 px stage
        // gives about 168 x 79, pinned to the top edge.
        fragmentImg.setSize(stage.getHeight() / 3.8f / 1.69f, stage.getHeight() / 3.8f / 1.69f / 2.13f);
        fragmentImg.setY(stage.getHeight() - fragmentImg.getHeight());
        // Placed just right of the book if it fits, otherwise flush with the right edge of the
        // stage.
        if (bookImg.getX() + bookImg.getWidth() + fragmentImg.getWidth() <= stage.getWidth())
            fragmentImg.setX(bookImg.getX() + bookImg.getWidth());
        else fragmentImg.setX(stage.getWidth() - fragmentImg.getWidth());
        stage.addActor(fragmentImg);

        lampOnDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "lamp/lampOn.png", Texture.class)));
        lampOffDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "lamp/lampOff.png", Texture.class)));
        lampImg = new Image(lampOffDrawable);
        lampImg.setName("lampImg");
        lampImg.addListener(listener);
        // Size follows the book width. A 540 px book gives a 240 x 90.6 lamp.
        lampImg.setSize(bookImg.getWidth() / 2.25f, bookImg.getWidth() / 5.96f);
        lampImg.setY(stage.getHeight() - lampImg.getHeight());
        if (!main.getPref().contains("lampX"))
            lampImg.setX(bookImg.getX() + bookImg.getWidth() / 2 - lampImg.getWidth() / 2);
        else lampImg.setX(main.getPref().getFloat("lampX") * Gdx.graphics.getWidth());
        stage.addActor(lampImg);

        lightImg = new Image(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "light.png", Texture.class));
        lightImg.setTouchable(Touchable.disabled);
        lightImg.setOrigin(Align.top);
        lightImg.setSize(lampImg.getWidth() * 3, lampImg.getWidth() * 3);
        // The lamp touches the top edge, so the light's top lies one lamp height above the stage
        // and its square of 3 lamp widths hangs down from there.
        lightImg.setY(lampImg.getY() + lampImg.getHeight() * 2 - lightImg.getHeight());
        if (!main.getPref().contains("lightX"))
            lightImg.setX(bookImg.getX() + bookImg.getWidth() / 2 - lightImg.getWidth() / 2);
        else lightImg.setX(main.getPref().getFloat("lightX") * Gdx.graphics.getWidth());
        // act() applies alpha 0 at once, so the light is not drawn opaque on its first frame
        // before the 0.03 s fade-in.
        lightImg.addAction(Actions.alpha(0));
        lightImg.act(Gdx.graphics.getDeltaTime());
        stage.addActor(lightImg);
        // Added after the light, so the lamp is raised again to be drawn over it.
        lampImg.toFront();
        lightImg.addAction(Actions.alpha(1, 0.03f));//анимация включения света

        lampAnimation();
    }

    private void initializeTheMenuLabelAnimation() {
        // Runs only once: the textures array doubles as the initialized flag.
        if (menuLabelAnimTextures == null) {
            menuLabelAnim = new Image();
            menuLabelAnim.setName("firstTime");
            menuLabelAnim.addAction(Actions.alpha(0));
            menuLabelAnim.act(Gdx.graphics.getDeltaTime());
            menuLabelAnim.setTouchable(Touchable.disabled);
            stage.addActor(menuLabelAnim);

            // Index 0 is never loaded. Frames are 1 to 15, matching the animation counter, which
            // starts at 1.
            menuLabelAnimTextures = new Texture[16];
            for (int i = 1; i < 16; i++) {
                menuLabelAnimTextures[i] = main.getAssetManager().get(Constants.SELECTED_RES_PATH + "menuAnim/" + i + ".png", Texture.class);
            }
        }
    }

    public void showTheMenuLabelAnimation(final Label label, boolean fromChangeTheLang, final boolean fromRecursion) {

        /**Добавляется анимация нажатия на кнопку.*/
        if (!label.getName().equals("continueLabel") && !label.getName().equals("startAgainLabel")) {
            if (gameMenuRightPosition && (label.getName().equals("gameMenuSoundsLabel") || label.getName().equals("mainMenuLabel"))) {
                startMenuAnimationStartedAnimation(false);
            } else {
                startMenuAnimationStartedAnimation(true);
            }
        }

        // Returns the previously animated label to normal, except when the call comes from a
        // language change or from the recursion below.
        if (menuLabelAnim.getUserObject() != null && !fromChangeTheLang && !fromRecursion) {
            ((Label) menuLabelAnim.getUserObject()).clearActions();
            changeLabelColorToBlack(((Label) menuLabelAnim.getUserObject()));
        }

        menuLabelAnim.setUserObject(label);//чтобы потом могла проверить, нужно ли возвращать стандартный цвет

        menuLabelAnim.clearActions();
        // The first animation after the menu is hidden starts at once. Later ones first fade out
        // the old overlay for 0.15 s.
        menuLabelAnim.addAction(Actions.sequence(Actions.alpha(0, menuLabelAnim.getName().equals("notTheFirstTime") ? 0.15f : 0), Actions.run(new Runnable() {
            @Override
            public void run() {

                if (!fromRecursion) changeLabelColorToWhite(label);

                menuLabelAnim.setName("notTheFirstTime");

                menuLabelAnim.setDrawable(new TextureRegionDrawable(new TextureRegion(menuLabelAnimTextures[1])));

                // The overlay is 25 % wider and 20 % taller than the label and shifted 10 % left
                // and down. A 200 x 50 label at (x, y) gives 250 x 60 at (x - 20, y - 5), so it
                // reaches 15 % past the right edge.
                menuLabelAnim.setSize(label.getWidth() * 1.25f, label.getHeight() * 1.2f);
                menuLabelAnim.setPosition(label.getX() - label.getWidth() * 0.10f, label.getY() - label.getHeight() * 0.10f);

                menuLabelAnim.addAction(Actions.alpha(1));

                // Delay 0, interval 0.01 s and 14 repeats give 15 runs, showing frames 1 to 15.
                // After the 15th run i is 16, so the check below is true exactly once, on the last
                // frame.
                Timer.schedule(new Timer.Task() {
                    int i = 1;

                    @Override
                    public void run() {

                        menuLabelAnim.setDrawable(new TextureRegionDrawable(new TextureRegion(menuLabelAnimTextures[i++])));

                        //после последнего кадра открывается главное меню
                        if (label.getName().equals("openTheMainMenu") && i == 16) {
                            menuLabelAnim.clearActions();
                            menuLabelAnim.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // fromRecursion skips resetting the previous label and
                                    // whitening playLabel, so the animation only moves onto
                                    // playLabel.
                                    showTheMenuLabelAnimation(playLabel, false, true);
                                }
                            })));
                            hideTheGameLogo();
                            hideMainMenuLabel();
                        }
                    }
                }, 0, 0.01f, 14);

                // Keeps the light and lamp drawn above the overlay.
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

        // Confirmation, task info and about labels are added beside the current selection. The
        // main menu and sounds labels replace only each other, and any other label clears the
        // whole selection.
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

        if (labelColorToWhiteTask == null) {

            // Created once and never cancelled here: the task repeats every 0.025 s for the life
            // of the screen and only works on whatever is in selectedLabels.
            labelColorToWhiteTask = new Timer.Task() {
                @Override
                public void run() {
                    // Walks the list from the end so that remove(i) below shifts only entries
                    // already handled this tick and none are skipped.
                    for (int i = selectedLabels.size() - 1; i >= 0; i--) {

                        boolean nextFlag = false;

                        // A copy, so the color object inside a shared style is never changed; each
                        // tick sets a new LabelStyle on the label instead.
                        Color newColor = new Color(((Label) selectedLabels.get(i)).getStyle().fontColor);

                        // Each channel rises until it reaches at least 0.67, so it may end a
                        // little above. From black, normal labels step 0.01 (67 ticks, about 1.7
                        // s) and the listed exception labels step 0.04 (17 ticks, about 0.43 s,
                        // stopping at 0.68).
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

                        // Normal labels stay in the list after reaching their color and only stop
                        // being stepped; they leave it through changeLabelColorToBlack or clear().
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
     * Only stops the brightening. The label keeps the color it has reached until its style is
     * replaced, as hideTheGameMenu does with gameMenuStyle.
     */
    private void changeLabelColorToBlack(final Label label) {

        if (selectedLabels.contains(label)) selectedLabels.remove(label);
    }
}
