/*
 * Drives the game's single full-screen canvas. paint picks a drawing by mode: the animated scene
 * with status bars and messages, a three-row scrolling menu, a wrapped scrolling text page, or an
 * opening image. Key presses become select, back and scroll calls, which change the mode, the menu
 * selection and the text scroll; those values are only clamped later, while drawing. In game mode
 * each repaint first calls updateScene, which reads the current scene from the midlet's world,
 * advances the frame after a random delay and fires the frame callbacks. paint and keyPressed both
 * lock the canvas, so input never interleaves with a draw.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * Puppet game main screen   
 */
public class PuppetCanvas extends FullCanvas {
	// navigamenu game display instance
	Display display = Display.getDisplay( PuppetMidlet.midlet );

	// game menu
	MenuItem mainMenu = new MenuItem();
	/**
	 * Menu shown in mode 2 (set to the new-game menu in mode 3); it is null after leaving a root
	 * menu or after a leaf action fires.
	 */
	MenuItem currentMenu = null;

	// puppet midlet itself
	PuppetMidlet midlet;

	/**
	 * Assigned only in updateScene, so the key handlers see whatever the last game-mode repaint
	 * fetched.
	 */
	GameScreen gameState;
	Hashtable registry = new Hashtable();

	private ImageBank sceneImages; // animation frames data
	/**
	 * Set to -1 on a scene change, so the first advance lands on frame 0 and triggers
	 * onFirstFrame.
	 */
	private int frame; // animation frame
	private int stage; // animation sequence index
	/**
	 * Counted down once per updateScene call; the next frame is taken when it reaches zero or
	 * below.
	 */
	private int frameDelay; // ticks to the next frame
	private int savedStage;
	private int pendingStage;
	private Scene2 currentScene; // scene for which frames are displayed

	private int width; // scene width and height
	private int height;

	private int panelX; // top left point of animation panel (for

	private int panelY; // centering)

	private Font messageFont; // font for displaying messages
	private String messageText; // current message text
	private int messageX; // x position
	private int messageY; // y position
	private int messageTimer = 0; // time to next message (hide display
	// when 0)
	public boolean messagesEnabled = false; // if messages can be displayed o not?

	private int barWidth; // bar width
	private int barMargin; // distance from the screen side
	private int barHeight; // maximum bar height

	private int psyche; // psyche value, displayed on the left bar
	private int counter; // counter value, displayed between the bars
	private int condition; // cnodition value, displayed on the rightr bar
	private int smight; // might value

	private int barTop; // top
	private int counterY; // counter display position

	// info scroller specific fields
	public boolean inGame = false;
	private boolean showInfo = false;
	public String helpText;
	public boolean hasSave = false;

	// ImageBank header (format 2, regions of the placeholder sheet /ui.png): images 0..6, the info
	// icons 0..3, the menu arrows 4 and 5 and the opening image 6; no records.
	private static String uiHeader = "\000\002\000\007\000\000\000\002ui"
			+ "\000\000\000\000\000\000\014\014\000\000\000\000\000\000\014\014\000\000\000\000\000\000\014\014\000\000\000\000\000\000\014\014"
			+ "\000\000\000\000\000\000\007\005\000\000\000\000\000\000\007\005\000\000\000\000\000\000\200\200";

	private ImageBank uiImages = new ImageBank(AppStorage.toBytes(uiHeader)); // ui
																				// images
	public boolean hideActions = false;

	// current mode: 0 - game screen, 1 - text screen, 2 -navigamenu, 3 - game
	// menu, 4 - help text screen, 5 - image screen
	public int mode = 0;

	// text to display when mode is ">0"
	public String infoText = "";

	// menu scrolling
	private int selected = 0;
	/**
	 * Index of the first of the three visible menu rows; drawMenu moves it so the selected row
	 * stays in that window.
	 */
	private int scrollOffset = 0;

	private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private MenuItem newGameMenu;
	private int textScroll = 0;
	/**
	 * -1 means the wrapped line count of the current text is unknown and must be counted again
	 * before the scroll limits apply.
	 */
	private int textLines = -1;
	private Image frameImage;
	private Image itemImage;
	private Image highlightImage;
	private Image menuBackground;
	static int staticCounter = 0;

