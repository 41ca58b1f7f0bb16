/*
 * Static helpers around one in-memory string key-value table: put and get methods change and read
 * it, and saveAll and loadAll persist the whole table as a single RMS record in the store named
 * AppData. The class also keeps a ten-entry log of recent messages and offers string-to-bytes and
 * random-range helpers.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.rms.RecordStore;

public class GameUtil {
	private static Hashtable data = new Hashtable();
	public static String[] recentLog = new String[10];
	private static int logCounter = 0;
	public static byte[] emptyBytes = {};
	private static Random random = new Random();

	/**
	 * Shifts entries one place toward index 0, dropping the oldest, and puts the new message at
	 * index 9 with a running counter in front and no separator: the third message "x" becomes
	 * "2x".
	 */
	public static void addLog(String msg) {
		for (int pos = 0; pos < 9; pos++) {
			recentLog[pos] = recentLog[pos + 1];
		}
		recentLog[9] = (logCounter++) + "" + msg;
	}

	/**
	 * Returns i for null or for any text that Integer.parseInt rejects.
	 */
	public static int parseIntOrDefault(String s, int i) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return i;
		}
	}

	/**
	 * Keeps only the low eight bits of each char.
	 */
	public static byte[] toBytes(String str) {
		byte[] data = new byte[str.length()];
		for (int i = 0; i < str.length(); i++) {
			data[i] = (byte) str.charAt(i);
		}

		return data;
	}

	/**
	 * Writes data as record 1: a new store gets its first record, which RMS numbers 1, and later
	 * saves overwrite that record. Errors are printed and swallowed, and the log entry is made
	 * only on success.
	 */
	private static void writeRecord(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			try {
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(1, data, 0, data.length);
				}
			} finally {
				store.closeRecordStore();
			}
			addLog("saved: " + name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the store without creating it, so a missing store, like any other error, yields null.
	 */
	private static byte[] readRecord(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data;
			try {
				data = store.getRecord(1);
			} finally {
				store.closeRecordStore();
			}
			addLog("loaded: " + name);
			return data;
		} catch (Exception e) {
		}
		return null;
	}

	public static void saveAll() {
		StringBuffer sb = new StringBuffer();
		String key;
		// Appends key:value: for each entry in enumeration order, so a=1 and b=2 give a:1:b:2:.
		// The table round-trips only if no key or value contains a colon.
		for (Enumeration keys = data.keys(); keys.hasMoreElements(); sb
				.append(key + ":" + data.get(key) + ":")) {
			key = (String) keys.nextElement();
		}

		writeRecord("AppData", sb.toString().getBytes());
	}

	public static void loadAll() {
		byte[] bytes = readRecord("AppData");
		if (bytes == null) {
			return;
		}
		String value = new String(bytes);
		// Consumes two colon-terminated fields on each pass until nothing, or a lone colon, is
		// left. Loaded pairs are added to the table rather than replacing it.
		while (!value.equals(":") && !value.equals("")) {
			String key = value.substring(0, value.indexOf(":"));
			value = value.substring(value.indexOf(":") + 1, value.length());
			String v = value.substring(0, value.indexOf(":"));
			value = value.substring(value.indexOf(":") + 1, value.length());
			data.put(key, v);
		}
	}

	public static void putValue(String key, String t) {
		data.put(key, t);
	}

	public static void putInt(String key, int d) {
		data.put(key, d + "");
	}

	public static void removeValue(String key) {
		data.remove(key);
	}

	public static String getValue(String key) {
		return (String) data.get(key);
	}

	public static int getInt(String key, int i) {
		return parseIntOrDefault(getValue(key), i);
	}

	/**
	 * Returns a when the bounds are equal; otherwise it returns a value from a up to b-1, so 3 and
	 * 7 give a value from 3 to 6.
	 */
	public static int randomRange(int a, int b) {
		return a == b ? a : a + Math.abs(random.nextInt()) % (b - a);
	}
}
