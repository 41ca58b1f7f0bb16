/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves.
 * Only what PuppetCanvas uses: drawing an image, flipped horizontally on request.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
	public static final int FLIP_HORIZONTAL = 0x2000;

	private Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
		if ((manipulation & FLIP_HORIZONTAL) != 0) {
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
		} else {
			g.drawImage(img, x, y, anchor);
		}
	}
}
