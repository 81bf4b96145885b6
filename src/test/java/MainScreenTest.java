/*
 * Uses one new game for three ordered tests of the main screen's buttons. Each button opens with
 * FIRE and closes with RSK back to menuPage 0, and each test starts on the button the last one
 * left selected.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main screen's stats, shop and talk buttons. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainScreenTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		Game.newGame();
	}

	private static void open(int page) throws Exception {
		Game.key(Game.FIRE);
		Game.waitFor("menuPage", page);
	}

	@Test
	public void a_statsButtonOpensStatsAndReturns() throws Exception {
		open(1);
		Game.key(Game.RSK);
		Game.waitFor("menuPage", 0);
	}

	@Test
	public void b_shopNeeds5000AndBlocksWhilePurchaseNoticeShows() throws Exception {
		Game.key(Game.RIGHT);
		open(3);
		// The new game's money is below 5000, so the trainers stay locked and message 33 shows.
		assertFalse((Boolean) Game.get("canBuyTrainer"));
		assertEquals(33, Game.num("messageIndex"));
		Game.key(Game.RSK);
		Game.waitFor("menuPage", 0);
		int[] s = Game.stats();
		s[10] = 5000;
		int strength = s[0];
		open(3);
		assertTrue((Boolean) Game.get("canBuyTrainer"));
		Game.key(Game.DOWN); // 力量训练器 300G
		Game.key(Game.FIRE);
		// One 300G strength trainer adds 500 to 力量 and takes money from 5000 to 4700.
		assertEquals(strength + 500, s[0]);
		assertEquals(4700, s[10]);
		// A second FIRE while the purchase notice shows is ignored; after 1.5 s the same item buys
		// again, 4700 to 4400.
		Game.key(Game.FIRE);
		assertEquals(4700, s[10]);
		Thread.sleep(1500);
		Game.key(Game.FIRE);
		assertEquals(strength + 1000, s[0]);
		assertEquals(4400, s[10]);
		Thread.sleep(1500);
		int toughness = s[6];
		Game.key(Game.UP);
		Game.key(Game.UP); // 韧力训练器 1000G, wrapping from the first
		Game.key(Game.FIRE);
		assertEquals(13, Game.num("messageIndex"));
		// The 1000G 韧力 trainer adds 11000 and leaves 4400 - 1000 = 3400.
		assertEquals(toughness + 11000, s[6]);
		assertEquals(3400, s[10]);
		Game.key(Game.RSK);
		Game.waitFor("menuPage", 0);
	}

	@Test
	public void c_talkOnceAMonth() throws Exception {
		Game.key(Game.LEFT);
		Game.key(Game.DOWN);
		open(2);
		int[] s = Game.stats();
		int affection = s[7];
		Game.key(Game.DOWN); // 温柔的教导
		Game.key(Game.FIRE);
		assertEquals(affection + 200, s[7]);
		assertEquals(3, Game.num("messageIndex"));
		// A second talk in the same month changes nothing, and reopening the talk page shows
		// message 8.
		Game.key(Game.FIRE);
		assertEquals(affection + 200, s[7]);
		Game.key(Game.RSK);
		Game.waitFor("menuPage", 0);
		open(2);
		assertEquals(8, Game.num("messageIndex"));
	}
}
