/*
 * Builds a two-level menu with Cake hidden from the start. It checks that hide and show take
 * slash-separated paths, that countVisible and getVisibleItem skip hidden items, and that toString
 * writes one visibility digit per item, which readState reads back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** MenuItem visibility: paths, counting, and the string that saves it. */
public class MenuItemTest {
	static MenuItem menu() {
		MenuItem root = new MenuItem();
		MenuItem food = root.addItem("food", "Food");
		food.addItem("water", "Water");
		food.addItem("cake", "Cake", false);
		root.addItem("menu", "Main menu");
		return root;
	}

	@Test
	public void hideAndShowFollowPathsAndCountOnlyVisibleItems() {
		MenuItem root = menu();
		MenuItem food = root.getVisibleItem(0);
		assertEquals(1, food.countVisible());
		root.hide("food/water");
		root.show("food/cake");
		assertEquals("Cake", food.getVisibleItem(0).label);
		root.hide("food");
		assertEquals(1, root.countVisible());
		MenuItem leaf = root.getVisibleItem(0);
		assertEquals("Main menu", leaf.label);
		assertEquals(0, leaf.countVisible());
		assertNull(leaf.getVisibleItem(0));
		// A path that matches no item changes nothing and raises nothing.
		root.hide("missing/path");
		assertEquals(1, root.countVisible());
	}

	@Test
	public void toStringAndReadStateCarryVisibilityDepthFirst() {
		MenuItem root = menu();
		root.hide("food/water");
		root.show("food/cake");
		// Depth first, root included: root 1, food 1, water 0, cake 1, main menu 1.
		assertEquals("11011", root.toString());

		MenuItem restored = menu();
		// Reading starts at offset 1, past the "x"; the expected 5 matches the five items.
		assertEquals(5, restored.readState("x" + root, 1));
		assertEquals("11011", restored.toString());
		assertEquals("Cake", restored.getVisibleItem(0).getVisibleItem(0).label);
	}
}
