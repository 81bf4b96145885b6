import static org.junit.Assert.*;

import org.junit.Test;

/** Job 12: her birthday during training. */
public class BirthdayTest {

	@Test
	public void birthdayAddsAYearAndTheChosenGiftApplies() throws Exception {
		Game.start();
		Game.newGame(); // 1月1日
		Game.fillSchedule();
		Game.key(Game.FIRE);
		Game.waitFor("activityType", 2);
		((byte[]) Game.get("birthdate"))[1] = 2;
		Game.waitFor("subPhase", 1);
		assertEquals(19, Game.num("trainingCount"));
		assertEquals(32, Game.num("messageIndex"));
		int[] s = Game.stats();
		int toughness = s[6];
		int affection = s[7];
		Game.key(Game.DOWN); // 不送礼物
		Game.key(Game.FIRE);
		assertEquals(0, Game.num("subPhase"));
		assertEquals(toughness + 50, s[6]);
		assertEquals(affection - 100, s[7]);
	}
}
