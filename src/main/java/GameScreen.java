public class GameScreen {
    protected Scene2 current = null;
    public int currentCount = 0;
    private PuppetCanvas canvas;
    protected Scene2 startLevel;
    private int slotCursor = 0;
    private Transition[] slots = new Transition[8];

    public Scene2 getCurrent() {
        return current;
    }

    public void setLevel(Scene2 level) {
        current = level;
        currentCount = level.index;
    }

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

    public void tickSlots() {
        for (int pos = 0; pos < 8; pos++) {
            if (slots[pos] != null) {
                if (slots[pos].count == 1 || slots[pos].to == current) {
                    if (slots[pos].index > 0) {
                        slots[pos].index--;
                        if (slots[pos].index == 0) {
                            if (slots[pos].action != null) {
                                showDialog(slots[pos].action);
                            }
                            if (slots[pos].from != null) {
                                changeLevel(slots[pos].from);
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

    public void onShow() {
    }

    public void onPause() {
    }

    public void onHide() {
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

    protected void showMessage(String name) {
        canvas.mainMenu.show(name);
    }

    protected void showText(String name) {
        canvas.mainMenu.hide(name);
    }

    protected void showDialog(Action dialog) {
        onEvent(dialog);
    }

    protected void changeLevel(Scene2 level) {
        if (current == level) {
            return;
        }
        onLeave();
        onLevelChange(current, level);
        canvas.switchScene(current, level);
        current = level;
        onEnter();
        if (current == level) {
            currentCount = current.index;
        }
    }

    protected void addSlot(Scene2 from, int minDelay, int maxDelay, int count) {
        int pos = findFreeSlot();
        if (pos == -1) {
            return;
        }
        slots[pos] = new Transition();
        slots[pos].index = AppStorage.randomBetween(minDelay, maxDelay);
        slots[pos].from = from;
        slots[pos].to = current;
        slots[pos].count = count;
        slotCursor++;
        if (slotCursor >= 8) {
            slotCursor = 0;
        }
    }

    protected void logText(String id) {
        canvas.setInfo(id);
    }

    protected void addTextSlot(String id, int color, int x, int y) {
        canvas.showMessage(id, color, x, y);
    }

    protected void setTitle(String s) {
        canvas.helpText = s;
    }

    protected void saveData() {
        canvas.resume();
    }

    protected void setSoundEnabled(int enable) {
        if (enable == 1) {
            canvas.showMessage = true;
        } else {
            canvas.showMessage = false;
        }
    }

    protected void clearDirty() {
        canvas.hasSave = false;
    }

    protected void forwardDraw(int x, int y, int color, int size) {
        canvas.setStatus(x, y, color, size);
    }

    private int findFreeSlot() {
        for (int pos = slotCursor; pos < 8; pos++) {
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
        for (int pos = 0; pos < slots.length; pos++) {
            AppStorage.removeKey(pos + "from");
            AppStorage.removeKey(pos + "to");
            AppStorage.removeKey(pos + "action");
            AppStorage.removeKey(pos + "index");
            AppStorage.removeKey(pos + "count");
        }
        for (int pos = 0; pos < slots.length; pos++) {
            if (slots[pos] != null) {
                if (slots[pos].from != null) {
                    AppStorage.putString(pos + "from", slots[pos].from.path);
                }
                if (slots[pos].to != null) {
                    AppStorage.putString(pos + "to", slots[pos].to.path);
                }
                if (slots[pos].action != null) {
                    AppStorage.putString(pos + "action", slots[pos].action.name);
                }
                AppStorage.putInt(pos + "index", slots[pos].index);
                AppStorage.putInt(pos + "count", slots[pos].count);
            }
        }

    }

    public void loadSlots() {
        for (int pos = 0; pos < 8; pos++) {
            if (AppStorage.getInt(pos + "index", -1) != -1) {
                Transition transition = new Transition();
                String fromName = AppStorage.getString(pos + "from");
                if (fromName != null) {
                    transition.from = (Scene2) Scene2.scenes.get(fromName);
                }
                String toName = AppStorage.getString(pos + "to");
                if (toName != null) {
                    transition.to = (Scene2) Scene2.scenes.get(toName);
                }
                String actionText = AppStorage.getString(pos + "action");
                if (actionText != null) {
                    transition.action = new Action(actionText);
                }
                transition.index = AppStorage.getInt(pos + "index", 1);
                transition.count = AppStorage.getInt(pos + "count", 0);
                slots[pos] = transition;
            }
        }

    }
}
