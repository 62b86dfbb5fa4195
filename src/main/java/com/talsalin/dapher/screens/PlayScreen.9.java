package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.talsalin.dapher.RainSound;
import com.talsalin.dapher.listeners.Listener;

/**
 * Main-menu screen with its sounds and about sub-menus. selectedMainMenuItem names the item on
 * screen and decides which one a new selection hides first. menuAnimationStarted stays set while a
 * change is animating.
 */
public class PlayScreen extends BaseScreen {
    private Label aboutHeaderLabel;
    private Label aboutNextLabel;
    private String[] aboutParts;
    private Label aboutPrevLabel;
    private TextArea aboutText;
    private Music bgMusic;
    private Label bgMusicLabel;
    private Slider bgMusicSlider;
    private Image bookImg;
    private Image confirmationAndAboutLabelAnim;
    private Label confirmationTextLabel;
    private Label gameMenuSoundsLabel;
    private BitmapFont infoFont;
    private TextField.TextFieldStyle infoStyle;
    private Image lampImg;
    private Label lineRightBottom;
    private BitmapFont smallFont;
    private Label.LabelStyle smallLabelStyle;
    private Label.LabelStyle smallRedLabelStyle;
    private Label soundEffectsLabel;
    private Slider soundEffectsSlider;
    private Image underBgMusicSliderFragment;
    private Image underSoundEffectsSliderFragment;
    public boolean menuAnimationStarted;
    public boolean gameMenuRightPosition;
    public int aboutPageNum;
    public String selectedMainMenuItem;
    public String lastMenuItemNameForConfirmation;
    private String lang;
    private float menuAnimationDurationS;
    private float menuAnimationDurationH;
    private Stage stage;
    private GlyphLayout gl;
    private Listener listener;

