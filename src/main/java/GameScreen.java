/**
 * Base for a game's scene logic: it tracks the current Scene2, passes output to a PuppetCanvas,
 * and keeps up to eight timed Transition slots that later fire an event and/or switch scenes.
 * setCanvas must run before start or before any helper that touches the canvas. Each tickSlots
 * call counts slot delays down and then runs tick. changeLevel runs, in order, onLeave,
 * onLevelChange, the canvas switch and onEnter. The hook methods are empty here so that subclasses
 * can fill them. saveSlots and loadSlots carry the slots through AppStorage, keyed by slot
 * position.
 */
public class GameScreen {
    protected Scene2 current = null;
    public int currentIndex = 0;
    private PuppetCanvas canvas;
    protected Scene2 startLevel;
    /**
     * Position where findFreeSlot starts searching; addSlot advances it by one after each slot it
     * adds, wrapping to 0 at 8.
     */
    private int slotCursor = 0;
    /**
     * Fixed pool of eight pending transitions, where a null entry is free; addSlot gives up
     * silently when all eight are taken.
     */
    private Transition[] slots = new Transition[8];

    public Scene2 getCurrent() {
        return current;
    }

    public void setLevel(Scene2 level) {
        current = level;
        currentIndex = level.index;
    }

    /**
     * Runs only while no scene is current, so later calls are ignored. It records the level as the
     * start level, asks the canvas to show it with no previous scene, then calls onEnter.
     */
    public void start(Scene2 level) {
        if (current == null) {
            startLevel = level;
            setLevel(level);
            canvas.switchScene(null, current);
            onEnter();
        }
    }

    public Scene2 getStartLevel() {
        return startLevel;
    }

    /**
     * Each call is one step for every slot. A slot tied to its origin scene (anyScene other than
     * 1) is dropped as soon as the current scene differs. Otherwise its delay drops by one, and on
     * reaching zero the slot fires its action, then its target, then frees itself; a delay already
     * at zero or below is left as it is. Example: delay 2 fires on the second call.
     */
    public void tickSlots() {
        for (int pos = 0; pos < slots.length; pos++) {
            if (slots[pos] != null) {
                if (slots[pos].anyScene == 1 || slots[pos].origin == current) {
                    if (slots[pos].delay > 0) {
                        slots[pos].delay--;
                        if (slots[pos].delay == 0) {
                            // The event is shown before the scene change, so it runs while the
                            // origin scene is still current.
                            if (slots[pos].action != null) {
                                showDialog(slots[pos].action);
                            }
                            if (slots[pos].target != null) {
                                changeLevel(slots[pos].target);
                            }
                            slots[pos] = null;
                        }
                    }
                } else {
                    slots[pos] = null;
                }
            }
        }

        tick();
    }

    public void setCanvas(PuppetCanvas canvas) {
        this.canvas = canvas;
    }

    public void onMenu(MenuItem mainMenu) {
    }

    public void onEvent(Action dialog) {
    }

    public void tick() {
    }

    public void onFrame() {
    }

    public void onLastFrame() {
    }

    public void onFirstFrame() {
    }

    public void onLeave() {
    }

