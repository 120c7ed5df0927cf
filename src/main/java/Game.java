import javax.microedition.lcdui.Canvas;

/**
 * One race: reads the player's keys, runs the loop that moves the scene and repaints the canvas,
 * and reports the result once the player has driven all the laps.
 */
final class Game implements Runnable {
	private static final int FRAME_MS = 40;
	final GameCanvas canvas;
	final RaceScene scene;
	// when the pause menu opened or the canvas was hidden
	long pauseStart;
	boolean finished;
	private volatile boolean running;
	private boolean accelerate;
	private boolean steerLeft;
	private boolean steerRight;

	Game(GMIDlet midlet, GameCanvas canvas) {
		this.canvas = canvas;
		this.scene = new RaceScene(canvas);
	}

	void start() {
		scene.startTime = System.currentTimeMillis();
		canvas.playing = true;
		running = true;
		new Thread(this).start();
	}

	void release() {
		running = false;
	}

	/** Leaves the span the canvas was hidden out of the race time, where the race was running. */
	void resume() {
		if (canvas.playing && pauseStart != 0) {
			scene.pausedTime += System.currentTimeMillis() - pauseStart;
			pauseStart = 0;
		}
	}

	public void run() {
		while (running) {
			if (canvas.playing && !canvas.pendingResume) {
				step();
			}
			canvas.repaint();
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Moves the race one frame on and ends it when the player has finished the last lap. */
	synchronized void step() {
		scene.move(accelerate, (steerRight ? 1 : 0) - (steerLeft ? 1 : 0));
		if (!finished && scene.playerPos >= RaceScene.LAPS * scene.lapLength) {
			int rank = 1;
			for (int i = 0; i < scene.rivalPos.length; i++) {
				if (scene.rivalPos[i] > scene.playerPos) {
					rank++;
				}
			}
			long time = scene.raceTime();
			// a better place is worth 1000, and every tenth of a second under five minutes one
			int score = (scene.rivalPos.length + 1 - rank) * 1000 + Math.max(1, 3000 - (int) (time / 100));
			canvas.showResult(RaceScene.seconds(time), String.valueOf(rank), String.valueOf(score));
		}
	}

	void keyPressed(int keyCode) {
		if (keyCode == Canvas.KEY_POUND || keyCode == -7) {
			accelerate = steerLeft = steerRight = false;
			pauseStart = System.currentTimeMillis();
			canvas.startGame();
			return;
		}
		setKey(keyCode, true);
	}

	void keyReleased(int keyCode) {
		setKey(keyCode, false);
	}

	void keyRepeated(int keyCode) {
		// a held key stays down from keyPressed until keyReleased
	}

	private void setKey(int keyCode, boolean down) {
		int action = canvas.getGameAction(keyCode);
		if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM3 || action == Canvas.UP) {
			accelerate = down;
		}
		if (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM1 || action == Canvas.LEFT) {
			steerLeft = down;
		}
		if (keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM3 || action == Canvas.RIGHT) {
			steerRight = down;
		}
	}
}
