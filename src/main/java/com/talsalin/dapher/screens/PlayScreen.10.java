package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.utils.Timer;
import com.talsalin.dapher.RainSound;
import com.talsalin.dapher.listeners.Listener;

/**
 * Menu screen drawn with scene2d actors. menuAnimationStarted is set while a transition runs and
 * cleared at the end of each fade-in; the dash animation below keeps looping until it is cleared.
 */
public class PlayScreen extends BaseScreen {

    // Main menu
    public String selectedMainMenuItem;
    private Label lineLeftTop, lineLeftBottom, lineRightTop, lineRightBottom;
    private Image menuLabelAnim;
    private Image gameLogoImg;
    public boolean menuAnimationStarted;
    public boolean gameMenuRightPosition;

    /**
     * Guards the dash animation so only one loop runs. It is cleared only in the bottom part's
     * fade-out callback.
     */
    public boolean menuAnimationStartedAnimationStarted;
    private Label menuAnimationStartedTopAnimLabel;
    private Label menuAnimationStartedBottomAnimLabel;

    public boolean quit;

    private Stage stage;
    private Listener listener;
    private float menuAnimationDurationS, menuAnimationDurationH;
    private Label.LabelStyle normalRedLabelStyle, smallLabelStyle, smallRedLabelStyle;
    private String lang;
    private Image confirmationAndAboutLabelAnim;
    private Label confirmationTextLabel;
    private Label confirmationConfirmLabel;
    private Image bookImg;
    private Label confirmationDenyLabel;
    private Image lightImg;
    private Image lampImg;
    private Music bgMusic;

    // About menu
    public int aboutPageNum;
    private TextArea aboutText;
    private String[] aboutParts;
    private Label aboutNextLabel, aboutPrevLabel;

