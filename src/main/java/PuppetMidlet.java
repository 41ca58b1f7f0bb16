import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class PuppetMidlet extends MIDlet implements Runnable {
	public static PuppetMidlet current;
	private GameScreen2 canvas;
	private GameScreen world;
	private static PuppetMidlet activeMidlet;
	private int frames;
	private int stepCount;
	private long startTime;
	private boolean stopped = false;

	public void startApp() {
		if (canvas == null) {
			GameUtil.loadAll();
			PuppetMidlet.current = this;
			Defaults.init();
			Defaults.archive.initCache(4);
			canvas = new GameScreen2();
			setupGame(canvas, this);
			loadState();
		}

		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		if (canvas.menuShown) {
			saveState();
		}
		requestStop();
		GameUtil.saveAll();
	}

	public void setupGame(GameScreen2 canvas, PuppetMidlet midlet) {
		PuppetMidlet.activeMidlet = midlet;
		canvas.setMidlet(this);
		world = new BubuGame();
		world.buildMenu(canvas.mainMenu);
		world.setCanvas(canvas);
		canvas.buildRootMenu();
		canvas.newGame = hasSavedState();
		canvas.buildMainMenu();
		GameScreen2.screen = 5;
		this.canvas = canvas;
		startTime = System.currentTimeMillis();
		new Thread(this).start();
	}

	public void saveState() {
		GameUtil.putValue("menu", canvas.mainMenu.toString());
		GameUtil.putValue("state", world.getCurrentLevel().name);
		world.saveSlots();
		world.onPaint();
	}

	public void loadState() {
		String goalEncoded = GameUtil.getValue("menu");
		if (goalEncoded != null) {
			canvas.mainMenu.readState(goalEncoded, 0);
		}
		String stateEncoded = GameUtil.getValue("state");
		if (stateEncoded == null) {
			return;
		}
		Scene savedLevel = (Scene) Scene.registry.get(stateEncoded);
		if (savedLevel != null) {
			world.setLevel(savedLevel);
			world.loadSlots();
			world.onRestore();
		}
		canvas.bubbleVisible = true;
	}

	public void startNewGame() {
		try {
			GameUtil.removeValue("menu");
			GameUtil.removeValue("state");
			world = new BubuGame();
			canvas.player = world;
			canvas.mainMenu = new MenuItem();
			world.buildMenu(canvas.mainMenu);
			world.setCanvas(canvas);
			world.setLevel(world.getStartLevel());
			canvas.switchActors(null, world.getStartLevel());
			canvas.buildRootMenu();
			canvas.bubbleVisible = true;
		} catch (Exception e) {
		}
	}

	public boolean hasSavedState() {
		return GameUtil.getValue("state") != null;
	}

	public void run() {
		long previous = System.currentTimeMillis();
		int pending = 0;
		while (!stopped) {
			stepCount = 0;
			frames = 0;
			for (pending += 50; pending > 100; pending -= 100) {
				synchronized (canvas) {
					if (GameScreen2.screen == 0) {
						world.tickSlots();
						world.afterTick();
					}
				}
			}

			canvas.repaint();
			canvas.serviceRepaints();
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
