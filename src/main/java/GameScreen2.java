/*
 * Runs the game's whole user interface on one full-screen canvas, and the screen code decides what
 * paint draws: the game view, a scrolling status or help text, the action menu tree or the main
 * menu. On the game view each paint advances the portrait animation through the world taken from
 * midlet, then draws the portrait, the frame with status bars, any timed text bubble and the
 * soft-key labels. keyPressed routes keys to moveUp, moveDown, confirm and goBack, which only
 * change the screen, cursor, scroll and menu fields; paint clamps those values on the next draw.
 * paint and keyPressed lock the same object, so key input never lands mid-draw. Menu choices open
 * submenus, send Actions to the world or call the midlet's game and lifecycle methods.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen2 extends Canvas
{
    /**
     * Resolved while the field initializers run, so PuppetMidlet.midlet must be set before this
     * canvas is constructed.
     */
    Display display = Display.getDisplay(PuppetMidlet.midlet);

    /**
     * Cleared once 'nowy' is chosen; while it is true, choosing 'intro' first calls
     * midlet.createGame.
     */
    private boolean musicEnabled = true;
    /**
     * Root of the in-game action menu; switchActors toggles its entries by action name, and screen
     * 2 browses it.
     */
    MenuItem mainMenu = new MenuItem();
    MenuItem currentMenu = null;
    PuppetMidlet midlet;
    /**
     * Assigned only in updateAnimation, so key handlers that call player need a game-screen paint
     * to have run first.
     */
    GameScreen player;
    Hashtable cache = new Hashtable();

    private ImageBank actorSprites;
    /**
     * Index of the shown frame within sequence animId; set to -1 on a scene change so the next
     * advance lands on 0.
     */
    private int frame;
    private int animId;
    /**
     * Paint calls left before the next frame advance.
     */
    private int frameDelay;

    private int savedValue;
    private int savedCounter;

    /**
     * psyche, gold and condition are capped at 1,000,000 by setStats, and the bars and percentages
     * divide by that scale.
     */
    private int psyche;
    private int gold;
    private int condition;
    private int level;
    private Scene2 currentActor;


    public int screenWidth;
    private int screenHeight;



    private int portraitX;
    private int portraitY;
    private String bubbleText;
    private int bubbleX;
    private int bubbleY;
    
    /**
     * Counts down once per paint while the bubble is drawn, and the text disappears at zero.
     */
    private int bubbleTimer = 0;

    /**
     * Gates both showBubble and drawBubble; while it is false, new bubble text is dropped, not
     * queued.
     */
    public boolean bubbleVisible = false;

    private int barWidth;

    private int barLeft;
    private int barMaxHeight;
    private int barTop;
    private int iconX;
    private int iconY;
    private int statsY;

    /**
     * Set when the main menu is opened from the game or a new game starts; 'kontynuuj' restores
     * saved state only while it is false.
     */
    public boolean menuShown = false;
    private boolean showStats = false;
    public String helpText;

    /**
     * Once true, buildMainMenu adds the 'kontynuuj' entry.
     */
    public boolean newGame = false;
    public Image leftMenuImage;
    public Image rightMenuImage;

    private ImageBank hudSprites;
    public boolean inCutscene; // = false
    // 0 game, 1 status text, 2 action menu, 3 main menu, 4 help, 5 overlay image
    public int screen; // = 0
    public Vector lines;
    /**
     * Index among the visible items of the current menu; moveUp and moveDown may push it out of
     * range, and drawMenuList clamps it.
     */
    private int cursor; // = 0
    /**
     * Index of the first visible item drawn; at most six rows show from here.
     */
    private int scrollTop; // = 0
    private MenuItem gameMenu;
    private int lineCount; // = -1
    /**
     * Text scroll counted in 13-px lines, clamped in drawTextScreen.
     */
    private int scrollOffset; // = 0
    private Image frameImage;
    private Image normalButton;  //belka
    private Image highlightButton;
    private TextRenderer font;
    static int instanceCount = 0;

    public GameScreen2()
    {
        hudSprites = new ImageBank(AppStorage.toBytes(hudHeader));
        inCutscene = false;

        screen = 0;
        cursor = 0;
        scrollTop = 0;
        lineCount = -1;
        scrollOffset = 0;
        this.setFullScreenMode(true);
        // sizeChanged is called directly with 176 x 208, and the height is then fixed at 208 while
        // the width comes from getWidth, so the layout assumes a 208-pixel-tall screen.
        sizeChanged(176, 208);
        loadImages();
        screenWidth = this.getWidth();
        screenHeight = 208;
        // The renderer needs the final width, so it is created only after screenWidth is read.
        font = new TextRenderer(screenWidth, screenHeight);
        // Offsets by 64 from the centre; on a 176 x 208 screen the portrait's top-left is (24,
        // 40).
        portraitX = screenWidth/2 - 64;
        portraitY = screenHeight/2 - 64;
        hudSprites.setCacheSize(10);
        barWidth = 2;
        // The status bars span y 40 to 167 (barTop + barMaxHeight) and grow upward from the
        // bottom.
        barTop = 40;
        barLeft = 11;
        iconX = 15;
        iconY = 10;
        barMaxHeight = 127;
        statsY = 180;
        actorSprites =  Assets.sharedImages;
    }

    /**
     * Rebuilds the game menu on each call, so its entries follow newGame at the moment of the
     * call; it then opens the menu on screen 3 at the first item.
     */
    public void buildMainMenu()
    {
        gameMenu = new MenuItem();
        gameMenu.addItem("nowy", "Nowy Bubu");
        if(newGame)
        {
            // Added with an empty label string.
            gameMenu.addItem("kontynuuj", "");
        }
        gameMenu.addItem("pomoc", "Pomoc");
        gameMenu.addItem("intro", "Intro"); //Cutscenka
        gameMenu.addItem("koniec", "Koniec");
        screen = 3;
        currentMenu = gameMenu;
        cursor = 0;
    }

    /**
     * Appends a 'menu' entry to mainMenu on every call, so two calls give two entries.
     */
    public void buildRootMenu()
    {
        mainMenu.addItem("menu", "Menu glowne");
    }

    /**
     * If any image fails to load, the application exits with code 1, since later drawing uses all
     * five images.
     */
    public final void loadImages()
    {
        
        try
        {
            normalButton = Image.createImage("/belka.png");
            highlightButton = Image.createImage("/belka_podswietlona.png");
            frameImage = Image.createImage("/ramka.png");

            leftMenuImage  = Image.createImage("leftmenu.png");
            rightMenuImage  = Image.createImage("rightmenu.png");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.exit(1);
        }
        
    }



    /**
     * Advances the portrait animation by at most one frame per call, paced by a random delay for
     * each frame, and fires the world's frame callbacks.
     */
    public void updateAnimation()
    {
        // Fetched again on every call, so a world replaced in the midlet is picked up.
        player = midlet.getWorld();
        Scene2 scene = player.getCurrent();
        if(scene == null)
        {
            return;
        }
        animId = player.currentIndex; //poza postaci
        // A scene change restarts the sequence: frame -1 and zero delay make this same call show
        // frame 0 and fire onFirstFrame.
        if(scene != currentActor)
        {
            currentActor = scene;
            frameDelay = 0;
            frame = -1;
        }
        if(frameDelay <= 0)
        {
            player.onFrame();
            frame++;
            // With a 3-frame sequence the frames go 0, 1, 2 with onLastFrame at 2, then wrap to 0
            // with onFirstFrame; a 1-frame sequence fires both callbacks on every advance.
            int frameCount = actorSprites.getSequenceLength(animId);
            
            if(frame >= frameCount)
            {
                frame = 0;
            }
            if(frame == 0)
            {
                player.onFirstFrame();
            }
            if(frame == frameCount - 1)
            {
                player.onLastFrame();
            }
            // A delay d set here, then decremented below, keeps the frame for d paint calls, or
            // for one call if d is 0.
            frameDelay = AppStorage.randomBetween(actorSprites.getDelayMin(animId, frame), actorSprites.getDelayMax(animId, frame));
        }
        frameDelay--;
    }

    /**
     * Hides every action of the outgoing scene, then shows every action of the incoming one;
     * showing comes last, so actions that both scenes share stay visible. Names go through
     * findChild, so entries that don't exist are skipped, and to must not be null.
     */
    public void switchActors(Scene2 from, Scene2 to)
    {
        int i;
        if(from != null)
        {
            for(i = 0; i < from.getActions().size(); i++)
            {
                Action action = (Action)from.getActions().elementAt(i);
                String key = action.name;
                mainMenu.hide(key);
            }
        }

        for(i = 0; i < to.getActions().size(); i++)
        {
            Action action = (Action)to.getActions().elementAt(i);
            String key = action.name;
            mainMenu.show(key);
        }
    }

  


    /**
     * Clamps cursor into the visible range and slides the six-row window so the cursor stays
     * inside it. Then it draws only the visible items in that window, with the cursor row
     * highlighted.
     */
    private void drawMenuList(Graphics g, String title, MenuItem menu, String backLabel, boolean isMainMenu)
    {
        int itemCount = menu.countVisible();

        if(cursor >= itemCount)
        {
            // An empty menu makes this -1, and the next check raises it to 0.
            cursor = itemCount - 1;
        }
        if(cursor < 0)
        {
            cursor = 0;
        }
        int cursorOffset = cursor - scrollTop;
        if(cursorOffset < 0)
        {
            scrollTop += cursorOffset;
            cursorOffset = 0;
        }
        int maxVisible = 6;
        if(cursorOffset >= 6)
        {
            // Example: cursor 7 with scrollTop 0 gives offset 7, so scrollTop becomes 2 and rows 2
            // to 7 show with the cursor on the last row.
            scrollTop += (cursorOffset - 6) + 1;
            cursorOffset = 5;
        }
        boolean isLast = false;
        if(itemCount > 6)
        {
            isLast = true;
        }
        int j = 0;
        g.setColor(0);
        for(int i = 0; i < menu.children.size(); i++)
        {
            MenuItem item = (MenuItem)menu.children.elementAt(i);
            
            if(item.visible)
            {
                Image menuButton;
                // j counts only visible items, so it matches cursor and getVisibleItem indexing.
                if(j >= scrollTop && j < scrollTop + maxVisible)
                {
                    if(j == cursor)
                    {
                        menuButton = highlightButton;
                    }
                    else
                    {
                        menuButton = normalButton;
                    }

                    // Rows are 20 px apart starting at y 53, and label text sits 4 px lower at x
                    // 45.
                    g.drawImage(menuButton, screenWidth/2, 53 + 20*(j - scrollTop), Graphics.HCENTER | Graphics.TOP);
                
                    font.drawTextAt(g, item.label, 45, 57 + 20*(j - scrollTop));
                    
                    
                }
                j++;
            }
        }
    }

    public void paint(Graphics g)
    {
        // Shares the lock with keyPressed, so key handling never changes state mid-draw.
        synchronized(this)
        {
            try
            {
                // The overlay screen draws only the overlay image, without the background.
                if(screen == 5)
                {
                    drawOverlay(g);
                    return;
                }
                drawBackground(g);
                if(screen == 3)
                {
                    drawFrame(g);
                    drawMenuList(g, "Menu", gameMenu, "Koniec", true);
                    drawFooter(g, "", "");
                }
                else
                {
                    if(screen == 0)
                    {
                        // The animation advances only while the game screen is painted, so it
                        // pauses while a menu or text screen is open.
                        updateAnimation();
                        drawPortrait(g);
                        drawFrame(g);
                        drawBubble(g);
                        if(!inCutscene)
                        {
                            // The labels follow confirm: with two or more visible actions, fire
                            // opens the action menu; otherwise 'menu' shows only when the scene
                            // offers the main menu.
                            if(mainMenu.countVisible() <= 1)
                            {
                                if(player.getCurrent().hasMenu)
                                    drawFooter(g, "stan", "menu");

                                else
                                    drawFooter(g, "stan", "");
                            }
                            else
                            {
                                drawFooter(g, "stan", "");
                            }
                        }
                    }
                    else
                    {
                        if(screen == 2)
                        {
                            drawFrame(g);
                            drawMenuList(g, "", currentMenu, "Menu glowne", false);
                            drawFooter(g, "wroc", "");
                        }
                        else
                        {
                            if(screen == 1 || screen == 4)
                            {
                                drawTextScreen(g);
                                drawFooter(g, "", "");
                            }
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // Exceptions are printed and swallowed, so a failed frame doesn't stop later
                // repaints.
                e.printStackTrace();
            }
            return;
        }
    }

    private final void drawPortrait(Graphics g)
    {
        try
        {
            Image image = actorSprites.getFrame(animId, frame);
            if(image != null)
            {
                g.drawImage(image, portraitX, portraitY, Graphics.TOP | Graphics.LEFT);
            }
        }
        catch(Exception e)
        {
            AppStorage.log("" + e.getMessage());
        }
    }

    private final void drawBackground(Graphics g)
    {
        g.setColor(0x9CFFFF);
        g.fillRect(0,0,screenWidth, screenHeight);
    }

    private final void drawBubble(Graphics g)
    {


        if (bubbleVisible && (bubbleTimer > 0))
        {
             font.drawTextAligned(g, bubbleText, bubbleX, bubbleY, Graphics.HCENTER | Graphics.TOP);
             // One tick per paint, so the tick count given to showBubble is a number of repaints.
             bubbleTimer--;
        }
        
    }

    /**
     * Soft-key labels sit at the bottom corners with their bottom at y 205, 4 px in from each
     * side; the corner images appear only on the text screens.
     */
    private final void drawFooter(Graphics g, String left, String right)
    {
        int x = 4;
        int y = 5;

            if(screen == 1 || screen == 4)
            {

                g.drawImage(leftMenuImage, 0, 208, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(rightMenuImage, screenWidth, 208, Graphics.BOTTOM | Graphics.RIGHT);
            }
            font.drawTextAligned(g, left, x, 205, Graphics.BOTTOM | Graphics.LEFT );

            font.drawTextAligned(g, right, screenWidth - x, 205, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Each bar's height is barMaxHeight * value / 1,000,000; for example, psyche 500,000 gives 63
     * px drawn upward from y 167. Values are capped at 1,000,000, so the product stays within int.
     */
    private final void drawStatusBars(Graphics g)
    {
        // Psyche
        g.drawImage(hudSprites.getImage(0), iconX, iconY, Graphics.HCENTER | Graphics.TOP); //ikna psyche
        g.drawImage(hudSprites.getImage(1), screenWidth - iconX, iconY, Graphics.HCENTER | Graphics.TOP); //ikna kondychy
        Image goldIcon = hudSprites.getImage(3);

        int n = (barMaxHeight * psyche) / 1000000;
        g.setColor(0x05CBFD);
        g.fillRect(barLeft, barTop + barMaxHeight - n, barWidth, n);

        // Condition
        n = (barMaxHeight * condition) / 1000000;
        g.setColor(0xFF0000);
        g.fillRect(screenWidth - barLeft - (barWidth), barTop + barMaxHeight - n, barWidth, n);

        // Gold
        font.drawTextAligned(g, gold + "" , screenWidth / 2 + 2 , statsY + 5, Graphics.TOP | Graphics.LEFT);
        // The icon is right-aligned just left of centre, and the gold number is left-aligned just
        // right of it.
        g.drawImage(goldIcon, screenWidth / 2 - 1 , statsY, Graphics.TOP | Graphics.RIGHT);

    }

    /**
     * Draws the status or help text, optionally after a stats header, scrolled by scrollOffset
     * lines of 13 px inside a clip.
     */
    void drawTextScreen(Graphics g)
    {
        int x = 0;
        int y = 0;
        g.setColor(0);
        if(showStats)
        {
            Image stressIcon = hudSprites.getImage(4);
            // Centres a 13-px text line vertically against the icon's height.
            int textOffset = (stressIcon.getHeight() - 13) / 2;
            g.drawImage(stressIcon, x, y, Graphics.TOP | Graphics.LEFT);
            // Percent is value / 10000, so 750,000 shows as 75 %.
            font.drawTextAt(g, "Psyche: " + (psyche / 10000) + " %", x + stressIcon.getWidth() + 5, y + textOffset);
            int row2 = y + (stressIcon.getHeight() + 2);
            g.setColor(0xFF0000);
            Image conditionIcon = hudSprites.getImage(5);
            g.drawImage(conditionIcon, x, row2, Graphics.TOP | Graphics.LEFT);
            font.drawTextAt(g, "Kondycha: " + (condition / 10000) + " %", x + stressIcon.getWidth() + 5, row2 + textOffset);
            
            y = row2 + (conditionIcon.getHeight() + 2);
            Image levelIcon = hudSprites.getImage(2);
            g.drawImage(levelIcon, x, y, Graphics.TOP | Graphics.LEFT);
            font.drawTextAligned(g, level + "" , x + levelIcon.getWidth() + 5, y + textOffset, Graphics.TOP | Graphics.LEFT);
            y = y + 10 + 16;
        }
        lineCount = lines.size();
        // Rows available are (screenHeight - y - 39) / 13; with no header that is 169 / 13 = 13,
        // so 20 lines allow a scroll of up to 7.
        int maxScroll = lineCount - ((screenHeight - y) - 5 - 34) / 13;
        if(maxScroll < 0)
        {
            maxScroll = 0;
        }
        if(scrollOffset < 0)
        {
            scrollOffset = 0;
        }
        if(scrollOffset > maxScroll)
        {
            scrollOffset = maxScroll;
        }
        // With y 0 the clip is 13 * (16 - 2) = 182 px tall; every line is drawn, and the clip
        // hides the ones outside it.
        g.setClip(x, y, screenWidth, 13 * ((screenHeight - y) / 13 - 2)); //obcinanie
        g.translate(0, -scrollOffset * 13);
        for(int i = 0; i < lines.size(); i++)
        {
            font.drawTextAt(g, (String)lines.elementAt(i), x + 4, y + i*13);
        }
        // Undoing the translate and the clip restores full-screen drawing for the footer that
        // paint draws next.
        g.translate(0, scrollOffset * 13);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private final void drawFrame(Graphics g)
    {
        g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawStatusBars(g);
    }

    private final void drawOverlay(Graphics g)
    {
        // A null image leaves the screen as it was.
        Image overlay = hudSprites.getImage(6);
        if(overlay != null)
        {
            g.drawImage(overlay, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Places a bubble at a percentage of the screen size and shows it for a number of paints; any
     * percent above 100 selects a fixed spot instead.
     */
    public void showBubble(String msg, int xPercent, int yPercent, int ticks)
    {
        // Text is dropped unless bubbleVisible is already on.
        if (!bubbleVisible) return;
        
        bubbleText = msg;
        if(xPercent > 100)
        {
            bubbleX = 10;
        }
        else
        {
            // Example: 50 % on a 176 x 208 screen gives x 88 and y 104.
            bubbleX = xPercent * screenWidth / 100;
        }
        if(yPercent > 100)
        {
            // One 13-px line above the bottom, which is y 195.
            bubbleY = screenHeight - 13;
        }
        else
        {
            bubbleY = yPercent * screenHeight / 100;
        }
        bubbleTimer = ticks;
    }

    /**
     * Caps psyche, condition and gold at 1,000,000, but leaves low values and level unclamped.
     */
    public void setStats(int psyche, int gold, int condition, int level)
    {
        int maxStat = 1000000;
        if(psyche > maxStat)
        {
            psyche = maxStat;
        }
        this.psyche = psyche;
        if(condition > maxStat)
        {
            condition = maxStat;
        }
        this.condition = condition;
        if(gold > maxStat)
        {
            gold = maxStat;
        }
        this.gold = gold;
        this.level = level;
    }

    public void setMidlet(PuppetMidlet midlet)
    {
        this.midlet = midlet;
    }

    /**
     * Codes that match no case fall through the switch, and any exception, including one from
     * getGameAction, is printed rather than thrown.
     */
    public synchronized void keyPressed(int keyCode)
    {
        try
        {
            // raw key codes 21, 22 and 8 are handled without mapping to game actions
            if (keyCode != 21 && keyCode != 22 && keyCode != 8) {
                keyCode = getGameAction(keyCode);
            }
            switch (keyCode)
            {
                case UP:
                    moveUp();
                    break;
                case DOWN:
                    moveDown();
                    break;
                // Raw code 8 equals Canvas.FIRE, so like 22 it reaches confirm.
                case FIRE:
                case 22:
                    confirm();
                    break;
                case 21:
                    goBack();
                    break;

                default:
                    break;
            }
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
    }

    /**
     * On the game screen it opens the status text with stats, and on the text screens it returns
     * to the game. In the action menu it climbs one level, or leaves the menu from the root; the
     * main menu ignores it.
     */
    public void goBack()
    {
        showStats = false;
        switch(screen)
        {
        case 0:
            // Set before showStatus, which reads it for the 'Stan: ' prefix and the stats header.
            showStats = true;
            showStatus(player.getCurrent().info);
            break;

        case 1:
        case 4:
            showStats = false;
            screen = 0;
            break;

        case 2:
            if(currentMenu.parent == null)
            {
                screen = 0;
                currentMenu = null;
            }
            else
            {
                cursor = 0;
                scrollTop = 0;
                currentMenu = currentMenu.parent;
            }
            break;

        case 3:
        default:
            break;
        }
    }

    /**
     * Acts according to screen; in the menus it acts on the visible item under the cursor.
     */
    public void confirm()
    {
        showStats = false;
        switch(screen)
        {
        case 0:
            if(mainMenu.countVisible() > 1)
            {
                screen = 2;
                cursor = 0;
                scrollTop = 0;
                currentMenu = mainMenu;
            }
            else
            if(player.getCurrent().hasMenu)
            {
                buildMainMenu();
                menuShown = true;
                screen = 3;
            }
            break;

        case 1:
            screen = 0;
            break;

        case 2:
        case 3:
            // cursor was clamped on the last paint; on an empty menu getVisibleItem returns null,
            // and the exception is caught in keyPressed.
            String key = currentMenu.getVisibleItem(cursor).key;
            if(key.equals("intro"))
            {
                // createGame runs here only until 'nowy' has cleared musicEnabled.
                if (musicEnabled) {
                    midlet.createGame();
                }

                menuShown = false;
                inCutscene = true;
                savedCounter = savedValue;
                Action action = new Action("intro");
                player.onEvent(action);
                // Makes this canvas current again after the world handles the event.
                Display.getDisplay(PuppetMidlet.midlet).setCurrent(this);
            }
            else if(key.equals("nowy"))
            {
                screen = 0;
                bubbleVisible = false;
                newGame = true;
                midlet.createGame();
                musicEnabled = false;

                menuShown = true;
            }
            else
            if(key.equals("kontynuuj"))
            {
                // Saved state is restored only while menuShown is false, which is its initial
                // value and what 'intro' sets.
                if(!menuShown)
                {
                    midlet.restoreState();
                }
                menuShown = true;
                screen = 0;
            }
            else if(key.equals("pomoc"))
            {
                scrollOffset = 0;
                // helpText must be set before this; lines wrap at screenWidth - 4 to leave room
                // for the 4-px indent.
                lines = wrapText(helpText, screenWidth - 4);
                screen = 4;
            }
            
            else
            if(key.equals("koniec"))
            {
                // notifyDestroyed does not call destroyApp, so cleanup runs first.
                PuppetMidlet.midlet.destroyApp(false);
                PuppetMidlet.midlet.notifyDestroyed();
            }
            else if(key.equals("menu"))
            {
                buildMainMenu();
                menuShown = true;
                screen = 3;
                currentMenu = gameMenu;

            }
            else
            {
                // Any other key is a submenu or leaf of the action menu: the code steps into it,
                // and if it has no children fires it as an Action and returns to the game.
                currentMenu = currentMenu.getVisibleItem(cursor);
                cursor = 0;
                scrollTop = 0;
                if(currentMenu.children == null)
                {
                    screen = 0;
                    Action action = new Action(currentMenu.key);
                    player.onEvent(action);
                    Display.getDisplay(PuppetMidlet.midlet).setCurrent(this);
                    currentMenu = null;
                }
            }
            break;

        case 4:
            // Leaving help rebuilds the main menu, which also resets the cursor.
            buildMainMenu();
            screen = 3;
            break;

        case 5:
            // Reuses gameMenu as built earlier, so buildMainMenu must have run.
            screen = 3;
            currentMenu = gameMenu;
            break;

        default:
            break;
        }
    }

    /**
     * Changes are unbounded here; drawMenuList and drawTextScreen clamp them on the next paint.
     */
    public void moveUp()
    {
        switch(screen)
        {
        case 1:
        case 4:
            scrollOffset--;
            break;

        case 2:
        case 3:
            cursor--;
            break;
        }
    }

    public void moveDown()
    {
        switch(screen)
        {
        case 1:
        case 4:
            scrollOffset++;
            break;

        case 2:
        case 3:
            cursor++;
            break;
        }
    }

    public void keyReleased(int i)
    {
    }

    /**
     * showStats must be set first, because it picks the 'Stan: ' prefix and the stats header.
     */
    public void showStatus(String zdanie)
    {
        scrollOffset = 0;
        lines = wrapText((showStats ? "Stan: " : "") + zdanie, screenWidth - 4);
        screen = 1;
    }

    /**
     * Reopens the existing main menu at its first item and clears inCutscene.
     */
    public void resumeGame()
    {
        cursor = 0;
        inCutscene = false;
        screen = 3;
    }

    /**
     * Greedy word wrap: each word keeps its trailing space and joins the line while the total
     * width fits. A word wider than w still gets its own line, because the check needs width1 > 0,
     * so the loop always makes progress. Example with w 8 and word widths 4, 4, 2: the first two
     * words form one line and the third another. An empty string yields one empty line.
     */
    private Vector wrapText(String s, int w)
    {
        Vector v = new Vector();
        String text = s;
        do
        {
            StringBuffer line = new StringBuffer();
            int width1 = 0;
            while(!text.equals(""))
            {
                String word;
                int idx = text.indexOf(" ");
                if(idx == -1)
                {
                    word = text;
                }
                else
                {
                    word = text.substring(0, idx + 1);
                }
                int width2 = font.measureText(word);
                if(width1 + width2 > w && width1 > 0)
                {
                    break;
                }
                line.append(word);
                width1 += width2;
                if(idx == -1)
                {
                    text = "";
                }
                else
                {
                    text = text.substring(idx + 1);
                }
            }
            v.addElement(line.toString());
        }
        while(!text.equals(""));
        return v;
    }
    private static String hudHeader = "";
}
