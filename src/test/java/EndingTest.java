/*
 * Checks how the ending's result is chosen. First it calls the private chooseResult on hand-made
 * stats. Then it plays to age 20 and lets a day's end reach the final screen, whose RSK returns to
 * the cover with the music player released.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The ending at age 20 and the requirement table that chooses the result. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndingTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	/**
	 * Swaps in a new PlayerStats, invokes chooseResult by reflection and reads the resultType it
	 * leaves.
	 */
	private static int result(int[] values) throws Exception {
		PlayerStats stats = new PlayerStats();
		stats.values = values;
		Game.set("stats", stats);
		Method choose = TrainingGameCanvas.class.getDeclaredMethod("chooseResult");
		choose.setAccessible(true);
		choose.invoke(Game.canvas);
		return Game.num("resultType");
	}

	@Test
	public void a_resultTableRowsAndDefault() throws Exception {
		// All-zero stats match no row and give the default, 1.
		assertEquals(1, result(new int[11]));
		assertEquals(2, result(new int[] { 50000, 40000, 0, 40000, 5000, 0, 0, 0, 0, 50000, 0 }));
		// row 4 gives 5 only when 爆发 and 韧力 stay under 耐力
		int[] row4 = { 60000, 50000, 0, 42000, 52000, 35000, 0, 0, 48000, 70000, 60000 };
		assertEquals(5, result(row4));
		// 爆发 at 50000 now exceeds 耐力 (index 3, 42000), so row 4 no longer applies and the default
		// 1 is chosen.
		row4[2] = 50000;
		assertEquals(1, result(row4));
		Game.set("stats", null);
	}

	@Test
	public void b_endingAtTwentyScrollsItsTextThenCover() throws Exception {
		Game.newGame(Game.UP, Game.RIGHT, Game.UP); // 12月31日
		Game.fillSchedule();
		Game.key(Game.FIRE);
		Game.waitFor("gameScreen", 2);
		int[] s = Game.stats();
		s[0] = 50000;
		s[1] = 40000;
		s[3] = 40000;
		s[4] = 5000;
		s[9] = 50000;
		// Age is forced to 20 so the coming day's end leads to the ending. The stats set above
		// match the row that gave 2 in the table test.
		Game.set("age", (byte) 20);
		Game.dayDone();
		Game.key(Game.FIRE);
		Game.waitFor("screenState", Game.S_FINAL);
		assertEquals(2, Game.num("resultType"));
		String[] lines = (String[]) Game.get("textLines");
		assertTrue(lines[0].startsWith("她在运动会"));
		assertNull(Game.get("player"));
		Game.key(Game.RSK);
		Game.waitFor("subScreen", 9);
		assertEquals(Game.S_MAIN, Game.num("screenState"));
		assertNotNull(Game.get("coverImage"));
	}
}
