/*
 * Routes scene2d touch and key input on the play screen to PlayScreen, choosing each action by the
 * name of the actor that was hit. touchDown handles presses that must react at once (slider jumps,
 * the pause and task toggles, on-screen keyboard keys) and records where a lamp or scroll wheel
 * drag began. touchDragged uses those recorded positions to move the lamp, shift the light, change
 * brightness and set slider volumes, writing each result to preferences. touchUp handles menu
 * labels, task navigation, confirmations and paging. Touch handling acts only on pointer 0, most
 * actions are skipped while the shared menuAnimationStarted flag is set, and keyDown maps the
 * Android Back key onto the same menu actions.
 */
package com.talsalin.dapher.listeners;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;
import com.talsalin.dapher.RainSound;
import com.talsalin.dapher.screens.PlayScreen;

//!!! Over the "PlayScreen" class methods describe what happens when you touch the screen or push the keyboard

public class Listener extends ClickListener
{
    /**
     * Screen whose public flags, getters and action methods every handler goes through.
     */
    private PlayScreen playScreen;
    /**
     * Lamp x at the start of the drag or after the last move; touchDragged subtracts it from the
     * new x to work out how far to shift the light, then overwrites it.
     */
    private float lampStartX;
    /**
     * Local x where the finger grabbed the lamp in touchDown; subtracting it from the pointer x
     * keeps the same spot of the lamp under the finger, and comparing the drag x with it tells a
     * left move from a right one.
     */
    private float fingerXOnTheLamp;
    /**
     * Local y of the previous drag event on the scroll wheel, seeded in touchDown; each drag step
     * compares against it to decide whether brightness goes down or up.
     */
    private float fingerLastYOnTheScrollWheel;

    /**
     * Keeps the screen that all handlers call; the drag fields stay at 0 until touchDown records
     * them.
     */
    public Listener(PlayScreen playScreen)
    {
        this.playScreen = playScreen;
    }