    public void onLevelChange(Scene2 from, Scene2 to) {
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void onRestore() {
    }

    protected void showMenuItem(String name) {
        canvas.mainMenu.show(name);
    }

    protected void hideMenuItem(String name) {
        canvas.mainMenu.hide(name);
    }

    protected void showDialog(Action dialog) {
        onEvent(dialog);
    }

    /**
     * Switching to the scene that is already current does nothing, so no hooks fire. onLeave and
     * onLevelChange still see the old scene as current; current is replaced only after the canvas
     * switch.
     */
    protected void changeLevel(Scene2 level) {
        if (current == level) {
            return;
        }
        onLeave();
        onLevelChange(current, level);
        canvas.switchScene(current, level);
        current = level;
        onEnter();
        // onEnter may change the scene itself; currentIndex is copied only if current is still
        // this level, so a nested change keeps the index it set.
        if (current == level) {
            currentIndex = current.index;
        }
    }

    /**
     * Queues a transition from the current scene to target, and queues nothing when all slots are
     * taken. anyScene 1 lets it survive scene changes; any other value ties it to the current
     * scene. No action is set here.
     */
    protected void addSlot(Scene2 target, int minDelay, int maxDelay, int anyScene) {
        int pos = findFreeSlot();
        if (pos == -1) {
            return;
        }
        slots[pos] = new Transition();
        // The delay, counted in tickSlots calls, is drawn from AppStorage between the two bounds.
        slots[pos].delay = AppStorage.randomBetween(minDelay, maxDelay);
        slots[pos].target = target;
        slots[pos].origin = current;
        slots[pos].anyScene = anyScene;
        // The cursor moves on one place whichever slot was used, so the next search starts further
        // along the array.
        slotCursor++;
        if (slotCursor >= slots.length) {
            slotCursor = 0;
        }
    }

    protected void logText(String text) {
        canvas.setInfo(text);
    }

    protected void showMessage(String text, int x, int y, int delay) {
        canvas.showMessage(text, x, y, delay);
    }

    protected void setHelpText(String text) {
        canvas.helpText = text;
    }

    protected void resume() {
        canvas.resume();
    }

    protected void setMessagesEnabled(int enable) {
        // Only 1 enables messages; every other value disables them.
        if (enable == 1) {
            canvas.messagesEnabled = true;
        } else {
            canvas.messagesEnabled = false;
        }
    }

    protected void clearSave() {
        canvas.hasSave = false;
    }

    protected void setStatus(int psyche, int money, int health, int smight) {
        canvas.setStatus(psyche, money, health, smight);
    }

    /**
     * Scans from slotCursor to the end, then wraps to the slots before it, and returns -1 only
     * when all eight are full. Example: with the cursor at 6 and slots 0, 1, 6 and 7 taken, it
     * returns 2.
     */
    private int findFreeSlot() {
        for (int pos = slotCursor; pos < slots.length; pos++) {
            if (slots[pos] == null) {
                return pos;
            }
        }
        for (int pos = 0; pos < slotCursor; pos++) {
            if (slots[pos] == null) {
                return pos;
            }
        }
        return -1;
    }

    public void saveSlots() {
        // Keys for all eight positions are removed first, so a slot that was filled at an earlier
        // save and is empty now leaves nothing behind for loadSlots.
        for (int pos = 0; pos < slots.length; pos++) {
            AppStorage.removeKey(pos + "from");
            AppStorage.removeKey(pos + "to");
            AppStorage.removeKey(pos + "action");
            AppStorage.removeKey(pos + "index");
            AppStorage.removeKey(pos + "count");
        }
        for (int pos = 0; pos < slots.length; pos++) {
            if (slots[pos] != null) {
                if (slots[pos].target != null) {
                    // The target path is stored under the "from" key and the origin path under
                    // "to"; loadSlots reads them back the same way.
                    AppStorage.putString(pos + "from", slots[pos].target.path);
                }
                if (slots[pos].origin != null) {
                    AppStorage.putString(pos + "to", slots[pos].origin.path);
                }
                if (slots[pos].action != null) {
                    AppStorage.putString(pos + "action", slots[pos].action.name);
                }
                // The "index" key holds the delay and the "count" key holds the anyScene flag; the
                // presence of "index" marks a saved slot.
                AppStorage.putInt(pos + "index", slots[pos].delay);
                AppStorage.putInt(pos + "count", slots[pos].anyScene);
            }
        }

    }

    public void loadSlots() {
        for (int pos = 0; pos < slots.length; pos++) {
            // A position counts as saved only if its "index" key holds an integer other than -1;
            // other positions keep whatever slot they already hold.
            if (AppStorage.getInt(pos + "index", -1) != -1) {
                Transition transition = new Transition();
                String targetName = AppStorage.getString(pos + "from");
                if (targetName != null) {
                    // Scenes are looked up by their path in Scene2.scenes.
                    transition.target = (Scene2) Scene2.scenes.get(targetName);
                }
                String originName = AppStorage.getString(pos + "to");
                if (originName != null) {
                    transition.origin = (Scene2) Scene2.scenes.get(originName);
                }
                String actionText = AppStorage.getString(pos + "action");
                if (actionText != null) {
                    // Only the action's name is restored, inside a fresh Action.
                    transition.action = new Action(actionText);
                }
                transition.delay = AppStorage.getInt(pos + "index", 1);
                transition.anyScene = AppStorage.getInt(pos + "count", 0);
                slots[pos] = transition;
            }
        }

    }
}
