/*
 * Keeps a static table of string keys and values that saveAll packs into one record-store record
 * and loadAll parses back into the table, with typed put and get wrappers over it. The table is
 * shared by every caller, so values read before loadAll, or written after the last saveAll, are
 * only in memory. Also draws word-wrapped text on an LCDUI Graphics, parses integers with a
 * fallback and picks bounded random numbers.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class AppStorage {
    private static Hashtable data = new Hashtable();
    public static String[] recentLog = new String[10];
    public static byte[] cosTable = new byte[]{100, 100, 98, 96, 92, 88, 83, 77, 71, 63, 55, 47, 38, 30, 19, 10, 0, -10, -19, -30, -38, -47, -55, -63, -71, -77, -83, -88, -92, -96, -98, -100, -100, -100, -98, -96, -92, -88, -83, -77, -71, -63, -55, -47, -38, -30, -19, -10, 0, 10, 19, 30, 38, 47, 55, 63, 71, 77, 83, 88, 92, 96, 98, 100};
    private static Random random = new Random();

    public static void log(String text) {
    }

    /**
     * Any parse failure gives the default, including null text, since Integer.parseInt throws
     * NumberFormatException for null; this is what makes getInt fall back on missing keys.
     */
    public static int parseIntOr(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e1) {
            return defaultValue;
        }
    }

    /**
     * Draws one line per call and recurses on the rest at y plus the font height, returning the
     * number of lines; empty or null text ends the recursion with 0, so "a b" that fits in one
     * line yields 1.
     */
    public static int drawWrapped(Graphics g, String text, int x, int y, int maxWidth, int anchor, Font font) {
        g.setFont(font);
        if (text == null || text.equals("")) {
            return 0;
        }

        String currentText = text;
        StringBuffer resultLine = new StringBuffer();
        int widthSoFar = 0;

        while (!currentText.equals("")) {
            String word = "";
            int spaceIndex = currentText.indexOf(" ");

            if (spaceIndex == -1) {
                word = currentText;
            } else {
                // The word keeps its trailing space, so the space counts toward the measured
                // width.
                word = currentText.substring(0, spaceIndex + 1);
            }

            int wordWidth = font.stringWidth(word);

            // A word wider than the whole line still takes a line of its own.
            if (widthSoFar + wordWidth > maxWidth && widthSoFar > 0) {
                break;
            }

            resultLine.append(word);
            widthSoFar += wordWidth;

            if (spaceIndex != -1) {
                currentText = currentText.substring(spaceIndex + 1);
            } else {
                currentText = "";
            }
        }

        // Anchor 0 only measures the number of lines without drawing
        if (anchor != 0) {
            g.drawString(resultLine.toString(), x, y, anchor);
        }

        // currentText still holds the words that did not fit; the loop only breaks once at least
        // one word was taken, so every call shortens the text and the recursion ends.
        return drawWrapped(g, currentText, x, y + font.getHeight(), maxWidth, anchor, font) + 1;
    }

    public static int drawWrappedDefaultFont(Graphics g, String text, int x, int y, int maxWidth, int anchor) {
        return drawWrapped(g, text, x, y, maxWidth, anchor, g.getFont());
    }

    /**
     * Keeps only the low 8 bits of each char, so one byte per character.
     */
    public static byte[] toBytes(String text) {
        byte[] result = new byte[text.length()];
        for (int i = 0; i < text.length(); i++) {
            result[i] = (byte) text.charAt(i);
        }
        return result;
    }

    private static void writeRecord(String recordName, byte[] data) {
        try {
            // The store holds a single record: the first save adds it, which gives it ID 1 in MIDP
            // record stores, and later saves overwrite ID 1.
            RecordStore rs = RecordStore.openRecordStore(recordName, true);

            try {
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(data, 0, data.length);
                } else {
                    rs.setRecord(1, data, 0, data.length);
                }
            } finally {
                // Closing in finally releases the store even when adding or setting the record
                // fails.
                rs.closeRecordStore();
            }
            log("saved: " + recordName);
            return;
        } catch (Exception e) {
            // A storage error loses the save and is printed.
            e.printStackTrace();
            return;
        }
    }

    private static byte[] readRecord(String recordName) {
        try {
            // Opening with create set to false throws when the store does not exist yet, which
            // ends in the null return below, so loadAll leaves the table untouched on first run.
            RecordStore rs = RecordStore.openRecordStore(recordName, false);
            byte[] data;
            try {
                data = rs.getRecord(1);
            } finally {
                rs.closeRecordStore();
            }
            log("loaded: " + recordName);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveAll() {
        StringBuffer buffer = new StringBuffer();
        for (Enumeration e = data.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            // Each pair is written as key, colon, value, colon, so keys and values must not
            // contain a colon or loadAll would split them in the wrong place.
            buffer.append(key + ":" + data.get(key) + ":");
        }
        writeRecord("AppData", buffer.toString().getBytes());
    }

    public static void loadAll() {
        byte[] rawData = readRecord("AppData");
        if (rawData == null) {
            return;
        }

        String dataStr = new String(rawData);

        // Stored as "key:value:key:value:..."
        while (true) {
            // Parsing "a:1:b:2:" puts a=1, leaves "b:2:", puts b=2 and stops on the empty rest.
            if (dataStr.equals(":") || dataStr.equals("")) {
                break;
            }
            String key = dataStr.substring(0, dataStr.indexOf(":"));
            String remainder1 = dataStr.substring(dataStr.indexOf(":") + 1, dataStr.length());
            String value = remainder1.substring(0, remainder1.indexOf(":"));
            String remainder2 = remainder1.substring(remainder1.indexOf(":") + 1, remainder1.length());
            // Loaded pairs are merged into the current table, overwriting equal keys but not
            // removing others.
            data.put(key, value);
            dataStr = remainder2;
        }
    }

    public static void putString(String key, String value) {
        data.put(key, value);
    }

    public static void putInt(String key, int value) {
        data.put(key, "" + value);
    }

    public static void removeKey(String key) {
        data.remove(key);
    }

    public static String getString(String key) {
        return (String) data.get(key);
    }

    public static int getInt(String key, int defaultValue) {
        return parseIntOr(getString(key), defaultValue);
    }

    /**
     * The result lies in min up to max minus 1, for example min 3 and max 7 give 3 + (n % 4), so 3
     * to 6.
     */
    public static int randomBetween(int min, int max) {
        if (min == max) {
            return min;
        }
        return min + (Math.abs(random.nextInt()) % (max - min));
    }
}
