/*
 * Application entry point: on first start it loads stored values, builds the canvas and a
 * DandarGame world, restores any saved scene, and starts a loop thread that steps the world and
 * repaints. On exit it saves the current game if one is running, stops the loop and writes stored
 * values out. Saved state is the menu's encoding, the current scene's path and the world's slots.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class PuppetMidlet extends MIDlet implements Runnable {
	public static PuppetMidlet midlet;
	private PuppetCanvas canvas;
	private GameScreen world;
	private static PuppetMidlet activeMidlet;
	private int frames;
	private int stepCount;
	private long startTime;
	private volatile boolean stopped = false;

	public void startApp() {
		// startApp runs again on each resume; the null check builds everything only once, while
		// the display is set every time.
		if (canvas == null) {
			AppStorage.loadAll();
			PuppetMidlet.midlet = this;
			Assets.initialize();
			Assets.sharedImages.setCacheSize(4);
			canvas = new PuppetCanvas();
			setupGame(canvas, this);
			restoreState();
		}

		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// Game state is stored before AppStorage.saveAll below, so it is part of what gets
		// written.
		if (canvas.inGame) {
			saveState();
		}
		requestStop();
		AppStorage.saveAll();
	}

	public void setupGame(PuppetCanvas canvas, PuppetMidlet midlet) {
		PuppetMidlet.activeMidlet = midlet;
		canvas.setMidlet(this);
		world = new DandarGame();
		world.onMenu(canvas.mainMenu);
		world.setCanvas(canvas);
		canvas.buildMainMenu();
		canvas.hasSave = hasSavedState();
		canvas.showMainMenu();
		// Steps run only when canvas.mode is 0 (see run), so the world does not advance while the
		// mode is 5.
		canvas.mode = 5;
		this.canvas = canvas;
		startTime = System.currentTimeMillis();
		new Thread(this).start();
	}

	public void saveState() {
		AppStorage.putString("menu", canvas.mainMenu.toString());
		// Needs a current scene, because its path is read here.
		AppStorage.putString("state", world.getCurrent().path);
		world.saveSlots();
		world.onExit();
	}

	public void restoreState() {
		// The menu is restored even when no scene was saved. A stored path that names no scene
		// skips the world restore, yet messages are still enabled.
		String menuEncoded = AppStorage.getString("menu");
		if (menuEncoded != null) {
			canvas.mainMenu.readState(menuEncoded, 0);
		}
		String stateEncoded = AppStorage.getString("state");
		if (stateEncoded == null) {
			return;
		}
		Scene2 savedLevel = (Scene2) Scene2.scenes.get(stateEncoded);
		if (savedLevel != null) {
			world.setLevel(savedLevel);
			world.loadSlots();
			world.onRestore();
		}
		canvas.messagesEnabled = true;
	}

	public void createGame() {
		// Discards the saved menu and scene keys and builds a fresh world and menu at the start
		// level; any exception is swallowed, leaving whatever was built up to that point.
		try {
			AppStorage.removeKey("menu");
			AppStorage.removeKey("state");
			world = new DandarGame();
			canvas.gameState = world;
			canvas.mainMenu = new MenuItem();
			world.onMenu(canvas.mainMenu);
			world.setCanvas(canvas);
			world.setLevel(world.getStartLevel());
			canvas.switchScene(null, world.getStartLevel());
			canvas.buildMainMenu();
			canvas.messagesEnabled = true;
		} catch (Exception e) {
		}
	}

	public boolean hasSavedState() {
		return AppStorage.getString("state") != null;
	}

	public void run() {
		long previous = System.currentTimeMillis();
		int pending = 0;
		while (!stopped) {
			stepCount = 0;
			frames = 0;
			// Adds 50 to a budget on each frame and runs one step for each 100 above it. Starting
			// from zero, frames 1 and 2 run no step and frame 3 runs one and leaves 50, so after
			// that a step follows every second frame.
			for (pending += 50; pending > 100; pending -= 100) {
				// Steps hold the canvas lock and run only when canvas.mode is 0.
				synchronized (canvas) {
					if (canvas.mode == 0) {
						world.tickSlots();
						world.tick();
					}
				}
			}

			canvas.repaint();
			canvas.serviceRepaints();
			// Each frame lasts at least 30 ms, measured from the end of the previous frame's wait.
			int delta = (int) (System.currentTimeMillis() - previous);
			if (delta < 30) {
				try {
					Thread.sleep(30 - delta);
				} catch (InterruptedException e) {
				}
			}
			previous = System.currentTimeMillis();
		}
	}

	public GameScreen getWorld() {
		return world;
	}

	public void requestStop() {
		stopped = true;
	}
}
