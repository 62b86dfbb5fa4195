package com.talsalin.dapher.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.talsalin.dapher.Constants;

import java.util.ArrayList;

public class PlayScreen extends BaseScreen {

	private BitmapFont smallFont, infoFont, keyFont, headerFont, gameMenuFont, normalFont, largeFont;

	private Stage stage;
	private GlyphLayout gl;

	private Image lightImg;
	private Image bookImg;
	private Image lampImg;

	private Texture[] confirmationAndAboutLabelAnimTextures;

	private Drawable lampOnDrawable, lampOffDrawable;

	private Image confirmationAndAboutLabelAnim;

	private ArrayList selectedLabels, labelsMaybeNeedToBlack;

	private Timer.Task labelColorToBlackTask;

	private TextArea textTA;

	private boolean toNext;
	private ImageTextButton taskNumControlBtn;

	private ImageTextButton.ImageTextButtonStyle taskNumControlBtnStyle;

	private Drawable taskNumControlBtnFirstDrawable, taskNumControlBtnAverageDrawable, taskNumControlBtnLastDrawable;

	private Label difficultyLabel, encryptionMethodLabel, preTaskLabel, nextTaskLabel;

	private Image menuLabelAnim2;

	public boolean quit, menuAnimationStarted, tryTouched;

	private Texture[] menuLabelAnim2Textures;

	public int taskNum, lastOpenedTaskNum;

