public class Transition {
    public Scene from;
    public Scene to;
    public Action action;
    public int count;
    public int index;
}
