package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.talsalin.dapher.Constants;
import com.talsalin.dapher.listeners.Listener;

public class PlayScreen extends BaseScreen{
    private Stage stage;
    private String lang;

    public int taskNum;
    private int numForFiles;

    public boolean gameMenuIsOpened;
    public boolean tryTouched;

    public int aboutPageNum;
    private String[] aboutParts;


    private String ciphersFromFile;
    private String textFromFile;
    private String[] taskInfoParts;

    private Listener listener;

    private GlyphLayout gl;


    private Label cipherHeader;
    private Label textHeader;

    private TextField.TextFieldStyle textFieldStyle;
    private TextArea cipherTA;
    private TextArea textTA;

    private Timer.Task taskForTheBackspace;

    private BitmapFont smallFont;
    private BitmapFont infoFont;

    private ImageTextButton.ImageTextButtonStyle infoDialogStyle;
    private ImageTextButton info;

    private Label.LabelStyle headerLabelStyle;


    private Drawable textAreaBackgroundDrawable;


    private Image bookImg;
    private Image lampImg;
    private Image keyboardBackground;

    private String getAboutFromFile(){
        FileHandle file;

        if(lang.equals("eng"))
            file = Gdx.files.internal("files/eng/about.txt");
        else
            file = Gdx.files.internal("files/rus/about.txt");

        aboutParts = file.readString().split("#");

        // aboutPageNum counts from 1.
        return aboutParts[(aboutPageNum-1)];
    }

    private void getCipherFromFile(){
        FileHandle file;

        if(lang.equals("eng"))
            file = Gdx.files.internal("files/eng/ciphers.txt");
        else
            file = Gdx.files.internal("files/rus/ciphers.txt");

        String[] allCiphers = file.readString().split("#");

        // Entries are '#'-separated and indexed from 1; the first two characters of each entry are
        // dropped.
        ciphersFromFile = allCiphers[numForFiles-1].substring(2, allCiphers[numForFiles-1].length());
    }