	// Gradually fades unselected labels toward black; confirmation and info labels fade faster.
	private void initializeTheLabelColorToBlackTask() {
		// The null check keeps a single endlessly repeating fade task.
		if (labelColorToBlackTask == null) {
			labelColorToBlackTask = new Timer.Task() {
				@Override
				public void run() {

					for (int i = 0; i < labelsMaybeNeedToBlack.size(); i++) {

						// Selected labels keep their color while the rest fade.
						if (!selectedLabels.contains(labelsMaybeNeedToBlack.get(i))) {

							boolean nextFlag = false;

							// The color is copied and a new style is set, so the label's current
							// style object is never changed.
							Color newColor = new Color(((Label) labelsMaybeNeedToBlack.get(i)).getStyle().fontColor);

							// Red and green stop above 0.05 and blue above 0.1. A 0.01 step takes
							// about 95 ticks from 1.0; a 0.03 step takes about 32.
							if (newColor.r > 0.05f) {

								if (!((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("confirmationYesLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("confirmationNoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("prevTaskInfoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("nextTaskInfoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("aboutNextLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("aboutPrevLabel")) {
									newColor.r -= 0.01f;
								} else {
									newColor.r -= 0.03f;
								}
								nextFlag = true;
							}

							if (newColor.g > 0.05f) {

								if (!((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("confirmationYesLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("confirmationNoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("prevTaskInfoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("nextTaskInfoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("aboutNextLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("aboutPrevLabel")) {
									newColor.g -= 0.01f;
								} else {
									newColor.g -= 0.03f;
								}
								nextFlag = true;
							}
							if (newColor.b > 0.1f) {

								if (!((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("confirmationYesLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("confirmationNoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("prevTaskInfoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("nextTaskInfoLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("aboutNextLabel") && !((Label) labelsMaybeNeedToBlack.get(i)).getName().equals("aboutPrevLabel")) {
									newColor.b -= 0.01f;
								} else {
									newColor.b -= 0.03f;
								}
								nextFlag = true;
							}

							// A new style is built only while some component still changed, so
							// fully faded labels make no new objects.
							if (nextFlag) {
								((Label) labelsMaybeNeedToBlack.get(i)).setStyle(new Label.LabelStyle(((Label) labelsMaybeNeedToBlack.get(i)).getStyle().font, newColor));
							}
						}
					}
				}
			};
			Timer.schedule(labelColorToBlackTask, 0f, 0.01f);
		}
	}

	private void initializeTheMenuLabelAnimation2() {
		if (menuLabelAnim2 == null) {
			menuLabelAnim2 = new Image();
			menuLabelAnim2.setName("firstTime");
			menuLabelAnim2.setUserObject("none");
			// act applies the zero alpha now, so the image is hidden on its first draw.
			menuLabelAnim2.addAction(Actions.alpha(0f));
			menuLabelAnim2.act(Gdx.graphics.getDeltaTime());
			menuLabelAnim2.setTouchable(Touchable.disabled);
			stage.addActor(menuLabelAnim2);

			// Index 0 is never filled or read; frames live at 1 to 11.
			menuLabelAnim2Textures = new Texture[12];
			for (int i = 1; i < 12; i++) {
				menuLabelAnim2Textures[i] = main.getAssetManager().get(Constants.SELECTED_RES_PATH + "gameMenuAndConfirmationAnim/" + i + ".png", Texture.class);
			}
		}
	}

	public void showTheMenuLabelAnimation2(final Label label, final boolean afterLampMoving) {

		if (label.getName().equals("pause")) {
			menuLabelAnim2.setUserObject("underPauseLabel");
		} else if (label.getName().equals("openTheTask")) {
			menuLabelAnim2.setUserObject("underTaskLabel");
		}

		// The fade-out takes 0.15 s only after the first showing and not after lamp movement;
		// otherwise the highlight jumps at once.
		menuLabelAnim2.addAction(Actions.sequence(Actions.alpha(0f, menuLabelAnim2.getName().equals("notTheFirstTime") && !afterLampMoving ? 0.15f : 0f), Actions.run(new Runnable() {
			@Override
			public void run() {
				menuLabelAnim2.setName("notTheFirstTime");
				menuLabelAnim2.setDrawable(new TextureRegionDrawable(new TextureRegion(menuLabelAnim2Textures[1])));
				// A 100x40 label gets a 140x60 image at (x-20, y-12): centered across, reaching 12
				// below and 8 above.
				menuLabelAnim2.setSize(label.getWidth() * 1.4f, label.getHeight() * 1.5f);
				menuLabelAnim2.setPosition(label.getX() - label.getWidth() * 0.2f, label.getY() - label.getHeight() * 0.3f);
				menuLabelAnim2.addAction(Actions.alpha(1f));
				Timer.schedule(new Timer.Task() {
					int i = 1;

					@Override
					public void run() {
						// Repeat count 10 means 11 runs, showing frames 1 to 11; i is 12 only
						// after the last run, so menuAnimationStarted clears once the final frame
						// is up.
						menuLabelAnim2.setDrawable(new TextureRegionDrawable(new TextureRegion(menuLabelAnim2Textures[i++])));
						if (i == 12 && afterLampMoving) {
							menuAnimationStarted = false;
						}
					}
				}, 0f, 0.02f, 10);
			}
		})));
	}

	private void initializeTheConfirmationLabelAnimation() {
		if (confirmationAndAboutLabelAnim == null) {
			confirmationAndAboutLabelAnim = new Image();
			confirmationAndAboutLabelAnim.setName("firstTime");
			confirmationAndAboutLabelAnim.addAction(Actions.alpha(0f));
			confirmationAndAboutLabelAnim.act(Gdx.graphics.getDeltaTime());
			confirmationAndAboutLabelAnim.setTouchable(Touchable.disabled);
			stage.addActor(confirmationAndAboutLabelAnim);

			confirmationAndAboutLabelAnimTextures = new Texture[12];
			for (int i = 1; i < 12; i++) {
				confirmationAndAboutLabelAnimTextures[i] = main.getAssetManager().get(Constants.SELECTED_RES_PATH + "gameMenuAndConfirmationAnim/" + i + ".png", Texture.class);
			}
		}
	}

	public void showTheConfirmationAndOtherLabelAnimation(final Label label) {
		confirmationAndAboutLabelAnim.setDrawable(new TextureRegionDrawable(new TextureRegion(confirmationAndAboutLabelAnimTextures[1])));
		// A 100x40 label gets a 160x52 image at (x-30, y-6), centered both ways.
		confirmationAndAboutLabelAnim.setSize(label.getWidth() * 1.6f, label.getHeight() * 1.3f);
		confirmationAndAboutLabelAnim.setPosition(label.getX() - label.getWidth() * 0.3f, label.getY() - label.getHeight() * 0.15f);
		confirmationAndAboutLabelAnim.addAction(Actions.alpha(1f));
		Timer.schedule(new Timer.Task() {
			int i = 1;
			@Override
			public void run() {
				confirmationAndAboutLabelAnim.setDrawable(new TextureRegionDrawable(new TextureRegion(confirmationAndAboutLabelAnimTextures[i++])));
			}
		}, 0f, 0.02f, 10);
	}

	// Makes the lamp flicker at random until the screen quits, then switches it off once.
	private void lampAnimation() {
		Timer.schedule(new Timer.Task() {
			int n = 0;
			boolean animationStopped = false;

			@Override
			public void run() {
				if (!quit) {
					n++;
					// Each 0.15 s tick switches the lamp off with chance 1 in 6, or 1 in 81 once
					// tryTouched is set.
					if (MathUtils.random(0, tryTouched ? 80 : 5) == 0) {
						lampImg.setDrawable(lampOffDrawable);
						lightImg.addAction(Actions.alpha(0f, 0.075f));
					} else {
						lampImg.setDrawable(lampOnDrawable);
						lightImg.addAction(Actions.alpha(main.getPref().getFloat("brightness", 1f), 0.075f));
					}
				} else if (!animationStopped) {
					animationStopped = true;
					playLightSwitchOffSound();
					lampImg.setDrawable(lampOffDrawable);
					lightImg.addAction(Actions.alpha(0f, 0.075f));
				}
				// n counts ticks only while the screen has not quit; if it reaches the repeat
				// limit, a fresh task keeps the flicker going.
				if (n == 1000000000) {
					lampAnimation();
				}
			}
		}, 0f, 0.15f, 999999999);
	}

	private void taskChangeAnimation(final int n, final boolean next, final boolean afterCompleting) {

		if (!next) {
			// The new number is stored first and then read back, so taskNum always matches the
			// saved value.
			main.getPref().putInteger("taskNum", taskNum - 1).flush();
		} else {
			main.getPref().putInteger("taskNum", taskNum + 1).flush();
		}

		taskNum = main.getPref().getInteger("taskNum");

		// Clearing pending actions stops a previous change animation from stacking with this one.
		taskNumControlBtn.clearActions();

		taskNumControlBtn.addAction(Actions.sequence(Actions.alpha(0f, 0.25f), Actions.run(new Runnable() {
			@Override
			public void run() {

				if (!next) {
					// The instant offset by a fourteenth of the width runs before the parallel
					// 0.25 s move, so the button slides back to center from that side while fading
					// in.
					taskNumControlBtn.addAction(Actions.sequence(Actions.moveTo(taskNumControlBtn.getX() - taskNumControlBtn.getWidth() / 14f, taskNumControlBtn.getY()), Actions.alpha(1f, 0.25f), Actions.run(new Runnable() {
						@Override
						public void run() {
							// Task arrows accept touches again only after the fade-in ends.
							preTaskLabel.setTouchable(Touchable.enabled);
							nextTaskLabel.setTouchable(Touchable.enabled);
						}
					})));

					// Centered on the point a 3.5th of the book width in from its right edge: a
					// book at x 0, 700 wide, gives 500.
					taskNumControlBtn.addAction(Actions.moveTo(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - taskNumControlBtn.getWidth() / 2f, taskNumControlBtn.getY(), 0.25f));

				} else {
					taskNumControlBtn.addAction(Actions.sequence(Actions.moveTo(taskNumControlBtn.getX() + taskNumControlBtn.getWidth() / 14f, taskNumControlBtn.getY()), Actions.alpha(1f, 0.25f), Actions.run(new Runnable() {
						@Override
						public void run() {
							preTaskLabel.setTouchable(Touchable.enabled);
							nextTaskLabel.setTouchable(Touchable.enabled);
						}
					})));

					taskNumControlBtn.addAction(Actions.moveTo(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - taskNumControlBtn.getWidth() / 2f, taskNumControlBtn.getY(), 0.25f));
				}

				// 1 selects the first-task look, 2 the middle, 3 the last; any other n keeps the
				// previous style.
				switch (n) {
				case 1:
					taskNumControlBtnStyle = new ImageTextButton.ImageTextButtonStyle(taskNumControlBtnFirstDrawable, null, null, largeFont);
					break;
				case 2:
					taskNumControlBtnStyle = new ImageTextButton.ImageTextButtonStyle(taskNumControlBtnAverageDrawable, null, null, largeFont);
					break;
				case 3:
					taskNumControlBtnStyle = new ImageTextButton.ImageTextButtonStyle(taskNumControlBtnLastDrawable, null, null, largeFont);
					break;
				}
				taskNumControlBtnStyle.fontColor = Color.valueOf("#ABABAB");

				taskNumControlBtn.setStyle(taskNumControlBtnStyle);

				taskNumControlBtn.setText("  " + String.valueOf(taskNum) + "  ");
			}
		})));

		difficultyLabel.clearActions();

		difficultyLabel.addAction(Actions.sequence(Actions.alpha(0f, 0.25f), Actions.run(new Runnable() {
			@Override
			public void run() {
				// The logo and main menu label appear while the labels are hidden.
				if (afterCompleting) {
					showTheGameLogo(true, true);
					showTheMainMenuLabel();
				}
				difficultyLabel.setText(getDifficultyFromFile());
				gl.setText(smallFont, difficultyLabel.getText());
				difficultyLabel.setWidth(gl.width);
				difficultyLabel.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - difficultyLabel.getWidth() / 2f);
			}
		}), Actions.alpha(1f, 0.25f)));

		encryptionMethodLabel.clearActions();

		encryptionMethodLabel.addAction(Actions.sequence(Actions.alpha(0f, 0.25f), Actions.run(new Runnable() {
			@Override
			public void run() {
				encryptionMethodLabel.setText(getEncryptionMethodFromFile());
				gl.setText(smallFont, encryptionMethodLabel.getText());
				encryptionMethodLabel.setWidth(gl.width);
				encryptionMethodLabel.setX(bookImg.getX() + bookImg.getWidth() - bookImg.getWidth() / 3.5f - encryptionMethodLabel.getWidth() / 2f);
			}
		}), Actions.alpha(1f, 0.25f), Actions.run(new Runnable() {
			@Override
			public void run() {
				// menuAnimationStarted clears only after this last fade-in, about 0.5 s, which
				// blocks new task changes until then.
				menuAnimationStarted = false;
			}
		})));
	}

	public void preTask() {
		if (!menuAnimationStarted) {
			menuAnimationStarted = true;
			// Going back from task 2 lands on task 1, which takes the first-task look.
			if (taskNum == 2) {
				taskChangeAnimation(1, false, false);
			} else {
				taskChangeAnimation(2, false, false);
			}
		}
	}

	public void nextTask(boolean afterCompleting) {
		// After completing a task the change runs even when an animation is already in progress.
		if (!menuAnimationStarted || afterCompleting) {
			menuAnimationStarted = true;
			// Stepping from the one before lastOpenedTaskNum lands on the last opened task.
			if (taskNum == lastOpenedTaskNum - 1) {
				// toNext is used up by one change.
				if (toNext) {
					toNext = false;
					taskChangeAnimation(3, true, true);
				} else {
					taskChangeAnimation(3, true, false);
				}
			} else {
				if (toNext) {
					toNext = false;
					taskChangeAnimation(2, true, true);
				} else {
					taskChangeAnimation(2, true, false);
				}
			}
		}
	}

	public TextArea getTextTA() {
		return textTA;
	}

	private void createFonts() {
		// AssetManager.get needs these fonts loaded beforehand.
		smallFont = main.getAssetManager().get("smallFont.ttf");
		infoFont = main.getAssetManager().get("infoFont.ttf");
		keyFont = main.getAssetManager().get("keyFont.ttf");
		headerFont = main.getAssetManager().get("headerFont.ttf");
		gameMenuFont = main.getAssetManager().get("gameMenuFont.ttf");
		normalFont = main.getAssetManager().get("normalFont.ttf");
		largeFont = main.getAssetManager().get("largeFont.ttf");
	}

	private void createTheBook() {
		bookImg = new Image(main.getAssetManager().get(Constants.SELECTED_RES_PATH + "book.png", Texture.class));
		bookImg.setTouchable(Touchable.disabled);
		// The book keeps a 1.3 aspect: 1920x1080 gives 1404x1080, and 800x800 gives 800x615.
		if (stage.getWidth() / stage.getHeight() >= 1.3f) {
			bookImg.setSize(stage.getHeight() * 1.3f, stage.getHeight());
		} else {
			bookImg.setSize(stage.getWidth(), stage.getWidth() / 1.3f);
		}
		// Centers the book on the stage.
		bookImg.setPosition(stage.getWidth() / 2f - bookImg.getWidth() / 2f, stage.getHeight() / 2f - bookImg.getHeight() / 2f);
		stage.addActor(bookImg);
	}

}
