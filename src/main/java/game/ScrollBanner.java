/*
 * Holds the timing state for one message-bar text. start picks font, speed and lifetime from the
 * style and text width, and advance moves the text each frame and marks it finished.
 */
package game;

import game.com.silvershield.onepiece.GameFont;

public final class ScrollBanner {
	
	private int					frame		= 0;
	
	public int					offsetX;
	
	private int					speed;
	
	private int					lifetime;
	
	private int					textWidth;
	
	public String				text;
	
	public byte					style;
	
	public boolean				finished	= false;
	
	public GameFont				font		= GameFont.plain;
	
	public int					fadeAmount;
	
	public ScrollBanner(String text, byte style) {
		this.text = text;
		this.style = style;
	}
	
	public final void start(final GameFont font) {
		if(text == null || text.length() == 0) {
			finished = true;
			return;
		}
		frame = 0;
		finished = false;
		setFont(font);
		
		// Style 10 never scrolls and lasts 100 frames; textWidth and fadeAmount keep their earlier
		// values.
		if(style == ((byte) 10)) {
			speed = 0;
			lifetime = 100;
			offsetX = MessageBar.width / 2;
		} else {
			textWidth = this.font.stringWidth(text);
			offsetX = 0;
			lifetime = 500;
			fadeAmount = 25;
			// Text narrower than the bar stays still for 150 frames.
			if(textWidth < MessageBar.width) {
				speed = 0;
				lifetime = 150;
				offsetX = MessageBar.width / 2 + textWidth / 2;
			} else {
				
				// scroll faster when more messages are waiting
				speed = 2;
				if(MessageBar.queue.size() > 10) speed = 6;
				else if(MessageBar.queue.size() > 5) speed = 4;
				
			}
		}
	}
	
	public final void setFont(GameFont font) {
		// A given font wins; otherwise the style picks one, and an unknown style keeps the current
		// font.
		if(font != null) {
			this.font = font;
			return;
		}
		switch(style) {
			case ((byte) 0):
				this.font = GameFont.plain;
				break;
			case ((byte) 1):
				this.font = GameFont.bold;
				break;
			case ((byte) 2):
				this.font = GameFont.large;
				break;
			case ((byte) 10):
				this.font = GameFont.plain;
				break;
		}
	}
	
	public final void advance() {
		frame++;
		offsetX += speed;
		// Ends when lifetime passes or the text has moved past its width plus the bar: speed 2,
		// textWidth 300, bar 200 ends at frame 251.
		if(frame <= lifetime && offsetX <= textWidth + MessageBar.width) {
			
			if(fadeAmount > 0) {
				// Fades in steps of 10 per frame: 25 becomes 15, 5, then 0.
				fadeAmount -= 10;
				if(fadeAmount < 0) fadeAmount = 0;
			}
			
		} else finished = true;
	}
	
}
