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
	public static final int S_MAIN = 3, S_GAME = 5, S_GAME_MENU = 6, S_BIRTHDAY = 7,
			S_LOAD_PROMPT = 8, S_INTRO = 9, S_PAUSE = 10, S_FINAL = 11, S_HELD = 13;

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
	public static void waitFor(String name, Object value) throws Exception {
		for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end;) {
			Object v = get(name);
			if ((v instanceof Number ? ((Number) v).intValue() == ((Number) value).intValue()
					: v.equals(value)) && TrainingGameCanvas.inputEnabled
					&& TrainingGameCanvas.updating && !(Boolean) get("transitionActive")) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue(name + " never became " + value + ", is " + get(name), false);
	}

	/** From the cover menu: 新游戏, these keys on the birthday input, confirm, skip the intro. */
	public static void newGame(int... birthdayKeys) throws Exception {
		key(FIRE);
		waitFor("screenState", S_BIRTHDAY);
		for (int k : birthdayKeys) {
			key(k);
		}
		key(FIRE);
		waitFor("screenState", S_INTRO);
		key(RSK);
		waitFor("screenState", S_GAME);
	}

	/** From the main screen's first button: the schedule, filled with the selected activity. */
	public static void fillSchedule() throws Exception {
		key(DOWN);
		key(RIGHT);
		key(FIRE);
		waitFor("gameScreen", 1);
		for (int i = 0; i < 6 && num("sceneType") != 4; i++) {
			key(FIRE);
		}
	}

	/** Waits for the training day's walk to end and for the key to be taken. */
	public static void dayDone() throws Exception {
		waitFor("walkDone", true);
		Thread.sleep(2000);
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