	/** Creates a new instance of PuppetCanvas */
	public PuppetCanvas() {
		loadImages();
		width = getWidth();
		height = getHeight();

		// Centers a 96 by 64 pixel animation panel; on a 128-pixel-wide screen panelX is 64 - 48 =
		// 16.
		panelX = width / 2 - 96 / 2;
		panelY = height / 2 - 64 / 2;

		uiImages.setCacheSize(4);

		barWidth = 1;
		barTop = 7 * 2;
		barMargin = 3 * 2;
		barHeight = 18 * 2;
		counterY = 25 * 2;

		// Replaces the earlier panelY and puts the panel one pixel above vertical center;
		// drawScene uses this value.
		panelY = height / 2 - 64 / 2 - 1;
		sceneImages = Assets.sharedImages;
	}

	/**
	 * Rebuilds the new-game menu each time, so Continue appears only while hasSave is true.
	 * Resetting selected lets drawMenu pull scrollOffset back to 0.
	 */
	public void showMainMenu() {
		newGameMenu = new MenuItem();
		newGameMenu.addItem("nowy", "New Bubu");
		if (hasSave) {
			newGameMenu.addItem("kontynuuj", "Continue");
		}
		newGameMenu.addItem("pomoc", "Help");
		newGameMenu.addItem("intro", "Intro");
		newGameMenu.addItem("koniec", "Quit");
		mode = 3;
		currentMenu = newGameMenu;
		selected = 0;
	}

	public void buildMainMenu() {
		mainMenu.addItem("menu", "Main menu");
	}

