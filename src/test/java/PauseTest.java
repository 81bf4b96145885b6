/*
 * Pauses the MIDlet through the host's MIDletAccess, as the phone would, and checks where it
 * resumes. On the main screen the game is held in state 13 with music stopped, and it resumes into
 * the in-game menu. During a training day it resumes into the game's pause screen. The second test
 * pauses with LSK, resumes the same day with RSK, and a further RSK leaves for the cover.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The phone's pause and resume through the host, and the game's own pause. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		Game.newGame();
	}

	@Test
	public void a_phonePauseHoldsAndResumesInMenuOrPaused() throws Exception {
		MIDletAccess host = MIDletBridge.getMIDletAccess(MainMIDlet.instance);
		Player player = (Player) Game.get("player");
		host.pauseApp();
		assertEquals(Game.S_HELD, Game.num("screenState"));
		assertFalse(player.getState() == Player.STARTED);
		host.startApp();
		Game.waitFor("screenState", Game.S_GAME_MENU);
		Game.key(Game.RSK);
		Game.waitFor("screenState", Game.S_GAME);
		Game.fillSchedule();
		Game.key(Game.FIRE);
		Game.waitFor("gameScreen", 2);
		host.pauseApp();
		host.startApp();
		assertEquals(Game.S_PAUSE, Game.num("screenState"));
		Game.key(Game.RSK);
		Game.waitFor("screenState", Game.S_GAME);
	}

	@Test
	public void b_pauseKeyHoldsTheDayAndBackKeyLeavesForCover() throws Exception {
		Game.key(Game.LSK);
		Game.waitFor("screenState", Game.S_PAUSE);
		Game.key(Game.RSK);
		Game.waitFor("screenState", Game.S_GAME);
		assertEquals(2, Game.num("gameScreen"));
		Game.key(Game.RSK);
		Game.waitFor("subScreen", 9);
		assertEquals(Game.S_MAIN, Game.num("screenState"));
	}
}
