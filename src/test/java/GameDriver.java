import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: starts PuppetMidlet in headless MicroEmulator, stops its game loop and plays it
 * through the canvas the way the loop and the keys would.
 */
public class GameDriver {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2;

	PuppetMidlet midlet;
	PuppetCanvas canvas;
	private Image screen;

	static GameDriver start() throws InterruptedException {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "PuppetMidlet" });
		GameDriver driver = new GameDriver();
		driver.midlet = PuppetMidlet.midlet;
		driver.midlet.requestStop();
		Thread.sleep(200);
		driver.canvas = (PuppetCanvas) Display.getDisplay(driver.midlet).getCurrent();
		driver.screen = Image.createImage(driver.canvas.getWidth(), driver.canvas.getHeight());
		driver.paint();
		return driver;
	}

	/** From the opening screen: OK, then New Bubu. */
	static GameDriver newGame() throws InterruptedException {
		GameDriver driver = start();
		driver.key(SELECT);
		driver.choose("New Bubu");
		return driver;
	}

	void paint() {
		canvas.paint(screen.getGraphics());
	}

	void key(int code) {
		canvas.keyPressed(code);
		paint();
	}

	/** Moves the selection to the visible item with this label and selects it. */
	void choose(String label) {
		int index = labels(canvas.currentMenu).indexOf(label);
		if (index < 0) {
			throw new AssertionError(label + " not in " + labels(canvas.currentMenu));
		}
		for (int i = 0; i < canvas.currentMenu.children.size(); i++) {
			key(UP);
		}
		for (int i = 0; i < index; i++) {
			key(DOWN);
		}
		key(SELECT);
	}

	/** The right soft key in the game, then these menu items one after the other. */
	void action(String... labels) {
		key(RIGHT_SOFT);
		for (int i = 0; i < labels.length; i++) {
			choose(labels[i]);
		}
	}

	/** Steps the game clock as PuppetMidlet.run does, while the game screen shows. */
	void ticks(int count) {
		for (int i = 0; i < count && canvas.mode == 0; i++) {
			game().tickSlots();
			game().tick();
			paint();
		}
	}

	/** Saves the running game, puts these key, value pairs over the save and restores it. */
	void restore(String... keysAndValues) {
		midlet.saveState();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			AppStorage.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		midlet.restoreState();
		paint();
	}

	/** A private canvas field, such as the bubble text or the money counter the player sees. */
	Object shown(String field) throws Exception {
		Field f = PuppetCanvas.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(canvas);
	}

	/** Plays on, leaving each text screen with OK, until the scene path starts with one of these. */
	void playUntil(String... paths) {
		for (int i = 0; i < 5000; i++) {
			for (int j = 0; j < paths.length; j++) {
				if (scene().startsWith(paths[j])) {
					return;
				}
			}
			if (canvas.mode == 1) {
				key(SELECT);
			}
			ticks(1);
		}
		throw new AssertionError("still in " + scene());
	}

	GameScreen game() {
		return midlet.getWorld();
	}

	String scene() {
		return game().getCurrent().path;
	}

	static Vector labels(MenuItem menu) {
		Vector labels = new Vector();
		for (int i = 0; i < menu.countVisible(); i++) {
			labels.addElement(menu.getVisibleItem(i).label);
		}
		return labels;
	}
}