	public final void loadImages() {
		// All four skin images are required; any failure prints the trace and calls
		// System.exit(1).
		try {
			itemImage = Image.createImage("/belka.png");
			highlightImage = Image.createImage("/belka_podswietlona.png");
			frameImage = Image.createImage("/ramka.png");
			menuBackground = Image.createImage("/leftmenu.png");
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Game-depended functions
	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * Update game screen - should be called periodically
	 */
	public void updateScene() {
		Scene2 current;

		// get current state
		gameState = midlet.getWorld();

		// With no current scene nothing advances, including the frame and message timers.
		current = gameState.getCurrent();
		if (current == null) {
			return;
		}

		// A scene that offers the main menu marks the game as not running, so intro and Continue
		// will create or restore a game again.
		if (current.hasMenu) {
			inGame = false;
		}

		// The animation sequence follows the world's current index on every call, even when the
		// scene object is unchanged.
		stage = gameState.currentIndex;

		// A different scene object restarts the animation; frame -1 and a zero delay force an
		// advance to frame 0 in this same call.
		if (current != currentScene) {
			currentScene = current;
			frame = -1;
			frameDelay = 0;
		}

		// Example: a 3-frame sequence advances 0, 1, 2, 0, with onFirstFrame on 0 and onLastFrame
		// on 2. A one-frame sequence fires both on every advance.
		if (frameDelay <= 0) {
			gameState.onFrame();
			frame++;
			int len = sceneImages.getSequenceLength(stage);
			if (frame >= len) {
				frame = 0;
			}
			if (frame == 0) {
				gameState.onFirstFrame();
			}
			if (frame == len - 1) {
				gameState.onLastFrame();
			}

			int min = sceneImages.getDelayMin(stage, frame);
			int max = sceneImages.getDelayMax(stage, frame);
			// Each frame's display time is drawn at random between its stored minimum and maximum,
			// counted in updateScene calls.
			frameDelay = AppStorage.randomBetween(min, max);
		}
		frameDelay--;
		messageTimer--;
	}

	/**
	 * The old scene's action names are hidden before the new scene's are shown, so an action that
	 * both scenes share stays visible in mainMenu.
	 */
	public void switchScene(Scene2 from, Scene2 to) {
		String key;

		if (from != null)
			for (int i = 0; i < from.getActions().size(); i++) {
				key = ((Action) (from.getActions().elementAt(i))).name;
				mainMenu.hide(key);
			}

		for (int i = 0; i < to.getActions().size(); i++) {
			key = ((Action) (to.getActions().elementAt(i))).name;
			mainMenu.show(key);
		}
	}

	/**
	 * Clamps selected to [0, cnt-1], or to 0 when nothing is visible. It then slides the three-row
	 * window and draws the rows in it.
	 */
	private void drawMenu(Graphics g, String title, MenuItem menu, String back, boolean next) {
		int cnt = menu.countVisible();

		if (selected >= cnt)
			selected = cnt - 1;
		if (selected < 0)
			selected = 0;
		// Example: cnt 5, selected 4 and scrollOffset 0 give cur 4, so scrollOffset becomes 0 + 4
		// - 3 + 1 = 2 and rows 2 to 4 show. Moving back to selected 1 then gives cur -1 and
		// scrollOffset 1.
		int cur = selected - scrollOffset;
		if (cur < 0) {
			scrollOffset += cur;
			cur = 0;
		}
		if (cur >= 3) {
			scrollOffset += cur - 3 + 1;
			cur = 2;
		}

		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Arrows appear only with more than three items; every row then shifts 5 pixels left to
		// leave room for the arrows at x = 87.
		boolean arrows = cnt > 3;
		g.setFont(font);
		g.setColor(0x000000);
		int c = 0;

		for (int i = 0; i < menu.children.size(); i++) {
			MenuItem it = (MenuItem) menu.children.elementAt(i);

			if (!it.visible) {
				continue;
			}

			// c counts visible items only, so hidden children take no row. This is the same
			// counting that getVisibleItem uses in select.
			if (c >= scrollOffset && c < scrollOffset + 3) {
				Image img = (c == selected ? highlightImage : itemImage);
				// Rows are 13 pixels apart from y = 7, and each label sits 3 pixels below and 6
				// pixels right of its bar image.
				g.drawImage(img, 6 - (arrows ? 5 : 0), 7 + 13 * (c - scrollOffset), Graphics.TOP | Graphics.LEFT);
				g.drawString(it.label, 12 - (arrows ? 5 : 0), 10 + 13 * (c - scrollOffset), Graphics.TOP | Graphics.LEFT);
			}
			c++;
		}

		if (arrows) {
			if (scrollOffset > 0) {
				g.drawImage(uiImages.getImage(4), 87, 8, Graphics.TOP | Graphics.LEFT);
			}
			if (scrollOffset < cnt - 3) {
				g.drawImage(uiImages.getImage(5), 87, 36, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws the screen for the current mode.
	 * 
	 * @param g
	 *            should be canvas graphics
	 */
	public void paint(Graphics g) {
		// Locks on the canvas, as keyPressed does, so the mode and selection cannot change in the
		// middle of a draw.
		synchronized (this) {
			try {
				// The image screen is drawn without the cleared background and without soft keys.
				if (mode == 5) {
					drawImageScreen(g);
					return;
				}
				clearBackground(g);

				if (mode == 3) { // menu gry
					g.setColor(0x9CFFFF);
					// Fills the bottom 15-pixel strip behind the soft-key labels, then draws the
					// mirrored corner image over it.
					g.fillRect(0, height - 15, width, height);
					DirectUtils.getDirectGraphics(g).drawImage(menuBackground, width, height, Graphics.BOTTOM | Graphics.RIGHT, DirectGraphics.FLIP_HORIZONTAL);
					drawMenu(g, "Menu", newGameMenu, "Quit", true);
					drawSoftKeys(g, "", "");
				} else if (mode == 0) { // ekran gry
					// The animation advances once per repaint, so its speed depends on how often
					// paint runs.
					updateScene();
					drawScene(g);
					drawFrame(g);
					drawMessage(g);
					if (!hideActions) {
						// Action is offered only when mainMenu has more than one visible entry,
						// the same test select uses. Otherwise Menu is offered only for scenes
						// with hasMenu.
						if (mainMenu.countVisible() > 1) {
							drawSoftKeys(g, "Info", "Action");
						} else {
							if (gameState.getCurrent().hasMenu) {
								drawSoftKeys(g, "Info", "Menu");
							} else {
								drawSoftKeys(g, "Info", "");
							}
						}
					}
				} else if (mode == 2) { // navigamenu
					g.setColor(0x9CFFFF);
					g.fillRect(0, height - 15, width, height);
					DirectUtils.getDirectGraphics(g).drawImage(menuBackground, width, height, Graphics.BOTTOM | Graphics.RIGHT, DirectGraphics.FLIP_HORIZONTAL);
					g.drawImage(menuBackground, 0, height, Graphics.BOTTOM | Graphics.LEFT);
					drawMenu(g, "Choose action", currentMenu, "Main menu", false);
					drawSoftKeys(g, "Back", "");
				} else if (mode == 1 || mode == 4) { // ekran tekstowy
					drawInfoText(g);
					g.setColor(0x9CFFFF);
					g.fillRect(0, height - 15, width, height);
					DirectUtils.getDirectGraphics(g).drawImage(menuBackground, width, height, Graphics.BOTTOM | Graphics.RIGHT, DirectGraphics.FLIP_HORIZONTAL);
					g.drawImage(menuBackground, 0, height, Graphics.BOTTOM | Graphics.LEFT);
					drawSoftKeys(g, "", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Displays innner part of current scene on the screen.
	 * 
	 * @param g
	 *            should be canvas graphics
	 */
	private final void drawScene(final Graphics g) {
		Image img = sceneImages.getFrame(stage, frame);
		if (img != null) {
			g.drawImage(img, panelX, panelY, Graphics.TOP | Graphics.LEFT);
		}
	}

	private final void clearBackground(Graphics g) {
		g.setColor(0x9CFFFF);
		g.fillRect(0, 0, width, height);
	}

	/**
	 * Display messages
	 * 
	 * @param g
	 *            should be canvas graphics
	 */
	private final void drawMessage(final Graphics g) {
		if (messagesEnabled && messageTimer > 0) {
			g.setFont(messageFont);
			int dx = g.getFont().stringWidth(messageText);
			g.setColor(0x9CFFFF);
			g.fillRect(messageX - dx / 2 - 2, messageY - 1, dx + 4, g.getFont().getHeight() + 1);
			g.setColor(0x000000);
			g.drawString(messageText, messageX, messageY, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Labels are drawn in white at the bottom corners, with y taken from smallFont's height; text
	 * modes inset them 3 pixels instead of 1.
	 */
	private final void drawSoftKeys(final Graphics g, String left, String right) {
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0xFFFFFF);

		int offsetLeft = (mode == 1 || mode == 4) ? 3 : 1;
		int offsetBottom = 1;

		g.drawString(left, offsetLeft, height - smallFont.getHeight() - offsetBottom, Graphics.TOP | Graphics.LEFT);
		g.drawString(right, width - offsetLeft, height - smallFont.getHeight() - offsetBottom, Graphics.TOP | Graphics.RIGHT);
	}

	/**
	 * Displays health bars
	 * 
	 * @param g
	 *            should be canvas graphics
	 */
	private final void drawStatusBars(final Graphics g) {
		int dy = barHeight;
		int highColor = 0xFFFFFF;
		g.setColor(highColor);
		// frame
		g.fillRect(barMargin, barTop + barHeight - dy, barWidth, dy);
		g.fillRect(width - barMargin - barWidth, barTop + barHeight - dy, barWidth, dy);

		// bar picture
		Image psycheImg = uiImages.getImage(2);

		// Values are millionths of a full bar. For example psyche 500000 with barHeight 36 gives
		// 18000000 / 1000000 = 18 pixels, filled upward from the bar bottom.
		dy = (psyche * barHeight) / 1000000;
		int shadowColor = 0x05CBFD;
		g.setColor(shadowColor);
		g.fillRect(barMargin, barTop + barHeight - dy, barWidth, dy);

		// Inputs capped by setStatus keep the product at or below 36000000, well inside int range.
		dy = (condition * barHeight) / 1000000;
		g.setColor(0xFF0000);
		g.fillRect(width - barMargin - barWidth, barTop + barHeight - dy, barWidth, dy);

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0xFFFFFF);
		g.drawString("" + counter, width / 2 - 5, counterY + 6, Graphics.TOP | Graphics.LEFT);
	}

	void drawInfoText(Graphics g) {
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		int h = g.getFont().getHeight();
		int xborder = 0;
		int dy = 0;

		g.setColor(0);
		String info = infoText;
		// The info view puts a stats header with three icons in the top 40 pixels and draws the
		// text, prefixed with Info:, below it.
		if (showInfo) {
			h = g.getFont().getHeight();
			g.setColor(0xFF0000);
			g.drawImage(uiImages.getImage(0), 0, 1, Graphics.TOP | Graphics.LEFT);
			g.drawImage(uiImages.getImage(1), 0, 14, Graphics.TOP | Graphics.LEFT);
			g.drawImage(uiImages.getImage(2), 0, 26, Graphics.TOP | Graphics.LEFT);
			// Dividing millionths by 10000 gives a percentage; 456789 shows as 45 %.
			g.drawString("Psyche: " + (psyche / 10000) + " %", 15, 1, Graphics.TOP | Graphics.LEFT);
			g.drawString("Condition: " + (condition / 10000) + " %", 15, 14, Graphics.TOP | Graphics.LEFT);
			g.drawString("Smight: " + smight, 15, 26, Graphics.TOP | Graphics.LEFT);

			dy += 40;
			g.setColor(0);
			info = "Info: " + infoText;
		}

		// Compares references, not contents. Any different string object, including a freshly
		// concatenated Info text, resets textLines so the lines are counted again.
		if (lastText != info) {
			lastText = info;
			textLines = -1;
			// text changed - recount lines
		}

		if (textLines == -1) {
			// The return value of this call is taken as the number of wrapped lines.
			textLines = AppStorage.drawWrappedDefaultFont(g, info, xborder, dy, width - xborder * 2, 0);
		}

		// Example: a plain text page of 10 lines at height 12 gives maxScroll = 10 - 50 / 12 = 6.
		// The info view may scroll down to its last line.
		int maxScroll = textLines - (height - 2 * dy) / h;
		if (mode == 1 || mode == 4) {
			if (showInfo) {
				maxScroll = textLines - 1;
			} else {
				maxScroll = textLines - 50 / h;
			}
		}
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		if (textScroll < 0) {
			textScroll = 0;
		}
		if (textScroll > maxScroll) {
			textScroll = maxScroll;
		}

		// Clips to whole lines below dy, one fewer than fit; height 80, dy 0 and h 12 give 12 * (6
		// - 1) = 60 pixels.
		g.setClip(0, dy, width, h * ((height - dy) / h - 1));
		g.translate(0, -textScroll * h);
		AppStorage.drawWrappedDefaultFont(g, info, xborder, dy, width - 2 * xborder, Graphics.TOP | Graphics.LEFT);
		// Undoes the shift, because Graphics translation accumulates and the later drawing on g
		// would otherwise be offset.
		g.translate(0, textScroll * h);
		g.setClip(0, 0, width, height);

	}

	/**
	 * Displays canvas frame
	 * 
	 * @param g
	 *            should be canvas graphics
	 */
	private final void drawFrame(final Graphics g) {
		g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawStatusBars(g);
	}

	private final void drawImageScreen(Graphics g) {
		Image img = uiImages.getImage(6);
		if (img != null) {
			g.setColor(0x98A0EF);
			g.fillRect(0, 0, width, height);
			g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Display message
	 * 
	 * @param text
	 *            message text
	 * @param xp
	 *            message position
	 * @param yp
	 *            message position
	 * @param delay
	 *            message lifetime for which it will not be hidden by the next
	 *            message
	 */
	public void showMessage(final String text, int xp, int yp, int delay) {
		// Messages sent while messages are disabled are dropped, not queued.
		if (!messagesEnabled) {
			return;
		}

		messageFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		messageText = text;
		// xp and yp are percentages of the screen size, and values above 100 pick fixed spots: x =
		// 10, or the last font line at the bottom. For example xp 50 on a 128-pixel screen gives
		// messageX 64, which is the horizontal center of the text.
		if (xp > 100) {
			messageX = 10;
		} else {
			messageX = (xp * width) / 100;
		}
		if (yp > 100) {
			messageY = height - messageFont.getHeight();
		} else {
			messageY = (yp * height) / 100;
		}
		messageTimer = delay;
	}

	/**
	 * Update health bars.
	 * 
	 * @param ps
	 *            psyche [0-1000000]
	 * @param cn
	 *            counter [0-1000000]
	 * @param st
	 *            condition [0-1000000]
	 * @param sm
	 *            smight
	 */
	public void setStatus(int ps, int cn, int st, int sm) {
		// Only upper bounds are enforced: each value is capped at 1000000, and smight is stored as
		// given.
		if (ps > 1000000) {
			ps = 1000000;
		}
		psyche = ps;
		if (st > 1000000) {
			st = 1000000;
		}
		condition = st;
		if (cn > 1000000) {
			cn = 1000000;
		}
		counter = cn;
		smight = sm;
	}

	/**
	 * Sets midlet reference for control from canvas level.
	 */
	public void setMidlet(PuppetMidlet m) {
		midlet = m;
	}

	// Control methods

	public synchronized void keyPressed(int key) {
		try {
			// soft keys, the select key and 5 are handled by key code
			if (key != -6 && key != -7 && key != -5 && key != KEY_NUM5) {
				// All other keys are reduced to game actions, so only UP, DOWN and FIRE act on
				// them.
				key = getGameAction(key);
			}

			switch (key) {
			case -7:
			case -5:
			case KEY_NUM5:
			case FIRE:
				select();
				break;

			case -6:
				goBack();
				break;

			case UP:
				scrollUp();
				break;

			case DOWN:
				scrollDown();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void goBack() {
		showInfo = false;
		switch (mode) {
		case 2:
			// At the root menu Back returns to the game; in a submenu it climbs one level and
			// restarts the selection at the top.
			if (currentMenu.parent == null) {
				mode = 0;
				currentMenu = null;
			} else {
				selected = 0;
				scrollOffset = 0;
				currentMenu = currentMenu.parent;
			}
			break;

		case 1:
		case 4:
			showInfo = false;
			mode = 0;
			break;

		case 0:
			// showInfo must be set before setInfo switches to mode 1, so that drawInfoText adds
			// the stats header; setInfo leaves showInfo unchanged.
			showInfo = true;
			setInfo(gameState.getCurrent().info);
			break;
		}
	}

	public void select() {
		showInfo = false;

		switch (mode) {
		case 0:
			// Opens the action menu when more than one entry is visible. Otherwise a scene with
			// hasMenu opens the main menu, and other scenes ignore select.
			if (mainMenu.countVisible() > 1) {
				mode = 2;
				selected = 0;
				scrollOffset = 0;
				currentMenu = mainMenu;
			} else if (gameState.getCurrent().hasMenu) {
				showMainMenu();
				mode = 3;
			}
			break;

		case 1:
			mode = 0;
			break;

		case 5:
			mode = 3;
			currentMenu = newGameMenu;
			break;

		case 3:
		case 2:
			String key = currentMenu.getVisibleItem(selected).key;

			if (key.equals("intro")) {
				// Creates a game only when none is running; soft-key labels stay hidden until
				// resume clears hideActions.
				if (!inGame) {
					midlet.createGame();
				}
				hideActions = true;

				pendingStage = savedStage;
				Action restart = new Action("intro");
				gameState.onEvent(restart);

				Display.getDisplay(PuppetMidlet.midlet).setCurrent(this);

				return;
			} else if (key.equals("nowy")) {
				// hide main menu
				mode = 0;
				messagesEnabled = false;
				// Starting a game marks a save as present, so the next showMainMenu adds Continue.
				hasSave = true;

				// initialize the game
				midlet.createGame();

				inGame = true;

				return;
			} else if (key.equals("kontynuuj")) {
				// Restores state only when no game is running; otherwise Continue simply returns
				// to the running game.
				if (!inGame) {
					midlet.restoreState();
				}
				// hide main menu
				inGame = true;
				mode = 0;

				return;
			} else if (key.equals("pomoc")) {
				// Help opens at its top; select there returns to the main menu, while back goes to
				// the game screen.
				textScroll = 0;
				infoText = helpText;
				mode = 4;
				break;
			} else if (key.equals("koniec")) {
				PuppetMidlet.midlet.destroyApp(false);
				PuppetMidlet.midlet.notifyDestroyed();
				break;
			} else if (key.equals("menu")) {
				showMainMenu();
				mode = 3;
				currentMenu = newGameMenu;
				break;
			} else {
				// Descends into the chosen entry. An entry without children is a leaf: its key is
				// sent to the world as an Action, and the screen returns to the game.
				currentMenu = currentMenu.getVisibleItem(selected);
				selected = 0;
				scrollOffset = 0;
				if (currentMenu.children == null) {
					mode = 0;
					Action evt = new Action(currentMenu.key);
					gameState.onEvent(evt);

					Display.getDisplay(PuppetMidlet.midlet).setCurrent(this);
					currentMenu = null;
				}
			}
			break;

		case 4:
			showMainMenu();
			mode = 3;
			break;
		}
	}

	public void scrollUp() {
		switch (mode) {
		case 2:
		case 3:
			// Only moves the index; the range check happens when the menu or text is next drawn.
			selected--;
			break;

		case 4:
		case 1:
			textScroll--;
			break;
		}
	}

	public void scrollDown() {
		switch (mode) {
		case 2:
		case 3:
			selected++;
			break;

		case 4:
		case 1:
			textScroll++;
			break;
		}
	}

	public void keyReleased(int key) {
	}

	/**
	 * Resets the scroll and forces a line recount before showing the text page.
	 */
	public void setInfo(String text) {
		textScroll = 0;
		textLines = -1;
		infoText = text;
		mode = 1;
	}

	String lastText = "";

	/**
	 * Returns to the main menu with soft-key labels shown again, reusing the menu last built by
	 * showMainMenu.
	 */
	public void resume() {
		selected = 0;
		hideActions = false;
		mode = 3;
	}
}
