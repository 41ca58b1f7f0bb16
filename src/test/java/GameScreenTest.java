/*
 * Drives GameScreen's timed slots by calling only tickSlots, so no scene animation runs. It checks
 * when a slot switches to its target scene, when a scene change drops the slot, and that saveSlots
 * and loadSlots keep the time left. Every engine shares the canvas of one headless host started
 * for the class.
 */
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** GameScreen's timed slots: a pending scene change, kept or dropped, saved and loaded. */
public class GameScreenTest {
	static PuppetCanvas canvas;
	static Scene2 first = new Scene2("slot_first/");
	static Scene2 second = new Scene2("slot_second/");
	static Scene2 target = new Scene2("slot_target/");

	@BeforeClass
	public static void startHost() throws Exception {
		canvas = GameDriver.start().canvas;
	}

	static GameScreen engine() {
		GameScreen engine = new GameScreen();
		engine.setCanvas(canvas);
		engine.start(first);
		return engine;
	}

	static void tick(GameScreen engine, int count) {
		for (int i = 0; i < count; i++) {
			engine.tickSlots();
		}
	}

	@Test
	public void aSlotBoundToItsSceneIsDroppedWhenTheSceneChangesFirst() {
		GameScreen engine = engine();
		// With 2 and 2 the slot fires on the second tickSlots. With a last argument of 0,
		// changeLevel drops the slot; with 1, the slot outlives the change.
		engine.addSlot(target, 2, 2, 0);
		tick(engine, 1);
		assertSame(first, engine.getCurrent());
		tick(engine, 1);
		assertSame(target, engine.getCurrent());

		engine = engine();
		engine.addSlot(target, 2, 2, 0);
		engine.changeLevel(second);
		tick(engine, 3);
		assertSame(second, engine.getCurrent());

		engine = engine();
		engine.addSlot(target, 2, 2, 1);
		engine.changeLevel(second);
		tick(engine, 2);
		assertSame(target, engine.getCurrent());
	}

	@Test
	public void savedSlotsLoadWithTheirTargetAndTimeLeft() {
		GameScreen engine = engine();
		engine.addSlot(target, 5, 5, 0);
		tick(engine, 2);
		// Two of the five ticks have passed, so the loaded slot needs three more.
		engine.saveSlots();

		GameScreen restored = new GameScreen();
		restored.setCanvas(canvas);
		// The restored engine is put on the same scene with setLevel, not start, before loadSlots
		// runs.
		restored.setLevel(first);
		restored.loadSlots();
		tick(restored, 2);
		assertSame(first, restored.getCurrent());
		tick(restored, 1);
		assertSame(target, restored.getCurrent());
	}
}
