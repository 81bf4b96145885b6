import static org.junit.Assert.*;

import org.junit.Test;

/** A training day, the month's end and the next month's schedule. */
public class TrainingTest {

	@Test
	public void dayChangesStatsWithinLimitsAndMonthEndLeadsToNextMonth() throws Exception {
		Game.start();
		Game.newGame(Game.UP, Game.RIGHT, Game.UP); // 12月31日
		Game.fillSchedule(); // 游泳: 速度 +50, 柔韧 -15, 疲劳 +200
		Game.key(Game.FIRE);
		Game.waitFor("gameScreen", 2);
		int[] s = Game.stats();
		int speed = s[1];
		s[5] = 10;
		s[9] = 99800;
		s[10] = 200000;
		Game.dayDone();
		assertEquals(speed + 50, s[1]);
		assertEquals(0, s[5]);
		assertEquals(99900, s[9]);
		assertEquals(200000, s[10]);
		Game.key(Game.FIRE);
		Game.waitFor("gameScreen", 0);
		assertEquals(2009, Game.num("year"));
		assertEquals(1, Game.num("month"));
		assertEquals(1, Game.num("day"));
		// the next month's full schedule waits for 是
		Game.fillSchedule();
		Thread.sleep(2000);
		assertEquals(14, Game.num("messageIndex"));
		assertEquals(1, Game.num("gameScreen"));
		assertEquals(200000, s[10]);
	}
}
