/*
 * Walks the screens shown before any game: the opening screen in mode 5, the main menu in mode 3
 * reached with select, and Help in mode 4 with scrolling. It also covers the Intro, whose three
 * scenes each show a text screen in mode 1 and then play in mode 0 before the main menu returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Jobs 1 to 3: the opening screen, the main menu, Help and Intro. */
public class StartTest {
	@Test
	public void openingScreenThenOkGivesTheMainMenu() throws Exception {
		GameDriver game = GameDriver.start();
		assertEquals(5, game.canvas.mode);

		game.key(GameDriver.SELECT);
		assertEquals(3, game.canvas.mode);
		// No game is running yet, so the menu has no Continue.
		assertEquals(Arrays.asList("New Bubu", "Help", "Intro", "Quit"), GameDriver.labels(game.canvas.currentMenu));
	}

	@Test
	public void helpShowsTheStoryScrollsAndReturnsToTheMainMenu() throws Exception {
		GameDriver game = GameDriver.start();
		game.key(GameDriver.SELECT);
		game.choose("Help");
		assertEquals(4, game.canvas.mode);
		assertTrue(game.canvas.infoText.startsWith("Terrible fate threatens Dandar planet."));

		// DOWN and UP each move textScroll by one line, so the pair returns it to 0.
		game.key(GameDriver.DOWN);
		assertEquals(1, game.shown("textScroll"));
		game.key(GameDriver.UP);
		assertEquals(0, game.shown("textScroll"));

		// Select leaves Help and shows the main menu again from its first item.
		game.key(GameDriver.SELECT);
		assertEquals(3, game.canvas.mode);
		assertEquals("New Bubu", game.canvas.currentMenu.getVisibleItem(0).label);
	}

	@Test
	public void introPlaysItsThreePartsThenShowsTheMainMenu() throws Exception {
		GameDriver game = GameDriver.start();
		game.key(GameDriver.SELECT);
		game.choose("Intro");
		String[] parts = { "intro/1/", "intro/2/", "intro/3/" };
		String[] texts = { "Terrible fate", "One of the Dandarians", "Unfortunately, the only hero" };
		for (int i = 0; i < parts.length; i++) {
			assertEquals(parts[i], game.scene());
			assertEquals(1, game.canvas.mode);
			assertTrue(game.canvas.infoText, game.canvas.infoText.startsWith(texts[i]));
			// Select dismisses the part's text and lets its scene play in mode 0.
			game.key(GameDriver.SELECT);
			assertEquals(0, game.canvas.mode);
			// 100 ticks are enough for each part to pass to the next one, and after the third part
			// to the main menu.
			game.ticks(100);
		}
		assertEquals(3, game.canvas.mode);
		assertEquals("New Bubu", game.canvas.currentMenu.getVisibleItem(0).label);
	}
}
