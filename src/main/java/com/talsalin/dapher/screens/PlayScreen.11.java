package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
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
 * Screen on a single Stage. Menu, confirmation and keyboard widgets are shown and hidden with
 * alpha actions, and touch is switched along with their visibility.
 */
public class PlayScreen extends BaseScreen {
    private Stage stage;
    private Listener listener;
    public boolean tryTouched;
    public boolean menuAnimationStarted;
    public boolean quit;
    public String lastMenuItemNameForConfirmation;
    public boolean taskInfoLabelAnimationCanceled;
    public String selectedMainMenuItem;
    private String lang;
    private float menuAnimationDurationS;
    private float menuAnimationDurationH;
    private BitmapFont keyFont;
    private Label.LabelStyle smallLabelStyle;
    private Drawable keyUpDrawable;
    private Drawable keyDownDrawable;
    private ImageTextButton.ImageTextButtonStyle keysStyle;
    private Drawable lightKeyUpDrawable;
    private Drawable lightKeyDownDrawable;
    private ImageTextButton.ImageTextButtonStyle lightKeysStyle;
    private Drawable lightLargeKeyUpDrawable;
    private Drawable lightLargeKeyDownDrawable;
    private ImageTextButton.ImageTextButtonStyle lightLargeKeysStyle;
    private ImageTextButton spaceBarKey;
    private ImageTextButton[] keys;
    private ImageTextButton backspaceKey;
    private ImageTextButton dotKey;
    private ImageTextButton commaKey;
    private Image keyboardBackground;
    private String textFromFile;
    private Image lightImg;
    private Image lampImg;
    private Image bookImg;
    private ImageTextButton info;
    private Label playLabel;
    private Label soundsLabel;
    private Label aboutLabel;
    private Label quitLabel;
    private Label langEngLabel;
    private Label langSlashLabel;
    private Label langRusLabel;
    private Image menuLabelAnim;
    private Image confirmationAndAboutLabelAnim;
    private Label confirmationTextLabel;
    private Label confirmationConfirmLabel;
    private Label confirmationDenyLabel;