    private void getTextFromFile(){
        FileHandle file;

        if(lang.equals("eng"))
            file = Gdx.files.internal("files/eng/texts.txt");
        else
            file = Gdx.files.internal("files/rus/texts.txt");



        String[] allTexts = file.readString().split("#");

        // Here only the first character of the entry is dropped.
        textFromFile = allTexts[numForFiles-1].substring(1, allTexts[numForFiles-1].length());
    }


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
     * The pref "task<N>Data" holds three chars, one per variant of task N; '1' marks the variant
     * in play. A '1' found there is resumed, "222" starts a fresh round, otherwise an unused '0'
     * slot is drawn.
     */
    private void generateNewNumForFiles(){
        String taskData = main.getPref().getString("task" + taskNum +"Data", "000");

        if(!taskData.equals("222")) {
            for (int i = 0; i < 3; i++) {
                if (taskData.charAt(i) == '1') {
                    // Maps slot i to a global 1-based variant number, e.g. taskNum 3, i 1 gives 9
                    // - 1 = 8.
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
                // Variants of task N are numbered 3N-2 to 3N, e.g. task 3 draws from 7..9; task 1
                // gives the same 1..3 range.
                numForFiles = MathUtils.random((taskNum*3) - 2, (taskNum) * 3);
            }

            char[] taskDataTmp = {'0','0','0'};
            // The slot index is numForFiles - 1 - 3(taskNum-1), always 0..2; here the other two
            // slots reset to '0'.
            taskDataTmp[numForFiles - 1 - ((taskNum-1)*3)] = '1';
            main.getPref().putString("task" + taskNum + "Data", String.valueOf(taskDataTmp));
            return;
        }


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

    private String getDifficultyFromFile(){
        // Choosing numForFiles happens here as a side effect, so the cipher, text and author
        // readers use the variant picked by this call.
        generateNewNumForFiles();

        String tmp = new String();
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

        int firstIndex = 0, lastIndex = 0, lastSpaceIndex = 0;

        // Grows a prefix one char at a time until its width reaches 4/2.8 of the book width, then
        // cuts after the last space seen and inserts '&'. Any '&' already in the text also starts
        // a new line.
        while(true) {
            boolean innerLoopCondition = true ;

            while(currentTaskInfo.length() > lastIndex) {

                if(currentTaskInfo.charAt(lastIndex) == ' ') {
                    lastSpaceIndex = lastIndex ;
                }

                // The measured prefix stops before the char at lastIndex, since the increment
                // happens after substring takes its end.
                gl.setText(infoFont,currentTaskInfo.substring(firstIndex,lastIndex++)) ;

                innerLoopCondition = (gl.width < 4*bookImg.getWidth()/2.8f) ;

                if(!innerLoopCondition) {
                    break ;
                }
            }

            // The rest fit without reaching the limit, so it becomes the last line.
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
        String tmp = new String();
        FileHandle file;

        if(lang.equals("eng"))
            file = Gdx.files.internal("files/eng/encryptionMethods.txt");
        else
            file = Gdx.files.internal("files/rus/encryptionMethods.txt");

        String[] all = file.readString().split("#");


        return all[taskNum-1].substring(2, all[taskNum-1].length());
    }


    public void showTheTextAndCiphersHeaders(){
        if(cipherHeader == null) {
            cipherHeader = new Label(lang.equals("eng") ? "CIPHER" : "ШИФР",headerLabelStyle);
            // Alpha 0 is applied at once with act() so the header does not show at full opacity
            // for a frame before fading in.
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
            // Drops a fade-in still running, which would otherwise fight the fade-out.
            cipherHeader.clearActions();
            textHeader.clearActions();
            cipherHeader.addAction(Actions.alpha(0.0f, 1f));
            textHeader.addAction(Actions.alpha(0.0f, 1f));
        }
    }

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
                        // Headers fade out only if try was touched by then; otherwise they stay at
                        // half alpha.
                        if(tryTouched){
                            hideTheTextAndCiphersHeaders();
                        }
                    }
                })));
    }

    public void showTheTextAreas(boolean continueOrStartAgainIsTouched){

        // The flag is flushed at once so the header hint plays only once, and never when
        // continuing or starting again.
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


            textTA = new TextArea("", main.getSkin());
            // getStyle() is the style object taken from the skin, so these edits also reach other
            // fields built from that skin style.
            textTA.getStyle().font = smallFont;
            textTA.getStyle().fontColor = Color.valueOf("#0C0E1A");
            textTA.getStyle().cursor.setMinWidth(bookImg.getWidth()/275f);
            textTA.setBlinkTime(0.75f);
            textTA.addAction(Actions.alpha(0f));
            textTA.act(Gdx.graphics.getDeltaTime());
            textTA.setName("textArea");
            textTA.addListener(listener);
            // This keyboard does nothing, so focusing the area never opens the platform keyboard;
            // letters arrive through writeALetter.
            textTA.setOnscreenKeyboard(new TextField.OnscreenKeyboard() {
                @Override
                public void show(boolean visible) {

                }
            });


            stage.addActor(textTA);
        }

        // From task 6 on, alphabet columns sit beside the areas; their measured sizes are taken
        // off the areas' widths so the two do not overlap.
        gl.setText(infoFont, lang.equals("eng") ? "ABC\nDEF\nGHI\nJKL\nMN\n" : "АБВ\nГДЕ\nЁЖЗ\nИЙК\nЛМН\nОПР\n");
        Vector2 leftAlphabetSize = new Vector2(gl.width,gl.height);
        gl.setText(infoFont, lang.equals("eng") ? "OPQ\nRST\nUVW\nXYZ\n" : "СТУ\nФХЦ\nЧШЩ\nЪЫЬ\nЭЮЯ\n");
        Vector2 rightAlphabetSize = new Vector2(gl.width,gl.height);

        // Six lines tall, matching the five-line check in writeALetter.
        cipherTA.setHeight(cipherTA.getStyle().font.getLineHeight()*6);

        cipherTA.setY(bookImg.getY() + bookImg.getHeight() - (lampImg.getHeight() + cipherTA.getHeight()));
        textTA.setHeight(cipherTA.getHeight());
        textTA.setY(bookImg.getY() + bookImg.getHeight() - (lampImg.getHeight() + textTA.getHeight()));

        if(taskNum<6) {
            // Widths and offsets are fractions of the book width, e.g. a 1000 px book gives a
            // cipher area about 368 px wide starting 100 px in.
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



        // Coming back from the game menu keeps the typed text; the flag is cleared so the next
        // call empties it.
        if(!gameMenuIsOpened) textTA.setText("");
        else gameMenuIsOpened = false;
        textTA.clearActions();
        textTA.addAction(Actions.alpha(1f, 0.4f));
        textTA.setTouchable(Touchable.enabled);

        if(taskNum >= 6) showTheAlphabet(leftAlphabetSize, rightAlphabetSize);


        // Focus goes last, after the area is made touchable.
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
        // The camera is not recentred on resize.
        stage.getViewport().update(width, height, false);
    }

