import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Jobs 13 and 17: the game's pause, and the phone's pause and resume through the host. */
public class PauseTest {

	@Test
	public void pauseHoldsTheGameAndResumeReturnsWhereItBelongs() throws Exception {
		Game.start();
		MIDletAccess host = MIDletBridge.getMIDletAccess(MainMIDlet.instance);
		Game.newGame();
		Player player = (Player) Game.get("player");
		host.pauseApp();
		assertEquals(Game.S_TEMP, Game.num("screenState"));
		assertFalse(player.getState() == Player.STARTED);
		host.startApp();
		Game.waitFor("screenState", Game.S_STATUS);
		Game.key(Game.RSK);
		Game.waitFor("screenState", Game.S_BEFORE);
		Game.fillSchedule();
		Game.key(Game.FIRE);
		Game.waitFor("activityType", 2);
		Game.key(Game.LSK);
		Game.waitFor("screenState", Game.S_PAUSE);
		Game.key(Game.RSK);
		Game.waitFor("screenState", Game.S_BEFORE);
		assertEquals(2, Game.num("activityType"));
		host.pauseApp();
		host.startApp();
		assertEquals(Game.S_PAUSE, Game.num("screenState"));
		Game.key(Game.RSK);
		Game.waitFor("screenState", Game.S_BEFORE);
		Game.key(Game.RSK);
		Game.waitFor("subScreen", 9);
		assertEquals(Game.S_MAIN, Game.num("screenState"));
	}
}
