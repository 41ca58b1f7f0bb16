/**
 * Public fields linking an origin and a target Scene2 through an Action.
 */
public class Transition {
    public Scene2 target;
    public Scene2 origin;
    public Action action;
    public int anyScene;
    public int delay;
}
