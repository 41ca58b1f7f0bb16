/*
 * Draws text from a bitmap font atlas whose glyphs, starting at '!', sit 8 pixels apart. Each
 * glyph is shown by clipping to an 8-pixel cell and drawing the atlas shifted under it, and
 * spacing comes from a per-glyph width table.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextRenderer {
	private static final int[] charWidths = new int[] {};
	private int baseX;
	private int baseY;
	public Image atlas;

	public TextRenderer(int x, int y) {
		this.baseX = x;
		this.baseY = y;

		// The application exits if the atlas cannot be loaded.
		try {
			atlas = Image.createImage("/alfabet.png");
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	public void drawText(Graphics g, String content, int x, int y, int ox,
			int width, int flags) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		// x is the anchor: HCENTER and RIGHT move the start left by half of width or all of it.
		// The atlas is then always drawn with LEFT, keeping only the vertical anchor from flags.
		int left = x;
		if ((flags & Graphics.HCENTER) != 0) {
			left -= width / 2;
		} else if ((flags & Graphics.RIGHT) != 0) {
			left -= width;
		}

		int align = (flags & Graphics.VCENTER | flags & Graphics.TOP | flags & Graphics.BOTTOM)
				| Graphics.LEFT;
		for (int i = 0; i < content.length(); ++i) {
			if (content.charAt(i) == ' ') {
				left += 4;
			} else {
				int c = content.charAt(i) - '!';

				// Glyphs are 8 pixels apart in the atlas
				g.setClip(Math.max(clipX, left), clipY, Math.min(clipW
						+ clipX, left + 8) - left, clipH);
	
				// For "A", c is 32, so the atlas is drawn 256 pixels left of the glyph position.
				g.drawImage(atlas, left - c * 8, y, align);

				left += charWidths[c] + 1;
			}
		}

		// Puts back the clip the caller had, which the glyph loop narrowed.
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public void drawTextAt(Graphics g, String content, int x, int y) {
		drawText(g, content, x, y, this.baseX, this.baseX, Graphics.TOP
				| Graphics.LEFT);
	}

	public void drawTextAligned(Graphics g, String content, int x, int y,
			int flags) {
		drawText(g, content, x, y, this.baseX, measureText(content), flags);
	}

	public int measureText(String content) {
		// Starts at -1 so the 1-pixel gap after the last glyph is not counted: glyphs 5 and 4
		// pixels wide give -1 + 6 + 5 = 10, and an empty string gives -1.
		int width = -1;

		for (int i = 0; i < content.length(); ++i) {
			if (content.charAt(i) != ' ') {
				width += charWidths[content.charAt(i) - '!'] + 1;
			} else {
				width += 4;
			}

		}

		return width;
	}
}
