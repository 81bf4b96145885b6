/*
 * Starts a game on 2月1日 of 2008 to check February's 29 days. It forces 疲劳 above 力量 so the first
 * week is rest (9) and swimming (1) fills the rest. 否 clears the plan, and a second fill with 骑车
 * confirmed by 是 saves and earns 500.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The month's schedule, its forced rest week, 否 and 是. */
public class ScheduleTest {

	@Test
	public void leapFebruaryScheduleFillsByWeeksAndConfirms() throws Exception {
		Game.start();
		Game.newGame(Game.DOWN); // 2月1日, 2008
		int[] s = Game.stats();
		s[9] = s[0] + 1; // 疲劳 > 力量
		Game.fillSchedule();
		assertEquals(29, Game.num("daysThisMonth"));
		int[] plan = (int[]) Game.get("schedule");
		// Days are read from index 1 to 29, hence 30 entries.
		assertEquals(30, plan.length);
		for (int i = 1; i <= 7; i++) {
			assertEquals(9, plan[i]); // 休息
		}
		for (int i = 8; i < plan.length; i++) {
			assertEquals(1, plan[i]); // 游泳, seven days a press
		}
		assertEquals(14, Game.num("messageIndex"));
		Game.key(Game.DOWN);
		Game.key(Game.FIRE); // 否
		assertEquals(0, Game.num("sceneType"));
		assertArrayEquals(new int[30], (int[]) Game.get("schedule"));
		Game.key(Game.RSK);
		Game.waitFor("gameScreen", 0);
		s[9] = 0;
		Game.key(Game.FIRE);
		Game.waitFor("gameScreen", 1);
		Game.key(Game.RIGHT); // 骑车
		Game.key(Game.FIRE);
		plan = (int[]) Game.get("schedule");
		assertEquals(2, plan[7]);
		assertEquals(0, plan[8]);
		for (int i = 0; i < 4; i++) {
			Game.key(Game.FIRE);
		}
		int money = s[10];
		Game.key(Game.FIRE); // 是
		assertEquals(1, SaveStore.read()[2]);
		Game.waitFor("gameScreen", 2);
		assertEquals(money + 500, s[10]);
	}
}
