/*
 * Reads a packed sprite archive from a byte array: a header, a table of images in one of three
 * formats, then animation records whose cells name an image and a delay range. Images come from
 * embedded image data, from separate resource files, or from rectangles cut from one sheet image,
 * and each decoded image goes into a small round-robin cache. getFrame, getDelayMin, getDelayMax
 * and getCellCount find a record by walking the length-prefixed records that follow the image
 * table.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSet {
	private byte[] data;
	private Image[] imageCache;
	private int[] cacheKeys;
	private int format;
	private int indexOffset;
	private int entryOffset;
	private int cacheSize;
	private int cacheNext = 0;
	private Image sheetImage;

	/**
	 * Header bytes: byte 1 is the format, byte 3 the image count, byte 4 the record count (see
	 * getRecordCount), and byte 7 the length of the base name that follows it, so the image table
	 * starts at that length plus 8. The loop skips the image table to find where the records
	 * begin: format 0 entries take 4 bytes plus their stored length, format 1 entries take 2 bytes
	 * and format 2 entries take 8.
	 */
	public SpriteSet(byte[] bytes) {
		this.data = bytes;
		format = readUnsignedByte(bytes, 1);
		indexOffset = readUnsignedByte(bytes, 7) + 8;
		int count = readUnsignedByte(bytes, 3);
		entryOffset = indexOffset;
		if (format == 2) {
			sheetImage = loadImage(getBaseName() + ".png");
		}
		for (int i = 0; i < count; ++i) {
			if (format == 0) {
				entryOffset += 4 + readShort(bytes, entryOffset + 2);
			} else if (format == 1) {
				entryOffset += 2;
			} else if (format == 2) {
				entryOffset += 8;
			}
		}

		initCache(2);
		System.gc();
	}

	/**
	 * Resetting leaves every key at 0 with a null image, so a lookup for index 0 matches an empty
	 * slot, gets null and is loaded normally.
	 */
	public void initCache(int size) {
		this.cacheSize = size;
		this.cacheNext = 0;
		imageCache = new Image[cacheSize];
		cacheKeys = new int[cacheSize];
	}

	private Image getCached(int key) {
		for (int i = 0; i < cacheSize; ++i) {
			if (cacheKeys[i] == key) {
				return imageCache[i];
			}
		}
		GameUtil.addLog("Image cache missed");

		return null;
	}

	/**
	 * Overwrites slots in turn, replacing the oldest entry; with size 2, a third image evicts the
	 * first.
	 */
	private void putCached(int key, Image image) {
		cacheKeys[cacheNext] = key;
		imageCache[cacheNext] = image;
		cacheNext++;
		if (cacheNext >= cacheSize) {
			cacheNext = 0;
		}
	}

	public String getBaseName() {
		return readString(data, 7);
	}

	public int getCount() {
		return readUnsignedByte(data, 3);
	}

	public int getRecordCount() {
		return readUnsignedByte(data, 4);
	}

	/**
	 * Out-of-range indexes give null. Format 0 walks the embedded entries up to index and decodes
	 * the bytes after the entry's 2-byte length; format 1 loads base_index.png; format 2 reads x
	 * and y (2 bytes each) and width and height (1 byte each) from an 8-byte entry and crops the
	 * sheet. Any result, even null, is cached.
	 */
	public Image getImage(int index) {
		if (index >= getCount() || index < 0) {
			return null;
		}
		Image result = getCached(index);
		if (result != null) {
			return result;
		}
		int offset = indexOffset;
		if (format == 0) {
			for (int i = 0; i < index; ++i) {
				offset += 4 + readShort(data, offset + 2);
			}
			result = readImage(data, offset + 2);
		} else if (format == 1) {
			result = loadImage(getBaseName() + "_" + index + ".png");
		} else if (format == 2) {
		
			offset += 8 * index;
			int offsetX = readShort(data, offset + 2);
			int offsetY = readShort(data, offset + 4);
			int w = readUnsignedByte(data, offset + 6);
			int h = readUnsignedByte(data, offset + 7);
	
			result = cropImage(sheetImage, offsetX, offsetY, w, h);
		}
	
		putCached(index, result);
		return result;
	}

	public Image getFrame(int entry, int cell) {
		int offset = getCellOffset(entry, cell);
		if (offset == -1) {
			return null;
		}
		return getImage(readUnsignedByte(data, offset));
	}

	public int getDelayMin(int entry, int cell) {
		int offset = getCellOffset(entry, cell);
		if (offset == -1) {
			return -1;
		}
		return readUnsignedByte(data, offset + 1);
	}

	public int getDelayMax(int entry, int cell) {
		int offset = getCellOffset(entry, cell);
		if (offset == -1) {
			return -1;
		}
		return readUnsignedByte(data, offset + 2);
	}

	public int getCellCount(int entry) {
		int offset = getEntryOffset(entry);
		if (offset == -1) {
			return -1;
		}
		return (readShort(data, offset) - 2) / 3;
	}

	/**
	 * Little-endian: bytes 16 and 1 give 16 + 256 = 272.
	 */
	private static int readShort(byte[] bytes, int offset) {
		return readUnsignedByte(bytes, offset)
				+ 256 * readUnsignedByte(bytes, offset + 1);
	}

	/**
	 * Java bytes are signed, so negative values are shifted into 0-255: byte -1 gives 255.
	 */
	private static int readUnsignedByte(byte[] bytes, int offset) {
		if (bytes[offset] < 0) {
			return 256 + bytes[offset];
		}
		return bytes[offset];
	}

	/**
	 * One length byte, then that many bytes turned into a string using the platform encoding.
	 */
	private static String readString(byte[] bytes, int offset) {
		int len = readUnsignedByte(bytes, offset);
		return new String(bytes, offset + 1, len);
	}

	private static Image readImage(byte[] bytes, int offset) {
		int len = readShort(bytes, offset);
		return Image.createImage(bytes, offset + 2, len);
	}

	private static Image loadImage(String name) {
		try {
			return Image.createImage("/" + name);
		} catch (Exception e) {
			GameUtil.addLog("" + name + ".");
		}

		return null;
	}

	/**
	 * Draws the source shifted by -x,-y onto a new width-by-height image, so the region at x,y
	 * lands at the new image's origin.
	 */
	private static Image cropImage(Image source, int x, int y, int width,
			int height) {
		Image result = Image.createImage(width, height);
		result.getGraphics().drawImage(source, -x, -y, Graphics.TOP
				| Graphics.LEFT);
		return result;
	}

	/**
	 * Record 0 starts where the image table ends, and each later record starts 2 plus its stored
	 * length past the previous one. Invalid indexes give -1.
	 */
	private int getEntryOffset(int index) {
		if (index < 0 || index >= getRecordCount()) {
			return -1;
		}
		int pos = entryOffset;
		for (int i = 0; i < index; ++i) {
			pos += 2 + readShort(data, pos);
		}

		return pos;
	}

	/**
	 * A record is a 2-byte length L, 2 more bytes, then 3-byte cells (image index, minimum delay,
	 * maximum delay), so there are (L-2)/3 cells. Example: a record at 100 with length 11 has 3
	 * cells, at 104, 107 and 110, and cell 3 gives -1.
	 */
	private int getCellOffset(int entry, int cell) {
		int entryOffset = getEntryOffset(entry);
		if (entryOffset == -1) {
			return -1;
		}

		int count = (readShort(data, entryOffset) - 2) / 3;
		if (cell < 0 || cell >= count) {
			return -1;
		}
		return entryOffset + 4 + 3 * cell;
	}
}
