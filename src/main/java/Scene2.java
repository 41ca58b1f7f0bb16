import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents scene with its available actions. Scenes are registered by
 * name.
 */
public class Scene2 {
	public static Hashtable scenes = new Hashtable();
	
	/**
	 * Scene name
	 */
	public String path;
	
	/** If true, the main menu can be opened from this scene. */
	public boolean hasMenu;
	
	/** Information text shown for this scene */
	public String info;
	
	/** Scene index */
	public int index;
	
	private Vector actions = new Vector();	
	
	public Scene2(String name) {
		this.path = name;
		scenes.put(name, this);
	}

	public void addAction(Action action) {
		actions.addElement(action);
	}
	
	public Vector getActions() {
		return actions;
	}
}
