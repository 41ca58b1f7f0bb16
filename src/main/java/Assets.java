public class Assets {
	private static String basePath = "";
	static ImageBank sharedImages = new ImageBank(AppStorage.toBytes(basePath));
	
	public static void initialize() {
	
	}
}
