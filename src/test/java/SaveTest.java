/*
 * Checks that Quit writes the scene path, the stats and the menu string into the first record of
 * "AppData". It also checks that a fresh host started after destroyApp continues a game mid-scene
 * with its pending scene change. Last, it checks that Continue from the in-game main menu keeps
 * the same GameScreen object.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 11 and 12: Quit saves the running game and Continue brings it back. */
public class SaveTest {
	@Test
	public void quitStoresSceneStatsAndMenuInTheAppDataRecord() throws Exception {
		GameDriver game = GameDriver.newGame();
		game.ticks(1);
		game.action("Main menu");
		// While a game runs, Continue appears between New Bubu and Help.
		assertEquals(Arrays.asList("New Bubu", "Continue", "Help", "Intro", "Quit"), GameDriver.labels(game.canvas.currentMenu));
		game.choose("Quit");

		RecordStore store = RecordStore.openRecordStore("AppData", false);
		// The leading colon lets a pair match even when it comes first in the record.
		String record = ":" + new String(store.getRecord(1));
		store.closeRecordStore();
		assertTrue(record, record.contains(":state:" + PlayTest.NORMAL + ":"));
		assertTrue(record, record.contains(":prop0:600000:"));
		assertTrue(record, record.contains(":prop2:200:"));
		// The menu is stored as the visibility digits from MenuItem.toString.
		assertTrue(record, record.contains(":menu:" + game.canvas.mainMenu + ":"));
	}

	@Test
	public void continueAfterARestartGoesOnWithThePendingSceneChange() throws Exception {
		GameDriver game = GameDriver.newGame();
		game.ticks(1);
		game.action("Food", "Water (1)");
		game.key(GameDriver.SELECT);
		// 50 ticks of the water scene pass before the MIDlet is destroyed.
		game.ticks(50);
		// the host ends the MIDlet, as MicroEmulator's File > Close MIDlet does
		game.midlet.destroyApp(true);

		game = GameDriver.start();
		game.key(GameDriver.SELECT);
		game.choose("Continue");
		assertEquals(0, game.canvas.mode);
		assertEquals("jedzenie_foda/", game.scene());
		// The saved menu string brings back the mid-scene menu, where only Main menu is visible.
		assertEquals(Arrays.asList("Main menu"), GameDriver.labels(game.canvas.mainMenu));
		game.ticks(1);
		assertEquals(199, game.shown("counter"));
		// 50 ticks before the restart plus 1, 148 and then 1 after it make 150 more, for the 200
		// ticks the water scene lasts. The scene change therefore fires exactly on time, which
		// shows that the slot's remaining time survived.
		game.ticks(148);
		assertEquals("jedzenie_foda/", game.scene());
		game.ticks(1);
		assertEquals("Water increases health of your favourite hero.", game.canvas.infoText);
		assertEquals(PlayTest.NORMAL, game.scene());
	}

	@Test
	public void mainMenuThenContinueReturnsToTheRunningGame() throws Exception {
		GameDriver game = GameDriver.newGame();
		game.ticks(1);
		GameScreen running = game.game();
		game.action("Main menu", "Continue");
		assertEquals(0, game.canvas.mode);
		// The running game object is reused, not reloaded from storage.
		assertSame(running, game.game());
		assertEquals(PlayTest.NORMAL, game.scene());
	}
}
