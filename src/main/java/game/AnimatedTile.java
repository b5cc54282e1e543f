package game;

import game.com.silvershield.onepiece.GameGraphics;

public final class AnimatedTile extends TileBase {
	
	
	public AnimatedTile(final short x, final short y, final int width, final int heights, int[][] data, final byte type) {
		super(x, y, width, heights, data, type);
		animationMode = 0;
	}
	
	public final void draw(GameGraphics g) {
		final ItemIcon queue = getImage();
		if(queue.image != null)
			g.drawImage(queue.image, posX + offsetX, posY + offsetY, 0);
	}
	
	public final ItemIcon getImage() {
		return Sprites.get(this.tileId, Sprites.tiles, (short) 0);
	}
}
