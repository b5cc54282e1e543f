/*
 * Tile that fetches its sprite from the shared tile table by tileId on each draw and paints it at
 * its position plus offset.
 */
package game;

import game.com.silvershield.onepiece.GameGraphics;

public final class AnimatedTile extends TileBase {
	
	
	public AnimatedTile(final short x, final short y, final int width, final int height, int[][] data, final byte type) {
		super(x, y, width, height, data, type);
		animationMode = 0;
	}
	
	public final void draw(GameGraphics g) {
		final Sprite icon = getImage();
		// Nothing is drawn when the sprite has no image.
		if(icon.image != null)
			g.drawImage(icon.image, posX + offsetX, posY + offsetY, 0);
	}
	
	public final Sprite getImage() {
		return Sprites.get(this.tileId, Sprites.tiles, (short) 0);
	}
}
