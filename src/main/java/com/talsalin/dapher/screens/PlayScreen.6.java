package com.talsalin.dapher.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class PlayScreen extends BaseScreen
{

    private Stage stage;

    private Image bookImg;
    private Image fragmentImg;
    private Image lampImg;
    private Label.LabelStyle gameMenuStyle;
    private Label pauseLabel;
    private Label openTheTaskLabel;
    private Image menuLabelAnim2;
    public boolean gameMenuIsOpened;
    public boolean taskInfoIsOpened;
    public boolean menuAnimationStarted;
    public boolean taskInfoLabelAnimationStarted;
    /**
     * This is used as the fade-out duration. The S field is used as the fade-in duration.
     */
    private float menuAnimationDurationH;
    private float menuAnimationDurationS;

    /**
     * This is true while the label sits in its right slot. It is mirrored in preferences under the
     * same key.
     */
    private boolean rightPauseLabel;
    private boolean rightOpenTaskLabel;


    // Moves the pause and task labels to the side of the book away from the lamp
    public void moveThePauseAndTaskLabels()
    {
	// The check runs half a second later as a stage action, so it sees the lamp position from that
	// moment, not from the call.
	stage.addAction(Actions.delay(0.5f, Actions.run(new Runnable()
	{
	    @Override
	    public void run()
	    {
		if (pauseLabel.getUserObject().toString().equals("pauseAndTaskLabelsAreShown"))
		{
		    // The pause label moves right when the lamp overlaps its left slot and the lamp's left
		    // edge is closer to that slot than the lamp's right edge is to the right slot's end.
		    // For example, with book x 0 and width 1000, pause 100, task 200 and fragment 150, the
		    // left slot starts at 100 and the right slot spans 530 to 630. A lamp at x 150 with
		    // width 50 overlaps, and 50 < 430, so the label moves to 530.
		    if (!rightPauseLabel && lampImg.getX() < bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() &&
			Math.abs(lampImg.getX() - (bookImg.getX() + bookImg.getWidth() * 0.1f)) < Math.abs(bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + openTheTaskLabel.getWidth() + pauseLabel.getWidth() * 0.2f) - (lampImg.getX() + lampImg.getWidth())))
		    {
			menuAnimationStarted = true;

			// This is a one-element array because the anonymous Runnable can only capture
			// effectively final locals.
			final boolean[] moveTheMenuLabelAnim2 = {false};

			// The second menu animation is faded and shown again only when it sits under the label
			// being moved.
			if (menuLabelAnim2.getUserObject().toString().equals("underPauseLabel"))
			{
			    moveTheMenuLabelAnim2[0] = true;
			    menuLabelAnim2.clearActions();
			    menuLabelAnim2.addAction(Actions.alpha(0, menuAnimationDurationH));
			}

			// Clearing actions first stops an earlier fade from fighting the new one.
			pauseLabel.clearActions();
			pauseLabel.addAction(Actions.sequence(
				Actions.alpha(0, menuAnimationDurationH),
				Actions.run(new Runnable()
				{
				    @Override
				    public void run()
				    {
					// The label is placed only after it has fully faded out, so the jump is never
					// visible.
					pauseLabel.setX(bookImg.getX() + bookImg.getWidth() - (fragmentImg.getWidth() + openTheTaskLabel.getWidth() + pauseLabel.getWidth() * 1.2f));
					rightPauseLabel = true;
					// The side is persisted, and flushed at once, so it is kept on the next
					// launch.
					main.getPref().putBoolean("rightPauseLabel", true).flush();

					if (gameMenuIsOpened)
					{
					    // While the game menu is open, the label is drawn grey in the same font.
					    pauseLabel.setStyle(new Label.LabelStyle(pauseLabel.getStyle().font, Color.valueOf("#AAAAAA")));
					}
					else pauseLabel.setStyle(gameMenuStyle);

					pauseLabel.addAction(Actions.alpha(1, menuAnimationDurationS));

					// When no menu animation follows, the busy flag is cleared here.
					if (moveTheMenuLabelAnim2[0]) showTheMenuLabelAnimation2(pauseLabel, true);
					else menuAnimationStarted = false;
				    }
				})));
		    }
		    else if (rightPauseLabel && lampImg.getX() + lampImg.getWidth() > bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + pauseLabel.getWidth() * 1.2f + openTheTaskLabel.getWidth()) &&
			Math.abs(lampImg.getX() - (bookImg.getX() + bookImg.getWidth() * 0.1f)) > Math.abs(bookImg.getX() +
			bookImg.getWidth() - (fragmentImg.getWidth() + openTheTaskLabel.getWidth() + pauseLabel.getWidth() * 0.2f) -
			(lampImg.getX() + lampImg.getWidth())))
		    {
			menuAnimationStarted = true;

			final boolean[] moveTheMenuLabelAnim2 = {false};

			if (menuLabelAnim2.getUserObject().toString().equals("underPauseLabel"))
			{
			    moveTheMenuLabelAnim2[0] = true;
			    menuLabelAnim2.clearActions();
			    menuLabelAnim2.addAction(Actions.alpha(0, menuAnimationDurationH));
			}

			pauseLabel.clearActions();
			pauseLabel.addAction(Actions.sequence(
				Actions.alpha(0, menuAnimationDurationH),
				Actions.run(new Runnable()
				{
				    @Override
				    public void run()
				    {
					pauseLabel.setX(bookImg.getX() + bookImg.getWidth() * 0.1f);
					rightPauseLabel = false;
					main.getPref().putBoolean("rightPauseLabel", false).flush();

					if (gameMenuIsOpened)
					{
					    pauseLabel.setStyle(new Label.LabelStyle(pauseLabel.getStyle().font, Color.valueOf("#AAAAAA")));
					}
					else pauseLabel.setStyle(gameMenuStyle);

					pauseLabel.addAction(Actions.alpha(1, menuAnimationDurationS));

					if (moveTheMenuLabelAnim2[0]) showTheMenuLabelAnimation2(pauseLabel, true);
					else menuAnimationStarted = false;
				    }
				})));
		    }
		    // The task label is checked on its own, so both labels can move in one pass. Its left
		    // slot starts after the pause slot (0.1 of the book width plus 1.2 pause widths), and
		    // its right slot ends at the fragment.
		    if (!rightOpenTaskLabel && lampImg.getX() < bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f +
			openTheTaskLabel.getWidth() && Math.abs(lampImg.getX() - (bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f)) <
			Math.abs(bookImg.getX() + bookImg.getWidth() - fragmentImg.getWidth() - (lampImg.getX() + lampImg.getWidth())))
		    {
			menuAnimationStarted = true;

			final boolean[] moveTheMenuLabelAnim2 = {false};

			if (menuLabelAnim2.getUserObject().toString().equals("underTaskLabel"))
			{
			    moveTheMenuLabelAnim2[0] = true;
			    menuLabelAnim2.clearActions();
			    menuLabelAnim2.addAction(Actions.alpha(0, menuAnimationDurationH));
			}

			openTheTaskLabel.clearActions();
			openTheTaskLabel.addAction(Actions.sequence(
				Actions.alpha(0, menuAnimationDurationH),
				Actions.run(new Runnable()
				{
				    @Override
				    public void run()
				    {
					openTheTaskLabel.setX(bookImg.getX() + bookImg.getWidth() - (fragmentImg.getWidth() + openTheTaskLabel.getWidth()));
					rightOpenTaskLabel = true;
					if (taskInfoIsOpened)
					{
					    openTheTaskLabel.setStyle(new Label.LabelStyle(openTheTaskLabel.getStyle().font, Color.valueOf("#AAAAAA")));
					}
					else openTheTaskLabel.setStyle(gameMenuStyle);
					main.getPref().putBoolean("rightOpenTaskLabel", true).flush();

					// The task info animation restarts only after the label is fully visible
					// again.
					openTheTaskLabel.addAction(Actions.sequence(
						Actions.alpha(1, menuAnimationDurationS),
						Actions.run(new Runnable()
						{
						    @Override
						    public void run()
						    {
							if (taskInfoLabelAnimationStarted) taskInfoLabelAnimation();
						    }
						})));

					if (moveTheMenuLabelAnim2[0]) showTheMenuLabelAnimation2(openTheTaskLabel, true);
					else menuAnimationStarted = false;
				    }
				})));
		    }
		    else if (rightOpenTaskLabel && lampImg.getX() + lampImg.getWidth() > bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + openTheTaskLabel.getWidth()) && Math.abs(lampImg.getX() -
			(bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f)) > Math.abs(bookImg.getX() +
			bookImg.getWidth() - fragmentImg.getWidth() - (lampImg.getX() + lampImg.getWidth())))
		    {
			menuAnimationStarted = true;

			final boolean[] moveTheMenuLabelAnim2 = {false};

			if (menuLabelAnim2.getUserObject().toString().equals("underTaskLabel"))
			{
			    moveTheMenuLabelAnim2[0] = true;
			    menuLabelAnim2.clearActions();
			    menuLabelAnim2.addAction(Actions.alpha(0, menuAnimationDurationH));
			}

			openTheTaskLabel.clearActions();
			openTheTaskLabel.addAction(Actions.sequence(
				Actions.alpha(0, menuAnimationDurationH),
				Actions.run(new Runnable()
				{
				    @Override
				    public void run()
				    {
					openTheTaskLabel.setX(bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f);
					rightOpenTaskLabel = false;
					if (taskInfoIsOpened)
					{
					    openTheTaskLabel.setStyle(new Label.LabelStyle(openTheTaskLabel.getStyle().font, Color.valueOf("#AAAAAA")));
					}
					else openTheTaskLabel.setStyle(gameMenuStyle);
					main.getPref().putBoolean("rightOpenTaskLabel", false).flush();

					openTheTaskLabel.addAction(Actions.sequence(
						Actions.alpha(1, menuAnimationDurationS),
						Actions.run(new Runnable()
						{
						    @Override
						    public void run()
						    {
							if (taskInfoLabelAnimationStarted) taskInfoLabelAnimation();
						    }
						})));

					if (moveTheMenuLabelAnim2[0]) showTheMenuLabelAnimation2(openTheTaskLabel, true);
					else menuAnimationStarted = false;
				    }
				})));
		    }
		}
		else
		{
		    if (!rightPauseLabel && lampImg.getX() < bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() &&
			Math.abs(lampImg.getX() - (bookImg.getX() + bookImg.getWidth() * 0.1f)) < Math.abs(bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + openTheTaskLabel.getWidth() + pauseLabel.getWidth() * 0.2f) - (lampImg.getX() + lampImg.getWidth())))
		    {
			pauseLabel.setX(bookImg.getX() + bookImg.getWidth() - (fragmentImg.getWidth() + openTheTaskLabel.getWidth() + pauseLabel.getWidth() * 1.2f));
			rightPauseLabel = true;
			main.getPref().putBoolean("rightPauseLabel", true).flush();
		    }
		    else if (rightPauseLabel && lampImg.getX() + lampImg.getWidth() > bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + pauseLabel.getWidth() * 1.2f + openTheTaskLabel.getWidth()) &&
			Math.abs(lampImg.getX() - (bookImg.getX() + bookImg.getWidth() * 0.1f)) > Math.abs(bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + openTheTaskLabel.getWidth() + pauseLabel.getWidth() * 0.2f) - (lampImg.getX() + lampImg.getWidth())))
		    {
			pauseLabel.setX(bookImg.getX() + bookImg.getWidth() * 0.1f);
			rightPauseLabel = false;
			main.getPref().putBoolean("rightPauseLabel", false).flush();
		    }

		    if (!rightOpenTaskLabel && lampImg.getX() < bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f +
			openTheTaskLabel.getWidth() && Math.abs(lampImg.getX() - (bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f)) <
			Math.abs(bookImg.getX() + bookImg.getWidth() - fragmentImg.getWidth() - (lampImg.getX() + lampImg.getWidth())))
		    {
			openTheTaskLabel.setX(bookImg.getX() + bookImg.getWidth() - (fragmentImg.getWidth() + openTheTaskLabel.getWidth()));
			rightOpenTaskLabel = true;
			main.getPref().putBoolean("rightOpenTaskLabel", true).flush();
		    }
		    else if (rightOpenTaskLabel && lampImg.getX() + lampImg.getWidth() > bookImg.getX() + bookImg.getWidth() -
			(fragmentImg.getWidth() + openTheTaskLabel.getWidth()) && Math.abs(lampImg.getX() -
			(bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f)) > Math.abs(bookImg.getX() +
			bookImg.getWidth() - fragmentImg.getWidth() - (lampImg.getX() + lampImg.getWidth())))
		    {
			openTheTaskLabel.setX(bookImg.getX() + bookImg.getWidth() * 0.1f + pauseLabel.getWidth() * 1.2f);
			rightOpenTaskLabel = false;
			main.getPref().putBoolean("rightOpenTaskLabel", false).flush();
		    }
		}
	    }
	})));
    }

}