    /**
     * Handles actions that fire on release: main-menu items, task navigation, game-menu and
     * confirmation labels, info and about paging, language choice and the end-of-game overlay. The
     * target's name picks at most one branch; a name that matches none, or whose guard fails, does
     * nothing beyond ClickListener's own bookkeeping.
     */
    public void touchUp (InputEvent event, float x, float y, int pointer, int button)
    {
        // Called before the pointer check, so ClickListener updates its pressed and click state
        // for every pointer, including those this method then ignores.
        super.touchUp(event, x, y, pointer, button);
        // Only pointer 0 triggers actions; releases of other fingers are ignored here.
        if(pointer == 0)
        {
            // The comparisons below call equals on this name, so the hit actor must have a name
            // here.
            String targetObjectName = event.getTarget().getName();

            // Main-menu items respond only when no animation is running and the item is not
            // already the selected one, so tapping the open section again does nothing.
            if(targetObjectName.equals("play") && !playScreen.menuAnimationStarted && !playScreen.selectedMainMenuItem.equals("play"))
            {
                playScreen.playMenuItemTouchSound();

                //Show a little animation, that the main menu label is pressed
                playScreen.showTheMenuLabelAnimation((Label)event.getTarget(), false, false);
                playScreen.showThePlayMenu(false, false);
            }
            else if(targetObjectName.equals("sounds") && !playScreen.menuAnimationStarted && !playScreen.selectedMainMenuItem.equals("sounds"))
            {
                playScreen.playMenuItemTouchSound();
                //Show a little animation, that the label is pressed
                playScreen.showTheMenuLabelAnimation((Label)event.getTarget(), false, false);
                // The main-menu sounds entry passes true as the first argument, where the
                // game-menu sounds entry passes false; the other two flags stay false.
                playScreen.showTheSoundsMenu(true, false, false);
            }
            else if(targetObjectName.equals("about") && !playScreen.menuAnimationStarted && !playScreen.selectedMainMenuItem.equals("about"))
            {
                playScreen.playMenuItemTouchSound();
                //Show a little animation, that the label is pressed
                playScreen.showTheMenuLabelAnimation((Label)event.getTarget(), false, false);
                playScreen.showTheAboutMenu(false);
            }
            else if(targetObjectName.equals("quit") && !playScreen.menuAnimationStarted && !playScreen.selectedMainMenuItem.equals("quit"))
            {
                // Unlike the other main-menu items, quit sets the animation flag itself before
                // opening the confirmation page, which blocks every guarded branch until the flag
                // is cleared again.
                playScreen.menuAnimationStarted = true;
                playScreen.playMenuItemTouchSound();
                //Show a little animation, that the label is pressed
                playScreen.showTheMenuLabelAnimation((Label)event.getTarget(), false, false);
                playScreen.showTheConfirmationPage(true);
            }
            else if(targetObjectName.equals("openTheMainMenu") && !playScreen.menuAnimationStarted && !playScreen.selectedMainMenuItem.equals("openTheMainMenu"))
            {
                // This item only plays the sound and the label animation; no menu is opened here.
                playScreen.playMenuItemTouchSound();
                //Show a little animation, that the label is pressed
                playScreen.showTheMenuLabelAnimation((Label)event.getTarget(), false, false);
            }
            else if(targetObjectName.equals("try") && !playScreen.menuAnimationStarted)
            {
                // tryTouched is what keyDown later checks to decide whether Back opens the game
                // menu instead of the quit confirmation.
                playScreen.tryTouched = true;
                playScreen.playTryTouchSound();
                playScreen.hideTheMainMenu();
                playScreen.hideThePlayMenu();
            }
            else if(targetObjectName.equals("preTask") && !playScreen.menuAnimationStarted)
            {
                // Going back is allowed only from task 2 upward: taskNum 1 does nothing, while
                // taskNum 3 calls preTask.
                if(playScreen.taskNum > 1)
                {
                    playScreen.preTask();
                }
            }
            else if(targetObjectName.equals("nextTask") && !playScreen.menuAnimationStarted)
            {
                //If the user already solved the task
                if(playScreen.taskNum < playScreen.lastOpenedTaskNum)
                {
                    // Moving forward needs taskNum below lastOpenedTaskNum: with lastOpenedTaskNum
                    // 4, tasks 1 to 3 can step forward and task 4 cannot.
                    playScreen.nextTask(false);
                }
            }
            else if(targetObjectName.equals("textArea"))
            {
                //Clear the selection in the text area that appears after a double tap
                playScreen.getTextTA().clearSelection();
            }
            else if(targetObjectName.equals("lampImg"))
            {
                // A released tap on the lamp calls moveThePauseAndTaskLabels; in touchDown, the
                // same lamp press may instead be turned into a click on those labels.
                playScreen.moveThePauseAndTaskLabels();
            }
            else if(event.getTarget().getName().equals("continueLabel") && !playScreen.menuAnimationStarted)
            {
                // Setting the flag before the animation stops a second touch from reaching any
                // guarded branch while the game menu closes.
                playScreen.menuAnimationStarted = true;//TODO why "touchdown" after "touchup"?
                playScreen.playMenuItemTouchSound();

                //Little animation
                playScreen.showTheMenuLabelAnimation((Label)event.getTarget(), false, false);

                //Hide the game menu
                playScreen.hideTheGameMenu(false, false, false);
            }
            else if(event.getTarget().getName().equals("startAgainLabel") && !playScreen.menuAnimationStarted)
            {
                playScreen.menuAnimationStarted = true;//TODO why "touchdown" after "touchup"?
                playScreen.playMenuItemTouchSound();

                // a little animation
                playScreen.showTheMenuLabelAnimation((Label)event.getTarget(), false, false);

                //Start again the trainer
                playScreen.startAgainIsTouched();
            }
            else if(event.getTarget().getName().equals("gameMenuSoundsLabel") && event.getTarget().getUserObject().toString().equals("hidden") && !playScreen.menuAnimationStarted)
            {
                // Reacts only while this label's user object reads hidden; the label is marked
                // shown while the sounds menu is open, so an open sounds menu is not opened twice.
                playScreen.menuAnimationStarted = true;
                playScreen.playMenuItemTouchSound();

                // a little animation
                playScreen.showTheMenuLabelAnimation((Label)event.getTarget(), false, false);

                // The logo's actor name serves as its visibility marker: it is hidden only while
                // named notHidden.
                if(playScreen.getGameLogoImg().getName().equals("notHidden"))
                {
                    playScreen.hideTheGameLogo();
                }

                // Closes the confirmation page with all three flags false before showing the
                // sounds menu in its place.
                playScreen.hideTheConfirmationPage(false, false, false);

                //Show the sounds menu
                playScreen.showTheSoundsMenu(false, false, false);
            }
            else if(event.getTarget().getName().equals("mainMenuLabel") && !playScreen.menuAnimationStarted && (playScreen.getConfirmationTextLabel() == null || (playScreen.getConfirmationTextLabel() != null && playScreen.getConfirmationTextLabel().getUserObject().toString().equals("hidden"))))
            {
                // Runs only when no confirmation label exists yet or the existing one is marked
                // hidden, so a tap while the confirmation is showing does nothing.
                playScreen.menuAnimationStarted = true;//TODO why "touchdown" after "touchup"?
                playScreen.playMenuItemTouchSound();

                // a little label animation
                playScreen.showTheMenuLabelAnimation((Label)event.getTarget(), false, false);

                if(playScreen.getGameLogoImg().getName().equals("notHidden"))
                {
                    playScreen.hideTheGameLogo();
                }
                // The sounds label's user object reads shown while the sounds menu is open; that
                // menu is closed before the confirmation replaces it.
                if(playScreen.getGameMenuSoundsLabel().getUserObject().toString().equals("shown"))
                {
                    playScreen.hideTheSoundsMenu();
                }

                //Show the confirmation
                playScreen.showTheConfirmationPage(false);
            }
            else if(event.getTarget().getName().equals("confirmationYesLabel") && !playScreen.menuAnimationStarted)
            {
                // Yes and No call hideTheConfirmationPage with the first argument true only when
                // the game menu is closed, the second true for Yes and the third true for No. So
                // Yes from the main menu gives (true, true, false), and No from the game menu
                // gives (false, false, true).
                playScreen.menuAnimationStarted = true;//TODO why "touchdown" after "touchup"?
                playScreen.playMenuItemTouchSound2();

                //change label color to white
                playScreen.changeLabelColorToWhite((Label)event.getTarget());

                // a little animation
                playScreen.showTheConfirmationAndOtherLabelAnimation((Label)event.getTarget());

                //hide the screen to the main menu
                if(playScreen.gameMenuIsOpened)
                {
                    playScreen.hideTheConfirmationPage(false, true, false);
                }
                else
                {
                    playScreen.hideTheConfirmationPage(true, true, false);
                }
            }
            else if(event.getTarget().getName().equals("confirmationNoLabel") && !playScreen.menuAnimationStarted)
            {
                playScreen.menuAnimationStarted = true;//TODO why "touchdown" after "touchup"?
                playScreen.playMenuItemTouchSound2();

                //change label color to white
                playScreen.changeLabelColorToWhite((Label)event.getTarget());

                // a little label animation
                playScreen.showTheConfirmationAndOtherLabelAnimation((Label)event.getTarget());

                //hide the screen to the main menu
                if(playScreen.gameMenuIsOpened)
                {
                    playScreen.hideTheConfirmationPage(false, false, true);
                }
                else
                {
                    playScreen.hideTheConfirmationPage(true, false, true);
                }
            }
            else if(event.getTarget().getName().equals("backspaceKey"))
            {
                //for backspace task
                playScreen.getTaskForTheBackspace().cancel();
            }
            else if(event.getTarget().getName().equals("langEngLabel") && !playScreen.menuAnimationStarted)
            {
                playScreen.playKeyTouchSound();
                // The first argument picks the language: true for the English label, false for the
                // Russian one.
                playScreen.changeTheLang(true, false);
            }
            else if(event.getTarget().getName().equals("langRusLabel") && !playScreen.menuAnimationStarted)
            {
                playScreen.playKeyTouchSound();
                playScreen.changeTheLang(false, false);
            }
            else if(event.getTarget().getName().equals("nextTaskInfoLabel") && !playScreen.menuAnimationStarted)
            {
                // The info and about paging labels all follow the same steps: set the flag, play
                // the second sound, whiten the label, animate it, then turn the page.
                playScreen.menuAnimationStarted = true;//TODO why "touchdown" after "touchup"?
                playScreen.playMenuItemTouchSound2();

                //change label color to white
                playScreen.changeLabelColorToWhite((Label)event.getTarget());

                // a little label animation
                playScreen.showTheConfirmationAndOtherLabelAnimation((Label)event.getTarget());

                //next Task info
                playScreen.nextTaskInfo();
            }
            else if(event.getTarget().getName().equals("prevTaskInfoLabel") && !playScreen.menuAnimationStarted)
            {
                playScreen.menuAnimationStarted = true;//TODO why "touchdown" after "touchup"?
                playScreen.playMenuItemTouchSound2();

                //change label color to white
                playScreen.changeLabelColorToWhite((Label)event.getTarget());

                // a little label animation
                playScreen.showTheConfirmationAndOtherLabelAnimation((Label)event.getTarget());

                //prev Task info
                playScreen.prevTaskInfo();
            }
            else if(event.getTarget().getName().equals("aboutNextLabel") && !playScreen.menuAnimationStarted)
            {
                playScreen.menuAnimationStarted = true;//TODO why "touchdown" after "touchup"?
                playScreen.playMenuItemTouchSound2();

                //change label color to white
                playScreen.changeLabelColorToWhite((Label)event.getTarget());

                // a little label animation
                playScreen.showTheConfirmationAndOtherLabelAnimation((Label)event.getTarget());

                //Next About page
                playScreen.nextAboutPage();
            }
            else if(event.getTarget().getName().equals("aboutPrevLabel") && !playScreen.menuAnimationStarted)
            {
                playScreen.menuAnimationStarted = true;//TODO why "touchdown" after "touchup"?
                playScreen.playMenuItemTouchSound2();

                //change label color to white
                playScreen.changeLabelColorToWhite((Label)event.getTarget());

                // a little label animation
                playScreen.showTheConfirmationAndOtherLabelAnimation((Label)event.getTarget());

                //Prev about page
                playScreen.prevAboutPage();
            }
            else if(event.getTarget().getName().equals("theGameWasFinishedBg") && event.getTarget().getUserObject().toString().equals("canClose"))
            {
                // The finished-game overlay closes on release only once its user object reads
                // canClose; before that, taps on it are ignored.
                playScreen.hideTheGameWasFinishedBackground();
            }
        }
    }

