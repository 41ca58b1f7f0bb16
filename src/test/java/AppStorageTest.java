/*
 * Checks that AppStorage's saveAll and loadAll round trip matches the raw "AppData" record, that
 * getInt parses or falls back, that randomBetween stays in range, and how many lines drawWrapped
 * uses. The headless host starts once for the class, so the record store and the default font
 * exist before any call.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** AppStorage keeps one map and saves it as "key:value:" pairs in the one record of "AppData". */
public class AppStorageTest {
	@BeforeClass
	public static void startHost() throws Exception {
		GameDriver.start();
	}

	@Test
	public void saveAllThenLoadAllBringsTheValuesBack() throws Exception {
		AppStorage.putString("colour", "blue");
		AppStorage.putInt("count", 7);
		AppStorage.saveAll();
		AppStorage.putString("colour", "red");
		// The second save replaces the first, so loadAll drops the unsaved "green", brings back
		// "red", and finds no "count", which makes getInt return its fallback of -1.
		AppStorage.removeKey("count");
		AppStorage.saveAll();
		AppStorage.putString("colour", "green");
		AppStorage.loadAll();
		assertEquals("red", AppStorage.getString("colour"));
		assertEquals(-1, AppStorage.getInt("count", -1));

		RecordStore store = RecordStore.openRecordStore("AppData", false);
		assertEquals(1, store.getNumRecords());
		String record = new String(store.getRecord(1));
		store.closeRecordStore();
		// The leading colon lets the colour pair match even when it is the first pair in the
		// record.
		assertTrue(record, (":" + record).contains(":colour:red:"));
	}

	@Test
	public void getIntFallsBackAndRandomBetweenStaysBelowMax() {
		AppStorage.putString("word", "abc");
		assertEquals(5, AppStorage.getInt("word", 5));
		AppStorage.putInt("number", -12);
		assertEquals(-12, AppStorage.getInt("number", 5));

		// Equal bounds give that bound; otherwise max is never reached, so 2..5 yields only 2, 3
		// or 4.
		assertEquals(3, AppStorage.randomBetween(3, 3));
		for (int i = 0; i < 200; i++) {
			int value = AppStorage.randomBetween(2, 5);
			assertTrue(value + "", value >= 2 && value < 5);
		}
	}

	@Test
	public void drawWrappedGivesAWordWiderThanTheLineALineOfItsOwn() {
		Font font = Font.getDefaultFont();
		// One pixel narrower than "Klingon", so that word overflows any line: "a", "Klingon" and
		// "b" each get a line of their own, which gives 3.
		int width = font.stringWidth("Klingon") - 1;
		assertEquals(3, AppStorage.drawWrapped(Image.createImage(10, 10).getGraphics(), "a Klingon b", 0, 0, width, 0, font));
	}
}
