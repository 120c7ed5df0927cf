/*
 * Boots to the menu once and runs races through to the submit prompt to test the five best scores
 * and the online scoreboard. The tests point the HTTP proxy properties at a local port. A local
 * HttpServer stands in for the scoreboard and records the query, and a closed port makes the fetch
 * fail.
 */
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScoreTest {
	static GameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		Phone.toMenu('#');
		canvas = Phone.canvas;
	}

	/** A race to its end, its summary, and 5 there: the score is saved and the submit prompt shows. */
	static int raceToSubmitPrompt() throws Exception {
		Phone.finish(Phone.startRace(), 0);
		// The first '5' goes from the game-over screen to the summary, and the second goes to the
		// submit prompt (200), where the score has been saved.
		Phone.press('5');
		Phone.press('5');
		assertEquals(200, canvas.state);
		return Integer.parseInt(canvas.scoreText);
	}

	static void proxyTo(int port) {
		// Any HTTP connection the MIDlet opens then goes to this port, whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Test
	public void theFiveBestStayInOrderAndOutliveARestart() throws Exception {
		// A first place scores 3000 plus 1 to 2999 for the time, so with these seeds it lands
		// second: {9000, score, 10, 8, 7}.
		System.arraycopy(new int[] {9000, 10, 8, 7, 6}, 0, canvas.scores, 0, 5);
		int score = raceToSubmitPrompt();
		int[] expected = {9000, score, 10, 8, 7};
		assertArrayEquals(expected, canvas.scores);
		// one that doesn't make it changes nothing
		canvas.scoreText = "5";
		GMIDlet.scoreStore.save();
		assertArrayEquals(expected, canvas.scores);
		// a restarted game's store reads the same records
		Arrays.fill(canvas.scores, 0);
		new ScoreStore(canvas);
		assertArrayEquals(expected, canvas.scores);
		Phone.press('*');
		assertEquals(0, canvas.state);
	}

	@Test
	public void theFormsOkFetchesTheScoreboardAndListsIt() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for proxyTo.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String[] query = new String[1];
		server.createContext("/backend/globalhighscore1.asp", exchange -> {
			query[0] = exchange.getRequestURI().getRawQuery();
			// Two entries, each ending in "~~", then '{' and the count 2.
			byte[] body = "ACE 5731~~KART 4822~~{2".getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			proxyTo(server.getAddress().getPort());
			raceToSubmitPrompt();
			// '#' on the submit prompt opens the ScoreForm.
			Phone.press('#');
			ScoreForm form = (ScoreForm) GMIDlet.display.getCurrent();
			((TextField) form.get(0)).setString("Ann Lee");
			((TextField) form.get(1)).setString("a&b@mail.example");
			// the host's soft key for OK
			MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) Phone.field(form, "okCommand"), form);
			ScoreMenuCanvas list = GMIDlet.scoreScreen;
			Phone.waitFor(() -> list.isShown());
			Phone.waitFor(() -> Arrays.asList("ACE 5731", "KART 4822").equals(Arrays.asList(items(list))));
			// The space, '&' and '@' must arrive encoded as %20, %26 and %40.
			assertTrue(query[0], query[0].endsWith("&name=Ann%20Lee&email=a%26b%40mail.example"));
			Phone.press('*');
			// '*' on the scoreboard list returns to the menu canvas at row 4.
			assertEquals(4, canvas.state);
			assertTrue(canvas.isShown());
		} finally {
			server.stop(0);
		}
	}

	static String[] items(ScoreMenuCanvas list) {
		String[] items = (String[]) Phone.field(list, "items");
		// items stays null until a fetch has filled the list.
		return items == null ? new String[0] : items;
	}

	@Test
	public void aFailedFetchReturnsToTheMenu() throws Exception {
		// The socket is bound and closed at once, so the port is free but nothing listens, and the
		// fetch fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		proxyTo(closed.getLocalPort());
		// From row 0, '2' moves up and wraps: 0 to 6, 5, then 4.
		Phone.press('2');
		Phone.press('2');
		Phone.press('2');
		assertEquals(4, canvas.state);
		Phone.press('5');
		assertEquals(202, canvas.state);
		Phone.press('*');
		Phone.waitFor(() -> canvas.state == 0 && canvas.isShown());
	}
}
