/*
 * Runs the game's tutorial overlay on the play screen's stage. At construction a dark background
 * and two language choices fade in. Picking one loads that language's tutorial text, split on '#'
 * into pages, and steps to the first page. Each page shows one text part under a screenshot that a
 * repeating timer task flips through frame by frame. next and prev move the shared page counter
 * and cross-fade the text and image, while the animationStarted flag makes every button ignore
 * touches until the new image has faded in. After the last page the forward button reads as
 * finish; pressing it fades everything out, removes all actors and calls back the play screen.
 */
package com.talsalin.dapher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.talsalin.dapher.screens.PlayScreen;

/**
 * Контрллер для обучения игре
 */

public class Training {

    private final float ANIMATION_DURATION_SHOW = 0.6f;   // Длительность анимации появления обучения в секундах
    private final float ANIMATION_DURATION_HIDE = 0.3f;   // Длительность анимации сокрытия обучения в секундах
    /**
     * Seconds between screenshot frames, used as the repeat interval in Timer.schedule; the first
     * frame is shown with no delay.
     */
    private final float SCREENSHOTS_ANIMATION_INTERVAL = 0.5f; // Промежуток между сменой скриншотов

    private Main main;
    private PlayScreen playScreen;

    /**
     * Starts at 0 before a language is chosen. Once pages are shown it runs from 1 to the number
     * of text parts, picks text part pageNum - 1 and names the screenshot folder.
     */
    private int pageNum;    // Номер текущей страницы обучения
    /**
     * Last frame shown. The task increments it before loading, so frames are files 1..count, and
     * it drops back to 0 after the last one.
     */
    private int imageIndex; // Номер текущего кадра анимации скриншота
    /**
     * Set true by any button on release and false again once the new screenshot has faded in.
     * While it is true, every touchDown returns false, so the listener gets no touchUp and the
     * click is dropped.
     */
    private boolean animationStarted; // была ли начата анимация
    /**
     * Becomes "eng" or "rus" when a language label is released; it is used in the screenshot
     * paths, the text file path and the button captions.
     */
    private String lang;    // Язык игры

    private Timer.Task screenshotAnimationTask; // Таймер анимации
    private GlyphLayout gl; // Будет перерасчитывать длину строки, чтобы корректно можно было выравнивать Label
    /**
     * True until the first page's text appears. At that moment the navigation captions, sizes and
     * positions are set once, and the forward button fades in.
     */
    private boolean firstTime;

    private Image trainingBackground; // Фон
    private Label engLangLabel;       // Кнопка для выбора английского языка
    private Label rusLangLabel;       // Кнопка для выбора русского языка
    private Image screenshotImg;      // Скриншот
    private TextArea screenshotText;  // Текст к скриншоту
    private String[] allTrainingTextParts; // Считанный из файла массив, содержащий в себе весь текст, разделенный на части символом '#'
    // На его основе будет произведена выборка по "подстраницам" тренировки

    // Две кнопки навигации по станицам обучения
    private Label nextLabel;
    private Label prevLabel;

