import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	/** Logos, loading bar, then the cover menu, with the empty save buffer stored. */
	@Test
	public void startShowsCoverMenuAndStoresSaveBuffer() throws Exception {
		Game.start();
		assertNotNull(Game.get("coverImage"));
		byte[] stored = SaveStore.read();
		assertEquals(256, stored.length);
		assertArrayEquals(TrainingGameCanvas.saveData, stored);
		assertFalse((Boolean) Game.get("hasSave"));
	}
}
