/*
 * Boots to the menu once, answering the sound question with '#' (No), and drives the main menu by
 * key presses. The tests share one canvas, so each one first moves to a known row with row(). The
 * state numbers checked are the menu rows 0 to 6 and the screens those rows open.
 */
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MenuTest {
	static GameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		Phone.toMenu('#');
		canvas = Phone.canvas;
	}

	/** Moves down the main menu to the given row. */
	static void row(int row) throws Exception {
		// Relies on '8' moving down one row and wrapping from 6 to 0, so any row from 0 to 6 is
		// reached. Any other row would never be reached and the loop would not end.
		while (canvas.state != row) {
			Phone.press('8');
		}
	}

	@Test
	public void navigationWrapsAtBothEnds() throws Exception {
		row(0);
		Phone.press('2');
		assertEquals(6, canvas.state);
		Phone.press('8');
		assertEquals(0, canvas.state);
		Phone.press('4');
		assertEquals(6, canvas.state);
		Phone.press('6');
		assertEquals(0, canvas.state);
		// Here -1 moves up like '2', -2 moves down like '8', -4 moves down from 0 to 1, and -3
		// moves back up.
		Phone.press(-1);
		assertEquals(6, canvas.state);
		Phone.press(-2);
		assertEquals(0, canvas.state);
		Phone.press(-4);
		assertEquals(1, canvas.state);
		Phone.press(-3);
		assertEquals(0, canvas.state);
	}

	@Test
	public void soundRowTogglesTheMusic() throws Exception {
		// the sound question was answered No
		assertEquals("Sound Off", UiStrings.mainMenuItems[2]);
		row(2);
		Phone.press('5');
		// The player state changes at once, but the menu label is updated later, so the label is
		// polled with waitFor.
		assertEquals(Player.STARTED, GMIDlet.player.getState());
		Phone.waitFor(() -> "Sound On".equals(UiStrings.mainMenuItems[2]));
		Phone.press('5');
		assertEquals(Player.PREFETCHED, GMIDlet.player.getState());
		Phone.waitFor(() -> "Sound Off".equals(UiStrings.mainMenuItems[2]));
	}

	@Test
	public void instructionsAndAboutScrollAndGoBackToTheirRows() throws Exception {
		row(1);
		Phone.press('5');
		assertEquals(23, canvas.state);
		// The text scrolls in over time; the test waits until the first line of the instructions
		// reaches textLines[5].
		Phone.waitFor(() -> UiStrings.instructionsText[0].equals(((String[]) Phone.field(canvas, "textLines"))[5]));
		// '*' leaves the screen and goes back to the row that opened it.
		Phone.press('*');
		assertEquals(1, canvas.state);
		row(5);
		Phone.press('5');
		assertEquals(201, canvas.state);
		Phone.waitFor(() -> UiStrings.aboutText[0].equals(((String[]) Phone.field(canvas, "textLines"))[5]));
		Phone.press('*');
		assertEquals(5, canvas.state);
	}

	@Test
	public void topScoreShowsAndGoesBack() throws Exception {
		row(3);
		Phone.press('5');
		assertEquals(22, canvas.state);
		Phone.press('*');
		assertEquals(3, canvas.state);
	}
}
