package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.talsalin.dapher.listeners.Listener;

public class PlayScreen extends BaseScreen {

    private ImageTextButton[] keys;
    private ImageTextButton commaKey;
    private ImageTextButton spaceBarKey;
    private ImageTextButton dotKey;
    private ImageTextButton backspaceKey;
    private ImageTextButton info;
    private Image keyboardBackground;
    private Image lampImg;
    private Label lineRightBottom;
    private TextArea cipherTA;
    private TextArea textTA;
    private TextArea leftAlphabet;
    private TextArea rightAlphabet;

    private Label cipherHeader;
    private Label textHeader;
    public boolean gameMenuIsOpened;
    private Stage stage;
    public boolean menuAnimationStarted;
    public boolean tryTouched;
    private float menuAnimationDurationH;
    private float menuAnimationDurationS;
    private Label.LabelStyle gameMenuStyle;
    private Label pauseLabel;
    private Image menuLabelAnim;
    private Image menuLabelAnim2;
    private Label gameMenuContinueLabel;
    private Label gameMenuStartAgainLabel;
    private Label gameMenuSoundsLabel;
    private Label gameMenuMainMenuLabel;

    private Listener listener;
    public int taskNum;
    private Image confirmationAndAboutLabelAnim;
    private Label confirmationConfirmLabel;
    private Label confirmationDenyLabel;
    private Label confirmationTextLabel;
    private Image lightImg;

    public boolean taskInfoIsOpened;
    private Label openTheTaskLabel;
    public boolean taskInfoLabelAnimationCanceled;
    private BitmapFont infoFont;
    private TextField.TextFieldStyle infoStyle;
    private TextField taskInfoHeader;
    private TextArea taskInfo;
    private String[] taskInfoParts;
    private int taskInfoSelectedPart;
    private Label nextTaskInfoLabel;
    private Label prevTaskInfoLabel;
    private Label.LabelStyle smallLabelStyle;
    private TextField.TextFieldStyle textFieldStyle;
    private BitmapFont smallFont;
    private GlyphLayout gl;
    private Image bookImg;
    private String lang;