    /**
     * Fades out the confirmation page, then either acts on the confirmed choice or restores the
     * menu the player left.
     */
    public void hideTheConfirmationPage(final boolean fromMainMenu, final boolean confirmed, final boolean denyLabelTouched) {
        // Runs only when the confirmation label exists and is not yet marked "hidden". The mark is
        // set when the delayed step below runs.
        if ((confirmationTextLabel == null || !confirmationTextLabel.getUserObject().toString().equals("hidden")) && confirmationTextLabel != null) {
            // Confirming from inside the game cancels the task info label animation.
            if (!fromMainMenu && confirmed)
                taskInfoLabelAnimationCanceled = true;
            // No pause when the page is dismissed without confirming or denying. Otherwise wait
            // 0.3s before fading.
            stage.addAction(Actions.delay((!denyLabelTouched && !confirmed) ? 0 : 0.3f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    // This changes the field, so every later hide animation in this screen also
                    // lasts 1s.
                    if (fromMainMenu && confirmed) menuAnimationDurationH = 1f;
                    confirmationTextLabel.clearActions();
                    confirmationTextLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
                    confirmationConfirmLabel.setTouchable(Touchable.disabled);
                    confirmationConfirmLabel.clearActions();
                    confirmationConfirmLabel.addAction(Actions.alpha(0, menuAnimationDurationH));
                    confirmationDenyLabel.setTouchable(Touchable.disabled);
                    confirmationDenyLabel.clearActions();
                    // Styles are reset only after the deny label has fully faded, so the style
                    // change is never seen.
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

                    // Confirmed from the main menu quits the game. Confirmed in game hides the
                    // game menu and goes back to the main menu.
                    if (confirmed) {
                        if (fromMainMenu) {
                            quit();
                        } else {
                            hideTheGameMenu(true, true, false);
                            hideThePauseAndTaskLabels();
                            // Waits 1.5x the hide duration, giving the game menu and the
                            // pause/task labels time to fade out before the main menu returns.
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

                                    // menuAnimationStarted stays true until 0.2s after the quit
                                    // label finishes its 0.75s fade-in, about 0.95s in all.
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
                                                    // The "firstTime" name is set before the menu label
                                                    // animation is shown again.
                                                    menuLabelAnim.setName("firstTime");
                                                    showTheMenuLabelAnimation(playLabel, false, false);
                                                    showThePlayMenu(true, false);
                                                }
                                            })));
                                }
                            })));
                        }
                    } else {
                        // A denial from the main menu reopens the submenu chosen before the
                        // prompt. Any other stored value gets the branch that clears selections
                        // and shows the logo.
                        if (fromMainMenu && denyLabelTouched) {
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
                                // Waits for the hide duration, then clears both menu selections
                                // and fades the menu highlight.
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
     * Builds the keyboard once, gives its 22 letter keys the distinct letters of textFromFile plus
     * random filler in shuffled order, then fades it in.
     */
    private void showTheKeyboard() {
        // One slot per letter key; slots not taken by text letters are filled at random below.
        char[] lettersForKeysFromText = new char[22];
        String alphabet;
        // Any lang other than "eng" uses the Cyrillic alphabet.
        if (lang.equals("eng")) {
            alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        } else {
            alphabet = "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
        }
        int index = 0;
        // Needs at most 22 distinct characters in textFromFile other than space, comma and dot;
        // one more would index past the 22 slots. Matching is case-sensitive, so 'a' and 'A' take
        // two slots.
        for (int i = 0; i < textFromFile.length(); i++) {
            boolean theLetterHasAlreadyBeenAdded = false;
            for (int j = 0; j < 22; j++) {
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
        if (index < 22) {
            // Draws random letters until every free slot holds one not already present. The
            // alphabet has 26 or 32 letters, so enough unused letters always remain.
            for (int j = index; j < 22; ) {
                boolean theLetterHasAlreadyBeenAdded = false;
                int randIndexForAlphabet = MathUtils.random(0, alphabet.length() - 1);
                for (int k = 0; k < 22; k++) {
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
        char[] temp = new char[22];
        // Picks random slots and skips any letter already placed in temp. This finishes only
        // because the 22 letters are distinct, which the two loops above ensure.
        for (int i = 0; i < 22; ) {
            boolean theLetterHasAlreadyBeenAdded = false;
            int randIndexForAlphabet = MathUtils.random(0, 21);
            for (int k = 0; k < 22; k++) {
                if (temp[k] == lettersForKeysFromText[randIndexForAlphabet]) theLetterHasAlreadyBeenAdded = true;
            }
            if (!theLetterHasAlreadyBeenAdded) {
                temp[i] = lettersForKeysFromText[randIndexForAlphabet];
                i++;
            }
        }
        lettersForKeysFromText = temp;
        // Widgets are built on the first call only. Later calls just relabel space and backspace
        // for the current language; the letter texts are reassigned every call.
        if (keys == null) {
            float keySize = bookImg.getHeight() / 8;
            keyboardBackground = new Image(main.getAssetManager().get(Constants.SELECTED_RES_PATH +
                    "keyboardBackground.png", Texture.class));
            // 9.2 x 3.2 keys: nine columns by three rows, plus a 0.1 key margin on each side.
            keyboardBackground.setSize(9.2f * keySize, 3.2f * keySize);
            keyboardBackground.setPosition(stage.getWidth() / 2 - keyboardBackground.getWidth() / 2,
                    bookImg.getY());
            // An alpha action with no duration finishes on its first act, so acting once here sets
            // alpha to 0 before the first draw.
            keyboardBackground.addAction(Actions.alpha(0));
            keyboardBackground.act(Gdx.graphics.getDeltaTime());
            stage.addActor(keyboardBackground);
            keyUpDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(
                    Constants.SELECTED_RES_PATH + "keys/keyUp.png", Texture.class)));
            keyDownDrawable = new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(
                    Constants.SELECTED_RES_PATH + "keys/keyDown.png", Texture.class)));
            keysStyle = new ImageTextButton.ImageTextButtonStyle(keyUpDrawable, keyDownDrawable, null, keyFont);
            keysStyle.fontColor = Color.valueOf("#B4AF98");
            keys = new ImageTextButton[22];
            // First row starts 0.1 keySize in from the background's left edge and 1.2 keySize
            // below its top. With keySize 40 the background is 368x128 and the row is inset by 4
            // px.
            Vector2 keyPosition = new Vector2(keyboardBackground.getX() + ((keyboardBackground.getWidth() -
                    9f * keySize) / 2),
                    keyboardBackground.getY() + keyboardBackground.getHeight() - 1.2f * keySize);
            int j = 1;
            // Letter keys 0-8 and 9-17 fill two rows of nine. Keys 18-19 begin the third row at
            // columns 0-1, and j resets after every ninth key.
            for (int i = 0; i < 22; i++) {
                keys[i] = new ImageTextButton("", keysStyle);
                keys[i].setSize(keySize, keySize);
                // Labels ignore touches, so hits land on the button that carries the name and
                // listener.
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
                    // Keys 20 and 21 take the x of keys 16 and 17, which is columns 7 and 8 of the
                    // third row. Columns 2-6 are left for comma, space (two wide), dot and
                    // backspace.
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

            // After keys 18-19, keyPosition.x is at column 2. Each advance below matches the width
            // of the key just placed, so backspace ends at column 6.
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
            spaceBarKey.setText(lang.equals("eng") ? "SPACE" : "ПРОБЕЛ");
            backspaceKey.setText(lang.equals("eng") ? "CL." : "УД.");
        }
        // Each toFront moves an actor to the top. This order leaves the keyboard above the light
        // and lamp images, with the letter keys above the keyboard background.
        lightImg.toFront();
        lampImg.toFront();
        keyboardBackground.toFront();
        for (int i = 0; i < 22; i++) {
            keys[i].setText(String.valueOf(lettersForKeysFromText[i]));
            keys[i].toFront();
        }
        keyboardBackground.clearActions();
        keyboardBackground.addAction(Actions.alpha(1, 0.25f));
        keyboardBackground.setTouchable(Touchable.enabled);

        for (int i = 0; i < 22; i++) {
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

        // The info button, if any, is raised last so the keyboard never covers it.
        if (info != null) info.toFront();
    }

    /**
     * Assumes showTheKeyboard has already built the keys. Touch is switched off at once, while the
     * fade lasts 1s after a try and 0.5s otherwise.
     */
    private void hideTheKeyboard() {
        keyboardBackground.setTouchable(Touchable.disabled);
        keyboardBackground.addAction(Actions.alpha(0, tryTouched ? 1 : 0.5f));
        for (int i = 0; i < 22; i++) {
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

}
