/*
 * Plays a game with a 12月31日 birthday to its first training day. It moves the birthday to 1月1日 so
 * that the next month's first day is the birthday. It then checks that age rises to 19 and that
 * declining the gift raises 韧力 by 50 and lowers 好感 by 100.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Her birthday during training. */
public class BirthdayTest {

	@Test
	public void birthdayOnAWeeksFirstDayAddsAYearAndTheChosenGiftApplies() throws Exception {
		Game.start();
		Game.newGame(Game.UP, Game.RIGHT, Game.UP); // 12月31日
		Game.fillSchedule();
		Game.key(Game.FIRE);
		Game.waitFor("gameScreen", 2);
		assertEquals(18, Game.num("age")); // the game's first day is not counted
		((byte[]) Game.get("birthdate"))[0] = 1; // 1月1日, reached when December ends
		((byte[]) Game.get("birthdate"))[1] = 1;
		Game.dayDone();
		Game.key(Game.FIRE);
		Game.waitFor("gameScreen", 0);
		Game.fillSchedule();
		Game.key(Game.FIRE);
		Game.waitFor("subPhase", 1);
		assertEquals(19, Game.num("age"));
		assertEquals(32, Game.num("messageIndex"));
		int[] s = Game.stats();
		// s is the same array the game's PlayerStats holds, so the asserts after the gift choice
		// see its effect without calling stats again.
		int toughness = s[6];
		int affection = s[7];
		Game.key(Game.DOWN); // 不送礼物
		Game.key(Game.FIRE);
		assertEquals(0, Game.num("subPhase"));
		assertEquals(toughness + 50, s[6]);
		assertEquals(affection - 100, s[7]);
	}
}
