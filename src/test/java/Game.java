import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host, one MIDlet a JVM, and plays it with the
 * phone's key codes; the game's state is read by reflection.
 */
public class Game {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6,
			RSK = -7;
	// 屏幕状态
	public static final int S_MAIN = 3, S_ENTER = 4, S_BEFORE = 5, S_STATUS = 6, S_RESUME = 7,
			S_WAIT = 8, S_INTRO = 9, S_PAUSE = 10, S_FINAL = 11, S_TEMP = 13;

	public static TrainingGameCanvas canvas;

	/** Starts the MIDlet and waits for the cover menu. */
	public static void start() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "MainMIDlet" });
		for (int i = 0; i < 500 && canvas == null; i++) {
			Thread.sleep(20);
			canvas = (TrainingGameCanvas) MainMIDlet.instance.display.getCurrent();
		}
		waitFor("subScreen", 9);
		waitFor("screenState", S_MAIN);
	}

	public static Object get(String name) throws Exception {
		Field f = TrainingGameCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(canvas);
	}

	public static int num(String name) throws Exception {
		return ((Number) get(name)).intValue();
	}

	public static void set(String name, Object value) throws Exception {
		Field f = TrainingGameCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(canvas, value);
	}

	public static int[] stats() throws Exception {
		return ((PlayerStats) get("stats")).values;
	}

	/** Waits up to 40 s for a field to take a value and for the screen to take input. */
	public static void waitFor(String name, int value) throws Exception {
		for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end;) {
			if (num(name) == value && TrainingGameCanvas.inputEnabled && TrainingGameCanvas.updating
					&& !(Boolean) get("transitionActive")) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue(name + " never became " + value + ", is " + num(name), false);
	}

	/** One press of a key, held for two frames. */
	public static void key(int code) throws Exception {
		for (int i = 0; i < 2000 && !(TrainingGameCanvas.inputEnabled && TrainingGameCanvas.updating); i++) {
			Thread.sleep(20);
		}
		canvas.keyPressed(code);
		Thread.sleep(130);
		canvas.keyReleased(code);
		Thread.sleep(300);
	}
}
