/*
 * Checks the birthday input on one started game. UP and DOWN move the selected field, and LEFT and
 * RIGHT switch between month and day. The day wraps within the current month and the sign index
 * follows the date. Confirming then starts the game on that birthday.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The birthday input and the new game that it starts. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	/**
	 * presetIndex follows the sign: 9 for 山羊座, 8 for 射手座 and 7 for 天蝎座.
	 */
	private static void assertBirthday(int month, int day, int sign) throws Exception {
		byte[] birthdate = (byte[]) Game.get("birthdate");
		assertEquals(month, birthdate[0]);
		assertEquals(day, birthdate[1]);
		assertEquals(sign, Game.num("presetIndex"));
	}

	@Test
	public void a_birthdayWrapsWithinMonthAndSignFollows() throws Exception {
		Game.key(Game.FIRE);
		Game.waitFor("screenState", Game.S_BIRTHDAY);
		assertBirthday(1, 1, 9); // 山羊座
		Game.key(Game.UP);
		assertBirthday(12, 1, 8); // 射手座
		Game.key(Game.RIGHT);
		Game.key(Game.UP);
		assertBirthday(12, 31, 9);
		Game.key(Game.LEFT);
		Game.key(Game.UP);
		// Moving from December to November turns day 31 into 30.
		assertBirthday(11, 30, 8);
		Game.key(Game.RIGHT);
		Game.key(Game.DOWN);
		assertBirthday(11, 1, 7); // 天蝎座
		Game.key(Game.LEFT);
		Game.key(Game.DOWN);
		Game.key(Game.DOWN);
		assertBirthday(1, 1, 9);
		Game.key(Game.UP);
		Game.key(Game.UP);
		assertBirthday(11, 1, 7);
	}

	@Test
	public void b_newGameStartsOnBirthdayWithSignPreset() throws Exception {
		Game.key(Game.FIRE);
		Game.waitFor("screenState", Game.S_INTRO);
		Game.key(Game.RSK);
		Game.waitFor("screenState", Game.S_GAME);
		assertEquals(0, Game.num("gameScreen"));
		assertEquals(18, Game.num("age"));
		assertEquals(2008, Game.num("year"));
		assertEquals(11, Game.num("month"));
		assertEquals(1, Game.num("day"));
		// The game starts on the chosen birthday at age 18, with the stats that sign 7 gives.
		assertArrayEquals(new int[] { 5000, 2500, 4000, 2000, 1800, 1700, 3300, 1000, 0, 0, 3000 },
				Game.stats());
	}
}