    /**
     * Follows a pointer-0 drag using the fields touchDown set for the same actor. A press that
     * touchDown answered with false gives the listener no touch focus, so its drags never arrive
     * here.
     */
    public void touchDragged(InputEvent event, float x, float y, int pointer)
    {
        if(pointer == 0)
        {
            // Unlike touchUp, the ClickListener bookkeeping here runs only for pointer 0.
            super.touchDragged(event, x, y, pointer);
            //animation for Slider
            if(event.getTarget().getName().equals("underBgMusicSliderFragment"))
            {
                // Maps the touch x on the wider fragment behind the slider to a value. The slider
                // is taken as centred, so its left edge sits (W - w)/2 in, and the divisor
                // simplifies to the slider width w, with a scale of 0.75. With W 400 and w 300, x
                // 200 gives (200 - 50) * 0.75 / 300 = 0.375, and x 50 gives 0.
                playScreen.getBgMusicSlider().setValue((x - (event.getTarget().getWidth()-playScreen.getBgMusicSlider().getWidth())/2)*0.75f/
                        (event.getTarget().getWidth()-(event.getTarget().getWidth()-playScreen.getBgMusicSlider().getWidth())));
                // Rain plays at a third of the music volume, so 0.375 gives 0.125; the music takes
                // the slider value itself, and that volume is saved under bgMusicValue.
                RainSound.rainSound.setVolume(playScreen.getBgMusicSlider().getValue()/3);
                playScreen.getBgMusic().setVolume(playScreen.getBgMusicSlider().getValue());
                playScreen.getMain().getPref().putFloat("bgMusicValue", playScreen.getBgMusic().getVolume()).flush();// Set music value
            }
            else if(event.getTarget().getName().equals("underSoundEffectSliderFragment"))
            {
                // Same mapping for the effects slider; only the preference is written, and no
                // volume is applied here.
                playScreen.getSoundEffectsSlider().setValue((x - (event.getTarget().getWidth()-playScreen.getSoundEffectsSlider().getWidth())/2)*0.75f/
                        (event.getTarget().getWidth()-(event.getTarget().getWidth()-playScreen.getSoundEffectsSlider().getWidth())));
                playScreen.getMain().getPref().putFloat("soundEffectsValue", playScreen.getSoundEffectsSlider().getValue()).flush();//set click sounds value
            }
            //animation for Slider finished

            //animation for the lamp
            else if(event.getTarget().getName() != null && event.getTarget().getName().equals("lampImg"))
            {
                // Zeroing scrollWheelDisplayTime on each step restarts that count for as long as
                // the drag continues.
                playScreen.scrollWheelDisplayTime = 0;

                //show the scroll wheel
                playScreen.showTheScrollWheel();


                // Left limit L = book x + (book right edge - fragment x). The branches are tried
                // in order. First, snap to L if the finger would put the lamp left of it. Second,
                // follow the finger while the lamp is right of L and the finger is left of the
                // grab point. Third, snap so the right edge meets the fragment x. Fourth, follow
                // the finger rightward. With book x 100, width 200 and fragment x 250, L = 150.
                if (Gdx.input.getX() - fingerXOnTheLamp < playScreen.getBookImg().getX()+(playScreen.getBookImg().getX()+playScreen.getBookImg().getWidth()-playScreen.getFragmentImg().getX())) {
                    event.getTarget().setX(playScreen.getBookImg().getX()+(playScreen.getBookImg().getX()+playScreen.getBookImg().getWidth()-playScreen.getFragmentImg().getX()));
                    // The light moves a third of the lamp's shift in the same direction, so a lamp
                    // moving from 200 to 170 moves the light left by 10. lampStartX is then
                    // updated so the next step counts only new movement.
                    playScreen.getLightImg().setX(playScreen.getLightImg().getX() - (lampStartX - event.getTarget().getX())/3);
                    lampStartX = event.getTarget().getX();
                    // Positions are saved as fractions of the screen width and flushed on every
                    // step; lamp x 270 on a 1080 wide screen stores 0.25.
                    playScreen.getMain().getPref().putFloat("lampX", event.getTarget().getX()/Gdx.graphics.getWidth()).flush();
                    playScreen.getMain().getPref().putFloat("lightX", playScreen.getLightImg().getX()/Gdx.graphics.getWidth()).flush();
                }
                else if (event.getTarget().getX() > playScreen.getBookImg().getX()+(playScreen.getBookImg().getX()+playScreen.getBookImg().getWidth()-playScreen.getFragmentImg().getX()) && x < fingerXOnTheLamp) {
                    // Follows the finger only while it moves left of the grab point; x here is the
                    // lamp-local drag x.
                    event.getTarget().setX(Gdx.input.getX() - fingerXOnTheLamp);
                    playScreen.getLightImg().setX(playScreen.getLightImg().getX() - (lampStartX - event.getTarget().getX())/3);
                    lampStartX = event.getTarget().getX();
                    playScreen.getMain().getPref().putFloat("lampX", event.getTarget().getX()/Gdx.graphics.getWidth()).flush();
                    playScreen.getMain().getPref().putFloat("lightX", playScreen.getLightImg().getX()/Gdx.graphics.getWidth()).flush();
                }
                else if (Gdx.input.getX() + event.getTarget().getWidth() - fingerXOnTheLamp > playScreen.getFragmentImg().getX()) {
                    // Right limit: the lamp's right edge stops at the fragment x, so fragment x
                    // 800 and lamp width 120 give lamp x 680.
                    event.getTarget().setX(playScreen.getFragmentImg().getX() - event.getTarget().getWidth());
                    playScreen.getLightImg().setX(playScreen.getLightImg().getX() - (lampStartX - event.getTarget().getX())/3);
                    lampStartX = event.getTarget().getX();
                    playScreen.getMain().getPref().putFloat("lampX", event.getTarget().getX()/Gdx.graphics.getWidth()).flush();
                    playScreen.getMain().getPref().putFloat("lightX", playScreen.getLightImg().getX()/Gdx.graphics.getWidth()).flush();
                }
                else if (event.getTarget().getX() + event.getTarget().getWidth() < playScreen.getFragmentImg().getX() && x > fingerXOnTheLamp) {
                    event.getTarget().setX(Gdx.input.getX() - fingerXOnTheLamp);
                    // Adding (new - old)/3 here equals the other branches' subtraction of (old -
                    // new)/3.
                    playScreen.getLightImg().setX(playScreen.getLightImg().getX() + (event.getTarget().getX() - lampStartX)/3);
                    lampStartX = event.getTarget().getX();
                    playScreen.getMain().getPref().putFloat("lampX", event.getTarget().getX()/Gdx.graphics.getWidth()).flush();
                    playScreen.getMain().getPref().putFloat("lightX", playScreen.getLightImg().getX()/Gdx.graphics.getWidth()).flush();
                }
            }

            // A separate if, outside the chain above, so it is checked on every pointer-0 drag.
            if (event.getTarget().getName() != null && event.getTarget().getName().equals("scrollWheel"))
            {
                //"Scrolling" means that we touch the scroll wheel

                playScreen.scrollWheelDisplayTime = 0;
                //this variable will be changed on the 0

                //show the scroll wheel
                playScreen.showTheScrollWheel();

                // Each drag event below the last y lowers brightness by 0.03, and each one above
                // raises it by 0.03: one step per event, however far the finger moved. Lowering
                // stops at 0.3 or less, and raising once above 0.95. From the default 1.0, 23 down
                // steps reach about 0.31 and one more gives about 0.28, the lowest; raising from
                // there ends at about 0.97.
                if (y < fingerLastYOnTheScrollWheel && playScreen.getMain().getPref().getFloat("brightness", 1f) > 0.3f)
                {
                    //LOWER THE BRIGHTNESS OF THE LAMP
                    playScreen.playScrollSound();//Play the sound of the scroll wheel
                    playScreen.ScrollWheelAnimation(true);//animation for the scroll wheel
                    // The light's alpha is animated to the same new value that is then stored, so
                    // the light and the saved brightness match.
                    playScreen.getLightImg().addAction(Actions.alpha(playScreen.getMain().getPref().getFloat("brightness", 1f) - 0.03f));
                    playScreen.getMain().getPref().putFloat("brightness", playScreen.getMain().getPref().getFloat("brightness", 1f) - 0.03f).flush();
                }
                else if (y > fingerLastYOnTheScrollWheel && playScreen.getMain().getPref().getFloat("brightness", 1f) <= 0.95f)
                {
                    //UPGRADE THE BRIGHTNESS OF THE LAMP
                    playScreen.playScrollSound();//Play the sound of the scroll wheel
                    playScreen.ScrollWheelAnimation(false);//animation for the scroll wheel
                    playScreen.getLightImg().addAction(Actions.alpha(playScreen.getMain().getPref().getFloat("brightness", 1f) + 0.03f));
                    playScreen.getMain().getPref().putFloat("brightness", playScreen.getMain().getPref().getFloat("brightness", 1f) + 0.03f).flush();
                }

                //Remember the finger position
                fingerLastYOnTheScrollWheel = y;
            }
        }
    }

