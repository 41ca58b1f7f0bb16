/**
 * Builds one shared SpriteSet when the class loads, from an embedded string's bytes.
 */
public class Defaults {
	private static String blob = "";
	static SpriteSet archive = new SpriteSet(GameUtil.toBytes(Defaults.blob));

	public static void init() {
	}
}