    public Training(final Main main, final PlayScreen playScreen) {
        this.main = main;
        pageNum = 0;
        imageIndex = 0;
        animationStarted = false;
        // Stays empty until a language is picked; the timer task and text loading only run after
        // that, through next().
        lang = new String();
        this.playScreen = playScreen;
        gl = new GlyphLayout();
        firstTime = true;

        // Анимация скриншотов экрана обчуения
        screenshotAnimationTask = new Timer.Task() {
            @Override
            public void run() {
                // Incrementing before the lookup means frame 0 is never loaded. With a count of 3
                // the image goes 1, 2, 3; at 3 the index resets, so the next tick loads 1 again.
                imageIndex++;
                // get does not load the texture, so it must already be in the asset manager. The
                // path joins the language, the page number and the frame number.
                screenshotImg.setDrawable(new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(
                        Constants.SELECTED_RES_PATH + "training/" + lang + "/" + pageNum + "/" + imageIndex + ".png", Texture.class))));
                // The frame count for the current page comes from a per-language array indexed by
                // pageNum - 1, so page 1 uses entry 0.
                if (imageIndex == (lang == "eng" ? Constants.ENG_TRAINING_SCREENSHOT_IMG_COUNTS[pageNum - 1] : Constants.RUS_TRAINING_SCREENSHOT_IMG_COUNTS[pageNum - 1])) {
                    imageIndex = 0;
                }
            }
        };

        // Создание и инициализация объектов обучения
        trainingBackground = new Image(new TextureRegionDrawable(new TextureRegion(main.getAssetManager().get(
                "blackBackground.png", Texture.class))));
        trainingBackground.setTouchable(Touchable.disabled);
        trainingBackground.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        trainingBackground.setPosition(0, 0);
        // A zero-duration alpha action followed by an immediate act makes the actor fully
        // transparent before its first draw, so it can fade in later; each actor here starts this
        // way.
        trainingBackground.addAction(Actions.alpha(0.0f));
        trainingBackground.act(Gdx.graphics.getDeltaTime());
        playScreen.getStage().addActor(trainingBackground);

        engLangLabel = new Label("ENGLISH", new Label.LabelStyle(playScreen.getNormalFont(), Color.valueOf("#B4AF98")));
        engLangLabel.setTouchable(Touchable.enabled);
        engLangLabel.addAction(Actions.alpha(0.0f));
        engLangLabel.act(Gdx.graphics.getDeltaTime());
        // Centred horizontally with its bottom at mid-screen; the Russian label is stacked
        // directly below it.
        engLangLabel.setPosition((Gdx.graphics.getWidth() / 2 - engLangLabel.getWidth() / 2), (Gdx.graphics.getHeight() / 2));
        engLangLabel.addListener(new ClickListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // While a transition runs, returning false refuses the touch, so ClickListener
                // never sees the matching touchUp.
                if (animationStarted) {
                    return false;
                } else {
                    // The darker colour marks the pressed state and is restored on release.
                    engLangLabel.getStyle().fontColor = Color.valueOf("#4C0000");
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Blocks further clicks at once; it is cleared only when next() finishes fading in
                // the first screenshot.
                animationStarted = true;
                engLangLabel.getStyle().fontColor = Color.valueOf("#B4AF98");
                // The English choice passes true as the first argument; the Russian one passes
                // false.
                playScreen.changeTheLang(true, true);
                lang = "eng";
                // The text must be read after lang is set, because the file path depends on it. It
                // must also be read before next() runs at the end of the fade, because next()
                // indexes the parts.
                getTrainingTextFromFile();
                playScreen.playMenuItemTouchSound();
                playScreen.getMenuLabelAnim().addAction(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE));
                engLangLabel.setTouchable(Touchable.disabled);
                engLangLabel.addAction(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE));
                rusLangLabel.setTouchable(Touchable.disabled);
                // Only the other label's fade carries the callback, so next() runs once, after
                // both labels have faded over the same duration.
                rusLangLabel.addAction(Actions.sequence(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        next();
                    }
                })));
            };
        });
        playScreen.getStage().addActor(engLangLabel);
        rusLangLabel = new Label("РУССКИЙ", new Label.LabelStyle(playScreen.getNormalFont(), Color.valueOf("#B4AF98")));
        rusLangLabel.setTouchable(Touchable.enabled);
        rusLangLabel.addAction(Actions.alpha(0.0f));
        rusLangLabel.act(Gdx.graphics.getDeltaTime());
        // Placed directly under the English label: its y is the English label's y minus its own
        // height.
        rusLangLabel.setPosition((Gdx.graphics.getWidth() / 2 - rusLangLabel.getWidth() / 2), (engLangLabel.getY() - rusLangLabel.getHeight()));
        rusLangLabel.addListener(new ClickListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                if (animationStarted) {
                    return false;
                } else {
                    rusLangLabel.getStyle().fontColor = Color.valueOf("#4C0000");
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                animationStarted = true;
                rusLangLabel.getStyle().fontColor = Color.valueOf("#B4AF98");
                playScreen.changeTheLang(false, true);
                lang = "rus";
                getTrainingTextFromFile();
                playScreen.playKeyTouchSound();
                playScreen.getMenuLabelAnim().addAction(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE));
                rusLangLabel.setTouchable(Touchable.disabled);
                rusLangLabel.addAction(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE));
                engLangLabel.setTouchable(Touchable.disabled);
                // Same single callback as in the English handler, here attached to the English
                // label's fade.
                engLangLabel.addAction(Actions.sequence(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        next();
                    }
                })));
            };
        });
        playScreen.getStage().addActor(rusLangLabel);

        screenshotImg = new Image();
        screenshotImg.setTouchable(Touchable.disabled);
        // Sized to a 1.33 width-to-height ratio at a fixed share of the screen height. On a screen
        // 1080 pixels high the image is about 617 high and 821 wide, and its top sits 72 pixels
        // (one fifteenth of the height) below the screen top.
        screenshotImg.setSize((Gdx.graphics.getHeight() / 1.75f) * 1.33f, Gdx.graphics.getHeight() / 1.75f);
        screenshotImg.setPosition((Gdx.graphics.getWidth() / 2 - screenshotImg.getWidth() / 2), Gdx.graphics.getHeight() - (screenshotImg.getHeight() + Gdx.graphics.getHeight() / 15));
        screenshotImg.addAction(Actions.alpha(0.0f));
        screenshotImg.act(Gdx.graphics.getDeltaTime());
        playScreen.getStage().addActor(screenshotImg);

        screenshotText = new TextArea("", new TextField.TextFieldStyle(playScreen.getInfoFont(), Color.valueOf("#B4AF98"), null, null, null));
        screenshotText.setTouchable(Touchable.disabled);
        // Disabled so the area cannot be edited; it only shows page text.
        screenshotText.setDisabled(true);
        // Its width equals the screen height and its height is a quarter of it, then it is centred
        // under the screenshot.
        screenshotText.setSize(Gdx.graphics.getHeight(), Gdx.graphics.getHeight() / 4);
        screenshotText.setPosition((Gdx.graphics.getWidth() / 2 - screenshotText.getWidth() / 2), (screenshotImg.getY() - (screenshotText.getHeight() * 0.9f) * 1.3f));
        screenshotText.addAction(Actions.alpha(0.0f));
        screenshotText.act(Gdx.graphics.getDeltaTime());
        playScreen.getStage().addActor(screenshotText);

        nextLabel = new Label("", new Label.LabelStyle(main.getAssetManager().get("smallFont.ttf"), Color.valueOf("#B4AF98")));
        nextLabel.addAction(Actions.alpha(0.0f));
        nextLabel.act(Gdx.graphics.getDeltaTime());
        // Both navigation labels share this row, derived from the text area's preferred height.
        nextLabel.setY(screenshotText.getY() + screenshotText.getPrefHeight() * 0.25f);
        nextLabel.addListener(new ClickListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                if (animationStarted) {
                    return false;
                } else {
                    nextLabel.getStyle().fontColor = Color.valueOf("#4C0000");
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                animationStarted = true;
                playScreen.playKeyTouchSound();
                nextLabel.getStyle().fontColor = Color.valueOf("#B4AF98");
                next();
            };
        });
        // Starts empty and untouchable; the first page's fade-in gives it a caption and enables
        // it.
        nextLabel.setTouchable(Touchable.disabled);
        playScreen.getStage().addActor(nextLabel);

        prevLabel = new Label("", new Label.LabelStyle(main.getAssetManager().get("smallFont.ttf"), Color.valueOf("#B4AF98")));
        prevLabel.addAction(Actions.alpha(0.0f));
        prevLabel.act(Gdx.graphics.getDeltaTime());
        prevLabel.setY(screenshotText.getY() + screenshotText.getPrefHeight() * 0.25f);
        prevLabel.addListener(new ClickListener() {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                if (animationStarted) {
                    return false;
                } else {
                    prevLabel.getStyle().fontColor = Color.valueOf("#4C0000");
                    return super.touchDown(event, x, y, pointer, button);
                }
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                animationStarted = true;
                playScreen.playKeyTouchSound();
                prevLabel.getStyle().fontColor = Color.valueOf("#B4AF98");
                prev();
            };
        });
        // The back label stays hidden and untouchable until page 2 is reached.
        prevLabel.setTouchable(Touchable.disabled);
        playScreen.getStage().addActor(prevLabel);

        // Обучение появляется на экране
        trainingBackground.addAction(Actions.alpha(1.0f, ANIMATION_DURATION_SHOW));
        engLangLabel.addAction(Actions.alpha(1.0f, ANIMATION_DURATION_SHOW));
        rusLangLabel.addAction(Actions.alpha(1.0f, ANIMATION_DURATION_SHOW));

    } // constructor

    // Переход на следующую станицу обучения
    private void next() {
        // The caption decides whether this press should finish. Once the last page has set it to
        // FINISH or ЗАВЕРШИТЬ, the next call closes the tutorial instead of advancing.
        if (nextLabel.getText().toString().equals("FINISH") || nextLabel.getText().toString().equals("ЗАВЕРШИТЬ")) {
            closeTraining();
        } else {
            pageNum++;
            // Reaching the count of text parts means this is the last page. For example, with 5
            // parts, pageNum 5 shows part 4. The forward label then fades out, gets the finish
            // caption, is resized with the glyph layout and fades back in.
            if (pageNum == allTrainingTextParts.length) {
                nextLabel.setTouchable(Touchable.disabled);
                nextLabel.clearActions();
                nextLabel.addAction(Actions.sequence(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        nextLabel.setText(lang.equals("eng") ? "FINISH" : "ЗАВЕРШИТЬ");
                        gl.setText(main.getAssetManager().get("smallFont.ttf"), nextLabel.getText());
                        nextLabel.setWidth(gl.width);
                        nextLabel.clearActions();
                        nextLabel.addAction(Actions.alpha(1.0f, ANIMATION_DURATION_SHOW));
                        nextLabel.setTouchable(Touchable.enabled);
                    }
                })));
            }

            // Page 2 is the first page with a previous one, so the back button appears when moving
            // from page 1 to 2.
            if (pageNum == 2) {
                // Включение кнопки prevLabel
                prevLabel.clearActions();
                prevLabel.addAction(Actions.alpha(1.0f, ANIMATION_DURATION_SHOW));
                prevLabel.setTouchable(Touchable.enabled);
            }

            // The timer is stopped before the old image fades, so it does not swap frames of the
            // old page during the fade.
            if (screenshotAnimationTask.isScheduled()) {
                stopScreenshotAnimation();
            }
            screenshotImg.clearActions();
            screenshotImg.addAction(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE));
            screenshotText.clearActions();
            // The text's fade-out drives the page change. Its callback sets the new part, restarts
            // the frame timer from the new page's first frame and fades the image back in. The
            // image fade's own callback clears animationStarted.
            screenshotText.addAction(Actions.sequence(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // pageNum has already moved, so part pageNum - 1 is the new page's text.
                    screenshotText.setText(allTrainingTextParts[pageNum - 1]);
                    screenshotText.clearActions();
                    screenshotText.addAction(Actions.alpha(1.0f, ANIMATION_DURATION_SHOW));
                    if (!screenshotAnimationTask.isScheduled()) {
                        startScreenshotAnimation();
                    }
                    screenshotImg.clearActions();
                    screenshotImg.addAction(Actions.sequence(Actions.alpha(1.0f, ANIMATION_DURATION_SHOW), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            animationStarted = false;
                        }
                    })));

                    if (firstTime) {
                        firstTime = false;

                        // The glyph layout measures each caption in the small font, so the label's
                        // size matches its text before it is positioned.
                        nextLabel.setText(Training.this.lang.equals("eng") ? "NEXT" : "ВПЕРЕД");
                        gl.setText(main.getAssetManager().get("smallFont.ttf"), nextLabel.getText());
                        nextLabel.setSize(gl.width, gl.height);
                        // The right edge of the text area minus twice the label width leaves a
                        // margin of one label width; the back label mirrors this from the left
                        // edge.
                        nextLabel.setX(screenshotText.getX() + screenshotText.getWidth() - nextLabel.getWidth()*2);

                        prevLabel.setText(lang.equals("eng") ? "PREV." : "НАЗАД");
                        gl.setText(main.getAssetManager().get("smallFont.ttf"), prevLabel.getText());
                        prevLabel.setSize(gl.width, gl.height);
                        prevLabel.setX(screenshotText.getX() + prevLabel.getWidth());

                        nextLabel.clearActions();
                        nextLabel.addAction(Actions.alpha(1.0f, ANIMATION_DURATION_SHOW));
                        nextLabel.setTouchable(Touchable.enabled);
                    }
                }
            }), Actions.alpha(1.0f, ANIMATION_DURATION_SHOW)));
        }
    } // next

    // Переход на предыдущую станицу обучения
    private void prev() {
        // Mirrors next(): the counter drops first, then the same cross-fade shows part pageNum -
        // 1.
        pageNum--;
        // Landing on length - 1 means the user left the last page, so the finish caption is
        // swapped back to the forward caption behind a fade.
        if (pageNum == allTrainingTextParts.length - 1) {
            nextLabel.setTouchable(Touchable.disabled);
            nextLabel.clearActions();
            nextLabel.addAction(Actions.sequence(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE), Actions.run(new Runnable() {
                @Override
                public void run() {
                    nextLabel.setText(lang.equals("eng") ? "NEXT" : "ВПЕРЕД");
                    gl.setText(main.getAssetManager().get("smallFont.ttf"), nextLabel.getText());
                    nextLabel.setWidth(gl.width);
                    nextLabel.clearActions();
                    nextLabel.addAction(Actions.alpha(1.0f, ANIMATION_DURATION_SHOW));
                    nextLabel.setTouchable(Touchable.enabled);
                }
            })));
        }

        // Page 1 has no previous page, so the back label fades out and stops taking touches.
        if (pageNum == 1) {
            prevLabel.setTouchable(Touchable.disabled);
            prevLabel.clearActions();
            prevLabel.addAction(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE));
        }

        if (screenshotAnimationTask.isScheduled()) {
            stopScreenshotAnimation();
        }
        screenshotImg.clearActions();
        screenshotImg.addAction(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE));
        screenshotText.clearActions();
        screenshotText.addAction(Actions.sequence(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE), Actions.run(new Runnable() {
            @Override
            public void run() {
                screenshotText.setText(allTrainingTextParts[pageNum - 1]);
                screenshotText.clearActions();
                screenshotText.addAction(Actions.alpha(1.0f, ANIMATION_DURATION_SHOW));
                if (!screenshotAnimationTask.isScheduled()) {
                    startScreenshotAnimation();
                }
                screenshotImg.clearActions();
                screenshotImg.addAction(Actions.sequence(Actions.alpha(1.0f, ANIMATION_DURATION_SHOW), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        animationStarted = false;
                    }
                })));
            }
        })));
    } // prev

    /**
     * Resetting to 0 makes the first tick, which runs with no delay, show frame 1 of the current
     * page.
     */
    private void startScreenshotAnimation() {
        imageIndex = 0;
        Timer.schedule(screenshotAnimationTask, 0, SCREENSHOTS_ANIMATION_INTERVAL);
    }
    private void stopScreenshotAnimation() {
        screenshotAnimationTask.cancel();
    }

    // Закрытие обучения
    private void closeTraining() {
        // Cancelled first so the timer stops changing the drawable of an image that is about to be
        // removed.
        screenshotAnimationTask.cancel();

        screenshotImg.clearActions();
        screenshotImg.addAction(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE));
        screenshotText.clearActions();
        screenshotText.addAction(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE));
        nextLabel.clearActions();
        nextLabel.addAction(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE));
        prevLabel.clearActions();
        prevLabel.addAction(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE));

        trainingBackground.clearActions();
        // Removal waits for the background's fade, so everything disappears together; the play
        // screen is told only after every tutorial actor has left the stage.
        trainingBackground.addAction(Actions.sequence(Actions.alpha(0.0f, ANIMATION_DURATION_HIDE), Actions.run(new Runnable() {
            @Override
            public void run() {
                screenshotImg.remove();
                screenshotText.remove();
                nextLabel.remove();
                prevLabel.remove();
                engLangLabel.remove();
                rusLangLabel.remove();
                trainingBackground.remove();
                playScreen.trainingFinished();
            }
        })));
    }

    /**
     * Reads the whole language-specific file and splits it at every '#', and each piece becomes
     * one page. The number of pieces sets how far next() can go, and String.split drops trailing
     * empty pieces, so a closing '#' adds no empty page.
     */
    private void getTrainingTextFromFile() {
        FileHandle file = Gdx.files.internal(lang.equals("eng") ? "files/eng/training.txt" : "files/rus/training.txt");
        String s = file.readString();
        allTrainingTextParts = s.split("#"); // Считывание текста для обучения из файла
    }
}