    /**
     * Handles presses that act at once. Returning false (an unnamed target, training running, or a
     * press turned into a label click) keeps the rest of that touch from being routed to this
     * listener, so no drag or release follows here; otherwise ClickListener's result is returned.
     */
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
    {
        if(pointer == 0)
        {
            // Rejects unnamed actors before any name comparison, which would otherwise call equals
            // on null.
            if (event.getTarget().getName() == null)
            {
                return false;
            }
            if(event.getTarget().getName().equals("underBgMusicSliderFragment"))
            {
                playScreen.getBgMusicSlider().setValue((x - (event.getTarget().getWidth()-playScreen.getBgMusicSlider().getWidth())/2)*0.75f/
                        (event.getTarget().getWidth()-(event.getTarget().getWidth()-playScreen.getBgMusicSlider().getWidth())));
                RainSound.rainSound.setVolume(playScreen.getBgMusicSlider().getValue()/3);
                playScreen.getBgMusic().setVolume(playScreen.getBgMusicSlider().getValue());
                playScreen.getMain().getPref().putFloat("bgMusicValue", playScreen.getBgMusic().getVolume()).flush();// Set music value
            }
            else if(event.getTarget().getName().equals("underSoundEffectSliderFragment"))
            {
                playScreen.getSoundEffectsSlider().setValue((x - (event.getTarget().getWidth()-playScreen.getSoundEffectsSlider().getWidth())/2)*0.75f/
                        (event.getTarget().getWidth()-(event.getTarget().getWidth()-playScreen.getSoundEffectsSlider().getWidth())));
                playScreen.getMain().getPref().putFloat("soundEffectsValue", playScreen.getSoundEffectsSlider().getValue()).flush();//set click sounds value
            }
            else if(event.getTarget().getName() != null && event.getTarget().getName().equals("lampImg"))
            {
                // While training runs, the lamp, scroll wheel and fragment ignore presses, so none
                // of them can be dragged.
                if(playScreen.trainingStarted)
                {
                    return false;
                }
                //First check, if the pause or task label was touched
                //Check if the pause and task label is touched
                //Don't drag and drop the lamp then
                if(playScreen.getPauseLabel() != null && playScreen.getPauseLabel().getUserObject().toString().equals("pauseAndTaskLabelsAreShown"))
                {
                    // Only while the pause label's user object says both labels are shown, the
                    // press's local point plus the lamp position is tested against each label's
                    // bounds. For example, lamp x 100 and local x 30 give 130, inside a label
                    // spanning 120 to 180.
                    if(event.getTarget().getX()+x >= playScreen.getPauseLabel().getX() && event.getTarget().getX()+x <= playScreen.getPauseLabel().getX()+playScreen.getPauseLabel().getWidth() &&
                            event.getTarget().getY()+y >= playScreen.getPauseLabel().getY() && event.getTarget().getY()+y <= playScreen.getPauseLabel().getY()+playScreen.getPauseLabel().getHeight())
                    {
                        //Click manually on the label
                        InputEvent simulatePauseLabelTouchEvent = Pools.obtain(InputEvent.class);
                        // The pooled event is fired on the label as touchDown and then touchUp, so
                        // the label's own listeners react as to a click. Freeing it in finally
                        // returns it to the pool even if a handler throws.
                        simulatePauseLabelTouchEvent.reset();// fill default values
                        simulatePauseLabelTouchEvent.setButton(Input.Buttons.LEFT);
                        simulatePauseLabelTouchEvent.setRelatedActor(playScreen.getPauseLabel());
                        try {
                            simulatePauseLabelTouchEvent.setType(InputEvent.Type.touchDown);
                            playScreen.getPauseLabel().fire(simulatePauseLabelTouchEvent);
                            simulatePauseLabelTouchEvent.setType(InputEvent.Type.touchUp);
                            playScreen.getPauseLabel().fire(simulatePauseLabelTouchEvent);
                        } finally {
                            Pools.free(simulatePauseLabelTouchEvent);
                        }


                        // Returning false here means no lamp drag starts for this press.
                        return false;
                    }
                    else if(event.getTarget().getX()+x >= playScreen.getOpenTheTaskLabel().getX() && event.getTarget().getX()+x <= playScreen.getOpenTheTaskLabel().getX()+playScreen.getOpenTheTaskLabel().getWidth() &&
                            event.getTarget().getY()+y >= playScreen.getOpenTheTaskLabel().getY() && event.getTarget().getY()+y <= playScreen.getOpenTheTaskLabel().getY()+playScreen.getOpenTheTaskLabel().getHeight())
                    {
                        //Click manually on the label
                        InputEvent simulateOpenTheTaskLabelTouchEvent = Pools.obtain(InputEvent.class);
                        simulateOpenTheTaskLabelTouchEvent.reset();// fill default values
                        simulateOpenTheTaskLabelTouchEvent.setButton(Input.Buttons.LEFT);
                        simulateOpenTheTaskLabelTouchEvent.setRelatedActor(playScreen.getOpenTheTaskLabel());
                        try {
                            simulateOpenTheTaskLabelTouchEvent.setType(InputEvent.Type.touchDown);
                            playScreen.getOpenTheTaskLabel().fire(simulateOpenTheTaskLabelTouchEvent);
                            simulateOpenTheTaskLabelTouchEvent.setType(InputEvent.Type.touchUp);
                            playScreen.getOpenTheTaskLabel().fire(simulateOpenTheTaskLabelTouchEvent);
                        } finally {
                            Pools.free(simulateOpenTheTaskLabelTouchEvent);
                        }

                        return false;
                    }
                }

                // Records the grab point and the lamp's starting x, which touchDragged needs
                // before the first move.
                playScreen.scrollWheelDisplayTime = 0;
                playScreen.showTheScrollWheel();
                fingerXOnTheLamp = x;
                lampStartX = event.getTarget().getX();
            }
            else if(event.getTarget().getName() != null && event.getTarget().getName().equals("scrollWheel"))
            {
                if(playScreen.trainingStarted)
                {
                    return false;
                }
                playScreen.scrollWheelDisplayTime = 0;
                //this variable will be changed on the 0

                //show the scroll wheel
                playScreen.showTheScrollWheel();

                // Seeds the last y so the first drag step compares against the press point.
                fingerLastYOnTheScrollWheel = y;
            }
            else if(event.getTarget().getName().equals("fragmentImg"))
            {
                if(playScreen.trainingStarted)
                {
                    return false;
                }
                playScreen.scrollWheelDisplayTime = 0;
                //this variable will be changed on the 0

                //show the scroll wheel
                playScreen.showTheScrollWheel();

            }
            else if(event.getTarget().getName().equals("pause") && !playScreen.gameMenuIsOpened && !playScreen.menuAnimationStarted)
            {
                // The pause label toggles the game menu. When the menu is closed, a press opens it
                // with a label animation; when it is open, a press closes it without one. Both are
                // blocked while an animation runs.
                playScreen.menuAnimationStarted = true;//touchDown after touchUp fix
                playScreen.playMenuItemTouchSound2();

                //Show a little animation, that the label is pressed
                playScreen.showTheMenuLabelAnimation2((Label)event.getTarget(), false);

                playScreen.showTheGameMenu();
            }
            else if(event.getTarget().getName().equals("pause") && playScreen.gameMenuIsOpened && !playScreen.menuAnimationStarted)
            {
                playScreen.menuAnimationStarted = true;//touchDown after touchUp fix
                playScreen.playMenuItemTouchSound2();

                playScreen.hideTheGameMenu(true, false, false);
            }
            else if(event.getTarget().getName().equals("openTheTask") && !playScreen.taskInfoIsOpened && !playScreen.menuAnimationStarted)
            {
                // openTheTask toggles the task info in the same way, choosing by taskInfoIsOpened.
                playScreen.menuAnimationStarted = true;//touchDown after touchUp fix
                playScreen.playMenuItemTouchSound2();

                //Show a little animation, that the label is pressed
                playScreen.showTheMenuLabelAnimation2((Label)event.getTarget(), false);

                playScreen.showTheTaskInfo();
            }
            else if (event.getTarget().getName().equals("openTheTask") && playScreen.taskInfoIsOpened && !playScreen.menuAnimationStarted)
            {
                playScreen.menuAnimationStarted = true;//touchDown after touchUp fix
                playScreen.playMenuItemTouchSound2();

                playScreen.hideTheTaskInfo();
            }
            else if((event.getTarget().getName().equals("letterKey") ||
                    event.getTarget().getName().equals("commaKey") ||
                    event.getTarget().getName().equals("dotKey")) && !playScreen.menuAnimationStarted)
            {
                playScreen.playKeyTouchSound();
                // Letter, comma and dot keys write the text shown on the button itself, so the
                // target must be an ImageTextButton.
                playScreen.writeALetter(((ImageTextButton)event.getTarget()).getText().toString());//for writing the sign on the keys
            }
            else if(event.getTarget().getName().equals("spaceKey") && !playScreen.menuAnimationStarted)
            {
                playScreen.playKeyTouchSound();
                playScreen.writeALetter(" ");//for writing a space on the keys
            }
            else if(event.getTarget().getName().equals("backspaceKey") && !playScreen.menuAnimationStarted)
            {
                // Backspace starts a timer on press; the matching release in touchUp cancels it.
                playScreen.playKeyTouchSound();

                //for the backspace task
                playScreen.startTimerForTheBackspace();
            }

            // For every press not rejected above, ClickListener's touchDown decides the return
            // value.
            return super.touchDown(event, x, y, pointer, button);
        }

        // Other pointers are refused, so their drags and releases never reach this listener.
        return false;
    }