    /**
     * Swaps the play area for the task description. It first closes the game menu if it is open,
     * then hides the keyboard and input, then builds and fades in the task pages.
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
            // The styles are reset only after the fade ends, so the change is not visible while
            // the labels fade out.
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

            // The sounds label's user object must be non-null here. "shown" marks an open sounds
            // submenu.
            if (gameMenuSoundsLabel.getUserObject().toString().equals("shown")) {
                hideTheSoundsMenu();
            }

            if (confirmationTextLabel != null) {
                if (confirmationAndAboutLabelAnim != null) {
                    confirmationAndAboutLabelAnim.clearActions();
                    confirmationAndAboutLabelAnim.addAction(Actions.alpha(0, menuAnimationDurationH));
                }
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
        // When the game menu is open, wait for its fade-out (menuAnimationDurationH) before
        // touching the play area. Otherwise start at once.
        stage.addAction(Actions.delay(gameMenuIsOpened ? menuAnimationDurationH : 0f, Actions.run(new Runnable() {
            @Override
            public void run() {
                tryTouched = false;

                // info moves only if it already has running actions. It slides to half off-screen
                // while fading, then is parked fully off-screen at -width.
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
                // The alphabets are only handled from task 6 on.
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
                // gameMenuIsOpened is cleared only below, so it still holds its value from entry
                // here. The two delays add up to menuAnimationDurationH when the menu was open,
                // and to 0.5 s when it was not.
                stage.addAction(Actions.delay(!gameMenuIsOpened ? 0.5f : 0f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Coming from the game menu, the cipher area (and from task 6 the left
                        // alphabet) fades back in.
                        if (gameMenuIsOpened) {
                            cipherTA.clearActions();
                            cipherTA.addAction(Actions.alpha(1, menuAnimationDurationS));
                            if (taskNum >= 6) {
                                leftAlphabet.clearActions();
                                leftAlphabet.addAction(Actions.alpha(1, menuAnimationDurationS));
                            }
                        }
                        gameMenuIsOpened = false;

                        // A new header is built on every opening. lang "eng" gives e.g. "TASK 3";
                        // any other value gives the Russian text.
                        taskInfoHeader = new TextField("" + (lang.equals("eng") ? "TASK" : "ЗАДАЧА") + " " + taskNum, textFieldStyle);
                        // Measure the same header string with smallFont so the field is exactly as
                        // big as its text.
                        gl.setText(smallFont, "" + (lang.equals("eng") ? "TASK" : "ЗАДАЧА") + " " + taskNum);
                        taskInfoHeader.setSize(gl.width, gl.height);
                        // The header's top sits one lamp height below the top of the book.
                        taskInfoHeader.setY(bookImg.getY() + bookImg.getHeight() - (lampImg.getHeight() + taskInfoHeader.getHeight()));
                        taskInfoHeader.setTouchable(Touchable.disabled);
                        taskInfoHeader.setDisabled(true);
                        // alpha(0) with no duration finishes on its first act, so act(0f) makes
                        // the header transparent before it is added. Without it, the header would
                        // show at full opacity for one frame.
                        taskInfoHeader.addAction(Actions.alpha(0));
                        taskInfoHeader.act(0f);
                        stage.addActor(taskInfoHeader);

                        if (infoStyle == null)
                            infoStyle = new TextField.TextFieldStyle(infoFont, Color.valueOf("#0C0E1A"), null, null, null);

                        taskInfoSelectedPart = 1;
                        // taskInfoSelectedPart is 1-based, so part 1 reads index 0. taskInfoParts
                        // must hold at least one entry or this throws.
                        taskInfo = new TextArea(taskInfoParts[taskInfoSelectedPart - 1], infoStyle);
                        taskInfo.setTouchable(Touchable.disabled);
                        taskInfo.setDisabled(true);
                        // The width is bookWidth/2.8. The height runs from below the header down
                        // to the top of lineRightBottom.
                        taskInfo.setSize(bookImg.getWidth() / 2.8f, taskInfoHeader.getY() - taskInfoHeader.getHeight() - (lineRightBottom.getY() + lineRightBottom.getHeight()));
                        // The right edge of taskInfo sits bookWidth/9 inside the book's right
                        // edge. With a book width of 900: width ≈ 321.4, margin = 100, so x ≈
                        // bookX + 478.6.
                        taskInfo.setPosition(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 9f - bookImg.getWidth() / 2.8f, taskInfoHeader.getY() - (taskInfo.getHeight() + taskInfoHeader.getHeight() * 0.5f));
                        // Centre the header over taskInfo. This can only run after taskInfo's
                        // position is set.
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
                        // The offset uses NEXT's width, so PREV sits half that width in from the
                        // left. NEXT sits 1.5 widths in from the right.
                        prevTaskInfoLabel.setPosition(taskInfo.getX() + nextTaskInfoLabel.getWidth() * 0.5f, taskInfo.getY() - nextTaskInfoLabel.getHeight());
                        prevTaskInfoLabel.setName("prevTaskInfoLabel");
                        prevTaskInfoLabel.addListener(listener);
                        prevTaskInfoLabel.addAction(Actions.alpha(0));
                        prevTaskInfoLabel.act(Gdx.graphics.getDeltaTime());
                        stage.addActor(prevTaskInfoLabel);

                        taskInfoHeader.clearActions();
                        taskInfoHeader.addAction(Actions.alpha(1, menuAnimationDurationS));
                        taskInfo.clearActions();
                        // menuAnimationStarted is cleared only after the fade-in and a further 0.4
                        // s pause.
                        taskInfo.addAction(Actions.sequence(Actions.alpha(1, menuAnimationDurationS), Actions.delay(0.4f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                menuAnimationStarted = false;
                            }
                        })));
                        // With only one part, NEXT stays transparent and untouchable. PREV always
                        // starts disabled because part 1 is shown first.
                        if (taskInfoParts.length > 1) {
                            nextTaskInfoLabel.clearActions();
                            nextTaskInfoLabel.addAction(Actions.alpha(1, menuAnimationDurationS));
                            nextTaskInfoLabel.setTouchable(Touchable.enabled);
                        }

                        // Newly added actors draw on top, so the lamp, light, keyboard and info
                        // button are brought forward again. Later toFront calls end up higher, so
                        // info ends up on top. keys must hold at least 22 entries.
                        lightImg.toFront();
                        lampImg.toFront();
                        keyboardBackground.toFront();
                        for (int i = 0; i < 22; i++)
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
     * Reverses showTheTaskInfo. The keyboard and input return only after taskInfo has faded out.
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

        // The restore chain hangs on taskInfo's fade-out, which has the same duration as the other
        // fade-outs started above.
        taskInfo.addAction(Actions.sequence(Actions.alpha(0, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                keyboardBackground.clearActions();
                keyboardBackground.addAction(Actions.alpha(1, menuAnimationDurationS));
                keyboardBackground.setTouchable(Touchable.enabled);
                for (int i = 0; i < 22; i++) {
                    keys[i].clearActions();
                    keys[i].addAction(Actions.alpha(1, menuAnimationDurationS));
                    keys[i].setTouchable(Touchable.enabled);
                }
                // The four special keys are brought above the letter keys.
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
                        // taskInfoIsOpened stays true, and tryTouched false, until the text area
                        // has fully faded back in.
                        taskInfoIsOpened = false;
                        tryTouched = true;
                        menuAnimationStarted = false;
                    }
                })));
                textTA.setTouchable(Touchable.enabled);
                // Typing goes to the text area again once the keyboard is back.
                stage.setKeyboardFocus(textTA);
            }
        })));

    }
}
