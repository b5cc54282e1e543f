/*
 * Draws a tile as one sprite from the default sprite bank set, at its position plus offset, and
 * draws nothing when that sprite has no image.
 */
package unnamed;

import com.silvershield.onepiece.GameGraphics;

public final class SpriteTile extends Tile {
	
	//  constructors
	
	public SpriteTile(short x, short y, int kind, int value, int[][] data, byte mode) {
		super(x, y, kind, value, data, mode);
		this.animState = 0;
	}
	
	//  general methods
	
	public final void draw(GameGraphics g) {
		Sprite icon;
		if((icon = this.getIcon()).image != null) {
			g.drawImage(icon.image, this.posX + this.offsetX, this.posY + this.offsetY, 0);
		}
	}
	
	public final Sprite getIcon() {
		return SpriteBank.lookup(this.spriteId, SpriteBank.defaultSet, (short)0);
	}
}
