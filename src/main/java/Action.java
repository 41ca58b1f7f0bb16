import java.util.Vector;

public class Action {
	public String text;
	private Vector choices = new Vector();
	private Vector history = new Vector();

	public Action() {
		text = "";
	}
	
	public Action(String t) {
		text = t;
	}
}
