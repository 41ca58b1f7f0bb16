public class Transition {
    public Scene2 from;
    public Scene2 to;
    public Action action;
    public int count;
    public int index;
}
