/*
 * Reads a packed byte array describing a set of images followed by animation records, and serves
 * both images and per-frame data from it. The constructor reads the header, where byte 1 is the
 * format, byte 3 the image count, byte 4 the record count and byte 7 the length of the name that
 * follows, then walks the image table to find where records begin. getImage resolves a key
 * according to the format and keeps results in a small ring cache, while getFrame and the delay
 * and length getters locate a record with findRecord and an entry with findEntry. setCacheSize
 * discards any cached images.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageBank {
    private byte[] data;
    private Image[] images;
    private int[] imageKeys;
    private int format;
    private int dataOffset;
    private int recordOffset;
    private int cacheSize;
    private int cacheNext = 0;
    private Image sheet;

    public ImageBank(byte[] data) {
        this.data = data;
        this.format = readUnsignedByte(data, 1);
        // The 8 header bytes plus the name bytes; a name of length 5 puts the image table at
        // offset 13.
        this.dataOffset = readUnsignedByte(data, 7) + 8;
        int count = readUnsignedByte(data, 3);
        this.recordOffset = this.dataOffset;

        // Format 0: embedded PNG data, 1: separate PNG files, 2: regions of one sheet
        if (this.format == 2) {
            this.sheet = loadImage(getName() + ".png");
        }

        for (int i = 0; i < count; i++) {
            if (this.format == 0) {
                // A format 0 entry is 2 bytes, a 2-byte data length, then that many PNG bytes, so
                // a length of 300 advances 304.
                this.recordOffset += readUnsignedShort(data, this.recordOffset + 2) + 4;
            } else if (this.format == 1) {
                this.recordOffset += 2;
            } else if (this.format == 2) {
                this.recordOffset += 8;
            }
        }

        // Cache slots start with key 0 and no image, so a lookup of key 0 can match an empty slot;
        // getImage then sees null and loads the image anyway.
        setCacheSize(2);
        System.gc();
    }

    public void setCacheSize(int size) {
        this.cacheSize = size;
        this.cacheNext = 0;
        // Replacing both arrays drops every cached image and restarts slot reuse at 0.
        this.images = new Image[this.cacheSize];
        this.imageKeys = new int[this.cacheSize];
    }

    private Image findCached(int key) {
        for (int i = 0; i < this.cacheSize; i++) {
            if (this.imageKeys[i] == key) {
                return this.images[i];
            }
        }

        AppStorage.log("Image cache missed");
        return null;
    }

    private void putCached(int key, Image image) {
        // Slots are overwritten in turn, so with size 2 the third image loaded replaces the first
        // regardless of use.
        this.imageKeys[this.cacheNext] = key;
        this.images[this.cacheNext] = image;
        this.cacheNext++;
        if (this.cacheNext >= this.cacheSize) {
            this.cacheNext = 0;
        }
    }

    public String getName() {
        // Reads the length byte at offset 7 and that many bytes after it.
        return readString(this.data, 7);
    }

    public int getCount() {
        return readUnsignedByte(this.data, 3);
    }

    public int getRecordCount() {
        return readUnsignedByte(this.data, 4);
    }

    public Image getImage(int key) {
        if (key >= getCount() || key < 0) {
            return null;
        }

        // A failed load is cached as null, which reads as a miss later, so such a key is retried
        // on each call.
        Image cached = findCached(key);
        if (cached != null) {
            return cached;
        }

        Image loadedImage = null;
        int imageData = this.dataOffset;

        if (this.format == 0) {
            for (int i = 0; i < key; i++) {
                imageData += readUnsignedShort(this.data, imageData + 2) + 4;
            }
            // imageData now points at the chosen entry; +2 skips its first two bytes so readImage
            // sees the length followed by the PNG bytes.
            loadedImage = readImage(this.data, imageData + 2);
        } else if (this.format == 1) {
            loadedImage = loadImage(getName() + "_" + key + ".png");
        } else if (this.format == 2) {
            // Format 2 entries are a fixed 8 bytes, so the entry is reached directly without
            // walking earlier ones.
            int entryPos = imageData + (8 * key);
            int x = readUnsignedShort(this.data, entryPos + 2);
            int y = readUnsignedShort(this.data, entryPos + 4);
            int w = readUnsignedByte(this.data, entryPos + 6);
            int h = readUnsignedByte(this.data, entryPos + 7);
            loadedImage = cropImage(this.sheet, x, y, w, h);
        }

        putCached(key, loadedImage);
        return loadedImage;
    }

    public Image getFrame(int record, int frame) {
        int entryPos = findEntry(record, frame);
        if (entryPos == -1) {
            return null;
        }
        return getImage(readUnsignedByte(this.data, entryPos));
    }

    public int getDelayMin(int record, int frame) {
        int entryPos = findEntry(record, frame);
        if (entryPos == -1) {
            return -1;
        }
        return readUnsignedByte(this.data, entryPos + 1);
    }

    public int getDelayMax(int record, int frame) {
        int entryPos = findEntry(record, frame);
        if (entryPos == -1) {
            return -1;
        }
        return readUnsignedByte(this.data, entryPos + 2);
    }

    public int getSequenceLength(int record) {
        int recordPos = findRecord(record);
        if (recordPos == -1) {
            return -1;
        }
        // A record's length field counts 2 bytes before the 3-byte entries, so a length of 11
        // gives (11 - 2) / 3 = 3 frames.
        return (readUnsignedShort(this.data, recordPos) - 2) / 3;
    }

    private static int readUnsignedShort(byte[] array, int offset) {
        // Little-endian: bytes 16 and 1 give 16 + 256 = 272.
        return readUnsignedByte(array, offset) + (256 * readUnsignedByte(array, offset + 1));
    }

    private static int readUnsignedByte(byte[] array, int offset) {
        // Java bytes are signed, so -1 is turned into 255.
        if (array[offset] < 0) {
            return array[offset] + 256;
        }
        return array[offset];
    }

    private static String readString(byte[] array, int offset) {
        int length = readUnsignedByte(array, offset);
        return new String(array, offset + 1, length);
    }

    private static Image readImage(byte[] array, int offset) {
        return Image.createImage(array, offset + 2, readUnsignedShort(array, offset));
    }

    private static Image loadImage(String fileName) {
        try {
            return Image.createImage("/" + fileName);
        } catch (Exception ex) {
            AppStorage.log("Nie udalo sie zaladowac obrazka " + fileName + ".");
            return null;
        }
    }

    private static Image cropImage(Image source, int x, int y, int width, int height) {
        // Creates a mutable image of the region's size to draw into.
        Image result = Image.createImage(width, height);
        Graphics g = result.getGraphics();
        // Drawing at (-x, -y) puts the region's corner at (0, 0).
        g.drawImage(source, -x, -y, Graphics.TOP | Graphics.LEFT);
        return result;
    }

    private int findRecord(int recordNum) {
        if (recordNum < 0 || recordNum >= getRecordCount()) {
            return -1;
        }

        int recordPos = this.recordOffset;
        for (int i = 0; i < recordNum; i++) {
            // Each record is its 2-byte length plus that many bytes, so records are walked one
            // after another from the end of the image table.
            recordPos += readUnsignedShort(this.data, recordPos) + 2;
        }
        return recordPos;
    }

    private int findEntry(int record, int entry) {
        int recordPos = findRecord(record);
        if (recordPos == -1) {
            return -1;
        }

        // Integer division drops any remainder, so stray bytes after the last whole entry are
        // ignored.
        int entryCount = (readUnsignedShort(this.data, recordPos) - 2) / 3;

        if (entry < 0 || entry >= entryCount) {
            return -1;
        }

        // Entry bytes are the image key and the shortest and longest delay in paints; +4 skips the
        // length and the 2 bytes after it.
        return recordPos + 4 + (3 * entry);
    }
}