    /**
     * Maps the Android Back key to the first case that fits, tried in order. In the main menu it
     * opens the quit confirmation; after try was touched it opens the game menu; otherwise it
     * closes an open game menu or task info. Nothing happens while an animation runs, once quit is
     * set, or while getToNext is true.
     */
    public boolean keyDown(InputEvent event, int keycode)
    {
        //for the android back key
        //quits the game or display the game menu
        if(keycode == Input.Keys.BACK && !playScreen.menuAnimationStarted && !playScreen.quit && !playScreen.getToNext())
        {
            // The quit label must exist, be touchable and not already be selected, so Back does
            // not reopen a quit confirmation that is already showing.
            if(!playScreen.tryTouched && !playScreen.gameMenuIsOpened && !playScreen.taskInfoIsOpened && playScreen.getQuitLabel() != null && !playScreen.selectedMainMenuItem.equals("quit") && playScreen.getQuitLabel().getTouchable() == Touchable.enabled)
            {
                playScreen.menuAnimationStarted = true;//TODO why "touchdown" after "touchup"?
                playScreen.playMenuItemTouchSound();

                //Show a little animation, that the label is pressed
                playScreen.showTheMenuLabelAnimation(playScreen.getQuitLabel(), false, false);

                //show the confirmation widget
                playScreen.showTheConfirmationPage(true);
            }
            else if(playScreen.tryTouched && !playScreen.gameMenuIsOpened && !playScreen.taskInfoIsOpened && playScreen.getPauseLabel() != null)
            {
                playScreen.menuAnimationStarted = true;//touchDown after touchUp fix
                playScreen.playMenuItemTouchSound2();

                //Show a little animation, that the label is pressed
                playScreen.showTheMenuLabelAnimation2(playScreen.getPauseLabel(), false);

                playScreen.showTheGameMenu();
            }
            else if(playScreen.gameMenuIsOpened)
            {
                // The game menu is checked before the task info, so if both flags were set, Back
                // would close only the game menu.
                playScreen.menuAnimationStarted = true;//touchDown after touchUp fix
                playScreen.playMenuItemTouchSound2();

                playScreen.hideTheGameMenu(true, false, false);
            }
            else if(playScreen.taskInfoIsOpened)
            {
                playScreen.menuAnimationStarted = true;//touchDown after touchUp fix
                playScreen.playMenuItemTouchSound2();

                playScreen.hideTheTaskInfo();
            }
        }

        // The keycode is passed on to ClickListener whether or not Back was handled.
        return super.keyDown(event, keycode);
    }
}
