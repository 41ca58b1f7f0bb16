/*
 * Named action; GameScreen saves only its name and rebuilds an Action from that name.
 */
import java.util.Vector;

public class Action {
	public String name;
	private Vector choices = new Vector();
	private Vector history = new Vector();

	public Action() {
		name = "";
	}
	
	public Action(String t) {
		name = t;
	}
}
