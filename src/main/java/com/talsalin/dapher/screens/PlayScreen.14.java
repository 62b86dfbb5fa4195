package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pools;
import com.talsalin.dapher.RainSound;
import com.talsalin.dapher.listeners.Listener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class PlayScreen extends BaseScreen {

    private String lang;

    private int numForFiles;

    public int taskNum, lastOpenedTaskNum;
    private String textFromFile, ciphersFromFile;

    private Image gameLogoImg;
    public boolean menuAnimationStarted;
    private float menuAnimationDurationS, menuAnimationDurationH;
    private Label langEngLabel, langSlashLabel, langRusLabel, soundsLabel, quitLabel;
    private Label playLabel, aboutLabel, mainMenuLabel;
    private Sound menuItemTouchSound, menuItemTouchSound2;
    private Music bgMusic;

    private Label[] isDoneLabels;

    private Sound scrollSound;

    private TextArea textTA, cipherTA;
    private ImageTextButton backspaceKey, commaKey, dotKey, spaceBarKey;
    private ImageTextButton[] keys;
    private Image keyboardBackground;
    private Label lineRightBottom;
    private Image bookImg;
    private Sound lightSwitchOnSound, lightSwitchOffSound, keyTouchSound, tryTouchSound;
    private Image lightImg, lampImg;
    private Image confirmationAndAboutLabelAnim, menuLabelAnim2;

    private Label nextTaskInfoLabel, prevTaskInfoLabel;

    private TextArea taskInfo;
    private ImageTextButton info;
    private String[] taskInfoParts;
    private int taskInfoSelectedPart;
    private GlyphLayout gl;
    public boolean taskInfoLabelAnimationCanceled;

    private Drawable textAreaBackgroundDrawable;
    private BitmapFont infoFont, normalFont, smallFont;
    private Label.LabelStyle normalLabelStyle, smallLabelStyle;
    private TextField.TextFieldStyle alphabetStyle;

    private String isDoneText;
    private boolean toNext;

    private Image theGameWasFinishedBackground;
    private Label theGameWasFinishedLabel;

    private Stage stage;

    private Listener listener;

    public void nextTaskInfo() {
        // The counter is 1-based: part N is shown from taskInfoParts[N - 1]. It moves before the
        // fade, so the closures see the new value.
        taskInfoSelectedPart++;
        taskInfo.clearActions();
        taskInfo.addAction(sequence(alpha(0f, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                taskInfo.setText(taskInfoParts[taskInfoSelectedPart - 1]);
                confirmationAndAboutLabelAnim.clearActions();
                confirmationAndAboutLabelAnim.addAction(alpha(0f, menuAnimationDurationH));
                // On the last part the next label turns untouchable and fades out. Its style is
                // swapped only once it is invisible.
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
                // menuAnimationStarted is cleared only after the fade-in finishes.
                taskInfo.addAction(sequence(alpha(1f, menuAnimationDurationS), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        menuAnimationStarted = false;
                    }
                })));
            }
        })));
        // Leaving part 1 makes the previous label visible and touchable again.
        if (taskInfoSelectedPart == 2) {
            prevTaskInfoLabel.clearActions();
            prevTaskInfoLabel.addAction(alpha(1f, menuAnimationDurationS));
            prevTaskInfoLabel.setTouchable(Touchable.enabled);
        }
    }

    public void prevTaskInfo() {
        taskInfoSelectedPart--;
        taskInfo.clearActions();
        taskInfo.addAction(sequence(alpha(0f, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                taskInfo.setText(taskInfoParts[taskInfoSelectedPart - 1]);
                confirmationAndAboutLabelAnim.clearActions();
                confirmationAndAboutLabelAnim.addAction(alpha(0f, menuAnimationDurationH));
                // Back at part 1, the previous label is disabled and faded, mirroring
                // nextTaskInfo.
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
        // Stepping back from the last part re-enables the next label.
        if (taskInfoSelectedPart == taskInfoParts.length - 1) {
            nextTaskInfoLabel.clearActions();
            nextTaskInfoLabel.addAction(alpha(1f, menuAnimationDurationS));
            nextTaskInfoLabel.setTouchable(Touchable.enabled);
        }
    }

    private boolean optimizeAndCheckTheText() {
        // Input shorter than 3 characters is never accepted.
        if (textTA.getText().length() >= 3) {
            String firstOptimizedText = textTA.getText();
            String secondOptimizedText = new String();

            int j = 0, i;

            // Counts the leading run of spaces, commas and dots so the substring below can drop
            // it.
            for (i = 0; i < firstOptimizedText.length() && (firstOptimizedText.charAt(i) == ' ' || firstOptimizedText.charAt(i) == ',' || firstOptimizedText.charAt(i) == '.'); i++) {
                j++;
            }

            firstOptimizedText = firstOptimizedText.substring(j, firstOptimizedText.length());

            // Swapping a single character keeps the length the same, so i stays valid while the
            // string is rebuilt.
            for (i = 0; i < firstOptimizedText.length(); i++) {
                if (firstOptimizedText.charAt(i) == ',' || firstOptimizedText.charAt(i) == '.') {
                    firstOptimizedText = firstOptimizedText.substring(0, i) + " " + firstOptimizedText.substring(i + 1, firstOptimizedText.length());
                }
            }

            // Commas and dots are already spaces by now, so this drops trailing spaces one at a
            // time. i shrinks with the string, so charAt(i) stays in range.
            for (i = firstOptimizedText.length() - 1; i >= 0 && (firstOptimizedText.charAt(firstOptimizedText.length() - 1) == ' ' || firstOptimizedText.charAt(i) == ',' || firstOptimizedText.charAt(i) == '.'); i--) {
                firstOptimizedText = firstOptimizedText.substring(0, firstOptimizedText.length() - 1);
            }

            boolean found = false;

            // Collapses each run of spaces to one space. Example: " ,Hello,  world. " becomes
            // "Hello world".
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

            // Exact, case-sensitive match against the expected text after normalising.
            return secondOptimizedText.equals(textFromFile);
        }
        return false;
    }

    private void isDoneSecondPart() {
        // A one-element array lets the anonymous Runnable change the flag, so the reset block runs
        // at most once.
        final boolean[] firstTime = {true};
        // Labels start fading first. After 1 s the texts are cleared and the play menu is shown.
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

    private void showTheMainMenuLabel() {
        // Created once, invisible and untouchable. act() applies alpha(0) at once, so it never
        // draws a frame at full opacity.
        if (mainMenuLabel == null) {
            mainMenuLabel = new Label(lang.equals("eng") ? " MENU" : " МЕНЮ", normalLabelStyle);
            mainMenuLabel.setName("openTheMainMenu");
            mainMenuLabel.addListener(listener);
            mainMenuLabel.setTouchable(Touchable.disabled);
            mainMenuLabel.addAction(alpha(0));
            mainMenuLabel.act(Gdx.graphics.getDeltaTime());
            mainMenuLabel.setY(gameLogoImg.getY() - mainMenuLabel.getHeight() * 1.1f);
            stage.addActor(mainMenuLabel);
            // The light and lamp images stay above the newly added label.
            lightImg.toFront();
            lampImg.toFront();
        }
        // The text is set on every call so a language change shows up. The width is measured from
        // the glyph layout so centring under the logo uses the real text width.
        mainMenuLabel.setText(lang.equals("eng") ? " MENU" : " МЕНЮ");
        gl.setText(normalFont, mainMenuLabel.getText());
        mainMenuLabel.setWidth(gl.width);
        mainMenuLabel.setX(gameLogoImg.getX() + gameLogoImg.getWidth() / 2 - mainMenuLabel.getWidth() / 2);
        mainMenuLabel.addAction(alpha(1f, 2.5f));
        mainMenuLabel.setTouchable(Touchable.enabled);
    }

    private TextArea leftAlphabet, rightAlphabet;

    private void showTheAlphabet(Vector2 leftAlphabetSize, Vector2 rightAlphabetSize) {
        if (alphabetStyle == null)
            alphabetStyle = new TextField.TextFieldStyle(infoFont, Color.valueOf("#4C0000"), null, null, textAreaBackgroundDrawable);

        leftAlphabet = new TextArea(lang.equals("eng") ? "ABC\nDEF\nGHI\nJKL\nMN\n" : "АБВ\nГДЕ\nЁЖЗ\nИЙК\nЛМН\nОПР\n", alphabetStyle);
        leftAlphabet.setTouchable(Touchable.disabled);
        leftAlphabet.setDisabled(true);
        leftAlphabet.addAction(alpha(0f));
        // The instant alpha(0) is applied before the actor reaches the stage, so it fades in from
        // invisible.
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

    private void hideTheAlphabet() {
        // The alphabets are faded out only from task 6 onward.
        if (taskNum >= 6) {
            leftAlphabet.clearActions();
            leftAlphabet.addAction(alpha(0f, menuAnimationDurationH));
            rightAlphabet.clearActions();
            rightAlphabet.addAction(alpha(0f, menuAnimationDurationH));
        }
    }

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

    private void isDone() {
        taskInfoLabelAnimationCanceled = true;
        hideThePauseAndTaskLabels();
        hideTheAlphabet();
        if (menuLabelAnim2 != null)
            menuLabelAnim2.addAction(alpha(0f, menuAnimationDurationH));
        // Progress moves on only when the newest open task is solved, and stops at 15. It is
        // flushed right away.
        if (taskNum == lastOpenedTaskNum && taskNum < 15) {
            lastOpenedTaskNum++;
            main.getPref().putInteger("lastOpenedTaskNum", lastOpenedTaskNum).flush();
        }
        String taskData = main.getPref().getString("task" + taskNum + "Data");
        char taskDataTmp[] = taskData.toCharArray();
        // Marks this task's slot in its saved data string with '2'. Example: numForFiles 9 and
        // taskNum 2 give index 9 - 1 - 3 = 5. The index must fall inside taskData, or this throws.
        taskDataTmp[numForFiles - 1 - (taskNum - 1) * 3] = '2';
        main.getPref().putString("task" + taskNum + "Data", String.valueOf(taskDataTmp));
        setTaskNumControlBtnStyle();
        toNext = true;
        hideTheKeyboard();

        isDoneText = getAuthorFromFile();
        gl.setText(smallFont, isDoneText);
        // One label per character, so the text can appear letter by letter.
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

        textTA.setCursorPosition(999);
        // The pooled event is always returned in the finally block, even if a listener throws.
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

        for (i = 0; i < isDoneText.length(); i++) {
            isDoneLabels[i].setY(lineRightBottom.getY() + lineRightBottom.getHeight());
            if (i == 0) {
                // Centres the row on a point a third and a half of the book's width in from its
                // right edge. gl.width is the whole string's width from smallFont. Example: book x
                // 100 and width 350 give 100 + 350 - 100 = 350 minus half the text width.
                isDoneLabels[i].setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - gl.width / 2);
            } else {
                // Each letter sits right after the previous one.
                isDoneLabels[i].setX(isDoneLabels[i - 1].getX() + isDoneLabels[i - 1].getWidth());
            }
            lightImg.toFront();
            lampImg.toFront();
            // Keeps the keyboard, its keys and the info button drawn above the new letters. The
            // loop expects keys to hold at least 22 entries.
            keyboardBackground.toFront();
            for (int j = 0; j < 22; j++)
                keys[j].toFront();
            commaKey.toFront();
            spaceBarKey.toFront();
            dotKey.toFront();
            backspaceKey.toFront();
            if (info != null)
                info.toFront();

        }

        // One second pause before the letters start appearing.
        stage.addAction(sequence(delay(1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                showIsDoneLabels(0);
            }
        })));
    }

    /**
     * Chains through action callbacks: each letter fades in over 0.25 s and then starts the next,
     * so 20 letters take 5 s. After the last one, isDoneSecondPart runs. isDoneText must not be
     * empty, because index 0 is used unconditionally.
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

    private void hideIsDoneLabels() {
        for (int i = 0; i < isDoneText.length(); i++)
            isDoneLabels[i].addAction(sequence(delay(.5f), alpha(0f, 0.5f)));
    }

    public void hideTheGameWasFinishedBackground() {
        // The marker is set before the fade starts.
        theGameWasFinishedBackground.setUserObject("canNotClose");
        theGameWasFinishedBackground.clearActions();
        theGameWasFinishedBackground.addAction(sequence(alpha(0f, menuAnimationDurationH), Actions.run(new Runnable() {
            @Override
            public void run() {
                theGameWasFinishedBackground.setTouchable(Touchable.disabled);
                // The reference is dropped after the fade, so this method can run only once per
                // background.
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
        // Drops any touch focus so no touch stays held across a pause.
        stage.cancelTouchFocus();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The back key is polled every frame, so goBackIsTouched runs on each frame it is held.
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
        // Disposes the shared static rain sound.
        RainSound.rainSound.dispose();
        scrollSound.dispose();
        // Only this sound may be null here; the others are disposed unconditionally.
        if (lightSwitchOnSound != null) lightSwitchOnSound.dispose();
        lightSwitchOffSound.dispose();
        menuItemTouchSound.dispose();
        menuItemTouchSound2.dispose();
        keyTouchSound.dispose();
        tryTouchSound.dispose();
    }
}
