/*
 * Opens the in-game menu with LSK from a new game and uses its four items in turn. Continue
 * returns to the game. Save sets byte 2 of the record and starts a notice timer. Settings returns
 * to the menu. The last item goes back to the cover with stats cleared and the cover image loaded.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The in-game menu's four items. */
public class InGameMenuTest {

	@Test
	public void menuContinuesSavesOpensSettingsAndReturnsToCover() throws Exception {
		Game.start();
		Game.newGame();
		Game.key(Game.LSK);
		Game.waitFor("screenState", Game.S_GAME_MENU);
		// UP from item 0 wraps to the last item, 3.
		Game.key(Game.UP);
		assertEquals(3, Game.num("selectedIndex"));
		Game.key(Game.DOWN);
		Game.key(Game.FIRE); // 继续游戏
		Game.waitFor("screenState", Game.S_GAME);
		Game.key(Game.LSK);
		Game.waitFor("screenState", Game.S_GAME_MENU);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE); // 保存游戏
		assertEquals(1, SaveStore.read()[2]);
		assertTrue(Game.num("stateTimer") > 0); // 保存完毕
		Game.key(Game.DOWN);
		Game.key(Game.FIRE); // 游戏设置
		Game.waitFor("subScreen", 1);
		Game.key(Game.FIRE);
		Game.waitFor("screenState", Game.S_GAME_MENU);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE); // 主菜单
		Game.waitFor("subScreen", 9);
		assertEquals(Game.S_MAIN, Game.num("screenState"));
		assertNull(Game.get("stats"));
		assertNotNull(Game.get("coverImage"));
	}
}
