/*
 * Sets up the shared objects that the other screens reach through these static fields, and keeps
 * the one music player. startApp builds them in order: the canvas and its thread, the score
 * screen, then the store. playMusic and stopMusic control the player, and destroyApp stops it
 * before closing it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: builds the canvases, the score store and the music player once, and shows the
 * loading screen of the GameCanvas.
 */
public final class GMIDlet extends MIDlet {
	public static GMIDlet instance;
	public static Display display;
	public static GameFont font;
	public static GameCanvas menuCanvas;
	public static ScoreMenuCanvas scoreScreen;
	public static ScoreStore scoreStore;
	public static Player player;
	public static String playerName = "";
	public static String playerEmail = "";
	public ScoreForm scoreForm;

	protected void startApp() {
		// A later startApp call, for example after a pause, returns here and keeps the objects
		// that already exist.
		if (instance != null) {
			return;
		}
		instance = this;
		display = Display.getDisplay(this);
		font = new GameFont();
		menuCanvas = new GameCanvas(this);
		menuCanvas.loadMenuImage();
		new Thread(menuCanvas).start();
		scoreScreen = new ScoreMenuCanvas();
		// Must follow the canvas, because the store reads the saved scores into canvas.scores.
		scoreStore = new ScoreStore(menuCanvas);
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
			// -1 loops the tune until it is stopped
			player.setLoopCount(-1);
			// If creating the player fails, it stays null, which playMusic, stopMusic and
			// destroyApp all check for.
			player.prefetch();
		} catch (Exception e) {
			e.printStackTrace();
		}
		display.setCurrent(menuCanvas);
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		stopMusic();
		if (player != null) {
			player.close();
		}
	}

	public static void playMusic() {
		try {
			if (player != null) {
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopMusic() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
