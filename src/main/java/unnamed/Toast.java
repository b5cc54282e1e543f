/*
 * Holds one message line. layout picks the font, movement speed and lifetime from the style, the
 * text width and how many messages wait in MessageBar.queue. update advances the message each
 * frame and sets done once its frames run out or it has scrolled past.
 */
package unnamed;

import com.silvershield.onepiece.Font;

public final class Toast {
	public String text;
	public boolean done;
	public Font font;
	private int frames;
	public int x;
	public int life;
	private int textWidth;
	private int speed;
	private int maxLife;
	public byte style;
	
	//  constructors
	
	public Toast(String text, byte style) {
		this.done = false;
		this.font = Font.plainFont;
		this.frames = 0;
		this.text = text;
		this.style = style;
	}
	
	//  general methods
	
	public final void layout(Font font) {
		// Null or empty text is marked done at once.
		if(this.text != null && this.text.length() != 0) {
			this.frames = 0;
			this.done = false;
			this.setFont(font);
			// Style 10 stays still in the middle for 100 frames.
			if(this.style == 10) {
				this.speed = 0;
				this.maxLife = 100;
				this.x = MessageBar.width / 2;
				return;
			}
	
			this.textWidth = this.font.stringWidth(this.text);
			this.x = 0;
			this.maxLife = 500;
			this.life = 25;
			// Text narrower than the bar stays still for 150 frames, with x at the bar centre plus
			// half the text width; longer text starts at 0 and scrolls for up to 500 frames.
			if(this.textWidth < MessageBar.width) {
				this.speed = 0;
				this.maxLife = 150;
				this.x = MessageBar.width / 2 + this.textWidth / 2;
				return;
			}
	
			// longer text scrolls faster when more messages are waiting
			this.speed = 2;
			if(MessageBar.queue.size() > 10) {
				this.speed = 6;
				return;
			}
	
			if(MessageBar.queue.size() > 5) {
				this.speed = 4;
				return;
			}
		}
		else {
			this.done = true;
		}
	}
	
	public final void setFont(Font font) {
		if(font != null) {
			this.font = font;
		}
		else {
			switch(this.style) {
			case 0: {
				this.font = Font.plainFont;
				return;
			}
			case 1: {
				this.font = Font.accentFont;
				return;
			}
			case 2: {
				this.font = Font.titleFont;
				return;
			}
			case 10: {
				this.font = Font.plainFont;
				return;
			}
			default: {
				return;
			}
			}
		}
	}
	
	public final void update() {
		++this.frames;
		this.x += this.speed;
		if(this.frames <= this.maxLife && this.x <= this.textWidth + MessageBar.width) {
			if(this.life > 0) {
				// life drops by 10 per frame and stops at 0: 25, 15, 5, 0.
				this.life -= 10;
				if(this.life < 0) {
					this.life = 0;
				}
			}
			return;
		}
	
		this.done = true;
	}
}
