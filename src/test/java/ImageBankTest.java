import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/** ImageBank reads images and frame records from its byte header. */
public class ImageBankTest {
	// format 2 (regions of /sceny.png), 2 images, 3 records, name "sceny"
	static final int[] HEADER = { 0, 2, 0, 2, 3, 0, 0, 5, 's', 'c', 'e', 'n', 'y',
			0, 0, 0, 0, 0, 0, 96, 64, // image 0: 96x64 at 0,0
			0, 0, 10, 0, 4, 0, 20, 30, // image 1: 20x30 at 10,4
			5, 0, 0, 0, 0, 10, 20, // record 0: image 0 for 10..20
			8, 0, 0, 0, 1, 3, 7, 0, 5, 9, // record 1: image 1 for 3..7, image 0 for 5..9
			5, 0, 0, 0, 1, 1, 2 }; // record 2: image 1 for 1..2
	// format 0 (embedded images), 1 image, 1 record, name "x"
	static final byte[] EMBEDDED = { 0, 0, 0, 1, 1, 0, 0, 1, 'x',
			0, 0, 2, 0, 0, 0, // image 0: 2 bytes, then a 2-byte length and its 2 bytes
			5, 0, 0, 0, 0, 3, 7 }; // record 0: image 0 for 3..7

	static ImageBank bank() {
		byte[] data = new byte[HEADER.length];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) HEADER[i];
		}
		return new ImageBank(data);
	}

	@BeforeClass
	public static void startHost() throws Exception {
		GameDriver.start();
	}

	@Test
	public void recordsAreWalkedByTheirLengths() {
		ImageBank bank = bank();
		assertEquals(1, bank.getSequenceLength(0));
		assertEquals(2, bank.getSequenceLength(1));
		assertEquals(1, bank.getSequenceLength(2));
		assertEquals(-1, bank.getSequenceLength(3));
		assertEquals(5, bank.getDelayMin(1, 1));
		assertEquals(9, bank.getDelayMax(1, 1));
		assertEquals(1, bank.getDelayMin(2, 0));
		assertEquals(-1, bank.getDelayMin(1, 2));
		assertNull(bank.getFrame(0, 1));
	}

	@Test
	public void framesAreTheRegionsOfTheirImages() {
		ImageBank bank = bank();
		bank.setCacheSize(1);
		assertEquals(20, bank.getFrame(1, 0).getWidth());
		assertEquals(30, bank.getFrame(2, 0).getHeight());
		assertEquals(96, bank.getFrame(1, 1).getWidth());
		assertEquals(20, bank.getImage(1).getWidth());
		assertNull(bank.getImage(2));
		assertNull(bank.getImage(-1));
	}

	@Test
	public void embeddedImagesAreSkippedByTheirLengthsToReachTheRecords() {
		assertEquals(3, new ImageBank(EMBEDDED).getDelayMin(0, 0));
		assertEquals(7, new SpriteSet(EMBEDDED).getDelayMax(0, 0));
	}
}
