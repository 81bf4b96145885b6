/*
 * Follows the game's music Player through a new game. It is STARTED in play and PREFETCHED while
 * the in-game menu is open. It stays PREFETCHED back in the game once sound is set off, and is
 * null after returning to the cover.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

/** /bgm.mid loops in the game, follows the sound setting and is released at the cover. */
public class MusicTest {

	@Test
	public void musicPlaysStopsInMenuFollowsSettingAndIsReleased() throws Exception {
		Game.start();
		Game.newGame();
		Player player = (Player) Game.get("player");
		// The short wait gives the player time to reach STARTED.
		Thread.sleep(200);
		assertEquals(Player.STARTED, player.getState());
		Game.key(Game.LSK);
		Game.waitFor("screenState", Game.S_GAME_MENU);
		assertEquals(Player.PREFETCHED, player.getState());
		Game.key(Game.DOWN);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE); // 游戏设置: 声音 关闭
		Game.waitFor("subScreen", 1);
		Game.key(Game.RIGHT);
		Game.key(Game.FIRE);
		Game.waitFor("screenState", Game.S_GAME_MENU);
		Game.key(Game.RSK);
		Game.waitFor("screenState", Game.S_GAME);
		assertEquals(Player.PREFETCHED, player.getState());
		Game.key(Game.LSK);
		Game.waitFor("screenState", Game.S_GAME_MENU);
		Game.key(Game.UP);
		Game.key(Game.FIRE); // 主菜单
		Game.waitFor("subScreen", 9);
		assertNull(Game.get("player"));
	}
}
