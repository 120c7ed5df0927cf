/*
 * Boots without answering any question and checks each startup screen and the music state.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartUpTest {
	@Test
	public void loadingThenSoundQuestionThenSplashThenMenu() throws Exception {
		Phone.boot();
		GameCanvas canvas = Phone.canvas;
		assertEquals(111, canvas.state);
		Phone.waitFor(() -> canvas.state == 113);
		// '*' answers the sound question Yes, so the music starts and the label reads "Sound On".
		Phone.press('*');
		assertEquals(99, canvas.state);
		assertEquals(Player.STARTED, GMIDlet.player.getState());
		Phone.press('7');
		assertEquals(0, canvas.state);
		assertEquals("Sound On", UiStrings.mainMenuItems[2]);
	}
}
