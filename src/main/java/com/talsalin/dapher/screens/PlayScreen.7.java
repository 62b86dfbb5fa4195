package com.talsalin.dapher.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;

public class PlayScreen extends BaseScreen {

    // Common vars
    private Stage stage;
    private GlyphLayout gl;
    private BitmapFont smallFont;
    private BitmapFont normalFont;
    private String lang;
    public boolean menuAnimationStarted;
    private float menuAnimationDurationS;
    private float menuAnimationDurationH;

    // The main menu elements
    private Label.LabelStyle normalLabelStyle;
    private Label.LabelStyle smallLabelStyle;
    private Label.LabelStyle smallRedLabelStyle;
    private Image gameLogoImg;
    private Label playLabel;
    private Label soundsLabel;
    private Label aboutLabel;
    private Label quitLabel;
    private Image menuLabelAnim;
    private Image bookImg;
    public String selectedMainMenuItem;

    // Elements of the play menu
    private ImageTextButton taskNumControlBtn;
    private Label preTaskLabel;
    private Label nextTaskLabel;
    private Label difficultyLabelName;
    private Label difficultyLabel;
    private Label encryptionMethodLabelName;
    private Label encryptionMethodLabel;

    // Elements of the sounds menu
    private Label soundEffectsLabel;
    private Label bgMusicLabel;
    private Label langEngLabel;
    private Label langRusLabel;

    // Elements of the about menu
    private Label aboutHeaderLabel;
    private TextArea aboutText;
    public int aboutPageNum;
    private String[] aboutParts;
    private Label aboutPrevLabel;
    private Label aboutNextLabel;

    // Elements of the quit menu
    private Label confirmationTextLabel;
    private Label confirmationConfirmLabel;
    private Label confirmationDenyLabel;

    /**
     * The method that changes the language
     */
    public void changeTheLang(boolean fromRusToEng, boolean fromBeginningToProcessTraining) {
        // While a menu animation is running, a user request is dropped rather than queued.
        if (menuAnimationStarted && !fromBeginningToProcessTraining) return; // If it's not the time to change the language
        // Else
        if (fromRusToEng) {
            // Returns before the lock is taken, so choosing the current language leaves
            // menuAnimationStarted untouched.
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
        // A one-element array because the anonymous Runnable can only capture effectively final
        // locals. The logo is restored only if it was visible before the switch.
        final boolean[] gameLogoNeedToShow = {false};
        // If the game logo was shown
        if (gameLogoImg != null && gameLogoImg.getName().equals("notHidden")) {
            gameLogoNeedToShow[0] = true;
            hideTheGameLogo(); // Hide the game logo
        }
        // A null submenu element means that submenu was never built, so there is nothing to hide
        // or relabel.
        if (taskNumControlBtn != null) hideThePlayMenu(); // Hide the play menu
        if (soundEffectsLabel != null) hideTheSoundsMenu(); // Hide the sounds menu
        if (aboutHeaderLabel != null) hideTheAboutMenu(); // Hide the about menu
        if (confirmationTextLabel != null) { // If the confirmation menu exists
            // Hide the confirmation menu itself
            confirmationTextLabel.clearActions();
            confirmationTextLabel.addAction(alpha(0, menuAnimationDurationH));
            confirmationConfirmLabel.clearActions();
            confirmationConfirmLabel.addAction(alpha(0, menuAnimationDurationH));
            // Touch is disabled while fading so clicks cannot land on invisible buttons.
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
        // Clearing first drops any fade still in progress, so the new fade starts from the current
        // alpha.
        playLabel.clearActions();
        soundsLabel.clearActions();
        aboutLabel.clearActions();
        quitLabel.clearActions();
        playLabel.addAction(alpha(0, menuAnimationDurationH));
        soundsLabel.addAction(alpha(0, menuAnimationDurationH));
        aboutLabel.addAction(alpha(0, menuAnimationDurationH));
        // Only quitLabel carries the rebuild callback. It runs after the hide duration plus 0.3s,
        // when all four items are invisible.
        quitLabel.addAction(sequence(alpha(0, menuAnimationDurationH), delay(0.3f), run(new Runnable() {
            public void run() { // When the invisible action ends
                playLabel.setStyle(normalLabelStyle);
                playLabel.setText(lang.equals("eng") ? "PLAY" : "ИГРАТЬ");
                // The width is measured with the label's own font so the centring below uses the
                // real text width.
                gl.setText(normalFont, playLabel.getText());
                playLabel.setWidth(gl.width);
                // Main items are centred on a point one 3.5th into the book. Example: book x=100,
                // width 700 gives a centre of 300, and a 120-wide label gets x=240.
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
                    // The play menu mirrors this on the right side: x + width - width/3.5. The
                    // same book gives a centre of 600.
                    difficultyLabelName.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - difficultyLabelName.getWidth() / 2); // Set-up and reposition the play menu elements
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
                // Sound labels are only re-measured here; their x positions are not changed.
                if (soundEffectsLabel != null) {
                    soundEffectsLabel.setText(lang.equals("eng") ? "SOUND EFFECTS" : "ЗВУКОВЫЕ ЭФФЕКТЫ");
                    gl.setText(smallFont, soundEffectsLabel.getText());
                    soundEffectsLabel.setWidth(gl.width);
                    bgMusicLabel.setText(lang.equals("eng") ? "BACKGROUND MUSIC" : "ФОНОВАЯ МУЗЫКА");
                    gl.setText(smallFont, bgMusicLabel.getText());
                    bgMusicLabel.setWidth(gl.width);
                }
                if (aboutHeaderLabel != null) {
                    aboutText.setText(getAboutFromFile());
                    aboutNextLabel.setText(lang.equals("eng") ? "NEXT" : "ВПЕРЕД");
                    gl.setText(smallFont, aboutNextLabel.getText());
                    aboutNextLabel.setWidth(gl.width);
                    // NEXT is right-aligned to the text area's right edge and PREV. to its left
                    // edge.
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
                    // YES and NO are centred as one group under the question, with a gap of 10% of
                    // its width. Example: text x=500, width 200, both buttons 40 wide. The gap is
                    // 20, so YES x=550 and NO x=610, and the group is centred on 600.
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
                // Unlike the others, quitLabel's actions are not cleared, because this code runs
                // as the last step of its own sequence.
                quitLabel.addAction(alpha(1, menuAnimationDurationS));
                quitLabel.setTouchable(Touchable.enabled);

                // A restored logo takes precedence, and the previously open submenu then stays
                // hidden.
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
                    // aboutPageNum is 1-based. PREV. shows only after page 1 and NEXT only before
                    // the last part. Example: with 3 parts, page 3 shows PREV. only.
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
                        // In the training flow the lock is deliberately left set.
                        if (!fromBeginningToProcessTraining)
                            menuAnimationStarted = false; // It's time for another action
                    }
                })));
            }
        })));
    }
}