    /**
     * Shows the volume controls and builds them on the first call. From the main menu it first
     * hides whatever item is selected, then records "sounds". From the game menu it only marks
     * gameMenuSoundsLabel as shown. fromConfirmation leaves the animation flag alone and skips
     * hiding the confirmation page.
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
            // Actions.alpha with no duration finishes on the first act. Calling act here makes the
            // actor invisible before it is ever drawn; every actor built below does the same.
            underSoundEffectsSliderFragment.addAction(Actions.alpha(0));
            underSoundEffectsSliderFragment.act(Gdx.graphics.getDeltaTime());
            underSoundEffectsSliderFragment.addListener(listener);
            stage.addActor(underSoundEffectsSliderFragment);

            // Both sliders run from 0 to 0.75 in 0.01 steps, and the stored value defaults to the
            // maximum. Knob and track sizes follow the book height. They are set on the style
            // taken from the skin, which bgMusicSlider gets from the same skin.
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
                    main.getPref().putFloat("soundEffectsValue", soundEffectsSlider.getValue()).flush();
                }
            });
            soundEffectsSlider.setWidth(bookImg.getWidth()/3.5f); soundEffectsSlider.setHeight(bookImg.getHeight()/8);
            soundEffectsSlider.setY(bookImg.getY() + bookImg.getHeight()/2 - soundEffectsSlider.getHeight()/4);
            stage.addActor(soundEffectsSlider);

            // The area under the slider is 1.4 times its width and is shifted left by a fifth of
            // the slider width further down. It sticks out 0.2 widths on each side: a 200-wide
            // slider gets a 280-wide area starting 40 to its left.
            underSoundEffectsSliderFragment.setSize(soundEffectsSlider.getWidth()*1.4f, soundEffectsSlider.getHeight());
            underSoundEffectsSliderFragment.setY(soundEffectsSlider.getY());

            // Any lang other than "eng" gets the second text, here and in every label below.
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
                    // Rain follows the music slider at a third of its level. A value of 0.6 gives
                    // music 0.6 and rain 0.2; the top value of 0.75 gives rain 0.25.
                    RainSound.rainSound.setVolume(bgMusicSlider.getValue()/3);
                    bgMusic.setVolume(bgMusicSlider.getValue());

                    // The stored value is read back from the music, not the slider. It is flushed
                    // on every change event.
                    main.getPref().putFloat("bgMusicValue", bgMusic.getVolume()).flush();
                }
            });
            bgMusicSlider.setWidth(bookImg.getWidth()/3.5f); bgMusicSlider.setHeight(bookImg.getHeight()/8);
            bgMusicSlider.setY(bgMusicLabel.getY() - bgMusicLabel.getHeight());
            stage.addActor(bgMusicSlider);

            underBgMusicSliderFragment.setSize(bgMusicSlider.getWidth()*1.4f, bgMusicSlider.getHeight());
            underBgMusicSliderFragment.setY(bgMusicSlider.getY());
        }

        // Only the in-game menu with gameMenuRightPosition centres the controls at width/3.5 from
        // the book's left edge. Every other case centres them the same distance from the right
        // edge. A 700-wide book gives centres at x+200 and x+500.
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
                        // The flag is cleared only if no confirmation page was built or it is
                        // marked hidden. A confirmation page still on screen keeps it set.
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

    /**
     * Does nothing if the sounds menu was never built. Touch is turned off before the fade so the
     * controls cannot be used while they vanish. clearActions drops any fade-in still running.
     * gameMenuSoundsLabel becomes "hidden" only once the fade ends.
     */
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
                    if (gameMenuSoundsLabel != null) gameMenuSoundsLabel.setUserObject("hidden");
                }
            })));
        }
    }

    /**
     * Unlike showTheSoundsMenu, this always sets the animation flag and always switches the
     * selected item to "about".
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

        // The first call builds the page. Later calls go back to page 1 and reload the texts for
        // the current language.
        if (aboutHeaderLabel == null) {
            aboutHeaderLabel = new Label("DAPHER", smallRedLabelStyle);
            aboutHeaderLabel.setTouchable(Touchable.disabled);
            aboutHeaderLabel.addAction(Actions.alpha(0));
            aboutHeaderLabel.act(Gdx.graphics.getDeltaTime());
            aboutHeaderLabel.setPosition(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth()/3.5f - aboutHeaderLabel.getWidth()/2, bookImg.getY() + bookImg.getHeight() - (lampImg.getHeight() + aboutHeaderLabel.getHeight()));
            stage.addActor(aboutHeaderLabel);

            // The style is made once and reused. Its null fields give the area no cursor,
            // selection or background.
            if (infoStyle == null) infoStyle = new TextField.TextFieldStyle(infoFont, Color.valueOf("#0C0E1A"), null, null, null);

            aboutText = new TextArea(getAboutFromFile(), infoStyle);
            // Disabled and untouchable, the text area only displays text.
            aboutText.setTouchable(Touchable.disabled);
            aboutText.setDisabled(true);
            // The height runs from half a header height below the header's Y down to the top of
            // lineRightBottom. The width is a third of the book.
            aboutText.setSize(bookImg.getWidth()/3, aboutHeaderLabel.getY() - aboutHeaderLabel.getHeight()*0.5f - (lineRightBottom.getY() + lineRightBottom.getHeight()));
            // The Y works out to the top of lineRightBottom plus a quarter of the header height.
            // With the height set above, the top of the area lands a quarter header height below
            // the header's Y. With a header 40 high, the text spans from 10 above the line to 10
            // below the header.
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

            // PREV. is left invisible and untouchable here. It only appears once the second page
            // is reached.
            aboutPrevLabel = new Label(lang.equals("eng")?"PREV.":"НАЗАД", smallLabelStyle);
            aboutPrevLabel.setTouchable(Touchable.disabled);
            aboutPrevLabel.setName("aboutPrevLabel");
            aboutPrevLabel.addListener(listener);
            aboutPrevLabel.addAction(Actions.alpha(0));
            aboutPrevLabel.act(Gdx.graphics.getDeltaTime());
            aboutPrevLabel.setPosition(aboutText.getX(), aboutText.getY() - aboutNextLabel.getHeight());
            stage.addActor(aboutPrevLabel);
        } else {
            aboutPageNum = 1;
            aboutText.setText(getAboutFromFile());
            aboutNextLabel.setText(lang.equals("eng")?"NEXT":"ВПЕРЕД");
            // setText does not resize a Label, so the width is measured with GlyphLayout. NEXT is
            // right-aligned to the text area, so its X depends on that width.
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

    /**
     * There are no null checks, so this must only run after showTheAboutMenu has built the page.
     * When the fade ends, both labels are reset to smallLabelStyle so they come back in the normal
     * style.
     */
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
     * The page number is raised before the fade, so getAboutFromFile already sees the new number
     * when the text is swapped while invisible. Pages count from 1, and reaching aboutParts.length
     * hides NEXT. With three parts, NEXT fades out on page 3.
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

        // PREV. only needs enabling on the step from page 1 to 2; on later pages it is already
        // showing.
        if (aboutPageNum == 2) {
            aboutPrevLabel.clearActions();
            aboutPrevLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
            aboutPrevLabel.setTouchable(Touchable.enabled);
        }
    }

}