public void writeALetter(String letter){
    // More than five lines refuses the letter and only shows the notice.
    if (textTA.getLines() > 5) {
        showInfo(lang.equals("eng") ? "TEXT LENGTH IS\nUNAVAILABLE." : "ВЕЛИЧИНА ТЕКСТА\nНЕПОЗВОЛИТЕЛЬНА.");
    }
    else {
        int lastCursorPosition = textTA.getCursorPosition();

        String textAfterCursor = textTA.getText().substring(textTA.getCursorPosition(), textTA.getText().length());
        String tmpText = textTA.getText();

        textAfterCursor = letter + textAfterCursor;

        // Inserts the letter at the cursor, then moves the cursor one past it.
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

    public void startTimerForTheBackspace() {
        // A new task object is made on every call.
        initializeTaskForTheBackspace();

        // Starts at once and repeats every 0.25 s; the huge count keeps it running until cancel()
        // is called.
        Timer.schedule(taskForTheBackspace, 0, 0.25f, 999999999);
    }

    public void delALetter(){
        // At position 0 nothing is deleted, but a running backspace timer keeps firing.
        if (textTA.getCursorPosition() != 0){

            int lastCursorPosition = textTA.getCursorPosition();

            String textBeforeCursor = textTA.getText().substring(0, textTA.getCursorPosition() - 1);

            textTA.setText(textBeforeCursor + textTA.getText().substring(
                    textTA.getCursorPosition(), textTA.getText().length()));

            textTA.setCursorPosition(lastCursorPosition - 1);

            if(optimizeAndCheckTheText()) {
                // Stops the repeating backspace before isDone runs.
                taskForTheBackspace.cancel();
                isDone();
            }
        }
    }


    private void showInfo(String text){
        // The notice is built once; later calls clear its actions, which restarts the 3 s hide
        // delay.
        if(info == null) {
            infoDialogStyle = new ImageTextButton.ImageTextButtonStyle(new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "infoDialogBackground.png", Texture.class))), null, null, infoFont);
            infoDialogStyle.fontColor = Color.valueOf("#E9D8C8");

            info = new ImageTextButton("", infoDialogStyle);
            info.setTouchable(Touchable.disabled);
            info.addAction(Actions.alpha(0f));

            info.setSize(keyboardBackground.getHeight() * 1.5f, keyboardBackground.getHeight() / 2.25f);
            // Starts fully off the left edge, just below the top of the stage.
            info.setPosition(-info.getWidth(),
                    stage.getHeight() - info.getHeight() * 1.05f);




            stage.addActor(info);
        }
        else info.clearActions();


        info.setText(text);
        info.toFront();

        info.addAction(Actions.alpha(1f, 0.25f));
        // Slides to x 0 over 0.25 s; after 3 s it fades over 0.5 s while drifting to half
        // off-screen, then jumps back fully off-screen for the next slide-in.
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


}
