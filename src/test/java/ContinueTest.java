/*
 * Writes a save straight into the canvas's save buffer, loads it through the prompt and checks the
 * date, birthday, age and stats it restores. It then saves from the in-game menu and expects the
 * stored record to equal the untouched copy. Finally 新游戏 prompts again, and 否 (RSK) opens the
 * birthday input.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** A saved game is loaded, saved again unchanged, and 否 starts a new one. */
public class ContinueTest {

	@Test
	public void savedGameLoadsAndSavesBackTheSameBytes() throws Exception {
		Game.start();
		byte[] buffer = TrainingGameCanvas.saveData;
		// Byte 2 is the flag that saving sets to 1, as the in-game menu test reads it.
		buffer[2] = 1;
		SaveStore.writeInt(buffer, 30, 2009);
		// Bytes 34 to 39 hold month 7, day 15, weekday 3, birth month 5, birth day 20 and age 19,
		// the values asserted after loading.
		System.arraycopy(new byte[] { 7, 15, 3, 5, 20, 19 }, 0, buffer, 34, 6);
		int[] values = { 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, -250 };
		for (int k = 0; k < values.length; k++) {
			// Eleven ints fill offsets 40 to 83, ten stats and then money; -250 checks that the
			// sign comes back through readInt.
			SaveStore.writeInt(buffer, 40 + k * 4, values[k]);
		}
		byte[] saved = buffer.clone();
		Game.set("hasSave", true);
		Game.key(Game.FIRE);
		assertEquals(Game.S_LOAD_PROMPT, Game.num("screenState"));
		Game.key(Game.FIRE);
		Game.waitFor("screenState", Game.S_GAME);
		assertEquals(2009, Game.num("year"));
		assertEquals(7, Game.num("month"));
		assertEquals(15, Game.num("day"));
		assertEquals(3, Game.num("weekday"));
		assertArrayEquals(new byte[] { 5, 20 }, (byte[]) Game.get("birthdate"));
		assertEquals(19, Game.num("age"));
		assertArrayEquals(values, Game.stats());
		Game.key(Game.LSK);
		Game.waitFor("screenState", Game.S_GAME_MENU);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		assertArrayEquals(saved, SaveStore.read());
		// 主菜单, then 新游戏 asks again and 否 goes to the birthday input
		Game.key(Game.DOWN);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Game.waitFor("subScreen", 9);
		Game.key(Game.FIRE);
		assertEquals(Game.S_LOAD_PROMPT, Game.num("screenState"));
		Game.key(Game.RSK);
		Game.waitFor("screenState", Game.S_BIRTHDAY);
		assertTrue((Boolean) Game.get("newGame"));
	}
}
