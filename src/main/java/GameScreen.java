public class GameScreen {
    protected Scene currentLevel = null;
    public int levelId = 0;
    private GameScreen2 canvas;
    protected Scene startLevel;
    private int slotCursor = 0;
    private Transition[] slots = new Transition[8];

    public Scene getCurrentLevel() {
        return currentLevel;
    }

    public void setLevel(Scene level) {
        currentLevel = level;
        levelId = level.level;
    }

    public void enterLevel(Scene level) {
        if (currentLevel == null) {
            startLevel = level;
            setLevel(level);
            canvas.switchActors(null, currentLevel);
            onLevelEntered();
        }
    }

    public Scene getStartLevel() {
        return startLevel;
    }

    public void tickSlots() {
        for (int pos = 0; pos < 8; pos++) {
            if (slots[pos] != null) {
                if (slots[pos].count == 1 || slots[pos].to == currentLevel) {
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

        afterTick();
    }

    public void setCanvas(GameScreen2 canvas) {
        this.canvas = canvas;
    }

    public void buildMenu(MenuItem mainMenu) {
    }

    public void onMessage(Action dialog) {
    }

    public void afterTick() {
    }

    public void onStart() {
    }

    public void onLeave() {
    }

    public void onHide() {
    }

    public void onLevelLeave() {
    }

    public void onLevelChange(Scene from, Scene to) {
    }

    public void onLevelEntered() {
    }

    public void onPaint() {
    }

    public void onRestore() {
    }

    protected void logMessage(String name) {
        canvas.mainMenu.enable(name);
    }

    protected void showMessage(String name) {
        canvas.mainMenu.disable(name);
    }

    protected void showDialog(Action dialog) {
        onMessage(dialog);
    }

    protected void changeLevel(Scene level) {
        if (currentLevel == level) {
            return;
        }
        onLevelLeave();
        onLevelChange(currentLevel, level);
        canvas.switchActors(currentLevel, level);
        currentLevel = level;
        onLevelEntered();
        if (currentLevel == level) {
            levelId = currentLevel.level;
        }
    }

    protected void scheduleSlot(Scene from, int minDelay, int maxDelay, int count) {
        int pos = findFreeSlot();
        if (pos == -1) {
            return;
        }
        slots[pos] = new Transition();
        slots[pos].index = GameUtil.randomRange(minDelay, maxDelay);
        slots[pos].from = from;
        slots[pos].to = currentLevel;
        slots[pos].count = count;
        slotCursor++;
        if (slotCursor >= 8) {
            slotCursor = 0;
        }
    }

    protected void playSound(String id) {
        canvas.showStatus(id);
    }

    protected void playEffect(String id, int color, int x, int y) {
        canvas.showBubble(id, color, x, y);
    }

    protected void setTitle(String s) {
        canvas.helpText = s;
    }

    protected void repaintCanvas() {
        canvas.resumeGame();
    }

    protected void setRepaintEnabled(int enable) {
        if (enable == 1) {
            canvas.bubbleVisible = true;
        } else {
            canvas.bubbleVisible = false;
        }
    }

    protected void cancelRedraw() {
        canvas.newGame = false;
    }

    protected void fillRect(int x, int y, int color, int size) {
        canvas.setStats(x, y, color, size);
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
            GameUtil.removeValue(pos + "" + "");
        }
        for (int pos = 0; pos < slots.length; pos++) {
            if (slots[pos] != null) {
                if (slots[pos].from != null) {
                    GameUtil.putValue(pos + "" + "", slots[pos].from.name);
                }
                if (slots[pos].to != null) {
                    GameUtil.putValue(pos + "" + "", slots[pos].to.name);
                }
                if (slots[pos].action != null) {
                    GameUtil.putValue(pos + "" + "", slots[pos].action.text);
                }
                GameUtil.putInt(pos + "" + "", slots[pos].index);
                GameUtil.putInt(pos + "" + "", slots[pos].count);
            }
        }

    }

    public void loadSlots() {
        for (int pos = 0; pos < 8; pos++) {
            if (GameUtil.getInt(pos + "" + "", -1) != -1) {
                Transition transition = new Transition();
                String fromName = GameUtil.getValue(pos + "" + "");
                if (fromName != null) {
                    transition.from = (Scene) Scene.registry.get(fromName);
                }
                String toName = GameUtil.getValue(pos + "" + "");
                if (toName != null) {
                    transition.to = (Scene) Scene.registry.get(toName);
                }
                String actionText = GameUtil.getValue(pos + "" + "");
                if (actionText != null) {
                    transition.action = new Action(actionText);
                }
                transition.index = GameUtil.getInt(pos + "" + "", 1);
                transition.count = GameUtil.getInt(pos + "" + "", 0);
                slots[pos] = transition;
            }
        }

    }
}
