/**
 * Holds the game's fixed display text as public static fields: single labels, menu item lists, and
 * longer passages split into short fragments kept in array order.
 */
public final class UiStrings {

	/**
	 * Seven main menu entry labels.
	 */
	public static String[] mainMenuItems = {"Start Game", "Instructions", "Sound On",
											"Top Score", "Global Scorecard", "About", "Exit"
											};
	
	public static String[] carNames = {"Speed Kart", "Racing stripes", "Retro racer",
												"Red devil", "White lightening"
												};
	
	public static String[] pauseMenuItems = {"Continue", "New Game", "Main  Menu", "Exit"};
	
	public static String rankLabel = "RANK:";
	
	/**
	 * The "(*)" names the star key, Canvas.KEY_STAR, which ScoreMenuCanvas.keyPressed accepts for
	 * going back.
	 */
	public static String backLabel = "Back(*)";
	
	public static String pauseTitle = "----  Pause  ----";

	public static String continueLabel = "Continue(*)";
	
	/**
	 * The "(#)" and "(*)" in the yes and no labels name keys the same way backLabel does.
	 */
	public static String yesLabel = "YES(#)";
	
	public static String noLabel = "NO(*)";
	
	/**
	 * Each string is one short fragment of the instructions; most end in a space and one begins
	 * with one, so joining them in order restores the sentences.
	 */
	public static String[] instructionsText = {"Press 4 & 6 on ", "your mobile keypad ", "to control your ", "race car and keep ",
        										"2 pressed to ", "accelerate. If ", "you are an expert ", "driver, press 1 & ", 
        										"3 to auto accelerate ", "while turning. You ", "have 3 laps to set", " the best time and ",
       											"grab a place on the ", "podium. Good luck ", "and keep the ", "adrenaline pumping."
       											};

	/**
	 * Fragments of the about passage, split the same way as instructionsText.
	 */
	public static String[] aboutText = {"Did you know that ", "Fugu is a fatal ", "delicacy? Now ", "experience the same",
            							"heart pounding but ", "yet deliciously", "prepared menu of ", "games @www.", "gamestudio.example. What ",
            							"r u waiting for?", "Get Hooked!"
            							};
	
	/**
	 * Four fragments of a notice that fetching the global scorecard depends on the network and
	 * handset.
	 */
	public static String[] scorecardNote = {"Retrieval of Global ", "Scorecard depends on", "carrier network and",
            								"handset compatibility"
            								};
	
	public static String[] submitScoreText = {"Submit your score ", "to compete with ", "gamers all around ", "the globe.(This ",
            								"feature will ", "depend on carrier ", "networks and handset ", "compatibility)"
											};

	public static String scorecardTitle = "SCORECARD";
	
	public static String raceTimeLabel = "RACE TIME:";
	
	public static String scoreLabel = "SCORE:";
	
	public static String[] raceStartPrompt = {"Where do you ", "want to race?"};
	
}
