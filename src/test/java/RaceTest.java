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

	/** Start Game, the easy level, the first car; waits for the race to run and takes over its loop. */
	static Game startRace() throws Exception {
		Phone.press('5');
		assertEquals(21, canvas.state);
		Phone.press('5');
		assertEquals(203, canvas.state);
		Phone.press('5');
		Phone.waitFor(() -> canvas.state == 10 && canvas.playing);
		Game game = (Game) Phone.field(canvas, "game");
		// from here the test moves the race a frame at a time, in place of the loop
		game.release();
		Thread.sleep(100);
		return game;
	}

	/** Holds 2 until the game-over screen; returns time, rank and score, and goes back to the menu. */
	static String[] finish(Game game, long msPerFrame) throws Exception {
		Phone.down('2');
		while (canvas.state == 10) {
			game.step();
			Thread.sleep(msPerFrame);
		}
		Phone.up('2');
		assertEquals(14, canvas.state);
		String[] result = {(String) Phone.field(canvas, "scoreLine1"), (String) Phone.field(canvas, "scoreLine2"), canvas.scoreText};
		Phone.press('5');
		Phone.press('5');
		Phone.press('*');
		assertEquals(0, canvas.state);
		return result;
	}

	@Test
	public void aRaceDrivenWorseRanksNoBetterAndScoresLess() throws Exception {
		// 2 held all the way keeps the car on the easy course at top speed
		String[] good = finish(startRace(), 1);
		Game game = startRace();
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
		Game game = startRace();
		Phone.press('#');
		assertEquals(116, canvas.state);
		Thread.sleep(1500);
		Phone.press('5');
		assertEquals(10, canvas.state);
		String time = finish(game, 0)[0];
		assertTrue(time, Double.parseDouble(time) < 1.5);
	}
}
