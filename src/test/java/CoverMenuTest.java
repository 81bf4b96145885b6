/*
 * Walks the cover menu on one started game, with the tests run in name order. Each test starts on
 * the menu index the last one left. The tests cover wrapping, the sound setting written to byte 0
 * of the record, help and about paging with LSK, and the exit item stopping the frame loop.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The cover menu, settings, help, about and exit, each from the cover menu and back to it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CoverMenuTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	@Test
	public void a_menuMovesAndWraps() throws Exception {
		Game.key(Game.UP);
		// UP from index 0 wraps to 4, and DOWN from 4 wraps back to 0.
		assertEquals(4, Game.num("mainMenuIndex"));
		Game.key(Game.DOWN);
		assertEquals(0, Game.num("mainMenuIndex"));
		Game.key(Game.DOWN);
		assertEquals(1, Game.num("mainMenuIndex"));
	}

	@Test
	public void b_soundSettingIsStored() throws Exception {
		Game.key(Game.FIRE);
		assertEquals(1, Game.num("subScreen"));
		Game.key(Game.RIGHT);
		assertEquals(1, Game.num("soundOption"));
		Game.key(Game.FIRE);
		Game.waitFor("subScreen", 9);
		assertFalse((Boolean) Game.get("soundOn"));
		// Choosing sound off stores 1 in byte 0 of the saved record.
		assertEquals(1, SaveStore.read()[0]);
	}

	@Test
	public void c_helpPagesTurnAndWrap() throws Exception {
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		assertEquals(2, Game.num("subScreen"));
		turnPagesAndReturn(((String[][]) Game.get("helpPages")).length);
	}

	@Test
	public void d_aboutPagesTurnAndWrap() throws Exception {
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		assertEquals(3, Game.num("subScreen"));
		turnPagesAndReturn(((String[][]) Game.get("aboutPages")).length);
	}

	private void turnPagesAndReturn(int pages) throws Exception {
		Game.key(Game.LSK);
		// 1 % pages keeps the check right for a single page, where one press wraps straight back
		// to 0.
		assertEquals(1 % pages, Game.num("helpPage"));
		for (int i = 1; i < pages; i++) {
			Game.key(Game.LSK);
		}
		assertEquals(0, Game.num("helpPage"));
		Game.key(Game.RSK);
		assertEquals(9, Game.num("subScreen"));
	}

	@Test
	public void e_exitEndsTheFrameLoop() throws Exception {
		// About was index 3, so one DOWN reaches 4, the exit item.
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Thread.sleep(300);
		assertTrue((Boolean) Game.get("stopped"));
		assertNull(Game.get("thread"));
	}
}
