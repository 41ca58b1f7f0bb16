/*
 * Holds a named list of actions and registers each new instance in a shared static table by name.
 */
import java.util.Hashtable;
import java.util.Vector;

public class Scene
{
    public Scene(String name)
    {
        this.name = name;
        // A later Scene with the same name replaces the earlier table entry.
        registry.put(name, this);
    }

    public void addAction(Action action)
    {
        actions.addElement(action);
    }

    public Vector getActions()
    {
        return actions;
    }

    public static Hashtable registry = new Hashtable();
    public String name;
    public boolean persistent;
    public String track;
    public int level;
    private Vector actions = new Vector();
}
