import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The course of the chosen level seen from above, the player's car and the rivals on it, and the
 * race clock. Distances along the course are in quarter pixels.
 */
final class RaceScene {
	static final int LAPS = 3;
	private static final int SEGMENT = 600;
	// the road centre's offset from the screen centre at each bend point, one course a level
	private static final int[][] BENDS = {
		{0, 0, 10, 20, 20, 10, 0, -10, -20, -20, -10, 0},
		{0, 10, 25, 25, 0, -25, -30, -10, 10, 30, 15, 0},
		{0, 20, 35, 10, -30, -35, 0, 30, 35, -10, -35, -15}
	};
	private static final int[] ROAD_WIDTH = {80, 68, 56};
	// the rivals' top speeds rise with the level; the player's is MAX_SPEED
	private static final int[] RIVAL_SPEED = {20, 24, 27};
	private static final int MAX_SPEED = 32;
	private static final int OFFROAD_SPEED = 12;
	private static final int STEER = 3;

	private final GameCanvas canvas;
	private final int[] bends;
	private final int roadWidth;
	final int lapLength;
	int playerPos;
	private int playerX;
	private int speed;
	final int[] rivalPos = {0, 0, -120};
	private final int[] rivalLane = {-1, 1, 0};
	private final int[] rivalSpeed = new int[3];
	private final int[] rivalTop = new int[3];
	long startTime;
	long pausedTime;
	private Image carImage;
	private final Image[] rivalImages = new Image[3];

	RaceScene(GameCanvas canvas) {
		this.canvas = canvas;
		bends = BENDS[canvas.level];
		roadWidth = ROAD_WIDTH[canvas.level];
		lapLength = bends.length * SEGMENT;
		playerX = roadCentre(0);
		for (int i = 0; i < rivalTop.length; i++) {
			rivalTop[i] = RIVAL_SPEED[canvas.level] + 2 * i;
		}
		try {
			carImage = Image.createImage("/car" + (canvas.carIndex + 1) + ".png");
			for (int i = 0; i < rivalImages.length; i++) {
				rivalImages[i] = Image.createImage("/car" + ((canvas.carIndex + i + 1) % 5 + 1) + ".png");
			}
		} catch (IOException e) {
			System.out.println("Unable to locate or read the png file" + e);
		}
	}

	/** The screen x of the road's centre at distance d along the race. */
	private int roadCentre(int d) {
		d = (d % lapLength + lapLength) % lapLength;
		int a = bends[d / SEGMENT];
		int b = bends[(d / SEGMENT + 1) % bends.length];
		return (canvas.screenWidth >> 1) + a + (b - a) * (d % SEGMENT) / SEGMENT;
	}

	/** One frame: the player's car speeds up or slows down, steers, and every car drives on. */
	void move(boolean accelerate, int steer) {
		speed += accelerate ? 1 : -1;
		speed = Math.max(0, Math.min(MAX_SPEED, speed));
		// leaving the road slows the car
		if (Math.abs(playerX - roadCentre(playerPos)) > roadWidth / 2 && speed > OFFROAD_SPEED) {
			speed = Math.max(OFFROAD_SPEED, speed - 3);
		}
		if (speed > 0) {
			playerX = Math.max(0, Math.min(canvas.screenWidth, playerX + steer * STEER));
		}
		playerPos += speed;
		for (int i = 0; i < rivalPos.length; i++) {
			if (rivalSpeed[i] < rivalTop[i]) {
				rivalSpeed[i]++;
			}
			rivalPos[i] += rivalSpeed[i];
		}
	}

	long raceTime() {
		return System.currentTimeMillis() - startTime - pausedTime;
	}

	/** Seconds with one decimal, like "12.2". */
	static String seconds(long ms) {
		return ms / 1000 + "." + ms % 1000 / 100;
	}

	void paint(Graphics g) {
		int w = canvas.screenWidth;
		int h = canvas.screenHeight;
		int carY = h - 30;
		g.setClip(0, 0, w, h);
		g.setColor(0x2E7D32);
		g.fillRect(0, 0, w, h);
		for (int y = 0; y < h; y += 4) {
			int d = playerPos + (carY - y) * 4;
			int x = roadCentre(d) - roadWidth / 2;
			g.setColor((d >> 6 & 1) == 0 ? 0xFFFFFF : 0xD32F2F);
			g.fillRect(x - 3, y, roadWidth + 6, 4);
			// the start and finish line
			g.setColor((d % lapLength + lapLength) % lapLength < 16 ? 0xFFFFFF : 0x555555);
			g.fillRect(x, y, roadWidth, 4);
		}
		for (int i = 0; i < rivalPos.length; i++) {
			int y = carY - (rivalPos[i] - playerPos) / 4;
			if (y > -20 && y < h + 20) {
				g.drawImage(rivalImages[i], roadCentre(rivalPos[i]) + rivalLane[i] * roadWidth / 4, y, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		g.drawImage(carImage, playerX, carY, Graphics.VCENTER | Graphics.HCENTER);
		g.setColor(0);
		g.fillRect(0, 0, w, 14);
		GMIDlet.font.drawString(g, "LAP " + Math.min(LAPS, playerPos / lapLength + 1) + "/" + LAPS, 2, 1, Graphics.TOP | Graphics.LEFT);
		GMIDlet.font.drawString(g, seconds(raceTime()), w - 2, 1, Graphics.TOP | Graphics.RIGHT);
	}
}
