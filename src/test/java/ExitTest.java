import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

public class ExitTest {
	@Test
	public void exitFromTheMenuEndsTheMidlet() throws Exception {
		Phone.toMenu('*');
		Phone.press('2');
		assertEquals(6, Phone.canvas.state);
		// the display of a destroyed MIDlet runs nothing more, so the key goes in without waiting on it
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed('5');
		Phone.waitFor(() -> GMIDlet.player.getState() == Player.CLOSED && MIDletBridge.getCurrentMIDlet() != Phone.midlet);
	}
}
