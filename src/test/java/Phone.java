import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The emulated phone of one test JVM: boots MicroEmulator, starts the MIDlet and presses its keys. */
final class Phone {
	static GMIDlet midlet;
	static GameCanvas canvas;

	/** Boots the emulator and starts the MIDlet, as the host does; the canvas opens on the loading screen. */
	static void boot() throws Exception {
		EmulatorContext ctx = new EmulatorContext() {
			final DisplayComponent dc = new NoUiDisplayComponent();
			final InputMethod im = new J2SEInputMethod();
			final DeviceDisplay dd = new J2SEDeviceDisplay(this);
			final FontManager fm = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return dc; }
			public InputMethod getDeviceInputMethod() { return im; }
			public DeviceDisplay getDeviceDisplay() { return dd; }
			public FontManager getDeviceFontManager() { return fm; }
			public InputStream getResourceAsStream(String n) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(n); }
			public boolean platformRequest(String url) { return false; }
		};
		Common common = new Common(ctx);
		common.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		try {
			midlet = new GMIDlet();
		} finally {
			MIDletBridge.setThreadMIDletContext(null);
		}
		MIDletBridge.setCurrentMIDlet(midlet);
		MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
		MIDletBridge.getMIDletAccess(midlet).startApp();
		canvas = GMIDlet.menuCanvas;
	}

	/** Boots and goes through loading, the sound question (answered with the given key) and the splash to the menu. */
	static void toMenu(int soundAnswer) throws Exception {
		boot();
		waitFor(() -> canvas.state == 113);
		press(soundAnswer);
		press('5');
		assertEquals(0, canvas.state);
	}

	/** Start Game, the easy level, the first car; waits for the race to run and takes over its loop. */
	static Game startRace() throws Exception {
		press('5');
		assertEquals(21, canvas.state);
		press('5');
		assertEquals(203, canvas.state);
		press('5');
		waitFor(() -> canvas.state == 10 && canvas.playing);
		Game game = (Game) field(canvas, "game");
		// from here the test moves the race a frame at a time, in place of the loop
		game.release();
		Thread.sleep(100);
		return game;
	}

	/** Holds 2 until the game-over screen; returns the time, rank and score shown. */
	static String[] finish(Game game, long msPerFrame) throws Exception {
		down('2');
		while (canvas.state == 10) {
			game.step();
			Thread.sleep(msPerFrame);
		}
		up('2');
		assertEquals(14, canvas.state);
		return new String[] {(String) field(canvas, "raceTimeText"), (String) field(canvas, "rankText"), canvas.scoreText};
	}

	/** Presses and releases a key through the display, as the host does, and waits until the events are handled. */
	static void press(int keyCode) throws Exception {
		down(keyCode);
		up(keyCode);
	}

	static void down(int keyCode) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		sync();
	}

	static void up(int keyCode) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		sync();
	}

	private static void sync() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		GMIDlet.display.callSerially(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/** Reads a field that the program keeps to itself. */
	static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
