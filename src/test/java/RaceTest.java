import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RaceTest {
	static GameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		Phone.toMenu('#');
		canvas = Phone.canvas;
	}

	/** Finishes the race, then the summary, and NO on the submit prompt back to the menu. */
	static String[] finish(Game game, long msPerFrame) throws Exception {
		String[] result = Phone.finish(game, msPerFrame);
		Phone.press('5');
		assertEquals(15, canvas.state);
		Phone.press('5');
		assertEquals(200, canvas.state);
		Phone.press('*');
		assertEquals(0, canvas.state);
		return result;
	}

	@Test
	public void aRaceDrivenWorseRanksNoBetterAndScoresLess() throws Exception {
		// 2 held all the way keeps the car on the easy course at top speed
		String[] good = finish(Phone.startRace(), 1);
		Game game = Phone.startRace();
		// 1 held first steers off the road to the left, where the car stays and is slowed
		Phone.down('1');
		for (int i = 0; i < 20; i++) {
			game.step();
		}
		Phone.up('1');
		String[] worse = finish(game, 1);
		assertEquals("1", good[1]);
		assertEquals("4", worse[1]);
		assertTrue(Double.parseDouble(worse[0]) > Double.parseDouble(good[0]));
		assertTrue(Integer.parseInt(worse[2]) < Integer.parseInt(good[2]));
	}

	@Test
	public void pauseMenuTimeIsLeftOutOfTheRaceTime() throws Exception {
		Game game = Phone.startRace();
		Phone.press('#');
		assertEquals(116, canvas.state);
		Thread.sleep(1500);
		Phone.press('5');
		assertEquals(10, canvas.state);
		String time = finish(game, 0)[0];
		assertTrue(time, Double.parseDouble(time) < 1.5);
	}
}
