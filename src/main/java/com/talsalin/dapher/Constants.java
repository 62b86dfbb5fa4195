package com.talsalin.dapher;

public class Constants {
	// the number of images in the animation scroll wheels during the game
	public static final int SCROLL_WHEEL_ANIMATION_IMAGES_COUNT = 4;
	// the number of images of menu item animation when it is pressed
	public static final int MENU_LABEL_ANIMATION_IMAGES_COUNT = 16;
	// the number of images of menu and confirmation item animation
	public static final int GAME_MENU_AND_CONFIRMATION_LABEL_ANIMATION_IMAGES_COUNT = 12;
	// the number of images in the animation scroll wheels when moving scrolling
	public static final int SCROLL_WHEEL_MOVE_ANIMATION_IMAGES_COUNT = 19;
	// the number of tasks in the current game version
	public static final int TASKS_COUNT = 15;
	// the maximum number of keyboard keys not counting space and delete
	public static final int KEYS_LETTERS_MAX_COUNT = 22;
	// the number of training pages
	public static final int TRAINING_PAGES_COUNT = 6;
	// buffer for the path to the images that depends on the size of the screen
	public static String SELECTED_RES_PATH = new String();
	// folder with images for devices with low resolution
	public static final String LOW_RES_PATH = "low/";
	// folder with images for devices with high resolution
	public static final String HIGH_RES_PATH = "high/";
	// additional holder for a long line with labels
	public static final String LINE_LABELS_TEXT = "--------------";
	// the folder with the studio logo images
	public static final String TALSALIN_STUDIO_LOGO_PATH = "TalsalinStudioLogo/";
	// the name of localization for English language for preference
	public static final String LANG_ENG_FOR_PREF_AND_COMPARE = "eng";
	// the name of localization for Russian language for preference
	public static final String LANG_RUS_FOR_PREF_AND_COMPARE = "rus";
	// the font has all the necessary characters, it is English and Russian
	public static final String FONT_CHARS = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя"
			+ "abcdefghijklmnopqrstuvwxyz"
			+ "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ"
			+ "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			+ "0123456789][_!$%#@|\\/?-+=()*&.;:,{}\"´`'<>";
	
	/***********************Service Images, Sounds Music And Etc************************/
	// the address of the game skin
	public static final String SKIN_JSON_PATH = "skin/skin.json";
	// the path to the game logo image
	public static final String GAME_LOGO_IMAGE_PATH = "gameLogo.png";
	// the path to the background image
	public static final String BACKGROUND_IMAGE_PATH = "background.png";
	// the path to the black background image
	public static final String BLACK_BACKGROUND_IMAGE = "blackBackground.png";
	// the path to the game font
	public static final String FONT_PATH = "font.ttf";
	// the path to the file of authors on English in txt format
	public static final String ENG_AUTHORS_FILE_PATH = "files/eng/authors.txt";
	// the path to the file of authors on Russian in txt format
	public static final String RUS_AUTHORS_FILE_PATH = "files/rus/authors.txt";
	// the path to the floor sound
	public static final String FLOOR_SOUND_PATH = "sounds/floorSound.wav";
	// the path to the light switch on sound
	public static final String LIGHT_SWITCH_ON_SOUND_PATH = "sounds/lightSwitchOn.wav";
	// the path to the light image
	public static final String LIGHT_IMAGE_PATH = "light.png";
	// the path to the lamp off image
	public static final String LAMP_OFF_IMAGE_PATH = "lamp/lampOff.png";
	// the path to the lamp on image
	public static final String LAMP_ON_IMAGE_PATH = "lamp/lampOn.png";
	// the path to the background music
	public static final String BACKGROUND_MUSIC_PATH = "sounds/bgMusic.mp3";
	// the path to the info dialog background image
	public static final String INFO_IMAGE_PATH = "infoDialogBackground.png";
	// the path to the image of the keyboard as a background
	public static final String KEYBOARD_BACKGROUND_IMAGE_PATH = "keyboardBackground.png";
	// the path to the normal key up image
	public static final String KEY_UP_IMAGE_PATH = "keys/keyUp.png";
	// the path to the normal key down image
	public static final String KEY_DOWN_IMAGE_PATH = "keys/keyDown.png";
	// the path to the light key up image
	public static final String LIGHT_KEY_UP_IMAGE_PATH = "keys/lightKeyUp.png";
	// the path to the light key down image
	public static final String LIGHT_KEY_DOWN_IMAGE_PATH = "keys/lightKeyDown.png";
	// the path to the light large key up image
	public static final String LIGHT_LARGE_KEY_UP_IMAGE_PATH = "keys/lightLargeKeyUp.png";
	// the path to the light large key down image
	public static final String LIGHT_LARGE_KEY_DOWN_IMAGE_PATH = "keys/lightLargeKeyDown.png";
	// the path to the image of the text area background
	public static final String TEXT_AREA_BACKGROUND_PATH = "textAreaBackground.png";
	// the path to the rain sound
	public static final String RAIN_SOUND_PATH = "sounds/rain.mp3";
	// the path to the sound of flipping a scroll wheel
	public static final String SCROLL_SOUND_PATH = "sounds/scrollSound.wav";
	// the path to the sound of pressing items of menu
	public static final String MENU_ITEM_TOUCH_SOUND_PATH = "sounds/menuItemTouchSound.wav";
	// the path to another sound of pressing menu items
	public static final String MENU_ITEM_TOUCH_SOUND2_PATH = "sounds/menuItemTouchSound2.wav";
	// the path to the sound of touching the try label
	public static final String TRY_TOUCH_SOUND_PATH = "sounds/tryTouchSound.wav";
	// sound to click on the keyboard key
	public static final String KEY_TOUCH_SOUND_PATH = "sounds/keyTouchSound.wav";
	// the path to the book image
	public static final String BOOK_IMAGE_PATH = "book.png";
	// the path to the fragment image
	public static final String FRAGMENT_IMAGE_PATH = "fragment.png";
	// the sound of a door
	public static final String DOOR_SOUND_PATH = "sounds/doorSound.wav";
	// the sound of turning off the lights
	public static final String LIGHT_SWITCH_OFF_SOUND_PATH = "sounds/lightSwitchOff.wav";
	/**********************************Images Of Task Number Control***********************************/
	// the path to the background image of task number control of the first task
	public static final String TASK_NUM_FIRST_BACKGROUND_PATH = "tasksControl/first.png";
	// the path to the background image of task number control of the last task
	public static final String TASK_NUM_LAST_BACKGROUND_PATH = "tasksControl/last.png";
	// the path to the background image of task number control of the average task
	public static final String TASK_NUM_AVERAGE_BACKGROUND_PATH = "tasksControl/average.png";
	// the path to the background image of task number control of the first and last task at the same time
	public static final String TASK_NUM_FIRST_AND_LAST_BACKGROUND_PATH = "tasksControl/firstAndLast.png";
	/**********************************Animation And Screenshot Folders****************************************/
	// the folder with training screenshots
	public static final String TRAINING_SCREENSHOTS_PATH = "training/";
	// the path to the folder with animation during scrolling decorative wheels
	public static final String SCROLL_WHEELS_ANIMATION_IMAGES_PATH = "scrollWheelRoll/";
	// path to the folder with animation when scrolling the wheel of the text area
	public static final String SCROLL_WHEEL_MOVE_ANIMATION_IMAGES_PATH = "scrollWheelMove/";
	// the path to the folder with animation when you click on one of the menu items
	public static final String MENU_LABEL_ANIMATION_IMAGES_PATH = "menuAnim/";
	// folder with animation of game menu and confirmation labels
	public static final String GAME_MENU_AND_CONFIRMATION_LABEL_ANIMATION_IMAGES_PATH = "gameMenuAndConfirmationAnim/";
	// folder with loading background
	public static final String LOADING_BACKGROUND_PATH = "loadingBackground/";
	// array with the number of screenshots for each English screen training
	public static final int[] ENG_TRAINING_SCREENSHOT_IMG_COUNTS = { 1, 5, 10, 5, 4, 5 };
	// array with the number of screenshots for each Russian screen training
	public static final int[] RUS_TRAINING_SCREENSHOT_IMG_COUNTS = { 1, 5, 10, 5, 4, 7 };
	/********************************* Button labels ************************************/
	// the text of the English language label
	public static final String LANG_ENG_LABEL_TEXT = "ENG";
	// the text of the Russian language label
	public static final String LANG_RUS_LABEL_TEXT = "РУС";
	// the text of the slash label
	public static final String LANG_SLASH_LABEL_TEXT = "/";
	// the text of the load label on a loading screen
	public static final String ENG_LOADING_LABEL_TEXT = "LOADING...";
	// the text of the load label on a loading screen
	public static final String RUS_LOADING_LABEL_TEXT = "ЗАГРУЗКА...";
	// the text of the difficulty label
	public static final String ENG_DIFFICULTY_LABEL_TEXT = "-DIFFICULTY-";
	// the text of the difficulty label
	public static final String RUS_DIFFICULTY_LABEL_TEXT = "-СЛОЖНОСТЬ-";
	// the text of the label of the encryption methods
	public static final String ENG_ENCRYPTION_METHOD_LABEL_TEXT = "-ENCRYPTION METHOD-";
	// the text of the label of the encryption methods
	public static final String RUS_ENCRYPTION_METHOD_LABEL_TEXT = "-МЕТОД ШИФРОВАНИЯ-";
	// the text of the ciphers
	public static final String ENG_CIPHER_HEADER_LABEL_TEXT = "CIPHER";
	// the text of the ciphers
	public static final String RUS_CIPHER_HEADER_LABEL_TEXT = "ШИФР";
	// the text of the task header
	public static final String ENG_HEADER_TASK_LABEL_TEXT = "TASK";
	// the text of the task header
	public static final String RUS_HEADER_TASK_LABEL_TEXT = "ЗАДАЧА";
	// the text of the text header
	public static final String ENG_TEXT_HEADER_LABEL_TEXT = "TEXT";
	// the text of the text header
	public static final String RUS_TEXT_HEADER_LABEL_TEXT = "ТЕКСТ";
	// the text of the sounds
	public static final String ENG_SOUNDS_LABEL_TEXT = "SOUNDS";
	// the text of the sounds
	public static final String RUS_SOUNDS_LABEL_TEXT = "ЗВУКИ";
	// the text of the background music
	public static final String ENG_BG_MUSIC_LABEL_TEXT = "BACKGROUND MUSIC";
	// the text of the background music
	public static final String RUS_BG_MUSIC_LABEL_TEXT = "ФОНОВАЯ МУЗЫКА";
	// the text of the sound effects
	public static final String ENG_SOUNDS_EFFECTS_LABEL_TEXT = "SOUND EFFECTS";
	// the text of the sound effects
	public static final String RUS_SOUNDS_EFFECTS_LABEL_TEXT = "ЗВУКОВЫЕ ЭФФЕКТЫ";
	// text of the decryption task label
	public static final String ENG_OPEN_THE_TASK_LABEL_TEXT = "[TASK]";
	// text of the decryption task label
	public static final String RUS_OPEN_THE_TASK_LABEL_TEXT = "[ЗАДАЧА]";
	// description by the language of the current training
	public static final String ENG_LANGUAGE_LABEL_TEXT_FOR_TRAINING = "ENGLISH";
	// description by the language of the current training
	public static final String RUS_LANGUAGE_LABEL_TEXT_FOR_TRAINING = "РУССКИЙ";
	// the text of the finish button for training
	public static final String ENG_TRAINING_FINISH_LABEL_TEXT = "FINISH";
	// the text of the finish button for training
	public static final String RUS_TRAINING_FINISH_LABEL_TEXT = "ЗАВЕРШИТЬ";
	// the text of the pause in English
	public static final String ENG_PAUSE_LABEL_TEXT = "[PAUSE]";
	// the text of the pause in Russian
	public static final String RUS_PAUSE_LABEL_TEXT = "[ПАУЗА]";
	// the text of the play label in English
	public static final String ENG_PLAY_LABEL_TEXT = "PLAY";
	// the text of the play label in Russian
	public static final String RUS_PLAY_LABEL_TEXT = "ИГРАТЬ";
	// the text of the quit label in English
	public static final String ENG_QUIT_LABEL_TEXT = "QUIT";
	// the text of the quit label in Russian
	public static final String RUS_QUIT_LABEL_TEXT = "ВЫХОД";
	// the text of the menu label in English
	public static final String ENG_MAIN_MENU_LABEL_TEXT = " MENU";
	// the text of the menu label in Russian
	public static final String RUS_MAIN_MENU_LABEL_TEXT = " МЕНЮ";
	// message shown when the screen size is not supported
	public static final String NOT_SUPPORTED_LABEL_TEXT = "SORRY, BUT THE SIZE OF THIS\nSCREEN IS UNAVAILABLE. PLEASE\nTRY AGAIN FROM ANOTHER DEVICE.";
	// the text of the legend about the impossibility of determining the message length
	public static final String ENG_THE_LENGTH_OF_THE_TEXT_IS_IMPERMISSIBLE = "TEXT LENGTH IS\nUNAVAILABLE.";
	// the text of the legend about the impossibility of determining the message length
	public static final String RUS_THE_LENGTH_OF_THE_TEXT_IS_IMPERMISSIBLE = "ВЕЛИЧИНА ТЕКСТА\nНЕПОЗВОЛИТЕЛЬНА.";
	// informational message about the completion of the game
	public static final String ENG_THE_GAME_WAS_FINISHED_LABEL_TEXT = "A PERSON'S LIFE IS ALSO A GAME, THE "
			+ "END\nOF WHICH IS USUALLY NOT A VICTORY,\nYOU HAVE FINISHED THIS GAME WITH\nA VICTORY, CONGRATULATIONS.";
	// informational message about the completion of the game
	public static final String RUS_THE_GAME_WAS_FINISHED_LABEL_TEXT = "ЖИЗНЬ ЧЕЛОВЕКА ТОЖЕ ИГРА, КОНЕЦ\nКОТОРОЙ "
			+ "ОБЫЧНО НЕ ПОБЕДА, ЭТУ ИГРУ\nТЫ ЗАКОНЧИЛ ПОБЕДОЙ, ПОЗДРАВЛЯЮ!";
	// label text in the game interface to resume the game
	public static final String ENG_GAME_MENU_CONTINUE_LABEL_TEXT = "CONTINUE";
	// label text in the game interface to resume the game
	public static final String RUS_GAME_MENU_CONTINUE_LABEL_TEXT = "ПРОДОЛЖАТЬ";
	// label text in the menu of the game for starting the game over
	public static final String ENG_GAME_MENU_START_AGAIN_LABEL_TEXT = "START AGAIN";
	// label text in the menu of the game for starting the game over
	public static final String RUS_GAME_MENU_START_AGAIN_LABEL_TEXT = "НАЧАТЬ ЗАНОВО";
	// label text in the menu of the game for going to the main menu
	public static final String ENG_GAME_MENU_MAIN_MENU_LABEL_TEXT = "MAIN MENU";
	// label text in the menu of the game for going to the main menu
	public static final String RUS_GAME_MENU_MAIN_MENU_LABEL_TEXT = "ГЛАВНАЯ МЕНЮ";
	// the text of the about label
	public static final String ENG_ABOUT_LABEL_TEXT = "ABOUT";
	// the text of the about label
	public static final String RUS_ABOUT_LABEL_TEXT = "ОБ ИГРЕ";
	// label text in the menu of the game for going to the sounds
	public static final String ENG_GAME_MENU_SOUNDS_LABEL_TEXT = "SOUNDS";
	// label text in the menu of the game for going to the sounds
	public static final String RUS_GAME_MENU_SOUNDS_LABEL_TEXT = "ЗВУКИ";
	// game confirmation request on English
	public static final String ENG_CONFIRMATION_TEXT_LABEL_TEXT = "ARE YOU SURE ?";
	// game confirmation request on Russian
	public static final String RUS_CONFIRMATION_TEXT_LABEL_TEXT = "ВЫ УВЕРЕНЫ ?";
	// consent to take some action on the confirmation panel on English
	public static final String ENG_CONFIRMATION_CONFIRM_LABEL_TEXT = "[YES]";
	// consent to take some action on the confirmation panel on Russian
	public static final String RUS_CONFIRMATION_CONFIRM_LABEL_TEXT = "[ДА]";
	// denial to take some action on the confirmation panel on English
	public static final String ENG_CONFIRMATION_DENY_LABEL_TEXT = "[NO]";
	// denial to take some action on the confirmation panel on Russian
	public static final String RUS_CONFIRMATION_DENY_LABEL_TEXT = "[НЕТ]";
	// for initialization of labels for scrolling
	public static final String MENU_ANIMATION_STARTED_ANIMATION_LABEL_TEXT = "-";
	// the name of the previous button
	public static final String ENG_ABOUT_AND_OTHER_PREV_LABEL_TEXT = "PREV.";
	// the name of the previous button
	public static final String RUS_ABOUT_AND_OTHER_PREV_LABEL_TEXT = "НАЗАД";
	// the name of the next button
	public static final String ENG_ABOUT_AND_OTHER_NEXT_LABEL_TEXT = "NEXT";
	// the name of the next button
	public static final String RUS_ABOUT_AND_OTHER_NEXT_LABEL_TEXT = "ВПЕРЕД";
	// left part of the English alphabet
	public static final String ENG_ALPHABET_LEFT_TEXT = "ABC\nDEF\nGHI\nJKL\nMN\n";
	// left part of the Russian alphabet
	public static final String RUS_ALPHABET_LEFT_TEXT = "АБВ\nГДЕ\nЁЖЗ\nИЙК\nЛМН\nОПР\n";
	// right part of the English alphabet
	public static final String ENG_ALPHABET_RIGHT_TEXT = "OPQ\nRST\nUVW\nXYZ\n";
	// right part of the Russian alphabet
	public static final String RUS_ALPHABET_RIGHT_TEXT = "СТУ\nФХЦ\nЧШЩ\nЪЫЬ\nЭЮЯ\n";
	// label of space key on English keyboard
	public static final String ENG_KEY_SPACE_TEXT = "SPACE";
	// label of space key on Russian keyboard
	public static final String RUS_KEY_SPACE_TEXT = "ПРОБЕЛ";
	// label of backspace key on English keyboard
	public static final String ENG_KEY_BACKSPACE_TEXT = "CL.";
	// label of backspace key on Russian keyboard
	public static final String RUS_KEY_BACKSPACE_TEXT = "УД.";
	// label of dot key 
	public static final String KEY_DOT_TEXT = ".";
	// label of comma key
	public static final String KEY_COMMA_TEXT = ",";
	// the space symbol
	public static final String KEY_SPACE_SYMBOL = " ";
	/*********************************************Names Of Labels And Scenes****************************** */
	// the name of the lamp image actor
	public static final String LAMP_IMAGE_NAME = "lampImg";
	// the name of the English language label actor
	public static final String LANG_ENG_LABEL_NAME = "langEngLabel";
	// the name of the Russian language label actor
	public static final String LANG_RUS_LABEL_NAME = "langRusLabel";
	// the name of the about label
	public static final String ABOUT_LABEL_NAME = "about";
	// the name of the actor's scroll wheel
	public static final String SCROLL_WHEEL_IMAGE_NAME = "scrollWheel";
	// the name of the label for opening the task
	public static final String OPEN_THE_TASK_INFO_LABEL_NAME = "openTheTask";
	// the name of the label for opening the main menu
	public static final String MAIN_MENU_LABEL_NAME = "openTheMainMenu";
	// the name of the previous task info label
	public static final String PREV_TASK_INFO_LABEL_NAME = "prevTaskInfoLabel";
	// the name of the next task info label
	public static final String NEXT_TASK_INFO_LABEL_NAME = "nextTaskInfoLabel";
	// the name of the confirmation button actor
	public static final String CONFIRMATION_CONFIRM_LABEL_NAME = "confirmationYesLabel";
	// the name of the deny button actor
	public static final String CONFIRMATION_DENY_LABEL_NAME = "confirmationNoLabel";
	// the name of the label for switching to the sound control
	public static final String SOUNDS_LABEL_NAME = "sounds";
	// the name of the label for switching to the next task
	public static final String NEXT_LABEL_NAME = "nextTask";
	// the name of the label for switching to the previous task
	public static final String PREVIOUS_LABEL_NAME = "preTask";
	// the name of the try label
	public static final String TRY_LABEL_NAME = "try";
	// the name of the next label in the about section
	public static final String ABOUT_NEXT_LABEL_NAME = "aboutNextLabel";
	// the name of the previous label in the about section
	public static final String ABOUT_PREV_LABEL_NAME = "aboutPrevLabel";
	// the name of the label launching the main game
	public static final String PLAY_LABEL_NAME = "play";
	// the name of the pause label
	public static final String PAUSE_LABEL_NAME = "pause";
	// the name of the label to exit the game
	public static final String QUIT_LABEL_NAME = "quit";
	// the name of the label in the menu of the game for starting the game over
	public static final String GAME_MENU_START_AGAIN_LABEL_NAME = "startAgainLabel";
	// the name of the label in the game menu to go back to the game
	public static final String GAME_MENU_CONTINUE_LABEL_NAME = "continueLabel";
	// the name of the label in the menu of the game to go to the main menu
	public static final String GAME_MENU_MAIN_MENU_LABEL_NAME = "mainMenuLabel";
	// the name of the label in the game menu to go to the sounds
	public static final String GAME_MENU_SOUNDS_LABEL_NAME = "gameMenuSoundsLabel";
	// the name of the background music slider actor
	public static final String UNDER_BG_MUSIC_SLIDER_FRAGMENT_NAME = "underBgMusicSliderFragment";
	// the name of the sound effect slider actor
	public static final String UNDER_SOUND_EFFECT_SLIDER_FRAGMENT_NAME = "underSoundEffectSliderFragment";
	// the name of the game
	public static final String GAME_NAME = "DAPHER";
	/************************************************Paths To Files**********************************/
	// file path on English with descriptions of decryption methods
	public static final String ENG_ENCRYPTION_METHOD_FILE_PATH = "files/eng/encryptionMethods.txt";
	// path to the task file on English
	public static final String ENG_TASK_INFO_FILE_PATH = "files/eng/tasks.txt";
	// file path in English with information about ciphers
	public static final String ENG_CIPHERS_FILE_PATH = "files/eng/ciphers.txt";
	// file path in Russian with information about ciphers
	public static final String RUS_CIPHERS_FILE_PATH = "files/rus/ciphers.txt";
	// file path in Russian with descriptions of decryption methods
	public static final String RUS_ENCRYPTION_METHOD_FILE_PATH = "files/rus/encryptionMethods.txt";
	// path to the task file on Russian
	public static final String RUS_TASK_INFO_FILE_PATH = "files/rus/tasks.txt";
	// file path on English with difficulties
	public static final String ENG_DIFFICULTY_FILE_PATH = "files/eng/difficulties.txt";
	// file path on Russian with difficulties
	public static final String RUS_DIFFICULTY_FILE_PATH = "files/rus/difficulties.txt";
	// file path on English about program
	public static final String ENG_MAIN_MENU_ABOUT_FILE_PATH = "files/eng/about.txt";
	// file path on Russian about program
	public static final String RUS_MAIN_MENU_ABOUT_FILE_PATH = "files/rus/about.txt";
	// the path to the text file on English
	public static final String ENG_TEXTS_FILE_PATH = "files/eng/texts.txt";
	// the path to the text file on Russian
	public static final String RUS_TEXTS_FILE_PATH = "files/rus/texts.txt";
	// the path to the file of training text on English
	public static final String ENG_TRAINING_FILE_PATH = "files/eng/training.txt";
	// the path to the file of training text on Russian
	public static final String RUS_TRAINING_FILE_PATH = "files/rus/training.txt";
	/*******************************************************End************************************/
}