    /**
     * Fades the about text out, swaps in the previous page, then fades it back in. Page 1 is the
     * first page, so the previous button is disabled and hidden on reaching it.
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
                        // The swap happens while the text is fully transparent, so the old and new
                        // page are never shown together.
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
                        // Cleared only after the fade-in, so the flag stays set for the whole page
                        // change.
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
     * Shows two dashes that sweep along the top and bottom rule of the left menu (toStart) or the
     * right one. The bottom dash starts at the right end of its line, and the top dash starts at
     * the left end.
     */
    public void startMenuAnimationStartedAnimation(boolean toStart) {
        if (!menuAnimationStartedAnimationStarted) {
            menuAnimationStartedAnimationStarted = true;

            // Labels are created once and reused on later calls.
            if (menuAnimationStartedBottomAnimLabel == null) {
                menuAnimationStartedBottomAnimLabel = new Label("-", normalRedLabelStyle);
                menuAnimationStartedBottomAnimLabel.setTouchable(Touchable.disabled);
                menuAnimationStartedBottomAnimLabel.setY(lineLeftBottom.getY() + menuAnimationStartedBottomAnimLabel.getHeight() * .2f);
                // act() applies the zero alpha at once, so the new label does not show at full
                // opacity for one frame before the stage acts.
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
            // One-element arrays let the anonymous Runnables change values that carry across the
            // recursive calls. animationDuration is the same array for both parts, so a change
            // made by either part changes the sweep time of both.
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
     * start (lowing) makes the sweep shorter and 1.2x slower. Moving away makes it longer and
     * faster, until it passes the line's left end and the direction flips.
     */
    private void startMenuAnimationStartedBottomAnimationPart(final float[] animationDuration,
                                                              final float[] animFirstX,
                                                              final float[] animLastX,
                                                              final boolean[] lowing,
                                                              final boolean onTheLeftSide) {
        final boolean[] finished = {false};
        menuAnimationStartedBottomAnimLabel.addAction(Actions.sequence(
                Actions.moveTo(animLastX[0], menuAnimationStartedBottomAnimLabel.getY(), animationDuration[0]),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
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

                        // The stop check runs only at the turning point, so a loop ends at most
                        // one half-sweep after menuAnimationStarted is cleared. This part also
                        // fades out both dashes and re-arms the guard flag.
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
     * Mirror of the bottom part for the top dash, moving rightward from the line's left end. It
     * only marks itself finished and leaves the fade-out and flag reset to the bottom part.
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
                                animationDuration[0] /= 1.2f;
                                animLastX[0] -= menuAnimationStartedTopAnimLabel.getWidth() * 5;
                            }
                        } else {
                            if ((onTheLeftSide && animLastX[0] + menuAnimationStartedTopAnimLabel.getWidth() * 5 > lineLeftTop.getX() + lineLeftTop.getWidth()) ||
                                    (!onTheLeftSide && animLastX[0] + menuAnimationStartedTopAnimLabel.getWidth() * 5 > lineRightTop.getX() + lineRightTop.getWidth())) {
                                lowing[0] = true;
                            } else {
                                animationDuration[0] *= 1.2f;
                                animLastX[0] += menuAnimationStartedTopAnimLabel.getWidth() * 5;
                            }
                        }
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
     * Fades out the music and the main menu, then ends the process.
     */
    public void quit() {
        menuAnimationStarted = true;
        quit = true;
        hideTheMainMenu();

        // Volume step per tick. With the default 0.75 the step is 0.0125. The task runs now and
        // then every 0.02 s for 60 repeats, about 1.2 s in all.
        final float[] step = {main.getPref().getFloat("bgMusicValue", .75f) / 60f};
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // The volume drops only while it is above one step, so it never goes below zero.
                // Rain falls by a third of the step and only on those ticks.
                if (bgMusic.getVolume() > step[0]) {
                    bgMusic.setVolume(bgMusic.getVolume() - step[0]);

                    RainSound.rainSound.setVolume(RainSound.rainSound.getVolume() -
                            step[0] / 3f);
                }
            }
        }, 0, .02f, 60);
        // Exit is timed by this label fade plus 0.2 s, not by the volume timer. Whichever finishes
        // first wins.
        menuLabelAnim.addAction(Actions.sequence(
                Actions.alpha(0, menuAnimationDurationH),
                Actions.delay(.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.exit();
                        // Gdx.app.exit() only requests shutdown. System.exit ends the process at
                        // once.
                        System.exit(0);
                    }
                })
        ));
    }

    /**
     * Shows the quit prompt. Wait and fade-in delays are swapped between the two paths, so the
     * prompt always appears menuAnimationDurationH after the call. When fromMainMenu is true,
     * selectedMainMenuItem must be non-null.
     */
    public void showTheConfirmationPage(final boolean fromMainMenu) {
        stage.addAction(Actions.delay(fromMainMenu ? 0 : menuAnimationDurationH, Actions.run(
                new Runnable() {
                    @Override
                    public void run() {
                        // Created once. The text is English only when lang is "eng"; every other
                        // value gets Russian.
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
                            // The shared listener tells the buttons apart by these names.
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

                            // Keeps the light and lamp drawn over the labels just added.
                            lightImg.toFront();
                            lampImg.toFront();
                        }

                        confirmationTextLabel.setUserObject("shown");
                        // With the game menu on the right and the call not from the main menu, the
                        // prompt goes on the book's left third. Otherwise it goes on the right
                        // third.
                        if (!fromMainMenu && gameMenuRightPosition) {
                            confirmationTextLabel.setX(bookImg.getX() + bookImg.getWidth() / 3.5f -
                                    confirmationTextLabel.getWidth() / 2f);
                        } else {
                            confirmationTextLabel.setX(bookImg.getX() + bookImg.getWidth() -
                                    bookImg.getWidth() / 3.5f - confirmationTextLabel.getWidth() / 2f);
                            // Hides whichever submenu is open, or else the logo while it is named
                            // "notHidden", before the prompt takes its place.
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

                        // Centers [YES] gap [NO] under the text, with a gap of 10% of the text
                        // width. Example: text 200 wide, yes 40, no 50. The gap is 20, the group
                        // is 110, yes starts at text x + 45 and no at text x + 105.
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
                                // Buttons accept touches as soon as the fade starts.
                                // menuAnimationStarted is cleared only after the deny label
                                // finishes fading in.
                                confirmationConfirmLabel.setTouchable(Touchable.enabled);

                                confirmationDenyLabel.clearActions();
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

}
